/*
 * Turns a parsed IPP response, held in an IPPRequest, into result objects and delivers them
 * through IPPClient.IPPClientCallbacks on whichever activity IPPService currently holds for
 * printing, scanning or discovery. processResponse dispatches on the request's Operation and
 * status code. Job operations build job info from AdditionalAttributes, get-printer-attributes
 * fills printer or scanner information, next-document-images writes the returned stream to a file,
 * and cancel maps status codes to callback results. Every builder shares FindItem, which scans the
 * flat attribute list by key, and nested collections are read from subItems. A failed secure-port
 * query without sslOnly goes through retry, which rewrites the request for the plain port and
 * sends it again.
 */
package com.cymelia.coreIPP;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPDestinationURIReady;
import com.cymelia.dataTypes.external.IPPDeviceStatusInfo;
import com.cymelia.dataTypes.external.IPPJobStatus;
import com.cymelia.dataTypes.external.IPPMedia;
import com.cymelia.dataTypes.external.IPPMediaColSupported;
import com.cymelia.dataTypes.external.IPPMediaSize;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPPrinterInformation;
import com.cymelia.dataTypes.external.IPPResolution;
import com.cymelia.dataTypes.external.IPPScanJobInfo;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.dataTypes.external.IPPScannerInformation;
import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.Operation;
import com.cymelia.dataTypes.internal.ResponseAttribute;
import com.cymelia.dataTypes.internal.StatusCodes;
import com.cymelia.http.HttpManager;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.IPPService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the log tag, and each call builds fresh result objects, so one instance
 * can handle any number of responses.
 */
