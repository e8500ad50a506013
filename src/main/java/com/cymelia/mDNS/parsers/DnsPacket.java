/*
 * Holds data filled in by DnsParser, keeping the four sections in message order; it decodes
 * nothing itself.
 */
package com.cymelia.mDNS.parsers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * One decoded DNS message: the header fields, the questions and the answer, authority and
 * additional records. Names are dotted strings without the final dot.
 */
public class DnsPacket {
    /**
     * Standard DNS record type codes for A, PTR, TXT and SRV.
     */
    public static final int TYPE_A = 1;
    public static final int TYPE_PTR = 12;
    public static final int TYPE_TXT = 16;
    public static final int TYPE_SRV = 33;

    /**
     * Header fields held as unsigned 16-bit values, from 0 to 65535.
     */
    public int id;
    public int flags;
    public final List<Question> questions = new ArrayList<>();
    public final List<Record> answers = new ArrayList<>();
    public final List<Record> authorities = new ArrayList<>();
    public final List<Record> additionals = new ArrayList<>();

    public static class Question {
        public String name;
        public int type;
        /**
         * The class, with the mDNS top bit already removed by DnsParser.
         */
        public int cls;
    }

    /**
     * Only the data of the types DNS-SD needs is decoded; other types keep just the header.
     */
    public static class Record {
        public String name;
        public int type;
        public int cls;
        /**
         * Held as a long so the unsigned 32-bit TTL cannot go negative.
         */
        public long ttl;
        public String target;       // PTR: the instance name; SRV: the host name
        public int port;            // SRV
        public List<String> texts;  // TXT: the character strings
        public InetAddress address; // A
    }
}
