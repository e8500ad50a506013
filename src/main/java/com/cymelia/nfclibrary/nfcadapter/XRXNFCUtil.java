/*
 * Turns an NFC discovery intent into an XRXNFCResponse. start accepts only tech-discovered or
 * NDEF-discovered intents and walks the NDEF message extras in order. It stops at the first
 * message for which parseNdefForPrinter yields a non-empty IPv4 string. That call also stores the
 * message's vendor name in a field that start copies into the response, so the parse must come
 * before the read, on the same instance.
 */
package com.cymelia.nfclibrary.nfcadapter;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.nfclibrary.dal.XRXNFCResponse;
import com.cymelia.nfcparser.NDEFParser;

class XRXNFCUtil {

    private static String TAG = "XRXNFCUtil";
    // vendor of the message the address was parsed from
    private String mVendorName;
    /**
     * Returns null for a null intent, any other action, a missing message extra, or when no
     * message yields an address. Example: with two messages where only the second carries a
     * carrier IP, the response is built from the second.
     */
    XRXNFCResponse start(Intent intent) {

        // These branches only print; control still falls through to the action check below.
        if(intent == null){
            System.out.println("INTENT is null");
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            System.out.println("Action Tech Discoverd intent is recieved.");
        }

        if((intent != null&&(NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))))
        {
            // parse through all NDEF messages and pick the first printer address found
            Parcelable[] data = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (data != null) {
                NdefMessage[] ndefMessages;
                ndefMessages = new NdefMessage[data.length];
                for (int i = 0; i < data.length; i++) {
                    NdefMessage message = ndefMessages[i] = (NdefMessage) data[i];
                    String ipAddress = parseNdefForPrinter(message);
                    // A failed or empty parse comes back as "", which isEmpty treats the same as
                    // no address.
                    if(!TextUtils.isEmpty(ipAddress)){
                        XRXNFCResponse response = new XRXNFCResponse();
                        response.setPrinterAddress(ipAddress);
                        // The vendor is whatever the parse just made stored, and may be null if
                        // the message has no device info.
                        response.setVendorName(mVendorName);
                        return response;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null for a null message, a missing IP, or any exception. Exceptions
     * are logged and swallowed so that one bad message does not stop the loop in start.
     */
    private String parseNdefForPrinter(NdefMessage message) {
        String ipV4="";
        if(message != null) {
                try {
                    NDEFParser parser = new NDEFParser(message);
                    String carrierIp = parser.getConnectionCarrierIP();

                    if (carrierIp != null && !carrierIp.isEmpty()) {
                        Log.i(TAG, String.format("ipV4 parsed from the NDef payload: %s", carrierIp));
                        // ipV4 is assigned before the vendor lookup, so if getVendorName throws,
                        // the IP is still returned while mVendorName keeps its previous value.
                        ipV4 = carrierIp;
                        mVendorName = parser.getVendorName();
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.format("Exception while parsing the Ndef payload %s", e.getMessage()));
                }

            }
       return ipV4;
    }
}
