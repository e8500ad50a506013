/*
 * Holds one media entry, which PrinterCapability.getMedia fills from a map.
 */
package com.cymelia.printercapability.supporttype;

public class DeviceMedia {
	public String mediaType;
	public String mediaColor;
	public String mediaPrePrinted;
	public String mediaFrontCoating;
	public String mediaBackCoating;
	public String mediaRecycled;
	public String mediaSource;
	/**
	 * Null when the source map carries no "mediaSize" map.
	 */
	public DeviceMediaSize mediaSize;

	/**
	 * A value of -1 marks a margin as not set.
	 */
	public int bottomMargin = -1;
	public int topMargin = -1;
	public int leftMargin = -1;
	public int rightMargin = -1;
}
