/*
 * Configures the color-effects-type element under the job template with keyword syntax; the two
 * constants are the keyword strings declared for its value.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class ColorEffectsType extends XCPTAttribute {
	public static final String colorEffectsTypeTag = "color-effects-type";

	public static final String Color = "color";
	/**
	 * The Monochrome constant holds the grayscale keyword, so its text differs from the constant's
	 * name.
	 */
	public static final String Monochrome = "monochrome-grayscale";


	public ColorEffectsType() {
		m_attr = XCPTAttrList.ColorEffectsType;
		m_parentAttr = XCPTAttrList.JobTemplate;
		m_startTag = colorEffectsTypeTag;
		m_endTag = colorEffectsTypeTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "keyword");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