public class IPPResponseProcessor {
	
	
	//constant for debug log statements
	private static final String TAG = "IPPRequestProcessor";	
	
	
	/**
	 * parsedReq must already carry its Operation and status code, and on success its
	 * AdditionalAttributes. inStream is read only for GetNextDocumentImages, deviceType selects
	 * printer or scanner handling, and sslOnly decides whether a secure-port failure is retried.
	 * An Operation that matches no branch produces no callback.
	 */
	public void processResponse(IPPRequest parsedReq, InputStream inStream,
			IPPService.Device deviceType, Boolean sslOnly) {
		
		
		Log.d("IPPResponseProcerssor", "processing response");
		
		// Job info is built before the status check, so the success and failure callbacks receive
		// the same object, including the tracking code copied from the request settings.
		if (parsedReq.Operation == Operation.PrintJob) {
			
			IPPPrintJobInfo jobInfo = this.GetPrintJobInfo(parsedReq);
			
			// Success needs an accepted status code and a non-null attribute list;
			// OK_IgnoredSubAttributes counts as success here as well.
			if ((parsedReq.httpStatusCode == StatusCodes.OK
					|| parsedReq.httpStatusCode == StatusCodes.OK_IgnoredSubAttributes)
					&& parsedReq.AdditionalAttributes != null) {
				if (IPPService.GetPrintingAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetPrintingAppActivity())
							.PrintJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_SUCCESS);
			} else {
				if (IPPService.GetPrintingAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetPrintingAppActivity())
							.PrintJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_FAILED);
			}
		} else if (parsedReq.Operation == Operation.CreateJob) {
			
			IPPScanJobInfo jobInfo = this.GetScanJobInfo(parsedReq);
			
			// Unlike the print branch, scan job creation accepts only plain OK, so
			// OK_IgnoredSubAttributes is reported to the scanning activity as a failure.
			if (parsedReq.httpStatusCode == StatusCodes.OK
					&& parsedReq.AdditionalAttributes != null) {
				if (IPPService.GetScanningAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetScanningAppActivity())
							.ScanJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_SUCCESS);
			} else {
				if (IPPService.GetScanningAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetScanningAppActivity())
							.ScanJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_FAILED);
			}
		} else if (parsedReq.Operation == Operation.GetNextDocumentImages) {
			// Stays null unless the image file is written, and a null location is what turns the
			// callback below into IPP_REQUEST_FAILED.
			String scanImageLoc = null;
			if (parsedReq.httpStatusCode == StatusCodes.OK) {
				// With OK but no stream, scanImageLoc stays null and the scanning activity
				// receives a null path with IPP_REQUEST_FAILED.
				if (inStream != null)
					scanImageLoc = WriteScanDocData(inStream, parsedReq);
				if (IPPService.GetScanningAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetScanningAppActivity())
							.ScanImagesCallback(scanImageLoc, scanImageLoc != null ? IPPStatusCodes.IPP_REQUEST_SUCCESS : IPPStatusCodes.IPP_REQUEST_FAILED);
			} else {
				if (IPPService.GetScanningAppActivity() != null)
					((IPPClient.IPPClientCallbacks) IPPService.GetScanningAppActivity())
							.ScanImagesCallback(null, IPPStatusCodes.IPP_REQUEST_FAILED);
			}
		} else if (parsedReq.Operation == Operation.GetPrinterAttributes) {
			// A busy server gets no callback at all from this branch, so the caller is told
			// neither success nor failure for this query.
			if (parsedReq.httpStatusCode == StatusCodes.ServerErrorBusy) {
				return;
			}
			if ((parsedReq.httpStatusCode == StatusCodes.OK || parsedReq.httpStatusCode == StatusCodes.OK_IgnoredSubAttributes)
					&& parsedReq.AdditionalAttributes != null) {
				switch (deviceType) {
				case PRINTER:
					// If sslOnly is off and the URI already contains IPP_PORT_STRING, which is the
					// port retry switches to, success is reported as IPP_REQUEST_SUCCESS_ON_RETRY
					// instead of plain success.
					if (!sslOnly
							&& parsedReq.PrinterUri.contains(IPPService.IPP_PORT_STRING)) {
						parsedReq.ippstatsuCode = IPPStatusCodes.IPP_REQUEST_SUCCESS_ON_RETRY;
					} else {
						parsedReq.ippstatsuCode = IPPStatusCodes.IPP_REQUEST_SUCCESS;
					}
					// The status code is stored on parsedReq before parsing because
					// getPrinterAttributes reads it back for its discovery callback.
					getPrinterAttributes(parsedReq, deviceType);
					break;
				case SCANNER:
					// Scanner results go to the scanning activity, while printer results go to the
					// discovery activity.
					getScannerAttributes(parsedReq, deviceType);
					break;
				default:
					break;
				}
			} else {
				// a failed request over SSL is retried once without SSL
				if (!sslOnly && parsedReq.PrinterUri.contains(IPPService.IPPS_PORT_STRING)) {
					// retry reports its own failures to the discovery activity, both when the
					// request has no uri parameter and when the resend throws.
					retry(parsedReq);
				} else if (IPPService.GetDiscoveryAppActivity() != null) {
					((IPPClient.IPPClientCallbacks) IPPService
							.GetDiscoveryAppActivity()).DeviceInfoCallback(
							null, deviceType, parsedReq.HostName, IPPStatusCodes.IPP_REQUEST_FAILED);
				}
			}
		} else if (parsedReq.Operation == Operation.CancelJob) {
			// Cancel Job request has been made
			int jobId = parsedReq.ippCancelRequest.JobId;

			// The activity checked depends on deviceType, and any type other than SCANNER checks
			// the printing activity; such a type then reaches the default case and gets no
			// callback.
			if ((deviceType == IPPService.Device.SCANNER ? IPPService.GetScanningAppActivity() : IPPService.GetPrintingAppActivity()) != null) {
				switch (deviceType) {
				// Both device types map codes alike: OK to success, ClientErrorNotPosssible and
				// ClientErrorNotFound to their own error codes, and anything else to
				// IPP_REQUEST_FAILED. The job id always comes from the cancel request, not from
				// the response.
				case PRINTER:
					if (parsedReq.httpStatusCode == StatusCodes.OK) {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetPrintingAppActivity()).CancelPrintJobCallback(
								IPPStatusCodes.IPP_REQUEST_SUCCESS, jobId);
					} else if (parsedReq.httpStatusCode == StatusCodes.ClientErrorNotPosssible) {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetPrintingAppActivity()).CancelPrintJobCallback(
								IPPStatusCodes.IPP_REQUEST_ERROR_NOT_POSSIBLE, jobId);
					} else if (parsedReq.httpStatusCode == StatusCodes.ClientErrorNotFound) {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetPrintingAppActivity()).CancelPrintJobCallback(
								IPPStatusCodes.IPP_REQUEST_ERROR_NOT_FOUND, jobId);
					} else {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetPrintingAppActivity()).CancelPrintJobCallback(
								IPPStatusCodes.IPP_REQUEST_FAILED, jobId);
					}
					break;
				case SCANNER:
					if (parsedReq.httpStatusCode == StatusCodes.OK) {

						((IPPClient.IPPClientCallbacks) IPPService
								.GetScanningAppActivity()).CancelScanJobCallback(
								IPPStatusCodes.IPP_REQUEST_SUCCESS, jobId);
					} else if (parsedReq.httpStatusCode == StatusCodes.ClientErrorNotPosssible) {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetScanningAppActivity()).CancelScanJobCallback(
								IPPStatusCodes.IPP_REQUEST_ERROR_NOT_POSSIBLE, jobId);
					} else if (parsedReq.httpStatusCode == StatusCodes.ClientErrorNotFound) {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetScanningAppActivity()).CancelScanJobCallback(
								IPPStatusCodes.IPP_REQUEST_ERROR_NOT_FOUND, jobId);
					} else {
						((IPPClient.IPPClientCallbacks) IPPService
								.GetScanningAppActivity()).CancelScanJobCallback(
								IPPStatusCodes.IPP_REQUEST_FAILED, jobId);
					}
					break;
				default:
					break;
				}
			}
			
		} else if (parsedReq.Operation == Operation.GetJobAttributes) {
			// Built before the status check; on failure JobId is then replaced by the id the query
			// was made for.
			IPPPrintJobInfo jobInfo = this.GetPrintJobInfo(parsedReq);

			// Since && binds tighter than ||, the two status tests group first and the
			// null-attribute test is or-ed with them, and the whole result is then gated on a
			// printing activity being present.
			if ((parsedReq.httpStatusCode != StatusCodes.OK
					&& parsedReq.httpStatusCode != StatusCodes.OK_IgnoredSubAttributes
					|| parsedReq.AdditionalAttributes == null)
					&& IPPService.GetPrintingAppActivity() != null) {
				jobInfo.JobId = parsedReq.ippGetJobInfoSettings.JobId;
				// only a known job is reported as failed
				if (jobInfo.JobId > 0) {
					Log.e(TAG, String.format("get-job-attributes for job: %s came back with %s status code", jobInfo.JobId, parsedReq.httpStatusCode));
					((IPPClient.IPPClientCallbacks) IPPService.GetPrintingAppActivity())
							.PrintJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_FAILED);
					// Returning here keeps the success callback below from also firing for the
					// same query.
					return;
				}
			}
			// Reached on success, and also on a failure whose queried job id is zero or negative,
			// which is then reported as IPP_REQUEST_SUCCESS.
			if (IPPService.GetPrintingAppActivity() != null)
				((IPPClient.IPPClientCallbacks) IPPService.GetPrintingAppActivity())
						.PrintJobInfoCallback(jobInfo, IPPStatusCodes.IPP_REQUEST_SUCCESS);
		}
	}

	
	/**
	 * Copies the job attributes of a create-job response into an IPPScanJobInfo; an attribute
	 * missing from the list leaves its field at the default. job-id goes through Integer.parseInt,
	 * so a non-numeric value throws NumberFormatException out through processResponse.
	 */
	private IPPScanJobInfo GetScanJobInfo(IPPRequest parsedReq) {
		IPPScanJobInfo jobInfo = new IPPScanJobInfo();
		ResponseAttribute attrVal = null;

		// read job attributes from server response
		attrVal = FindItem("job-uri", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobURI = attrVal.value;

		attrVal = FindItem("job-id", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobId = Integer.parseInt(attrVal.value);

		attrVal = FindItem("job-name", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobName = attrVal.value;

		attrVal = FindItem("job-originating-user-name",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobOriginatingUserName = attrVal.value;

		attrVal = FindItem("job-printer-uri", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobPrinterURI = attrVal.value;

		attrVal = FindItem("job-uuid", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobUUID = attrVal.value;

		// Job state, reasons and message are read from the same flat attribute list by
		// GetJobStatusInfo.
		jobInfo.JobStatus = this.GetJobStatusInfo(parsedReq.AdditionalAttributes);

		return jobInfo;
	}

	
	/**
	 * Uses the same attribute mapping as GetScanJobInfo but into an IPPPrintJobInfo, and adds the
	 * caller's tracking code.
	 */
	private IPPPrintJobInfo GetPrintJobInfo(IPPRequest parsedReq) {
		IPPPrintJobInfo jobInfo = new IPPPrintJobInfo();
		ResponseAttribute attrVal = null;

		// Print settings take precedence when both are set. The tracking code comes from the
		// request rather than the response, so it is present whatever the printer returns.
		if (parsedReq.ippPrintSettings != null) {
			jobInfo.trackingCode = parsedReq.ippPrintSettings.trackingCode;
		} else if (parsedReq.ippGetJobInfoSettings != null) {
			jobInfo.trackingCode = parsedReq.ippGetJobInfoSettings.trackingCode;
		}

		// read job attributes from server response
		attrVal = FindItem("job-uri", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobURI = attrVal.value;

		attrVal = FindItem("job-id", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobId = Integer.parseInt(attrVal.value);

		attrVal = FindItem("job-name", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobName = attrVal.value;

		attrVal = FindItem("job-originating-user-name",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobOriginatingUserName = attrVal.value;

		attrVal = FindItem("job-printer-uri", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobPrinterURI = attrVal.value;

		attrVal = FindItem("job-uuid", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			jobInfo.JobUUID = attrVal.value;

		jobInfo.JobStatus = this.GetJobStatusInfo(parsedReq.AdditionalAttributes);

		return jobInfo;
	}

	
	/**
	 * Builds IPPScannerInformation from a successful scanner query. Common device fields come
	 * first, then scanner input and destination attributes, and the result is reported to the
	 * scanning activity with IPP_REQUEST_SUCCESS.
	 */
	private void getScannerAttributes(IPPRequest parsedReq, IPPService.Device deviceType) {
		IPPScannerInformation info = new IPPScannerInformation();
		// The host address is taken from the request, not from the response.
		info.HostAddr = parsedReq.HostName;
		ResponseAttribute attrVal = null;

		this.commonAttributes(info, parsedReq);

		attrVal = FindItem("input-attributes-default",
				parsedReq.AdditionalAttributes);
		// This attribute holds one collection or a set of them, so GetInputAttrDefaults reads the
		// subItems of each one as one group of scan settings.
		if (attrVal != null)
			info.DeviceInputAttributesDefaults = this
					.GetInputAttrDefaults(attrVal);

		attrVal = FindItem("input-attributes-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceInputAttributesSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("input-color-mode-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceInputColorModeSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("input-resolution-supported",
				parsedReq.AdditionalAttributes);
		// Each entry is an XxY string; for example 300x600 becomes xRes 300 and yRes 600 through
		// GetResolution.
		if (attrVal != null)
			info.DeviceInputResolutionSupported = this.GetResolution(attrVal);

		attrVal = FindItem("input-sides-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceInputSidesSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("input-source-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceInputSourceSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("ipp-features-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceIPPFeaturesSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("destination-uri-schemes-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceDestinationURISchemesSupported = this
					.Get1SetOfStrings(attrVal);

		attrVal = FindItem("document-format-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOutputDocumentFormatSupported = this
					.Get1SetOfStrings(attrVal);

		attrVal = FindItem("document-format-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOutputDocumentFormatDefault = attrVal.value;

		attrVal = FindItem("multiple-destination-uris-supported",
				parsedReq.AdditionalAttributes);
		// Boolean.parseBoolean gives true only for the text true in any letter case; every other
		// value, including a number, gives false.
		if (attrVal != null)
			info.DeviceMultipleDestinationURISSupported = Boolean
					.parseBoolean(attrVal.value);

		attrVal = FindItem("destination-uri-ready",
				parsedReq.AdditionalAttributes);
		// Each ready destination is a collection, and GetDestinationURIReady turns every one into
		// an IPPDestinationURIReady.
		if (attrVal != null)
			info.DeviceDestinationURIReady = this
					.GetDestinationURIReady(attrVal);
		if (IPPService.GetScanningAppActivity() != null)
			((IPPClient.IPPClientCallbacks) IPPService.GetScanningAppActivity())
					.DeviceInfoCallback(info, deviceType, parsedReq.HostName, IPPStatusCodes.IPP_REQUEST_SUCCESS);
	}

	/**
	 * Builds IPPPrinterInformation from a successful printer query and hands it to the discovery
	 * activity. Attributes are looked up one at a time, so an absent attribute leaves its field
	 * untouched, while a numeric attribute that is present but not numeric throws from its parse.
	 */
	private void getPrinterAttributes(IPPRequest parsedReq, IPPService.Device deviceType) {
		IPPPrinterInformation info = new IPPPrinterInformation();
		info.HostAddr = parsedReq.HostName;
		ResponseAttribute attrVal = null;
		this.commonAttributes(info, parsedReq);

		attrVal = FindItem("copies-supported", parsedReq.AdditionalAttributes); // =1,NNN
		if (attrVal != null) {
			// The value is a range written as lower,upper. For 1,99 the split gives two parts and
			// the maximum number of copies becomes 99; any other number of parts leaves the field
			// unset.
			String[] copyRange = attrVal.value.split(",");
			if (copyRange.length == 2) {
				info.DeviceMaxCopiesSupported = Integer.parseInt(copyRange[1]);
			}
		}

		attrVal = FindItem("document-format-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOutputDocumentFormatSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("document-format-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOutputDocumentFormatDefault = attrVal.value;

		attrVal = FindItem("multiple-document-jobs-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMultipleDocumentJobsSupported = Boolean
					.parseBoolean(attrVal.value);

		attrVal = FindItem("sheet-collate-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceSheetCollationSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("sheet-collate-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceSheetCollationDefault = attrVal.value;

		attrVal = FindItem("orientation-requested-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOrientationRequestedSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("orientation-requested-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceOrientationRequestedDefault = attrVal.value;

		attrVal = FindItem("print-scaling-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrintScalingSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("print-quality-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrintQualityDefault = Integer.parseInt(attrVal.value);

		attrVal = FindItem("print-quality-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrintQualitySupported = Get1SetOfInteger(attrVal);

		attrVal = FindItem("printer-resolution-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null) {
			// The list is created before parsing, so even a single value yields a one-element
			// list. Every entry must be in XxY form; 600x1200 becomes an IPPResolution with 600
			// and 1200.
			info.DevicePrinterResolutionSupported = new ArrayList<IPPResolution>();

			ArrayList<String> resList = this.Get1SetOfStrings(attrVal);
			for (String resString : resList) {
				String[] resStrArr = resString.split("x");

				int xRes = Integer.parseInt(resStrArr[0]);
				int yRes = Integer.parseInt(resStrArr[1]);
				IPPResolution res = new IPPResolution(xRes, yRes);
				info.DevicePrinterResolutionSupported.add(res);
			}
		}

		attrVal = FindItem("sides-default", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceSidesDefault = attrVal.value;

		attrVal = FindItem("sides-supported", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceSidesSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("media-col-ready", parsedReq.AdditionalAttributes);
		// media-col-ready may be one collection or a set of them, and getMediaCollectionReady
		// returns one IPPMedia per collection.
		if (attrVal != null)
			info.DeviceMediaColReady = this.getMediaCollectionReady(attrVal);

		attrVal = FindItem("media-col-default", parsedReq.AdditionalAttributes);
		// The default media is a single collection, so its subItems are read directly as one
		// IPPMedia.
		if (attrVal != null)
			info.DeviceMediaColDefault = this
					.getMediaColReady(attrVal.subItems);

		attrVal = FindItem("media-col-supported",
				parsedReq.AdditionalAttributes);
		// Only the member names listed by media-col-supported are recorded, not any media values.
		if (attrVal != null)
			info.DeviceMediaColSupported = this.getMediaColSupported(attrVal.subItems);

		attrVal = FindItem("media-default", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaDefault = attrVal.value;

		attrVal = FindItem("media-ready", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaReady = Get1SetOfStrings(attrVal);

		attrVal = FindItem("media-source-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceMediaSourceSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("media-color-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceMediaColorSupported = this.Get1SetOfStrings(attrVal);

		attrVal = FindItem("pages-per-minute", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePagesPerMinute = Integer.parseInt(attrVal.value);

		attrVal = FindItem("pages-per-minute-color",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePagesPerMinuteColor = Integer.parseInt(attrVal.value);

		attrVal = FindItem("pdl-override-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePdlOverrideSupported = attrVal.value;

		attrVal = FindItem("print-content-optimize-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrintContentOptimizeSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("print-content-optimize-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrintContentOptimizeDefault = attrVal.value;

		attrVal = FindItem("printer-more-info-manufacturer",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrinterMoreInfoManufacturer = attrVal.value;

		attrVal = FindItem("printer-supplies-info",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrinterSuppliesInfo = attrVal.value;

		attrVal = FindItem("printer-kind", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrinterKind = Get1SetOfStrings(attrVal);

		attrVal = FindItem("multiple-operation-time-out",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMultipleOperationTimeOut = Integer
					.parseInt(attrVal.value);

		attrVal = FindItem("identify-actions-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceIdentifyActionsSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("jpeg-k-octets-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceJpegKoctetsSupported = attrVal.value;

		attrVal = FindItem("jpeg-x-dimension-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceJpegXdimensionSupported = attrVal.value;
		
		attrVal = FindItem("jpeg-y-dimension-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceJpegYdimensionSupported = attrVal.value;

		
		attrVal = FindItem("output-bin-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceOutputBinSupported = attrVal.value;

		attrVal = FindItem("output-bin-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceOutputBinDefault = attrVal.value;

		attrVal = FindItem("print-color-mode-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrintColorModeSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("print-color-mode-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrintColorModeDefault = attrVal.value;

		attrVal = FindItem("media-type-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceMediaTypeSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("media-size-supported",
				parsedReq.AdditionalAttributes);
		// Sizes here can be ranges, which getMediaSizeSupported keeps as a value plus an upper
		// bound.
		if (attrVal != null)
			info.DeviceMediaSizeSupported = this.getMediaSizeSupported(attrVal);

		attrVal = FindItem("media-supported", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceMediaSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("media-bottom-margin-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaBottomMarginSupported = Integer
					.parseInt(attrVal.value);

		attrVal = FindItem("media-top-margin-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaTopMarginSupported = Integer
					.parseInt(attrVal.value);

		attrVal = FindItem("media-left-margin-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaLeftMarginSupported = Integer
					.parseInt(attrVal.value);

		attrVal = FindItem("media-right-margin-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceMediaRightMarginSupported = Integer
					.parseInt(attrVal.value);

		attrVal = FindItem("pdf-k-octets-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePdfKoctetsSupported = attrVal.value;

		attrVal = FindItem("pdf-versions-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePdfVersionsSupported = attrVal.value;

		attrVal = FindItem("printer-dns-sd-name",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DevicePrinterDnsSdName = attrVal.value;
		
		attrVal = FindItem("printer-supply-info-uri", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrinterSupplyInfoUri = attrVal.value;

		attrVal = FindItem("printer-resolution-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null) {
			// The default resolution is a single XxY value; 600x600 gives 600 for both x and y.
			String[] resDefaultStrArr = attrVal.value.split("x");

			int resDefaultXRes = Integer.parseInt(resDefaultStrArr[0]);
			int resDefaultYRes = Integer.parseInt(resDefaultStrArr[1]);

			info.DevicePrinterResolutionDefault = new IPPResolution(
					resDefaultXRes, resDefaultYRes);
		}
		
		attrVal = FindItem("printer-supplies-info",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDevicePrinterSuppliesInfo = attrVal.value;

		attrVal = FindItem("urf-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceUrfSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("output-mode-default",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.mDeviceOutputModeDefault = attrVal.value;

		attrVal = FindItem("finishings-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			info.DeviceFinishingsSupported = this
					.Get1SetOfInteger(attrVal);
		// With no discovery activity registered, the parsed printer information is not reported
		// anywhere.
		if (IPPService.GetDiscoveryAppActivity() != null) {
			// processResponse sets this code before the call; zero means none was assigned, and
			// the result is then reported as plain success.
			if (parsedReq.ippstatsuCode == 0) {
				parsedReq.ippstatsuCode = IPPStatusCodes.IPP_REQUEST_SUCCESS;
			}
			Log.d("IPPResponseProcessor", "sending data back step 1");
			((IPPClient.IPPClientCallbacks) IPPService.GetDiscoveryAppActivity())
					.DeviceInfoCallback(info, deviceType, info.HostAddr,
							parsedReq.ippstatsuCode);
		}
	}

	/**
	 * Fills the fields that printers and scanners share in IPPBaseAttributes. Both attribute
	 * builders call it before reading their own attributes, so the shared fields are always filled
	 * the same way.
	 */
	private void commonAttributes(IPPBaseAttributes deviceInfo,
			IPPRequest parsedReq) {
		ResponseAttribute attrVal = null;

		attrVal = FindItem("printer-name", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceName = attrVal.value;

		// getPrinterAttributes later reads this same key again into its own DevicePrinterDnsSdName
		// field.
		attrVal = FindItem("printer-dns-sd-name", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DNSSDDeviceName = attrVal.value;

		attrVal = FindItem("printer-info", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceInfo = attrVal.value;

		attrVal = FindItem("printer-make-and-model",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceMakeAndModel = attrVal.value;

		attrVal = FindItem("printer-location", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceLocation = attrVal.value;

		attrVal = FindItem("printer-device-id", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceId = attrVal.value;

		attrVal = FindItem("printer-uuid", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceUUID = attrVal.value;

		attrVal = FindItem("printer-geo-location",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceGeoLocation = attrVal.value;

		attrVal = FindItem("printer-icons", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceIcons = Get1SetOfStrings(attrVal);

		attrVal = FindItem("charset-configured",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceCharacterSetConfigured = attrVal.value;

		attrVal = FindItem("charset-supported", parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceCharacterSetSupported = Get1SetOfStrings(attrVal);

		attrVal = FindItem("natural-language-configured",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceNaturalLangConfigured = attrVal.value;

		attrVal = FindItem("generated-natural-language-supported",
				parsedReq.AdditionalAttributes);
		if (attrVal != null)
			deviceInfo.DeviceNaturalLangSupported = Get1SetOfStrings(attrVal);

		// The printer state, reasons, message, queue count and accepting-jobs flag are gathered
		// into one status object.
		deviceInfo.DeviceStatus = this.GetDeviceStatusInfo(parsedReq.AdditionalAttributes);
	}
	
	/**
	 * For a set, the subItems of each member form one media collection. A single value uses its
	 * own subItems, and a single value with null subItems gives an empty list.
	 */
	private ArrayList<IPPMedia> getMediaCollectionReady(ResponseAttribute readyAttributes) {
		ArrayList<IPPMedia> medias = new ArrayList<IPPMedia>();
		if (readyAttributes.is1SetOf) {
			for (ResponseAttribute attribute : readyAttributes.subItems) {
				IPPMedia media = getMediaColReady(attribute.subItems);
				medias.add(media);
			}
		} else {
			if (readyAttributes.subItems != null) {
				IPPMedia media = getMediaColReady(readyAttributes.subItems);
				medias.add(media);
			}
		}
		return medias;
	}
	
	/**
	 * Returns one IPPMediaSize per set member and an empty list when the attribute is not a set. A
	 * member that is not a collection still adds an IPPMediaSize with default fields, so the list
	 * length always equals the set size.
	 */
	private ArrayList<IPPMediaSize> getMediaSizeSupported(ResponseAttribute mediaColReady) {
		ArrayList<IPPMediaSize> dimenstionArray = new ArrayList<IPPMediaSize>();
		if (mediaColReady.is1SetOf) {
			for (ResponseAttribute attribute : mediaColReady.subItems) {
				IPPMediaSize dimension = new IPPMediaSize();
				
				if (attribute.isCollection) {
					ResponseAttribute xDirection = this.FindItem("x-dimension",
							attribute.subItems);
					if (xDirection != null) {
						// A range arrives as lower,upper text, so 10000,20000 sets xDimension to
						// 10000 and xDimensionRange to 20000, while a plain integer fills only
						// xDimension.
						if (xDirection.isRangeOfInt) {
							String[] xDirectionArray = xDirection.value
									.split(",");
							dimension.xDimension = Integer
									.parseInt(xDirectionArray[0]);
							dimension.xDimensionRange = Integer
									.parseInt(xDirectionArray[1]);
						} else {
							dimension.xDimension = (Integer.parseInt(xDirection.value));
						}
						
					}

					// y-dimension follows the same range-or-integer rule, independently of whether
					// x-dimension was present.
					ResponseAttribute yDirection = this.FindItem("y-dimension",
							attribute.subItems);
					if (yDirection != null) {
						if (yDirection.isRangeOfInt) {
							String[] yDirectionArray = yDirection.value
									.split(",");
							dimension.yDimension = Integer
									.parseInt(yDirectionArray[0]);
							dimension.yDimensionRange = Integer
									.parseInt(yDirectionArray[1]);
						} else {
							dimension.yDimension = (Integer.parseInt(yDirection.value));
						}
					}
					
				}
				
				dimenstionArray.add(dimension);
			}
		}  
		return dimenstionArray;	
	}
	
	/**
	 * Records which media-col member names the device lists. Each name is compared ignoring case
	 * and stored in lower case in its own field. Names not listed leave their fields at the
	 * default, and unknown names are ignored.
	 */
	private IPPMediaColSupported getMediaColSupported(List<ResponseAttribute> parsedAttr) {
		
		IPPMediaColSupported mediaColSupported = new IPPMediaColSupported();
		
		for(ResponseAttribute attri : parsedAttr) {
			if (attri.value.equalsIgnoreCase("media-color")) {
				mediaColSupported.mediaColor = "media-color";
			}
			if (attri.value.equalsIgnoreCase("media-source")) {
				mediaColSupported.mediaSource = "media-source";
			}
			if (attri.value.equalsIgnoreCase("media-type")) {
				mediaColSupported.mediaType = "media-type";
			}
			if (attri.value.equalsIgnoreCase("media-size")) {
				mediaColSupported.mediaSize = "media-size";
			}
			if (attri.value.equalsIgnoreCase("media-bottom-margin")) {
				mediaColSupported.bottomMargin = "media-bottom-margin";
			}
			if (attri.value.equalsIgnoreCase("media-top-margin")) {
				mediaColSupported.topMargin = "media-top-margin";
			}
			if (attri.value.equalsIgnoreCase("media-left-margin")) {
				mediaColSupported.leftMargin = "media-left-margin";
			}
			if (attri.value.equalsIgnoreCase("media-right-margin")) {
				mediaColSupported.rightMargin = "media-right-margin";
			}
		}
		
		return mediaColSupported;
		
	}

	/**
	 * Reads one media collection into an IPPMedia, leaving defaults for any absent member.
	 * media-size is used only when it is itself a collection, and its dimensions and the four
	 * margins are parsed as plain integers.
	 */
	private IPPMedia getMediaColReady(List<ResponseAttribute> mediaColAttribute) {
		IPPMedia mediaCollection = new IPPMedia();
		
		ResponseAttribute  color = this.FindItem("media-color", mediaColAttribute);
		
		if (color != null) {
			mediaCollection.mediaColor = color.value;
		}
		
		ResponseAttribute source = this.FindItem("media-source", mediaColAttribute);
		
		if (source != null) {
			mediaCollection.mediaSource = source.value;
		}
		
		ResponseAttribute type = this.FindItem("media-type", mediaColAttribute);
		if (type != null) {
			mediaCollection.mediaType = type.value;
		}
		
		ResponseAttribute mediaSize = this.FindItem("media-size", mediaColAttribute);
		
		 if (mediaSize != null && mediaSize.isCollection) {
			IPPMediaSize dimension = new IPPMediaSize();
			
			ResponseAttribute  x = this.FindItem("x-dimension", mediaSize.subItems);
			if (x != null) {
				dimension.xDimension = Integer.parseInt(x.value);
			}
			
			ResponseAttribute  y = this.FindItem("y-dimension", mediaSize.subItems);
			if (y != null) {
				dimension.yDimension= Integer.parseInt(y.value);
			}
			mediaCollection.mediaSize = dimension;
		}
		
		
		ResponseAttribute  bottomMargin = this.FindItem("media-bottom-margin", mediaColAttribute);
		
		if (bottomMargin != null) {
			
			mediaCollection.bottomMargin = Integer.parseInt(bottomMargin.value);
		}
		
		ResponseAttribute topMargin = this.FindItem("media-top-margin", mediaColAttribute);
		
		if (topMargin != null) {
			
			mediaCollection.topMargin = Integer.parseInt(topMargin.value);
		}
		
		ResponseAttribute leftMargin = this.FindItem("media-left-margin", mediaColAttribute);
		
		if (leftMargin != null) {
			
			mediaCollection.leftMargin = Integer.parseInt(leftMargin.value);
		}
		
		ResponseAttribute rightMargin = this.FindItem("media-right-margin", mediaColAttribute);
		
		if (rightMargin != null) {
			
			mediaCollection.rightMargin = Integer.parseInt(rightMargin.value);
		}
		return mediaCollection; 
		
		
	}

	
	
	/**
	 * Linear search by exact, case-sensitive key. The first match wins, so a repeated key never
	 * shows its later occurrences, and null means the key is absent. The list itself must not be
	 * null, because the for-each loop dereferences it.
	 */
	private ResponseAttribute FindItem(String attrName,
			List<ResponseAttribute> additionalAttributes) {
		ResponseAttribute retVal = null;

		for (ResponseAttribute attr : additionalAttributes) {
			if (attr.key.equals(attrName)) {
				retVal = attr;
				break;
			}
		}

		return retVal;
	}

	/**
	 * A 1setOf attribute gives one string per subItem in order; any other attribute gives a
	 * one-element list holding its own value.
	 */
	private ArrayList<String> Get1SetOfStrings(ResponseAttribute valToSplit) {
		ArrayList<String> retValues = new ArrayList<String>();

		if (valToSplit.is1SetOf) {
			for (ResponseAttribute attr : valToSplit.subItems) {
				retValues.add(attr.value);
			}
		} else {
			retValues.add(valToSplit.value);
		}

		return retValues;
	}

	/**
	 * Has the same shape as Get1SetOfStrings but parses each value, so a set of 3, 4 and 5 yields
	 * [3, 4, 5], while a non-numeric member throws NumberFormatException.
	 */
	private ArrayList<Integer> Get1SetOfInteger(ResponseAttribute valToSplit) {
		ArrayList<Integer> retValues = new ArrayList<Integer>();
		if (valToSplit.is1SetOf) {
			for (ResponseAttribute attr : valToSplit.subItems) {
				retValues.add(Integer.parseInt(attr.value));
			}
		} else {
			retValues.add(Integer.parseInt(valToSplit.value));
		}

		return retValues;
	}

	/**
	 * Each value is split on the letter x into x and y resolution. A 1setOf gives one
	 * IPPResolution per member; any other attribute gives a one-element list.
	 */
	private ArrayList<IPPResolution> GetResolution(ResponseAttribute valToSplit) {
		ArrayList<IPPResolution> retValues = new ArrayList<IPPResolution>();
		if (valToSplit.is1SetOf) {
			for (ResponseAttribute attr : valToSplit.subItems) {
				IPPResolution res = new IPPResolution();

				String[] xyRes = attr.value.split("x");
				res.xRes = Integer.parseInt(xyRes[0]);
				res.yRes = Integer.parseInt(xyRes[1]);

				retValues.add(res);
			}
		} else {
			IPPResolution res = new IPPResolution();

			String[] xyRes = valToSplit.value.split("x");
			res.xRes = Integer.parseInt(xyRes[0]);
			res.yRes = Integer.parseInt(xyRes[1]);

			retValues.add(res);
		}

		return retValues;
	}

	/**
	 * Reads one scan-settings collection in which every member is optional; input-resolution uses
	 * the same XxY form as the other resolutions.
	 */
	private IPPScanSettings GetScanSettings(List<ResponseAttribute> attrs) {
		IPPScanSettings scanSett = new IPPScanSettings();
		ResponseAttribute attrVal = null;

		attrVal = FindItem("input-resolution", attrs);
		if (attrVal != null) {
			IPPResolution res = new IPPResolution();

			String[] xyRes = attrVal.value.split("x");
			res.xRes = Integer.parseInt(xyRes[0]);
			res.yRes = Integer.parseInt(xyRes[1]);

			scanSett.inputResolution = res;
		}

		attrVal = FindItem("input-color-mode", attrs);
		if (attrVal != null)
			scanSett.inputColorMode = attrVal.value;

		attrVal = FindItem("input-sides", attrs);
		if (attrVal != null)
			scanSett.inputSides = attrVal.value;

		attrVal = FindItem("input-source", attrs);
		if (attrVal != null)
			scanSett.inputSource = attrVal.value;

		return scanSett;
	}

	/**
	 * Produces one IPPScanSettings per collection: each set member contributes its own subItems,
	 * and a single value contributes its own subItems.
	 */
	private ArrayList<IPPScanSettings> GetInputAttrDefaults(
			ResponseAttribute attributeAttrs) {
		ArrayList<IPPScanSettings> settArr = new ArrayList<IPPScanSettings>();

		if (attributeAttrs.is1SetOf) {
			for (ResponseAttribute attribute : attributeAttrs.subItems) {
				settArr.add(this.GetScanSettings(attribute.subItems));
			}
		} else {
			// 1 single value
			settArr.add(this.GetScanSettings(attributeAttrs.subItems));
		}

		return settArr;
	}
	
	/**
	 * Reads one destination collection, and every member that is absent keeps its default.
	 */
	private IPPDestinationURIReady GetURIReady(List<ResponseAttribute> attrs) {
		IPPDestinationURIReady destUriReady = new IPPDestinationURIReady();
		ResponseAttribute attrVal = null;

		attrVal = FindItem("destination-name", attrs);
		if (attrVal != null)
			destUriReady.DestinationName = attrVal.value;

		attrVal = FindItem("destination-uri", attrs);
		if (attrVal != null)
			destUriReady.DestinationURI = attrVal.value;

		attrVal = FindItem("destination-info", attrs);
		if (attrVal != null)
			destUriReady.DestinationInfo = attrVal.value;

		attrVal = FindItem("destination-is-directory", attrs);
		if (attrVal != null)
			destUriReady.DestinationIsDirectory = Boolean
					.parseBoolean(attrVal.value);

		return destUriReady;
	}
	
	
	/**
	 * Mirrors GetInputAttrDefaults: one IPPDestinationURIReady per set member, or a one-element
	 * list for a single collection.
	 */
	private ArrayList<IPPDestinationURIReady> GetDestinationURIReady(ResponseAttribute attributeAttrs) {
		ArrayList<IPPDestinationURIReady> destUrisReady = new ArrayList<IPPDestinationURIReady>();

		if (attributeAttrs.is1SetOf) {
			for (ResponseAttribute attribute : attributeAttrs.subItems) {
				destUrisReady.add(this.GetURIReady(attribute.subItems));
			}
		} else {
			// 1 single value
			destUrisReady.add(this.GetURIReady(attributeAttrs.subItems));
		}

		return destUrisReady;
	}

	/**
	 * printer-state and queued-job-count are parsed as ints and must be numeric text, while the
	 * reasons may be a single value or a set.
	 */
	private IPPDeviceStatusInfo GetDeviceStatusInfo(List<ResponseAttribute> parseAttr) {
		IPPDeviceStatusInfo deviceStat = new IPPDeviceStatusInfo();

		ResponseAttribute attribute = this.FindItem("printer-state", parseAttr);
		if (attribute != null) {
			deviceStat.DeviceState = Integer.parseInt(attribute.value);
		}

		attribute = this.FindItem("printer-state-reasons", parseAttr);
		if (attribute != null) {
			deviceStat.DeviceStateReasons = Get1SetOfStrings(attribute);
		}

		attribute = this.FindItem("printer-state-message", parseAttr);
		if (attribute != null) {
			deviceStat.DeviceStateMessage = attribute.value;
		}
		
		attribute = this.FindItem("queued-job-count", parseAttr);
		if (attribute != null) {
			deviceStat.DeviceQueuedJobCount = Integer.parseInt(attribute.value);
		}
		
		attribute = this.FindItem("printer-is-accepting-jobs", parseAttr);
		if (attribute != null) {
			deviceStat.DeviceIsAcceptingJobs = Boolean.parseBoolean(attribute.value);
		}
		
		return deviceStat;
	}

	/**
	 * Unlike printer-state, job-state is kept as the raw string rather than parsed as a number.
	 */
	private IPPJobStatus GetJobStatusInfo(List<ResponseAttribute> parseAttr) {
		IPPJobStatus jobStatus = new IPPJobStatus();
		
		ResponseAttribute attribute = this.FindItem("job-state", parseAttr);
		if(attribute != null){
			jobStatus.JobState = attribute.value;
		}
		
		// Starts as an empty list, so callers get a non-null reasons list even when the response
		// has no job-state-reasons.
		jobStatus.JobStateReasons = new ArrayList<String>();
		attribute = this.FindItem("job-state-reasons", parseAttr);
		if(attribute != null){
			jobStatus.JobStateReasons = Get1SetOfStrings(attribute);
		}

		attribute= this.FindItem("job-state-message", parseAttr);
		if(attribute != null){
			jobStatus.JobStateMessage = attribute.value;
		}
		Log.d("JobStatus", jobStatus.toString());
		return jobStatus;
	}

	
	/**
	 * Copies the whole response stream into image.jpg, either in the request's output directory or
	 * in a tmp folder under external storage, and returns the path. Any IOException yields null,
	 * which processResponse reports as failure. The file name is fixed, so a later scan into the
	 * same directory replaces the earlier image.
	 */
	private String WriteScanDocData(InputStream scanDocDataResponse,
			IPPRequest parsedReq) {
		String retString = null;

		try {
			FileOutputStream saveImageFile = null;
			// A null directory or an empty path both fall back to the external storage folder.
			if (parsedReq.outputDestDirectory != null
					&& parsedReq.outputDestDirectory.getPath().length() > 0) {
				// mkdir creates only the last path element. If the folder still does not exist,
				// opening the file throws FileNotFoundException, an IOException, and the method
				// returns null.
				if (!parsedReq.outputDestDirectory.exists())
					parsedReq.outputDestDirectory.mkdir();

				retString = parsedReq.outputDestDirectory.getAbsolutePath()
						+ "/image.jpg";
			} else {
				File xeroxImage = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/tmp");

				if (!xeroxImage.exists())
					xeroxImage.mkdir();

				retString = xeroxImage.getAbsolutePath() + "/image.jpg";
			}

			saveImageFile = new FileOutputStream(retString);

			// The stream is copied in 4096-byte chunks until read returns -1, and each write uses
			// only the number of bytes that read filled.
			byte[] data = new byte[4096];

			int size = 0;
			while ((size = scanDocDataResponse.read(data)) != -1) {
				saveImageFile.write(data, 0, size);
			}
			saveImageFile.flush();
			saveImageFile.close();

		} catch (IOException e) {
			retString = null;
		}

		return retString;
	}
	
	/**
	 * Resends a failed printer query on the plain IPP port. It rewrites the uri and port in
	 * inParams and in PrinterUri, rebuilds the body with IPPRequestBuilder, sends it through
	 * HttpManager and passes the reply to IPPResponseParser. A missing uri, or any exception while
	 * sending or parsing, is reported to the discovery activity as IPP_REQUEST_FAILED for a
	 * PRINTER.
	 */
	public void retry(IPPRequest parsedReq){
		  final ByteArrayOutputStream out    = new ByteArrayOutputStream();
		  // inParams is the parameter map later handed to HttpManager, and its uri entry must be
		  // non-empty for a retry to happen.
		  final String deviceUri = parsedReq.inParams.get("uri");
		  if(TextUtils.isEmpty(deviceUri)){
			  if (IPPService.GetDiscoveryAppActivity() != null) {
					((IPPClient.IPPClientCallbacks) IPPService.GetDiscoveryAppActivity())
							.DeviceInfoCallback(null, IPPService.Device.PRINTER,
									parsedReq.HostName, IPPStatusCodes.IPP_REQUEST_FAILED);
				}
			  return;
		  }
		  // switch from ipps on port 443 to plain ipp on port 631
		  String rewriteUri = deviceUri.replace("ipps", "ipp");
			rewriteUri = rewriteUri.replace(IPPService.IPPS_PORT_STRING, IPPService.IPP_PORT_STRING);
			rewriteUri = rewriteUri.replace("https", "http");
			  // Both the uri and port entries are updated because inParams is exactly what
			  // HttpManager receives for the resend.
			  parsedReq.inParams.put("uri", rewriteUri);
			  parsedReq.inParams.put("port", IPPService.IPP_PORT_STRING);
			  // PrinterUri is rebuilt from dest_host with IPP_PORT_STRING, which is the port that
			  // processResponse checks when it marks a success as IPP_REQUEST_SUCCESS_ON_RETRY.
			  parsedReq.PrinterUri="ipp://"+parsedReq.inParams.get("dest_host")+":"+IPPService.IPP_PORT_STRING+IPPService.IPP_PRINT;
			  // The reply is parsed with sslOnly set to false.
			  boolean sslOnly = false;
			
		  IPPRequestBuilder builder = new IPPRequestBuilder();
		  // The rebuilt request always targets a PRINTER, whatever device type the failed response
		  // had.
		  builder.buildResquest(parsedReq, out, IPPService.Device.PRINTER, null);
		  HttpManager manager = new HttpManager();
		  try {
		  // The half-second pause blocks the calling thread before the request is sent again.
		  Thread.sleep(500);
		  InputStream respInputStream = manager.httpRequest(parsedReq.inParams, out);
		  out.close();
		  IPPResponseParser parser = new IPPResponseParser();
		  parser.ParseResponse(parsedReq, respInputStream, IPPService.Device.PRINTER, sslOnly);
		  }
		  catch (Exception e) {
			  // Any exception, including InterruptedException from the sleep, ends in a failure
			  // callback after the message is logged.
			  Log.d("ASPSSSL", String.valueOf(e.getLocalizedMessage()));
			  if (IPPService.GetDiscoveryAppActivity() != null) {
					((IPPClient.IPPClientCallbacks) IPPService.GetDiscoveryAppActivity())
							.DeviceInfoCallback(null, IPPService.Device.PRINTER,
									parsedReq.HostName, IPPStatusCodes.IPP_REQUEST_FAILED);
				}
		}
		  
		  
	  }
	
	
}
