/*
 * IPP printer-state enum values for idle, processing and stopped, compared as plain ints.
 */
package com.cymelia.dataTypes.external;

public class IPPPrinterStateCodes {
    public static final int IPP_PRINTER_STATE_IDLE = 3;
    public static final int IPP_PRINTER_STATE_PROCESSING = 4;
    public static final int IPP_PRINTER_STATE_STOPPED = 5;
}
