/*
 * String keywords giving the reasons behind a job's current state, in the lowercase hyphenated
 * form printers report them. They are compared as text, so use String.equals, and case matters.
 * Because these are static final String constants, their values are copied into every class that
 * references them, so changing one means recompiling those classes.
 */
package com.cymelia.printingmanager.typecodes;

public class PrinterStateReasonsCodes
{
    /**
     * Marks that no reason applies; it is a real keyword, not null or an empty string.
     */
    public static final String NONE = "none";
    public static final String PRINTER_SUSPENDING = "job-suspending";
    public static final String PRINTER_SUSPENDED = "job-suspended";
    public static final String PRINTER_STOPPED = "printer-stopped";
    public static final String PRINTER_STOPPED_PARTLY = "printer-stopped-partly";
    public static final String PROCESSNIG_TO_STOP_POINT = "processing-to-stop-point";
    /**
     * From here to the end, the constants are ordered alphabetically by their string values, so a
     * new keyword goes where its value sorts.
     */
    public static final String ABORTED_BY_SYSTEM = "aborted-by-system";
    public static final String COMPRESSION_ERROR = "compression-error";
    public static final String CONTEXT_BASED_RESTRICTIONS_VIOLATED = "context-based-restrictions-violated";
    public static final String DIGITAL_SIGNATURE_DID_NOT_VERIFY = "digital-signature-did-not-verify";
    public static final String DIGITAL_SIGNATURE_TYPE_NOT_SUPPORTED = "digital-signature-type-not-supported";
    public static final String DOCUMENT_ACCESS_ERROR = "document-access-error";
    public static final String DOCUMENT_FORMAT_ERROR = "document-format-error";
    /**
     * Three cancellation keywords that differ only in what canceled the job: the device, an
     * operator or the user.
     */
    public static final String JOB_CANCELED_AT_DEVICE = "job-canceled-at-device";
    public static final String JOB_CANCELED_BY_OPERATOR = "job-canceled-by-operator";
    public static final String JOB_CANCELED_BY_USER = "job-canceled-by-user";
    /**
     * Final outcome keywords for a finished job: success, errors or warnings.
     */
    public static final String JOB_COMPLETED_SUCCESSFULLY = "job-completed-successfully";
    public static final String JOB_COMPLETED_WITH_ERRORS = "job-completed-with-errors";
    public static final String JOB_COMPLETED_WITH_WARNINGS = "job-completed-with-warnings";
    public static final String JOB_DATA_INSUFFICIENT = "job-data-insufficient";
    /**
     * This keyword, JOB_PASSWORD_WAIT and PROOF_PRINT_WAIT each name something the job is waiting
     * on.
     */
    public static final String JOB_DIGITAL_SIGNATURE_WAIT = "job-digital-signature-wait";
    /**
     * JOB_HELD_ON_CREATE and JOB_HOLD_UNTIL_SPECIFIED use "held" and "hold" respectively, so match
     * the exact strings.
     */
    public static final String JOB_HELD_ON_CREATE = "job-held-on-create";
    public static final String JOB_HOLD_UNTIL_SPECIFIED = "job-hold-until-specified";
    public static final String JOB_INCOMING = "job-incoming";
    public static final String JOB_INTERPRETING = "job-interpreting";
    public static final String JOB_OUTGOING = "job-outgoing";
    public static final String JOB_PASSWORD_WAIT = "job-password-wait";
    public static final String JOB_PRINTING = "job-printing";
    /**
     * This value is a prefix of JOB_QUEUED_FOR_MARKER, so prefix or contains matching would treat
     * the two as one; compare whole strings.
     */
    public static final String JOB_QUEUED = "job-queued";
    public static final String JOB_QUEUED_FOR_MARKER = "job-queued-for-marker";
    public static final String JOB_RESTARTABLE = "job-restartable";
    public static final String JOB_RESUMING = "job-resuming";
    public static final String JOB_SAVE_ERROR = "job-save-error";
    public static final String JOB_SAVING = "job-saving";
    public static final String JOB_SCHEDULING = "job-scheduling";
    public static final String JOB_SPOOLING = "job-spooling";
    public static final String JOB_STREAMING = "job-streaming";
    /**
     * Suspension keywords split by source: operator, system or user.
     */
    public static final String JOB_SUSPENDED_BY_OPERATOR = "job-suspended-by-operator";
    public static final String JOB_SUSPENDED_BY_SYSTEM = "job-suspended-by-system";
    public static final String JOB_SUSPENDED_BY_USER = "job-suspended-by-user";
    public static final String JOB_TRANSFORMING = "job-transforming";
    public static final String MANUAL_CHECK_REQUESTED = "manual-check-requested";
    public static final String PROOF_PRINT_WAIT = "proof-print-wait";
    public static final String QUEUED_IN_DEVICE = "queued-in-device";
    public static final String RESOURCES_ARE_NOT_READY = "resources-are-not-ready";
    public static final String RESOURCES_ARE_NOT_SUPPORTED = "resources-are-not-supported";
    /**
     * Both save-password keywords lack the job- prefix used by JOB_SAVE_ERROR and JOB_SAVING, so
     * grouping by prefix misses them.
     */
    public static final String SAVE_PASSWORD_MISMATCH = "save-password-mismatch";
    public static final String SAVE_PASSWROD_NOT_SUPPLIED = "save-password-not-supplied";
    public static final String SERVICE_OFF_LINE = "service-off-line";
    public static final String SUBMISSION_INTERRUPTED = "submission-interrupted";
    /**
     * COMPRESSION_ERROR and this are separate keywords, so a check for compression trouble must
     * test both.
     */
    public static final String UNSUPPORTED_COMPRESSION = "unsupported-compression";
    public static final String UNSUPPORTED_DOCUMENT_FORMAT = "unsupported-document-format";
    public static final String WARNINGS_DETECTED = "warnings-detected";
}
