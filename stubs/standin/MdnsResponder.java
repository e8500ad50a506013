/*
 * Stand-in helper for StandInPrinter: the printer's mDNS / DNS-SD responder (RFC 6762, RFC 6763)
 * on a loopback UDP port. It answers PTR queries for _ipp._tcp.local and _ipps._tcp.local by
 * unicast to the sender: PTR in the answers, SRV, TXT and A in the additional records. Own small
 * DNS decoder (reads compressed names) and encoder (writes compressed names).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MdnsResponder implements Runnable {
    private static final int A = 1, PTR = 12, TXT = 16, SRV = 33, ANY = 255, IN = 1;
    private static final String[] SERVICES = {"_ipp._tcp.local", "_ipps._tcp.local"};

    private final DatagramSocket socket;
    private final String instance;
    private final String host;
    private final int servicePort;
    private final String[] texts;

    MdnsResponder(int port, String instance, String host, int servicePort, String... texts) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.instance = instance;
        this.host = host;
        this.servicePort = servicePort;
        this.texts = texts;
    }

    int port() {
        return socket.getLocalPort();
    }

    /**
     * Unlike an RFC 6762 responder, it never probes or announces its records unasked; it speaks
     * only in reply to a matching query.
     */
    void start() {
        Thread thread = new Thread(this, "standin-mdns");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[9000];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getPort() != 5353);
                if (reply != null) {
                    // Every reply, legacy or not, goes by unicast to the sender, whereas a real
                    // responder multicasts its answers unless the query asks for a unicast reply.
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return; // socket closed
            } catch (RuntimeException e) {
                // a malformed query is dropped, as responders do
            }
        }
    }

    /**
     * The response to one query, or null when nothing in it is ours. A query from a port other
     * than 5353 is a legacy unicast query (RFC 6762 6.7): the reply repeats its id and questions
     * and uses a short TTL.
     */
    byte[] answer(byte[] query, boolean legacy) {
        int[] pos = {12};
        int id = u16(query, 0), flags = u16(query, 2), questions = u16(query, 4);
        if ((flags & 0x8000) != 0) {
            return null; // a response, not a query
        }
        List<String[]> asked = new ArrayList<>();
        List<String> matched = new ArrayList<>();
        for (int i = 0; i < questions; i++) {
            String name = readName(query, pos);
            int type = u16(query, pos[0]), cls = u16(query, pos[0] + 2) & 0x7FFF; // top bit: unicast-response wanted
            pos[0] += 4;
            asked.add(new String[]{name, String.valueOf(type), String.valueOf(cls)});
            for (String service : SERVICES) {
                // Only PTR or ANY questions for the two service types are answered; a direct SRV,
                // TXT or A question for the instance or the host gets no reply here, unlike a full
                // responder.
                if (service.equalsIgnoreCase(name) && (type == PTR || type == ANY) && cls == IN && !matched.contains(service)) {
                    matched.add(service);
                }
            }
        }
        if (matched.isEmpty()) {
            return null;
        }
        int ttl = legacy ? 10 : 4500;
        Encoder out = new Encoder();
        out.u16(legacy ? id : 0).u16(0x8400).u16(legacy ? asked.size() : 0)
                .u16(matched.size()).u16(0).u16(matched.size() * 2 + 1);
        if (legacy) {
            for (String[] q : asked) {
                out.name(q[0]).u16(Integer.parseInt(q[1])).u16(Integer.parseInt(q[2]));
            }
        }
        for (String service : matched) {
            int at = out.record(service, PTR, ttl);
            out.name(instance + "." + service).length(at);
        }
        for (String service : matched) {
            int at = out.record(instance + "." + service, SRV, ttl);
            out.u16(0).u16(0).u16(servicePort).name(host).length(at);
            at = out.record(instance + "." + service, TXT, ttl);
            for (String text : texts) {
                byte[] t = text.getBytes(StandardCharsets.UTF_8);
                out.buf.write(t.length);
                out.buf.writeBytes(t);
            }
            out.length(at);
        }
        int at = out.record(host, A, ttl);
        // The A record carries the socket's local address, which is the loopback address, so
        // anyone resolving the host is sent to 127.0.0.1.
        out.buf.writeBytes(socket.getLocalAddress().getAddress());
        out.length(at);
        return out.buf.toByteArray();
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    /** Reads a name at pos[0], following compression pointers, and moves pos[0] past it. */
    static String readName(byte[] b, int[] pos) {
        StringBuilder name = new StringBuilder();
        int at = pos[0];
        boolean jumped = false;
        for (int hops = 0; ; ) {
            int len = b[at] & 0xFF;
            if ((len & 0xC0) == 0xC0) {
                if (!jumped) {
                    pos[0] = at + 2;
                }
                jumped = true;
                at = ((len & 0x3F) << 8) | (b[at + 1] & 0xFF);
                if (++hops > 64) {
                    throw new IllegalArgumentException("compression loop");
                }
            } else if (len == 0) {
                if (!jumped) {
                    pos[0] = at + 1;
                }
                return name.toString();
            } else {
                if (name.length() > 0) {
                    name.append('.');
                }
                name.append(new String(b, at + 1, len, StandardCharsets.UTF_8));
                at += len + 1;
            }
        }
    }

    /** Writes a DNS message; names are compressed against the names already written. */
    private static final class Encoder {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final Map<String, Integer> written = new HashMap<>();

        Encoder u16(int v) {
            buf.write(v >> 8);
            buf.write(v);
            return this;
        }

        Encoder name(String name) {
            String rest = name;
            while (!rest.isEmpty()) {
                Integer earlier = written.get(rest.toLowerCase());
                if (earlier != null) {
                    return u16(0xC000 | earlier);
                }
                if (buf.size() < 0x3FFF) {
                    written.put(rest.toLowerCase(), buf.size());
                }
                int dot = rest.indexOf('.');
                byte[] label = (dot < 0 ? rest : rest.substring(0, dot)).getBytes(StandardCharsets.UTF_8);
                buf.write(label.length);
                buf.writeBytes(label);
                rest = dot < 0 ? "" : rest.substring(dot + 1);
            }
            buf.write(0);
            return this;
        }

        /** Writes a record's head with a zero data length and returns where that length sits. */
        int record(String name, int type, int ttl) {
            // The class is written as plain IN, without the cache-flush bit that RFC 6762
            // responders set on unique records such as SRV, TXT and A.
            name(name).u16(type).u16(IN).u16(ttl >>> 16).u16(ttl & 0xFFFF);
            int at = buf.size();
            u16(0);
            return at;
        }

        /** Fills in the data length of the record whose length field sits at {@code at}. */
        void length(int at) {
            byte[] bytes = buf.toByteArray();
            int len = bytes.length - at - 2;
            bytes[at] = (byte) (len >> 8);
            bytes[at + 1] = (byte) len;
            buf.reset();
            buf.writeBytes(bytes);
        }
    }
}
