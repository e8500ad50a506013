/*
 * Shows details of one discovered printer passed in by intent: a PrinterInfo supplies the name,
 * and an address string is used to look up the fuller record in the PrinterManager singleton. The
 * activity binds to the DiscoveryManager service and registers a main-looper Handler. Status
 * replies for the same address refresh the view through updateUI, while certificate errors and any
 * other message code mark the status unknown and hide the identify row. updateUI also starts a
 * printer icon download, whose result comes back through the OnURLDownloaderListener callbacks.
 * The binding is undone in onDestroy, or at once when either extra is missing.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrinterInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.Utils.PermissionUtils;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.RemoteConfig;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.dataTypes.external.IPPPrinterStateCodes;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.misc.PrinterIconDownloadTask;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XeroxPrinterInfoActivity  extends Activity implements PrinterIconDownloadTask.OnURLDownloaderListener {
	
	/**
	 * Both extras are required. Without either one, onCreate unbinds and finishes immediately.
	 */
	public static final String EXTRA_PRINTER_INFO = "printer-info";
	public static final String EXTRA_XEROX_PRINTER_INFO = "xerox-printer-info";
	
	private static final String TAG = XeroxPrinterInfoActivity.class.getSimpleName();

	private TextView 			mPrinterName;
	private TextView 			mModelName;
	private TextView 			mLocation;
	private TextView 			mIPAddress;
	private TextView 			mStatus;
	private ImageView 			mIconImageView;
	private LinearLayout 		mModelLayout;
	private LinearLayout 		mLocationLayout;
	private LinearLayout 		mIPAddressLayout;
	private LinearLayout 		mStatusLayout;
	private LinearLayout		mIdentifyPrinterLayout;
    /**
     * A copy of the identify actions from the latest update. The identify button does nothing
     * while this is null or empty.
     */
    private List<String>        mIdentifyAction;
    private Button              mIdentifyPrinter;
    private ImageView           mIdentifyPinterHelp;
	private DiscoveryManager 	mDiscoveryManager;

	/**
	 * The key for both the PrinterManager lookup and the handler's case-insensitive filter, which
	 * drops messages about other printers.
	 */
	public String printerAddress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView. The spinner shown here keeps
		// spinning until the handler receives its first message.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_xerox_printer_info);
		setProgressBarIndeterminateVisibility(true);

		mDiscoveryManager = new DiscoveryManager(this);
		// Binding happens before the extras are checked. When the activity finishes at once it
		// unbinds again, so no message reaches its unassigned views.
		bindToService();
		
		Intent intent = getIntent();
		PrinterInfo printerInfo = intent.getParcelableExtra(EXTRA_PRINTER_INFO);
		printerAddress = intent.getStringExtra(EXTRA_XEROX_PRINTER_INFO);

		// Becomes false if either the PrinterInfo or the address extra is missing.
		boolean isDataAvailable = true;
		
		if(printerInfo == null)
		{
			isDataAvailable = false;
		}
			
		if(printerAddress == null)
		{
			isDataAvailable = false;
		}

		if ( !isDataAvailable )
		{
			unbindFromService();
			finish();
		}
		else
		{
			mPrinterName			= (TextView) findViewById(R.id.printerName);
			mModelName 				= (TextView) findViewById(R.id.modelName);
			mLocation				= (TextView) findViewById(R.id.location);
			mIPAddress				= (TextView) findViewById(R.id.printerAddress);
			mStatus 				= (TextView) findViewById(R.id.printerStatus);
			mIconImageView 			= (ImageView) findViewById(R.id.printerIcon);
			mModelLayout			= (LinearLayout) findViewById(R.id.modelLayout);
			mLocationLayout			= (LinearLayout) findViewById(R.id.locationLayout);
			mIPAddressLayout		= (LinearLayout) findViewById(R.id.addressLayout);
			mStatusLayout			= (LinearLayout) findViewById(R.id.statusLayout);
			mIdentifyPrinterLayout  = (LinearLayout) findViewById(R.id.identifyActionLayout);
            mIdentifyPinterHelp     = (ImageView)    findViewById(R.id.identifyPrinterHelp);

			mPrinterName.setText(printerInfo.getName());
			// The record comes from the shared PrinterManager, so the resets below change the
			// shared object, not a local copy.
			final XeroxPrinterInfo xpInfo = PrinterManager.thePrinterManager().GetPrinter(printerAddress);
			PrinterManager.thePrinterManager().GetPrinterCapabilities(xpInfo);
            // These are emptied right after the capabilities call, so the first updateUI neither
            // copies identify actions nor shows stale reasons. Later handler updates supply fresh
            // values.
            xpInfo.DeviceStatus.DeviceStateReasons = new ArrayList<>();
            xpInfo.DeviceCapabilities.mDeviceIdentifyActions = new ArrayList<>();
            xpInfo.DeviceStatus.DeviceStateMessage = "";
			updateUI(xpInfo);

            mIdentifyPrinter = (Button) findViewById(R.id.identifyPrinter);
            mIdentifyPrinter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the identify request only when the last update listed at least one
                    // action.
                    if(mIdentifyAction != null && mIdentifyAction.size() > 0){
                        PrinterManager.thePrinterManager().identifyPrinter(xpInfo, mIdentifyAction);
                    }
                }
            });

            mIdentifyPinterHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtil.displayToast(XeroxPrinterInfoActivity.this, R.string.SDE_MAKES_PRINTER_SOUND, Toast.LENGTH_LONG);
                }
            });
           	// The outcome of this request arrives in onRequestPermissionsResult.
           	NotificationPermissionUtils.getNotificationPermission(this, TAG);
		}
				
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. A successful remote config may show the upgrade dialog, and any
		// exception while showing it is only logged.
		Analytics.getInstance(XeroxPrinterInfoActivity.this)
				.initAnalytics(XeroxPrinterInfoActivity.this, new RemoteConfig.RemoteConfigListener() {
					@Override
					public void onRemoteConfigSuccess(PhaseOutInfo info) {
						try {
							UpgradeMessageUtil.showUpgradeMessageDialog(XeroxPrinterInfoActivity.this, info);
						} catch (Exception e) {
							Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
						}
					}

					@Override
					public void onRemoteConfigFailure(Exception e) {
						Log.e(TAG, "Unable to fetch upgrade configuration with error - " + e.getMessage());
					}
				});
		Analytics.getInstance(this).sendScreen("printerInfoActivity", "XeroxPrinterInfoActivity");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == PermissionUtils.NOTIFICATION){
			NotificationPermissionUtils.showNotificationInfo(this, TAG, grantResults);
		}
	}

	@Override
	protected void onPause() {
		UpgradeMessageUtil.dismissUpgradeMessageDialog();
		super.onPause();
	}

	private void updateUI(XeroxPrinterInfo printerInfo) {
		if(printerInfo != null) {
			// Each optional row (model, location, address) is hidden when its text is null or
			// empty and shown with the text otherwise.
			if(TextUtils.isEmpty(printerInfo.DeviceMakeAndModel))
				mModelLayout.setVisibility(View.GONE);
			else{
				mModelName.setText(printerInfo.DeviceMakeAndModel);
				mModelLayout.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(printerInfo.DeviceLocation))
				mLocationLayout.setVisibility(View.GONE);
			else{
				mLocation.setText(printerInfo.DeviceLocation);
				mLocationLayout.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(printerInfo.PrinterAddress))
				mIPAddressLayout.setVisibility(View.GONE);
			else{
				mIPAddress.setText(printerInfo.PrinterAddress);
				mIPAddressLayout.setVisibility(View.VISIBLE);
			}
			
			// The numeric IPP state is turned into a local string by setLocalPrinterStatus.
			mStatus.setText(setLocalPrinterStatus(printerInfo.DeviceStatus.DeviceState));

			// The identify row is only ever made visible here, never hidden. Once actions have
			// been seen, the row stays until a failure path hides it.
			if(printerInfo.DeviceCapabilities != null && printerInfo.DeviceCapabilities.mDeviceIdentifyActions != null && printerInfo.DeviceCapabilities.mDeviceIdentifyActions.size() > 0){
                mIdentifyAction = new ArrayList<>(printerInfo.DeviceCapabilities.mDeviceIdentifyActions);
                mIdentifyPrinterLayout.setVisibility(View.VISIBLE);
            }
			if(printerInfo.iconUrl != null && printerInfo.iconUrl.size() > 0) {
				final String url = printerInfo.iconUrl.get(printerInfo.iconUrl.size() -1).replace(".local:", ":").replace(".local/", "/");

				PrinterIconDownloadTask downloadTask = 	new PrinterIconDownloadTask(url, this);
				// A new cached pool is created on each call that has an icon URL, and the task
				// reports back through onDownloadSuccess or onDownloadFail.
				ExecutorService executor = Executors.newCachedThreadPool();
				executor.execute(downloadTask);
			}
			
		} else {
			Log.d(TAG, "UNABLE TO GET XEROX PRINTER INFO");
		}
	}
	
	private void connectionFailed(){
		// The status text is written only while the activity is alive. The row is hidden and the
		// toast shown either way.
		if(!isDestroyed()) {
			mStatus.setText(getString(R.string.SDE_UNKNOWN));
		}
		mIdentifyPrinterLayout.setVisibility(View.INVISIBLE);
		AppUtil.displayToast(XeroxPrinterInfoActivity.this,	R.string.SDE_PRINTER_NOT_RESPONDING, Toast.LENGTH_LONG);
	}


	private void invalidSSLCertificateError() {
		if(!isDestroyed()) {
			mStatus.setText(getString(R.string.SDE_UNKNOWN));
		}
		mIdentifyPrinterLayout.setVisibility(View.INVISIBLE);
		// Uses the application context for the toast, unlike connectionFailed, which passes the
		// activity.
		AppUtil.displayToast(getApplicationContext(), getString(R.string.SDE_CERTIFICATE_ERROR));
	}


	@Override
	public void onDestroy(){
		// Removes the handler and unbinds before the activity is torn down, so no later message
		// touches its views.
		unbindFromService();
		super.onDestroy();
	}
	
	private void bindToService()
	{
		if(mDiscoveryManager != null)
		{
			// The handler is registered only after binding is requested, and unbindFromService
			// removes it before unbinding, in the reverse order.
			mDiscoveryManager.BindService(this);
			addHandler();
		}
	}
	
	private void unbindFromService() 
	{
		if(mDiscoveryManager != null)
		{
			removeHandler();
			mDiscoveryManager.UnbindSerivce(this);
			// Clearing the field makes a second call a no-op, which matters when onCreate already
			// unbound and onDestroy calls this again.
			mDiscoveryManager = null;
		}
	}

	
	private void addHandler()
	{
		if(mDiscoveryManager != null){
			mDiscoveryManager.AddCallbackHandler(discoveryHandler);
		}		
	}
	
	private void removeHandler()
	{
		if(mDiscoveryManager != null){
			mDiscoveryManager.RemoveCallbackHandler(discoveryHandler);
		}
	}
	
	/**
	 * Bound to the main looper, so every message is handled on the UI thread and may touch views
	 * directly.
	 */
	private Handler discoveryHandler = new Handler(Looper.getMainLooper()){
	    @Override
	    public void handleMessage(Message msg) {
	    	// The printer record travels in the message bundle under
	    	// DiscoveryManager.PRINTER_CAPABILITY.
	    	XeroxPrinterInfo xerox_printer = (XeroxPrinterInfo)msg.getData().get(DiscoveryManager.PRINTER_CAPABILITY);

	    	switch(msg.what)
	    	{

	    	   // device capabilities updated
	    	   case DiscoveryManager.STATUS_UPDATE_SUCCESS:
	    			// Only updates for the printer shown here refresh the view. The address
	    			// comparison ignores case.
	    			if( xerox_printer.PrinterAddress.equalsIgnoreCase(printerAddress)) {
	    				updatePrinterInfo(xerox_printer);
	    			}
	    		   break;
	    	   // SSL certificate update failed
	    	   case DiscoveryManager.IPP_REQUEST_INVALID_CERTIFICATE:
					// A certificate failure is shown only for this printer.
					if(xerox_printer != null && xerox_printer.PrinterAddress.equalsIgnoreCase(printerAddress))
						invalidSSLCertificateError();
	    		   break;

	    	   default:
					// Every other message code is treated as a failure. The connection-failed
					// handling runs only for this printer.
					if(xerox_printer != null && xerox_printer.PrinterAddress.equalsIgnoreCase(printerAddress)) {
						mStatus.setText(getString(R.string.SDE_UNKNOWN));
						connectionFailed();
					}
	    			Log.d(TAG, "handler updated failed");
	    		   break;
	    	}

            // The spinner stops after any message, including one about a different printer.
            setProgressBarIndeterminateVisibility(false);
	   }
	};
	

	//do processing with whether to update status.
	public void updatePrinterInfo(XeroxPrinterInfo printer_info){
		// Skips the refresh once the activity is destroyed, because a late reply can still arrive.
		if(!isDestroyed())
			updateUI(printer_info);
	}

	@Override
	public void onDownloadFail() {
	}

	@Override
	public void onDownloadSuccess(Bitmap bitmap) {
		// The bitmap is applied only while the activity is still alive.
		if(!isDestroyed())
			mIconImageView.setImageBitmap(bitmap);
	}

	// just provide local ones here!!
	public String setLocalPrinterStatus(int  state) {
	      // Maps the three IPP printer states idle, processing and stopped to local strings, and
	      // any other code to the unknown string.
	      switch(state) {
            case IPPPrinterStateCodes.IPP_PRINTER_STATE_IDLE:
                  return getString(R.string.SDE_UP_RUNNING);
            case IPPPrinterStateCodes.IPP_PRINTER_STATE_PROCESSING:
                  return getString(R.string.SDE_PROCESSING);
            case IPPPrinterStateCodes.IPP_PRINTER_STATE_STOPPED:
                return getString(R.string.SDE_STOPPED1);
            default :
                return getString(R.string.SDE_UNKNOWN);
		}
}	
}
