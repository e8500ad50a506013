package com.cymelia.dataTypes.external;

/**
 * Values for the media recycled for use when selecting the menu for the user.
 */
public class IPPMediaRecycledCodes {
	/**
	 * The value none is the same string as IPP_MEDIA_COATING_NONE.
	 */
	public final static String IPP_MEDIA_RECYCLED_NONE = "none";
	public final static String IPP_MEDIA_RECYCLED_STANDARD = "standard";
}
