/*
 * Lets the user locate a printer by network discovery, QR code, a typed address or an NFC tag, and
 * turns any printer address obtained that way into a targeted discovery request. Each address path
 * ends in searchForReturnedPrinterName, which shows a progress dialog and has the DiscoveryManager
 * search that address on a worker thread; the outcome returns as a message to
 * m_DiscoveryMsgtHandler on the main looper. The discovery service is bound in onStart and unbound
 * in onDestroy. NFC tag intents arriving through onNewIntent are forwarded to NFCReadActivity, and
 * its result comes back through onActivityResult under NFC_REQUEST.
 */
package com.cymelia.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.cymelia.Utils.PermissionUtils;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.app.LauncherManager;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.nfclibrary.dal.XRXNFCExecption;
import com.cymelia.nfclibrary.dal.XRXNFCResponse;
import com.cymelia.nfclibrary.nfcadapter.XRXNFCHelper;
import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;
import com.cymelia.zbar.QRCodeScannerActivity;

import java.util.ArrayList;


/**
 * <b>Description</b> This class provides list of features for a user to search
 * printers
 */
public class FindAPrinterBlankWithLibrary extends Activity implements ListViewFragment.OnClickInterface {

	/**
	 * Constant true, so onCreate always attempts the NFC library setup.
	 */
	private static final boolean mApplicationNFC = true;
    /**
     * Request code passed to the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA = 0;

    public static final String TAG = FindAPrinterBlank.class.getName();
	
    //NFC
    private static boolean mNfcAvailable = false;
	/**
	 * Static, so one flag is shared by every instance; onPause sets it, and onResume and onDestroy
	 * clear it. It decides whether onResume starts an NFC lookup.
	 */
	private static boolean mPaused = false;// flag for pause
	private NfcAdapter mNfcAdapter;// NFC Adapter
	private IntentFilter[] mNdefExchangeFilters;
	private PendingIntent mNfcPendingIntent;
	private ProgressDialog mProgressBar;// progress bar
	/**
	 * Chooses, in onResume, between building a confirmation dialog and calling findDevice straight
	 * away.
	 */
	private boolean mIsNFCTapped = false;
	private AlertDialog mNFCAlertDialog;
	private AlertDialog mNFCDialog;
	
	/* Constants */
	private static final int NFC_REQUEST = 2;
	/**
	 * Value of the SOURCE_INTENT extra, or null without one. When empty, a successful lookup
	 * records the last found printer and onRestart may finish the activity; otherwise the select
	 * activity is opened. It is also passed on to the activities this one launches.
	 */
	private String mSourceCall;

	/* Views */
    private ListViewFragment m_listViewFragment;
	private Context mContext;
	
    /* Discovery service variables */
    private DiscoveryManager m_DiscoveryManager;
    /**
     * Result of BindService; discovery calls are only made while it is true, and it stays true
     * across stop and start so onStart does not bind twice.
     */
    private boolean m_DiscoveryBound = false;
    private ArrayList<ListItemInfo> m_listItems;
    /**
     * Address of the lookup in progress, kept so the handler can use it when the result message
     * arrives.
     */
    private String mPrinterAddress;
    
    //NFC
    private CountDownTimer mCountDownTimer;
	
	
    private XRXNFCHelper mXRXNFCHelper;
	
	/**
	 * Creates the helper on first use and returns that same instance afterwards, so setup, lookup
	 * and dispatch disabling all go through one object.
	 */
	private XRXNFCHelper getNFCHelper() 
    {
        if(mXRXNFCHelper == null)
        	mXRXNFCHelper = new XRXNFCHelper(this);
        return mXRXNFCHelper;
    }
	
    public static boolean isNfcavailable() 
    {
        return mNfcAvailable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findaprinter_blank);
        if(getActionBar() != null) {
	        getActionBar().setTitle(getString(R.string.find_a_printer));
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        AppUtil.actionBarArrowPadding(this);
        }
        mContext = this;
        
        // Extras can be null when the activity is started without any, leaving mSourceCall null.
        Bundle bundle = getIntent().getExtras();

