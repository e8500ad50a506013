/*
 * Configures the job-accounting-user-id element inside the client-default collection, with name
 * syntax.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobAccountingUserId extends XCPTAttribute {
    public final String JobAccountingUserIdTag = "job-accounting-user-id";

    public JobAccountingUserId() {
        m_attr = XCPTAttrList.JobAccountingUserId;
        m_parentAttr = XCPTAttrList.ClientDefault;
        m_startTag = JobAccountingUserIdTag;
        m_endTag = JobAccountingUserIdTag;
        m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
        xmlAttributes syntaxAtt = new xmlAttributes("syntax", "name");
        m_xmlAttributeNameList.add(syntaxAtt);
        // Per the XML standard, xml:space set to preserve tells processors to keep whitespace in
        // the id exactly as given.
        xmlAttributes attr = new xmlAttributes("xml:space", "preserve");
        m_xmlAttributeNameList.add(attr);
    }
}
