/*
 * Finds one printer from an IPv4 address or host name typed by the user. IPv4 text goes straight
 * to an IPP manual-discovery query. Host names are resolved first, and the resolved address is
 * then queried. Status messages from the discovery manager end the search through ipHandler. The
 * mSearch flag blocks a second search while one is pending and makes the handler ignore messages
 * when none is pending. The field's text is saved to private preferences in onDestroy and restored
 * in onCreate.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.NavUtils;

import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.LauncherManager;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.ippclient.IPPService;
import com.cymelia.misc.ResolveHostName;
import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;
import com.cymelia.rateus.Util;

/**
 * This class is used to find a printer using IP address
 * or hostname.
 *
 */
public class EnterIPActivity extends Activity{
	/**
	 * Message received from discovery manager
	 */
	private ipHandler printerHandler;
	/**
	 * BindService result; onDestroy unbinds only when this is true.
	 */
	private boolean m_DiscoveryBound;
	private DiscoveryManager mDiscoveryManager;

	/**
	 * IP Address or host name specified
	 */
	private String mPrinter;

	/**
	 * Set when started from another screen's workflow; the found printer then goes to the group
	 * picker.
	 */
	private String mSourceCall;

	/**
	 * Log tag for the error logged when host name resolution cannot start.
	 */
	private static final String TAG = "enter_ip_address";

	/**
	 * Serves as both the preferences file name and the key inside it.
	 */
	private static final String IP_ADDRESS = "ip_address";

