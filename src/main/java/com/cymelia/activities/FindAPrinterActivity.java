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
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.Utils.PermissionUtils;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.LauncherManager;
import com.cymelia.app.RemoteConfig;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.ippclient.IPPService;
import com.cymelia.misc.Utils;
import com.cymelia.nfcparser.NDEFParser;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;

import java.util.ArrayList;

/**
 * Find a Printer Activity. Demand Discover Printer by QR code, IP address or
 * NFC.
 * 
 */
public class FindAPrinterActivity extends Activity implements ListViewFragment.OnClickInterface,
		CustomAlertDialog.OnClickListener {

    private final static boolean APPLICATION_NFC = true;

	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private static final int NFC_REQUEST = 2;
    public static final boolean ENABLE_LOGCAT_CAPTURE = false;

	private Context mContext;
	private String[][] mTechFilterLists;
	private PendingIntent mNfcPendingIntent;
	private NfcAdapter mNfcAdapter;
	private IntentFilter[] mNdefExchangeFilters;
	private CountDownTimer mCountDownTimer;
	private ProgressDialog mProgressBar;
	private AlertDialog mNFCDialog;
	private static boolean mNfcAvailable;
	private ipHandler ipHandlerManager;
	private String mPrinterAddress;
	private String mSourceCall;

	public static final String TAG = FindAPrinterActivity.class.getName();

    private DiscoveryManager m_DiscoveryManager;
	private boolean m_DiscoveryBound = false;

	/**
	 * Handler runs on the main looper, so it can dismiss the progress dialog and show UI directly.
	 * Every outcome dismisses the progress dialog first, including codes not handled below.
	 */
	public Handler m_DiscoveryMsgtHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			finishProgress();

			switch (msg.what) {
			case DiscoveryManager.FIND_PRINTER_SUCCESS: // discovery attributes updated
				// Save Last Found printer address in preferences so app-users
				// can fetch the printer address from preferences into their own
				// applications
				//
				// continue the last saved workflow
				if (TextUtils.isEmpty(mSourceCall)) {
					// An empty source means the screen was opened on its own. The printer is only
					// remembered, and the handler unregisters itself. With a source, the flow
					// continues into printer selection instead.
					XeroxPrintService.setLastFoundPrinter(mPrinterAddress);

					// remove callback handler
					if (m_DiscoveryManager != null) {
						m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
					}

				} else
					LauncherManager.startSelectActivity(FindAPrinterActivity.this,
							mPrinterAddress);

				// A stored success flag lets checkDiscoverySuccess finish this activity when it is
				// restarted.
				AppUtil.updateDiscoveryStatus(FindAPrinterActivity.this, true);

				// So when we go back to this activity, on on resume we know
				// discovery list has to updated and we know to finish
				// And saved it into preferences, so next time XPS gets opened,
				// then the status can be checked
				new AlertDialog.Builder(FindAPrinterActivity.this)
						.setTitle(R.string.find_printer_ip_title)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setMessage(R.string.discovery_success).show();

				break;
			case DiscoveryManager.FIND_PRINTER_FAILED: // discovery failure
				AppUtil.displayToast(getApplicationContext(),
						com.cymelia.ippclient.R.string.discovery_failure);
				break;
			case DiscoveryManager.FIND_PRINTER_UNSUPPORTED: // unsupported device
				AppUtil.displayToast(getApplicationContext(), R.string.discovery_unsupported_device);
				break;
			}
		}
	};

	/**
	 * Static, so it holds the result of the most recent setupNFC call from any instance. It is
	 * refreshed only in onCreate, so turning NFC on or off later is not seen until the activity is
	 * recreated.
	 */
	public static boolean isNfcAvailable() {
		return mNfcAvailable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findaprinter);

		// action bar
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.find_a_printer));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			AppUtil.actionBarArrowPadding(this);
		}

		mContext = this;

		ipHandlerManager = new ipHandler();

		// NFC exists?
		setupNFC();

		// Declaring a Source to Continue
		Bundle bdl = getIntent().getExtras();

		if (bdl != null && bdl.containsKey(XeroxPrintServiceConstants.SOURCE_INTENT)) {
			mSourceCall = bdl.getString(XeroxPrintServiceConstants.SOURCE_INTENT);
		}

		ArrayList<ListItemInfo> list = new ArrayList<ListItemInfo>();
		list.add(new ListItemInfo(getString(R.string.discover_printers),
				R.drawable.ic_action_search, ListItemInfo.SEPARATOR_H));
		list.add(new ListItemInfo(getString(R.string.scan_qr_code), R.drawable.qr_code,
				ListItemInfo.SEPARATOR_H));
		list.add(new ListItemInfo(getString(R.string.enter_ip_or_host_name),
				R.drawable.ic_action_settings, ListItemInfo.SEPARATOR_H));
		list.add(new ListItemInfo(getString(R.string.nfc), R.drawable.nfc_forum_n_mark_3,
				ListItemInfo.SEPARATOR_H));

		// find the ListViewFragment and fill in its items
		ListViewFragment listViewFragment = (ListViewFragment) getFragmentManager()
				.findFragmentById(R.id.findAPrinter);

		if (listViewFragment != null) {
			listViewFragment.setListItems(list);
			listViewFragment.setDividerProperties(R.color.light_grey, 10);
		}

		NotificationPermissionUtils.getNotificationPermission(this, TAG);
	}

	private void setupNFC() {
		// NFC counts as available only when an adapter exists and is switched on. A missing
		// service or adapter gives false.
		final NfcManager manager = (NfcManager) this.getSystemService(NFC_SERVICE);
		if (manager != null) {
			final NfcAdapter adapter = manager.getDefaultAdapter();
			if ((adapter != null) && (adapter.isEnabled())) {
				mNfcAvailable = true;
			} else {
				mNfcAvailable = false;
			}
		} else {
			mNfcAvailable = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Make sure to finish if the discovery was successful
		checkDiscoverySuccess();
	}

	private void checkDiscoverySuccess() {
		// Only standalone launches finish here. The flag is cleared first, so one success causes
		// one finish.
		if (TextUtils.isEmpty(mSourceCall) && AppUtil.getDiscoveryStatus(this)) {
			AppUtil.updateDiscoveryStatus(this, false);
			finish();
		}
	}

	@Override
	public void onListItemClicked(View v, int position, int type) {
		// Rows of any other type keep the empty string, match no branch, and are ignored.
		String value = "";
		// type 2 rows carry their label in a TextView
		if (type == 2)
			value = ((TextView) v).getText().toString().trim();

		// scan qr
		if (value.equals(getString(R.string.scan_qr_code))) {
			launchQRScanner();
		}

		// Launch Activity on Intent
		else if (value.equals(getString(R.string.enter_ip_or_host_name))) {
			LauncherManager.startIpAddressActivity(this, mSourceCall);

		}

		// NFC button clicked
		else if (value.equals(getString(R.string.nfc))) {
			handleNFCPress();
		}

		// Discover Printers
		else if (value.equals(getString(R.string.discover_printers))) {
			// A fresh discovery is started only while the service is bound. The discovery screen
			// opens either way.
			if (m_DiscoveryBound && m_DiscoveryManager != null) {
				// Initiate a fresh discovery
				m_DiscoveryManager.InitiateDiscovery(null, true);
			}

			LauncherManager.startDiscoverPrintersActivity(this, mSourceCall);
		}
        else if (value.equalsIgnoreCase("Capture Log")) {
            new CustomAlertDialog(this)
                    .setTitle(R.string.menu_about)
                    .setMsg("Logcat Capture")
                    .setPosButton(R.string.ok_label).createDialog()
                    .show();
		}
	}

	private void handleNFCPress() {

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(LayoutInflater.from(this).inflate(R.layout.popup_nfc_instructions, null))
				.setTitle(mContext.getString(R.string.nfc)).setCancelable(true).create();

        // Show dialog to tell User to hold the device at back of the printer
        mNFCDialog = alertDialog;
        alertDialog.show();

        Analytics.getInstance(this).sendScreen("nfcAlertDialog", "FindAPrinterActivity");

        // The interval equals the duration, so only onFinish matters. The instruction dialog
        // closes itself after 10 000 ms.
        mCountDownTimer = new CountDownTimer(10 * 1000, 10 * 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // when the timer expires, just cancel the dialog
                mNFCDialog.cancel();
            }
        }.start();
	}

	public void launchQRScanner() {
		if (AppUtil.isCameraAvailable(this)) {

			// First make sure we have permission for this
			if (PermissionUtils.doesNotHavePermission(this, Manifest.permission.CAMERA)) {

				// Permission is not granted - request for it
				PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, PermissionUtils.CAMERA);

			} else {
				// Permission has already been granted
				LauncherManager.launchQRScanner(this);
			}
		}
	}

	// Get printer address for manual NFC discovery
	private void searchForReturnedPrinterName(Intent data) {
		if (m_DiscoveryManager != null && data != null) {

			Bundle res = data.getExtras();
			if (res != null) {
				// So this is gotten from ndef payload - it could be
				// hostname or IPV4 ir IPV6
				if (res.containsKey("PrinterName")) {

					mPrinterAddress = data.getStringExtra("PrinterName")
							.trim();
                    // search for printer based on name retrieved
					Log.i(TAG, "iii-searchForReturnedPrinterName addr=" + mPrinterAddress);

					// Do discovery through pull
					// in case push object was returned too
					showProgressDialog();
					// Registered before the request so that the 2003/2004/2007/2008 replies reach
					// ipHandler.
					m_DiscoveryManager.AddCallbackHandler(ipHandlerManager);
					IPPService ippService = new IPPService();
					ippService.GetPrinterInformationManualDiscovery(mPrinterAddress, this);
				}
			}
		}
	}

	// Get printer address for manual discovery
	@SuppressWarnings("deprecation")
	private void searchForReturnedPrinterNameFromQR(Intent data) {
		if (m_DiscoveryManager != null && data != null) {

			Bundle res = data.getExtras();
			if (res != null) {
				// So this is gotten from the QR code - it could be
				// hostname or IPV4 ir IPV6
				if (res.containsKey("PrinterName")) {
					// strip out the name
					mPrinterAddress = Utils
							.stripIPAddress(data.getStringExtra("PrinterName").trim());

					// search for printer based on name retrieved
					//
					// Do discovery through pull
					// in case push object was returned too
					m_DiscoveryManager.AddCallbackHandler(ipHandlerManager);

					// Clears any earlier success, so onRestart does not finish the activity before
					// this lookup completes.
					AppUtil.updateDiscoveryStatus(FindAPrinterActivity.this, false);
					showProgressDialog();
					IPPService ippService = new IPPService();
					ippService.GetPrinterInformationManualDiscovery(mPrinterAddress, this);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ZBAR_QR_SCANNER_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				searchForReturnedPrinterNameFromQR(data);

			}
			break;

		case NFC_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				searchForReturnedPrinterName(data);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// handle cancel result from scanner.
				AppUtil.displayToast(getApplicationContext(), R.string.nfc_tap_failure);
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds only once per instance. onStart runs on every return to the foreground, and
		// onDestroy unbinds and resets the flag.
		if (m_DiscoveryBound == false) {
			m_DiscoveryManager = new DiscoveryManager(this);
			m_DiscoveryBound = m_DiscoveryManager.BindService(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbind from the discovery service
		if (m_DiscoveryManager != null)
			m_DiscoveryManager.RemoveCallbackHandler(ipHandlerManager);
		if (m_DiscoveryManager != null && m_DiscoveryBound) {
			this.m_DiscoveryManager.UnbindSerivce(this);
			m_DiscoveryManager = null;
			m_DiscoveryBound = false;
		}

		cancelNFCPopup();
		finishProgress();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (m_DiscoveryManager != null) {
			// Removed so that discovery results arriving after the user leaves do not open dialogs
			// on a stopped activity. ipHandlerManager stays until onDestroy, so a lookup that ends
			// while the user is away still closes its progress dialog.
			m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// -- Foreground mode setup --
		if (mNfcAvailable) {
			// Retrieve NFC adapter
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

			// Define the tech that need to be intercepted in foreground mode
			// By order of preference : tag , tech
			mTechFilterLists = new String[][] {
					new String[] { Ndef.class.getName(), IsoDep.class.getName(),
							NfcA.class.getName(), NfcB.class.getName() } };

			// Generate an intent filter for NDEF Exchange
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			try {
				//Catch all NDEF messages with MIME type */*
				ndef.addDataType("*/*");

			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("Failed to add datatype * to intent filter", e);
			}
			mNdefExchangeFilters = new IntentFilter[] { ndef, };

			// From Android S on, a PendingIntent must declare its mutability. A mutable one lets
			// the NFC service add the tag extras to the delivered intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Create activity launch instantiation for NFC mode
				Intent intent = new Intent(this, this.getClass());
				// SINGLE_TOP with CLEAR_TOP routes tag intents to this running instance through
				// onNewIntent instead of creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				mNfcPendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_MUTABLE);
			} else {
				mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
								getClass()).addFlags(
										Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP),
						0);
			}

			// If a new tag is found when the application is on the
			// Foreground mode, this application should take the priority
			// over the other applications (e.g. launch NFC Read Activity instead of Flipboard application)
			Bundle opt = new Bundle();
			// The system checks every 5000 ms whether the tag is still in the field.
			opt.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 5000); // repeat this check every 5 sec
			mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mNdefExchangeFilters,
					mTechFilterLists);

			// Reader-mode callbacks arrive on a background thread, so the work is posted to the
			// main looper before touching dialogs or fields. Without the skip-NDEF-check flag, the
			// system reads the NDEF message in advance, which getCachedNdefMessage relies on.
			mNfcAdapter.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
				@Override
				public void onTagDiscovered(final Tag tag) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// Retrieve the printer hostname
								mPrinterAddress = getPrinterNameFromTag(tag).trim();

								// If the host name is empty, just return -: maybe tag does not contain NDEF message
								if (TextUtils.isEmpty(mPrinterAddress)) {
									Log.i(TAG, "Invalid Printer Address");
									return;
								}

								// Do discovery through pull
								// in case push object was returned too
								showProgressDialog();
								m_DiscoveryManager.AddCallbackHandler(ipHandlerManager);
								IPPService ippService = new IPPService();
								ippService.GetPrinterInformationManualDiscovery(
										mPrinterAddress, FindAPrinterActivity.this);
							}
						});
				}
			}, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B,
					opt);
		}

		// Errors while showing the upgrade dialog are caught and logged so that they cannot abort
		// onResume.
		Analytics.getInstance(this).initAnalytics(this, new RemoteConfig.RemoteConfigListener() {

			@Override
			public void onRemoteConfigSuccess(PhaseOutInfo phaseOutInfo) {
				try {
					UpgradeMessageUtil.showUpgradeMessageDialog(FindAPrinterActivity.this, phaseOutInfo);
				} catch (Exception e) {
					Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
				}
			}

			@Override
			public void onRemoteConfigFailure(Exception exception) {
				Log.e(TAG, "Unable to fetch upgrade configuration with error - " + exception.getMessage());
			}
		});

		Analytics.getInstance(this).sendScreen("searchPrinterActivity", "FindAPrinterActivity");

	}

	private String getPrinterNameFromTag(Tag tag) {
		String address = "";
            // Get The NDEF Message
            if (tag != null) {
				// check the different technology which is supported by this tag
				String[] techs = tag.getTechList();
				// Only the first Ndef entry in the tech list is used. The result stays "" when
				// there is no Ndef tech, no Ndef object or no cached message.
				for (String t : techs) {
					// if a NDEF tech is found, extract the ndef message embedded inside
					if (t.equals(Ndef.class.getName())) {
						Ndef ndef = Ndef.get(tag);
						if (ndef != null) {
							// Retrieve the NDEF Message
							NdefMessage recMessage = ndef.getCachedNdefMessage();

							// Get The IP address from the record of the Message
							address = parseNdefForPrinter(recMessage);
						}
						break;
					}
				}
			}

		return address;
	}

	/**
	 * Returns "" for a null message, an empty or null carrier IP, or any parser exception. Callers
	 * only test for emptiness.
	 */
	private String parseNdefForPrinter(NdefMessage recMessage) {
		String message = "";
        Log.d("dev_user", "parseNdefForPrinter got a new ndef message");
		try {
			if (recMessage != null) {
				NDEFParser ndefParser = new NDEFParser(recMessage);

				String ip = ndefParser.getConnectionCarrierIP();
                if (ip != null && !ip.isEmpty()) {
					message = ip;
					Log.i(TAG, String.format("IPv4 parsed from Ndef payload: %s", message));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.format("Exception while parsing the Ndef payload %s", e.getMessage()));
		}

		return message;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {

	    // Dismissed before pausing so the dialog is not left attached to a hidden window. onResume
	    // can show it again.
	    UpgradeMessageUtil.dismissUpgradeMessageDialog();


		super.onPause();

		// Foreground dispatch must be disabled while the activity is still resumed, which pairs it
		// with the enable call in onResume.
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);

		cancelNFCPopup();
	}

	/**
	 * { @inheritDoc }
	 * 
	 * <br/>
	 * <b>Overridden from:</b> {@link Activity#onNewIntent(Intent)}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// if the user tap the printer while the read animation is playing ,
		startNFCReadActivity(intent);

		// Hide Read animation
		cancelNFCPopup();
	}

	private void startNFCReadActivity(Intent intent) {
		// Check to see that the Activity started due to an Android Beam
		boolean valid = (intent.getAction() != null);
		valid = valid
				&& (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED
						.equals(intent.getAction()));

		if (intent.getAction() != null && mNfcAdapter != null && valid) {
			startNFCReader(intent);
		} else if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
			// retrieve the detected technology
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] TechList = tag.getTechList();
			// Loop on the list of tech supported by the tag
			for (String tech : TechList) {
				// if a NDEF tech is found, extract the ndef message embedded
				// inside
				if (tech.equals(Ndef.class.getName())) {
					startNFCReader(intent);
					break;
				}
			}
		}
	}

	/**
	 * Call NFC activity and wait for return value
	 * 
	 * @param intent
	 *            intent contain Ndef message or tag discovery
	 * 
	 */
	private void startNFCReader(Intent intent) {
		// the NFC adapter intercept the action tech or Ndef ,
		// lets call the parser activity
		Intent nfcIntent = intent;
		// The incoming intent, with its tag extras, is reused and redirected to NFCReadActivity.
		// Clearing the flags stops SINGLE_TOP and CLEAR_TOP from the pending intent applying to
		// this launch, and the result returns under NFC_REQUEST.
		nfcIntent.setComponent(new ComponentName(this, NFCReadActivity.class));
		nfcIntent.setFlags(0);
		startActivityForResult(nfcIntent, NFC_REQUEST);
	}

	protected void showProgressDialog() {
        // Let cancel NFC when we start showing the Progress dialog
		cancelNFCPopup();

		// Reuses a dialog that is already showing, so repeated taps or scans never stack progress
		// dialogs.
		if (mProgressBar == null || !mProgressBar.isShowing()) {
			mProgressBar = ProgressDialog.show(this, getString(R.string.find_printer_ip_title),
					getString(R.string.find_printer_ip_msg));
		}
	}

	/**
	 * Nulled so that the next showProgressDialog creates a new dialog.
	 */
	protected void finishProgress() {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
			mProgressBar = null;
		}
	}

	/**
	 * The timer is cancelled so that its onFinish cannot fire later on a dialog that is already
	 * closed.
	 */
	private void cancelNFCPopup() {
		// 10 sec counter
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		// Cancel Pop up
		if (mNFCDialog != null)
			mNFCDialog.cancel();
	}

	@Override
	public void setEditTextString(View view) {
		// NA
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {

		switch (requestCode) {
		case PermissionUtils.CAMERA: // camera permission

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// permission is granted you can perform your RuntimePermissions action
				LauncherManager.launchQRScanner(this);

			} else {

				// The first denial with "never ask again" only records the choice. Later denials,
				// with the flag already set, show the dialog that points to Settings.
				SharedPreferences permissionStatus = getSharedPreferences(
						getString(R.string.permission_prefs), MODE_PRIVATE);
				SharedPreferences.Editor edit = permissionStatus.edit();

				// Check if the Permission has been denied and checked Never ask again
				if (PermissionUtils.userCheckedNeverShowAgain(this, Manifest.permission.CAMERA)) {

					if (permissionStatus.getBoolean(getString(R.string.camera_nsa), false)) {
						// Go to Settings and give permission
						PermissionUtils.showPermissionDialogBox(
								this,
								getString(R.string.SDE_ALLOW_PERMISSION),
								String.format(getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS),
										getString(R.string.application_name), "camera")).show();

					} else {
						// Remember that the user chose never ask again
						edit.putBoolean(getString(R.string.camera_nsa), true);
						edit.apply();
					}
				}
			}
			break;
		// Notification permission results use request code 112.
		case PermissionUtils.NOTIFICATION: // post notification permission
			NotificationPermissionUtils.showNotificationInfo(this, TAG,
					grantResults);
			break;


		}
	}

	@Override
	public void onCustomDialogButtonClicked(int id) {
		// NA
	}


	/**
	 * Handler for finding the printer name
	 * 
	 * 
	 */
	private class ipHandler extends Handler {
		/**
		 * Created in onCreate with the no-argument constructor, so it runs on the main thread's
		 * looper. It handles the replies to manual lookups by address from QR, NFC result or
		 * reader mode.
		 */
		@Override
		public void handleMessage(Message msg) {
			finishProgress();

			switch (msg.what) {
			case DiscoveryManager.STATUS_UPDATE_SUCCESS: // printer attributes received
				// continue the last saved workflow
				if (TextUtils.isEmpty(mSourceCall)) {
					// Unregisters only on the standalone path. With a source call it stays
					// registered until onDestroy.
					XeroxPrintService.setLastFoundPrinter(mPrinterAddress);

					// remove callback handler
					if (m_DiscoveryManager != null) {
						m_DiscoveryManager.RemoveCallbackHandler(ipHandlerManager);
					}

				} else
					LauncherManager.startSelectActivity(FindAPrinterActivity.this,
							mPrinterAddress);

				// Mark the discovery status as updated
				AppUtil.updateDiscoveryStatus(FindAPrinterActivity.this, true);

				// So when we go back to this activity, on on resume we know
				// discovery list has to updated and we know to finish
				// And saved it into preferences, so next time XPS gets opened,
				// then the status can be checked
				new AlertDialog.Builder(FindAPrinterActivity.this)
						.setTitle(R.string.find_printer_ip_title)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setMessage(R.string.discovery_success).show();

				break;
			case DiscoveryManager.STATUS_UPDATE_FAILED: // printer attributes not received
				AppUtil.displayToast(getApplicationContext(),
						com.cymelia.ippclient.R.string.discovery_failure);
				break;
			case DiscoveryManager.FIND_PRINTER_UNSUPPORTED: // unsupported device
				AppUtil.displayToast(getApplicationContext(), R.string.discovery_unsupported_device);
				break;
			case DiscoveryManager.IPP_REQUEST_INVALID_CERTIFICATE: // certificate error
				AppUtil.displayToast(getApplicationContext(),
						getString(R.string.SDE_CERTIFICATE_ERROR));
				break;
			}
		}
	}
}
