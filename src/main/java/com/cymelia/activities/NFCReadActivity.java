package com.cymelia.activities;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.app.Analytics;
import com.cymelia.nfcparser.NDEFParser;

/************************************************************************************************************************
 * 		APS NFC Read Activity.		NFC read activity to read the NFC data and use the IP address to discover the 		*
 * 		printer.																											*
 ************************************************************************************************************************/
public class NFCReadActivity extends SearchPrinterActivity
{
	//NFCReadActivity TAG
	private static String TAG = "NFCReadActivity";
	// vendor of the message the address was parsed from
	private String mVendorName;

	/**
	 * Has no screen of its own. It reads a printer IP from the NFC intent and hands it back
	 * through setResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		String deviceIP = null;
		String action = getIntent().getAction();
		
		// An intent with no action is treated as a raw tag delivery, and the tag is read directly.
		if (action != null)
		{
			//1. get the NDEF messages provided from the NFC intent
			if (getIntent().getAction().equals("android.nfc.action.TECH_DISCOVERED") || getIntent().getAction().equals("android.nfc.action.NDEF_DISCOVERED"))// For NdefAction as well
			{
				Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
				
				if (rawMsgs != null)
				{
					NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
					
					for (int i = 0; i < rawMsgs.length; i++)
					{
						msgs[i] = (NdefMessage) rawMsgs[i];
						
						//2. NDEF messages as parameter, parse the NDEF message to get the corresponding NDF record 
						deviceIP = parseNdefForPrinter(msgs[i]);
						if (!TextUtils.isEmpty(deviceIP))
							break;
					}
				}
			}
		}
		else
		{
			// Reads the cached NDEF message for the Ndef technology only. Other technologies in
			// the tag list are ignored.
			Tag tag = getIntent().getParcelableExtra( NfcAdapter.EXTRA_TAG );
			
			if (tag != null)
			{
				String techs[] = tag.getTechList();

				for (String className : techs)
				{
					if (className.equals( Ndef.class.getName() ))
					{
						Ndef ndef = Ndef.get(tag);
						
						if (ndef == null)
						{
							//No Nedf message found.
							return;
						}
						
						//2. NDEF messages as parameter, parse the NDEF message to get the corresponding NDF record 
						deviceIP = parseNdefForPrinter(ndef.getCachedNdefMessage());

						if (TextUtils.isEmpty(deviceIP))
							break;
					}
				}    
			}

		}
		
		// Calls the private overload below, which sets the result and finishes.
		setResult(deviceIP);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Analytics.getInstance(this).sendScreen("nfcReadActivity", "NFCReadActivity");
	}
	
	/**
	 * Parse the NDEF Message to get the Connection Carrier's available printer IPv4 address
	 * @param ndefMessage NDEF message for which the corresponding NDEF record 
	 * @return IPv4 address, or an empty string if none was found
	 */
	private String parseNdefForPrinter(final NdefMessage ndefMessage)
	{
		String printerIP = "";
		if (ndefMessage != null)
		{
			// Any parser exception is logged and yields an empty string, which the caller reports
			// as RESULT_CANCELED.
			try
			{
				NDEFParser parser = new NDEFParser(ndefMessage);
				String parsedIP = parser.getConnectionCarrierIP();
				if (parsedIP != null && !parsedIP.isEmpty())
				{
					printerIP = parsedIP;
					mVendorName = parser.getVendorName();
					Log.i(TAG, String.format("IPv4 parsed from Ndef payload: %s", printerIP));
				}
			}
			catch (Exception exception)
			{
				Log.e(TAG, String.format("Exception while parsing the Ndef payload %s", exception.getMessage()));
			}
		}
		return printerIP;
	}

	/**
	 * Prepare the intent to notify the caller with Printer information before exiting the current activity
	 * @param printerIP Printer IP address
	 */
	private void setResult(final String printerIP)
	{
		Intent intent = new Intent();
		// The extra is attached even on cancel. The "PrinterName" key carries the IP address.
		intent.putExtra("PrinterName", printerIP);
		intent.putExtra("VendorName", mVendorName);
		if (printerIP == null || printerIP.isEmpty())
			setResult(RESULT_CANCELED, intent);
		else
			setResult(RESULT_OK, intent);

		finish();
	}
}
