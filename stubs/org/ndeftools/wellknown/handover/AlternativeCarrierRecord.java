// Stand-in for ndeftools (org.ndeftools.wellknown.handover.AlternativeCarrierRecord): the NFC
// Forum Alternative Carrier record ("ac"). Payload: carrier power state byte; carrier data
// reference (length byte, ASCII); auxiliary data reference count byte; each auxiliary data
// reference (length byte, ASCII). References name other records of the message by record id.
package org.ndeftools.wellknown.handover;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import org.ndeftools.Record;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AlternativeCarrierRecord extends Record {
    private final String carrierDataReference;
    private final List<String> auxiliaryDataReferences = new ArrayList<>();

    public AlternativeCarrierRecord(NdefRecord record) throws FormatException {
        super(record);
        try {
            ByteBuffer payload = ByteBuffer.wrap(record.getPayload());
            // The carrier power state byte is skipped; ndeftools keeps it, readable through
            // getCarrierPowerState.
            payload.get();
            carrierDataReference = readReference(payload);
            int count = payload.get() & 0xFF;
            for (int i = 0; i < count; i++) {
                auxiliaryDataReferences.add(readReference(payload));
            }
        } catch (BufferUnderflowException e) {
            throw new FormatException("Truncated Alternative Carrier record");
        }
    }

    private static String readReference(ByteBuffer payload) {
        byte[] reference = new byte[payload.get() & 0xFF];
        payload.get(reference);
        return new String(reference, StandardCharsets.US_ASCII);
    }

    public String getCarrierDataReference() {
        return carrierDataReference;
    }

    public List<String> getAuxiliaryDataReferences() {
        return auxiliaryDataReferences;
    }
}