		if (bundle != null) 
		{
			if (bundle.containsKey(XeroxPrintServiceConstants.SOURCE_INTENT))
				mSourceCall = bundle.getString(XeroxPrintServiceConstants.SOURCE_INTENT);
		}

        /* Populate list items */
		m_listItems = new ArrayList<ListItemInfo>();
        // Clicks are matched by label text, not by position, so changing this order does not
        // change the click handling.
        m_listItems.add(new ListItemInfo(getString(R.string.discover_printers), R.drawable.ic_action_search, 
				ListItemInfo.SEPARATOR_H));
		m_listItems.add(new ListItemInfo(getString(R.string.scan_qr_code), R.drawable.qr_code, 
				ListItemInfo.SEPARATOR_H));
		m_listItems.add(new ListItemInfo(getString(R.string.enter_ip_or_host_name), R.drawable.ic_action_settings, 
				ListItemInfo.SEPARATOR_H));
		m_listItems.add(new ListItemInfo(getString(R.string.nfc), R.drawable.nfc_forum_n_mark_3, 
				ListItemInfo.SEPARATOR_H));
        // The adapter is only fetched when the library setup succeeds; otherwise it stays null and
        // startNFCReadActivity ignores every tag intent.
        if(mApplicationNFC)
        {	
        	// Initialize the NFC Lib
        	if (getNFCHelper().XRXNFCSetup())
        		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
		m_listViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(R.id.findAPrinter);
		// The fragment may be missing from the layout, in which case the list is simply not
		// filled.
		if (m_listViewFragment != null)
		{
			m_listViewFragment.setListItems(m_listItems);
			m_listViewFragment.setDividerProperties(R.color.light_grey, 10);
		}      
    }
    
    /**
     * Runs the library lookup against the launching intent on a new thread, wraps the returned
     * address in a "PrinterName" extra, and hands it to searchPrinter. Any exception, including
     * from a null response, ends the attempt with no message to the user.
     */
    private void findDevice() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XRXNFCResponse nfcResponse = getNFCHelper().XRXNFCfindDevice(getIntent());
					
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("PrinterName",
							nfcResponse.getPrinterAddress());
					
					i.putExtras(bundle);

