/*
 * Browses _ipp._tcp DNS-SD services through Android's NsdManager, resolves each one found, and
 * registers resolved services whose name contains "Xerox" with PrinterManager, reporting through
 * DiscoveryService.StatusCallback. Two flags track state: m_IsDiscoverRunning is set when
 * discovery is requested, and m_DiscoveryStarted when the platform confirms the start.
 * startDiscovery needs both to be false, and stopDiscovery acts only after the confirmation. The
 * found list both blocks a second add for the same host and serves as the lookup when a service is
 * lost, which removes the printer by its address.
 */
package com.cymelia.mDNS;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.List;

public class mDnsNSDService {
    // Variables related to Network Service Discovery
    private NsdManager m_NSDMgr;
    /**
     * Holds resolved services only; GetDiscoveredServices hands out this same list, not a copy.
     */
    private List<NsdServiceInfo> m_FoundServiceList;
    private MyDiscoveryListener m_DiscoveryListener;
    private MyResolveListener m_ResolveListener;
    private boolean m_DiscoveryStarted;
    private static final String TAG = "mDnsNSDService";
    private boolean m_IsDiscoverRunning;

    public mDnsNSDService(Context ctx) {
        m_FoundServiceList = new ArrayList<NsdServiceInfo>();
        m_NSDMgr = (NsdManager) ctx.getSystemService(Context.NSD_SERVICE);
        m_DiscoveryListener = new MyDiscoveryListener();
        m_ResolveListener = new MyResolveListener();
    }

    /**
     * A second call while a request is pending or running does nothing; a restart needs
     * onDiscoveryStopped or onStartDiscoveryFailed to clear the flags first.
     */
    public void startDiscovery() {
        if (!m_DiscoveryStarted) {
            if (!m_IsDiscoverRunning) {
                // Start IPP service discovery
                m_NSDMgr.discoverServices("_ipp._tcp", NsdManager.PROTOCOL_DNS_SD, m_DiscoveryListener);
                m_IsDiscoverRunning = true;
            }
        }
    }

    public boolean isDiscoveryStarted() {
        return m_DiscoveryStarted;
    }

    /**
     * A call made before onDiscoveryStarted does nothing. m_IsDiscoverRunning stays true until
     * onDiscoveryStopped arrives.
     */
    public void stopDiscovery() {
        if (m_DiscoveryStarted) {
            m_NSDMgr.stopServiceDiscovery(m_DiscoveryListener);
            m_DiscoveryStarted = false;
        }
    }

    public List<NsdServiceInfo> GetDiscoveredServices() {
        return m_FoundServiceList;
    }

    private String getNsdError(int errorCode) {
        if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
            return "NSD Already active";
        }
        if (errorCode == NsdManager.FAILURE_INTERNAL_ERROR) {
            return "NSD Internal error";
        }
        if (errorCode == NsdManager.FAILURE_MAX_LIMIT) {
            return "NSD Max request limit";
        }
        return "NSD Unknown error";
    }

    // private NSD listener classes
    private class MyDiscoveryListener implements NsdManager.DiscoveryListener {
        /**
         * Both flags are cleared so that startDiscovery can be called again.
         */
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            m_DiscoveryStarted = false;
            m_IsDiscoverRunning = false;
            DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_FAILED);
        }

        /**
         * The flags are left as they were, so the service still counts as started.
         */
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_FAILED);

        }

        public void onDiscoveryStarted(String serviceType) {
            m_DiscoveryStarted = true;
        }

        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // Every found service is resolved through a listener of its own, since the platform
            // refuses a listener that is still resolving; only resolved services enter the list.
            m_NSDMgr.resolveService(serviceInfo, new MyResolveListener());
        }

        public void onServiceLost(NsdServiceInfo serviceInfo) {
            NsdServiceInfo fndItem = null;

            // Find the item in the available list
            String svcName = serviceInfo.getServiceName();

            // The loop does not stop early; with duplicate names the last match is removed.
            for (NsdServiceInfo si : m_FoundServiceList) {
                if (si.getServiceName().equals(svcName)) {
                    fndItem = si;
                }
            }
            if (fndItem != null) {
                // Remove the service from the found list
                m_FoundServiceList.remove(fndItem);

                // Remove the service from Printer list
                String ipAddress = fndItem.getHost().toString();
                if (ipAddress.startsWith("/")) {
                    ipAddress = ipAddress.substring(1);
                }
                PrinterManager.thePrinterManager().RemovePrinter(ipAddress);
            }
        }

        public void onDiscoveryStopped(String serviceType) {
            m_DiscoveryStarted = false;
            m_IsDiscoverRunning = false;
        }

    }

    private class MyResolveListener implements NsdManager.ResolveListener {
        public void onResolveFailed(NsdServiceInfo si, int errorCode) {
            DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_FAILED);
        }

        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            // Duplicates are checked by host string, so a second service from an already listed
            // host is skipped.
            String hstName = serviceInfo.getHost().toString();

            boolean fnd = false;
            for (NsdServiceInfo r : m_FoundServiceList) {
                if (r.getHost().toString().equals(hstName)) {
                    fnd = true;
                }
            }
            if (!fnd) {
                //Add it to list
                String printerName = serviceInfo.getServiceName();
                // The literal is the DNS escape \032 for a space, so "Xerox\032Printer" becomes
                // "Xerox Printer" before the name is checked and stored.
                printerName = printerName.replace("\\032", " ");
                // The match is case-sensitive and applies to the unescaped instance name; other
                // services are dropped without any callback.
                if (printerName.contains("Xerox")) {
                    serviceInfo.setServiceName(printerName);
                    m_FoundServiceList.add(serviceInfo);

                    // Add the info into the Printer List
                    XeroxPrinterInfo pInfo = new XeroxPrinterInfo();
                    pInfo.PrinterAddress = serviceInfo.getHost().toString();
                    if (pInfo.PrinterAddress.startsWith("/")) {
                        pInfo.PrinterAddress = pInfo.PrinterAddress.substring(1);
                    }
                    pInfo.PrinterName = printerName;
                    // Only the address and name are filled in here, unlike the multicast path,
                    // which also sets ports, service names and the resource path.
                    PrinterManager.thePrinterManager().AddPrinter(pInfo);

                    //Send notification
                    DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_SUCCESS);
                }
            }
        }
    }

}
