// Stand-in for ndeftools (com.google.code.ndef-tools-for-android, org.ndeftools.Record): one record
// of a parsed message, with its type and id. The served 1.2.4 lacks getRecordType() and these
// record types.
package org.ndeftools;

import android.nfc.NdefRecord;

public class Record {
    /**
     * No NFC Forum registered type carries a network identity; "Ni" is this stand-in's own
     * well-known-style type (payload: see NetworkIdentityRecord).
     */
    public static final byte[] RTD_NETWORK_IDENTITY = {'N', 'i'};
    /**
     * The NFC Forum Device Information record type.
     */
    public static final byte[] RTD_DEVICE_INFO = {'D', 'i'};
    /**
     * No NFC Forum registered type names a connected carrier; "Cc" is this stand-in's own
     * well-known-style type. Its payload is not read.
     */
    public static final byte[] RTD_CONNECTED_CARRIER = {'C', 'c'};

    private final byte[] recordType;
    private final byte[] id;

    protected Record(NdefRecord record) {
        // Only the type and id are kept. The payload and TNF are dropped, so a plain Record here
        // cannot give back its NdefRecord as ndeftools records do.
        this.recordType = record.getType();
        this.id = record.getId();
    }

    public byte[] getRecordType() {
        return recordType;
    }

    public byte[] getId() {
        return id;
    }
}
