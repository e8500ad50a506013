/*
 * Builds an NFC Handover Select message in memory and checks what NDEFParser reads from it: the
 * IPv4 address from the network-identity record and the vendor name from the device-info record. A
 * 3-byte address must give null for both. Robolectric supplies the Android NDEF classes.
 */
package com.cymelia.nfcparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ndeftools.Record;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * A Handover Select message as a printer's tag holds it: one alternative carrier whose carrier
 * data reference names a connected-carrier record and whose auxiliary data references name a
 * network-identity and a device-info record.
 */
@RunWith(RobolectricTestRunner.class)
public class NDEFParserTest {

    private static NdefRecord record(byte[] type, String id, byte... payload) {
        // The id string becomes the record id, which the alternative carrier's references "c", "n"
        // and "d" must match.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, type, id.getBytes(), payload);
    }

    private static byte[] element(int type, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A type byte, a one-byte length, then the value, so a value must be under 256 bytes.
        out.write(type);
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static NdefMessage handover(byte[] ipv4) {
        // Carrier power state, a 1-byte reference to "c", a count of 2 auxiliary references, then
        // 1-byte references to "n" and "d".
        byte[] ac = {1, 1, 'c', 2, 1, 'n', 1, 'd'};
        byte[] carriers = new NdefMessage(record(NdefRecord.RTD_ALTERNATIVE_CARRIER, "", ac)).toByteArray();
        byte[] hs = new byte[carriers.length + 1];
        // The Handover Select payload is a version byte followed by the alternative-carrier
        // records as a nested NDEF message.
        hs[0] = 0x12;
        System.arraycopy(carriers, 0, hs, 1, carriers.length);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.writeBytes(element(0, "Cymelia".getBytes()));
        info.writeBytes(element(1, "Model 1".getBytes()));
        return new NdefMessage(record(NdefRecord.RTD_HANDOVER_SELECT, "", hs),
                record(Record.RTD_CONNECTED_CARRIER, "c"),
                record(Record.RTD_NETWORK_IDENTITY, "n", element(1, ipv4)),
                record(Record.RTD_DEVICE_INFO, "d", info.toByteArray()));
    }

    @Test
    public void handoverGivesAddressAndVendor() {
        NDEFParser parser = new NDEFParser(handover(new byte[] {127, 0, 0, 1}));
        assertEquals("127.0.0.1", parser.getConnectionCarrierIP());
        assertEquals("Cymelia", parser.getVendorName());
    }

    @Test
    public void malformedMessageGivesNull() {
        // The address is one byte short, and the parser then gives null for the vendor as well.
        NDEFParser parser = new NDEFParser(handover(new byte[] {127, 0, 1}));
        assertNull(parser.getConnectionCarrierIP());
        assertNull(parser.getVendorName());
    }
}
