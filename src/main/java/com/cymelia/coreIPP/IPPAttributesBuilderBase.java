/*
 * Serializes IPP request attributes into an output stream using the binary IPP attribute encoding:
 * a type tag byte, a name length and name, then a value length and value. The public Write methods
 * pick a type tag and pass the work to a small set of private encoders for strings,
 * language-tagged strings, integers and multi-valued sets. The collection writers place member
 * records between a begin-collection record and an end-collection record. Subclasses supply the
 * request-specific content through WriteOperationAttributes and, when hasJobTemplateAttributes
 * says so, WriteJobTemplateAttributes, calling these encoders in the order the attributes must
 * appear. No writer returns a status: encoding and stream errors are printed and swallowed, so a
 * failure can leave a partial record in the stream.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.external.IPPMedia;
import com.cymelia.dataTypes.external.IPPResolution;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.dataTypes.internal.AttributeType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Holds no state; every writer appends directly to the caller's stream, so the caller controls
 * buffering and the order of calls fixes the attribute order on the wire.
 */
abstract class IPPAttributesBuilderBase {

    /**
     * Builds an indent of three spaces per level by repeated concatenation; an nCount of 2 gives
     * six spaces, and zero or a negative count gives an empty string.
     */
    protected String GetSpacingString(int nCount) {
        String outputString = "";
        for (int i = 0; i < nCount; i++) {
            outputString += "   ";
        }
        return outputString;
    }

