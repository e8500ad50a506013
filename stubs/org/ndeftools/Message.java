// Stand-in for ndeftools (com.google.code.ndef-tools-for-android, org.ndeftools.Message): an
// NdefMessage parsed into records, well-known Handover Select, Network Identity and Device
// Information records into their classes, every other record into a plain Record.
package org.ndeftools;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.ndeftools.wellknown.handover.DeviceInfoRecord;
import org.ndeftools.wellknown.handover.HandoverSelectRecord;
import org.ndeftools.wellknown.handover.NetworkIdentityRecord;

import java.util.ArrayList;
import java.util.Arrays;

public class Message extends ArrayList<Record> {

    /**
     * Throws FormatException when a record's payload does not hold its type's layout.
     */
    public Message(NdefMessage message) throws FormatException {
        for (NdefRecord record : message.getRecords()) {
            add(parse(record));
        }
    }

    private static Record parse(NdefRecord record) throws FormatException {
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
            byte[] type = record.getType();
            if (Arrays.equals(type, NdefRecord.RTD_HANDOVER_SELECT)) {
                return new HandoverSelectRecord(record);
            } else if (Arrays.equals(type, Record.RTD_NETWORK_IDENTITY)) {
                return new NetworkIdentityRecord(record);
            } else if (Arrays.equals(type, Record.RTD_DEVICE_INFO)) {
                return new DeviceInfoRecord(record);
            }
        }
        // Text, URI and other types that ndeftools parses into their own classes become plain
        // Records here.
        return new Record(record);
    }
}