	private EditText mIPAddress;
	private ProgressDialog mProgressBar;
	/**
	 * True from the moment a search starts until the handler or the resolution error callback
	 * clears it.
	 */
	public boolean mSearch = false;
	private ResolveHostName resolveHostName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterip);

		// Show the Up button in the action bar.
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.enter_ip_or_host_name));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			AppUtil.actionBarArrowPadding(this);
		}
		// Null when the extra is absent; TextUtils.isEmpty treats that the same as an empty
		// string.
		mSourceCall = getIntent().getStringExtra(XeroxPrintServiceConstants.SOURCE_INTENT);
		// Created without an explicit looper during onCreate, so it uses the main thread's looper.
		printerHandler = new ipHandler();
		mDiscoveryManager = new DiscoveryManager(this);
		m_DiscoveryBound = mDiscoveryManager.BindService(this);

		Button mFindPrinter = (Button) findViewById(R.id.search_printer);
		mFindPrinter.setOnClickListener(view ->
		{
			// Presses during a pending search are ignored rather than queued.
			if(!isSearching())
			{
				mPrinter = mIPAddress.getText().toString();

				hideKeyboard();

				setSearching(true);
				// The IPv4 check runs first; text that fails it but passes the host name check is
				// resolved before querying.
				if(Util.validateIPV4(mPrinter))
				{
					showProgressDialog();
					searchIPPrinters(mPrinter);
				}
				else if (Util.validateHostName(mPrinter))
				{
					// No progress dialog here because resolveHostName shows its own.
					resolveHostName(mPrinter);
				}
				else
				{
					// The flag is cleared again so the next press is accepted after invalid input.
					setSearching(false);
					showMessage(getString(R.string.SDE_PLEASE_ENTER_VALID9));
				}
			}
		});
		mIPAddress = (EditText) findViewById(R.id.ipaddress_hostname);
		String mIP = loadIP();
		mIPAddress.setText(mIP);
		// Places the cursor after the restored text; loadIP returns an empty string on first use,
		// giving position 0.
		mIPAddress.setSelection(mIP.length());
		mIPAddress.setOnEditorActionListener(((v, actionId, event) ->
		{
			// Reacts to the keyboard's search action or an Enter key event; this path reports
			// invalid input with a toast instead of a dialog.
			if(actionId==EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
			{
				if(!isSearching())
				{
					mPrinter = mIPAddress.getText().toString();

					hideKeyboard();

					setSearching(true);
					if(Util.validateIPV4(mPrinter))
					{
						showProgressDialog();
						searchIPPrinters(mPrinter);
					}
					else if (Util.validateHostName(mPrinter))
					{
						resolveHostName(mPrinter);
					}
					else
					{
						setSearching(false);
						AppUtil.displayToast(getApplicationContext(), getString(R.string.SDE_PLEASE_ENTER_VALID9));
					}
				}
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}));

	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance(this).sendScreen("findPrinterByIPActivity", "EnterIPActivity");
    }

	private void resolveHostName(String hostName) {
		try{
			showProgressDialog();
			// The failure string is passed in so the listener's error callback can show it.
			resolveHostName = new ResolveHostName(getString(com.cymelia.ippclient.R.string.discovery_failure), hostNameResponseListener);
			resolveHostName.execute(hostName);
		}catch (IllegalStateException e)
		{
			Log.e(TAG, "Context is NULL", e);
		}
	}


	private void searchIPPrinters(String address) {
		// Starts the query; this screen only acts on the status messages the handler receives.
		new IPPService().GetPrinterInformationManualDiscovery(address,this);
	}

	/**
	 * Receives the result of the host name resolution
	 *
	 */
	private ResolveHostName.HostNameResponseListener hostNameResponseListener = new ResolveHostName.HostNameResponseListener() {

		@Override
		public void onHostNameSuccess(String ipAddress) {
			// The resolved address is what gets queried. mPrinter keeps the typed text, and that text
			// is what is saved on success.
			runOnUiThread(()-> searchIPPrinters(ipAddress));
		}

		@Override
		public void onHostNameError(String errorMessage) {
			// Ends the search the same way the handler does: flag cleared, progress dismissed,
			// message shown.
			runOnUiThread(()-> {
				setSearching(false);
				finishProgress();
				showMessage(errorMessage);
			});
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Handler messages are received from onStart until onDestroy, so a search that ends while
		// the screen is stopped still ends.
		mDiscoveryManager.AddCallbackHandler(printerHandler);
	}

	private String loadIP() {
		SharedPreferences sp = getSharedPreferences(IP_ADDRESS, Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing has been saved yet.
		return sp.getString(IP_ADDRESS,"");
	}

	private void storeIP(String mIP) {
		SharedPreferences sp = getSharedPreferences(IP_ADDRESS, Context.MODE_PRIVATE);
		// apply writes in the background, so onDestroy is not blocked.
		sp.edit().putString(IP_ADDRESS,mIP).apply();
	}

	@Override
	protected void onDestroy() {
		mDiscoveryManager.RemoveCallbackHandler(printerHandler);
		if (mDiscoveryManager != null && m_DiscoveryBound) {
		    mDiscoveryManager.UnbindSerivce(this);
		    mDiscoveryManager = null;
            m_DiscoveryBound = false;
		}
		// Saves the field's current text whether or not the last search succeeded.
		storeIP(mIPAddress.getText().toString());
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setSearching(boolean mSearch)
	{
		this.mSearch = mSearch;
	}
	private boolean isSearching()
	{
		return mSearch;
	}

	private class ipHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// The isSearching check drops any message that arrives when no search is pending, for
			// example a second reply.
			runOnUiThread(()->
			{
				if(!isSearching())
				{
					return;
				}
				// The flag is cleared before the switch, so an unlisted message type still ends
				// the search and dismisses progress, but shows nothing.
				setSearching(false);
				finishProgress();
				switch(msg.what)
				{
					case DiscoveryManager.STATUS_UPDATE_SUCCESS:
					{
						// Without a source, stores the address or host name exactly as typed. With
						// one, the group picker receives the found printer's address.
						if (TextUtils.isEmpty(mSourceCall))
							XeroxPrintService.setLastFoundPrinter(mPrinter);
						else
							LauncherManager.startSelectActivity(EnterIPActivity.this,
									((XeroxPrinterInfo) msg.getData().get(DiscoveryManager.PRINTER_CAPABILITY)).PrinterAddress);
						AppUtil.updateDiscoveryStatus(EnterIPActivity.this, true);
						new AlertDialog.Builder(EnterIPActivity.this)
								.setTitle(R.string.find_printer_ip_title)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The screen closes only after the user confirms the
										// success dialog.
										finish();
									}
								})
								.setMessage(R.string.discovery_success)
								.show();

						break;
					}
					case DiscoveryManager.STATUS_UPDATE_FAILED:
					{
						// Each failure case records a failed discovery and keeps the screen open
						// so the user can edit the text and retry.
						AppUtil.updateDiscoveryStatus(EnterIPActivity.this, false);
						showMessage(getString(com.cymelia.ippclient.R.string.discovery_failure));
						break;
					}
					case DiscoveryManager.FIND_PRINTER_UNSUPPORTED:
						AppUtil.updateDiscoveryStatus(EnterIPActivity.this, false);
						showMessage(getString(R.string.discovery_unsupported_device));
						break;
					case DiscoveryManager.IPP_REQUEST_INVALID_CERTIFICATE:
						AppUtil.updateDiscoveryStatus(EnterIPActivity.this, false);
						showMessage(getString(R.string.SDE_CERTIFICATE_ERROR));
						break;
				}
			});

		}
	}
	private void showMessage(String message)
	{
		// Dismisses only the dialog, leaving the activity open.
		new AlertDialog.Builder(this)
				.setTitle(R.string.find_printer_ip_title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setMessage(message)
				.show();

	}
	private void showProgressDialog()
	{
		// Dismisses any existing progress dialog first, so at most one is showing.
		finishProgress();
		mProgressBar = ProgressDialog.show(this, getString(R.string.find_printer_ip_title), getString(R.string.find_printer_ip_msg));
	}

	private void finishProgress()
	{
		if(mProgressBar!=null)
		{
			mProgressBar.dismiss();
			mProgressBar = null;
		}
	}

	/**
	 * If no view has focus, getCurrentFocus returns null and the resulting exception is swallowed,
	 * so the keyboard stays as it is.
	 */
	public void hideKeyboard() {
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}catch(Exception e){}
	}
}
