/*
 * Configures the finishings container under the job template using the Stapling identity;
 * FinishingsVal names Stapling as its parent, so its entries nest here.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class Finishings extends XCPTAttribute {

    public final String finishingsTag = "finishings";


    public Finishings() {
        m_attr = XCPTAttrList.Stapling;
        m_parentAttr = XCPTAttrList.JobTemplate;
        m_startTag = finishingsTag;
        m_endTag = finishingsTag;
        m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
        xmlAttributes syntaxAtt = new xmlAttributes("syntax", "");
        m_xmlAttributeNameList.add(syntaxAtt);
        // The child list starts empty so value entries can be placed in it.
        m_childrenAttrs = new ArrayList<>();
    }

}
