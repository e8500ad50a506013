/*
 * Configures the job-name element for the DocumentName identity under XpifOperation, declared with
 * name syntax.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobName extends XCPTAttribute {
	public static final String jobNameTag = "job-name";

	public JobName() {
		m_attr = XCPTAttrList.DocumentName;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = jobNameTag;
		m_endTag = jobNameTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "name");
		m_xmlAttributeNameList.add(syntaxAtt);
		// Preserving whitespace means a name such as "Q3  report" keeps its double space.
		xmlAttributes attr = new xmlAttributes("xml:space", "preserve");
		m_xmlAttributeNameList.add(attr);
	}
}
