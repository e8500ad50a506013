/*
 * Drives mDNS printer discovery and relays the outcome to DiscoveryService. InitiateDiscovery
 * starts an mDnsDiscovery scan only when it is forced or PrinterManager holds no printers, and
 * only if mDNS is enabled and not already running. When the scan reports completion, the listener
 * asks PrinterManager to fetch capabilities for each known printer, posts DISCOVERY_SUCCESS and
 * clears the running flag. Failures and unsupported devices are forwarded as FIND_PRINTER_FAILED
 * and FIND_PRINTER_UNSUPPORTED, while a manual lookup by address goes through IPPService instead.
 */
package com.cymelia.discoverymanager;

import android.content.Context;
import android.util.Log;

import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.ippclient.IPPService;
import com.cymelia.mDNS.mDnsDiscovery;

/**
 * Monitor mDNS and network sweep based on presence of discovered printers
 *
 */
public class DiscoveryMonitor {
    private final static String TAG = DiscoveryMonitor.class.getSimpleName();

    // mDNS discovery related variables
    private boolean m_mDNSEnabled = true;
    private boolean m_NetworkSweepEnabled = false;

    private mDnsDiscovery m_mDNSDiscovery = null;

    private boolean m_mDNSRunning = false;
    private boolean m_NetworkSweepRunning = false;

    public DiscoveryMonitor() {
        // m_discoveryListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when passed here.
        m_mDNSDiscovery  = new mDnsDiscovery(m_discoveryListener);
    }

    /**
     * Starts a scan right away without checking or setting m_mDNSRunning.
     */
    public void EnablemDNS() {
        m_mDNSDiscovery.StartDiscovery();
        m_mDNSEnabled = true;
    }

    public void DisablemDNS() {
        m_mDNSEnabled = false;
    }

    public void InitiateDiscovery(boolean bShouldForce) {
        // Start discovery services if forced or if we have not already found a local device.
        if (bShouldForce || PrinterManager.thePrinterManager().GetPrinterList().size() == 0) {
            if (m_mDNSEnabled && m_mDNSDiscovery != null && !m_mDNSRunning ) {
                Log.i(TAG, "Initiating discovery");
                // Setting the flag before starting means a repeated call skips the restart until
                // discoveryComplete for the mDNS method clears it.
                m_mDNSRunning = true;
                m_mDNSDiscovery.StartDiscovery();
            }
            else {
                Log.i(TAG, "Discovery already in progress. Skip restarting it.");
            }
        }
    }

	public void InitiateManualDiscovery(String ipAddr, Context ctx) {

        // A null or empty address does nothing, and each lookup uses a new IPPService.
        if (ipAddr != null && ipAddr.length() > 0) {
            IPPService ipp = new IPPService();
            ipp.GetPrinterInformationManualDiscovery(ipAddr, ctx);
        }
    }

    public boolean isDiscoveryRunning(){
        boolean bIsRunning = false;
        if (m_mDNSEnabled && m_mDNSDiscovery != null) {
            // Reports the mDnsDiscovery's own state rather than m_mDNSRunning, and returns false
            // whenever mDNS is disabled.
            bIsRunning = m_mDNSDiscovery.isDiscoveryRunning();
        }
        return bIsRunning;
    }

    public void removeFoundDevices() {

    }

    private DiscoveryListener m_discoveryListener = new DiscoveryListener() {
        @Override
        public void discoveryComplete(final int method, final String message) {
            if (method == DiscoveryListener.DISCOVERY_METHOD_MDNS) {
                Log.i(TAG, "mDNS discovery complete.");

                // This is the time to start queuing up get capabilities call to all discovered service.
                for (XeroxPrinterInfo printerInfo : PrinterManager.thePrinterManager().GetPrinterList()) {
                    PrinterManager.thePrinterManager().GetPrinterCapabilities(printerInfo);
                }
                DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_SUCCESS);
                m_mDNSRunning = false;
            }
        }

        @Override
        public void discoveryFailed(final int method, final String message) {
            DiscoveryService.StatusCallback(DiscoveryManager.FIND_PRINTER_FAILED, message);
        }
        @Override
        public void unsupportedDevice(final int method, final String printerUrl) {
            DiscoveryService.StatusCallback(DiscoveryManager.FIND_PRINTER_UNSUPPORTED, printerUrl);
        }
    };

}
