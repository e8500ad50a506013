/*
 * Builds the settings for one print job in the form the XCPT framework expects. Each public setter
 * turns an enum choice or a caller string into the exact value string for that option. It stores
 * the string in a matching public field where one exists, then appends an XCPTAttrVal pairing that
 * string with its XCPTAttrList key to an internal list. Callers may set options in any order and
 * then take the accumulated list from getAttrList. The public fields feed toString and
 * toJsonString, so settings that go only to the list (user id, document name, passcode, embed id)
 * never appear in either output. The list only grows: nothing in this class removes or replaces an
 * entry.
 */
package com.cymelia.printingmanager.datatypes;

import com.cymelia.xcptmanager.XCPTAttrList;
import com.cymelia.xcptmanager.XCPTAttrVal;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a Print Settings Object providing an easily accessible, programmatic
 * representation of the print settings supported by the XCPT framework.
 * It also collects the settings into a list of XCPT attribute values.
 */
@SuppressWarnings("FieldCanBeLocal")
public class XeroxPrintSettings {
    //region Setting keys
    public final static String XPSMediaSize = "MediaSize";
    /**
     * XPSMediaSize through XPSColorMode are the ten field names toJsonString writes, one per
     * public setting field.
     */
    public final static String XPSMediaColor = "MediaColor";
    public final static String XPSMediaType = "MediaType";
    public final static String XPSMediaCopies = "MediaCopies";
    public final static String XPSStaple = "Staple";
    public final static String XPSDuplex = "Duplex";
    public final static String XPSPageOrient = "PageOrient";
    public final static String XPSPrintQM = "PrintQM";
    public final static String XPSCollate = "Collate";
    public final static String XPSColorMode = "ColorMode";
    public final static String XPSDocumentName = "DocName";
    public final static String XPSSecurePrint = "SecPrint";
    public final static String XPSScale = "Scale";
    public final static String XPSEmbedId = "EmbedId";
    //endregion

    public class sizePair
    {
        /**
         * Both dimensions are digit strings in hundredths of a millimetre, as setMediaSize builds
         * them, so 21590 means 215.90 mm. xDim is sent as the XDimension attribute and yDim as
         * YDimension. This is a non-static inner class, so each instance needs an enclosing
         * XeroxPrintSettings, which setMediaSize supplies implicitly.
         */
        public String xDim;
        public String yDim;
        public sizePair(String xDim, String yDim)
        {
            this.xDim = xDim;
            this.yDim = yDim;
        }

        /**
         * Used when mMediaSize is concatenated in the outer toString, so NA_LETTER prints as 21590
         * x 27940.
         */
        public String toString()
        {
            return xDim + " x " + yDim;
        }
    }

    /**
     * setDuplex tests only the two binding values; Off reaches its default branch and is sent as
     * one-sided.
     */
    public enum DuplexSettings
    {
        Off,
        LongEdgeBinding,
        ShortEdgeBinding
    }

    public enum PrintQualityLevelSettings
    {
        Automatic,
        Draft,
        Enhanced,
        FastColor,
        HiRes,
        HighSpeed,
        Photo,
        Standard,
        TonerSaver
    }

    public enum OrientationSettings
    {
        Portrait,
        Landscape
    }

    /**
     * Every constant here has a case in setMediaSize's table, so each one currently yields a
     * dimension pair.
     */
    public enum MediaSizeSettings
    {
        ISO_A0,
        ISO_A1,
        ISO_A10,
        ISO_A2,
        ISO_A3,
        ISO_A4,
        ISO_A5,
        ISO_A6,
        ISO_A7,
        ISO_A8,
        ISO_A9,
        ISO_B0,
        ISO_B1,
        ISO_B10,
        ISO_B2,
        ISO_B3,
        ISO_B4,
        ISO_B5,
        ISO_B6,
        ISO_B7,
        ISO_B8,
        ISO_B9,
        ISO_C0,
        ISO_C1,
        ISO_C10,
        ISO_C2,
        ISO_C3,
        ISO_C4,
        ISO_C5,
        ISO_C6,
        ISO_C7,
        ISO_C8,
        ISO_C9,
        JIS_B0,
        JIS_B1,
        JIS_B10,
        JIS_B2,
        JIS_B3,
        JIS_B4,
        JIS_B5,
        JIS_B6,
        JIS_B7,
        JIS_B8,
        JIS_B9,
        JIS_EXEC,
        JPN_CHOU2,
        JPN_CHOU3,
        JPN_CHOU4,
        JPN_HAGAKI,
        JPN_KAHU,
        JPN_KAHU2,
        JPN_OUFUKU,
        JPN_YOU4,
        NA_FOOLSCAP,
        NA_GOVT_LETTER,
        NA_INDEX_3X5,
        NA_INDEX_4X6,
        NA_INDEX_5X8,
        NA_JUNIOR_LEGAL,
        NA_LEDGER,
        NA_LEGAL,
        NA_LETTER,
        NA_MONARCH,
        NA_QUARTO,
        NA_TABLOID
    }

