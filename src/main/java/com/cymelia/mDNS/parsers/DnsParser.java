/*
 * parse walks the message once, front to back, through one ByteBuffer: the twelve-byte header,
 * then the questions, then the answer, authority and additional sections in that order.
 * readRecords decodes each record's data by type and then jumps to the end of that data. readName
 * resolves names, following compression pointers into earlier parts of the same buffer. The parser
 * keeps no state between calls.
 */
package com.cymelia.mDNS.parsers;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes a DNS message (RFC 1035) from a datagram. A truncated or malformed message throws a
 * runtime exception from the buffer.
 */
public class DnsParser {

    public DnsPacket parse(DatagramPacket p) throws UnknownHostException {
        // The copy makes buffer index 0 the first byte of the DNS message, which is where
        // compression pointers count from. ByteBuffer is big-endian by default, which matches
        // network order.
        ByteBuffer buf = ByteBuffer.wrap(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
        DnsPacket packet = new DnsPacket();
        // The masks turn signed shorts into unsigned values, so a count of 0xFFFF reads as 65535,
        // not -1.
        packet.id = buf.getShort() & 0xFFFF;
        packet.flags = buf.getShort() & 0xFFFF;
        int questions = buf.getShort() & 0xFFFF;
        int answers = buf.getShort() & 0xFFFF;
        int authorities = buf.getShort() & 0xFFFF;
        int additionals = buf.getShort() & 0xFFFF;
        for (int i = 0; i < questions; i++) {
            DnsPacket.Question q = new DnsPacket.Question();
            q.name = readName(buf);
            q.type = buf.getShort() & 0xFFFF;
            // the top bit is mDNS's unicast-response flag
            q.cls = buf.getShort() & 0x7FFF;
            packet.questions.add(q);
        }
        readRecords(buf, answers, packet.answers);
        readRecords(buf, authorities, packet.authorities);
        readRecords(buf, additionals, packet.additionals);
        return packet;
    }

    private void readRecords(ByteBuffer buf, int count, List<DnsPacket.Record> records) throws UnknownHostException {
        for (int i = 0; i < count; i++) {
            DnsPacket.Record r = new DnsPacket.Record();
            r.name = readName(buf);
            r.type = buf.getShort() & 0xFFFF;
            // the top bit is mDNS's cache-flush flag
            r.cls = buf.getShort() & 0x7FFF;
            // Masked to keep the unsigned 32-bit TTL positive in a long.
            r.ttl = buf.getInt() & 0xFFFFFFFFL;
            // The data length comes before the data, so end is the position just past this
            // record's data.
            int end = (buf.getShort() & 0xFFFF) + buf.position();
            switch (r.type) {
                case DnsPacket.TYPE_A:
                    byte[] addr = new byte[4];
                    buf.get(addr);
                    // Four bytes are read whatever the stated length is, and the position is set
                    // to end afterwards.
                    r.address = InetAddress.getByAddress(addr);
                    break;
                case DnsPacket.TYPE_PTR:
                    r.target = readName(buf);
                    break;
                case DnsPacket.TYPE_SRV:
                    buf.getShort(); // priority
                    buf.getShort(); // weight
                    r.port = buf.getShort() & 0xFFFF;
                    r.target = readName(buf);
                    break;
                case DnsPacket.TYPE_TXT:
                    r.texts = new ArrayList<>();
                    while (buf.position() < end) {
                        // Each TXT string is one length byte followed by that many bytes, and a
                        // length of 0 yields an empty string.
                        byte[] text = new byte[buf.get() & 0xFF];
                        buf.get(text);
                        r.texts.add(new String(text, StandardCharsets.UTF_8));
                    }
                    break;
            }
            // Skips the data of types not decoded above and realigns after any partial read, so
            // the next record starts at its header.
            buf.position(end);
            records.add(r);
        }
    }

    /**
     * Reads a name at the buffer's position, following compression pointers, and leaves the
     * position after the name as written there. Each pointer must point before the part of the
     * name already read, so a pointer loop throws instead of running forever.
     */
    private String readName(ByteBuffer buf) {
        StringBuilder name = new StringBuilder();
        int start = buf.position();
        // The position after the first pointer, where reading resumes once the name is complete;
        // it stays -1 while no pointer has been followed.
        int next = -1;
        int length;
        while ((length = buf.get() & 0xFF) != 0) {
            // A length byte with its top two bits set marks a pointer: the bytes 0xC0 0x0C give
            // offset 12, the first byte after the header.
            if ((length & 0xC0) == 0xC0) {
                int pointer = ((length & 0x3F) << 8) | (buf.get() & 0xFF);
                if (pointer >= start) {
                    throw new IllegalArgumentException("bad name pointer " + pointer);
                }
                // Only the first pointer is remembered, since the name ends in the original bytes
                // right after it.
                if (next < 0) {
                    next = buf.position();
                }
                start = pointer;
                buf.position(pointer);
            } else {
                byte[] label = new byte[length];
                buf.get(label);
                if (name.length() > 0) {
                    name.append('.');
                }
                name.append(new String(label, StandardCharsets.UTF_8));
            }
        }
        // Without any pointer, the position already sits after the terminating zero byte.
        if (next >= 0) {
            buf.position(next);
        }
        return name.toString();
    }
}
