/*
 * Configures the document-reading-orientation keyword element under the job template, with
 * portrait and landscape as its declared keyword values.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class DocumentReadingOrientation extends XCPTAttribute {
	public static final String documentReadingOrientTag = "document-reading-orientation";
	public static final String Portrait = "portrait";
	public static final String Landscape = "landscape";


	public DocumentReadingOrientation() {
		// The identity used here is PageOrientation, while the written tag is
		// document-reading-orientation.
		m_attr = XCPTAttrList.PageOrientation;
		m_parentAttr = XCPTAttrList.JobTemplate;
		m_startTag = documentReadingOrientTag;
		m_endTag = documentReadingOrientTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "keyword");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
