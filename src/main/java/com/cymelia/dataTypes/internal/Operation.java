/*
 * IPP operation ids stored as shorts, the type of IPPRequest's Operation field, so a request's
 * operation is chosen by assigning one of these. Every value here is distinct, so each can serve
 * as a case label in a switch, but they are not listed in numeric order. All of them fit in two
 * bytes, which matches the operation-id slot of an IPP request header.
 */
package com.cymelia.dataTypes.internal;

public class Operation {
	/* The following are the IPP Operation ids
     */
    public static final short PrintJob                      = 0x0002;
    public static final short PrintUri                      = 0x0003;
    public static final short ValidateJob                   = 0x0004;
    public static final short CreateJob                     = 0x0005;
    public static final short SendDocument                  = 0x0006;
    public static final short SendUri                       = 0x0007;
    public static final short CancelJob                     = 0x0008;
    public static final short GetJobAttributes              = 0x0009;
    public static final short GetJobs                       = 0x000A;
    public static final short GetPrinterAttributes          = 0x000B;
    public static final short HoldJob                       = 0x000C;
    public static final short ReleaseJob                    = 0x000D;
    public static final short RestartJob                    = 0x000E;
    public static final short PausePrinter                  = 0x0010;
    public static final short ResumePrinter                 = 0x0011;
    public static final short PurgeJobs                     = 0x0012;
    public static final short SetPrinterAttributes          = 0x0013;
    public static final short SetJobAttributes              = 0x0014;
    /**
     * The ids jump here from 0x0014 to 0x0038, and entries further down fill values in between.
     * Looking up a name by value therefore means scanning the whole list rather than stopping at
     * the first larger id.
     */
    public static final short CancelJobs                    = 0x0038;
    public static final short CancelMyJobs                  = 0x0039;
    public static final short CloseJob                      = 0x003B;
    public static final short IdentifyPrinter               = 0x003C;
    public static final short ValidateDocument              = 0x003D;
    /**
     * Lower-case hex digits mean the same as upper-case ones: 0x002d is 45 decimal, so it comes
     * after RestartPrinter's 0x0029 (41) in numeric order even though it is listed before it.
     */
    public static final short CancelCurrentJob              = 0x002d;
    public static final short EnablePrinter                 = 0x0022;
    public static final short DisablePrinter                = 0x0023;
    public static final short HoldNewJobs                   = 0x0025;
    public static final short ReleaseHeldNewJobs            = 0x0026;
    public static final short RestartPrinter                = 0x0029;
    public static final short ShutdownPrinter               = 0x002A;
    public static final short StartupPrinter                = 0x002B;
    public static final short PausePrinterAfterCurrentJob   = 0x0024;
    public static final short ResumeJob                     = 0x002f;
    public static final short PromoteJob                    = 0x0030;
    public static final short SuspendCurrentJob             = 0x002e;
    public static final short ResubmitJob                   = 0x003a;
    public static final short SetDocumentAttributes         = 0x0037;
    public static final short GetDocumentAttributes         = 0x0034;
    public static final short GetDocuments          		= 0x0035;
    public static final short GetNextDocumentImages         = 0x004a;
}