    /**
     * setMediaColor sends most of these as lower-cased names, but Clear becomes no-color rather
     * than clear.
     */
    public enum MediaColorSettings
    {
        White,
        Blue,
        Yellow,
        Green,
        Pink,
        Clear,
        Ivory,
        Gray,
        Buff,
        Goldenrod,
        Red,
        Orange,
        Other,
        Custom1,
        Custom2,
        Custom3,
        Custom4,
        Custom5,
        Custom6,
        Custom7
    }

    /**
     * Each constant maps to one media-type string in setMediaType, but names and strings differ in
     * several places. For example, Glossy becomes stationery-glossy and FullCutTabs becomes
     * pre-cut-tabs-heavyweight, so check the switch rather than trusting the name.
     */
    public enum MediaTypeSettings
    {
        SystemDefault,
        Plain,
        LightWeightCardstock, //cardstock-lightweight
        LightWeightCardstockReload, //cardstock-lightweight-reloaded
        Cardstock,
        CardstockReload,
        HeavyWeightCardstock, //cardstock-heavyweight
        HeavyWeightCardstockReload, //cardstock-heavyweight-reloaded
        LightGlossyCardstock,
        LightGlossyCardstockReload,
        GlossyCardstock,
        GlossyCardstockReload,
        HeavyWeightGlossyCardstock, //cardstock-heavyweight-glossy
        HeavyWeightGlossyCardstockReload, //cardstock-heavyweight-glossy-reloaded
        Envelope,
        FullCutTabs,
        Glossy,
        Labels,
        Letterhead,
        Lightweight,
        Postcard,
        PreCutTabs,
        PrePrinted,
        Punched,
        Recycled,
        Reload,
        Bond,
        Transparency,
        Custom1,
        Custom2,
        Custom3,
        Custom4,
        Custom5,
        Custom6,
        Custom7
    }

    /**
     * setStaples sends each position as a numeric code in string form, not as a name.
     */
    public enum StapleSettings
    {
        None,
        Staple,
        TopLeft,
        BottomLeft,
        TopRight,
        BottomRight,
        DualLeft,
        DualTop,
        DualRight,
        DualBottom
    }

    public enum CollateSettings
    {
        Collate,
        Uncollate
    }

    public enum ColorEffectsTypeSettings
    {
        Color,
        Monochrome
    }

    /**
     * These fields hold the value strings the setters produced, not the enums. Each stays null
     * until its setter runs, and toString and toJsonString read them. Assigning a field directly
     * adds nothing to the attribute list, so the two can disagree.
     */
    public String mCopies;
    public String mStapling;
    public String mDuplex;
    public String mPrintQuality;
    public String mCollate;
    public String mColorMode;
    public String mOrientation;
    /**
     * Null until setMediaSize finds a size; each successful call replaces the whole pair.
     */
    public sizePair mMediaSize; //in hundredths of a millimeters
    public String mMediaColor;
    public String mMediaType;

    /**
     * Gets one entry per attribute write, in call order. Setting the same option twice leaves both
     * entries in the list, the earlier one first.
     */
    private List<XCPTAttrVal> myAttrList = new LinkedList<>();

