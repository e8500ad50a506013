package com.cymelia.dataTypes.external;

/**
 * The int fields printQuality, stapling, orientation and copies start at 0, which matches no code
 * in the matching code classes. The name fields start as "" rather than null.
 */
public class IPPPrintSettings {
	/**
	 * <p>IPP_SIDES_ONE_SIDED,</p>
	 * <p>IPP_SIDES_TWO_SIDED_LONG_EDGE,</p>
	 * <p>IPP_SIDES_TWO_SIDED_SHORT_EDGE,</p>
	 * <p>IPP_SIDES_TUMBLE.</p>
	 */
	public String sides;

	/**
	 * <p>IPP_SHEET_COLLATED_SET and IPP_SHEET_UNCOLLATED_SHEETS String codes</p>
	 */
	public String collate;

	/**
	 * <p>IPP Color modes support</p>
	 */
	public String colorMode;

	/**
	 * <p>IPP Media support</p>
	 */
	public String media;

	/**
	 * This is a structured media object, kept alongside the plain media name string.
	 */
	public IPPMedia mediaCol;

	/**
	 * IPPResolution object to support custom resolutions
	 */
	public IPPResolution resolution;

	/**
	 * <p>IPP_PRINT_QUALITY_DRAFT,	&nbsp;
	 * IPP_PRINT_QUALITY_NORMAL,	&nbsp;
	 * IPP_PRINT_QUALITY_HIGH&nbsp;</p>
	 */
	public int printQuality;
	/**
	 * <p>IPP_STAPLE_NONE		&nbsp;
	 * IPP_STAPLE_DUAL_BOTTOM&nbsp;
	 * IPP_STAPLE_DUAL_LEFT     &nbsp; 
	 * IPP_STAPLE_DUAL_RIGHT     &nbsp; 
	 * IPP_STAPLE_DUAL_TOP     &nbsp; 
	 * IPP_STAPLE_BOTTOM_LEFT   &nbsp; 
	 * IPP_STAPLE_BOTTOM_RIGHT     &nbsp; 
	 * IPP_STAPLE_TOP_LEFT     &nbsp; 
	 * IPP_STAPLE_TOP_RIGHT  </p>
	 */
	public int stapling;
	/**
	 * <p>IPP_PORTRAIT		&nbsp;
	 * IPP_LANDSCAPE   &nbsp; 
	 * IPP_REVERSE_LANDSCAPE  &nbsp;
	 * IPP_REVERSE_PORTRAIT</p>
	 */
	public int orientation;
	public int copies;
	/**
	 * <p>IPP Document format </p>
	 */
	public String documentFormat = "application/pdf";
	/**
	 * <p>IPP Name of the requesting user</p>
	 */
	public String requestingUserName = "";
	/**
	 * <p>IPP Name of the print job</p>
	 */
	public String jobName = "";
	/**
	 * <p>IPP Name of the document</p>
	 */
	public String documentName = "";
	
	

	/**
	 * This is copied into nothing here; IPPPrintJobInfo has its own trackingCode.
	 */
	public String trackingCode;
}
