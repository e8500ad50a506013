package com.cymelia.dataTypes.external;

/**
 * Scan-job counterpart of IPPPrintJobInfo, with the same fields except trackingCode.
 */
public class IPPScanJobInfo {
	public int JobId;
	public IPPJobStatus JobStatus;
	public String JobName;
	public String JobPrinterURI;
	public String JobURI;
	public String JobUUID;
	public String JobOriginatingUserName;
}