    /**
     * Reads only the public fields, so passcode, user id, document name and embed id never show
     * here. Unset fields print as null, and the media size prints through sizePair.toString.
     */
    public String toString()
    {
        String outString = "PrintSettings\n MediaSizes: " + mMediaSize + "\n MediaColor: " + mMediaColor +
                "\n MediaType: " + mMediaType + "\n Copies: " + mCopies + "\n Stapling: " + mStapling + "\n Duplex: " + mDuplex +
                "\n Orientation: " + mOrientation + "\n Collate: " + mCollate + "\n ColorMode: " + mColorMode;
        return outString;
    }

    /**
     * get attribute list
     * @return the linked list of attributes
     */
    public List<XCPTAttrVal> getAttrList()
    {
        // Returns the internal list itself, not a copy. The caller sees entries from later setter
        // calls, and any change the caller makes alters this object's state.
        return myAttrList;
    }

    /**
     * set the passcode for secure printing
     * @param val the passcode
     */
    public void setSecurePrintPasscode(String val)
    {
        // Only appends to the list; no field keeps the passcode, so it is absent from toString and
        // toJsonString.
        setStringAttr(XCPTAttrList.SecurePrintPasscode,val);
    }

    /**
     * set the document name
     * @param val the name of the document
     */
    public void setDocumentName(String val)
    {
        // Appends a DocumentName entry only; a second call adds a second entry instead of
        // replacing the first.
        setStringAttr(XCPTAttrList.DocumentName,val);
    }

    /**
     * set the User ID, also used as the job accounting user id and the job originating user name
     * @param val the visible name of the user
     */
    public void setUserId(String val)
    {
        // One call adds three list entries with the same value under three different attribute
        // keys, in the order shown.
        setStringAttr(XCPTAttrList.UserId,val);
        setStringAttr(XCPTAttrList.JobAccountingUserId,val);
        setStringAttr(XCPTAttrList.JobOriginatingUserName,val);
    }

    /**
     * set the embedded job ID
     * @param val the ID
     */
    public void setEmbedId(String val)
    {
        // Like the passcode and document name, the embed id goes only into the list.
        setStringAttr(XCPTAttrList.EmbedJobId,val);
    }


    /**
     * set number of copies
     * @param copies the number of copies
     */
    public void setCopies(String copies)
    {
        // The count is kept as the caller's string with no parsing or range check, so an empty or
        // non-numeric value is stored and sent as given.
        mCopies = copies;
        setStringAttr(XCPTAttrList.Copies,copies);
    }


    /**
     * Create a String type XCPT Atr value Object with internal setting type
     * @param atr the type of the string attribute
     * @param val the string value for that attribute
     */
    private void setStringAttr(XCPTAttrList atr, String val)
    {
        // Every setter goes through here. A fresh XCPTAttrVal is built on each call and appended,
        // so no existing entry is ever updated, and a null val is stored as null.
        XCPTAttrVal attrVal = new XCPTAttrVal();
        attrVal.whichAttr = atr;
        attrVal.val = val;
        myAttrList.add(attrVal);
    }

    /**
     * Set the duplex setting
     * @param dup the desired DuplexSettings (Off, LongEdgeBinding, ShortEdgeBinding)
     */
    public void setDuplex(DuplexSettings dup)
    {
        String _dup;
        // Switching on a null enum throws NullPointerException before anything is recorded. Off
        // and any value without a case reach the default and give one-sided.
        switch (dup)
        {
            case LongEdgeBinding:
                _dup = "two-sided-long-edge";
                break;
            case ShortEdgeBinding:
                _dup = "two-sided-short-edge";
                break;
            default:
                _dup = "one-sided";
                break;
        }
        // The field and the list entry get the same string, so toJsonString and the attribute list
        // agree after this call.
        mDuplex = _dup;
        setStringAttr(XCPTAttrList.Duplex,_dup);
    }

