/*
 * Describes the sheet-collate element, a keyword attribute in the job template whose body is meant
 * to be one of the two static strings, collated or uncollated.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class SheetCollate extends XCPTAttribute {

	final public static String sheetCollateTag = "sheet-collate";
	final public static String collated = "collated";
	final public static String uncollated = "uncollated";

	public SheetCollate() {
		m_attr = XCPTAttrList.SheetCollate;
		m_parentAttr = XCPTAttrList.JobTemplate;
		m_startTag = sheetCollateTag;
		m_endTag = sheetCollateTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes a;
		a = new xmlAttributes(syntaxTag, keywordTag);
		m_xmlAttributeNameList.add(a);
	}

}
