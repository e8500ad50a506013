/*
 * Configures the media-size collection inside media-col, flagged as a client default; its empty
 * child list is for the x and y Dimension elements, which name MediaSize as their parent.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class MediaSize extends XCPTAttribute {
	public final String mediaSizeTag = "media-size";

	public MediaSize() {
		m_attr = XCPTAttrList.MediaSize;
		m_parentAttr = XCPTAttrList.MediaCol;
		m_isClientDefaults = true;
		m_startTag = mediaSizeTag;
		m_endTag = mediaSizeTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "collection");
		m_xmlAttributeNameList.add(syntaxAtt);
		m_childrenAttrs = new ArrayList<>();
	}

}
