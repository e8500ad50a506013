/*
 * Configures the client-default-attributes-col element, a collection-syntax container nested under
 * the job template.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class ClientDefault extends XCPTAttribute {

    public final String clientDefaultTag = "client-default-attributes-col";

    public ClientDefault() {
        m_attr = XCPTAttrList.ClientDefault;
        m_parentAttr = XCPTAttrList.JobTemplate;
        m_startTag =  clientDefaultTag;
        m_endTag = clientDefaultTag;
        m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
        xmlAttributes syntaxAtt = new xmlAttributes("syntax", "collection");
        m_xmlAttributeNameList.add(syntaxAtt);
        // Starts an empty child list for attributes such as MediaCol, Duplex and
        // JobAccountingUserId, which name ClientDefault as their parent.
        m_childrenAttrs = new ArrayList<>();
    }

}
