/*
 * Configures the job-originating-user-name element under XpifOperation with name syntax and
 * whitespace preservation, in the same pattern as JobName.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobOriginatingUserName extends XCPTAttribute {
	public static final String jobOrigUserNameTag = "job-originating-user-name";

	public JobOriginatingUserName() {
		m_attr = XCPTAttrList.JobOriginatingUserName;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = jobOrigUserNameTag;
		m_endTag = jobOrigUserNameTag;
		// The XML attributes are listed in order: syntax first, then xml:space.
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "name");
		m_xmlAttributeNameList.add(syntaxAtt);
		xmlAttributes attr = new xmlAttributes("xml:space", "preserve");
		m_xmlAttributeNameList.add(attr);
	}
}
