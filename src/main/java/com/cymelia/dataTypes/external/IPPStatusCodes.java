/*
 * Request outcome codes numbered from 1000. Both 1000 and 1010 mean success, so a check against
 * IPP_REQUEST_SUCCESS alone misses a retried success.
 */
package com.cymelia.dataTypes.external;

public class IPPStatusCodes {
	public static final int IPP_REQUEST_SUCCESS = 1000;
	public static final int IPP_REQUEST_FAILED = 1001;
	public static final int IPP_REQUEST_ERROR_SERVER_BUSY = 1002;
	public static final int IPP_REQUEST_ERROR_NOT_POSSIBLE = 1003;
	public static final int IPP_REQUEST_ERROR_NOT_FOUND = 1004;
	public static final int IPP_REQUEST_INVALID_CERTIFICATE = 1005;
	public static final int IPP_REQUEST_SUCCESS_ON_RETRY = 1010;
}
