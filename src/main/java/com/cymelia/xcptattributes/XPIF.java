/*
 * Describes the root xpif element, which carries fixed version, cpss-version and xml:lang pairs
 * and starts with an empty child list for nested sections.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class XPIF extends XCPTAttribute {

	final public static String xpifTag = "xpif";

	public XPIF() {
		m_attr = XCPTAttrList.XPIF;
		// Set to null, not nullAttr, so a walk up the parent keys ends here on null.
		m_parentAttr = null;
		m_startTag = xpifTag;
		m_endTag = xpifTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes a;
		a = new xmlAttributes("version", "1.0");
		m_xmlAttributeNameList.add(a);
		a = new xmlAttributes("cpss-version", "2.07");
		m_xmlAttributeNameList.add(a);
		a = new xmlAttributes("xml:lang", "en-US");
		m_xmlAttributeNameList.add(a);
		m_childrenAttrs = new ArrayList<XCPTAttribute>();
	}

}