    /**
     * Set the print quality mode
     * @param pqm the desired PrintQualityLevelSettings
     */
    public void setPrintQualityMode(PrintQualityLevelSettings pqm)
    {
        String retval;
        // Enum names do not always match the sent strings: Draft gives fast-draft, HiRes gives
        // highest-resolution and Photo gives photographic. Automatic and the default both give
        // automatic, so a constant added to the enum without a case is sent as automatic.
        switch (pqm)
        {
            case Draft:
                retval = "fast-draft";
                break;
            case Standard:
                retval = "standard";
                break;
            case HiRes:
                retval = "highest-resolution";
                break;
            case Enhanced:
                retval = "enhanced";
                break;
            case FastColor:
                retval = "fast-color";
                break;
            case HighSpeed:
                retval = "high-speed";
                break;
            case Photo:
                retval = "photographic";
                break;
            case TonerSaver:
                retval = "toner-saver";
                break;
            case Automatic:
                retval = "automatic";
                break;
            default:
                retval = "automatic";
                break;
        }
        // The field keeps the sent string rather than the enum; after HiRes it holds
        // highest-resolution.
        mPrintQuality = retval;
        setStringAttr(XCPTAttrList.PrintQualityMode,retval);

    }

    /**
     * Set the orientation of the document
     * @param orient Landscape or Portrait
     */
    public void setOrientation(OrientationSettings orient)
    {
        String _orient;
        // Only Landscape is tested; Portrait and anything else give portrait. A null argument
        // throws from the switch.
        switch (orient)
        {
            case Landscape:
                _orient = "landscape";
                break;
            default:
                _orient = "portrait";
                break;
        }
        mOrientation = _orient;
        setStringAttr(XCPTAttrList.PageOrientation,_orient);
    }

