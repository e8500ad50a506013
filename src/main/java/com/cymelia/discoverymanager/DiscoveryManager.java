package com.cymelia.discoverymanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.cymelia.DMSQLDatabase.SavedPrintersDataSource;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterStatus;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * {@code DiscoveryManager} handles the discovery
 * functions. Call {@code BindService()} to start the discovery service. In order to receive
 * status update from {@code DiscoveryManager}
 * Application must implement a {@code Handler}.. Call
 * {@code AddCallbackHandler()} to add more callback handlers.
 * <p>
 * Discovery features for IPP network are implemented in this class.
 * This includes the following functions:
 *<ul>
 * <li>MDNS discovery</li>
 * <li>IP address discovery</li>
 *</ul>
 *
 * <b>Constraints</b>
 * <ul>
 * <li> Before using {@code DiscoveryManager}
 * , the bind service API must be called once to
 * initiate the discovery service.</li>
 * </ul>
 */ 

public class DiscoveryManager {
	/**
	 * Status codes handed to DiscoveryService.StatusCallback. Keep each value unique so receivers
	 * can tell them apart.
	 */
	public static final int DISCOVERY_SUCCESS 			= 2000;
    public static final int DISCOVERY_FAILED            = 2001;
    public static final int DISCOVERY_UNSUPPORTED_DEVICE= 2002;
    public static final int STATUS_UPDATE_SUCCESS       = 2003;
    public static final int STATUS_UPDATE_FAILED        = 2004;
    public static final int FIND_PRINTER_SUCCESS        = 2005;
    public static final int FIND_PRINTER_FAILED         = 2006;
    public static final int FIND_PRINTER_UNSUPPORTED    = 2007;
    public static final int IPP_REQUEST_INVALID_CERTIFICATE    = 2008;
	
	/**
	 * This extra defines key for SSL enabled status
	 */
    public static final String SSL = "SSL_ALLOWED_KEY";
    
    /**
     * deviceID 
     */
    public static final String XEROX_DISCOVERY_DEVICEID = "deviceid";    
    
    public static final String SSL_ONLY = "SSL_ONLY";
    public static final String SSL_PREFERRED = "SSL_PREFERRED";   
    
    public static final String PRINTER_CAPABILITY= "printer_capability";   
	private DiscoveryService m_Service = null;
	/**
	 * Static, so it is shared by every DiscoveryManager. The first constructor call creates it;
	 * later instances keep the handlers added through earlier ones.
	 */
	private static ArrayList<Handler> m_CallbackHandlerList = null;	
	
	/**
	 * DiscoveryMethod {@code enum} indicates the
	 * discovery method available.
	 */
	public enum DiscoveryMethod{
		mDNS,
		NetworkSweep,
		IPAddress,
		/**
		 * None stands for no discovery method.
		 */
		None
	};
	
