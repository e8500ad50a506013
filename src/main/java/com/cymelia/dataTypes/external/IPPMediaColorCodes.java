/*
 * Lowercase string keywords for media colors, kept as constants so menus and requests use one
 * spelling instead of scattered literals.
 */
package com.cymelia.dataTypes.external;

/**
 * Values for the media color for use when selecting the menu for the user.
 */
public class IPPMediaColorCodes {
	/**
	 * no-color is the only entry that names an absence of color; every other constant here names a
	 * paper color.
	 */
	public final static String IPP_MEDIA_COLOR_NO_COLOR = "no-color";
	public final static String IPP_MEDIA_COLOR_WHITE = "white";
	public final static String IPP_MEDIA_COLOR_PINK = "pink";
	public final static String IPP_MEDIA_COLOR_YELLOW = "yellow";
	public final static String IPP_MEDIA_COLOR_BLUE = "blue";
	public final static String IPP_MEDIA_COLOR_GREEN = "green";
	public final static String IPP_MEDIA_COLOR_RED = "red";
	public final static String IPP_MEDIA_COLOR_GRAY = "gray";
	public final static String IPP_MEDIA_COLOR_BUFF = "buff";
	public final static String IPP_MEDIA_COLOR_GOLDENROD = "goldenrod";
	public final static String IPP_MEDIA_COLOR_ORANGE = "orange";
	public final static String IPP_MEDIA_COLOR_IVORY = "ivory";
}
