/*
 * Configures the job-id-from-client element under XpifOperation using the EmbedJobId identity,
 * with name syntax and whitespace preservation.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobIdFromClient extends XCPTAttribute {
	public static final String jobIdFromClientTag = "job-id-from-client";

	public JobIdFromClient() {
		m_attr = XCPTAttrList.EmbedJobId;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = jobIdFromClientTag;
		m_endTag = jobIdFromClientTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "name");
		m_xmlAttributeNameList.add(syntaxAtt);
		// Uses the same two XML attributes as JobName and JobOriginatingUserName.
		xmlAttributes attr = new xmlAttributes("xml:space", "preserve");
		m_xmlAttributeNameList.add(attr);
	}
}
