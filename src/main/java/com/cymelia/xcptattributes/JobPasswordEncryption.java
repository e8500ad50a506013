/*
 * Configures the job-password-encryption keyword element under XpifOperation, with the
 * SecurePrintPasscodeEncryption identity that JobPassword requests for its sibling; the second
 * constant holds the keyword value.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobPasswordEncryption extends XCPTAttribute {
	public static final String jobPasswordEncryptionTag = "job-password-encryption";
	public static final String xeroxSimple1Tag = "xerox-simple-1";

	public JobPasswordEncryption() {
		m_attr = XCPTAttrList.SecurePrintPasscodeEncryption;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = jobPasswordEncryptionTag;
		m_endTag = jobPasswordEncryptionTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "keyword");
		m_xmlAttributeNameList.add(syntaxAtt);
	}
}
