/*
 * Describes the requesting-user-name element, which sits under the operation attributes and is
 * keyed as UserId.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class RequestingUserName extends XCPTAttribute {
	final public static String requestingUserNameTag = "requesting-user-name";

	public RequestingUserName() {
		m_attr = XCPTAttrList.UserId;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = requestingUserNameTag;
		m_endTag = requestingUserNameTag;

		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes a;
		a = new xmlAttributes(syntaxTag, nameTag);
		m_xmlAttributeNameList.add(a);
		// A second pair, xml:space="preserve", follows syntax="name" and asks XML readers to keep
		// the whitespace inside the user name.
		a = new xmlAttributes(xmlSpaceTag, preserveTag);
		m_xmlAttributeNameList.add(a);

	}

}
