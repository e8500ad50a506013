/*
 * Pairs one XCPTAttrList kind with its string value for XCPTGenerator.
 */
package com.cymelia.xcptmanager;

public class XCPTAttrVal {
	
	public XCPTAttrList whichAttr;
	public String val;
}
