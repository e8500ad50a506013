/*
 * Runs IPP printer and scanner operations for clients bound to an Android service. Each public
 * request method fills an IPPComInfo with an operation code, target address and per-operation
 * inputs, then hands it to a fresh IPPCommunication whose SendRequest starts a worker thread. The
 * run method dispatches on the code to DoIPPRequest, or to GetScanImages for the multi-step scan.
 * DoIPPRequest reads the SSL preference, picks an ipps URI on port 443 or an ipp URI on port 631,
 * builds and sends the request through HttpManager, and parses the reply into the IPPRequest it
 * returns. Failures are reported through client objects held in static fields, which the Attach
 * methods set and the worker casts to IPPClient.IPPClientCallbacks.
 */
package com.cymelia.ippclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.coreIPP.IPPRequestBuilder;
import com.cymelia.coreIPP.IPPResponseParser;
import com.cymelia.coreIPP.IPPResponseProcessor;
import com.cymelia.dataTypes.external.IPPCancelRequest;
import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.Operation;
import com.cymelia.dataTypes.internal.ResponseAttribute;
import com.cymelia.dataTypes.internal.StatusCodes;
import com.cymelia.http.HttpManager;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLException;

/**
 * This class is an integration of IPPCommunication functionality. It also provides support
 * for communication using SSL
 */

public class IPPService extends Service
{
	private static final String TAG = "IPPService";
	private static final boolean DUMP_PRINT_JOB_TO_SDCARD = false;
	public static final String IPPS_STRING = "ipps";
	public static final String IPP_STRING = "ipp";
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	/**
	 * The string ports are pasted into URIs and into the PORT request parameter, while the int
	 * forms are compared with probe results, so each pair must hold the same number.
	 */
	public static final String IPP_PORT_STRING = "631";
	public static final String IPPS_PORT_STRING = "443";
	public static final int IPP_PORT = 631;
	public static final int IPPS_PORT = 443;
	public static final String IPP_PRINT = "/ipp/print";
    /**
     * Preference key read in DoIPPRequest. Its stored value is compared with SSL_PREFERRED, which
     * is also the default when unset, and with SSL_ONLY; any other value takes the same URI path
     * as SSL_PREFERRED.
     */
    public static final String SSL = "SSL_ALLOWED_KEY";
    public static final String SSL_PREFERRED = "SSL_PREFERRED";
    public static final String SSL_ONLY = "SSL_ONLY";
	private final IBinder m_Binder = new LocalBinder();
	/**
	 * Keys of the parameter map that DoIPPRequest passes to HttpManager; HTTP_REQUEST_STRING
	 * carries the label that run supplies, such as "SCAN".
	 */
	public static final String HTTP_REQUEST_STRING = "request_string";
	public static final String HTTP_METHOD = "http_method";
	public static final String PORT = "port";
	public static final String HTTP_POST = "POST";
	/* The request parameter key which specifies ssl capability of the device.*/
	public static final String HTTP_SSL_CAPABLE = "device_ssl_capable";
	public static final String DEST_HOST = "dest_host";
	public static final String URI = "uri";

	/**
	 * Decides in DoIPPRequest which settings are copied into the request; FAX matches neither
	 * case, so it gets no URI or port.
	 */
	public enum Device
	{
		SCANNER, PRINTER, FAX
	}

	/**
	 * @return IPPClient object if the IPPService is initiated by IPPClient.
	 */
	public static Object GetDiscoveryAppActivity()
	{
		// Returns the Context that was attached last, shared by every service instance because the
		// field is static, or null before any attach.
		return m_DiscoveryCallbackClassInstance;
	}

	/**
	 * @return IPPClient object if the IPPService is initiated by IPPClient.
	 */
	public static Object GetPrintingAppActivity()
	{
		return m_PrintingCallbackClassInstance;
	}

