package com.cymelia.dataTypes.internal;

import java.util.List;

/*
*	This class is a datatype based on the structure of each attribute in the IPP response.
*	Contents of this class are for internal use only.
*/

public class ResponseAttribute {
	/**
	 * Every field starts null or false. subItems stays null, not empty, until members are added,
	 * so check it before iterating.
	 */
	public String key = null;
    public String value = null;
    public boolean isCollection = false;
	public boolean is1SetOf = false; //Whether the attribute is Multivalued, e.g. b,c,d,v in a set
	public boolean isRangeOfInt = false; //Whether the value of integer attribute is a range, e.g 0-1023
	public List<com.cymelia.dataTypes.internal.ResponseAttribute> subItems = null;
}
