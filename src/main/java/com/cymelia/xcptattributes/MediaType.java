/*
 * Describes the media-type element of a print ticket as an XCPTAttribute. The constructor fixes
 * the element's tag, its place under the media collection and its single syntax="keyword" XML
 * attribute. The static strings list keyword values a caller can pass to setValue. The generator
 * builds one of these for the MediaType key, and its value stays null until something sets it.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;

public class MediaType extends XCPTAttribute {

	/**
	 * Used as both the start and the end tag, so the element opens and closes with the same name.
	 */
	final public static String mediaTypeTag = "media-type";
	/**
	 * Keyword values for the element's body; nothing in this class checks that a value given to
	 * setValue is one of them, so any string is accepted.
	 */
	final public static String Stationery 				= "stationery";
	final public static String Recycled 				= "stationery-recycled";
	
	final public static String Bond 					= "bond";
	final public static String Labels 					= "labels";
	final public static String Cardstock 				= "cardstock";
	final public static String CardstockHeavyweight 	= "cardstock-heavyweight";

	final public static String Letterhead 						= "stationery-letterhead";
	final public static String Preprinted 						= "stationery-pre-printed";
	final public static String Punched 							= "stationery-pre-punched";
	final public static String Transparency 					= "transparency";
	final public static String Envelope 						= "envelope";
	final public static String Glossy 							= "stationery-glossy";
	final public static String CardstockLightweight 			= "cardstock-lightweight";
	final public static String CardstockGlossy 					= "cardstock-glossy";
	final public static String CardstockHeavyweightGlossy 		= "cardstock-heavyweight-glossy";
	final public static String CardstockLightweightGlossy 		= "cardstock-lightweight-glossy";
	final public static String CardstockPostcard 				= "cardstock-postcard";
	final public static String Lightweight 						= "stationery-lightweight";
	final public static String Reload 							= "stationery-reloaded";
	final public static String CardstockReloaded 				= "cardstock-reloaded";
	final public static String CardstockHeavyweightReloaded 	= "cardstock-heavyweight-reloaded";
	final public static String CardstockLightweightReloaded 	= "cardstock-lightweight-reloaded";
	final public static String CardstockGlossyReloaded 			= "cardstock-glossy-reloaded";
	final public static String CardstockHeavyweightGlossyReloaded 	= "cardstock-heavyweight-glossy-reloaded";
	final public static String CardstockLightweightGlossyReloaded 	= "cardstock-lightweight-glossy-reloaded";

	final public static String PreCutTabs 						= "pre-cut-tabs";
	final public static String FullCutTabs 						= "pre-cut-tabs-heavyweight";
	
	/**
	 * custom1 to custom7 and system-default are plain keywords like the rest; this class holds no
	 * mapping from them to actual media.
	 */
	final public static String Custom1 							= "custom1";
	final public static String Custom2 							= "custom2";
	final public static String Custom3 							= "custom3";
	final public static String Custom4 							= "custom4";
	final public static String Custom5 							= "custom5";
	final public static String Custom6 							= "custom6";
	final public static String Custom7 							= "custom7";
	final public static String SystemDefault					= "system-default";

	public MediaType() {
		m_attr = XCPTAttrList.MediaType;
		// Nested under the media collection rather than the job template, so parentAttribute()
		// reports MediaCol.
		m_parentAttr = XCPTAttrList.MediaCol;
		
		// Marks the element as a client default, the same flag that PrintQualityLevel sets.
		m_isClientDefaults = true;
		m_startTag = mediaTypeTag;
		m_endTag = mediaTypeTag;
		// Holds one name/value pair, written as syntax="keyword" on the element; each instance
		// builds its own list, so adding to it changes only this object.
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes a;
		a = new xmlAttributes(syntaxTag ,keywordTag);
		m_xmlAttributeNameList.add(a);
	}

}
