// Stand-in for ndeftools (org.ndeftools.wellknown.handover.HandoverSelectRecord): the NFC Forum
// Handover Select record ("Hs"). Payload: one version byte, then an NDEF message whose "ac"
// records are the alternative carriers (absent when none is offered).
package org.ndeftools.wellknown.handover;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.ndeftools.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandoverSelectRecord extends Record {
    private final List<AlternativeCarrierRecord> alternativeCarriers = new ArrayList<>();

    public HandoverSelectRecord(NdefRecord record) throws FormatException {
        super(record);
        byte[] payload = record.getPayload();
        if (payload.length == 0) {
            throw new FormatException("Handover Select record without version");
        }
        if (payload.length > 1) {
            NdefMessage carriers = new NdefMessage(Arrays.copyOfRange(payload, 1, payload.length));
            for (NdefRecord carrier : carriers.getRecords()) {
                if (carrier.getTnf() == NdefRecord.TNF_WELL_KNOWN
                        && Arrays.equals(carrier.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER)) {
                    alternativeCarriers.add(new AlternativeCarrierRecord(carrier));
                }
            }
        }
    }

    public List<AlternativeCarrierRecord> getAlternativeCarriers() {
        return alternativeCarriers;
    }
}
