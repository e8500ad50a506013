package com.cymelia.dataTypes.external;

/**
 * Values for the media pre printed for use when selecting the menu for the
 * user.
 */
public class IPPMediaPrePrintedCodes {
	/**
	 * Keywords with several words are hyphenated, as in pre-printed and letter-head.
	 */
	public final static String IPP_MEDIA_PRE_PRINTED_BLANK = "blank";
	public final static String IPP_MEDIA_PRE_PRINTED_PRE_PRINTED = "pre-printed";
	public final static String IPP_MEDIA_PRE_PRINTED_LETTER_HEAD = "letter-head";
}
