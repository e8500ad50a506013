/*
 * Configures the copies element under the job template, tagged with integer syntax.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class Copies extends XCPTAttribute {
	public static final String copiesTag = "copies";

	public Copies() {
		m_attr = XCPTAttrList.Copies;
		m_parentAttr = XCPTAttrList.JobTemplate;
		m_startTag = copiesTag;
		// As in every attribute class here, the same tag name is used to open and close the
		// element.
		m_endTag = copiesTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "integer");
		m_xmlAttributeNameList.add(syntaxAtt);
	}
}
