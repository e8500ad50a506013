/*
 * Scan request options; inputSource takes an IPPScanInputSourceCodes string, and
 * outputDocumentFormatAccepted lists acceptable formats.
 */
package com.cymelia.dataTypes.external;

import java.util.List;

public class IPPScanSettings {
	public String inputSource;
	public String inputSides;
	public String inputColorMode;
	public IPPResolution inputResolution;
	public String requestingUserName;
	public String jobName;
	public List<String> outputDocumentFormatAccepted;
	
}
