/*
 * Stand-in helper for StandInPrinter: its own small IPP message encoder and decoder (RFC 8010
 * encoding), independent of the app's coreIPP classes.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ipp {
    static final int OPERATION = 0x01, JOB = 0x02, END = 0x03, PRINTER = 0x04;
    static final int INTEGER = 0x21, BOOLEAN = 0x22, ENUM = 0x23, RESOLUTION = 0x32, RANGE = 0x33,
            BEG_COLLECTION = 0x34, TEXT_LANG = 0x35, NAME_LANG = 0x36, END_COLLECTION = 0x37,
            TEXT = 0x41, NAME = 0x42, KEYWORD = 0x44, URI = 0x45, URI_SCHEME = 0x46, CHARSET = 0x47,
            LANGUAGE = 0x48, MIME = 0x49, MEMBER = 0x4A;

    /** One attribute: values are Integer, Boolean, String, int[] (range, resolution) or Attr[] (collection). */
    static final class Attr {
        final String name;
        final int tag;
        final Object[] values;

        Attr(String name, int tag, Object... values) {
            this.name = name;
            this.tag = tag;
            this.values = values;
        }
    }

    /** A decoded request: all groups' attributes by name (collections as maps), then the data after the attributes. */
    static final class Request {
        int major, minor, operation, requestId;
        final Map<String, List<Object>> attributes = new LinkedHashMap<>();
        byte[] data;
    }

    static Request decode(byte[] message) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        Request request = new Request();
        request.major = in.readUnsignedByte();
        request.minor = in.readUnsignedByte();
        request.operation = in.readUnsignedShort();
        request.requestId = in.readInt();
        int tag = in.readUnsignedByte();
        // Groups are not kept apart, unlike in RFC 8010, so a name sent in two groups ends up as
        // one list holding the values of both.
        while (tag != END) {
            // a group delimiter starts the next group; attributes of every group go into one map
            tag = readAttributes(in, request.attributes, in.readUnsignedByte());
        }
        request.data = in.readAllBytes();
        return request;
    }

    /** Reads attributes until a delimiter tag or endCollection and returns that tag. */
    private static int readAttributes(DataInputStream in, Map<String, List<Object>> into, int tag) throws IOException {
        String name = null;
        while (tag >= 0x10 && tag != END_COLLECTION) {
            String given = new String(readField(in), StandardCharsets.UTF_8);
            byte[] value = readField(in);
            if (tag == MEMBER) {
                // a collection member: its name is the value, its value follows under its own tag
                given = new String(value, StandardCharsets.UTF_8);
                tag = in.readUnsignedByte();
                readField(in);
                value = readField(in);
            }
            if (!given.isEmpty()) {
                name = given;
            }
            Object decoded;
            if (tag == BEG_COLLECTION) {
                Map<String, List<Object>> members = new LinkedHashMap<>();
                readAttributes(in, members, in.readUnsignedByte());
                readField(in);
                readField(in);
                decoded = members;
            } else {
                decoded = value(tag, value);
            }
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(decoded);
            tag = in.readUnsignedByte();
        }
        return tag;
    }

    private static byte[] readField(DataInputStream in) throws IOException {
        byte[] field = new byte[in.readUnsignedShort()];
        in.readFully(field);
        return field;
    }

    private static Object value(int tag, byte[] v) {
        ByteBuffer b = ByteBuffer.wrap(v);
        switch (tag) {
            case INTEGER:
            case ENUM:
                return b.getInt();
            case BOOLEAN:
                return v[0] != 0;
            case RANGE:
                return new int[]{b.getInt(), b.getInt()};
            case RESOLUTION:
                // The units byte comes back as the third element, but the Writer reads only the
                // first two and always writes units 3.
                return new int[]{b.getInt(), b.getInt(), b.get()};
            case TEXT_LANG:
            case NAME_LANG:
                int skip = 2 + b.getShort() + 2;
                return new String(v, skip, v.length - skip, StandardCharsets.UTF_8);
            // Octet-string (0x30) and dateTime (0x31) values land here too and come back as UTF-8
            // text, not decoded by their RFC 8010 binary layout.
            default:
                // out-of-band values (no-value, unknown) carry nothing
                return tag < 0x20 ? null : new String(v, StandardCharsets.UTF_8);
        }
    }

    /** Builds a response: groups and attributes, then the header in front and any data behind. */
    static final class Writer {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] data = new byte[0];

        Writer group(int tag) {
            body.write(tag);
            return this;
        }

        Writer attr(String name, int tag, Object... values) {
            return attr(new Attr(name, tag, values));
        }

        Writer attr(Attr a) {
            for (int i = 0; i < a.values.length; i++) {
                value(i == 0 ? a.name : "", a.tag, a.values[i]);
            }
            return this;
        }

        private void value(String name, int tag, Object v) {
            if (v instanceof Attr[]) {
                field(BEG_COLLECTION, name, new byte[0]);
                for (Attr member : (Attr[]) v) {
                    field(MEMBER, "", member.name.getBytes(StandardCharsets.UTF_8));
                    for (Object mv : member.values) {
                        value("", member.tag, mv);
                    }
                }
                field(END_COLLECTION, "", new byte[0]);
                return;
            }
            ByteBuffer b;
            if (v instanceof Integer) {
                b = ByteBuffer.allocate(4).putInt((Integer) v);
            } else if (v instanceof Boolean) {
                b = ByteBuffer.allocate(1).put((byte) ((Boolean) v ? 1 : 0));
            } else if (tag == RESOLUTION) {
                int[] r = (int[]) v;
                b = ByteBuffer.allocate(9).putInt(r[0]).putInt(r[1]).put((byte) 3); // dots per inch
            } else if (tag == RANGE) {
                int[] r = (int[]) v;
                b = ByteBuffer.allocate(8).putInt(r[0]).putInt(r[1]);
            } else {
                // Text and name values with a language tag are written as plain strings, so the
                // Writer never emits the language prefix that decoding strips.
                b = ByteBuffer.wrap(((String) v).getBytes(StandardCharsets.UTF_8));
            }
            field(tag, name, b.array());
        }

        private void field(int tag, String name, byte[] value) {
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            body.write(tag);
            body.write(n.length >> 8);
            body.write(n.length);
            body.writeBytes(n);
            body.write(value.length >> 8);
            body.write(value.length);
            body.writeBytes(value);
        }

        byte[] toBytes(int major, int minor, int status, int requestId) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(ByteBuffer.allocate(8).put((byte) major).put((byte) minor)
                    .putShort((short) status).putInt(requestId).array());
            out.writeBytes(body.toByteArray());
            out.write(END);
            out.writeBytes(data);
            return out.toByteArray();
        }
    }
}
