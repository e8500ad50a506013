package com.cymelia.dataTypes.external;

/**
 * This represents the options related to the medium used to print the job.
 */
public class IPPMedia {
	public IPPMediaSize mediaSize;
	public String mediaSource;
	public String mediaType;
	public String mediaColor;
	public String mediaPrePrinted;
	public String mediaFrontCoating;
	public String mediaBackCoating;
	public String mediaRecycled;
	/**
	 * Margins use -1 for unset, so 0 remains a valid explicit margin.
	 */
	public int topMargin = -1;
	public int bottomMargin = -1;
	public int leftMargin = -1;
	public int rightMargin = -1;
}
