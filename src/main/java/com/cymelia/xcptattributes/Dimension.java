/*
 * Configures one axis of a media size: the constructor argument picks the x-dimension or
 * y-dimension element, both nested under media-size with integer syntax.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class Dimension extends XCPTAttribute {
	public enum DimensionVal {X, Y}

	public final String xDimensionTag = "x-dimension";
	public final String yDimensionTag = "y-dimension";

	public Dimension(DimensionVal val) {
		m_parentAttr = XCPTAttrList.MediaSize;
		// Any value other than X, null included, takes the Y branch; for example, new
		// Dimension(DimensionVal.Y) gets YDimension and the y-dimension tag.
		if (val == DimensionVal.X) {
			m_attr = XCPTAttrList.XDimension;
			m_startTag = xDimensionTag;
			m_endTag = xDimensionTag;
		} else {
			m_attr = XCPTAttrList.YDimension;
			m_startTag = yDimensionTag;
			m_endTag = yDimensionTag;
		}
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes syntaxAtt = new xmlAttributes("syntax", "integer");
		m_xmlAttributeNameList.add(syntaxAtt);
	}

}