					searchPrinter(i);
				} catch (Exception e) {
				}
			}
		}).start();

	}

	private void searchPrinter(final Intent i) {

		if (i == null)
			return;

        // Posted to the UI thread because searchForReturnedPrinterName shows a progress dialog.
        runOnUiThread(new Runnable() {
        	@Override
			public void run() {
        		searchForReturnedPrinterName(i);
        	}
		});
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        if (item.getItemId() == android.R.id.home) 
        {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onRestart() {
		super.onRestart();
		// Check if the discovery is initiated and finished
		checkDiscoverySuccess();
	}
    
    /**
     * Runs on restart, for example when returning from the discovery screen. The stored status is
     * cleared before finishing, so the next instance is not closed at once by the same flag.
     */
    private void checkDiscoverySuccess() {
		if (TextUtils.isEmpty(mSourceCall)
				&& AppUtil.getDiscoveryStatus(FindAPrinterBlankWithLibrary.this)) {
			// Discovery is complete. So finish the find printer activity
			AppUtil.updateDiscoveryStatus(
					FindAPrinterBlankWithLibrary.this, false);
			FindAPrinterBlankWithLibrary.this.finish();
		}
	}
    
    @Override
	public void setEditTextString(View view) {
    }

	@Override
	public void onListItemClicked(View view, int position, int separatorType) {
		String listitem = "";
		// Only items with separator type 2 have their text read; for any other type the
		// comparisons below run against an empty string.
		if (separatorType == 2)  {
			listitem = ((TextView) view).getText()
					.toString().trim();
		}
		if (listitem.equals(getString(R.string.scan_qr_code))) {
			launchQRScanner();
		} else if (listitem.equals(getString(R.string.enter_ip_or_host_name))) {
			LauncherManager.startIpAddressActivity(FindAPrinterBlankWithLibrary.this, mSourceCall);
		} else if (listitem.equals(getString(R.string.nfc))) {
			handleNFCPress();
		} else if (listitem.equals(getString(R.string.discover_printers))) {
			// A bound manager is told to start a general discovery (null address) before the
			// discovery screen opens; the screen opens either way.
			if(m_DiscoveryBound && m_DiscoveryManager != null )
			{
				m_DiscoveryManager.InitiateDiscovery(null, true);
			}
			LauncherManager.startDiscoverPrintersActivity(this, mSourceCall);
		}
	}

	/**
	 * Shows the NFC instructions and starts a ten second timer whose finish cancels the dialog.
	 * With both arguments at 10000 ms the timer simply closes the dialog after 10 s;
	 * cancelNFCPopup stops it earlier on pause, new intent or destroy.
	 */
	private void handleNFCPress() 
	{
		View diaView = (LayoutInflater.from(this)).inflate(R.layout.popup_nfc_instructions, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(diaView)
		.setTitle(mContext.getString(R.string.nfc))
		.setCancelable(true);
		mNFCDialog = builder.create();
		mNFCDialog.show();
		mCountDownTimer = new CountDownTimer(10000, 10000) 
		{
			@Override
			public void onFinish() 
			{
				mNFCDialog.cancel();
			}
			
			@Override
			public void onTick(long millisUntilFinished){}
		};
		mCountDownTimer.start();
	}

	public void launchQRScanner() {
		// Does nothing on a device without a camera. Without the permission the scanner is started
		// later from onRequestPermissionsResult once the user grants it.
		if (AppUtil.isCameraAvailable(this)) {
			if (PermissionUtils
					.doesNotHavePermission(FindAPrinterBlankWithLibrary.this,
							Manifest.permission.CAMERA))
				PermissionUtils.requestPermission(this,
						Manifest.permission.CAMERA, CAMERA);
			else
				LauncherManager.launchQRScanner(this);
		}
	}
    
    /**
     * Needs both a manager and data; a null bundle or an empty address ends it quietly, with no
     * dialog. The address is stored before discovery starts so the handler can read it when the
     * result comes back.
     */
    private void searchForReturnedPrinterName(Intent data){
    	if(m_DiscoveryManager != null && data != null){
    		Bundle bundle = data.getExtras();
        	if(bundle != null){
	        	// Get the printer IP address/hostname
	        	String printerAddress = (String)bundle.get("PrinterName");
	        	
	        	if(!TextUtils.isEmpty(printerAddress)){
	        		mPrinterAddress = printerAddress;
	        		//start progress dialog
		    		showProgressDialog(R.string.find_printer_ip_title, R.string.find_printer_ip_msg);
		    		
		    		//initiate discovery for targeted IP
		    		initiateDiscovery(mPrinterAddress);
	        	}
        	}
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
		case LauncherManager.ZBAR_QR_SCANNER_REQUEST:
			// A cancelled QR scan just leaves the user on this screen.
			if (resultCode == Activity.RESULT_OK) {
				searchForReturnedPrinterName(data);
			}
			break;
		case NFC_REQUEST:
			// Any NFC read result other than OK closes this activity.
			if (resultCode == RESULT_OK) {
				searchForReturnedPrinterName(data);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	//NOTE: ONLY BIND THE SERVICE - ONSTART OR ONRESUME
	@Override
	protected void onStart()
	{
		super.onStart();
		// Bind to discovery service
        if(!m_DiscoveryBound)
        {
        	// A new manager is created only while unbound; onDestroy nulls it, so a later onStart
        	// builds a fresh one.
        	m_DiscoveryManager = new DiscoveryManager(this);
        	m_DiscoveryBound = m_DiscoveryManager.BindService(this);
        }
	}
	
	//NOTE: ONLY UNBIND THE SERVICE - ONDESTROY OR ONPAUSE
	@Override
	protected void onDestroy()
	{	
		if(m_DiscoveryManager != null)
		{
			// Kept until here, so a result that arrives while this activity is stopped is still
			// handled.
			m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
		}
		// Unbind from discovery service
		if(m_DiscoveryManager != null && m_DiscoveryBound)
		{
			m_DiscoveryManager.UnbindSerivce(this);
			m_DiscoveryManager = null;
			m_DiscoveryBound = false;
		}
	
		// mPaused is static and shared by every instance, so it is reset here; the next instance's
		// first onResume then starts the NFC lookup again.
		mPaused = false; // initialize
        cancelNFCPopup();
		super.onDestroy();
	}
	
	private void getPrinterName(String address){
		if(m_DiscoveryManager != null && address != null)
		{
			ArrayList<XeroxPrinterInfo> xeroxPrinterInfoList = m_DiscoveryManager.GetDiscoveredPrinters(mPrinterAddress);
			
			if(xeroxPrinterInfoList != null)
			{
				for(int i=0; i<xeroxPrinterInfoList.size(); i++)
				{
					XeroxPrinterInfo xeroxPrinterInfo = xeroxPrinterInfoList.get(i);
					String hostname = xeroxPrinterInfo.PrinterName;
					
				}
			}					
							
		}				
	}
	
    /**
     * Bound to the main looper so its UI work is allowed even though discovery is started from a
     * worker thread. Every message, including unknown codes, first dismisses the progress dialog.
     */
    public Handler m_DiscoveryMsgtHandler = new Handler(Looper.getMainLooper()) 
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			//stop progress dialog
			finishProgress();
			
			switch(msg.what)
			{
			case DiscoveryManager.STATUS_UPDATE_SUCCESS:
			case DiscoveryManager.FIND_PRINTER_SUCCESS:
			{
				//getPrinterName
				getPrinterName(mPrinterAddress); 
				
				// With no source call, the address becomes the last found printer and the handler
				// is unregistered at once; otherwise the select activity opens and the handler
				// stays registered until onDestroy.
				if(TextUtils.isEmpty(mSourceCall))
                {	
                	// PrintManager -- updating "lastFoundPrinter"
                	XeroxPrintService.setLastFoundPrinter(mPrinterAddress);
                	// Unregistering handler
                	if(m_DiscoveryManager != null)
                	{	
                		m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
                	}
                }
				else
				{
					//loading select printer(Loading printer discovery values)
					LauncherManager.startSelectActivity(FindAPrinterBlankWithLibrary.this,
							mPrinterAddress);
				}
				//loading printer discovery values
				AppUtil.updateDiscoveryStatus(FindAPrinterBlankWithLibrary.this, true);
				
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(FindAPrinterBlankWithLibrary.this);
				
				// The activity closes only when the user presses OK on this dialog.
				builder.setTitle(R.string.find_printer_ip_title).setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						FindAPrinterBlankWithLibrary.this.finish();
					}
				}).setMessage(R.string.discovery_success);
				
				builder.show();

			}
			break;
			case DiscoveryManager.STATUS_UPDATE_FAILED:
			case DiscoveryManager.FIND_PRINTER_FAILED:
			{
				//toast for Discovery Error
				AppUtil.displayToast(getApplicationContext(),
                        com.cymelia.ippclient.R.string.discovery_failure);
				FindAPrinterBlankWithLibrary.this.finish();
			}
			break;
			case DiscoveryManager.FIND_PRINTER_UNSUPPORTED:
			{
                AppUtil.displayToast(getApplicationContext(),
                        R.string.discovery_unsupported_device);
                FindAPrinterBlankWithLibrary.this.finish();
			}
			break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// findDevice runs only when no pause came since the last resume. On creation the flag is
		// false, so the lookup runs; after a pause it is true, so the lookup is skipped and the
		// flag is cleared below.
		if (!mPaused) 
		{
			if(mIsNFCTapped)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("NFC").setMessage("Place the device near to NFC Tag. Click OK when ready.");
				builder.setPositiveButton("Done", new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (mNFCAlertDialog != null) 
						{
							mNFCAlertDialog.dismiss();
							findDevice();
						}
					}
				});
				mNFCAlertDialog = builder.create();
			} 
			else
			{
				findDevice();
			}
		}
		// Cleared so that only the next pause sets it again.
		mPaused = false;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		try
		{
			// A failure to turn off NFC dispatch is printed and the pause goes on.
			getNFCHelper().XRXNFCDisableDispatch(this);
		}
		catch(XRXNFCExecption e)
		{
			e.printStackTrace();
		}
		mPaused = true;//flagging as already paused
		cancelNFCPopup();
		
	}
	
	/**
	 * Runs on a worker thread. The handler is registered before discovery starts so an early
	 * result is not missed; without a bound service nothing is requested.
	 */
	private void initiateDiscovery(String address){
		final String ipAddress = address;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(m_DiscoveryManager != null && m_DiscoveryBound)
				{
					
					m_DiscoveryManager.AddCallbackHandler(m_DiscoveryMsgtHandler);
					//Start discovery without confirmation
					m_DiscoveryManager.InitiateDiscovery(ipAddress, true);
				}
			
			}
		}).start();
	}
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Tag intents for the running activity arrive here; the instructions popup is closed once
		// a tag is handled.
		startNFCReadActivity(intent);
        cancelNFCPopup();
	}

	/**
	 * To handle the NFC intent
	 * 
	 * @param intent
	 */
	private void startNFCReadActivity(Intent intent) 
	{
		// Only tech-discovered intents are handled, and only when the adapter was set up. The
		// component is rewritten to NFCReadActivity and the flags are cleared so the incoming
		// intent's flags are not reused; the result returns under NFC_REQUEST.
		if (intent.getAction() != null
				&& mNfcAdapter != null
				&& NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			// get the intent from the NFC
			intent.setComponent(new ComponentName(this, NFCReadActivity.class));
			intent.setFlags(0);

			startActivityForResult(intent, NFC_REQUEST);
		}
	}
	
	protected void showProgressDialog(int title, int msg) 
	{
		// The reference is kept so finishProgress can dismiss it when the handler receives a
		// result.
		mProgressBar = ProgressDialog.show(
				 FindAPrinterBlankWithLibrary.this,
				 getString(title),
				 getString(msg));
	}
	
	protected void finishProgress() {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
			// Nulling the reference makes a second call do nothing.
			mProgressBar = null;
		}
	}
	
	/**
	 * Can be called at any time; the timer and the dialog may each still be null.
	 */
	private void cancelNFCPopup()
	{
	      /*NFC service*/
        if(mCountDownTimer != null){
        	mCountDownTimer.cancel();
        }
        if(mNFCDialog!=null){
        	mNFCDialog.cancel();
        }
	}
	
	/**
	 * Start activity for callback activity for bar code scanner
	 */
	private void startQRCodeActivity() {
		Intent intent = new Intent(this, QRCodeScannerActivity.class);
		startActivityForResult(intent, LauncherManager.ZBAR_QR_SCANNER_REQUEST);
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == CAMERA) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				LauncherManager.launchQRScanner(this);
			else {
				SharedPreferences appPermissions = getSharedPreferences(
						getString(R.string.permission_prefs),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = appPermissions.edit();
				// On the first denial with "never ask again", only the camera_nsa preference is
				// set to true. On any later such denial the stored flag is true, so a dialog asks
				// the user to allow camera access.
				if (PermissionUtils
						.userCheckedNeverShowAgain(FindAPrinterBlankWithLibrary.this,
								Manifest.permission.CAMERA)) {
					if (appPermissions.getBoolean(
							getString(R.string.camera_nsa), false))
						PermissionUtils
								.showPermissionDialogBox(
										FindAPrinterBlankWithLibrary.this,
										getString(R.string.SDE_ALLOW_PERMISSION),
										String.format(
												getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS),
												getString(R.string.application_name),
												"camera"))
								.show();
					else {
						editor.putBoolean(getString(R.string.camera_nsa), true);
						editor.apply();
					}
				}
			}
		}
	}
	
	/**
	 * Performs the same lookup as findDevice but also adds a "VendorName" extra, and calls
	 * searchForReturnedPrinterName from doInBackground, off the UI thread.
	 */
	private class NFCAsyncTask extends AsyncTask<Void, Void, Void>
	{
		private Intent searchedIntent;
		@Override
		protected Void doInBackground(Void... params)
		{
			XRXNFCResponse nfcResponse = getNFCHelper().XRXNFCfindDevice(getIntent());
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("PrinterName", nfcResponse.getPrinterAddress());
			bundle.putString("VendorName", nfcResponse.getVendorName());
			intent.putExtras(bundle);
			
			searchForReturnedPrinterName(intent);
			return null;
		}
	}
}
