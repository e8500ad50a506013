// Stand-in for ndeftools (org.ndeftools.wellknown.handover.NetworkIdentityRecord): the network
// address of a handover carrier, type Record.RTD_NETWORK_IDENTITY ("Ni", this stand-in's own).
// Payload: TLV data elements; type 0x01 = IPv4 address, 4 bytes in network order. Other types
// are skipped.
package org.ndeftools.wellknown.handover;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import org.ndeftools.Record;

public class NetworkIdentityRecord extends Record {
    private static final int TYPE_IPV4_ADDRESS = 0x01;

    private String ipv4Address;

    public NetworkIdentityRecord(NdefRecord record) throws FormatException {
        super(record);
        for (DataElement element : DataElement.parse(record.getPayload())) {
            if (element.type == TYPE_IPV4_ADDRESS) {
                byte[] a = element.value;
                if (a.length != 4) {
                    throw new FormatException("IPv4 address of " + a.length + " bytes");
                }
                ipv4Address = (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF);
            }
        }
    }

    /**
     * Dotted-quad text, or null when the record holds no IPv4 address.
     */
    public String getIpv4AddressString() {
        return ipv4Address;
    }
}
