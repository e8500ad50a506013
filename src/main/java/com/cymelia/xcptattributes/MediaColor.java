/*
 * Configures the media-color keyword element inside media-col and flags it as a client default;
 * the constants list the keyword strings declared for it, from named colors to seven custom slots.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class MediaColor extends XCPTAttribute {
	public static final String mediaColorTag = "media-color";

	public static final String Blue = "blue";
	public static final String Buff = "buff";
	/**
	 * The Clear constant holds the no-color keyword, not the word clear, so callers should pass
	 * the constant rather than the lowercase name.
	 */
	public static final String Clear = "no-color";
	public static final String Custom1 = "custom1";
	public static final String Custom2 = "custom2";
	public static final String Custom3 = "custom3";
	public static final String Custom4 = "custom4";
	public static final String Custom5 = "custom5";
	public static final String Custom6 = "custom6";
	public static final String Custom7 = "custom7";
	public static final String Goldenrod = "goldenrod";
	public static final String Gray = "gray";
	public static final String Green = "green";
	public static final String Ivory = "ivory";
	public static final String Orange = "orange";
	public static final String Other = "other";
	public static final String Pink = "pink";
	public static final String Red = "red";
	public static final String White = "white";
	public static final String Yellow = "yellow";


	public MediaColor() {
		m_attr = XCPTAttrList.MediaColor;
		m_parentAttr = XCPTAttrList.MediaCol;
		// This flag is set as in Duplex and MediaSize, which also sit within the client-default
		// collection.
		m_isClientDefaults = true;
		m_startTag = mediaColorTag;
		m_endTag = mediaColorTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "keyword");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
