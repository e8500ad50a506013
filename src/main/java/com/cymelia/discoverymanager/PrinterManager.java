/*
 * Keeps one shared registry of discovered printers in memory, mirrored into a saved-printers
 * database and a saved table that pairs network base addresses. The first call to
 * thePrinterManager builds the instance, which reloads saved printers and network pairs. IPP
 * device-information replies come in through IPPDeviceInfoCallback. It turns the raw attributes
 * into capability and status objects through storeCaps and the converter helpers, then updates,
 * drops or adds the printer and reports the outcome through the discovery service's status
 * callback. GetPrinterList filters the list by the SSL preference in shared preferences, probing
 * each printer's secure port with a plain TCP connect when needed. After construction, the public
 * methods touch the list and network map only while holding one static lock.
 */
package com.cymelia.discoverymanager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.DMSQLDatabase.SavedNetworkDataSource;
import com.cymelia.DMSQLDatabase.SavedPrintersDataSource;
import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPMedia;
import com.cymelia.dataTypes.external.IPPMediaColSupported;
import com.cymelia.dataTypes.external.IPPMediaSize;
import com.cymelia.dataTypes.external.IPPPrinterInformation;
import com.cymelia.dataTypes.external.IPPResolution;
import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.discoverymanager.datatypes.DeviceMedia;
import com.cymelia.discoverymanager.datatypes.DeviceMediaColSupported;
import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.discoverymanager.datatypes.DeviceResolution;
import com.cymelia.discoverymanager.datatypes.SupportedModels;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterStatus;
import com.cymelia.discoverymanager.typecodes.MediaSizeCodes;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.IPPService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PrinterManager {
    /**
     * The single instance, created lazily by thePrinterManager and then reused for the life of the
     * process.
     */
    private static PrinterManager m_PrinterManager = null;
    /**
     * IPP client shared by all requests. It is set by the constructor when a service context
     * exists, and filled in later by GetPrinterCapabilities if it was still null.
     */
    private static IPPClient mIppClient = null;

    /**
     * Last SSL preference seen by GetPrinterList. Each call compares it with the current
     * preference to decide whether every printer must be probed again, then overwrites it. It is
     * public and static, so any writer affects the next comparison.
     */
    public static String previousSSLState=""; // this variable is used to check if switching to another mode ssl only to ssl preferred or vise versa

    public static final String IPP_SERVICE_NAME_CHECK = "ipp";
    public static final String IPPS_SERVICE_NAME_CHECK = "ipps";

    private static final String PhaserStr = "Phaser";
    private static final String ColorQubeStr = "ColorQube";
    private static final String WorkCentreStr = "WorkCentre";
    private static final String VersaLinkStr = "VersaLink";
    private static final String XeroxLabel = "Xerox";

    private static final String PRINTER_MANAGER = "PrinterManager";

    /**
     * One monitor guards m_PrinterList, m_networkMap and the database calls made while walking
     * them. Java monitors are reentrant, so IPPDeviceInfoCallback can call AddSearchedPrinter,
     * which locks again, without deadlocking.
     */
    private static final Object PrinterListLock = new Object();
    private static final SupportedModels m_SupportedModels = new SupportedModels();
    /**
     * Printers known to this process. AddPrinter refuses a second entry with the same
     * PrinterAddress, so in practice the address acts as the key.
     */
    private ArrayList<XeroxPrinterInfo> m_PrinterList = null;
    private SavedPrintersDataSource m_DataSource = null;
    /**
     * Network base integer, as built by StrToNetworkBaseIntIP, mapped to the set of bases paired
     * with it. It is filled from the saved network table at start-up and grown by AddNetwork.
     */
    private HashMap<Integer, HashSet<Integer>> m_networkMap = null;
    private SavedNetworkDataSource m_NetworkDataSource = null;

    /**
     * Both collections are created before the context check, so a manager built without a service
     * context still has empty, non-null list and map, but opens no database and has no IPP client.
     */
    private PrinterManager() {
        m_PrinterList = new ArrayList<XeroxPrinterInfo>();
        m_networkMap = new HashMap<Integer, HashSet<Integer>>();
        if(DiscoveryService.GetServiceContext()==null)
            return;
        mIppClient = DiscoveryService.GetIppClient();
        m_DataSource = new SavedPrintersDataSource(DiscoveryService.GetServiceContext());
        m_DataSource.Open();
        // Every saved printer is rebuilt from its stored address, name, model, capabilities and
        // format list. It has no live status until a device-info reply arrives.
        List<SavedPrintersDataSource.DBPrinter> printers = m_DataSource.GetAllCurrentPrinters();
        Iterator<SavedPrintersDataSource.DBPrinter> iterator = printers.iterator();
        while(iterator.hasNext()) {
            SavedPrintersDataSource.DBPrinter dbPrinter = iterator.next();
            XeroxPrinterInfo newPrinter = new XeroxPrinterInfo();
            newPrinter.PrinterAddress = dbPrinter.PrinterAddress;
            newPrinter.PrinterName = dbPrinter.PrinterName;
            newPrinter.ModelNumber = dbPrinter.PrinterModelNum;
            // Stored capabilities are used as-is, but their defaultCaps flag is overwritten from a
            // fresh default set. GetDefaultCapabilities always sets that flag to true, so reloaded
            // printers count as holding placeholder capabilities until storeCaps replaces them
            // with queried ones, where the flag is false.
            newPrinter.DeviceCapabilities = m_DataSource.GetPrinterCapabilities(dbPrinter.printer_id);
            newPrinter.defaultCapabilities =GetDefaultCapabilities();
            // check for default caps
            newPrinter.DeviceCapabilities.defaultCaps=newPrinter.defaultCapabilities.defaultCaps;

            // check for supported PDLs
            newPrinter.SupportedPDLs = dbPrinter.SupportedPDLs;
            Log.d("APSSSL","adding data base printer even on first install: "+dbPrinter.PrinterAddress);
            // discard the printer if doesnt have pdfs options
            if (newPrinter.SupportedPDLs != null && !newPrinter.SupportedPDLs.contains("pdf")){
                m_DataSource.DeletePrinter(newPrinter.PrinterAddress);
            }
            else{
                m_PrinterList.add(newPrinter);
            }

        }
        m_NetworkDataSource = new SavedNetworkDataSource(DiscoveryService.GetServiceContext());
        m_NetworkDataSource.Open();
        List<SavedNetworkDataSource.DBNetwork> networks = m_NetworkDataSource.GetAllNetworks();
        Iterator<SavedNetworkDataSource.DBNetwork> networkIterator = networks.iterator();
        while(networkIterator.hasNext()) {
            SavedNetworkDataSource.DBNetwork dbNetwork = networkIterator.next();
            // Rows that share a NetworkAddress are merged into one set, and duplicate
            // SearchedAddress values collapse because the set is a HashSet.
            HashSet<Integer> mySet = m_networkMap.get(dbNetwork.NetworkAddress);
            if(mySet != null) {
                mySet.add(dbNetwork.SearchedAddress);
            } else {
                mySet = new HashSet<Integer>();
                mySet.add(dbNetwork.SearchedAddress);
                m_networkMap.put(dbNetwork.NetworkAddress, mySet);
            }
        }
    }

    /**
     * Lazily creates the instance, checking a second time inside the class monitor so that two
     * threads racing on the first call construct only one manager.
     */
    public static PrinterManager thePrinterManager() {
        if (m_PrinterManager == null) {
            synchronized (com.cymelia.discoverymanager.PrinterManager.class) {
                if (m_PrinterManager == null) {
                    m_PrinterManager = new PrinterManager();
                }
            }
        }
        return m_PrinterManager;
    }

    /**
     * Returns true only when a printer with a new address and a usable model number is appended to
     * the list and saved. A known address merges service names into the existing entry and returns
     * false. A new printer with no model number and no make-and-model string is dropped and also
     * returns false.
     */
    public boolean AddPrinter(XeroxPrinterInfo printer) {
        synchronized (PrinterListLock) {
            XeroxPrinterInfo existing = null;
            /*
             * Make sure this printer isn't already in the list.
             */
            Iterator<XeroxPrinterInfo> iterator = m_PrinterList.iterator();
            while(iterator.hasNext()) {
                XeroxPrinterInfo possible = iterator.next();
                if (possible.PrinterAddress.equals(printer.PrinterAddress)) {
                    existing = possible;
                    break;
                }
            }
            if (existing == null) {
                // Fall back to the make and model when no model number is known
                if (printer.ModelNumber == null && printer.DeviceMakeAndModel != null) {
                    printer.ModelNumber = printer.DeviceMakeAndModel;
                }
                if(printer.ModelNumber != null) {
                    // Each accepted printer gets its own fresh default capability object, kept
                    // alongside whatever DeviceCapabilities it already has.
                    printer.defaultCapabilities =GetDefaultCapabilities();
                    m_PrinterList.add(printer);
                    m_DataSource.SavePrinter(printer.PrinterAddress, printer.PrinterName, printer.ModelNumber, printer.SupportedPDLs);
                    return true;
                }
            }
            else {
                int position = m_PrinterList.indexOf(existing);
                // Only one name is merged per call. A missing secure service name wins, and the
                // plain IPP name and its port are copied only when the secure name needed no
                // filling.
                if (existing.IPPS_ServiceName==null && printer.IPPS_ServiceName!=null) {
                    existing.IPPS_ServiceName = printer.IPPS_ServiceName;
                }
                else if (existing.IPP_ServiceName==null && printer.IPP_ServiceName!=null) {
                    existing.IPP_ServiceName = printer.IPP_ServiceName;
                    existing.ipp_port = printer.ipp_port;
                }
                // Writes back the same object at the same index, so the list order is unchanged.
                m_PrinterList.set(position, existing);
            }
        }
        return false;
    }

    /**
     * Passes both the secure and plain port and service-name pairs along with the address, so the
     * client can choose how to connect. The client is fetched here if the constructor ran before a
     * service context existed.
     */
    public void GetPrinterCapabilities(XeroxPrinterInfo printer) {
        if(mIppClient==null)
            mIppClient = DiscoveryService.GetIppClient();
        mIppClient.GetPrinterDeviceInformation(printer.ipps_port, printer.ipp_port, printer.IPPS_ServiceName, printer.IPP_ServiceName, printer.PrinterAddress);
    }

    /**
     * Uses the same port and service-name arguments as a capability query, plus the requested
     * identify actions. Unlike GetPrinterCapabilities, it does not fetch a missing client first.
     */
    public void identifyPrinter(XeroxPrinterInfo printer, List<String> actions) {
        mIppClient.identifyPrinter(printer.ipps_port, printer.ipp_port, printer.IPPS_ServiceName, printer.IPP_ServiceName, printer.PrinterAddress, actions);
    }

    /**
     * The network pairing is stored only for a printer that AddPrinter newly accepted. Updates to
     * a known address leave the network map and table unchanged.
     */
    public void AddSearchedPrinter(XeroxPrinterInfo printer, String SearchedAddress) {
        if(AddPrinter(printer) == true)
            AddNetwork(printer.PrinterAddress, SearchedAddress);
    }

    /**
     * Removes the given object using the list's equals match, then deletes every database row
     * whose address matches, so duplicate saved rows all go.
     */
    public void RemovePrinter(XeroxPrinterInfo printer) {
        synchronized (PrinterListLock) {
            m_PrinterList.remove(printer);
            List<SavedPrintersDataSource.DBPrinter> printers = m_DataSource.GetAllCurrentPrinters();
            Iterator<SavedPrintersDataSource.DBPrinter> iterator = printers.iterator();
            while(iterator.hasNext()) {
                SavedPrintersDataSource.DBPrinter dbPrinter = iterator.next();
                if(dbPrinter.PrinterAddress.equals(printer.PrinterAddress) == true)
                    m_DataSource.DeletePrinter(dbPrinter.printer_id);
            }
        }
    }


    /**
     * The return value reports only whether the printer was in memory. The database side deletes
     * just the first row with that address, even when the printer was not in the list.
     */
    public boolean RemovePrinter(String PrinterAddress) {
        boolean ret = false;
        synchronized (PrinterListLock) {
            XeroxPrinterInfo printer = null;
            /*
             * Remove this printer from m_PrinterList.
             */
            Iterator<XeroxPrinterInfo> it = m_PrinterList.iterator();
            while (it.hasNext()) {
                XeroxPrinterInfo existing = it.next();
                if (existing.PrinterAddress.equals(PrinterAddress)) {
                    printer = existing;
                    break;
                }
            }
            if(printer != null) {
                m_PrinterList.remove(printer);
                ret = true;
            }

            /*
             * Remove this printer from m_DataSource.
             */
            List<SavedPrintersDataSource.DBPrinter> printers = m_DataSource.GetAllCurrentPrinters();
            Iterator<SavedPrintersDataSource.DBPrinter> iterator = printers.iterator();
            while(iterator.hasNext()) {
                SavedPrintersDataSource.DBPrinter dbPrinter = iterator.next();
                if(dbPrinter.PrinterAddress.equals(PrinterAddress) == true) {
                    m_DataSource.DeletePrinter(dbPrinter.printer_id);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns a new list built from the current printers, never the internal one, so callers can
     * change it freely. The printer objects inside are still the shared live instances.
     */
    public ArrayList<XeroxPrinterInfo> GetPrinterList() {
        synchronized (PrinterListLock) {
            ArrayList<XeroxPrinterInfo> printerList = new ArrayList<XeroxPrinterInfo>();
            ArrayList<XeroxPrinterInfo> newPrinterList = new ArrayList<XeroxPrinterInfo>();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DiscoveryService.GetServiceContext());
            // A missing preference counts as "SSL_PREFERRED". Any other stored value takes the
            // SSL-only path.
            String sslState = prefs.getString("SSL_ALLOWED_KEY", "SSL_PREFERRED");
            boolean needUpdate =true; // send updates only if there is a change in the states i.e checks for previnious and current states
            // String.matches treats previousSSLState as a regular expression that must match the
            // whole current value. A changed preference sets needUpdate, which forces every
            // printer to be probed again on this call.
            needUpdate=!sslState.matches(previousSSLState); // now updates the state if previous is different from new state

            previousSSLState=sslState; // now sets the current state to previous states on exiting the update calls on modes change.
            if(sslState.equals("SSL_PREFERRED")){
                newPrinterList= getSSLPreferredPrinters(needUpdate);
            }else{
                newPrinterList= getSSLOnlyPrinters(needUpdate);
            }

            return newPrinterList;
        }
    }

    /**
     * Linear scan by exact address. It returns the live shared object, or null when no printer has
     * that address.
     */
    public XeroxPrinterInfo GetPrinter(String PrinterAddress) {
        XeroxPrinterInfo ret = null;
        synchronized (PrinterListLock) {
            Iterator<XeroxPrinterInfo> it = m_PrinterList.iterator();
            while (it.hasNext()) {
                XeroxPrinterInfo existing = it.next();
                if (existing.PrinterAddress.equals(PrinterAddress)) {
                    ret = existing;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Both branches empty the in-memory list and the printer table. Passing true clears the table
     * in one call, while false deletes the rows one at a time. The network map and its table are
     * left alone either way.
     */
    public void ClearPrinterList(boolean clear_database) {
        synchronized (PrinterListLock) {
            m_PrinterList.clear();
            if(clear_database == true) {
                m_DataSource.clearTableContents();
            } else {
                List<SavedPrintersDataSource.DBPrinter> printers = m_DataSource.GetAllCurrentPrinters();
                Iterator<SavedPrintersDataSource.DBPrinter> iterator = printers.iterator();
                while(iterator.hasNext()) {
                    SavedPrintersDataSource.DBPrinter dbPrinter = iterator.next();
                    m_DataSource.DeletePrinter(dbPrinter.printer_id);
                }
            }
        }
    }

    public HashSet<Integer> GetNetworkSet(String NetworkAddress) {
        HashSet<Integer> ret = null;
        synchronized (PrinterListLock) {
            int BaseAddress = StrToNetworkBaseIntIP(NetworkAddress);
            ret = m_networkMap.get(BaseAddress);
        }
        return ret;
    }

    /**
     * Both addresses are reduced to their first three octets. The printer's base is stored under
     * the searched base, and a database row is written only when the pair is new, so repeated
     * searches of one subnet add no duplicate rows.
     */
    public void AddNetwork(String PrinterAddress, String SearchedAddress) {
        int PrinterNetworkAddress = StrToNetworkBaseIntIP(PrinterAddress);
        int SearchedNetworkAddress = StrToNetworkBaseIntIP(SearchedAddress);
        synchronized (PrinterListLock) {
            /*
             * See if we've already got a set for this address.
             */
            HashSet<Integer> myHashSet = m_networkMap.get(SearchedNetworkAddress);
            if(myHashSet != null) {
                if(myHashSet.contains(PrinterNetworkAddress) == false) {
                    myHashSet.add(PrinterNetworkAddress);
                    m_NetworkDataSource.SaveNetwork(SearchedNetworkAddress, PrinterNetworkAddress);
                }
            } else {
                myHashSet = new HashSet<Integer>();
                myHashSet.add(PrinterNetworkAddress);
                m_networkMap.put(SearchedNetworkAddress, myHashSet);
                m_NetworkDataSource.SaveNetwork(SearchedNetworkAddress, PrinterNetworkAddress);
            }
        }
    }

    /**
     * Empties the map first, then deletes each saved network row by id, so a reload after this
     * finds no pairs.
     */
    public void ClearNetworkSet() {
        synchronized (PrinterListLock) {
            m_networkMap.clear();
            List<SavedNetworkDataSource.DBNetwork> networks = m_NetworkDataSource.GetAllNetworks();
            Iterator<SavedNetworkDataSource.DBNetwork> networkIterator = networks.iterator();
            while(networkIterator.hasNext()) {
                SavedNetworkDataSource.DBNetwork dbNetwork = networkIterator.next();
                m_NetworkDataSource.DeleteNetwork(dbNetwork.network_id);
            }
        }
    }

    /**
     * Builds a new placeholder capability set on every call, so no two printers share these lists.
     * The offered choices are limited to single-sided, collated or not, 300x300 resolution,
     * monochrome by default, and Letter or A4 paper. The print-quality list is left empty.
     */
    private XeroxPrinterCapabilities GetDefaultCapabilities() {
        // setting the default print options selected as single sided 8.5x11 black&white
        XeroxPrinterCapabilities defaultPrintOptions = new XeroxPrinterCapabilities();

        defaultPrintOptions.DeviceOrientationDefault = String.valueOf(3);
        defaultPrintOptions.DeviceOrientationSupported = new ArrayList<String>();
        defaultPrintOptions.DeviceOrientationSupported.add(String.valueOf(3));
        defaultPrintOptions.DeviceOrientationSupported.add(String.valueOf(4));

        defaultPrintOptions.DevicePrintColorModeDefault = "monochrome";
        defaultPrintOptions.DevicePrintColorModeSupported = new ArrayList<String>();
        defaultPrintOptions.DevicePrintColorModeSupported.add("auto");
        defaultPrintOptions.DevicePrintColorModeSupported.add("monochrome");

        // Setting the default resolution to Normal(300x300)
        defaultPrintOptions.DeviceResolutionDefault = new DeviceResolution(300, 300);
        defaultPrintOptions.DeviceResolutionSupported = new ArrayList<DeviceResolution>();
        defaultPrintOptions.DeviceResolutionSupported.add(new DeviceResolution(300, 300));

        defaultPrintOptions.DevicePrintQualityDefault = 4;
        defaultPrintOptions.DevicePrintQualitySupported = new ArrayList<Integer>();

        defaultPrintOptions.DeviceSidesDefault = "one-sided";
        defaultPrintOptions.DeviceSidesSupported = new ArrayList<String>();
        defaultPrintOptions.DeviceSidesSupported.add("one-sided");

        defaultPrintOptions.DeviceSheetCollateDefault = "collated";
        defaultPrintOptions.DeviceSheetCoolateSupported = new ArrayList<String>();
        defaultPrintOptions.DeviceSheetCoolateSupported.add("collated");
        defaultPrintOptions.DeviceSheetCoolateSupported.add("uncollated");

        defaultPrintOptions.DeviceMediaSizeSupported = new ArrayList<DeviceMediaSize>();
        defaultPrintOptions.DeviceMediaSizeSupported.add(MediaSizeCodes.MEDIA_SIZE_NA_LETTER);
        defaultPrintOptions.DeviceMediaSizeSupported.add(MediaSizeCodes.MEDIA_SIZE_ISO_A4);
        defaultPrintOptions.DeviceMediaTypeSupported = new ArrayList<String>();
        defaultPrintOptions.DeviceMediaTypeSupported.add("auto");
        defaultPrintOptions.DeviceMediaColorSupported = new ArrayList<String>();
        defaultPrintOptions.DeviceMediaColorSupported.add("auto");
        defaultPrintOptions.DeviceFinishingsSupported = new ArrayList<Integer>();
        defaultPrintOptions.DeviceFinishingsSupported = new ArrayList<Integer>();
        defaultPrintOptions.DeviceFinishingsSupported.add(Integer.valueOf(3));

        // Marks the set as placeholders, which the constructor copies onto reloaded capabilities
        // and storeCaps later clears.
        defaultPrintOptions.defaultCaps=true;
        return defaultPrintOptions;
    }

    /**
     * The connection type decides what happens first. A success after retry sets both ports to
     * IPPService.IPP_PORT. A certificate rejection, or any other result that is not success,
     * reports its status and returns before the lock is taken. A plain success sets both ports to
     * IPPService.IPPS_PORT.
     */
    public void IPPDeviceInfoCallback(IPPBaseAttributes info,
                                      IPPService.Device deviceType,
                                      String ipAddr, int connectionType)
    {
        int ippsPort;
        int ippPort;

        if (connectionType == IPPStatusCodes.IPP_REQUEST_SUCCESS_ON_RETRY) {
            ippsPort = IPPService.IPP_PORT;
            ippPort = IPPService.IPP_PORT;

        } else
        if (connectionType == IPPStatusCodes.IPP_REQUEST_INVALID_CERTIFICATE) {
            DiscoveryService.StatusCallback(DiscoveryManager.IPP_REQUEST_INVALID_CERTIFICATE, new XeroxPrinterInfo(ipAddr));
            return;

        } else
        if (connectionType != IPPStatusCodes.IPP_REQUEST_SUCCESS) {
            DiscoveryService.StatusCallback(DiscoveryManager.STATUS_UPDATE_FAILED, new XeroxPrinterInfo(ipAddr));
            return;
        } else {
            ippsPort = IPPService.IPPS_PORT;
            ippPort = IPPService.IPPS_PORT;
        }

        synchronized (PrinterListLock) {
            // The cast assumes the attributes are always an IPPPrinterInformation; any other
            // subtype throws ClassCastException here.
            IPPPrinterInformation xroxInfo = (IPPPrinterInformation)info;

            /*
             * Check to see if we've got this printer already.
             */
            int index = 0;
            XeroxPrinterInfo  existing = null;
            Iterator<XeroxPrinterInfo> it = m_PrinterList.iterator();
            while (it.hasNext()) {
                XeroxPrinterInfo possible = it.next();
                if (possible.PrinterAddress.equals(xroxInfo.HostAddr)) {
                    existing = possible;
                    break;
                }
                index++;
            }
            // A known printer gets the new ports and freshly queried capabilities, and is then
            // checked again. If it fails the maker check or lists no PDF format, it is removed
            // from memory only, leaving its saved row, and reported as unsupported.
            if (existing != null && index >= 0 && index < m_PrinterList.size()) {
                existing.ipps_port = ippsPort;
                existing.ipp_port = ippPort;
                // The existing printer is complete, and we are getting an update. Just update the capabilities

                existing = storeCaps(existing, xroxInfo);

                // The device's format list is copied, so it is never null here, which
                // isSupportedPrinter needs.
                List<String> supportedPDLs = GetListOfStrings(xroxInfo.DeviceOutputDocumentFormatSupported);
                boolean isSupportedPrinter = isSupportedPrinter(supportedPDLs);
                if(IsXeroxModel(info.DeviceMakeAndModel, null) != true || (!isSupportedPrinter)) {
                    m_PrinterList.remove(index);
                    DiscoveryService.StatusCallback(DiscoveryManager.FIND_PRINTER_UNSUPPORTED, existing);
                } else {
                    m_PrinterList.set(index, existing);
                    DiscoveryService.StatusCallback(DiscoveryManager.STATUS_UPDATE_SUCCESS, existing);
                }
            }
            else if (existing != null && index >= 0 && index < m_PrinterList.size()){
                DiscoveryService.StatusCallback(DiscoveryManager.STATUS_UPDATE_FAILED, existing);
                Log.d(PRINTER_MANAGER, "looks like this will never reach");
            }
            else {
                // This is a new printer.
                XeroxPrinterInfo deviceInfo = new XeroxPrinterInfo();
                deviceInfo.ipps_port=ippsPort;
                deviceInfo.ipp_port=ippPort;
                deviceInfo = storeCaps(deviceInfo, xroxInfo);

                deviceInfo.PrinterAddress = xroxInfo.HostAddr;

                List<String> supportedPDLs = GetListOfStrings(xroxInfo.DeviceOutputDocumentFormatSupported);
                boolean isSupportedPrinter = isSupportedPrinter(supportedPDLs);
                if(IsXeroxModel(info.DeviceMakeAndModel, null) != true || (!isSupportedPrinter)) {
                    DiscoveryService.StatusCallback(DiscoveryManager.FIND_PRINTER_UNSUPPORTED, deviceInfo);
                } else {
                    // The format list is stored as one comma-joined string, for example
                    // "application/pdf,image/urf". This is the string the constructor later tests
                    // for "pdf" when it reloads saved printers.
                    deviceInfo.SupportedPDLs = TextUtils.join(",", supportedPDLs);
                    // The host address is used as both the printer and the searched address, so
                    // the network pair links the printer's own subnet base to itself. Success is
                    // reported whether or not AddPrinter accepted the printer.
                    AddSearchedPrinter(deviceInfo, xroxInfo.HostAddr);
                    DiscoveryService.StatusCallback(DiscoveryManager.STATUS_UPDATE_SUCCESS, deviceInfo);
                }
            }
        }
    }

    /**
     * Copies identity, capability and status attributes from an IPP reply onto a printer, creating
     * one if it is null. An existing PrinterName is kept; otherwise the DNS-SD name is used, then
     * the plain device name.
     */
    private XeroxPrinterInfo storeCaps(XeroxPrinterInfo deviceInfo, IPPPrinterInformation xroxInfo)
    {
        // Set DeviceName first
        if(deviceInfo == null)
            deviceInfo = new XeroxPrinterInfo();
        if (deviceInfo.PrinterName == null) {
            deviceInfo.PrinterName = xroxInfo.DNSSDDeviceName;
            if (deviceInfo.PrinterName == null) {
                deviceInfo.PrinterName = xroxInfo.DeviceName;
            }
        }

        // Any exception inside this block, such as a null DeviceStatus, is printed and swallowed.
        // Because DeviceStatus and DeviceCapabilities are assigned only near the end, a failure
        // leaves the printer's previous capabilities and status in place, with the identity fields
        // already overwritten.
        try {
            deviceInfo.DeviceIdInfo = xroxInfo.DeviceId;
            deviceInfo.DeviceInfo = xroxInfo.DeviceInfo;
            deviceInfo.DeviceLocation = xroxInfo.DeviceLocation;
            deviceInfo.DeviceMakeAndModel = xroxInfo.DeviceMakeAndModel;
            deviceInfo.DevicePrinterDNSSDName = xroxInfo.DevicePrinterDnsSdName;
            deviceInfo.DeviceId = xroxInfo.DeviceUUID;
            deviceInfo.DevicePrinterMoreInfoManufacturer = xroxInfo.DevicePrinterMoreInfoManufacturer;
            deviceInfo.DeviceGeoLocation = xroxInfo.DeviceGeoLocation;
            deviceInfo.iconUrl = xroxInfo.DeviceIcons;

            // Printer Capabilities Info.
            XeroxPrinterCapabilities capabilities = new XeroxPrinterCapabilities();
            capabilities.DeviceMaxCopiesSupported = xroxInfo.DeviceMaxCopiesSupported;
            capabilities.DeviceOrientationDefault = xroxInfo.DeviceOrientationRequestedDefault;
            capabilities.DeviceOrientationSupported = GetListOfStrings(xroxInfo.DeviceOrientationRequestedSupported);
            capabilities.DevicePrintColorModeDefault = xroxInfo.DevicePrintColorModeDefault;
            capabilities.DevicePrintColorModeSupported = GetListOfStrings(xroxInfo.DevicePrintColorModeSupported);
            // Without a default resolution in the reply, the field keeps whatever a new
            // capabilities object holds.
            if (xroxInfo.DevicePrinterResolutionDefault != null) {
                capabilities.DeviceResolutionDefault = new DeviceResolution(xroxInfo.DevicePrinterResolutionDefault.xRes, xroxInfo.DevicePrinterResolutionDefault.yRes);
            }
            capabilities.DeviceResolutionSupported = GetListOfResolution(xroxInfo.DevicePrinterResolutionSupported);
            capabilities.DevicePrintQualityDefault = xroxInfo.DevicePrintQualityDefault;
            capabilities.DevicePrintQualitySupported = GetListOfInts(xroxInfo.DevicePrintQualitySupported);
            capabilities.DeviceSidesDefault = xroxInfo.DeviceSidesDefault;
            capabilities.DeviceSidesSupported = GetListOfStrings(xroxInfo.DeviceSidesSupported);
            capabilities.DeviceSheetCollateDefault = xroxInfo.DeviceSheetCollationDefault;
            capabilities.DeviceSheetCoolateSupported = GetListOfStrings(xroxInfo.DeviceSheetCollationSupported);

            // The media helpers always return non-null objects or lists, so a reply that lacks
            // these attributes yields empty values rather than nulls.
            capabilities.DeviceMediaReady = GetMediaColReady(xroxInfo.DeviceMediaColReady);
            capabilities.DeviceMediaDefault = GetDeviceMedia(xroxInfo.DeviceMediaColDefault);
            capabilities.DeviceMediaColSupported = GetDeviceMediaColSupported(xroxInfo.DeviceMediaColSupported);
            capabilities.DeviceMediaTypeSupported = GetListOfStrings(xroxInfo.DeviceMediaTypeSupported);
            capabilities.DeviceMediaSourceSupported = GetListOfStrings(xroxInfo.DeviceMediaSourceSupported);
            capabilities.DeviceMediaColorSupported = GetListOfStrings(xroxInfo.DeviceMediaColorSupported);
            capabilities.DeviceMediaSizeSupported = GetListOfDeviceMediaSize(xroxInfo.DeviceMediaSizeSupported);
            capabilities.DeviceMediaSupported = GetListOfStrings(xroxInfo.DeviceMediaSupported);

            capabilities.DeviceFinishingsSupported = GetListOfInts(xroxInfo.DeviceFinishingsSupported);
            capabilities.DeviceOutputDocumentFormatDefault = xroxInfo.DeviceOutputDocumentFormatDefault;
            capabilities.DeviceOutputDocumentFormatSupported = GetListOfStrings(xroxInfo.DeviceOutputDocumentFormatSupported);
            capabilities.mDeviceIdentifyActions = GetListOfStrings(xroxInfo.mDeviceIdentifyActionsSupported);

            /*
             * Printer Status Info.
             */
            XeroxPrinterStatus status = new XeroxPrinterStatus();
            status.DeviceState = xroxInfo.DeviceStatus.DeviceState;
            status.DeviceIsAcceptingJobs = xroxInfo.DeviceStatus.DeviceIsAcceptingJobs;
            status.DeviceQueuedJobCount = xroxInfo.DeviceStatus.DeviceQueuedJobCount;
            status.DeviceStateMessage = xroxInfo.DeviceStatus.DeviceStateMessage;
            status.DeviceStateReasons = xroxInfo.DeviceStatus.DeviceStateReasons;
            deviceInfo.DeviceStatus = status;

            deviceInfo.DeviceCapabilities = capabilities;

            // setting default featuers obtained as true as caps are from queried
            deviceInfo.DeviceCapabilities.devCapsObtained = true;
            deviceInfo.DeviceCapabilities.defaultCaps=false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Writes the capabilities of every in-memory printer to the database in one call, while
     * holding the lock so the list cannot change mid-save.
     */
    public void SavedPrinterListCapsToDB()
    {
        synchronized (PrinterListLock) {
            m_DataSource.AddPrinterCapabilities(m_PrinterList);
        }
    }

    /**
     * True as soon as any entry contains the substring "pdf", so "application/pdf" qualifies. An
     * empty list gives false, and a null list throws NullPointerException from the for-each.
     */
    public boolean isSupportedPrinter(List<String> supportedPDLs)
    {
        boolean isSupportedPrinter = false;
        // checking for PDF in the adding PDF printers of type others
        for(String str : supportedPDLs)
            if(str.contains("pdf")){
                isSupportedPrinter=true;
                break;
            }
        return isSupportedPrinter;
    }

    /**
     * The manufacturer argument is checked first and wins only when its lowercased form matches
     * the required maker token exactly, since matches anchors the whole string. Otherwise the
     * lowercased make-and-model must contain the maker token and must not contain the excluded
     * one. Two nulls give false.
     */
    public boolean IsXeroxModel(String DeviceMakeAndModel, String StandAloneModel) {
        boolean retVal = false;

        // The check for manufacturer "Xerox" applies to all printers
        if(StandAloneModel != null && (StandAloneModel.toLowerCase().matches("xerox") == true)) {
            return true;
        }

        if (DeviceMakeAndModel != null) {
            String str = DeviceMakeAndModel.toLowerCase();
            if ((str.contains("xerox")) && !(str.contains("fuji"))) {
                retVal = true;
            }
        }

        return retVal;
    }


    /**
     * Returns the model string unchanged when it is non-empty and passes IsXeroxModel, and null
     * otherwise. No part of the string is extracted.
     */
    public String GetModelNumber(String ModelContainingString, String ManufacturerContainingString) {
        String retStr = null;
        if ((ModelContainingString != null) && (!ModelContainingString.isEmpty()) &&
                (IsXeroxModel(ModelContainingString, ManufacturerContainingString))) {
            retStr = ModelContainingString;
        }
        return retStr;
    }

    public String IntToIPAddr(long IPAddr) {
        return (String.format("%d.%d.%d.%d",
                (IPAddr & 0xff),
                ((IPAddr >> 8) & 0xff),
                ((IPAddr >> 16) & 0xff),
                ((IPAddr >> 24) & 0xff)));
    }

    public int StrToNetworkBaseIntIP(String IPAddr) {
        int retInt = 0;

        // Only the first three octets are used; the host octet is zeroed.
        StringTokenizer IPTokens = new StringTokenizer(IPAddr, ".");
        String val1 = IPTokens.nextToken();
        String val2 = IPTokens.nextToken();
        String val3 = IPTokens.nextToken();
        long tempLong = Long.valueOf(val1) | (Long.valueOf(val2) << 8) | (Long.valueOf(val3) << 16) | (Long.valueOf("0") << 24);
        retInt = (int) tempLong;
        return retInt;
    }

    /******************** Utility Functions ********************/

    private DeviceMediaSize GetDeviceMediaSizeInfo(int xDimension, int yDimension,
                                                   int xDimensionRange, int yDimensionRange) {
        // Tries each named size in a fixed order and returns the shared constant on the first
        // match, so when two constants have the same dimensions, the earlier one wins. The range
        // arguments are used only for the custom fallback.
        DeviceMediaSize deviceMediaSize = null;
        if(MediaSizeCodes.MEDIA_SIZE_NA_LETTER.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_LETTER;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_LEGAL.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_LEGAL;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_GOVT_LETTER.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_GOVT_LETTER;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_FOOLSCAP.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_FOOLSCAP;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_TABLOID.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_TABLOID;
        } else if(MediaSizeCodes.MEDIA_SIZE_LEDGER.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_LEDGER;
        } else if(MediaSizeCodes.MEDIA_SIZE_EXECUTIVE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_EXECUTIVE;
        } else if(MediaSizeCodes.MEDIA_SIZE_FOLIO.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_FOLIO;
        } else if(MediaSizeCodes.MEDIA_SIZE_QUARTO.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_QUARTO;
        } else if(MediaSizeCodes.MEDIA_SIZE_INVOICE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_INVOICE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_ARCH_B.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_ARCH_B;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_5x7.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_5x7;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_9x11.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_9x11;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_12x19.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_12x19;
        } else if(MediaSizeCodes.MEDIA_SIZE_INDEX_3x5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_INDEX_3x5;
        } else if(MediaSizeCodes.MEDIA_SIZE_INDEX_3_5x5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_INDEX_3_5x5;
        } else if(MediaSizeCodes.MEDIA_SIZE_POSTCARD_SMALL_3_5x5_5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_POSTCARD_SMALL_3_5x5_5;
        } else if(MediaSizeCodes.MEDIA_SIZE_INDEX_4x6.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_INDEX_4x6;
        } else if(MediaSizeCodes.MEDIA_SIZE_INDEX_5x8.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_INDEX_5x8;
        } else if(MediaSizeCodes.MEDIA_SIZE_POSTCARD_4_25x5_5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_POSTCARD_4_25x5_5;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_MONARCH_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_MONARCH_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_NUMBER_9_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_NUMBER_9_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_NUMBER_10_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_NUMBER_10_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_6x9_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_6x9_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_9x12_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_9x12_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_A2_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_A2_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_A7_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_A7_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_NA_PERSONAL_ENVELOPE.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_NA_PERSONAL_ENVELOPE;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_A3.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A3;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_A4.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A4;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_A4_COVER.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A4_COVER;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_A5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A5;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_A6.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A6;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_B4.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_B4;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_B5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_B5;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_B6.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_B6;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_C4.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_C4;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_C5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_C5;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_C6.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_C6;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_DL.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_DL;
        } else if(MediaSizeCodes.MEDIA_SIZE_ISO_SRA3.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_SRA3;
        } else if(MediaSizeCodes.MEDIA_SIZE_JIS_B4.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JIS_B4;
        } else if(MediaSizeCodes.MEDIA_SIZE_JIS_B5.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JIS_B5;
        } else if(MediaSizeCodes.MEDIA_SIZE_JIS_B6.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JIS_B6;
        } else if(MediaSizeCodes.MEDIA_SIZE_JPN_HAGAKI.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JPN_HAGAKI;
        } else if(MediaSizeCodes.MEDIA_SIZE_JPN_OUFUKU.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JPN_OUFUKU;
        } else if(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU3.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JPN_CHOU3;
        } else if(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU4.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JPN_CHOU4;
        } else if(MediaSizeCodes.MEDIA_SIZE_JPN_KAKU2.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_JPN_KAKU2;
        } else if(MediaSizeCodes.MEDIA_SIZE_ROC_16K.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ROC_16K;
        } else if(MediaSizeCodes.MEDIA_SIZE_ROC_8K.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_ROC_8K;
        } else if(MediaSizeCodes.MEDIA_SIZE_OM_FOLIO_SP.equals(xDimension, yDimension) == true) {
            deviceMediaSize = MediaSizeCodes.MEDIA_SIZE_OM_FOLIO_SP;
        }
        // MEDIA_SIZE_CUSTOM Code
        else {

            // An unmatched size becomes a new custom entry with a null mediaName, keeping the
            // reported dimensions and ranges.
            deviceMediaSize = new DeviceMediaSize();

            deviceMediaSize.xDimension = xDimension;
            deviceMediaSize.yDimension = yDimension;
            deviceMediaSize.xDimensionRange = xDimensionRange;
            deviceMediaSize.yDimensionRange = yDimensionRange;
            deviceMediaSize.mediaName = null;
        }

        return deviceMediaSize;
    }

    /**
     * A null size gives null, which the list builders use to skip the entry.
     */
    private DeviceMediaSize GetDeviceMediaSize(IPPMediaSize m) {
        DeviceMediaSize deviceMediaSize = null;
        if(m != null) {
            deviceMediaSize = GetDeviceMediaSizeInfo(m.xDimension, m.yDimension, m.xDimensionRange, m.yDimensionRange);
        }
        return deviceMediaSize;
    }

    /**
     * Always returns an object; a null input yields a DeviceMedia with all fields at their
     * defaults. The size goes through the named-size lookup, so known sizes become the shared
     * constants.
     */
    private DeviceMedia GetDeviceMedia(IPPMedia m) {
        DeviceMedia deviceMedia = new DeviceMedia();
        if (m != null) {

            deviceMedia.mediaType = m.mediaType;
            deviceMedia.mediaSource = m.mediaSource;

            deviceMedia.mediaColor = m.mediaColor;
            deviceMedia.mediaFrontCoating = m.mediaFrontCoating;
            deviceMedia.mediaBackCoating = m.mediaBackCoating;

            deviceMedia.mediaPrePrinted = m.mediaPrePrinted;
            deviceMedia.mediaRecycled = m.mediaRecycled;

            deviceMedia.mediaSize = GetDeviceMediaSize(m.mediaSize);

            deviceMedia.topMargin = m.topMargin;
            deviceMedia.bottomMargin = m.bottomMargin;
            deviceMedia.leftMargin = m.leftMargin;
            deviceMedia.rightMargin = m.rightMargin;
        }

        return deviceMedia;
    }

    /**
     * Always returns an object. The lists are assigned directly, so the result shares them with
     * the IPP attribute object rather than copying them.
     */
    private DeviceMediaColSupported GetDeviceMediaColSupported(IPPMediaColSupported mCS) {
        DeviceMediaColSupported deviceMediaColSupported = new DeviceMediaColSupported();
        if (mCS != null) {

            deviceMediaColSupported.mediaType = mCS.mediaType;
            deviceMediaColSupported.mediaSource = mCS.mediaSource;

            deviceMediaColSupported.mediaColor = mCS.mediaColor;

            deviceMediaColSupported.mediaSize = mCS.mediaSize;

            deviceMediaColSupported.topMargin = mCS.topMargin;
            deviceMediaColSupported.bottomMargin = mCS.bottomMargin;
            deviceMediaColSupported.leftMargin = mCS.leftMargin;
            deviceMediaColSupported.rightMargin = mCS.rightMargin;
        }

        return deviceMediaColSupported;
    }

    /**
     * Parses names made of exactly three underscore-separated parts, where the last part is
     * dimensions plus a two-letter unit; names with another part count are skipped. Inches become
     * hundredths of a millimetre, so "na_letter_8.5x11in" gives 21590 by 27940, and
     * "iso_a4_210x297mm" gives 21000 by 29700. Any other unit leaves both sides at 0, which falls
     * through to a custom size.
     */
    private List<DeviceMediaSize> GetListOfDeviceMediaSizeFromMediaSupported(List<String> mediaSupported) {
        List<DeviceMediaSize> deviceMediaSizeList = new ArrayList<DeviceMediaSize>();
        if (mediaSupported != null) {
            for (String mediaName : mediaSupported) {
                String mediaNameComponent[] = mediaName.split("_");
                if(mediaNameComponent.length == 3) {
                    String mediaResolution = mediaNameComponent[2];
                    int xDimension = 0;
                    int yDimension = 0;
                    String dimensionUnits = mediaResolution.substring(mediaResolution.length() - 2);
                    String[] dimensionComponent = mediaResolution.substring(0, mediaResolution.length() - 2).split("x");
                    String xDimensionStr = dimensionComponent[0];
                    String yDimensionStr = dimensionComponent[1];
                    if(dimensionUnits.equals("in")) {
                        // Subtracting 0.5 before Math.round floors the product, so a fractional
                        // hundredth is dropped rather than rounded up.
                        xDimension = Math.round(Float.parseFloat(xDimensionStr) * 2540 - 0.5f);
                        yDimension = Math.round(Float.parseFloat(yDimensionStr) * 2540 - 0.5f);
                    } else if(dimensionUnits.equals("mm")) {
                        xDimension = Integer.parseInt(xDimensionStr) * 100;
                        yDimension = Integer.parseInt(yDimensionStr) * 100;
                    }
                    IPPMediaSize ippMediaSize = new IPPMediaSize(xDimension, yDimension, null);

                    DeviceMediaSize deviceMediaSize = GetDeviceMediaSize(ippMediaSize);
                    if(deviceMediaSize != null) {
                        deviceMediaSizeList.add(deviceMediaSize);
                    }
                }
            }
        }
        return deviceMediaSizeList;
    }

    /**
     * Null entries are skipped, and a size already in the result is not added again. Several
     * reported sizes that resolve to one named constant therefore appear once.
     */
    private List<DeviceMediaSize> GetListOfDeviceMediaSize(List<IPPMediaSize> mSizeSupported) {
        List<DeviceMediaSize> deviceSizeSupported = new ArrayList<DeviceMediaSize>();
        if (mSizeSupported != null) {
            for (IPPMediaSize m : mSizeSupported) {
                DeviceMediaSize deviceMediaSize = GetDeviceMediaSize(m);
                if((deviceMediaSize != null) && (!deviceSizeSupported.contains(deviceMediaSize))) {
                    deviceSizeSupported.add(deviceMediaSize);
                }
            }
        }
        return deviceSizeSupported;
    }


    /**
     * One entry is produced per input entry; a null entry becomes an empty DeviceMedia rather than
     * being skipped.
     */
    private List<DeviceMedia> GetMediaColReady(List<IPPMedia> mReady) {
        List<DeviceMedia> deviceMediaReady = new ArrayList<DeviceMedia>();
        if (mReady != null) {
            for (IPPMedia m : mReady) {
                deviceMediaReady.add(GetDeviceMedia(m));
            }
        }
        return deviceMediaReady;
    }

    /**
     * Copies into a new list so later changes to the IPP attributes do not reach the capabilities.
     * A null element would throw NullPointerException on intValue.
     */
    private List<Integer> GetListOfInts(List<Integer> iS) {
        List<Integer> integerSupported = new ArrayList<Integer>();
        if (iS != null) {
            for (Integer i : iS) {
                int myInt = i.intValue();
                integerSupported.add(Integer.valueOf(myInt));
            }
        }

        return integerSupported;
    }

    /**
     * Shallow copy into a new list; null elements are kept. A null input gives an empty list, so
     * callers never see null.
     */
    private List<String> GetListOfStrings(List<String> sS) {
        List<String> stringSupported = new ArrayList<String>();
        if (sS != null) {
            for (String s : sS) {
                stringSupported.add(s);
            }
        }

        return stringSupported;
    }

    /**
     * Builds a new DeviceResolution per entry, keeping the input order.
     */
    private List<DeviceResolution> GetListOfResolution(List<IPPResolution> rS) {
        List<DeviceResolution> resSupported = new ArrayList<DeviceResolution>();
        if (rS != null) {
            for (IPPResolution r : rS) {
                resSupported.add(new DeviceResolution(r.xRes, r.yRes));
            }
        }

        return resSupported;
    }

    /**
     * Probes only the secure port, because the 0 entry is skipped by isDeviceOnline. The object is
     * changed in place and returned. ipps_port becomes IPPService.IPPS_PORT when the connect
     * succeeds, and -1 when it fails, so the printer is not probed again until the SSL preference
     * changes.
     */
    public XeroxPrinterInfo updatePrinter(XeroxPrinterInfo printer_details_to_ping){
        // check if the printer is online and if it is a ssl printer or not
        int[] portList = {IPPService.IPPS_PORT, 0};

        int portToConnect=isDeviceOnline(printer_details_to_ping.PrinterAddress,portList);
        if (portToConnect== -1){

            Log.d("APSSSL","removing printer: "+ printer_details_to_ping.PrinterAddress + " didnt respond on port");
            printer_details_to_ping.ipps_port=-1;
            return printer_details_to_ping;
        }else{
            printer_details_to_ping.ipps_port=portToConnect;
            return printer_details_to_ping;
        }
    }

    /**
     * Tries each non-zero port in order and returns the first one that accepts a TCP connection,
     * or -1 when none does or the host is empty. Each attempt can block for up to 5 seconds, and
     * the socket is closed whether the connect succeeds or fails.
     */
    private static int isDeviceOnline(String hostAddress, int[] portList) {
        int portConnected=-1;
        if (TextUtils.isEmpty(hostAddress)) {
            return portConnected;
        }
        for(int port:portList){
            if (port ==0) continue;
            Socket socket=new Socket();
            // Timeout required - it's in milliseconds
            int timeout = 5000;
            try {
                socket.connect(new InetSocketAddress(hostAddress, port), timeout);
            }catch (IllegalArgumentException |IOException e) {
                try {
                    socket.close();
                }
                catch(IOException ex){
                }
                continue;
            }
            finally {
                try {
                    socket.close();
                }
                catch(IOException e){
                }
            }
            portConnected=port;
            break;
        }
        return portConnected;
    }

    /**
     * SSL-preferred mode returns every printer whatever the probe result. Probing happens only
     * after a preference change, or when ipps_port is still 0, meaning never probed.
     */
    private ArrayList<XeroxPrinterInfo> getSSLPreferredPrinters(boolean needUpdate){

        ArrayList<XeroxPrinterInfo> new_printer_list = new ArrayList<XeroxPrinterInfo>();
        Iterator<XeroxPrinterInfo> it = m_PrinterList.iterator();
        while (it.hasNext()) {
            XeroxPrinterInfo go_printer = it.next();
            if(needUpdate || go_printer.ipps_port==0) {
                go_printer = updatePrinter(go_printer);
            }
            new_printer_list.add(go_printer);
        }

        return new_printer_list;
    }
    /**
     * SSL-only mode keeps just printers whose ipps_port equals IPPService.IPPS_PORT. A printer
     * last answered over the plain-port retry path has ipps_port set to IPPService.IPP_PORT. That
     * value is neither 0 nor the secure port, so the printer is left out unless a preference
     * change forces a new probe.
     */
    private ArrayList<XeroxPrinterInfo> getSSLOnlyPrinters(boolean needUpdate){

        ArrayList<XeroxPrinterInfo> new_printer_list = new ArrayList<XeroxPrinterInfo>();
        Iterator<XeroxPrinterInfo> it = m_PrinterList.iterator();

        while (it.hasNext()) {
            XeroxPrinterInfo go_Printer = it.next();
            // now checks the keep alive specially for 443 ssl
            if(needUpdate || go_Printer.ipps_port==0) {
                go_Printer=updatePrinter(go_Printer);
            }
            if(go_Printer.ipps_port==IPPService.IPPS_PORT) new_printer_list.add(go_Printer);
        }
        return new_printer_list;
    }

}
