package com.cymelia.dataTypes.external;

/**
 * Codes used for the collation of the job.
 */
public class IPPCollationCodes {
	/**
	 * Compare against these keyword strings with equals, not with reference identity.
	 */
	public final static String IPP_COLLATE_UNCOLLATED = "uncollated";
	public final static String IPP_COLLATE_COLLATED = "collated";
}