    /**
     * These thin wrappers only choose the IPP type tag and reuse the shared string, integer or set
     * encoders, so the byte layout for each kind of value lives in one private method.
     */
    public void WriteURIAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.Uri); //0x45 - uri
    }

    public void  Write1SetOfURIAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.Uri);
    }

    public void WriteCharsetAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.Charset);  //0x47 - charset
    }

    public void  Write1SetOfCharsetAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.Charset);
    }

    public void WriteNaturalLanguageAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.NaturalLanguage);  //0x48 - natural language
    }

    public void  Write1SetOfNaturalLanguageAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.NaturalLanguage);
    }

    /**
     * sLanguage is carried inside the value, ahead of the text, not as a separate attribute;
     * WriteStringWithLanguageAttribute does the length arithmetic.
     */
    public void WriteTextWithLanguageAttribute(String sName, String sValue, String sLanguage, OutputStream out) {
        WriteStringWithLanguageAttribute(sName, sValue, sLanguage, out, AttributeType.TextWithLanguage);  //0x35 - text with language
    }

    public void WriteTextWithoutLanguageAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.TextWithoutLanguage);
    }

    public void  Write1SetOfTextWithougLanguageAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.TextWithoutLanguage);
    }

    public void WriteNameWithLanguageAttribute(String sName, String sValue, String sLanguage, OutputStream out) {
        WriteStringWithLanguageAttribute(sName, sValue, sLanguage, out, AttributeType.NameWithLanguage);  //0x36 - name with language
    }

    public void WriteNameWithoutLanguageAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.NameWithoutLanguage);
    }

    public void  Write1SetOfNameWithoutLanguageAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.NameWithoutLanguage);
    }

    /**
     * Enum values share the integer encoding and differ only in the tag, so the value is always
     * four bytes.
     */
    public void WriteEnumAttribute(String sName, int nValue, OutputStream out) {
        WriteIntAttribute(sName, nValue, out, AttributeType.Enum);  //0x23 - enum
    }

    public void  Write1SetOfEnumAttribute(String sName, List<Integer> listValues, OutputStream out) {
        Write1SetofIntAttribute(sName, listValues, out, AttributeType.Enum);
    }

    public void WriteMediaTypeAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.MimeMediaType);
    }

    public void Write1SetOfMediaTypeAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.MimeMediaType);
    }

    public void WriteKeywordAttribute(String sName, String sValue, OutputStream out) {
        WriteStringAttribute(sName, sValue, out, AttributeType.Keyword);
    }

    public void Write1SetOfKeywordAttribute(String sName, List<String> listValues, OutputStream out) {
        Write1SetOfStringAttribute(sName, listValues, out, AttributeType.Keyword);
    }

    /**
     * The value length is fixed at 1, and the single value byte is 1 for true or 0 for false.
     */
    public void WriteBooleanAttribute(String sName, boolean bValue, OutputStream out) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.Boolean); //boolean
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(1)); //value length
            out.write(bValue ? 1 : 0); //value

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void WriteIntegerAttribute(String sName, int nValue, OutputStream out) {
        WriteIntAttribute(sName, nValue, out, AttributeType.Integer);
    }

    public void Write1SetOfIntegerAttribute(String sName, List<Integer> listValues, OutputStream out) {
        Write1SetofIntAttribute(sName, listValues, out, AttributeType.Integer);
    }

    /**
     * The value holds both bounds back to back, lower end first; at the IPP size of four bytes per
     * integer, 4 + 4 gives the declared length of 8.
     */
    public void WriteRangeOfIntegerAttribute(String sName, int nLowerEnd, int nUpperEnd, OutputStream out) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.IntegerRange); //0x33 - rangeOfInteger
            // An empty sName is written with name length 0, the form IPP uses for an additional
            // value of the preceding attribute.
            if ((sName != null) && (sName.length() > 0)) {
                out.write(ByteUtilities.GetShort(aByteName.length)); //name length
                out.write(aByteName); //name
            } else {
                out.write(ByteUtilities.GetShort(0)); //name length
            }
            out.write(ByteUtilities.GetShort(8)); //value length
            out.write(ByteUtilities.GetInt(nLowerEnd));
            out.write(ByteUtilities.GetInt(nUpperEnd));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is the x resolution, the y resolution and a one-byte unit code, so 4 + 4 + 1 = 9
     * bytes, which matches the declared length; the unit is always the same code whatever the
     * resolution holds.
     */
    public void WriteResolutionAttribute(String sName, IPPResolution resolution, OutputStream out) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.Resolution); //0x32 - resolution
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(9)); //value length
            out.write(ByteUtilities.GetInt(resolution.xRes));
            out.write(ByteUtilities.GetInt(resolution.yRes));
            out.write(3); //units: dots per inch
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The begin record carries the attribute name with an empty value. The members from
     * WriteMediaCollectionData follow, and the unnamed end record closes the collection, so
     * members are recognised only between these two records.
     */
    public void WriteMediaCollection(String sName, IPPMedia mediaCollection, OutputStream out) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.Collection); //0x34 - begCollection
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(0)); //value length

            //write media collection data here...
            WriteMediaCollectionData(mediaCollection, out);

            out.write(AttributeType.EndCollection); //0x37 - endCollection
            out.write(ByteUtilities.GetShort(0)); //name length
            out.write(ByteUtilities.GetShort(0)); //value length

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same begin, members, end framing as WriteMediaCollection, with the members supplied
     * by WriteInputAttributesColData.
     */
    public void WriteInputAttributesCollection(String sName, IPPScanSettings scanSettings, OutputStream out) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.Collection); //0x34 - begCollection
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(0)); //value length

            //write collection data here...
            WriteInputAttributesColData(scanSettings, out);

            out.write(AttributeType.EndCollection); //0x37 - endCollection
            out.write(ByteUtilities.GetShort(0)); //name length
            out.write(ByteUtilities.GetShort(0)); //value length

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts both name and value to UTF-8 first, so the length fields count bytes rather than
     * characters; for name "job-name" and value "Café" the lengths are 8 and 5, because é takes
     * two bytes.
     */
    private void WriteStringAttribute(String sName, String sValue, OutputStream out, byte cTypeSpecifier) {
        try {
                byte[] aByteName = sName.getBytes("UTF-8");
                byte[] aValueName = sValue.getBytes("UTF-8");
                out.write(cTypeSpecifier);
                out.write(ByteUtilities.GetShort(aByteName.length)); //name length
                out.write(aByteName); //name
                out.write(ByteUtilities.GetShort(aValueName.length)); //value length
                out.write(aValueName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is itself two length-prefixed strings, language then text, so the outer length is
     * their byte counts plus 4 for the two inner two-byte length fields: language "en" and text
     * "Hello" give 4 + 2 + 5 = 11.
     */
    private void WriteStringWithLanguageAttribute(String sName, String sValue, String sLanguage, OutputStream out, byte cTypeSpecifier) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            byte[] aValueName = sValue.getBytes("UTF-8");
            byte[] aLangName = sLanguage.getBytes("UTF-8");
            out.write(cTypeSpecifier);
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(4 + aLangName.length + aValueName.length)); //value length
            out.write(ByteUtilities.GetShort(aLangName.length));
            out.write(aLangName);
            out.write(ByteUtilities.GetShort(aValueName.length));
            out.write(aValueName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The first value is written under the attribute name; each later value repeats the tag with
     * name length 0, which is IPP's marker for an additional value. For name "a" and values "x"
     * and "yz", the bytes are tag, 1, "a", 1, "x", then tag, 0, 2, "yz".
     */
    private void Write1SetOfStringAttribute(String sName, List<String> listValues, OutputStream out, byte cTypeSpecifier) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(cTypeSpecifier);
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            for (int nOfEntry = 0; nOfEntry < listValues.size(); nOfEntry++) {
                // This is skipped for the first entry because its tag and name were already
                // written before the loop.
                if (nOfEntry > 0) {
                    out.write(cTypeSpecifier);
                    out.write(ByteUtilities.GetShort(0)); //name length
                }
                byte[] aValueName = listValues.get(nOfEntry).getBytes("UTF-8");
                out.write(ByteUtilities.GetShort(aValueName.length)); //value length
                out.write(aValueName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value length is always 4, the IPP size of an integer or enum value, whatever nValue is.
     */
    private void WriteIntAttribute(String sName, int nValue, OutputStream out, byte nIntTypeSpecifier) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(nIntTypeSpecifier); 
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            out.write(ByteUtilities.GetShort(4)); //value length
            out.write(ByteUtilities.GetInt(nValue));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same multi-value framing as Write1SetOfStringAttribute, but every value is a fixed
     * four-byte integer; list elements must be non-null because each is unboxed with intValue.
     */
    private void Write1SetofIntAttribute(String sName, List<Integer> listValues, OutputStream out, byte cIntTypeSpecifier) {
        try {
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(cIntTypeSpecifier);
            out.write(ByteUtilities.GetShort(aByteName.length)); //name length
            out.write(aByteName); //name
            for (int nOfEntry = 0; nOfEntry < listValues.size(); nOfEntry++) {
                if (nOfEntry > 0) {
                    out.write(cIntTypeSpecifier);
                    out.write(ByteUtilities.GetShort(0)); //name length
                }
                out.write(ByteUtilities.GetShort(4)); //value length
                out.write(ByteUtilities.GetInt(listValues.get(nOfEntry).intValue()));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A collection member is written as two records: first a memberAttrName record with an empty
     * name whose value is the member name, then the value record, also with an empty name. Both
     * records must stay adjacent and in this order, since the value belongs to the member name
     * just before it.
     */
    private void WriteKeywordMember(String sName, String sValue, OutputStream out) {
        try {
            byte[] aByteMemberS = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberS.length)); //member name len
            out.write(aByteMemberS);

            byte[] aByteMemberV = sValue.getBytes("UTF-8");
            out.write(AttributeType.Keyword); //member attr value
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberV.length)); //member value len
            out.write(aByteMemberV);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two-record member layout as WriteKeywordMember, with an integer value of fixed
     * length 4.
     */
    private void WriteIntegerMember(String sName, int nValue, OutputStream out) {
        try {
            byte[] aByteMemberS = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberS.length)); //member name len
            out.write(aByteMemberS);

            out.write(AttributeType.Integer); //member attr value
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(4)); //member att value len
            out.write(ByteUtilities.GetInt(nValue));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * media-size is itself a collection, so its member-name record is followed by a nested begin
     * record, the x and y dimension members, and its own end record; that end record closes only
     * media-size, not the enclosing media collection.
     */
    private void WriteMediaSizeMember(IPPMedia mediaCollection, OutputStream out) {
        try {
            String sName = "media-size";
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteName.length)); //member name len
            out.write(aByteName);

            out.write(AttributeType.Collection); //begCollection
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(0)); //value len

            WriteIntegerMember("x-dimension", mediaCollection.mediaSize.xDimension, out);
            WriteIntegerMember("y-dimension", mediaCollection.mediaSize.yDimension, out);

            out.write(AttributeType.EndCollection); //endCollection
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(0)); //value len
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits members in a fixed order and skips absent ones: strings are written only when non-null
     * and margins only when positive, so a margin of 0 is left out rather than sent as 0.
     * media-size needs both dimensions above 0; a size of 21000 by 0 omits the member entirely.
     */
    private void WriteMediaCollectionData(IPPMedia mediaCollection, OutputStream out) {
        if (mediaCollection.mediaColor != null) {
            WriteKeywordMember("media-color", mediaCollection.mediaColor, out);
        }
        if (mediaCollection.mediaSource != null) {
            WriteKeywordMember("media-source", mediaCollection.mediaSource, out);
        }
        if (mediaCollection.mediaType != null) {
            WriteKeywordMember("media-type", mediaCollection.mediaType, out);
        }
        if ((mediaCollection.mediaSize != null) && (mediaCollection.mediaSize.xDimension > 0) && (mediaCollection.mediaSize.yDimension > 0)) {
            WriteMediaSizeMember(mediaCollection, out);
        }
        if (mediaCollection.mediaPrePrinted != null) {
            WriteKeywordMember("media-pre-printed", mediaCollection.mediaPrePrinted, out);
        }
        if (mediaCollection.mediaFrontCoating != null) {
            WriteKeywordMember("media-front-coating", mediaCollection.mediaFrontCoating, out);
        }
        if (mediaCollection.mediaBackCoating != null) {
            WriteKeywordMember("media-back-coating", mediaCollection.mediaBackCoating, out);
        }
        if (mediaCollection.mediaRecycled != null) {
            WriteKeywordMember("media-recycled", mediaCollection.mediaRecycled, out);
        }

        if (mediaCollection.bottomMargin > 0) {
            WriteIntegerMember("media-bottom-margin", mediaCollection.bottomMargin, out);
        }

        if (mediaCollection.topMargin > 0) {
            WriteIntegerMember("media-top-margin", mediaCollection.topMargin, out);
        }

        if (mediaCollection.leftMargin > 0) {
            WriteIntegerMember("media-left-margin", mediaCollection.leftMargin, out);
        }

        if (mediaCollection.rightMargin > 0) {
            WriteIntegerMember("media-right-margin", mediaCollection.rightMargin, out);
        }
    }

    /**
     * Uses the same layout as WriteKeywordMember with the member name fixed to input-color-mode;
     * the input-sides and input-source writers below differ only in that name.
     */
    private void WriteInputColorModeMember(String sValue, OutputStream out) {
        try {
            String sName = "input-color-mode";
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteName.length)); //member name len
            out.write(aByteName);

            byte[] aByteMemberV = sValue.getBytes("UTF-8");
            out.write(AttributeType.Keyword); //member attr value
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberV.length)); //member value len
            out.write(aByteMemberV);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The member value reuses the resolution encoding with an empty name: x, y and the unit byte
     * make up the declared 9 bytes.
     */
    private void WriteInputResolutionMember(IPPResolution inputResolution, OutputStream out) {
        try {
            String sName = "input-resolution";
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteName.length)); //member name len
            out.write(aByteName);

            out.write(AttributeType.Resolution); //0x32 - resolution
            out.write(ByteUtilities.GetShort(0)); //name length
            out.write(ByteUtilities.GetShort(9)); //value length
            out.write(ByteUtilities.GetInt(inputResolution.xRes));
            out.write(ByteUtilities.GetInt(inputResolution.yRes));
            out.write(3); //units: dots per inch
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void WriteInputSidesMember(String sValue, OutputStream out) {
        try {
            String sName = "input-sides";
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteName.length)); //member name len
            out.write(aByteName);

            byte[] aByteMemberV = sValue.getBytes("UTF-8");
            out.write(AttributeType.Keyword); //member attr value
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberV.length)); //member value len
            out.write(aByteMemberV);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void WriteInputSourceMember(String sValue, OutputStream out) {
        try {
            String sName = "input-source";
            byte[] aByteName = sName.getBytes("UTF-8");
            out.write(AttributeType.NewCollectionMember); //member attr name
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteName.length)); //member name len
            out.write(aByteName);

            byte[] aByteMemberV = sValue.getBytes("UTF-8");
            out.write(AttributeType.Keyword); //member attr value
            out.write(ByteUtilities.GetShort(0)); //name len
            out.write(ByteUtilities.GetShort(aByteMemberV.length)); //member value len
            out.write(aByteMemberV);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Write collection "input-attributes"
    private void WriteInputAttributesColData(IPPScanSettings scanSettings, OutputStream out) {
        // Each of the four scan settings becomes a member only when non-null, in the order color
        // mode, resolution, sides, source; if all four are null, the collection is written with no
        // members.
        if (scanSettings.inputColorMode != null) {
            WriteInputColorModeMember(scanSettings.inputColorMode, out);
        }

        if (scanSettings.inputResolution != null) {
            WriteInputResolutionMember(scanSettings.inputResolution, out);
        }

        if (scanSettings.inputSides != null) {
            WriteInputSidesMember(scanSettings.inputSides, out);
        }

        if (scanSettings.inputSource != null) {
            WriteInputSourceMember(scanSettings.inputSource, out);
        }
    }

    /**
     * Tells the caller whether this request has job template attributes to write through
     * WriteJobTemplateAttributes.
     */
    public abstract boolean hasJobTemplateAttributes();

    /**
     * Writes this request's operation attributes to out; each subclass decides which attributes
     * appear and in what order.
     */
    public abstract void WriteOperationAttributes(OutputStream out);

    /**
     * Writes nothing by default; the create scan job builder, whose hasJobTemplateAttributes
     * returns true, overrides it.
     */
    public void WriteJobTemplateAttributes(OutputStream out) {

    }
}
