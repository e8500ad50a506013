package com.cymelia.printservice;

import android.print.PrinterId;

import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Thread-safe list of discovered printers, where the address decides uniqueness. Access is guarded
 * by SESSION_LOCK, and getList returns a copy.
 */
class SessionPrinters {
    /**
     * Object for synchronizing the session printers
     */
    private final Object SESSION_LOCK = new Object();

    /**
     * The session devices
     */
    private List<SessionPrinter> mSessionPrinters;

    {
        mSessionPrinters = new ArrayList<>();
    }

    void clearSessionPrinters() {
        synchronized (SESSION_LOCK) {
            mSessionPrinters.clear();
        }
    }

    int getSize() {
        synchronized (SESSION_LOCK) {
            return mSessionPrinters.size();
        }
    }

    List<SessionPrinter> getList() {
        synchronized (SESSION_LOCK) {
            return new ArrayList<>(mSessionPrinters);
        }
    }

    /**
     * Returns true if at least one printer was added or replaced.
     */
    boolean addSessionPrinters(ArrayList<XeroxPrinterInfo> anArray) {
        boolean result = false;
        for (XeroxPrinterInfo device : anArray) {
            if (addSessionPrinter(device)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds a new address. An existing entry is replaced only when the new info has capabilities
     * and the stored one does not, so capability data is never lost.
     */
    private boolean addSessionPrinter(XeroxPrinterInfo aDevice) {


        synchronized (SESSION_LOCK) {
            // Looks up by the address used as both name and address, so a stored printer whose
            // name equals this address also counts as existing.
            SessionPrinter device = getSessionPrinter(aDevice.PrinterAddress);
            if (device != null) {
                if (aDevice.DeviceCapabilities == null || !aDevice.DeviceCapabilities.devCapsObtained) {
                    // Current info has no dev caps so ignore
                    return false;
                } else {
                    if (device.deviceCapObtained()) {
                        // Got dev caps previously so ignore
                        return false;
                    }
                    // Remove existing device and add new one
                    mSessionPrinters.remove(device);
                    // The replacement goes to the end of the list, so replacing changes the list
                    // order.
                    mSessionPrinters.add(new SessionPrinter(aDevice));
                    return true;
                }
            }
            mSessionPrinters.add(new SessionPrinter(aDevice));
            return true;

        }
    }

    /**
     * Update list of session printers
     *
     * @param anArray New session printers
     */
    public boolean updateSessionPrinters(ArrayList<XeroxPrinterInfo> anArray) {
        // True if any printer was added, replaced or removed. An empty input removes every
        // printer.
        boolean result = false;

        for (XeroxPrinterInfo device : anArray) {
            if (addSessionPrinter(device)) {
                result = true;
            }

        }

   /*
    * Find those devices no longer at the site
   */
        ArrayList<SessionPrinter> forRemoval = new ArrayList<SessionPrinter>();
        // Reset after each match so it reflects only the current printer.
        boolean printerFound = false;
        synchronized (SESSION_LOCK) {
            for (SessionPrinter printer : mSessionPrinters) {

                for (XeroxPrinterInfo device : anArray) {
                    if (device.PrinterAddress.matches(printer.deviceIPAddress)) {
                        printerFound = true;
                        break;
                    }

                }
                if (!printerFound) { // Printer found is not in tha latest list
                    forRemoval.add(printer);
                    result = true;
                } else  // clear the printer found flag for next printer in outerloop.
                {
                    printerFound = false;
                }
            }

            // Removal happens in a second pass because removing inside the for-each above would
            // throw ConcurrentModificationException.
            for (SessionPrinter printer : forRemoval) {
                mSessionPrinters.remove(printer);
            }
        }

        return result;
    }

    /**
     * Add session printer
     *
     * @param aPrinter The session printer
     */
    public boolean addSessionPrinter(SessionPrinter aPrinter) {
        // contains() uses SessionPrinter.equals, so duplicates are detected by IP address.
        synchronized (SESSION_LOCK) {
            if (!mSessionPrinters.contains(aPrinter)) {
                mSessionPrinters.add(aPrinter);
                return true;
            }
            return false;
        }
    }

    /**
     * Add session printer
     *
     * @param aPrinter The session printer
     */
    public boolean addSessionPrinter(int forIndex, SessionPrinter aPrinter) {
        // The return value here is the reverse of the other overloads: false means the printer was
        // inserted, true means it was already present.
        synchronized (SESSION_LOCK) {
            if (!mSessionPrinters.contains(aPrinter)) {
                mSessionPrinters.add(forIndex, aPrinter);
                return false;
            }
            return true;
        }
    }

    public void setGoogleId(String anAddress, PrinterId anId) {
        synchronized (SESSION_LOCK) {
            SessionPrinter printer = getSessionPrinter(anAddress);
            if (printer != null) {
                printer.setGoogleDeviceId(anId);
            }
        }
    }

    /**
     * Obtain device with matching name, address, or host name
     *
     * @param anAddress
     * @return The device of null if not matched
     */
    SessionPrinter getSessionPrinter(String anAddress) {
        // The same string is checked against both name and address.
        return getSessionPrinter(anAddress, anAddress);
    }

    /**
     * Obtain device with matching name, address, or host name
     *
     * @param anAddress
     * @return The device of null if not matched
     */
    SessionPrinter getSessionPrinter(String anAddress, String aName) {
        // Returns the first printer in list order whose name or address matches.
        synchronized (SESSION_LOCK) {
            for (SessionPrinter device : mSessionPrinters) {
                if (device.hasNameOrAddress(aName, anAddress)) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * Obtain device with matching Google printer id
     *
     * @param aPrinterId
     * @return The device of null if not matched
     */
    SessionPrinter getSessionPrinter(PrinterId aPrinterId) {
        synchronized (SESSION_LOCK) {
            for (SessionPrinter device : mSessionPrinters) {
                if (device.hasGoogleDeviceId(aPrinterId)) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * Obtain the session device
     *
     * @param anIndex Index into list of devices
     * @return The session device
     */
    SessionPrinter getSessionPrinter(int anIndex) {
        // Throws IndexOutOfBoundsException if the index is outside 0 to size-1.
        synchronized (SESSION_LOCK) {
            return mSessionPrinters.get(anIndex);
        }
    }
}
