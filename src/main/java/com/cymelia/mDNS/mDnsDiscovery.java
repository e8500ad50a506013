package com.cymelia.mDNS;

import android.util.Log;

import com.cymelia.discoverymanager.DiscoveryListener;
import com.cymelia.discoverymanager.NetworkDiscovery;

import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

/**
 * Each run is one round: send both queries, listen until 4 s pass without a reply, wait for
 * pending PDF checks, then report completion.
 */
public class mDnsDiscovery implements Runnable, NetworkDiscovery {

    // Where the queries go; the system property mdns.address (set for tests) or a run may point
    // them at 127.0.0.1 before discovery starts
    public static String GROUP_ADDRESS = System.getProperty("mdns.address", "224.0.0.251");
    public static int PORT = 5353;

    // Data members
    Thread m_ProcessingThread = null;
    boolean m_IsDiscoverRunning = false;
    /**
     * Count of outstanding PDF checks; raised by PDFReaderTasks' constructor, lowered when its
     * result runs on the main thread.
     */
    public static int tasks = 0;
    DiscoveryListener m_discoveryListener;

    public mDnsDiscovery(DiscoveryListener dL) {
        m_discoveryListener = dL;
    }

    /**
     * Starts a new thread on every call; run() does nothing, and reports nothing, while a round is
     * already in progress.
     */
    public void StartDiscovery() {
        m_ProcessingThread = new Thread(this);
        m_ProcessingThread.start();
    }

    public boolean isDiscoveryRunning() {
        return m_IsDiscoverRunning;
    }

    /**
     * This runs on a separate thread
     */
    public void run() {
        if (!m_IsDiscoverRunning) {
            m_IsDiscoverRunning = true;
            DatagramSocket ms = null;
            try {
                ms = createMulticastSocket();
                MulticastSender sender = new MulticastSender(GROUP_ADDRESS, PORT);
                sender.send(ms);
                MulticastReceiver receiver = new MulticastReceiver(GROUP_ADDRESS);
                receiver.receive(ms);
            } catch (Exception e) {
                Log.i("mDnsDiscovery", "run, unhandled exception:" + e.getStackTrace());
            } finally {
                /*
                 * give pending PDF capability requests time to add a printer before reporting completion
                 */
                long t = System.currentTimeMillis();
                // Busy-waits at most 5000 ms, then abandons outstanding checks by forcing tasks to
                // 0. Their results may still add printers afterwards. Math.abs counts a backward
                // clock step as elapsed time.
                while (tasks != 0) {
                    // time out in 5 seconds if we try to resolve for PDF support
                    long dt = Math.abs(System.currentTimeMillis() - t);
                    if (dt >= 5000) {
                        tasks = 0;
                    }
                }
                if (ms != null) {
                    ms.close();
                }
            }
            m_IsDiscoverRunning = false;
            // Always reports 0 and null, whether or not a socket opened or any printer was found.
            m_discoveryListener.discoveryComplete(DiscoveryListener.DISCOVERY_METHOD_MDNS, null);
        }
    }

    /**
     * Returns null on failure, which makes sender and receiver do nothing. Uses eth0 when present,
     * otherwise the default interface. The group is never joined, so only replies sent to this
     * socket's own port arrive.
     */
    private MulticastSocket createMulticastSocket() {
        MulticastSocket ms = null;
        try {
            ms = new MulticastSocket();
            NetworkInterface nif = NetworkInterface.getByName("eth0");
            if (nif != null) {
                ms.setNetworkInterface(nif);
            }
            // set TTL to the maximum
            ms.setTimeToLive(0xFF);
            ms.setBroadcast(true);
            ms.setReuseAddress(true);
        } catch (Exception e) {
            // multicast socket not created
        }
        return ms;
    } //end createMulticastSocket


} // mDnsDiscovery
