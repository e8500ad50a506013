/*
 * Base for every print-ticket element. Subclasses fill the protected fields in their constructors,
 * and callers read them back through the getters to write an XML element: a start tag, its
 * name/value attribute pairs, an optional text value and any nested elements. Parent links are
 * held as enum keys, not object references. Children and siblings are lists of objects that stay
 * null unless a subclass creates them.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;

import java.util.ArrayList;
import java.util.List;

public abstract class XCPTAttribute {

	/**
	 * Shared names and values for the XML attribute pairs; they are instance fields, so subclass
	 * constructors use them directly.
	 */
	final public String syntaxTag = "syntax";
	final public String parenTag = "\"";
	final public String keywordTag = "keyword";
	final public String integerTag = "integer";
	final public String collectionTag = "collection";
	final public String OneSetOfTag = "1setOf";
	final public String nameTag = "name";
	final public String textTag = "text";
	final public String enumTag = "enum";
	final public String xmlSpaceTag = "xml:space";
	final public String preserveTag = "preserve";
	final public String octetStringTag = "octetString";

	/**
	 * One name/value pair of an XML attribute on the element, for example syntax and keyword.
	 */
	public class xmlAttributes {
		public xmlAttributes(String a, String b) {
			m_attributeNameTag = a;
			m_attributeValTag = b;
		}

		public String getName() {
			return m_attributeNameTag;
		}

		public String getVal() {
			return m_attributeValTag;
		}

		String m_attributeNameTag;
		String m_attributeValTag;
	}

	protected String m_startTag = null;
	protected String m_endTag = null;
	protected String m_value = null; // value of the attribute if the attribute
										// is user defined.
	protected ArrayList<xmlAttributes> m_xmlAttributeNameList = null;
	/**
	 * Defaults to nullAttr, so a subclass that sets neither key still reports a non-null key
	 * unless it overwrites the field.
	 */
	protected XCPTAttrList m_attr = XCPTAttrList.nullAttr;
	protected XCPTAttrList m_parentAttr = XCPTAttrList.nullAttr;
	protected boolean m_isClientDefaults = false; // whether it's a client
													// default or not. e.g,
													// Print-quality-level
	protected ArrayList<XCPTAttribute> m_childrenAttrs = null; // for document
																// attributes
																// set.
	protected ArrayList<XCPTAttribute> m_siblings = null; // for operation
															// attributes set:
															// jobpassword,
															// mediacol, finish,
															// etc. (attributes
															// that are at the
															// same level)

	public String getStartTag() {
		return m_startTag;
	}

	public ArrayList<xmlAttributes> getXmlAttributeList() {
		return m_xmlAttributeNameList;
	}

	public String getValue() {
		return m_value;
	}

	public void setValue(String val) {
		m_value = val;
	}

	public String getEndTag() {
		return m_endTag;
	}

	public XCPTAttrList attribute() {
		return m_attr;
	}

	public XCPTAttrList parentAttribute() {
		return m_parentAttr;
	}

	public List<XCPTAttribute>childrenAttributes() {
		return m_childrenAttrs;
	}

	public ArrayList<XCPTAttribute> getSiblingList() {
		return m_siblings;
	}
}
