package com.cymelia.dataTypes.external;

/**
 * Represents the different media col values allowed by the device.
 */
public class IPPMediaColSupported {
	/**
	 * Every field here is a String, including the margins, unlike the int margins in IPPMedia.
	 */
	public String mediaSize;
	public String mediaSource;
	public String mediaType;
	public String mediaColor;
	public String topMargin;
	public String bottomMargin;
	public String leftMargin;
	public String rightMargin;
}
