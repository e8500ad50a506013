package com.cymelia.findprinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.ippclient.IPPService;
import com.cymelia.printservice.R;

import org.ndeftools.Record;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInPrinter;
import com.cymelia.AppServices;

/**
 * The stand-in printer, the app's discovery and IPP services bound as the platform would bind
 * them, NFC switched on, and tags as the NFC service hands them over.
 */
public class FindPrinterRig {
    public final StandInPrinter printer = new StandInPrinter();
    public final Application app = RuntimeEnvironment.getApplication();

    public FindPrinterRig() throws Exception {
        AppServices.bind(IPPService.class, DiscoveryService.class);
        // Answered at an earlier start: the screens ask for it in onCreate.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Set before the adapter is fetched on the next line, so getDefaultAdapter has hardware to
        // return an adapter for.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        printer.start();
    }

    /** Idles the main looper while worker threads answer, until cond holds (10 s at most). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        boolean met = false;
        // The assignment in the condition keeps the last result: at most 200 checks with 50 ms
        // sleeps, about 10 s, and met stays false if every check failed.
        for (int i = 0; i < 200 && !(met = cond.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    /** Clicks the list row showing the given text, as a tap on it would. */
    public static void clickRow(View root, String text) {
        // Every matching TextView in the tree is clicked, not only the first, because the walk
        // carries on through the remaining siblings after a hit.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickRow(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The next activity the given one started of the given class, skipping others; null when none. */
    public static Intent started(Activity activity, Class<?> cls) {
        // getNextStartedActivity removes each intent it returns, so the intents skipped here are
        // gone for later calls too.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    public static boolean dialogShows(Context context, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf keeps a dialog without a message from throwing here.
        return dialog != null && dialog.isShowing()
                && context.getString(message).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    public static String latestToast() {
        // Reads the text from the toast's custom view by its id; a toast without that view fails
        // here rather than returning null.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    public static final String VENDOR = "Cymelia";

    public static NdefMessage handover() {
        return handover(new byte[] {127, 0, 0, 1});
    }

    /**
     * A printer's tag: a Handover Select message whose alternative carrier names a connected
     * carrier record and refers to a network identity record holding the address and a device
     * information record naming VENDOR.
     */
    public static NdefMessage handover(byte[] ipv4) {
        // The ids 'c', 'n' and 'd' given to the last three records below are the references this
        // payload carries, so a change on one side needs the same change on the other.
        NdefRecord ac = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_ALTERNATIVE_CARRIER, null,
                new byte[] {1, 1, 'c', 2, 1, 'n', 1, 'd'});
        byte[] carriers = new NdefMessage(ac).toByteArray();
        // The Handover Select payload is one leading byte followed by the encoded message that
        // holds the alternative carrier record.
        byte[] hs = new byte[carriers.length + 1];
        hs[0] = 0x12;
        System.arraycopy(carriers, 0, hs, 1, carriers.length);
        // ipv4 must have at least four bytes; only the first four go into the network identity
        // record.
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_HANDOVER_SELECT, null, hs),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, Record.RTD_CONNECTED_CARRIER, new byte[] {'c'}, new byte[0]),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, Record.RTD_NETWORK_IDENTITY, new byte[] {'n'},
                        new byte[] {1, 4, ipv4[0], ipv4[1], ipv4[2], ipv4[3]}),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, Record.RTD_DEVICE_INFO, new byte[] {'d'},
                        new byte[] {0, 7, 'C', 'y', 'm', 'e', 'l', 'i', 'a', 1, 1, 'M'}));
    }

    public static NdefMessage noAddress() {
        // A lone text record has no network identity record, so this message holds no address.
        return new NdefMessage(NdefRecord.createTextRecord("en", "StandIn Printer"));
    }

    /** An NFC-A tag with NDEF, whose cached message is the first one given. */
    public static Tag tag(NdefMessage... messages) {
        Bundle ndef = new Bundle();
        // Only the first message is cached on the tag, while techDiscovered puts all of them in
        // the intent extra; calling with no messages throws here.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, messages[0]);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[2]);
        // The extras bundles follow the technology list in order, NFC-A extras first and NDEF
        // second; the id bytes match the EXTRA_ID that techDiscovered adds.
        return Tag.createMockTag(new byte[] {4, 1, 2, 3}, new int[] {1, 6}, new Bundle[] {nfcA, ndef}, 0);
    }

    /** The intent the NFC service delivers for a tag whose first record names no MIME type or URI. */
    public static Intent techDiscovered(Intent intent, NdefMessage... messages) {
        Parcelable[] raw = messages;
        // Changes and returns the intent given, so a caller can pass either a fresh intent aimed
        // at one screen or one limited to the package for resolving.
        return intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(messages))
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {4, 1, 2, 3})
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, raw);
    }

    public void stop() {
        // Only the printer is stopped; the bound services are left as they are.
        printer.stop();
    }
}
