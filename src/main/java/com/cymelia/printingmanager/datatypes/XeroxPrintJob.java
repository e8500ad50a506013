/*
 * Holds everything known about one print job: names, document format, database id, state code with
 * its reasons, creation and completion times, printer info, device tracking data, the document
 * descriptor and the print settings. The copy constructor gives the copy its own reasons list and
 * its own XeroxPrinterInfo, while other object fields stay shared with the source.
 * needsXCPTHeaders looks through the settings' attribute list, and setJobState turns a state code
 * into a state plus one reason string. toString reads printerInfo and printSettings, so both must
 * be set first.
 */
package com.cymelia.printingmanager.datatypes;

import android.os.ParcelFileDescriptor;

import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printingmanager.typecodes.PrinterStateCodes;
import com.cymelia.xcptmanager.XCPTAttrList;
import com.cymelia.xcptmanager.XCPTAttrVal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Object for storing all necessary information about a print job
 */
public class XeroxPrintJob {

    public String JobName;
    public String UserId;
    public String DocumentName;
    public String DocumentFormat;
    public long DatabaseId;
    public XeroxPrintJobInfo JobInfo;
    public int JobState;
    public List<String> JobStateReasons;
    public String JobStateMessage;
    public String JobMessagesFromOperator;
    public Date DateTimeAtCreation;
    public Date DateTimeAtCompleted;
    public XeroxPrinterInfo printerInfo;

    public int deviceJobId;
    public String trackingCode;
    public String trackingIpAddress;

    public ParcelFileDescriptor documentToPrint;
    public XeroxPrintSettings printSettings;

    public XeroxPrintJob() {
        // The list is created here so that setJobState can clear and fill it without a null check.
        JobStateReasons = new ArrayList<String>();
    }

    /**
     * src.JobStateReasons must be non-null because its size is read below; JobInfo, the dates,
     * documentToPrint and printSettings are shared references, so a change made through one job
     * shows in the other.
     */
    public XeroxPrintJob(XeroxPrintJob src) {
        JobName = src.JobName;
        UserId = src.UserId;
        DocumentName = src.DocumentName;
        DocumentFormat = src.DocumentFormat;
        DatabaseId = src.DatabaseId;
        JobInfo = src.JobInfo;
        JobState = src.JobState;
        // A fresh list means a later setJobState on the copy leaves the reasons of src unchanged.
        JobStateReasons = new ArrayList<String>();
        if (src.JobStateReasons.size() >0)
        {
            JobStateReasons.add(src.JobStateReasons.get(0));
        }
        JobStateMessage = src.JobStateMessage;
        JobMessagesFromOperator = src.JobMessagesFromOperator;
        DateTimeAtCreation = src.DateTimeAtCreation;
        DateTimeAtCompleted = src.DateTimeAtCompleted;
        if (src.printerInfo != null)
        {
            // A new XeroxPrinterInfo is built from the one in src, so the copy does not hold the
            // same printerInfo object.
            printerInfo = new XeroxPrinterInfo(src.printerInfo);
        } else {
            printerInfo = src.printerInfo; // Should be null.
        }
        documentToPrint = src.documentToPrint;
        printSettings = src.printSettings;
        trackingCode = src.trackingCode;
    }

    @Override
    public String toString() {
        // printerInfo, printSettings and printSettings.mMediaSize are dereferenced directly, so
        // any of them being null throws a NullPointerException here.
        return "\n Print info for job: " + JobName + " \n"
                + "Printer model " + printerInfo.ModelNumber + " \n"
                + "Printer name " + printerInfo.PrinterName + "\n"
                + "Duplex: " + printSettings.mDuplex + " \n"
                + "Orientation: " + printSettings.mOrientation + " \n"
                + "Paper Type: " + printSettings.mMediaType + "\n"
                + "Media Size: " + printSettings.mMediaSize.toString() + "\n"
                + "Staple: " + printSettings.mStapling + "\n"
                + "Collate: " + printSettings.mCollate + "\n"
                + "Color Mode: " + printSettings.mColorMode + "\n"
                + "Media Color: " + printSettings.mMediaColor + "\n"
                + "Copies: " + printSettings.mCopies + "\n"
                + "Print Quality: " + printSettings.mPrintQuality + "\n";
    }

    // returns true iff XCPT headers are needed
    public final boolean needsXCPTHeaders() {
        // The method returns true at the first SecurePrintPasscode attribute; an empty attribute
        // list returns false, and printSettings must be non-null.
        for (XCPTAttrVal attr: printSettings.getAttrList()) {
            if (attr.whichAttr == XCPTAttrList.SecurePrintPasscode) {
                return true;
            }
        }
        return false;
    }

    // Look for a more direct mapping
    public void setJobState(int jobState)
    {
        // Only PENDING, CANCELED and ABORTED are handled. Any other value leaves JobState and the
        // reasons unchanged.
        switch(jobState)
        {
            case PrinterStateCodes.PENDING:
                JobState = PrinterStateCodes.PENDING;
                // Clearing before adding leaves exactly one reason after each handled state, for
                // example PENDING gives the list ["none"].
                JobStateReasons.clear();
                JobStateReasons.add("none");

                break;
            case PrinterStateCodes.CANCELED:
                JobState = PrinterStateCodes.CANCELED;
                JobStateReasons.clear();
                JobStateReasons.add("job-canceled-by-user");

                break;
            case PrinterStateCodes.ABORTED:
                JobState = PrinterStateCodes.ABORTED;
                JobStateReasons.clear();
                JobStateReasons.add("aborted-by-system");
                break;

        }
    }
}
