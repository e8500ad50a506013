package com.cymelia.dataTypes.external;

/**
 * This object is used to represent the get job information call.
 */
public class IPPGetJobInfoSettings {
	public String RequestingUserName; // must match the controlling user or
										// administrator name
	public String trackingIPAddress;
	public String trackingCode;
	/**
	 * JobId defaults to 0 when not set, and the string fields default to null.
	 */
	public int JobId; // The id of the job whose state is requested
}