	public static ArrayList<Handler> GetCallbackHandlers() {
		// Returns the live shared list, not a copy. Changes by the caller affect every
		// DiscoveryManager.
		return m_CallbackHandlerList;
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			DiscoveryService.LocalBinder binder = (DiscoveryService.LocalBinder) service;
			// Until this runs, m_Service is null. Binding completes asynchronously after
			// BindService returns, so calls made right after binding fall through to their
			// defaults.
			m_Service = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Back to null on disconnect. Every forwarding method then does nothing or returns
			// false, null or an empty list.
			m_Service = null;
		}
	};
	/*
	 * This function is called to start the service from an Application.
	 * If user does not want to add their own start method then calling this in the constructor is fine.
	 * It is safe to call startService multiple times.  If the service is running, nothing happen.
	 */
	public DiscoveryManager(Context ctx) throws InvalidParameterException{
		if (ctx  == null) {
			throw new InvalidParameterException("parameter(s) are null");
		}
		
		// Created once, before the service starts; handlers added through earlier instances stay
		// registered until they are removed.
		if (m_CallbackHandlerList == null) {
			m_CallbackHandlerList = new ArrayList<Handler>();
		}
		Intent intent = new Intent(ctx, DiscoveryService.class);
		// startService on a running service does not start a second one.
		ctx.startService(intent);
	}
	
	/**
	 * Binds to {@code DiscoveryService}. Application
	 * must call this method before using Discovery Servies.
	 * 
	 * @param  Context  Application Context
	 *            
	 * @return  true  Binding is successful
	 *          false Binding fails
	 */
	public boolean BindService(Context ctx) throws InvalidParameterException {
		if (ctx  == null) {
			throw new InvalidParameterException("parameter(s) are null");
		}
		// True means only that the bind was requested. The service is usable once
		// onServiceConnected has set m_Service.
		return ctx.bindService(new Intent(ctx, DiscoveryService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void UnbindSerivce(Context ctx) throws InvalidParameterException {
		if (ctx  == null) {
			throw new InvalidParameterException("parameter(s) are null");
		}
		try{
			if (mConnection != null) {
				// Android throws IllegalArgumentException if this connection is not bound. The
				// catch below absorbs that, so repeated unbinds are harmless.
				ctx.unbindService(mConnection);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * This function has to be called to register a callback Handler to receive DiscoveryStatus from     
	 * {@code DiscoveryManager}
	 * 
	 * @param Handler
	 */
	public void AddCallbackHandler(Handler HandlerObj) throws InvalidParameterException{
		
		if (HandlerObj  == null) {
			throw new InvalidParameterException("parameter(s) are null");
		}
		if(m_CallbackHandlerList != null){			
			// Adds only when absent, so each handler is in the list at most once.
			if (!m_CallbackHandlerList.contains(HandlerObj)) {				
				m_CallbackHandlerList.remove(HandlerObj);
				m_CallbackHandlerList.add(HandlerObj);
			}
		}
	}

	/**
	 * This function is used to unregister the callback handler
	 * 
	 * @param Handler
	 */	
	public void RemoveCallbackHandler(Handler HandlerObj) throws InvalidParameterException{
		if (HandlerObj  == null) {
			throw new InvalidParameterException("parameter(s) are null");
		}
		// Assumes a DiscoveryManager has been constructed. Otherwise the static list is still
		// null.
		if (m_CallbackHandlerList.contains(HandlerObj)) {
			m_CallbackHandlerList.remove(HandlerObj);		
		}
	}

	/**
	 * This function has to be called to enable a particular DiscoveryMethod.
	 * 
	 * @param DiscoveryMethod 
	 * 
	 * @see DiscoveryMethod
	 */
	public void EnableDiscoverMethod( DiscoveryMethod method ){		
		if (m_Service != null) {
			m_Service.EnableDiscoverMethod(method);
		}
	}

	/**
	 * This function is  to disable the particular DiscoveryMethod.
	 * 
	 * @param DiscoveryMethod 
	 * 
	 * @see DiscoveryMethod
	 */
	public void DisableDiscoveryMethod( DiscoveryMethod method ){
		if (m_Service != null) {
			m_Service.DisableDiscoveryMethod(method);
		}
	}

	/**
	 * This function is to initiate discovery
	 * 
	 * @param IP Address 
	 */
	public void InitiateDiscovery(String ipAddress, boolean clearPrinters) {		
		if (m_Service != null) {
			// Dropped silently when the service is not yet bound.
			m_Service.InitiateDiscovery(ipAddress, clearPrinters);
		}
	}

	/**
	 * This function is to get discovery status.
	 * 
	 * @return true 	Discovery is in progress
	 * 				 	
	 * @return false 	Discovery is not in progress
	 */
	public boolean IsDiscoveryRunning(){
		if(m_Service != null)
			return m_Service.isDiscoveryRunning();
		else
			return false;
	}
	
	/**
	 * This function is to get list of discovered printers
	 * 
	 * @return{@code ArrayList} of {@code XeroxPrinterInfo}
	 */
	public ArrayList<XeroxPrinterInfo> GetDiscoveredPrinters(String printerKey){	
		
		if (m_Service != null) {
			return m_Service.GetDiscoveredPrinters(printerKey);
		}
		// A new empty list rather than null when unbound, so callers can iterate without a null
		// check.
		return new ArrayList<XeroxPrinterInfo>();
	}

	/**
	 * This function is to get the capabilities of a printer
	 * 
	 * @return {@code XeroxPrinterCapabilities} or null if the service is not bound
	 */
	public XeroxPrinterCapabilities GetPrinterCapabilities(String url) {

		if (m_Service != null) {
			return m_Service.GetPrinterCapabilities(url);
		}
		// Null when unbound, which callers cannot tell apart from a printer without capabilities.
		return null;
	}

	public XeroxPrinterStatus GetPrinterStatus(String url) {
		if (m_Service != null) {
			return m_Service.GetPrinterStatus(url);
		}
		return null;
	}

	 /**
     * This function is to clear the list of discovered printers
     */
    public void ClearDiscoveredPrinters(boolean bAutosave) {

        if (m_Service != null) {
        	m_Service.ClearDiscoveredPrinters(bAutosave);
        }
        
    }

	/**
     * This function will remove an entry from discovered printer cache
     * 
     * @return {@code false} If operation is unsuccessful
     * 		   {@code true} If operation is successful 
     */
    public boolean RemovePrinter(String url) {

        if (m_Service != null) {
            return m_Service.RemovePrinter(url);
        }
		// False also when the service is unbound, not only when removal fails.
		return false;
        
    }
  
    /**
     * Creates a new {@code SavedPrintersDataSource} instance for
     * direct access to Saved Printers database.
     */
    public SavedPrintersDataSource NewSavedPrintersDataSource(Context ctx) {
    	// Each call returns a new source. The caller opens and closes it.
    	return new SavedPrintersDataSource(ctx);
    }
}
