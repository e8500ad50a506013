/*
 * Sets up foreground NFC dispatch for a host activity and turns a tag intent into a printer
 * address. XRXNFCSetup must run first and return true: it fetches the default adapter and builds
 * the shared state, which is two intent filters that accept any MIME type and a pending intent
 * that relaunches the host activity's own class. XRXNFCfindDevice then enables foreground dispatch
 * with that state and hands the intent to XRXNFCUtil for parsing. XRXNFCDisableDispatch stops
 * dispatch for a given activity.
 */
package com.cymelia.nfclibrary.nfcadapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

import com.cymelia.nfclibrary.dal.INFCListener;
import com.cymelia.nfclibrary.dal.XRXNFCExecption;
import com.cymelia.nfclibrary.dal.XRXNFCResponse;

public class XRXNFCHelper {
    // Pending intent used for detecting the tag
    private PendingIntent mNfcPendingIntent;
    // Adapter used for sending or receiving NDEF messages over NFC
    private NfcAdapter mNfcAdapter;
    /**
     * NDEF-discovered filter at index 0 and tech-discovered filter at index 1; both stay null
     * until setup reaches the enabled-adapter branch.
     */
    private IntentFilter[] mNdefExchangeFilters;
    private INFCListener mListener;
    private Activity mActivity;
    private static final String TAG = "NFCHelper";

    /**
     * The activity is used three ways: to look up the NFC system service, as the target of the
     * pending intent, and as the owner of foreground dispatch.
     */
    public XRXNFCHelper(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Returns false when there is no NFC service, no adapter, or the adapter is disabled; in those
     * cases the filters and pending intent are not built.
     */
    public boolean XRXNFCSetup(){
        boolean nfcSetup = false;
        NfcManager nfcManger = (NfcManager) mActivity.getSystemService(Context.NFC_SERVICE);
        if (nfcManger != null) {
            mNfcAdapter = nfcManger.getDefaultAdapter();
            if ((mNfcAdapter != null) && (mNfcAdapter.isEnabled())) {
                mNdefExchangeFilters = new IntentFilter[]{
                        new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                        new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
                };
                // Intents are matched against filters only if the filters list CATEGORY_DEFAULT,
                // so both filters add it.
                mNdefExchangeFilters[0].addCategory(Intent.CATEGORY_DEFAULT);
                mNdefExchangeFilters[1].addCategory(Intent.CATEGORY_DEFAULT);

                try {
                    mNdefExchangeFilters[0].addDataType("*/*");
                    mNdefExchangeFilters[1].addDataType("*/*");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("mimeType malformed");
                }
                // SINGLE_TOP together with CLEAR_TOP makes a tag reuse the existing top instance
                // of the activity, delivering the intent through onNewIntent instead of stacking a
                // new copy.
                final Intent nfcIntent = new Intent(mActivity, mActivity.getClass());
                nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // From Android 12 on, a PendingIntent must declare its mutability; it must be
                // mutable so the system can fill in the tag extras.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                    mNfcPendingIntent = PendingIntent.getActivity(mActivity, 0,
                            nfcIntent, PendingIntent.FLAG_MUTABLE);
                }
                else {
                    mNfcPendingIntent = PendingIntent.getActivity(mActivity, 0,
                            nfcIntent, 0);
                }
                nfcSetup = true;
            }
        }
        return nfcSetup;
    }

    /**
     * Requires a prior successful XRXNFCSetup, because mNfcAdapter, the pending intent and the
     * filters all come from it; tech lists are null. Returns null when the intent yields no
     * address.
     */
    public XRXNFCResponse XRXNFCfindDevice(Intent intent) {
        mNfcAdapter.enableForegroundDispatch(mActivity, mNfcPendingIntent, mNdefExchangeFilters,
                null);
        // A fresh util is created on every call, so a vendor name parsed during an earlier call is
        // not carried over.
        XRXNFCUtil util = new XRXNFCUtil();
        return util.start(intent);
    }

    public void XRXNFCDisableDispatch(Activity activity) throws XRXNFCExecption {
        if((activity == null)&&(activity instanceof Activity))
        {
            throw new XRXNFCExecption("Invalid instance or null instance of activity.");
        }
        // With a null adapter or a null activity the method returns without doing anything.
        if ((mNfcAdapter != null)&&(activity != null)) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }
}
