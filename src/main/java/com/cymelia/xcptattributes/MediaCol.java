/*
 * Configures the media-col collection inside the client-default collection; MediaColor and
 * MediaSize name MediaCol as parent, and its empty child list is there to receive them.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class MediaCol extends XCPTAttribute {
    public final String MediaColTag = "media-col";

    public MediaCol() {
        m_attr = XCPTAttrList.MediaCol;
        m_parentAttr = XCPTAttrList.ClientDefault;
        m_startTag =  MediaColTag;
        m_endTag = MediaColTag;
        m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
        xmlAttributes syntaxAtt = new xmlAttributes("syntax", "collection");
        m_xmlAttributeNameList.add(syntaxAtt);
        m_childrenAttrs = new ArrayList<>();
    }
}
