/*
 * Hosts printer discovery as an Android Service: onCreate builds a DiscoveryMonitor and an
 * IPPClient, binds the IPP service, and in-process clients reach the instance through LocalBinder.
 * The public methods pass discovery requests to the monitor and printer lookups to the
 * PrinterManager singleton. Results go back to the app through the static StatusCallback
 * overloads, which post a Message to each Handler that DiscoveryManager.GetCallbackHandlers
 * returns. The IPP client and the service Context are kept in static fields so that static callers
 * can reach them. A start intent with a non-zero WIFI_CHANGE extra clears the found printers and
 * restarts discovery.
 */
package com.cymelia.discoverymanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPScanJobInfo;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterStatus;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.IPPService;

import java.util.ArrayList;

public class DiscoveryService extends Service implements IPPClient.IPPClientCallbacks {
	private static final String TAG = DiscoveryService.class.getSimpleName();
	/**
	 * onBind returns this binder for every bind request; a client casts it to LocalBinder and
	 * calls getService, and that cast only works for clients in the same process.
	 */
	private final IBinder m_Binder = new LocalBinder();
	/**
	 * Static so that GetServiceContext can serve callers that have no service instance; it is set
	 * in onCreate and is null until the service is first created.
	 */
	private static Context m_ServiceContext;
	
	public class LocalBinder extends Binder {
        DiscoveryService getService() {
            // Return this service instance so clients can call public methods
            return DiscoveryService.this;
        }
    }
	
	public final static String DISCOVERY_SERVICE = "DiscoveryService";
	public final static String WIFI_CHANGE = "WifiChange";
	
	/**
	 * Static so that GetIppClient works without a service reference; it is non-null only from a
	 * successful onCreate until onDestroy.
	 */
	private static IPPClient m_IppClient;
	private DiscoveryMonitor m_DiscoveryMonitor = null;
	private boolean m_IppServiceBound = false;
	
	
	public static IPPClient GetIppClient(){
		return m_IppClient;
	}
	
	public static Context GetServiceContext(){
		return m_ServiceContext;
	}
			
	@Override
	public void onCreate() {
		// Any exception is logged and swallowed, and the steps after it are skipped. For example,
		// if the IPPClient constructor throws, m_DiscoveryMonitor is already set, m_IppClient
		// keeps its previous static value and m_IppServiceBound stays false.
		try{
			m_ServiceContext = this;
			m_DiscoveryMonitor = new DiscoveryMonitor();
			
			m_IppClient = new IPPClient(this );
	        m_IppClient.AttachDiscoveryClient(this);
	        m_IppServiceBound = m_IppClient.BindService(this);	        
		} catch(Exception e){
			Log.e(TAG, "Exception while creating DS with exception: " + e.getMessage());
		}	
	}	
	@Override
    public IBinder onBind(Intent intent) {
        return m_Binder;
    }
	
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
	     	    	
