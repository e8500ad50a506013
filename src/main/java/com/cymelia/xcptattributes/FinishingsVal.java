/*
 * Configures one value element of the finishings container, holding a numeric code as a string;
 * the constants give the codes for no finishing, a plain staple and each staple position.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class FinishingsVal extends XCPTAttribute {
	public static final String finishingsValTag = "value";

	/**
	 * Codes are kept as strings and declared with enum syntax below, not stored as ints.
	 */
	public static final String None = "3";
	public static final String Staple = "4";

	public static final String BottomLeft = "21";
	public static final String BottomRight = "23";
	public static final String TopLeft = "20";
	public static final String TopRight = "22";
	public static final String DualBottom = "31";
	public static final String DualLeft = "28";
	public static final String DualRight = "30";
	public static final String DualTop = "29";


	public FinishingsVal() {
		m_attr = XCPTAttrList.StaplingVal;
		// The parent is Stapling, the identity that Finishings uses, so each value sits inside the
		// finishings element.
		m_parentAttr = XCPTAttrList.Stapling;
		m_startTag =  finishingsValTag;
		m_endTag = finishingsValTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "enum");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
