/*
 * Configures the job-template-attributes container under the XPIF identity; it sets no XML
 * attributes and starts with an empty child list.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class JobTemplate extends XCPTAttribute {

    public final String JobTemplateTag = "job-template-attributes";
    public JobTemplate() {
        m_attr = XCPTAttrList.JobTemplate;
        m_parentAttr = XCPTAttrList.XPIF;
        m_startTag =  JobTemplateTag;
        m_endTag = JobTemplateTag;
        m_childrenAttrs = new ArrayList<>();
    }

}