    /**
     * Set the media size; dimensions are given in hundredths of a millimeter
     * @param m the desired MediaSizeSettings
     */
    public void setMediaSize(MediaSizeSettings m)
    {
        sizePair sz;
        // Each case gives width then height in hundredths of a millimetre, as digit strings.
        // ISO_A4 is 21000 x 29700, which is 210.00 mm by 297.00 mm, and NA_LETTER is 21590 x
        // 27940, which is 215.90 mm by 279.40 mm.
        switch (m)
        {
            //US SIZES
            case NA_LETTER:
                sz = new sizePair("21590", "27940");
                break;
            case NA_LEGAL:
                sz = new sizePair("21590", "35560");
                break;
            case NA_LEDGER:
                // Ledger and tabloid use the same two numbers with width and height swapped, so
                // the order inside the pair carries the orientation.
                sz = new sizePair("43180", "27940"); //landscape
                break;
            case NA_TABLOID:
                sz = new sizePair("27940", "43180"); //portrait
                break;
            case NA_JUNIOR_LEGAL:
                sz = new sizePair("12700", "20320");
                break;
            case NA_INDEX_3X5:
                sz = new sizePair("7620", "12700");
                break;
            case NA_INDEX_4X6:
                sz = new sizePair("10160", "15240");
                break;
            case NA_INDEX_5X8:
                sz = new sizePair("12700", "20320");
                break;
            case NA_FOOLSCAP:
                sz = new sizePair("21590", "33020");
                break;
            case NA_GOVT_LETTER:
                sz = new sizePair("20320", "25400");
                break;
            case NA_MONARCH:
                sz = new sizePair("18400", "26700");
                break;
            case NA_QUARTO:
                sz = new sizePair("20320", "25400");
                break;

            //ISO & JIS
            case ISO_A0:
                // Down the A series, each size's height equals the previous size's width. A0 is
                // 84100 x 118900, so A1 is 59400 x 84100, and the new width is about half the old
                // height.
                sz = new sizePair("84100", "118900");
                break;
            case ISO_A1:
                sz = new sizePair("59400", "84100");
                break;
            case ISO_A2:
                sz = new sizePair("42000", "59400");
                break;
            case ISO_A3:
                sz = new sizePair("29700", "42000");
                break;
            case ISO_A4:
                sz = new sizePair("21000", "29700");
                break;
            case ISO_A5:
                sz = new sizePair("14800", "21000");
                break;
            case ISO_A6:
                sz = new sizePair("10500", "14800");
                break;
            case ISO_A7:
                sz = new sizePair("7400", "10500");
                break;
            case ISO_A8:
                sz = new sizePair("5200", "7400");
                break;
            case ISO_A9:
                sz = new sizePair("3700", "5200");
                break;
            case ISO_A10:
                sz = new sizePair("2600", "3700");
                break;
            case ISO_B0:
                sz = new sizePair("100000", "141400");
                break;
            case ISO_B1:
                sz = new sizePair("70700", "100000");
                break;
            case ISO_B2:
                sz = new sizePair("50000", "70700");
                break;
            case ISO_B3:
                sz = new sizePair("35300", "50000");
                break;
            case ISO_B4:
                sz = new sizePair("25000", "35300");
                break;
            case ISO_B5:
                sz = new sizePair("17600", "25000");
                break;
            case ISO_B6:
                sz = new sizePair("12500", "17600");
                break;
            case ISO_B7:
                sz = new sizePair("8800", "12500");
                break;
            case ISO_B8:
                sz = new sizePair("6200", "8800");
                break;
            case ISO_B9:
                sz = new sizePair("4400", "6200");
                break;
            case ISO_B10:
                sz = new sizePair("3100", "4400");
                break;
            case ISO_C0:
                sz = new sizePair("91700", "129700");
                break;
            case ISO_C1:
                sz = new sizePair("64800", "91700");
                break;
            case ISO_C2:
                sz = new sizePair("45800", "64800");
                break;
            case ISO_C3:
                sz = new sizePair("32400", "45800");
                break;
            case ISO_C4:
                sz = new sizePair("22900", "32400");
                break;
            case ISO_C5:
                sz = new sizePair("16200", "22900");
                break;
            case ISO_C6:
                sz = new sizePair("11400", "16200");
                break;
            case ISO_C7:
                sz = new sizePair("8100", "11400");
                break;
            case ISO_C8:
                sz = new sizePair("5700", "8100");
                break;
            case ISO_C9:
                sz = new sizePair("4000", "5700");
                break;
            case ISO_C10:
                sz = new sizePair("2800", "4000");
                break;
            case JIS_B0:
                sz = new sizePair("103000", "145600");
                break;
            case JIS_B1:
                sz = new sizePair("72800", "103000");
                break;
            case JIS_B2:
                sz = new sizePair("51500", "72800");
                break;
            case JIS_B3:
                sz = new sizePair("36400", "51500");
                break;
            case JIS_B4:
                sz = new sizePair("25700", "36400");
                break;
            case JIS_B5:
                sz = new sizePair("18200", "25700");
                break;
            case JIS_B6:
                sz = new sizePair("12800", "18200");
                break;
            case JIS_B7:
                sz = new sizePair("9100", "12800");
                break;
            case JIS_B8:
                sz = new sizePair("6400", "9100");
                break;
            case JIS_B9:
                sz = new sizePair("4500", "6400");
                break;
            case JIS_B10:
                sz = new sizePair("3200", "4500");
                break;
            case JIS_EXEC:
                sz = new sizePair("21600", "33000");
                break;
            case JPN_CHOU2:
                sz = new sizePair("11110", "14600");
                break;
            case JPN_CHOU3:
                sz = new sizePair("12000", "23500");
                break;
            case JPN_CHOU4:
                sz = new sizePair("9000", "20500");
                break;
            case JPN_HAGAKI:
                sz = new sizePair("10000", "14800");
                break;
            case JPN_KAHU:
                sz = new sizePair("24000", "32210");
                break;
            case JPN_KAHU2:
                sz = new sizePair("24000", "33200");
                break;
            case JPN_OUFUKU:
                sz = new sizePair("14800", "20000");
                break;
            case JPN_YOU4:
                sz = new sizePair("10500", "23500");
                break;
            // Only a constant with no case reaches this; sz stays null and the guard below skips
            // every update.
            default:
                sz = null;
                break;
        }
        // A missing pair leaves mMediaSize and the list untouched instead of recording half a
        // size. A found size replaces mMediaSize and appends two entries, XDimension then
        // YDimension.
        if (sz != null)
        {
            mMediaSize = sz;
            setStringAttr(XCPTAttrList.XDimension,sz.xDim);
            setStringAttr(XCPTAttrList.YDimension,sz.yDim);
        }
    }

