/*
 * Orientation codes as IPP enum integers 3 to 6, plus decimal-text copies of some of them, for
 * comparing with string-typed fields such as DeviceOrientationRequestedDefault.
 */
package com.cymelia.dataTypes.external;

public class IPPOrientationCodes {
	public final static int IPP_PORTRAIT = 3;
	public final static int IPP_LANDSCAPE = 4;
	public final static int IPP_REVERSE_LANDSCAPE = 5;
	public final static int IPP_REVERSE_PORTRAIT = 6;

	public final static String IPP_PORTRAIT_SRING = "3";
	public final static String IPP_LANDSCAPE_STRING = "4";
	public final static String IPP_REVERSE_PORTRAIT_STRING = "6";
}