	/**
	 * Lets a client bound in the same process get this service object from onBind and call its
	 * request methods directly.
	 */
	public class LocalBinder extends Binder {
		IPPService getService() {
	    	return IPPService.this;
	    }
	 }

	@Override
	public IBinder onBind( Intent intent )
	{
		// Every bind gets the same binder instance, so all bound clients reach one service.
		return m_Binder;
	}

	@Override
	public boolean onUnbind( Intent intent )
	{
		return super.onUnbind( intent );
	}


	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * The attached Context must also implement IPPClient.IPPClientCallbacks, because DoIPPRequest
	 * casts it when reporting device errors; a later attach replaces the earlier one.
	 */
	public void AttachDiscoveryClient( Context DiscoveryClassObject )
	{
		m_DiscoveryCallbackClassInstance = DiscoveryClassObject;
	}
	public static Object GetScanningAppActivity()
	{
		return m_ScanningCallbackClassInstance;
	}
	/**
	 * Receives communication errors for print jobs and job-attribute queries; the Context must
	 * implement IPPClient.IPPClientCallbacks.
	 */
	public void AttachPrintingClient( Context PrintingClassObject )
	{
		m_PrintingCallbackClassInstance = PrintingClassObject;
	}
	/**
	 * Receives the server-busy report from GetScanImages, which casts it without a null check.
	 */
	public void AttachScanningClient( Context ScanningClassObject )
	{
		m_ScanningCallbackClassInstance = ScanningClassObject;
	}

