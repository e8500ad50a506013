package com.cymelia.app;

/***********************************************************************************************************
 * This class contain constants which can will be used application wide
 **********************************************************************************************************/
public class XeroxPrintServiceConstants {

    // Common constants
    public static String SOURCE_INTENT = "source";
    /**
     * Largest number of characters a preset name may hold; 64 itself is allowed.
     */
    public static final int PRESET_NAME_MAX_CHAR_LIMIT = 64;
    public static final String GROUP_NAME="group_name";
    public static final String PRINTER_NAME="printer_name";

}
