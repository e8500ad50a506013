package com.cymelia.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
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
import com.cymelia.ippclient.R;
import com.cymelia.printservice.XeroxPrintService;

import java.util.ArrayList;
import java.util.List;

/**
 * Find a Printer Activity presents the user with a list of operations to find
 * their printer, such as DDP Discover Printers, IP address, QR Code, and NFC.
 */

public class FindAPrinterBlank extends Activity implements ListViewFragment.OnClickInterface {

	private static final int CAMERA = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private static final int NFC_REQUEST = 2;
	
	/**
	 * Static, so it outlives any single instance. It is true only between onPause and the next
	 * onResume, and onDestroy clears it so that a new instance handles its launch intent in
	 * onResume.
	 */
	private static boolean mPaused = false;

    public static final String TAG = "com.cymelia.activities.FindAPrinterBlank";

    private Context mContext;
    private String mPrinterAddress = null;
    private String mPrinterName = null;
    private String mVendorName = null;
    // setup DDP to find a printer
    private boolean m_DiscoveryBound = false;
    private DiscoveryManager m_DiscoveryManager;
    private String mSourceCall;

    private CountDownTimer mCountDownTimer;
    private AlertDialog mNFCDialog;
    private AlertDialog mNFCAlertDialog;

    // Variables used only if the application is an NFC tag reader and writer
    private static final boolean APPLICATION_NFC = true;

    private IntentFilter[] mNdefExchangeFilters;
  	private PendingIntent mNfcPendingIntent;
  	private NfcAdapter mNfcAdapter;
    /**
     * Static, so it holds the result of the most recent setupNFC call in the process.
     */
    private static boolean mNfcAvailable; // Set by setupNFC()
  	public static boolean isNfcavailable() { return mNfcAvailable; }

    private boolean mIsNFCTapped = false;