	/**
	 * Unlike the other requests, this passes the caller's Context, which is used to read the SSL
	 * preference. It leaves mPrinterInfo null, so DoIPPRequest probes port 443 before choosing
	 * ipps or ipp.
	 */
	public void GetPrinterInformationManualDiscovery(String ipaddress, Context context)
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.GET_PRINTER_CAPABILITIES;
		ipp.deviceType = Device.PRINTER;
		ipp.ipAddr = ipaddress;
		IPPComObject.SendRequest(ipp, context);
	}

	/**
	 * Reuses the ipps_port already stored in mPrinterInfo, so no port probe is made.
	 */
	public void GetPrinterDeviceInformation( XeroxPrinterInfo mPrinterInfo )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.GET_PRINTER_CAPABILITIES;
		ipp.deviceType = Device.PRINTER;
		ipp.ipAddr = mPrinterInfo.PrinterAddress;
		ipp.mPrinterInfo = mPrinterInfo;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * The file is opened here on the calling thread, so a missing file throws
	 * FileNotFoundException before any worker starts; the worker reads the buffered stream after
	 * the IPP header.
	 */
	public void SendPrintJob( XeroxPrinterInfo mPrinterInfo, IPPPrintSettings printSettings, File docToPrint, StringWriter xcptWriter ) throws FileNotFoundException
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.PRINT_JOB;
		ipp.deviceType = Device.PRINTER;
		ipp.docToPrint = new BufferedInputStream(new FileInputStream(docToPrint));
		ipp.xcptWriter = xcptWriter;
		ipp.printSettings = printSettings;
		ipp.ipAddr = mPrinterInfo.PrinterAddress;
		ipp.mPrinterInfo = mPrinterInfo;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * The stream is not read here; the worker appends it after the encoded IPP header when
	 * sending, so it has to stay readable until then.
	 */
	public void SendPrintJob( XeroxPrinterInfo mPrinterInfo, IPPPrintSettings printSettings, InputStream docToPrint, StringWriter xcptWriter )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.PRINT_JOB;
		ipp.deviceType = Device.PRINTER;
		ipp.docToPrint = docToPrint;
		ipp.xcptWriter = xcptWriter;
		ipp.printSettings = printSettings;
		ipp.ipAddr = mPrinterInfo.PrinterAddress;
		ipp.mPrinterInfo = mPrinterInfo;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * Targets getjobinfosettings.trackingIPAddress rather than the printer address; its
	 * trackingCode is what a communication error reports back.
	 */
	public void GetPrintJobInfo( XeroxPrinterInfo mPrinterInfo, IPPGetJobInfoSettings getjobinfosettings )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.GET_PRINT_JOB_ATTRIBS;
		ipp.deviceType = Device.PRINTER;
		ipp.ipAddr = getjobinfosettings.trackingIPAddress;
		ipp.jobInfoSettings = getjobinfosettings;
		ipp.mPrinterInfo = mPrinterInfo;
		IPPComObject.SendRequest(ipp);
	}
	
	/**
	 * Sent to request.trackingIpAddress; the cancel object is copied into the request's
	 * ippCancelRequest.
	 */
	public void CancelPrintJob( XeroxPrinterInfo mPrinterInfo, IPPCancelRequest request )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.CANCEL_PRINT_JOB;
		ipp.deviceType = Device.PRINTER;
		ipp.ipAddr = request.trackingIpAddress;
		ipp.cancel = request;
		ipp.mPrinterInfo = mPrinterInfo;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * When actionlist is not null, it becomes the request's mPrinterIdentifyActions.
	 */
	public void identifyPrinter(  XeroxPrinterInfo mPrinterInfo, List<String> actionlist )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.IDENTIFY_PRINTER;
		ipp.deviceType = Device.PRINTER;
		ipp.ipAddr = mPrinterInfo.PrinterAddress;
		ipp.mPrinterInfo = mPrinterInfo;
		ipp.mPrinterIdentifyAction = actionlist;
		IPPComObject.SendRequest(ipp);
	}	

	/**
	 * No printer info is given, so the worker probes port 443 and creates one before choosing the
	 * URI.
	 */
	public void GetScannerDeviceInformation( String ipaddress )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.GET_SCANNER_CAPABILITIES;
		ipp.deviceType = Device.SCANNER;
		ipp.ipAddr = ipaddress;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * Runs GetScanImages on the worker, which creates a job and then pulls images; outputDir
	 * becomes the request's outputDestDirectory.
	 */
	public void GetScanImages( String ipaddress, File outputDir, IPPScanSettings scanSettings )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.GET_SCAN_IMAGES;
		ipp.ipAddr = ipaddress;
		ipp.deviceType = Device.SCANNER;
		ipp.outputDir = outputDir;
		ipp.scanSettings = scanSettings;
		IPPComObject.SendRequest(ipp);
	}

	/**
	 * The uris become the request's WorkflowUris for a CreateJob operation.
	 */
	public void StartWorkflowScan( String ipaddress, List<String> uris, IPPScanSettings scanSettings )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.START_SCAN_WORKFLOW;
		ipp.ipAddr = ipaddress;
		ipp.deviceType = Device.SCANNER;
		ipp.uris = uris;
		ipp.scanSettings = scanSettings;
		IPPComObject.SendRequest(ipp);
	}

	public void CancelScanJob( String ipaddress, IPPCancelRequest request )
	{
		IPPCommunication IPPComObject = new IPPCommunication();
		IPPCommunication.IPPComInfo ipp = IPPComObject.new IPPComInfo();
		ipp.request = IPPCommunication.CANCEL_SCAN_JOB;
		ipp.ipAddr = ipaddress;
		ipp.deviceType = Device.SCANNER;
		ipp.cancel = request;
		IPPComObject.SendRequest(ipp);
	}
	
	/**
	 * Static, so an attached client is seen by every IPPService and IPPCommunication in the
	 * process until it is replaced.
	 */
	private static Object m_DiscoveryCallbackClassInstance = null;
	private static Object m_PrintingCallbackClassInstance = null;
	private static Object m_ScanningCallbackClassInstance = null;

	/**
	 * Each instance serves one request. SendRequest stores the IPPComInfo and context in fields
	 * that run then reads on a new thread, so a second SendRequest on the same instance would
	 * replace what a running worker reads.
	 */
	public class IPPCommunication implements Runnable
	{
		/**
		 * Parameter holder; each request method sets only the fields its operation uses, and the
		 * rest stay null.
		 */
		public class IPPComInfo
		{
			public IPPComInfo()
			{
				ipAddr = null;
				outputDir = null;
				docToPrint = null;
				xcptWriter = null;
				uris = null;
				
			}
			public int request;
			public Device deviceType;
			public String ipAddr = null;
			public File outputDir = null;
			public InputStream docToPrint = null;
			public StringWriter xcptWriter = null;
			
			public List<String> uris = null;
			public IPPScanSettings scanSettings = null;
			public IPPPrintSettings printSettings = null;
			public IPPCancelRequest cancel = null;
			public IPPGetJobInfoSettings jobInfoSettings = null;
			public XeroxPrinterInfo mPrinterInfo = null;
			public List<String> mPrinterIdentifyAction = null;
		}

		private static final String TAG = "IPPCommunication";

		private HttpManager mHttpManager = null;
		private IPPComInfo mIppComInfo = null;
		public Context context;
		
		/**
		 * Request codes stored in IPPComInfo.request and matched by run; each maps to one IPP
		 * Operation and a label sent as HTTP_REQUEST_STRING.
		 */
		public static final int GET_SCAN_IMAGES = 0;
		public static final int GET_SCANNER_CAPABILITIES = 1;
		public static final int START_SCAN_WORKFLOW = 2;
		public static final int CANCEL_SCAN_JOB = 3;
		public static final int GET_PRINTER_CAPABILITIES = 4;
		public static final int PRINT_JOB = 5;
		public static final int CANCEL_PRINT_JOB = 6;
		@SuppressWarnings("unused")
		public static final int GET_PRINT_JOBS = 7;
		public static final int GET_PRINT_JOB_ATTRIBS = 8;
		public static final int IDENTIFY_PRINTER = 9;
		
		
		/**
		 * Each instance gets its own HttpManager, used for its single request.
		 */
		public IPPCommunication()
		{
			mHttpManager = new HttpManager();
		}

		public void SendRequest( IPPComInfo ippComInfo )
		{
			Log.d( IPPService.TAG, ippComInfo.ipAddr );
			mIppComInfo = ippComInfo;
			// Uses the application context rather than an activity context; DoIPPRequest needs it
			// only to read the default shared preferences.
			context = IPPService.this.getApplicationContext();
			// The instance itself is the Runnable, so the new thread executes run with the fields
			// just set.
			Thread worker = new Thread( this );

			worker.start();
		}

		public void SendRequest( IPPComInfo ippComInfo, Context context )
		{
			Log.d( IPPService.TAG, ippComInfo.ipAddr );
			mIppComInfo = ippComInfo;
			this.context = context;
			Thread worker = new Thread( this );
			worker.start();
		}
		
		/**
		 * Maps the request code to an operation; GET_SCAN_IMAGES needs several exchanges, so it
		 * goes to GetScanImages. An IOException from any branch is printed and the thread ends,
		 * and a code with no branch sends nothing.
		 */
		@Override
		public void run()
		{
			
			try
			{
				if( mIppComInfo.request == GET_SCAN_IMAGES )
					GetScanImages();
				else if( mIppComInfo.request == GET_SCANNER_CAPABILITIES )
				{
					// Scanner capabilities use the same GetPrinterAttributes operation as
					// printers; only the SCANNER deviceType passed to the builder and parser tells
					// them apart.
					DoIPPRequest( Operation.GetPrinterAttributes, mIppComInfo, "SCAN" );
				}
				else if( mIppComInfo.request == START_SCAN_WORKFLOW )
				{
					DoIPPRequest( Operation.CreateJob, mIppComInfo, "SCAN" );
				}
				else if( mIppComInfo.request == CANCEL_SCAN_JOB )
				{
					DoIPPRequest( Operation.CancelJob, mIppComInfo, "SCAN" );
				}
				else if( mIppComInfo.request == PRINT_JOB )
				{
					DoIPPRequest( Operation.PrintJob, mIppComInfo, "PRINT JOB" );
				}
				else if( mIppComInfo.request == GET_PRINTER_CAPABILITIES )
				{
					DoIPPRequest( Operation.GetPrinterAttributes, mIppComInfo, "GET PRINTER CAPABILITIES" );
				}
				else if( mIppComInfo.request == CANCEL_PRINT_JOB )
				{
					DoIPPRequest( Operation.CancelJob, mIppComInfo, "CANCEL PRINT JOB" );
				}
				else if( mIppComInfo.request == GET_PRINT_JOB_ATTRIBS )
				{
					DoIPPRequest( Operation.GetJobAttributes, mIppComInfo, "GET PRINT JOB ATTRIBS" );
				}
				else if( mIppComInfo.request == IDENTIFY_PRINTER )
				{
					DoIPPRequest( Operation.IdentifyPrinter, mIppComInfo, "IDENTIFY" );
				}
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the IPPRequest it built, which ParseResponse fills with the reply. On the
		 * SSL_ONLY failure path ParseError is set and nothing is sent; after a send error the
		 * callbacks report it and the request is returned as it stands.
		 */
		public IPPRequest DoIPPRequest( short anOperation, IPPComInfo ippComInfo, String sRequest ) throws IOException
		{
			// An unset preference counts as SSL_PREFERRED.
			String sslSetting = PreferenceManager.getDefaultSharedPreferences(context).getString(SSL, SSL_PREFERRED);
						
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.clear();
			
			requestParams.put(HTTP_REQUEST_STRING,sRequest);
			requestParams.put(HTTP_METHOD, HTTP_POST);
			requestParams.put(DEST_HOST, ippComInfo.ipAddr);
			
			// HostName and the copied settings let IPPRequestBuilder encode operation-specific
			// attributes; capabilities are copied only when printer info exists.
			IPPRequest ippRequest = new IPPRequest();
			ippRequest.HostName = ippComInfo.ipAddr;
			ippRequest.Operation = anOperation;
			ippRequest.ippCancelRequest = ippComInfo.cancel;
			ippRequest.ippGetJobInfoSettings = ippComInfo.jobInfoSettings;
			if( ippComInfo.mPrinterInfo != null )
				ippRequest.mDefaultCapability = ippComInfo.mPrinterInfo.defaultCapabilities;
			if( ippComInfo.mPrinterInfo != null )	
				ippRequest.mDeviceCapability = ippComInfo.mPrinterInfo.DeviceCapabilities;
			if( ippComInfo.mPrinterIdentifyAction != null )
				ippRequest.mPrinterIdentifyActions = ippComInfo.mPrinterIdentifyAction;
			// Scanner requests take their scan settings, then the printer's PrinterUri and port.
			switch( ippComInfo.deviceType )
			{
			case SCANNER:
				ippRequest.ippScanSettings = ippComInfo.scanSettings;
				ippRequest.WorkflowUris = ippComInfo.uris;
				ippRequest.outputDestDirectory = ippComInfo.outputDir;
			case PRINTER:
			{
				ippRequest.ippPrintSettings = ippComInfo.printSettings;
				// matches takes a regex, but SSL_ONLY contains no special characters, so this
				// works as a whole-string equality test.
				if(sslSetting.matches(SSL_ONLY))
				{
					if( ippComInfo.mPrinterInfo == null )
					{
						// Only 443 is probed, because isDeviceOnline skips the 0 entry, so
						// ipps_port ends up as 443 or -1.
						int[] portsToCheck = new int[] { IPPS_PORT, 0};
						ippComInfo.mPrinterInfo = new XeroxPrinterInfo();
						ippComInfo.mPrinterInfo.ipps_port = isDeviceOnline(ippComInfo.ipAddr, portsToCheck);
					}
					if( ippComInfo.mPrinterInfo.ipps_port == IPPS_PORT)
					{
						ippRequest.PrinterUri = IPPS_STRING+"://"+ ippComInfo.ipAddr+":"+IPPS_PORT_STRING+IPP_PRINT;
						requestParams.put(URI, IPP_PRINT);
	                    requestParams.put(PORT, IPPS_PORT_STRING);
					}
					else
					{
						// No PrinterUri is set on this path. If a discovery client is attached, it
						// is told with code 1001 that port 443 did not answer, and the request is
						// returned unsent, with ParseError set as for a missing response.
						if(IPPService.GetDiscoveryAppActivity() != null)
						{
							((IPPClient.IPPClientCallbacks)IPPService.GetDiscoveryAppActivity()).DeviceInfoCallback(
									null, Device.PRINTER, ippComInfo.ipAddr, IPPStatusCodes.IPP_REQUEST_FAILED);
						}
						ippRequest.ParseError = true;
						return ippRequest;
					}
				}
				else
				{
					if( ippComInfo.mPrinterInfo == null )
					{
						int[] portsToCheck = new int[] { IPPS_PORT, 0};
				        ippComInfo.mPrinterInfo = new XeroxPrinterInfo();
						ippComInfo.mPrinterInfo.ipps_port = isDeviceOnline(ippComInfo.ipAddr, portsToCheck);
					}
					// Any value other than 443, including -1 from a failed probe, falls back to
					// plain ipp on 631, so only SSL_ONLY refuses an unencrypted connection.
					if( ippComInfo.mPrinterInfo.ipps_port != IPPS_PORT)
					{
						ippRequest.PrinterUri = IPP_STRING+"://"+ ippComInfo.ipAddr+":"+IPP_PORT_STRING+IPP_PRINT;
						requestParams.put(URI, IPP_PRINT);
						requestParams.put(PORT, IPP_PORT_STRING);
					}
					else
					{
						ippRequest.PrinterUri = IPPS_STRING+"://"+ ippComInfo.ipAddr+":"+IPPS_PORT_STRING+IPP_PRINT;
						requestParams.put(URI, IPP_PRINT);
						requestParams.put(PORT, IPPS_PORT_STRING);
					}
				}
				
				
				// Only print jobs set docToPrint; the stream is appended to the header when
				// sending.
				if(ippComInfo.docToPrint != null)
					ippRequest.docToPrint = ippComInfo.docToPrint;
			}
				break;
			default:
				break;
			}
			
			if(ippComInfo.mPrinterInfo != null)
				
			{
				// Tells the HTTP layer that the device answered on 443, under either SSL setting.
				if(ippComInfo.mPrinterInfo.ipps_port == IPPS_PORT)
				{
					requestParams.put(HTTP_SSL_CAPABLE, "true");
				}
			}
			// The map is copied after all keys are set, so inParams matches what HttpManager
			// receives.
			ippRequest.inParams = new HashMap<String, String>(requestParams);
			ByteArrayOutputStream sendBytes = new ByteArrayOutputStream();
			IPPRequestBuilder ippBuilder = new IPPRequestBuilder();
			// The encoded request lands in sendBytes; the print path follows these bytes with the
			// document stream.
			ippBuilder.buildResquest( ippRequest, sendBytes,ippComInfo.deviceType, ippComInfo.xcptWriter );
			InputStream inResp;
			try{
				// Each send waits half a second first. An interrupt here ends in the
				// InterruptedException handler, which logs it and returns the request unsent.
				Thread.sleep(500);
				if (ippRequest.Operation == Operation.PrintJob)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(
							sendBytes.toByteArray());
					// SequenceInputStream reads all header bytes and then the document, so the
					// printer gets one continuous body without the document being copied into
					// sendBytes.
					SequenceInputStream sis = new SequenceInputStream(bais,
							ippRequest.docToPrint);		
					Log.d("apsssl","printer info exists? "+(ippComInfo.mPrinterInfo != null) + "\nipps_port os: "+ippComInfo.mPrinterInfo.ipps_port);
					inResp = mHttpManager.printHttpRequest(requestParams, sis);
				}
				else
				{
					Log.d("apsssl","printer info exists? "+(ippComInfo.mPrinterInfo != null) + "\nipps_port os: "+ippComInfo.mPrinterInfo.ipps_port);
					inResp = mHttpManager.httpRequest(requestParams, sendBytes);
				}
				sendBytes.close();
				IPPResponseParser ippRespParser = new IPPResponseParser();
				// The SSL_ONLY flag is passed to the parser along with the device type; results
				// are written into ippRequest.
				ippRespParser.ParseResponse( ippRequest, inResp,ippComInfo.deviceType, sslSetting.matches(SSL_ONLY));			
			}
			catch( IOException e )
			{
				// SSLException is an IOException, so under SSL_ONLY a handshake or certificate
				// failure is reported as an invalid certificate rather than as a general
				// communication error.
				if(e instanceof SSLException && sslSetting.matches(SSL_ONLY)) //Communication failed with SSL_ONLY setting.
				{
					if(IPPService.GetDiscoveryAppActivity() != null)
					{
						((IPPClient.IPPClientCallbacks)IPPService.GetDiscoveryAppActivity()).DeviceInfoCallback(
								null, ippComInfo.deviceType, ippComInfo.ipAddr, IPPStatusCodes.IPP_REQUEST_INVALID_CERTIFICATE);
					}
				}
				else
				{
					// Print and job-attribute failures go to the printing client, keyed by the
					// tracking code from their settings.
					if( ippRequest.Operation == Operation.PrintJob )
					{
						if(IPPService.GetPrintingAppActivity() != null)
						{
							((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).communicationError(
									ippComInfo.deviceType,
									ippComInfo.printSettings.trackingCode,
									1002 );
						}
					}
					else if(ippRequest.Operation == Operation.GetJobAttributes)
					{
						if(IPPService.GetPrintingAppActivity() != null)
						{
							((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).communicationError(
									ippComInfo.deviceType,
									ippComInfo.jobInfoSettings.trackingCode,
									1002 );
						}
					}
					else if( ippRequest.Operation == Operation.GetPrinterAttributes ||
							 ippRequest.Operation == Operation.IdentifyPrinter )
					{
						// A retry happens only when the URI used port 443 and the preference is
						// SSL_PREFERRED; IPPResponseProcessor.retry receives the failed request.
						if( ippRequest.PrinterUri.contains( IPPS_PORT_STRING ) && 
								sslSetting.matches(SSL_PREFERRED) 	)//	If communication failed on port 443, retry
						{
							IPPResponseProcessor proc = new IPPResponseProcessor();
							proc.retry( ippRequest );
						}
						else if(IPPService.GetDiscoveryAppActivity() != null)
						{
							((IPPClient.IPPClientCallbacks)IPPService.GetDiscoveryAppActivity()).DeviceInfoCallback(
								null, ippComInfo.deviceType, ippComInfo.ipAddr, 1002 );
						}
					}
				}
			}
			catch(InterruptedException e)
			{
				Log.e(IPPService.TAG, "InterruptedException", e);
			}
			catch( Exception e )
			{
				// Any other exception, such as a runtime error from building or parsing, is
				// logged, and the partly filled request is still returned.
				Log.e(IPPService.TAG, e.getLocalizedMessage() );
			}
			return ippRequest;
		}

		/**
		 * Creates a scan job and stores its job-id in jobInfoSettings. It then repeats
		 * GetNextDocumentImages until the printer reports the last document or a fetch fails.
		 */
		private void GetScanImages() throws IOException
		{
			boolean lastDocument;
			String itemString;
			IPPRequest resp = DoIPPRequest( Operation.CreateJob, mIppComInfo, "SCAN" );
			if(resp.ParseError == false && resp.httpStatusCode == StatusCodes.OK)
			{
				mIppComInfo.jobInfoSettings = new IPPGetJobInfoSettings();
				mIppComInfo.jobInfoSettings.JobId = Integer.parseInt( FindItem( "job-id", resp ) );
				// Because it starts as true, a reply without last-document ends the loop after one
				// fetch.
				lastDocument = true;
				while(true)
				{
					resp = DoIPPRequest( Operation.GetNextDocumentImages, mIppComInfo, "SCAN" );
					// A busy reply is handled like success, so the loop keeps polling after the
					// given interval instead of stopping.
					if(resp.ParseError == false  && (resp.httpStatusCode == StatusCodes.OK || resp.httpStatusCode == StatusCodes.ServerErrorBusy) )
					{
						int interval = 0;
						itemString = FindItem( "last-document", resp );
						if(itemString != null)
							lastDocument = Boolean.parseBoolean( itemString );
						itemString = FindItem( "next-image-get-interval", resp );
						if(itemString != null)
							interval = Integer.parseInt( itemString );
						if(!lastDocument && interval > 0)
							try
						{
							// The interval is in seconds: a next-image-get-interval of 3 gives a
							// 3000 ms wait before the next fetch.
							Thread.sleep(interval*1000);
						}
						catch (Exception e1) 
						{
							e1.printStackTrace();
						}
					}
					else
					{
						
						// A failed or unparsable fetch ends the loop.
						lastDocument = true;
					}
					
					if(lastDocument)
						break;
				}
			}
			else
			{
				// Only a busy reply to CreateJob is reported to the scanning client; other
				// failures return without a callback.
				if(resp.httpStatusCode == StatusCodes.ServerErrorBusy)
				{
					((IPPClient.IPPClientCallbacks)GetScanningAppActivity()).DeviceInfoCallback( null,
							mIppComInfo.deviceType, mIppComInfo.ipAddr, IPPStatusCodes.IPP_REQUEST_ERROR_SERVER_BUSY);
				}
			}
			
		}
		
		/**
		 * Operation attributes are searched first and win over additional attributes with the same
		 * key; returns null when neither list has the key.
		 */
		private String FindItem( String key, IPPRequest resp )
		{
			String retString = null;
			for(ResponseAttribute item : resp.OperationAttributes)
			{
				if(item.key.equals( key ))
				{
					return item.value;
				}
			}
			for(ResponseAttribute item : resp.AdditionalAttributes)
			{
				if(item.key.equals( key ))
				{
					retString = item.value;
					break;
				}
			}
			return retString;
		}
		
		// Returns the first non-zero port accepting a connection, or -1.
		private int isDeviceOnline(String deviceIP, int[] portNumbers){
			int availablePort = -1;
			if (TextUtils.isEmpty(deviceIP))
				return availablePort;
			Socket socket = null;
			for (int port : portNumbers){
				if (port != 0){
					// Each port gets a new socket, which is closed in finally even after a
					// successful connect, so the probe leaves no connection open.
					socket = new Socket();
					SocketAddress endPoint = new InetSocketAddress(deviceIP, port);
					try {
						// Each port waits at most 5000 ms, so probing {443, 0} against a silent
						// host takes up to five seconds and then returns -1.
						socket.connect(endPoint, 5 * 1000);
						availablePort = port;
						// Stops at the first port that accepts; later ports are not tried.
						break;
					} catch (IllegalArgumentException e) {
						// Ignore
					} catch (IOException e) {
						// Ignore
					} finally{
						try {
							socket.close();
						} catch (IOException e) {
							// Ignore
						}
					}
				}
			}
			return availablePort;
		}

	}
}
