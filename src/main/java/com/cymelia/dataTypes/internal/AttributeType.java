/*
 * Byte value tags that name the syntax of each IPP attribute value and are matched against the tag
 * byte before every value. Integer-like syntaxes sit at 0x21-0x23, octet-string and collection
 * syntaxes at 0x30-0x37, and character-string syntaxes at 0x41-0x4A. UnsupportedTag (0x10) is an
 * out-of-band value rather than a syntax.
 */
package com.cymelia.dataTypes.internal;

public class AttributeType {
	public static final byte Integer    = 0x21;
    public static final byte Boolean    = 0x22;
    public static final byte Enum       = 0x23;
    public static final byte OctetStream= 0x30;
    public static final byte DateTime   = 0x31;
    public static final byte Resolution = 0x32;
    public static final byte IntegerRange   = 0x33;
    public static final byte Collection = 0x34;
    public static final byte TextWithLanguage   = 0x35;
    public static final byte NameWithLanguage   = 0x36;
    public static final byte EndCollection      = 0x37;
    public static final byte TextWithoutLanguage= 0x41;
    public static final byte NameWithoutLanguage= 0x42;
    public static final byte Keyword            = 0x44;
    public static final byte Uri                = 0x45;
    public static final byte UriScheme          = 0x46;
    public static final byte Charset            = 0x47;
    public static final byte NaturalLanguage    = 0x48;
    public static final byte MimeMediaType      = 0x49;
    public static final byte NewCollectionMember= 0x4A;
    public static final byte UnsupportedTag     = 0x10;
}
