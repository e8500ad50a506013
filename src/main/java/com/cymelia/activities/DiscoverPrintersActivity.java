/*
 * Lists the printers found by a background discovery service and lets the user pick one. onCreate
 * binds to the discovery service, and onStart registers a main-looper handler with it. Once a
 * success message arrives and discovery has stopped, the handler hides the progress layout and
 * rebuilds the list items from the discovered printers. It then hands that list to the list
 * fragment. A tap on a row either records the printer as the last found one or, when a source
 * intent extra was supplied, passes its name and address to the group picker. onDestroy removes
 * the handler and unbinds.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.activities.support.ModelIcon;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.ippclient.R;
import com.cymelia.printservice.XeroxPrintService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used in showing list of Xerox printers that are available on the
 * network.
 */
public class DiscoverPrintersActivity extends Activity implements ListViewFragment.OnClickInterface {

	/**
	 * Same order as the rows the fragment shows, so a clicked position indexes straight into it;
	 * cleared before each rebuild.
	 */
	private List<ListItemInfo> mListItems = new ArrayList<ListItemInfo>();

	private LinearLayout mProgressLayout;

	/**
	 * Position of the most recent click, used only inside onListItemClicked.
	 */
	private int mListPosition;

	/**
	 * Result of BindService; the handler is only added, removed and allowed to act while this is
	 * true.
	 */
	private boolean m_DiscoveryBound = false;

	private DiscoveryManager mDiscoveryManager;

	/**
	 * Optional extra; when non-empty, a selection opens the group picker instead of storing the
	 * printer directly.
	 */
	private String mSourceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.cymelia.printservice.R.layout.activity_discover_printers);
		// Show the Up button in the action bar.
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(com.cymelia.printservice.R.string.discover_printers));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			AppUtil.actionBarArrowPadding(this);
		}
		mDiscoveryManager = new DiscoveryManager(this);
		// If binding fails, onStart never adds the handler, so no results can reach this screen.
		m_DiscoveryBound = mDiscoveryManager.BindService(this);
		mProgressLayout = (LinearLayout) findViewById(com.cymelia.printservice.R.id.progress_layout);
		final Bundle extras = getIntent().getExtras();
		// the source intent is optional
		if (extras != null && extras.containsKey(XeroxPrintServiceConstants.SOURCE_INTENT)) {
			mSourceIntent = extras.getString(XeroxPrintServiceConstants.SOURCE_INTENT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance(this).sendScreen("discoverPrinterActivity", "DiscoverPrintersActivity");
    }

    /**
     * This routine populates listview with list of discovered
     * printers.
     *
     * @param printerList - list of printers to be shown in listview
     */
    private void populateUI(ArrayList<XeroxPrinterInfo> printerList) {

        // An empty result shows the failure toast and asks the activity to finish.
        if (printerList.size() <= 0) {
            AppUtil.displayToast(this, R.string.discovery_failure, Toast.LENGTH_SHORT);
            finish();
        }

        ListViewFragment discoveredPrinters =
            (ListViewFragment) getFragmentManager().findFragmentById(com.cymelia.printservice.R.id.discovered_printers);
        discoveredPrinters.setDividerProperties(com.cymelia.printservice.R.color.light_grey, 10);

        for (XeroxPrinterInfo printer : printerList) {
            String itemText = printer.PrinterName;
            if (TextUtils.isEmpty(itemText)) {
                // no printer name, use the address instead
                itemText = printer.PrinterAddress;
            }
            int modelIcon = new ModelIcon().getModelIcon(printer.ModelNumber);
            // Top text is the name or fallback address and bottom text is always the address; the
            // click handler reads these two back.
            ListItemInfo item = new ListItemInfo(itemText, printer.PrinterAddress, modelIcon, 0,
                ListItemInfo.SEPARATOR_NO);
            mListItems.add(item);
        }
        // Hands over the whole accumulated list, which is why the handler clears it before calling
        // here.
        discoveredPrinters.setListItems(mListItems);

    }

	/**
	 * Required by the fragment's click interface; this screen has no edit text to react to.
	 */
	@Override
	public void setEditTextString(View view) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mDiscoveryManager != null && m_DiscoveryBound) {
			// Registered from onStart and removed only in onDestroy.
			mDiscoveryManager.AddCallbackHandler(mDiscoveryHandler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDiscoveryManager != null && m_DiscoveryBound) {
		    // The handler is removed before unbinding, and the fields are then cleared so any
		    // message already queued is skipped by the handler's guard.
		    mDiscoveryManager.RemoveCallbackHandler(mDiscoveryHandler);
		    mDiscoveryManager.UnbindSerivce(this);
		    mDiscoveryManager = null;
		    m_DiscoveryBound = false;
		}
	}

	   @Override
	    public void onListItemClicked(View view, int pos, int visualId) {
	        mListPosition = pos;
	        // Visual ids 0 to 3 share one path and 5 has its own; any other id, such as 4, does
	        // nothing.
	        switch(visualId) {
                case 0:
                case 1:
                case 2:
                case 3: {

                    if (TextUtils.isEmpty(mSourceIntent)) {
                        // This stores the top text, which may be the address when the printer had
                        // no name.
                        XeroxPrintService.setLastFoundPrinter(mListItems.get(mListPosition).getBodyTextTop());
                    } else {
                        Intent selIntent = new Intent(getApplicationContext(), SelectGroupActivity.class);
                        selIntent.putExtra("HostName", mListItems.get(mListPosition).getBodyTextTop());
                        selIntent.putExtra("IPAddress", mListItems.get(mListPosition).getBodyTextBottom());
                        startActivity(selIntent);
                    }
                    // Records a successful discovery before closing the screen.
                    AppUtil.updateDiscoveryStatus(DiscoverPrintersActivity.this, true);
                    finish();
                    break;
                }
                case 5: {
                    //if this event was generated with no Host name.. use IP address to store
                    if (TextUtils.isEmpty(mSourceIntent)) {
                        String printer = mListItems.get(mListPosition).getBodyTextTop();
                        String subPrinter = mListItems.get(mListPosition).getBodyTextBottom();
                        // Falls back from the top text to the bottom text when the top text is
                        // empty.
                        XeroxPrintService.setLastFoundPrinter(TextUtils.isEmpty(printer) ? subPrinter : printer);
                        finish();
                    }
                    break;
                }

            }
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


    /**
     * Bound to the main looper, so the view changes in handleMessage run on the UI thread.
     */
    public Handler mDiscoveryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case DiscoveryManager.DISCOVERY_SUCCESS: {
                    // Guards against messages arriving after onDestroy has unbound the service.
                    if ((null == mDiscoveryManager) || (false == m_DiscoveryBound)) {
                        break;
                    }
                    // Success messages received while discovery is still running are ignored, so
                    // the list is built once from the final set.
                    if (!mDiscoveryManager.IsDiscoveryRunning()) {
                        mProgressLayout.setVisibility(View.GONE);
                        // Clearing first stops a second success message from appending duplicate
                        // rows.
                        mListItems.clear();
                        populateUI(mDiscoveryManager.GetDiscoveredPrinters(null));
                    }
                    break;
                }
                case DiscoveryManager.DISCOVERY_FAILED: {
                    // Only a toast; the screen stays open and the progress layout stays visible.
                    AppUtil.displayToast(DiscoverPrintersActivity.this,
                        R.string.discovery_failure, Toast.LENGTH_SHORT);
                    break;
                }
                default:
                    break;
            }
        }

	};
}
