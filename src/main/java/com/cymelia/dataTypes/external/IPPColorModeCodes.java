package com.cymelia.dataTypes.external;

/**
 * Codes used to represent the color modes.
 */
public class IPPColorModeCodes {

	/**
	 * The mono constant holds the full keyword monochrome.
	 */
	public final static String IPP_COLOR_MODE_AUTO = "auto";
	public final static String IPP_COLOR_MODE_COLOR = "color";
	public final static String IPP_COLOR_MODE_MONO = "monochrome";
}