    private ProgressDialog mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cymelia.printservice.R.layout.activity_findaprinter_blank);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(com.cymelia.printservice.R.string.find_a_printer));
            actionBar.setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }

        mContext = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
        	if (bundle.containsKey(XeroxPrintServiceConstants.SOURCE_INTENT)) {
        		mSourceCall = bundle.getString(XeroxPrintServiceConstants.SOURCE_INTENT);
        	}
        }

        // Creates the list to display items
        List<ListItemInfo> contentItems = new ArrayList<ListItemInfo>();
        contentItems.add(new ListItemInfo(getString(com.cymelia.printservice.R.string.discover_printers), com.cymelia.printservice.R.drawable.ic_action_search, ListItemInfo.SEPARATOR_H));
        contentItems.add(new ListItemInfo(getString(com.cymelia.printservice.R.string.scan_qr_code), com.cymelia.printservice.R.drawable.qr_code, ListItemInfo.SEPARATOR_H));
        contentItems.add(new ListItemInfo(getString(com.cymelia.printservice.R.string.enter_ip_or_host_name), com.cymelia.printservice.R.drawable.ic_action_settings, ListItemInfo.SEPARATOR_H));
        contentItems.add(new ListItemInfo(getString(com.cymelia.printservice.R.string.nfc), com.cymelia.printservice.R.drawable.nfc_forum_n_mark_3, ListItemInfo.SEPARATOR_H));
        ListViewFragment listViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(com.cymelia.printservice.R.id.findAPrinter);
        if (listViewFragment != null) {
        	listViewFragment.setListItems(contentItems);
        	listViewFragment.setDividerProperties(com.cymelia.printservice.R.color.light_grey, 10);
        }
        	
        if (APPLICATION_NFC) {
        	// Sets up NFC Tag reading and writing
        	setupNFC();
        }
    }

    private void setupNFC() {
    	// Check for available NFC Adapter
    	NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
    	if(manager != null) {
			NfcAdapter adapter = manager.getDefaultAdapter();
	    	if (adapter != null && adapter.isEnabled()) {
	    		// Application is reading NFC Tags
	    		mNfcAvailable = true;
	    		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    		mNdefExchangeFilters = new IntentFilter[] {
				    		new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
				    		new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
				    	};
	    		mNdefExchangeFilters[0].addCategory(Intent.CATEGORY_DEFAULT);
	    		try {
	    			mNdefExchangeFilters[0].addDataType("text/plain");
	    		} catch (MalformedMimeTypeException e) {
	    			// The fixed type is well formed, so this only turns the checked exception into
	    			// an unchecked one.
	    			throw new RuntimeException("mimeType malformed");
	    		}
	    		// From S on, a PendingIntent must state its mutability. FLAG_MUTABLE lets the
	    		// system fill the tag extras into this intent when it dispatches a tag; that flag
	    		// exists only from S, so older releases take the else branch, where a PendingIntent
	    		// is mutable by default.
	    		if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.S) {	      			 

	    			// SINGLE_TOP with CLEAR_TOP delivers a dispatched tag to this running instance
	    			// through onNewIntent instead of stacking a new copy of the activity.
	    			mNfcPendingIntent = PendingIntent.getActivity(this, 0, 
	    				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
	    						Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_MUTABLE);
	    		}
	    		else
	    		{
	    			mNfcPendingIntent = PendingIntent.getActivity(this, 0, 
							new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
									Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
    			}
	    	} else {
    			mNfcAvailable = false;
    		}
    	} else {
    		mNfcAvailable = false;
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to
                // navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
            	return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
	protected void onRestart() {
		super.onRestart();
		checkDiscoverySuccess();
	}
    
    /**
     * Checks if the Discovery Manager method completed successfully and then
     * finishes this activity
     */
    private void checkDiscoverySuccess() {
    	// The status is reset before finishing, so the flag set by a later screen ends only one
    	// activity. An activity started with a source call never finishes this way.
    	if (TextUtils.isEmpty(mSourceCall) && AppUtil.getDiscoveryStatus(this)) {
    		AppUtil.updateDiscoveryStatus(this, false);
    		finish();
    	}
    }

	@Override
	public void onListItemClicked(View v, int position, int textViewId) {
		String selectedItem = "";
		// Gets currently selected text
		 if (textViewId == 2) {
			 // Only a click with textViewId 2 is read as a TextView. Any other click leaves
			 // selectedItem empty, so no branch runs.
			 selectedItem = ((TextView)v).getText().toString().trim();
		 }
		 
		 // Items are matched by their displayed text, so each label must equal its string resource
		 // exactly. The position is ignored.
		 if (selectedItem.equals(getString(com.cymelia.printservice.R.string.scan_qr_code))) {
			 // Launches QR Scanner
			 launchQRScanner();
		 }
		 else if (selectedItem.equals(getString(com.cymelia.printservice.R.string.enter_ip_or_host_name))) {
			 LauncherManager.startIpAddressActivity(this, mSourceCall);
		 }
		 else if (selectedItem.equals(getString(com.cymelia.printservice.R.string.nfc))) {
			 handleNFCPress();
		 }
		 else if (selectedItem.equals(getString(com.cymelia.printservice.R.string.discover_printers))) {
			 
			 // Discovery is started only if the service is bound, but the discover screen opens
			 // either way.
			 if (m_DiscoveryBound && m_DiscoveryManager != null)
			 {
				 m_DiscoveryManager.InitiateDiscovery(null, true);
			 }
			 
			 
			 LauncherManager.startDiscoverPrintersActivity(this, mSourceCall);
		 }
	} // onListItemClicked()
	
	/**
	 * Displays a popup instructing the user to place their Android near the
	 * NFC tag on their printer.
	 */
	private void handleNFCPress() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(com.cymelia.printservice.R.layout.popup_nfc_instructions, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setView(view)
			.setTitle(mContext.getString(com.cymelia.printservice.R.string.nfc))
			.setCancelable(true);
		mNFCDialog = builder.create();
		mNFCDialog.show();
		
		// Displays NFC instruction popup for 10 seconds
		mCountDownTimer = new CountDownTimer(10000, 10000) {
		     public void onTick(long millisUntilFinished) {}
		     public void onFinish() {
		    	 mNFCDialog.cancel();
		     }
		  }.start();
	}
	
	/**
	 * Launches the QR scanner
	 */
	public void launchQRScanner() {
		if (AppUtil.isCameraAvailable(this))
		{
			// The result returns in onRequestPermissionsResult under the code CAMERA. Without a
			// camera, the click does nothing.
			if (PermissionUtils.doesNotHavePermission(this, Manifest.permission.CAMERA))
			{
				PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, CAMERA);
			}
			else
			{
				LauncherManager.launchQRScanner(this);
			}
		}
	}
	
    private void searchForReturnedPrinterName(Intent data)
    {
    	// With no bound discovery manager, a returned printer is dropped without any message.
    	if (m_DiscoveryManager == null || data == null) return;
    	
    	Bundle returnedBundle = data.getExtras();
    	if (returnedBundle != null)
    	{
        	// Both extras are cast, so a value other than a String throws. Missing or empty values
        	// leave the fields unchanged.
        	String printerName = (String)returnedBundle.get("PrinterName");
        	String vendorName = (String)returnedBundle.get("VendorName");
        	
        	if (!TextUtils.isEmpty(vendorName))
        		mVendorName = vendorName;
        	
        	if (!TextUtils.isEmpty(printerName))
        	{
        		// The returned "PrinterName" value becomes the discovery target and, on success,
        		// the address passed to setLastFoundPrinter.
        		mPrinterAddress = printerName;
        		showProgressDialog(com.cymelia.printservice.R.string.find_printer_ip_title, com.cymelia.printservice.R.string.find_printer_ip_msg);
        		// The handler is registered before discovery starts, so an early result is not
        		// lost. onDestroy removes it, so a result that arrives while the activity is
        		// stopped is still handled.
        		m_DiscoveryManager.AddCallbackHandler(m_DiscoveryMsgtHandler);
        		m_DiscoveryManager.InitiateDiscovery(mPrinterAddress, true);
        	}
    	}
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        switch(requestCode) { 
        case ZBAR_QR_SCANNER_REQUEST: 
            // A cancelled or failed scan keeps this screen open, while a failed NFC read below
            // finishes it.
            if(resultCode == RESULT_OK) { 
            	searchForReturnedPrinterName(data);
            } 
            break; 
            
        case NFC_REQUEST:
        	if (resultCode == RESULT_OK) {
        		searchForReturnedPrinterName(data);
        	} else {
        		finish();
        	} break;
        } 

    } 

    @Override
    protected void onStart() {
        super.onStart();

        // Bind the printer discovery manager
        if( m_DiscoveryBound == false) {
            m_DiscoveryManager = new DiscoveryManager(this);
            m_DiscoveryBound = m_DiscoveryManager.BindService(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (m_DiscoveryManager != null)
        {
        	m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
        }
        // Unbind the printer discovery manager
        if(m_DiscoveryManager != null && m_DiscoveryBound ) {
            m_DiscoveryManager.UnbindSerivce(this);
            m_DiscoveryManager = null;
            m_DiscoveryBound = false;
        }
        mPaused = false;
        cancelNFCPopup();
        
        super.onDestroy();
    }
    
	private void getPrinterName(String ipAddress) {
		if (m_DiscoveryManager != null && ipAddress != null) {
			ArrayList<XeroxPrinterInfo> printerList = m_DiscoveryManager.GetDiscoveredPrinters(mPrinterAddress);
			if (printerList != null) {
				XeroxPrinterInfo info;
				// When there are several entries, the last one's name is kept. With no entries,
				// mPrinterName keeps its previous value, which starts as null and which
				// String.format prints as "null".
				for (int i = 0; i < printerList.size(); i++) {
					info = printerList.get(i);
					mPrinterName = info.PrinterName;
				}
			}
		}
	}

    
    /**
     * Handler when discovery is complete
     * if successful, update the local preference with printer details
     * Once a printer is identified, the app closes discovery mode
     */
    public Handler m_DiscoveryMsgtHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
        	// The progress dialog closes for every message, including codes that have no case
        	// below.
        	finishProgress();
            switch (msg.what) {
                // 2003 (the answer to a lookup by address) and 2005 take the success path; 2004
                // (a lookup that found nothing), 2006 and 2007 only show a message and finish.
                case DiscoveryManager.STATUS_UPDATE_SUCCESS:
                case DiscoveryManager.FIND_PRINTER_SUCCESS:
                	getPrinterName(mPrinterAddress);
                	String info = String.format("IP Address : %s \nPrinter name : %s \nModel Name : %s", mPrinterAddress, mPrinterName, mVendorName );
                	AppUtil.displayToast(getApplicationContext(), info);

                	// Without a source call, the printer is stored and the handler is deregistered
                	// here. With one, the select screen receives the address instead.
                	if (TextUtils.isEmpty(mSourceCall)) {
	                	XeroxPrintService.setLastFoundPrinter(mPrinterAddress);

	                	if (m_DiscoveryManager != null)
	            	    {
	            	    	m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
	            	    }
                	} else {
                		LauncherManager.startSelectActivity(FindAPrinterBlank.this, mPrinterAddress);
                	}
                	// Tells previous activity discovery is finished
                	AppUtil.updateDiscoveryStatus(FindAPrinterBlank.this, true);
                	finish();
                    break;
                case DiscoveryManager.STATUS_UPDATE_FAILED:
                case DiscoveryManager.FIND_PRINTER_FAILED:
                	AppUtil.displayToast(getApplicationContext(), R.string.discovery_failure);
                	finish();
                    break;
                case DiscoveryManager.FIND_PRINTER_UNSUPPORTED:
                	AppUtil.displayToast(getApplicationContext(), com.cymelia.printservice.R.string.discovery_unsupported_device);
                    finish();
                    break;
            }
        }
    };
    
	@Override
	protected void onResume() {
		super.onResume();
	
		// Set up NFC Tag Reading
		if( APPLICATION_NFC ) {
			if (mNfcAdapter != null) {
				// Foreground dispatch may only be active while the activity is resumed, so onPause
				// disables it.
				mNfcAdapter.enableForegroundDispatch(FindAPrinterBlank.this, mNfcPendingIntent, mNdefExchangeFilters, null);
			}
	   		
	   		// On the first resume of an instance, the launch intent is checked, in case a tag
	   		// discovery started the activity.
	   		if (!mPaused)
	   		{
	   			if( mIsNFCTapped ) {
	   				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   				builder.setTitle("NFC")
	   				.setMessage("Place the device near to NFC Tag. Click OK when ready.");
	   				builder.setPositiveButton( "Done", new DialogInterface.OnClickListener() {
	   					@Override
	   					   public void onClick(DialogInterface dialog, int which) {
	   						   if( mNFCAlertDialog != null ) {
	   							   mNFCAlertDialog.dismiss();
	   							   startNFCReadActivity(getIntent());
	   						   }
	   					} });
	   				mNFCAlertDialog = builder.create();
	   			} else {
	   				startNFCReadActivity(getIntent());
	   			}
	   		}
	   		mPaused = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if( APPLICATION_NFC && mNfcAdapter != null ) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
		mPaused = true;
		cancelNFCPopup();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startNFCReadActivity(intent);
		cancelNFCPopup();
	}

	/**
	 * Starts the NFCReadActivity to read a NFC tag
	 * @param intent		NFC Tag Details
	 */
	private void startNFCReadActivity(Intent intent) {
		// TECH_DISCOVERED and NDEF_DISCOVERED are forwarded. An ordinary launch intent is ignored
		// here.
		if( intent.getAction() != null && mNfcAdapter != null ) {
	   		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
	   			// Reuses the tag intent with only its target changed, so the tag extras reach
	   			// NFCReadActivity. Clearing the flags keeps SINGLE_TOP and CLEAR_TOP from applying
	   			// to that launch.
	   			intent.setComponent( new ComponentName(this, NFCReadActivity.class));
		            // go and read the tag...
	   			intent.setFlags(0);
   				startActivityForResult(intent, NFC_REQUEST);
			}
		} // end if action not null and adapter not null
	}
	
	/**
	 * Shows the user a loading bar while a request is being performed
	 * @param titleId - A string resource ID for the title of the progress bar
	 * @param msgId - A string resource ID for the message of the progress bar
	 */
	protected void showProgressDialog(int titleId, int msgId) {
        mProgressBar = ProgressDialog.show(this, getString(titleId), getString(msgId));
	}

	/**
	 * Stops the loading bar popup window from displaying any longer.
	 */
	protected void finishProgress() {
		// The reference is cleared only after a dismiss, so repeated calls are harmless.
		if (mProgressBar != null && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
			mProgressBar = null;
		}
	}
	
	/**
	 * Cancels the NFC popup display
	 */
	private void cancelNFCPopup() {
		// Called from onPause, onNewIntent and onDestroy, so the timer never fires after the popup
		// is no longer wanted.
		if( mCountDownTimer != null ) {
			mCountDownTimer.cancel();
		}
		if( mNFCDialog != null ) {
			mNFCDialog.cancel();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SharedPreferences permPrefs;
		Editor editor;
		switch(requestCode) {
			case CAMERA:
				// grantResults is empty when the request is interrupted, which is treated as a
				// denial.
				if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LauncherManager.launchQRScanner(this);
				} else {
					boolean checkPermDialog = false;	
					permPrefs = getSharedPreferences(getString(com.cymelia.printservice.R.string.permission_prefs), MODE_PRIVATE);
					editor = permPrefs.edit();
					// The first denial with "never ask again" only records the flag. Later denials
					// show the dialog explaining the camera need.
					if (PermissionUtils.userCheckedNeverShowAgain(this, Manifest.permission.CAMERA)) {
						checkPermDialog = permPrefs.getBoolean(getString(com.cymelia.printservice.R.string.camera_nsa), false);
						if (checkPermDialog) {
							PermissionUtils.showPermissionDialogBox(this,
									getString(com.cymelia.printservice.R.string.SDE_ALLOW_PERMISSION), 
									String.format(getString(com.cymelia.printservice.R.string.SDE_PCTNEEDS_PERMISSION_ACCESS), getString(com.cymelia.printservice.R.string.application_name), "camera")).show();
						} else {
							editor.putBoolean(getString(com.cymelia.printservice.R.string.camera_nsa), true);
							editor.apply();
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Required by OnClickInterface; this screen has no text field to update.
	 */
	@Override
	public void setEditTextString(View v) {}
	
} // class FindAPrinterBlank
