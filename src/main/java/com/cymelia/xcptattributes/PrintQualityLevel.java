/*
 * Describes the print-quality-level element: a client-default, keyword-typed attribute under the
 * client-default group, with static strings naming its quality keywords.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class PrintQualityLevel extends XCPTAttribute {

	final public static String printQualLevTag			= "print-quality-level";
	final public static String Draft 			= "fast-draft";
	final public static String Fastcolor 		= "fast-color";
	final public static String TonerSaver 		= "toner-saver";
	final public static String Automatic 		= "automatic";
	final public static String HighSpeed		= "high-speed";
	final public static String HiRes 			= "highest-resolution";
	final public static String Enhanced 		= "enhanced";
	final public static String Standard			= "standard";
	final public static String Photo		 	= "photographic";
	
	
	public PrintQualityLevel() {
		// The enum key is PrintQualityMode, not a name that matches the class, and the generator
		// maps PrintQualityMode to this class.
		m_attr = XCPTAttrList.PrintQualityMode;
		m_parentAttr = XCPTAttrList.ClientDefault;
		m_isClientDefaults = true;
		m_startTag = printQualLevTag;
		m_endTag = printQualLevTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes a;
		a = new xmlAttributes(syntaxTag ,keywordTag);
		m_xmlAttributeNameList.add(a);
	}

}
