// Stand-in for ndeftools (org.ndeftools.wellknown.handover.DeviceInfoRecord): the NFC Forum Device
// Information record ("Di"). Payload: TLV data elements; type 0 = manufacturer name, 1 = model
// name (both UTF-8, both required), other types are skipped.
package org.ndeftools.wellknown.handover;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import org.ndeftools.Record;

import java.nio.charset.StandardCharsets;

public class DeviceInfoRecord extends Record {
    private static final int TYPE_MANUFACTURER_NAME = 0;
    private static final int TYPE_MODEL_NAME = 1;

    private DataElement vendorName;
    private DataElement modelName;

    public DeviceInfoRecord(NdefRecord record) throws FormatException {
        super(record);
        for (DataElement element : DataElement.parse(record.getPayload())) {
            if (element.type == TYPE_MANUFACTURER_NAME) {
                vendorName = element;
            } else if (element.type == TYPE_MODEL_NAME) {
                modelName = element;
            }
        }
        if (vendorName == null || modelName == null) {
            throw new FormatException("Device Information record without manufacturer or model name");
        }
    }

    public DataElement getVendorName() {
        return vendorName;
    }

    public String getModelNameString() {
        return new String(modelName.value, StandardCharsets.UTF_8);
    }
}
