/*
 * Builds DNS wire-format replies for the parser tests by appending to one buffer through chained
 * calls. Pointers are absolute offsets, so callers read at() before writing a name they will point
 * back to, and names built in a separate DnsMessage for record data still point into the outer
 * message.
 */
package com.cymelia.mDNS.parsers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes DNS messages byte by byte for the tests, with name compression only where a test puts a
 * pointer (an offset into the whole message).
 */
public class DnsMessage {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A response header with the given answer and additional record counts. */
    public static DnsMessage response(int answers, int additionals) {
        // Id 0, the response and authoritative flags, and no questions or authority records; the
        // header is 12 bytes, so the first name starts at offset 12.
        return new DnsMessage().u16(0).u16(0x8400).u16(0).u16(answers).u16(0).u16(additionals);
    }

    public int at() {
        return out.size();
    }

    public DnsMessage u16(int v) {
        // Big-endian, high byte first; write keeps only the low 8 bits of its argument.
        out.write(v >> 8);
        out.write(v);
        return this;
    }

    /** Labels, ended by a pointer to an earlier name, or by the root when the pointer is negative. */
    public DnsMessage name(int pointer, String... labels) {
        for (String label : labels) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.UTF_8));
        }
        if (pointer < 0) {
            out.write(0);
            return this;
        }
        // The top two bits mark a pointer, which leaves 14 bits for the offset.
        return u16(0xC000 | pointer);
    }

    /** A record head of class IN, then its data. */
    public DnsMessage record(int type, byte[] data) {
        // Type, class IN, a 32-bit TTL of 120 written as two halves, then the data length.
        u16(type).u16(1).u16(0).u16(120).u16(data.length);
        out.writeBytes(data);
        return this;
    }

    public static byte[] srv(int port, DnsMessage target) {
        return new DnsMessage().u16(0).u16(0).u16(port).append(target.bytes()).bytes();
    }

    public static byte[] txt(String... texts) {
        DnsMessage m = new DnsMessage();
        for (String t : texts) {
            m.out.write(t.length());
            m.out.writeBytes(t.getBytes(StandardCharsets.UTF_8));
        }
        return m.bytes();
    }

    private DnsMessage append(byte[] b) {
        out.writeBytes(b);
        return this;
    }

    public byte[] bytes() {
        return out.toByteArray();
    }
}
