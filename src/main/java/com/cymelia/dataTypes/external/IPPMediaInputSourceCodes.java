/*
 * String keywords naming the trays or feeds a job can draw media from, held as constants for
 * building the user's menu choices.
 */
package com.cymelia.dataTypes.external;

/**
 * Values for the media input source for use when selecting the menu for the
 * user.
 */
public class IPPMediaInputSourceCodes {
	/**
	 * This first block names sources by role or position, such as auto, manual, main, rear, top or
	 * center, rather than by number.
	 */
	public final static String IPP_MEDIA_SOURCE_AUTO = "auto";
	public final static String IPP_MEDIA_SOURCE_MANUAL = "manual";
	public final static String IPP_MEDIA_SOURCE_LARGE_CAPACITY = "large-capacity";
	public final static String IPP_MEDIA_SOURCE_MAIN = "main";
	public final static String IPP_MEDIA_SOURCE_REAR = "rear";
	public final static String IPP_MEDIA_SOURCE_TOP = "top";
	public final static String IPP_MEDIA_SOURCE_MIDDLE = "middle";
	public final static String IPP_MEDIA_SOURCE_BOTTOM = "bottom";
	public final static String IPP_MEDIA_SOURCE_CENTER = "center";
	/**
	 * Numbered trays run from tray-1 through tray-8, so a tray numbered above eight has no
	 * constant here.
	 */
	public final static String IPP_MEDIA_SOURCE_TRAY_1 = "tray-1";
	public final static String IPP_MEDIA_SOURCE_TRAY_2 = "tray-2";
	public final static String IPP_MEDIA_SOURCE_TRAY_3 = "tray-3";
	public final static String IPP_MEDIA_SOURCE_TRAY_4 = "tray-4";
	public final static String IPP_MEDIA_SOURCE_TRAY_5 = "tray-5";
	public final static String IPP_MEDIA_SOURCE_TRAY_6 = "tray-6";
	public final static String IPP_MEDIA_SOURCE_TRAY_7 = "tray-7";
	public final static String IPP_MEDIA_SOURCE_TRAY_8 = "tray-8";
}
