/*
 * Maps Android print-framework MediaSize constants to the MediaSizeSettings constants of the app's
 * print settings. The class is itself a HashMap, and the constructor inserts all of its entries. A
 * caller creates an instance and calls get with a PrintAttributes.MediaSize. Sizes that were not
 * inserted, including custom sizes, yield null, so callers must check the result.
 */
package com.cymelia.app;

import android.print.PrintAttributes;

import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.util.HashMap;

/**
 * Being a HashMap, an instance stays mutable after construction (put, remove and clear are all
 * available) and is not synchronized, so one shared across threads needs outside locking or must
 * only be read.
 */
public class PrinterMediaSize extends HashMap<PrintAttributes.MediaSize, XeroxPrintSettings.MediaSizeSettings> {
    /**
     * Each new instance inserts every entry again, so holding one instance avoids repeating this
     * work on every lookup. Lookup relies on MediaSize's equals and hashCode, so a MediaSize
     * created elsewhere matches only if those methods treat it as equal to the constant used here.
     */
    public  PrinterMediaSize() {
        // For example, get(PrintAttributes.MediaSize.NA_LETTER) returns
        // MediaSizeSettings.NA_LETTER, while get on a size with no entry returns null rather than
        // a default.
        put(PrintAttributes.MediaSize.NA_LETTER, XeroxPrintSettings.MediaSizeSettings.NA_LETTER);
        put(PrintAttributes.MediaSize.NA_LEGAL, XeroxPrintSettings.MediaSizeSettings.NA_LEGAL);
        put(PrintAttributes.MediaSize.NA_TABLOID, XeroxPrintSettings.MediaSizeSettings.NA_TABLOID);
        put(PrintAttributes.MediaSize.NA_LEDGER,XeroxPrintSettings.MediaSizeSettings.NA_LEDGER);
        put(PrintAttributes.MediaSize. NA_JUNIOR_LEGAL,XeroxPrintSettings.MediaSizeSettings.NA_JUNIOR_LEGAL);
        put(PrintAttributes.MediaSize. NA_INDEX_3X5,XeroxPrintSettings.MediaSizeSettings.NA_INDEX_3X5);
        put(PrintAttributes.MediaSize. NA_INDEX_4X6,XeroxPrintSettings.MediaSizeSettings.NA_INDEX_4X6);
        put(PrintAttributes.MediaSize. NA_INDEX_5X8,XeroxPrintSettings.MediaSizeSettings.NA_INDEX_5X8);
        put(PrintAttributes.MediaSize. NA_LEDGER,XeroxPrintSettings.MediaSizeSettings.NA_LEDGER);
        put(PrintAttributes.MediaSize. NA_JUNIOR_LEGAL,XeroxPrintSettings.MediaSizeSettings.NA_JUNIOR_LEGAL);
        put(PrintAttributes.MediaSize. NA_FOOLSCAP,XeroxPrintSettings.MediaSizeSettings.NA_FOOLSCAP);
        put(PrintAttributes.MediaSize. NA_GOVT_LETTER,XeroxPrintSettings.MediaSizeSettings.NA_GOVT_LETTER);
        put(PrintAttributes.MediaSize. NA_MONARCH,XeroxPrintSettings.MediaSizeSettings.NA_MONARCH);
        put(PrintAttributes.MediaSize. NA_QUARTO,XeroxPrintSettings.MediaSizeSettings.NA_QUARTO);
        put(PrintAttributes.MediaSize. ISO_B4,XeroxPrintSettings.MediaSizeSettings.ISO_B4);
        put(PrintAttributes.MediaSize. JIS_EXEC,XeroxPrintSettings.MediaSizeSettings.JIS_EXEC);
        // ISO A series from A0 to A10, each keyed to the setting of the same name. Adding a size
        // takes one put with both constants, and the MediaSizeSettings side must already define
        // it.
        put(PrintAttributes.MediaSize.ISO_A0, XeroxPrintSettings.MediaSizeSettings.ISO_A0);
        put(PrintAttributes.MediaSize.ISO_A1, XeroxPrintSettings.MediaSizeSettings.ISO_A1);
        put(PrintAttributes.MediaSize.ISO_A2, XeroxPrintSettings.MediaSizeSettings.ISO_A2);
        put(PrintAttributes.MediaSize.ISO_A3, XeroxPrintSettings.MediaSizeSettings.ISO_A3);
        put(PrintAttributes.MediaSize.ISO_A4, XeroxPrintSettings.MediaSizeSettings.ISO_A4);
        put(PrintAttributes.MediaSize.ISO_A5, XeroxPrintSettings.MediaSizeSettings.ISO_A5);
        put(PrintAttributes.MediaSize.ISO_A6, XeroxPrintSettings.MediaSizeSettings.ISO_A6);
        put(PrintAttributes.MediaSize.ISO_A7, XeroxPrintSettings.MediaSizeSettings.ISO_A7);
        put(PrintAttributes.MediaSize.ISO_A8, XeroxPrintSettings.MediaSizeSettings.ISO_A8);
        put(PrintAttributes.MediaSize.ISO_A9, XeroxPrintSettings.MediaSizeSettings.ISO_A9);
        put(PrintAttributes.MediaSize.ISO_A10, XeroxPrintSettings.MediaSizeSettings.ISO_A10);
        // ISO B series from B0 to B10. ISO_B4 and the JIS_B4 below are separate keys, each with
        // its own setting.
        put(PrintAttributes.MediaSize.ISO_B0,XeroxPrintSettings.MediaSizeSettings.ISO_B0);
        put(PrintAttributes.MediaSize.ISO_B1,XeroxPrintSettings.MediaSizeSettings.ISO_B1);
        put(PrintAttributes.MediaSize.ISO_B2, XeroxPrintSettings.MediaSizeSettings.ISO_B2);
        put(PrintAttributes.MediaSize.ISO_B3, XeroxPrintSettings.MediaSizeSettings.ISO_B3);
        put(PrintAttributes.MediaSize.ISO_B4, XeroxPrintSettings.MediaSizeSettings.ISO_B4);
        put(PrintAttributes.MediaSize.ISO_B5, XeroxPrintSettings.MediaSizeSettings.ISO_B5);
        put(PrintAttributes.MediaSize.ISO_B6, XeroxPrintSettings.MediaSizeSettings.ISO_B6);
        put(PrintAttributes.MediaSize.ISO_B7, XeroxPrintSettings.MediaSizeSettings.ISO_B7);
        put(PrintAttributes.MediaSize.ISO_B8, XeroxPrintSettings.MediaSizeSettings.ISO_B8);
        put(PrintAttributes.MediaSize.ISO_B9, XeroxPrintSettings.MediaSizeSettings.ISO_B9);
        put(PrintAttributes.MediaSize.ISO_B10, XeroxPrintSettings.MediaSizeSettings.ISO_B10);
        // ISO C series from C0 to C10, each keyed to the setting of the same name.
        put(PrintAttributes.MediaSize.ISO_C0, XeroxPrintSettings.MediaSizeSettings.ISO_C0);
        put(PrintAttributes.MediaSize.ISO_C1, XeroxPrintSettings.MediaSizeSettings.ISO_C1);
        put(PrintAttributes.MediaSize.ISO_C2, XeroxPrintSettings.MediaSizeSettings.ISO_C2);
        put(PrintAttributes.MediaSize.ISO_C3, XeroxPrintSettings.MediaSizeSettings.ISO_C3);
        put(PrintAttributes.MediaSize.ISO_C4, XeroxPrintSettings.MediaSizeSettings.ISO_C4);
        put(PrintAttributes.MediaSize.ISO_C5, XeroxPrintSettings.MediaSizeSettings.ISO_C5);
        put(PrintAttributes.MediaSize.ISO_C6, XeroxPrintSettings.MediaSizeSettings.ISO_C6);
        put(PrintAttributes.MediaSize.ISO_C7, XeroxPrintSettings.MediaSizeSettings.ISO_C7);
        put(PrintAttributes.MediaSize.ISO_C8, XeroxPrintSettings.MediaSizeSettings.ISO_C8);
        put(PrintAttributes.MediaSize.ISO_C9, XeroxPrintSettings.MediaSizeSettings.ISO_C9);
        put(PrintAttributes.MediaSize.ISO_C10, XeroxPrintSettings.MediaSizeSettings.ISO_C10);
        // The JIS B series is keyed separately from the ISO B series above, so a lookup returns a
        // JIS setting only for a JIS key.
        put(PrintAttributes.MediaSize.JIS_B0,XeroxPrintSettings.MediaSizeSettings.JIS_B0);
        put(PrintAttributes.MediaSize.JIS_B1,XeroxPrintSettings.MediaSizeSettings.JIS_B1);
        put(PrintAttributes.MediaSize.JIS_B2,XeroxPrintSettings.MediaSizeSettings.JIS_B2);
        put(PrintAttributes.MediaSize.JIS_B3,XeroxPrintSettings.MediaSizeSettings.JIS_B3);
        put(PrintAttributes.MediaSize.JIS_B4,XeroxPrintSettings.MediaSizeSettings.JIS_B4);
        put(PrintAttributes.MediaSize.JIS_B5,XeroxPrintSettings.MediaSizeSettings.JIS_B5);
        put(PrintAttributes.MediaSize.JIS_B6,XeroxPrintSettings.MediaSizeSettings.JIS_B6);
        put(PrintAttributes.MediaSize.JIS_B7,XeroxPrintSettings.MediaSizeSettings.JIS_B7);
        put(PrintAttributes.MediaSize.JIS_B8,XeroxPrintSettings.MediaSizeSettings.JIS_B8);
        put(PrintAttributes.MediaSize.JIS_B9,XeroxPrintSettings.MediaSizeSettings.JIS_B9);
        put(PrintAttributes.MediaSize.JIS_B10,XeroxPrintSettings.MediaSizeSettings.JIS_B10);
        // Japanese sizes end the table. Any MediaSize the framework reports that is not among
        // these keys resolves to null through get; getOrDefault can supply a fallback instead.
        put(PrintAttributes.MediaSize.JPN_CHOU2,XeroxPrintSettings.MediaSizeSettings.JPN_CHOU2);
        put(PrintAttributes.MediaSize.JPN_CHOU3,XeroxPrintSettings.MediaSizeSettings.JPN_CHOU3);
        put(PrintAttributes.MediaSize.JPN_CHOU4,XeroxPrintSettings.MediaSizeSettings.JPN_CHOU4);
        put(PrintAttributes.MediaSize.JPN_HAGAKI,XeroxPrintSettings.MediaSizeSettings.JPN_HAGAKI);
        put(PrintAttributes.MediaSize.JPN_KAHU, XeroxPrintSettings.MediaSizeSettings.JPN_KAHU);
        put(PrintAttributes.MediaSize.JPN_KAKU2,XeroxPrintSettings.MediaSizeSettings.JPN_KAHU2);
        put(PrintAttributes.MediaSize.JPN_OUFUKU,XeroxPrintSettings.MediaSizeSettings.JPN_OUFUKU);
        put(PrintAttributes.MediaSize.JPN_YOU4,XeroxPrintSettings.MediaSizeSettings.JPN_YOU4);
    }
}