    /**
     * Set the color of the media (paper usually)
     * @param col MediaColorSettings: White,Blue,Yellow,Green,Pink,Clear,Ivory,Gray,Buff,Goldenrod,Red,Orange,Other
     */
    public void setMediaColor(MediaColorSettings col)
    {
        String _col;
        // Clear gives no-color, and White and any constant without a case give white. Custom1 to
        // Custom7 pass through as custom1 to custom7. A null argument throws from the switch.
        switch (col)
        {
            case Blue:
                _col = "blue";
                break;
            case Yellow:
                _col = "yellow";
                break;
            case Green:
                _col = "green";
                break;
            case Pink:
                _col = "pink";
                break;
            case Clear:
                _col = "no-color";
                break;
            case Ivory:
                _col = "ivory";
                break;
            case White:
                _col = "white";
                break;
            case Gray:
                _col = "gray";
                break;
            case Buff:
                _col = "buff";
                break;
            case Goldenrod:
                _col = "goldenrod";
                break;
            case Red:
                _col = "red";
                break;
            case Orange:
                _col = "orange";
                break;
            case Other:
                _col = "other";
                break;
            case Custom1:
                _col = "custom1";
                break;
            case Custom2:
                _col = "custom2";
                break;
            case Custom3:
                _col = "custom3";
                break;
            case Custom4:
                _col = "custom4";
                break;
            case Custom5:
                _col = "custom5";
                break;
            case Custom6:
                _col = "custom6";
                break;
            case Custom7:
                _col = "custom7";
                break;
            default:
                _col = "white";
                break;
        }
        mMediaColor = _col;
        setStringAttr(XCPTAttrList.MediaColor,_col);
    }

    /**
     * Set the media type
     * @param ty MediaTypeSettings: SystemDefault - Labels - Plain - Cardstock - Envelope - FullCutTabs - Glossy -
     * Letterhead - Lightweight - Postcard - PreCutTabs - PrePrinted - Punched - Recycled - Reload - Bond
     */
    public void setMediaType(MediaTypeSettings ty)
    {
        String _type;
        // The cardstock strings follow one pattern: cardstock, then weight and finish, then
        // -reloaded for the Reload variants. For example, HeavyWeightGlossyCardstockReload gives
        // cardstock-heavyweight-glossy-reloaded and LightGlossyCardstock gives
        // cardstock-lightweight-glossy. Plain shares the default branch, so it and any constant
        // without a case give stationery.
        switch (ty)
        {
            case SystemDefault:
                _type = "system-default";
                break;
            case Cardstock:
                _type = "cardstock";
                break;
            case LightWeightCardstockReload:
                _type = "cardstock-lightweight-reloaded";
                break;
            case LightWeightCardstock:
                _type = "cardstock-lightweight";
                break;
            case CardstockReload:
                _type = "cardstock-reloaded";
                break;
            case HeavyWeightCardstock:
                _type = "cardstock-heavyweight";
                break;
            case HeavyWeightCardstockReload:
                _type = "cardstock-heavyweight-reloaded";
                break;
            case LightGlossyCardstock:
                _type = "cardstock-lightweight-glossy";
                break;
            case LightGlossyCardstockReload:
                _type = "cardstock-lightweight-glossy-reloaded";
                break;
            case Bond:
                _type = "bond";
                break;
            case Envelope:
                _type = "envelope";
                break;
            case FullCutTabs:
                _type = "pre-cut-tabs-heavyweight";
                break;
            case Glossy:
                _type = "stationery-glossy";
                break;
            case PreCutTabs:
                _type = "pre-cut-tabs";
                break;
            case Transparency:
                _type = "transparency";
                break;
            case GlossyCardstock:
                _type = "cardstock-glossy";
                break;
            case GlossyCardstockReload:
                _type = "cardstock-glossy-reloaded";
                break;
            case HeavyWeightGlossyCardstock:
                _type = "cardstock-heavyweight-glossy";
                break;
            case HeavyWeightGlossyCardstockReload:
                _type = "cardstock-heavyweight-glossy-reloaded";
                break;
            case Labels:
                _type = "labels";
                break;
            case Letterhead:
                _type = "stationery-letterhead";
                break;
            case Lightweight:
                _type = "stationery-lightweight";
                break;
            // Postcard is sent under the cardstock prefix, while Letterhead, Lightweight,
            // PrePrinted, Punched, Recycled and Reload use the stationery prefix.
            case Postcard:
                _type = "cardstock-postcard";
                break;
            case PrePrinted:
                _type = "stationery-pre-printed";
                break;
            case Punched:
                _type = "stationery-pre-punched";
                break;
            case Recycled:
                _type = "stationery-recycled";
                break;
            case Reload:
                _type = "stationery-reloaded";
                break;
            case Custom1:
                _type = "custom1";
                break;
            case Custom2:
                _type = "custom2";
                break;
            case Custom3:
                _type = "custom3";
                break;
            case Custom4:
                _type = "custom4";
                break;
            case Custom5:
                _type = "custom5";
                break;
            case Custom6:
                _type = "custom6";
                break;
            case Custom7:
                _type = "custom7";
                break;
            case Plain:
            default:
                _type = "stationery";
                break;
        }
        mMediaType = _type;
        setStringAttr(XCPTAttrList.MediaType,_type);
    }

