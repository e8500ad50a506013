package com.cymelia.dataTypes.external;

/**
 * Values for the media coating for use when selecting the menu for the user.
 */
public class IPPMediaCoatingCodes {
	/**
	 * The values are lowercase keywords, hyphenated where they have several words, such as
	 * high-gloss and semi-gloss, and they must match exactly.
	 */
	public final static String IPP_MEDIA_COATING_NONE = "none";
	public final static String IPP_MEDIA_COATING_HIGH_GLOSS = "high-gloss";
	public final static String IPP_MEDIA_COATING_GLOSSY = "glossy";
	public final static String IPP_MEDIA_COATING_MATTE = "matte";
	public final static String IPP_MEDIA_COATING_SATIN = "satin";
	public final static String IPP_MEDIA_COATING_SEMI_GLOSS = "semi-gloss";
}
