/*
 * IPP sides keywords; IPPPrintSettings.sides holds one, checked against DeviceSidesSupported by
 * exact string value.
 */
package com.cymelia.dataTypes.external;

public class IPPSidesCodes {
	public final static String IPP_SIDES_ONE_SIDED = "one-sided";
	public final static String IPP_SIDES_TWO_SIDED_LONG_EDGE = "two-sided-long-edge";
	public final static String IPP_SIDES_TWO_SIDED_SHORT_EDGE = "two-sided-short-edge";
	public final static String IPP_SIDES_TUMBLE = "tumble";
}