    /**
     * set stapling; the option is sent as its numeric stapling value.
     *     @param stp Stapling option: None, Staple, TopLeft, BottomLeft, TopRight, BottomRight, DualLeft, DualTop, DualRight, DualBottom
     */
    public void setStaples(StapleSettings stp)
    {
        String _stp;
        // Each position is sent as the number in this table, in string form; None and any constant
        // without a case give 3. The same code is stored in mStapling, so toString and
        // toJsonString show the number, not the position name.
        switch (stp)
        {
            case BottomLeft:
                _stp = "21";
                break;
            case BottomRight:
                _stp = "23";
                break;
            case DualBottom:
                _stp = "31";
                break;
            case DualLeft:
                _stp = "28";
                break;
            case DualRight:
                _stp = "30";
                break;
            case DualTop:
                _stp = "29";
                break;
            case Staple:
                _stp = "4";
                break;
            case TopLeft:
                _stp = "20";
                break;
            case TopRight:
                _stp = "22";
                break;
            case None:
            default:
                _stp = "3";
                break;
        }
        mStapling = _stp;
        setStringAttr(XCPTAttrList.StaplingVal,_stp);
    }


    /**
     * Records sheet collation in mCollate and the list. Only Uncollate changes the result, so
     * Collate and any constant without a case give collated. A null argument throws
     * NullPointerException from the switch.
     */
    public void setCollate(CollateSettings col)
    {
        String _col;
        switch (col)
        {
            case Uncollate:
                _col = "uncollated";
                break;
            case Collate:
            default:
                _col = "collated";
                break;
        }
        mCollate = _col;
        setStringAttr(XCPTAttrList.SheetCollate,_col);
    }

    /**
     * Set color mode of the print
     * @param ce Type of color settings for the job: Color or Monochrome (Black and White)
     */
    public void setColorEffectsType(ColorEffectsTypeSettings ce)
    {
        String _ce;
        // Monochrome is sent as monochrome-grayscale; Color and any constant without a case give
        // color.
        switch (ce)
        {
            case Monochrome:
                _ce = "monochrome-grayscale";
                break;
            case Color:
            default:
                _ce = "color";
                break;
        }
        mColorMode = _ce;
        setStringAttr(XCPTAttrList.ColorEffectsType,_ce);
    }

    /**
     * Serialises the ten public setting fields under the XPS key constants and returns the text.
     * With org.json, putting a null value removes the key, so settings never set are absent, and
     * an object with no setters called gives {}. Attributes kept only in the list, such as user id
     * or passcode, are never included.
     */
    public String toJsonString()
    {
        JSONObject outObj = new JSONObject();
        try
        {
            outObj.put(XPSMediaSize,this.mMediaSize);
            outObj.put(XPSMediaColor,this.mMediaColor);
            outObj.put(XPSMediaType,this.mMediaType);
            outObj.put(XPSMediaCopies,this.mCopies);
            outObj.put(XPSStaple,this.mStapling);
            outObj.put(XPSDuplex,this.mDuplex);
            outObj.put(XPSPageOrient,this.mOrientation);
            outObj.put(XPSPrintQM,this.mPrintQuality);
            outObj.put(XPSCollate,this.mCollate);
            outObj.put(XPSColorMode,mColorMode);
        }
        catch (JSONException ex)
        {
            // The exception is only printed. The method still returns what was built so far, so a
            // failure part-way gives JSON without the keys after the failing put.
            ex.printStackTrace();
        }
        return outObj.toString();
    }


}
