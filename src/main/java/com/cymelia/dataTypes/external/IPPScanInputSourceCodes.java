/*
 * IPP scanner input-source keywords, for IPPScanSettings.inputSource and
 * DeviceInputSourceSupported.
 */
package com.cymelia.dataTypes.external;

public class IPPScanInputSourceCodes {
	public static final String IPP_SOURCE_PLATEN = "platen";
	public static final String IPP_SOURCE_ADF = "adf";
	public static final String IPP_SOURCE_FILM_READER = "film-reader";
}
