/*
 * IPP status codes sent in a response, where the high byte gives the class: 0x00 for success, 0x04
 * for client errors and 0x05 for server errors. For example, ClientErrorDocumentFormatNotSupported
 * is 0x040A, and 0x040A >> 8 = 4 marks it as a client error. Any code below 0x0100 counts as
 * success, including OK_IgnoredSubAttributes (0x0001) and OK_ConfictingAttributes (0x0002).
 */
package com.cymelia.dataTypes.internal;

/*
*  This is the status code which is send by the server to indicate success or different error
*  scenarios.
*/

public class StatusCodes {
	/**
	 * Every value here is at most 0x0509 (1289), so these shorts widen without loss when compared
	 * with IPPRequest's int ippstatsuCode field.
	 */
	public static final short OK_ConfictingAttributes                   = 0x0002;
    public static final short OK_IgnoredSubAttributes                   = 0x0001;
    public static final short OK                                        = 0x0000;
    public static final short ClientErrorBadRequest                     = 0x0400;
    public static final short ClientErrorForbidden                      = 0x0401;
    public static final short ClientErrorNotAuthenticated               = 0x0402;
    public static final short ClientErrorNotAuthorized                  = 0x0403;
    public static final short ClientErrorNotPosssible                   = 0x0404;
    public static final short ClientErrorTimeout                        = 0x0405;
    public static final short ClientErrorNotFound                       = 0x0406;
    public static final short ClientErrorGone                           = 0x0407;
    public static final short ClientErrorReqEntityTooLarge              = 0x0408;
    public static final short ClientErrorDocumentFormatNotSupported     = 0x040A;
    public static final short ClientErrorAttrValuesNotSupported         = 0x040B;
    public static final short ServerErrorInternalError                  = 0x0500;
    public static final short ServerErrorOperationNotSupported          = 0x0501;
    public static final short ServerErrorServiceUnavailable             = 0x0502;
    public static final short ServerErrorVersionNotSupported            = 0x0503;
    public static final short ServerErrorDeviceError                    = 0x0504;
    public static final short ServerErrorTemporaryError                 = 0x0505;
    public static final short ServerErrorNotAcceptingJobs               = 0x0506;
    public static final short ServerErrorBusy                           = 0x0507;
    public static final short ServerErrorJobCanceled                    = 0x0508;
    public static final short ServerErrorMultipleDocumentJobsNotSupported = 0x0509;
}
