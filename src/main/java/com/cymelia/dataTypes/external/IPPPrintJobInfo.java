/*
 * Plain holder for a submitted print job's id, status, name, URIs, UUID, owner and trackingCode.
 */
package com.cymelia.dataTypes.external;

public class IPPPrintJobInfo {


	public int JobId;
	public IPPJobStatus JobStatus;
	public String JobName;
	public String JobPrinterURI;
	public String JobURI;
	public String JobUUID;
	public String JobOriginatingUserName;
	public String trackingCode;
}
