package com.cymelia.mDNS;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * This class is used to send UDP packets to a multicast group.
 * A UDP transmission is sent to a specified multicast group, and all
 * multicast clients who are listening will receive the message.
 * A multicast group is specified by a Class D internet address and
 * a standard UDP port number.
 * Here the packets are mDNS queries for the _ipp and _ipps services.
 */
public class MulticastSender {
    private String m_groupAddress = null;
    private int m_portNumber = 0;
    /**
     * Prebuilt mDNS query payloads for the two service types named in the class comment, sent byte
     * for byte.
     */
    private final byte[] IPP_REQUEST_DATA = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x5F, 0x69, 0x70, 0x70, 0x04, 0x5F, 0x74, 0x63, 0x70, 0x05, 0x6C, 0x6F, 0x63, 0x61, 0x6c, 0x00, 0x00, 0x0C, (byte) 0x80, 0x01};
    private static final byte[] IPPS_REQUEST_DATA = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x05, 0x5F, 0x69, 0x70, 0x70, 0x73, 0x04, 0x5F, 0x74, 0x63, 0x70, 0x05, 0x6C, 0x6F, 0x63, 0x61, 0x6c, 0x00, 0x00, 0x0C, (byte) 0x80, 0x01};

    MulticastSender(String groupAddress, int portNumber) {
        m_groupAddress = groupAddress;
        m_portNumber = portNumber;
    }

    /**
     * Sends the _ipp query before the _ipps query. If resolving the group or the first send
     * throws, the second query is never sent. A null socket sends nothing, and failures are only
     * logged, so the caller cannot tell.
     */
    public void send(DatagramSocket ms) {
        if (ms != null) {
            try {
                // Send _ipp service request
                DatagramPacket packet1 = new DatagramPacket(IPP_REQUEST_DATA, IPP_REQUEST_DATA.length, InetAddress.getByName(m_groupAddress), m_portNumber);
                ms.send(packet1);

                // Send _ipps service request
                DatagramPacket packet2 = new DatagramPacket(IPPS_REQUEST_DATA, IPPS_REQUEST_DATA.length, InetAddress.getByName(m_groupAddress), m_portNumber);
                ms.send(packet2);
            } catch (Exception e) {
                Log.w("MulticastSender", "Exception: " + e.getStackTrace());
            }
        }
    }
}
