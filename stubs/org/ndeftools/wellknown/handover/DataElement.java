// Part of the ndeftools stand-in: one TLV data element of a Device Information or Network
// Identity payload (type byte, length byte, value of that length).
package org.ndeftools.wellknown.handover;

import android.nfc.FormatException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DataElement {
    public final int type;
    public final byte[] value;

    private DataElement(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    static List<DataElement> parse(byte[] payload) throws FormatException {
        List<DataElement> elements = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        try {
            while (buffer.hasRemaining()) {
                int type = buffer.get() & 0xFF;
                byte[] value = new byte[buffer.get() & 0xFF];
                buffer.get(value);
                elements.add(new DataElement(type, value));
            }
        } catch (BufferUnderflowException e) {
            throw new FormatException("Truncated data element");
        }
        return elements;
    }
}
