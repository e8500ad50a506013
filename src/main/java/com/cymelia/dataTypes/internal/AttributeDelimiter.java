/*
 * Byte tags that open each attribute group of an IPP message; EndOfAttributesTag (0x03) ends the
 * attribute section.
 */
package com.cymelia.dataTypes.internal;

public class AttributeDelimiter {
	public static final byte OperationAttributesTag = 0x01;
    public static final byte JobAttributesTag       = 0x02;
    public static final byte EndOfAttributesTag     = 0x03;
    public static final byte PrinterAttributesTag   = 0x04;
    public static final byte UnsupportedAttributesTag   = 0x05;
}