    	// Because of the null check, an onDestroy that follows a failed onCreate skips the unbind.
    	if(m_IppClient != null){
    		m_IppServiceBound = false;
    		m_IppClient.UnbindSerivce(this);
    		m_IppClient = null;
    	}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// The extra holds the Wi-Fi IP address sent by WifiChangeReceiver. The default of 0
			// means a plain start, so only an intent with a non-zero value triggers rediscovery.
			if(intent.getIntExtra(WIFI_CHANGE, 0) != 0 ){
				// Found printers are cleared before rediscovery so entries from the old network
				// are not kept. Passing false drops the saved printers too, through their reference
				// counts; a printer this round finds again is saved again.
				ClearDiscoveredPrinters(false);
				m_DiscoveryMonitor.InitiateDiscovery(true);
			}
		}		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//Exposed Interface Functions
	/////////////////////////////////////////////////////////////////////////////////
	public void EnableDiscoverMethod(DiscoveryManager.DiscoveryMethod method){
		if(method == DiscoveryManager.DiscoveryMethod.mDNS){			
			m_DiscoveryMonitor.EnablemDNS();
		}	
	}
	
	public void DisableDiscoveryMethod(DiscoveryManager.DiscoveryMethod method){
		if(method == DiscoveryManager.DiscoveryMethod.mDNS){
			m_DiscoveryMonitor.DisablemDNS();
		}
	}
	
	public XeroxPrinterCapabilities GetPrinterCapabilities(String printer){
		XeroxPrinterCapabilities capabilities = null;
		XeroxPrinterInfo printerInfo = PrinterManager.thePrinterManager().GetPrinter(printer);
		if (printerInfo != null){
			capabilities = printerInfo.DeviceCapabilities;
		}
		
		return capabilities;		
	}
	
	public XeroxPrinterStatus GetPrinterStatus(String printer){
		XeroxPrinterStatus status = null;
		XeroxPrinterInfo printerInfo = PrinterManager.thePrinterManager().GetPrinter(printer);
		if(printerInfo != null){
			status = printerInfo.DeviceStatus;
		}
		
		return status;
	}
	
	public void InitiateDiscovery(String printer, boolean bWifiChange){
		// A null printer runs a full network discovery. Any other value goes to manual discovery
		// of that one printer, together with the static service context.
		if(printer == null){
			m_DiscoveryMonitor.InitiateDiscovery(bWifiChange);
		}else {
			m_DiscoveryMonitor.InitiateManualDiscovery(printer, m_ServiceContext);
		}
	}
	
	public ArrayList<XeroxPrinterInfo> GetDiscoveredPrinters(String location){
		ArrayList<XeroxPrinterInfo> discoveredList = null;
		
		// A non-empty location returns a new list holding the one matching printer, or an empty
		// list if there is no match. A null or "" location returns the manager's whole printer
		// list.
		if((location != null) && (location.length() >0)){
			discoveredList = new ArrayList<XeroxPrinterInfo>();
			XeroxPrinterInfo printerInfo = PrinterManager.thePrinterManager().GetPrinter(location);
			if(printerInfo != null){
				discoveredList.add(printerInfo);
			}
		}else {			
			discoveredList = PrinterManager.thePrinterManager().GetPrinterList();
		}
		
		return discoveredList;
	}
	
	public boolean isDiscoveryRunning(){
		return m_DiscoveryMonitor.isDiscoveryRunning();
	}
	
	public void ClearDiscoveredPrinters(boolean bClearSaved){
		PrinterManager.thePrinterManager().ClearPrinterList(bClearSaved);
		m_DiscoveryMonitor.removeFoundDevices();
	}
	
	public boolean RemovePrinter(String deviceId){
		return PrinterManager.thePrinterManager().RemovePrinter(deviceId);
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//IPP Client Callbacks
	/////////////////////////////////////////////////////////////////////////////////
	
	public static void StatusCallback(int callbackMessage, String reason)
	{				
		ArrayList<Handler> handlers = DiscoveryManager.GetCallbackHandlers();
		if(handlers != null)
		{
			for(Handler handler : handlers)
			{								
                // Each handler gets its own Bundle and Message, because a Message is consumed once
                // it is sent. The reason string is stored under the "deviceid" key.
                Bundle data = new Bundle();
				data.putString("deviceid", reason);		
                Message callbackMessageToSend = handler.obtainMessage(callbackMessage);
                callbackMessageToSend.setData(data);
                callbackMessageToSend.sendToTarget();
			}
		}
	}
	
	public static void StatusCallback(int callbackMessage, XeroxPrinterInfo printerCapability)
	{			
		ArrayList<Handler> handlers = DiscoveryManager.GetCallbackHandlers();
		if(handlers != null)
		{				
			for(Handler handler : handlers)
			{
				// Fans out the same way as the String overload, but the printer info is put in as
				// a Parcelable under "printer_capability", and what is set after the message is
				// obtained.
				Message callbackMessageToSend = handler.obtainMessage();
                Bundle data = new Bundle();                
				data.putParcelable("printer_capability", printerCapability);
                callbackMessageToSend.setData(data);
                callbackMessageToSend.what = callbackMessage;
				handler.sendMessage(callbackMessageToSend);
			}
		}
	}
	
	public static void StatusCallback(int callbackMessage)
	{			
        ArrayList<Handler> handlers = DiscoveryManager.GetCallbackHandlers();
        if(handlers != null)
        {				
            for(Handler handler : handlers)
            {
            	// sendEmptyMessage carries only the code, so receivers get no Bundle.
            	handler.sendEmptyMessage(callbackMessage);
            }
        }			
        
        // The capabilities are saved to the database on DISCOVERY_SUCCESS whether or not any
        // handlers are registered.
        if(callbackMessage == DiscoveryManager.DISCOVERY_SUCCESS){
        	// let's save the primary cap to the ds.
      		PrinterManager.thePrinterManager().SavedPrinterListCapsToDB();
      	}

	}
	
	/**
	 * Of the IPP callbacks, only DeviceInfoCallback does any work: it forwards the device
	 * attributes to PrinterManager. The job, scan and error callbacks are left empty.
	 */
	public void communicationError(IPPService.Device device, String URI, int errorCode) { }
	public void DeviceInfoCallback(IPPBaseAttributes attributes, IPPService.Device device, String URI, int errorCode) {
		PrinterManager.thePrinterManager().IPPDeviceInfoCallback(attributes, device, URI, errorCode);
	}
	
	public void CancelPrintJobCallback(int errorCode, int jobId) { }
	public void CancelScanJobCallback(int errorCode, int jobId) { }
	public void PrintJobInfoCallback(IPPPrintJobInfo jobInfo,int errorCode) { }
	public void ScanJobInfoCallback(IPPScanJobInfo jobInfo, int errorCode) { }
	public void ScanImagesCallback(String imgpath, int errorCode) { }
	
}
