/*
 * IPP finishings enum values for stapling, kept as ints in IPPPrintSettings.stapling. NONE is 3,
 * single staples use 20 to 23 and dual staples 28 to 31, so the values are not contiguous.
 */
package com.cymelia.dataTypes.external;

public class IPPStapleCodes {
	public final static int IPP_STAPLE_NONE = 3;
	public final static int IPP_STAPLE_DUAL_BOTTOM = 31;
	public final static int IPP_STAPLE_DUAL_LEFT = 28;
	public final static int IPP_STAPLE_DUAL_RIGHT = 30;
	public final static int IPP_STAPLE_DUAL_TOP = 29;
	public final static int IPP_STAPLE_BOTTOM_LEFT = 21;
	public final static int IPP_STAPLE_BOTTOM_RIGHT = 23;
	public final static int IPP_STAPLE_TOP_LEFT = 20;
	public final static int IPP_STAPLE_TOP_RIGHT = 22;
}
