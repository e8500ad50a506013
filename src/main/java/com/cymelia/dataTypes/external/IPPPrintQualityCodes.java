/*
 * IPP print-quality enum values; IPPPrintSettings.printQuality holds one of these ints.
 */
package com.cymelia.dataTypes.external;

public class IPPPrintQualityCodes {
	public final static int IPP_PRINT_QUALITY_DRAFT = 3;
	public final static int IPP_PRINT_QUALITY_NORMAL = 4;
	public final static int IPP_PRINT_QUALITY_HIGH = 5;

}
