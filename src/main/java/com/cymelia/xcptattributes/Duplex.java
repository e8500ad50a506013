/*
 * Configures the sides keyword element, with one-sided and two long- or short-edge values, placed
 * inside the client-default collection rather than directly under the job template.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class Duplex extends XCPTAttribute {
	public static final String sidesTag = "sides";

	public static final String sidesOneSided = "one-sided";
	public static final String sidesTwoSidedLongEdge = "two-sided-long-edge";
	public static final String sidesTwoSidedShortEdge = "two-sided-short-edge";

	public Duplex() {
		m_attr = XCPTAttrList.Duplex;
		m_parentAttr = XCPTAttrList.ClientDefault;
		// Flags the attribute as a client default, matching its ClientDefault parent.
		m_isClientDefaults = true;
		m_startTag = sidesTag;
		m_endTag = sidesTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "keyword");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
