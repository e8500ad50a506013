/*
 * Describes the xpif-operation-attributes section below the root; it sets no XML attribute pairs,
 * leaving that list null, and starts with an empty child list.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class XpifOperation extends XCPTAttribute {
	final public String XpifOperationTag = "xpif-operation-attributes";

	public XpifOperation() {
		m_attr = XCPTAttrList.XpifOperation;
		m_parentAttr = XCPTAttrList.XPIF;
		m_startTag = XpifOperationTag;
		m_endTag = XpifOperationTag;
		m_childrenAttrs = new ArrayList<XCPTAttribute>();
	}
}
