/*
 * Runs an Android print service that finds printers through DiscoveryManager, lists them in the
 * framework's discovery session and sends queued jobs to PrintingManager. A background
 * AsyncDiscovery thread polls every four seconds and merges what it finds into SessionPrinters.
 * When that list changes, it posts to a main-thread handler, which rebuilds the framework
 * PrinterInfo list with capabilities converted to PrinterCapabilitiesInfo. While a printer is
 * tracked, m_DiscoveryMsgtHandler applies capability and disconnect messages for
 * mTrackingPrinterIP, and m_PrintMsgHandler turns PrintingManager job callbacks into framework
 * PrintJob states and analytics events. onConnected must run before discovery or printing can
 * work, because it creates and binds both managers; it also fetches remote configuration, which
 * may show an upgrade dialog, activity or notification.
 */
package com.cymelia.printservice;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintAttributes.Resolution;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.Utils.SnmpRequestWrapper;
import com.cymelia.activities.DrawOverPhaseOutDialogActivity;
import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.XeroxPrinterInfoActivity;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.PrinterMediaSize;
import com.cymelia.app.RemoteConfig;
import com.cymelia.appupgrade.UpgradeMessageDialog;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.discoverymanager.datatypes.DeviceResolution;
import com.cymelia.discoverymanager.datatypes.SupportedModels;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterStatus;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printercapability.PrinterCapability;
import com.cymelia.printingmanager.PrintingManager;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.CollateSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.ColorEffectsTypeSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.DuplexSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.MediaColorSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.MediaSizeSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.MediaTypeSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.OrientationSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.PrintQualityLevelSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.StapleSettings;
import com.cymelia.rateus.RateUs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The print service which communicates with the discovery manager and the printing manager.
 */

public class XeroxPrintService extends PrintService
{
    /**
     * Created and bound in onConnected; onDisconnected sets it back to null only when binding had
     * succeeded. Session callbacks check it for null before registering or removing the capability
     * handler.
     */
    private DiscoveryManager m_DiscoveryManager;
    /**
     * Static so the static helpers clearSessionPrinterList and removePrinters can reach the
     * session without an instance. onCreatePrinterDiscoverySession replaces it, and the session's
     * own onDestroy sets it to null. getDiscoverySession also treats a destroyed session as
     * absent.
     */
    private static PrinterDiscoverySession m_DiscoverySession;
    /**
     * Created in onConnected and reused by every queued job. onPrintJobQueued loads the chosen
     * session printer into it through setPrinterValues and then fills any empty address and
     * service fields, so values from an earlier job remain wherever a field is already set.
     */
    private PrinterCapability mPrinterCapability;
    /**
     * Replaced by a new SessionPrinters on each onStartPrinterDiscovery. The polling thread writes
     * it, and the main thread reads it when rebuilding the framework list and when a job is
     * queued.
     */
    private SessionPrinters m_SessionPrinters;
    /**
     * While this holds a non-empty address, each discovery pass cuts the session list down to that
     * one printer. CreateDiscoverySessionPrinterList clears it once the framework list has been
     * trimmed, and stopping discovery clears it as well.
     */
    private static String mLastFoundPrinter;
    /**
     * Built in onCreate; it is told about each submitted job and each job that reports a
     * successful print.
     */
    private RateUs mRateUs;
    /**
     * Local id (the IP address) of the printer the framework last started tracking. Capability and
     * disconnect messages for any other address are ignored.
     */
    private String mTrackingPrinterIP;

    private static final String DISCOVERY_SESSION = "PrinterDiscoverySession";

    /**
     * Maps framework media sizes to printer media size settings. getXeroxPrintSettings turns
     * landscape sizes into their portrait form before the lookup, so the keys are matched in
     * portrait form.
     */
    private static final HashMap<MediaSize, MediaSizeSettings> m_sizeMap = new PrinterMediaSize();

    /**
     * SSL preference seen on the previous discovery pass. It starts at the same value as the
     * preference default, so the first pass reports no change unless the stored preference differs
     * from that default.
     */
    private static String previousSSLState = "SSL_PREFERRED";


    /**
     * set the last found Printer.
     *
     * @param printer IP address of the printer.
     */
    public static void setLastFoundPrinter(String printer)
    {
        // Takes effect on the next discovery pass, which makes this printer the only entry in the
        // session list if discovery has found it.
        mLastFoundPrinter = printer;

    }

    /**
     * Clears the list of printers saved in the printer session.
     * @return True if a change to the session list was made.
     */
    public static boolean clearSessionPrinterList()
    {
        // This will only be called when we are no longer forcing a specific printer in the list.
        // Remove all printers from the session list and clear our flag
        boolean changed = false;
        // Only a live session can be edited. With no session, or a destroyed one, nothing is
        // removed and false is returned.
        if (m_DiscoverySession != null && !m_DiscoverySession.isDestroyed())
        {
            List<PrinterInfo> printerlist = m_DiscoverySession.getPrinters();
            // An empty list also returns false, so callers can tell whether the framework list
            // actually changed.
            if (printerlist.size() > 0)
            {
                removePrinters(printerlist);
                changed = true;
            }
        }
        return changed;
    }

    public static final int FIVE_SEC = 5000; // milliseconds



    /**
     * @param localId printer ID
     * @param errorCode  this will tell us the ssl certificate related error and SSL certificate is expired will get this errror
     *
     */

    private void setPrinterUnavailable(String localId, int errorCode)
    {
        // The id is matched exactly against the local ids in the current framework list. A printer
        // that is not listed is left alone and nothing is sent to the framework.
        PrinterInfo printer = getPrinterByIP(localId);
        if (printer != null)
        {
            String errDesc = "";
            // Only the invalid-certificate code gets a description. Every other code marks the
            // printer unavailable and keeps whatever description the copied PrinterInfo already
            // had.
            if (errorCode == DiscoveryManager.IPP_REQUEST_INVALID_CERTIFICATE)
            {
                errDesc = "SSL Certificate is expired, please check.";
            }
            PrinterInfo p;
            // PrinterInfo.Builder.setInfoIntent exists from Android N, so the info intent is
            // attached only there. Older releases get the same status and description change
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if (!TextUtils.isEmpty(errDesc))
                {
                    p = new PrinterInfo.Builder(printer).setInfoIntent(getXeroxInfoPendentIntent(printer))
                            .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                            .setDescription(errDesc)
                            .build();
                }
                else
                {
                    p = new PrinterInfo.Builder(printer).setInfoIntent(getXeroxInfoPendentIntent(printer))
                            .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                            .build();
                }
            }
            else
            {
                if (!TextUtils.isEmpty(errDesc))
                {
                    p = new PrinterInfo.Builder(printer)
                            .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                            .setDescription(errDesc).build();
                }
                else
                {
                    p = new PrinterInfo.Builder(printer)
                            .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                            .build();
                }
            }

            // addPrinters with an id already in the session replaces that entry, so this updates
            // the existing printer in place rather than adding a second one.
            updatePrinterToFramework(p);
        }
    }

    /**
     * Update the printer capabilities in the print framework.
     *
     * @param xeroxPrinterInfo contains the printer capabilities
     */
    private void updatePrinterCapabilities(XeroxPrinterInfo xeroxPrinterInfo)
    {
        // The printer is looked up by mTrackingPrinterIP rather than by the address in the
        // message. The discovery handler calls this only after checking that the two match.
        PrinterInfo printer = getPrinterByIP(mTrackingPrinterIP);
        if (printer != null)
        {
            // SetDeviceCapabilities returns null when the capabilities were not obtained. In that
            // case the framework entry is left unchanged.
            PrinterInfo mPrinter = SetDeviceCapabilities(printer, xeroxPrinterInfo.DeviceCapabilities);
            if (mPrinter != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // SetDeviceCapabilities builds a fresh PrinterInfo without an info intent, so
                    // the intent is added back here on Android N and later.
                    mPrinter = new PrinterInfo.Builder(mPrinter).setInfoIntent(getXeroxInfoPendentIntent(mPrinter)).build();
                }
                updatePrinterToFramework(mPrinter);
            }
        }
    }

    /**
     * Returns the static session only while it exists and is not destroyed. The instance methods
     * that edit or read the framework list check this for null first, so they do nothing before a
     * session is created or after it ends.
     */
    @Nullable
    private PrinterDiscoverySession getDiscoverySession()
    {
        if (m_DiscoverySession == null || m_DiscoverySession.isDestroyed())
        {
            return null;
        }
        return m_DiscoverySession;
    }

    /**
     * Update the Printer in the Printer service
     * @param printer
     */
    private void updatePrinterToFramework(PrinterInfo printer)
    {
        // A null printer is ignored, so callers may pass the result of SetDeviceCapabilities
        // straight in. A missing session is ignored too.
        if (printer == null)
        {
            return;
        }
        if (getDiscoverySession() == null)
        {
            return; // session is possibly destroyed.
        }
        List<PrinterInfo> printerList = new ArrayList<PrinterInfo>();
        printerList.add(printer);
        getDiscoverySession().addPrinters(printerList);
    }

    /**
     * Runs on the main thread when the polling thread reports a change. It builds one PrinterInfo
     * per session printer, trims the framework list if a specific printer was requested, and adds
     * the whole list. It does nothing before discovery starts or after the session is gone.
     */
    private void CreateDiscoverySessionPrinterList()
    {
        if (m_SessionPrinters == null)
        {
            return;
        }
        if (getDiscoverySession() == null)
        {
            return;
        }
        List<PrinterInfo> list = new ArrayList<>();
        for (SessionPrinter sessionPrinter : m_SessionPrinters.getList())
        {
            PrinterInfo printerInfo = null;
            String friendlyName = sessionPrinter.getHostName();
            // The generated id uses the device IP address as its local id, which is what
            // getPrinterByIP, the tracking callbacks and the discovery handler compare against.
            PrinterId p = generatePrinterId(sessionPrinter.deviceIPAddress);

            // The framework id is stored on the session printer so later lookups by PrinterId,
            // such as in onPrintJobQueued, can find it.
            sessionPrinter.setGoogleDeviceId(p);
            XeroxPrinterCapabilities deviceCaps = null;
            // Cached capabilities are reused. Otherwise the discovery manager is asked, and if
            // that gives nothing usable, the session printer's default capabilities are tried.
            if (sessionPrinter.deviceCapObtained())
            {
                deviceCaps = sessionPrinter.xeroxDeviceInfo.DeviceCapabilities;
            }
            else
            {
                deviceCaps = m_DiscoveryManager.GetPrinterCapabilities(sessionPrinter.deviceIPAddress);
                if (deviceCaps == null || !deviceCaps.devCapsObtained)
                {
                    deviceCaps = sessionPrinter.xeroxDeviceInfo.defaultCapabilities;
                }
                // When usable capabilities were found, the session printer's info is replaced by a
                // new object that holds only these capabilities and the previous SupportedPDLs
                // string. Other fields of the old info are not carried over.
                if (deviceCaps != null && deviceCaps.devCapsObtained)
                {
                    String pdls = (sessionPrinter.xeroxDeviceInfo != null) ? sessionPrinter.xeroxDeviceInfo.SupportedPDLs : null;
                    sessionPrinter.xeroxDeviceInfo = new XeroxPrinterInfo();
                    sessionPrinter.xeroxDeviceInfo.DeviceCapabilities = deviceCaps;
                    if (pdls != null)
                    {
                        sessionPrinter.xeroxDeviceInfo.SupportedPDLs = pdls;
                    }
                }
            }

            // A printer without obtained capabilities is still listed, as idle with no
            // capabilities, so it appears in the print dialog while its details are missing.
            if (deviceCaps != null && deviceCaps.devCapsObtained)
            {
                printerInfo = SetDeviceCapabilities(friendlyName, p, deviceCaps);
            }
            else
            {
                printerInfo = new PrinterInfo.Builder(p, friendlyName,
                        PrinterInfo.STATUS_IDLE).build();
            }
            if (printerInfo != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    PrinterInfo.Builder builder = new PrinterInfo.Builder(printerInfo);
                    builder.setInfoIntent(getXeroxInfoPendentIntent(printerInfo));
                    list.add(builder.build());
                }
                else
                {
                    list.add(printerInfo);
                }
            }
        }

        // Snapshot of the framework list before the new entries are added; the trimming below
        // compares against it.
        final List<PrinterInfo> currentPrinters = getDiscoverySession().getPrinters();
        // When a specific printer was requested, the framework list is trimmed so only that
        // printer remains. For example, if the list holds A and B, both are removed and the new
        // list is added. If it holds only A and the new list contains B, A is removed. If it holds
        // only A and the new list contains only A, A stays and is updated.
        if ((!TextUtils.isEmpty(mLastFoundPrinter)))
        {
            if (currentPrinters.size() > 1)
            {
                // should only have one present, so remove them all, then continue with adding in the found printers.
                removePrinters(currentPrinters);
            }
            else if (currentPrinters.size() == 1)
            {
                // This must be the only one present in the list.
                // If the found printers contain a different printer, also remove it.
                final PrinterId oldPrinter = currentPrinters.get(0).getId();
                for (PrinterInfo pi : list)
                {
                    if (!pi.getId().equals(oldPrinter))
                    {
                        removePrinters(currentPrinters);
                        break;
                    }
                }
            }
            // we now have our session list as long as it should be, clear our local variable for future discovery.
            mLastFoundPrinter = null;
        }

        // addPrinters adds new ids and updates existing ones. Printers that have dropped out of
        // m_SessionPrinters are not removed here unless the trimming above ran.
        getDiscoverySession().addPrinters(list);
    }

    /**
     * @param printer XeroxPrinterInfo printer's details
     * @return PendingIntent
     */
    @TargetApi(Build.VERSION_CODES.N)
    private PendingIntent getXeroxInfoPendentIntent(PrinterInfo printer)
    {
        // Build the pending intent to launch the xerox printer properties window
        Intent intent = new Intent(this, XeroxPrinterInfoActivity.class);
        // Both the full PrinterInfo and its local id go into the extras for the info activity.
        intent.putExtra("printer-info", printer);
        intent.putExtra("xerox-printer-info", printer.getId().getLocalId());
        // All of these intents target the same activity, so the framework would treat them as one
        // PendingIntent. A request code taken from the local id's hash gives each printer its own
        // intent and extras.
        int reqeestCode = printer.getId().getLocalId().hashCode();
        // From Android S a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there. Earlier releases use FLAG_UPDATE_CURRENT, so the newest extras replace older ones
        // for the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.getActivity(this, reqeestCode, intent, PendingIntent.FLAG_MUTABLE);
        return PendingIntent.getActivity(this, reqeestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Linear, case-sensitive search of the framework list by local id. It returns the first match,
     * or null when there is no session or no match; getXeroxPrinterInfo, by contrast, compares
     * addresses ignoring case.
     */
    private PrinterInfo getPrinterByIP(String sPrinterIP)
    {
        if (getDiscoverySession() == null)
        {
            return null;
        }
        List<PrinterInfo> printerList = getDiscoverySession().getPrinters();
        for (PrinterInfo printerInfo : printerList)
        {
            if (printerInfo.getId().getLocalId().equals(sPrinterIP))
            {
                return printerInfo;
            }
        }
        return null;
    }

    /**
     * Converts PrinterInfo entries to their ids for the session's removePrinters. When the static
     * session field is null, nothing happens.
     */
    private static void removePrinters(List<PrinterInfo> printers)
    {
        if (m_DiscoverySession == null)
        {
            return;
        }
        List<PrinterId> list = new ArrayList<PrinterId>();
        for (PrinterInfo p : printers)
        {
            list.add(p.getId());
        }
        m_DiscoverySession.removePrinters(list);
    }

    /**
     * @param builder
     * @param printerCaps device capabilities
     */
    private void AddMediaSizeCapabilities(
            PrinterCapabilitiesInfo.Builder builder,
            XeroxPrinterCapabilities printerCaps)
    {
        // Prefers the structured DeviceMediaSizeSupported list and uses the string list
        // DeviceMediaSupported only when the first is null or empty. Entries that do not map to a
        // framework size are skipped, and the first one that maps becomes the default. For
        // example, the list [unmapped, A4, Letter] adds A4 as the default and Letter as
        // non-default.
        boolean atLeastOneAdded = false;
        if (printerCaps.DeviceMediaSizeSupported != null && printerCaps.DeviceMediaSizeSupported.size() > 0)
        {
            // setup medias
            boolean isDefault = true;
            for (DeviceMediaSize size : printerCaps.DeviceMediaSizeSupported)
            {
                MediaSize mediaSize = AppUtil.GetGoogleMediaSize(size);
                if (mediaSize != null)
                {
                    builder.addMediaSize(mediaSize, isDefault);
                    atLeastOneAdded = true;
                }
                // isDefault is cleared only after a size has been added, so an unmappable first
                // entry does not use up the default slot.
                if (atLeastOneAdded)
                {
                    isDefault = false;
                }
            }
        }
        else if (printerCaps.DeviceMediaSupported != null && printerCaps.DeviceMediaSupported.size() > 0)
        {
            boolean isDefault = true;
            for (String media : printerCaps.DeviceMediaSupported)
            {
                MediaSize mediaSize = AppUtil.GetGoogleMediaSize(media);
                if (mediaSize != null)
                {
                    builder.addMediaSize(mediaSize, isDefault);
                    atLeastOneAdded = true;
                }
                if (atLeastOneAdded)
                {
                    isDefault = false;
                }
            }
        }
        // PrinterCapabilitiesInfo.Builder.build requires at least one media size and a default, so
        // Letter is added as the default when nothing mapped.
        if (!atLeastOneAdded)
        {
            // Add default NA_LETTER
            builder.addMediaSize(MediaSize.NA_LETTER, true);
        }
    }

    /**
     * @param builder
     * @param printerCaps device capabilities
     */
    private void SetColorModes(
            PrinterCapabilitiesInfo.Builder builder,
            XeroxPrinterCapabilities printerCaps)
    {
        // Collects framework color flags from the strings "monochrome" and "color" and ignores any
        // other value. Color becomes the default whenever it is present. For example,
        // ["monochrome", "color"] gives the mask MONOCHROME|COLOR with COLOR as the default, and
        // ["monochrome"] gives MONOCHROME for both.
        boolean atLeastOneAdded = false;
        if (printerCaps.DevicePrintColorModeSupported != null && printerCaps.DevicePrintColorModeSupported.size() > 0)
        {
            int gColorModes = 0;
            int defaultColorMode = PrintAttributes.COLOR_MODE_MONOCHROME; // default gColorModes
            // set supported capabilities

            for (String colornMode : printerCaps.DevicePrintColorModeSupported)
            {
                if (colornMode.equals("monochrome"))
                {
                    gColorModes |= PrintAttributes.COLOR_MODE_MONOCHROME;
                }
                else if (colornMode.equals("color"))
                {
                    gColorModes |= PrintAttributes.COLOR_MODE_COLOR;
                }
            }
            if ((gColorModes & PrintAttributes.COLOR_MODE_COLOR) > 0)
            {
                defaultColorMode = PrintAttributes.COLOR_MODE_COLOR;
            }
            // Need to set the gColorModes
            builder.setColorModes(gColorModes, defaultColorMode);
            atLeastOneAdded = gColorModes != 0;
        }
        // Reached when the list is null, empty or held no recognised value; the printer is then
        // offered as monochrome only.
        if (!atLeastOneAdded)
        {
            builder.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME);
        }
    }

    /**
     * @param builder
     * @param printerCaps device capabilities
     */
    private void SetDuplexModes(PrinterCapabilitiesInfo.Builder builder, XeroxPrinterCapabilities printerCaps)
    {
        // PrinterCapabilitiesInfo.Builder.setDuplexModes exists from Android M; below that no
        // duplex modes are set and the builder keeps its own default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            boolean atLeastOneAdded = false;
            if (printerCaps.DeviceSidesSupported != null && printerCaps.DeviceSidesSupported.size() > 0)
            {
                // Maps "one-sided", "two-sided-long-edge" and "two-sided-short-edge" to framework
                // duplex flags. The default is one-sided whenever that is offered, otherwise long
                // edge. For example, ["one-sided", "two-sided-long-edge"] gives the mask
                // NONE|LONG_EDGE with NONE as the default.
                int gDuplexModes = 0;
                int defaultDuplexMode = PrintAttributes.DUPLEX_MODE_LONG_EDGE;
                for (String duplexMode : printerCaps.DeviceSidesSupported)
                {
                    if (duplexMode.equals("one-sided"))
                    {
                        gDuplexModes |= PrintAttributes.DUPLEX_MODE_NONE;
                    }
                    else if (duplexMode.equals("two-sided-long-edge"))
                    {
                        gDuplexModes |= PrintAttributes.DUPLEX_MODE_LONG_EDGE;
                    }
                    else if (duplexMode.equals("two-sided-short-edge"))
                    {
                        gDuplexModes |= PrintAttributes.DUPLEX_MODE_SHORT_EDGE;
                    }
                }
                if ((gDuplexModes & PrintAttributes.DUPLEX_MODE_NONE) > 0)
                {
                    defaultDuplexMode = PrintAttributes.DUPLEX_MODE_NONE;
                }

                // Need to set the gDuplexModes
                builder.setDuplexModes(gDuplexModes, defaultDuplexMode);
                atLeastOneAdded = gDuplexModes != 0;
            }
            // Reached when no string matched or the list was null or empty; the printer is then
            // offered as one-sided only.
            if (!atLeastOneAdded)
            {
                builder.setDuplexModes(PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
            }
        }
    }

    /**
     * @param printerCaps device capabilities
     */
    private void SetResolutions(PrinterCapabilitiesInfo.Builder builder,
                                XeroxPrinterCapabilities printerCaps)
    {
        // Adds one framework Resolution per device resolution, labelled as horizontal by vertical,
        // for example 600 and 600 become "600x600". The first one is the default.
        if (printerCaps.DeviceResolutionSupported != null &&
                printerCaps.DeviceResolutionSupported.size() > 0)
        {
            // set supported capabilities
            boolean isDefault = true;
            for (DeviceResolution resolution : printerCaps.DeviceResolutionSupported)
            {
                // The id is a random UUID, so the same resolution gets a new id each time the
                // capabilities are rebuilt.
                String gResId = UUID.randomUUID().toString();
                String gResLabel = Integer.toString(resolution.xRes) + "x" + Integer.toString(resolution.yRes);
                Resolution gResolution = new Resolution(gResId, gResLabel, resolution.xRes, resolution.yRes);
                // need to set the gResolution
                builder.addResolution(gResolution, isDefault);
                isDefault = false;
            }
        }
        else
        {
            // Without device resolutions a single 300x300 default is added, because build()
            // requires at least one resolution.
            String gResId = UUID.randomUUID().toString();
            Resolution gResolution = new Resolution(gResId, "300x300", 300, 300);
            builder.addResolution(gResolution, true);
        }
    }

    /**
     * @param basePrinter
     * @param printerCaps device capabilities
     * @return
     */
    private PrinterInfo SetDeviceCapabilities(
            PrinterInfo basePrinter,
            XeroxPrinterCapabilities printerCaps)
    {
        // Reuses only the name and id of the existing printer. The result is built fresh, so
        // status, description and info intent are not carried over.
        return SetDeviceCapabilities(basePrinter.getName(), basePrinter.getId(), printerCaps);
    }

    /**
     * @param friendlyName  friendly name
     * @param printerId     printer ID
     * @param printerCaps   device capabilities
     * @return
     */
    private PrinterInfo SetDeviceCapabilities(
            String friendlyName,
            PrinterId printerId,
            XeroxPrinterCapabilities printerCaps)
    {
        // Returns null unless the capabilities were obtained. Callers either skip null or build a
        // plain idle entry instead.
        if (printerCaps != null && printerCaps.devCapsObtained)
        {
            PrinterCapabilitiesInfo.Builder builder = new PrinterCapabilitiesInfo.Builder(printerId);
            AddMediaSizeCapabilities(builder, printerCaps);
            // Minimum margins are all zero for every printer.
            builder.setMinMargins(new android.print.PrintAttributes.Margins(0, 0, 0, 0));
            SetColorModes(builder, printerCaps);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                SetDuplexModes(builder, printerCaps);
            }
            SetResolutions(builder, printerCaps);
            PrinterCapabilitiesInfo capabilities = builder.build();
            // The result always has STATUS_IDLE, so rebuilding the capabilities of a printer
            // marked unavailable reports it as idle again.
            return new PrinterInfo.Builder(printerId, friendlyName, PrinterInfo.STATUS_IDLE)
                    .setCapabilities(capabilities).build();
        }
        return null;
    }

    /**
     * Main-thread handler that DiscoveryManager uses while it is registered. Registration happens
     * in onStartPrinterStateTracking and ends in onStopPrinterStateTracking or onDisconnected. The
     * printer info comes from the "printer_capability" parcelable.
     */
    private Handler m_DiscoveryMsgtHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle extras = msg.getData();
            XeroxPrinterInfo xeroxPrinterInfo = extras.getParcelable("printer_capability");

            // A successful update is applied only when it is for the tracked printer and
            // getPrinterAccess returns true; otherwise the framework entry keeps its previous
            // capabilities.
            if (msg.what == DiscoveryManager.STATUS_UPDATE_SUCCESS)
            {
                // Printer Capabilities obtained.
                boolean isXeaInstalled = UpgradeMessageUtil.getPrinterAccess(m_Context);
                if (xeroxPrinterInfo.PrinterAddress.equals(mTrackingPrinterIP) && isXeaInstalled == true)
                {
                    updatePrinterCapabilities(xeroxPrinterInfo);
                }
            }
            else
            {
                // Device Disconnected. Needs to set unavailable state for selected printer from status.
                if (xeroxPrinterInfo != null && xeroxPrinterInfo.PrinterAddress.equals(mTrackingPrinterIP))
                {
                    // Every code other than STATUS_UPDATE_SUCCESS counts as a disconnect. The code
                    // is passed on as the error code, and only the invalid-certificate code adds a
                    // description.
                    setPrinterUnavailable(mTrackingPrinterIP, msg.what);
                    Log.d(TAG, "device disconnected ");
                }
            }
        }
    };


    /**
     * Polling thread that starts in its constructor. On each pass, while the discovery service is
     * bound and access is granted, it runs discovery, merges the results into m_SessionPrinters
     * and, only when something changed, asks the main thread to rebuild the framework list.
     * StopDiscovery ends the loop at its next check, so a pass already running completes first.
     */
    private class AsyncDiscovery implements Runnable
    {
        /**
         * Set by StopDiscovery from the main thread; checked at the top of each pass and before
         * each sleep.
         */
        private boolean m_DiscoveryShutdown = false;

        /**
         * Tied to the main looper so CreateDiscoverySessionPrinterList, which edits the framework
         * session, runs on the main thread. The message content is ignored.
         */
        Handler m_DiscoverySessionHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                CreateDiscoverySessionPrinterList();
            }
        };

        AsyncDiscovery()
        {
            // Creating the object starts polling at once; each onStartPrinterDiscovery creates a
            // new instance with its own thread.
            new Thread(this).start();
        }

        void StopDiscovery()
        {
            m_DiscoveryShutdown = true;
        }

        @Override
        public void run()
        {
            while (!m_DiscoveryShutdown)
            {
                // An exception ends only the current pass, and the loop tries again. A pass that
                // throws before its sleep starts the next pass immediately.
                try
                {
                    boolean changed = false;
                    // Reflects the BindService result from onConnected and becomes false after
                    // onDisconnected; while false, no discovery runs.
                    if (m_DiscoveryBound)
                    {
                        boolean isXeaInstalled = UpgradeMessageUtil.getPrinterAccess(m_Context);
                        if (isXeaInstalled == false)
                        {
                            // Waits as a full pass does, so a closed gate does not spin the loop.
                            Thread.sleep(4000);
                            continue;
                        }
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DiscoveryService.GetServiceContext());
                        // "SSL_PREFERRED" is used when the preference has never been stored,
                        // matching the starting value of previousSSLState.
                        String sslAllowed = sharedPrefs.getString("SSL_ALLOWED_KEY", "SSL_PREFERRED");
                        String previousState = previousSSLState;
                        // True when the stored preference differs from the one seen on the
                        // previous pass. previousSSLState is updated right after discovery, so a
                        // single change is reported to InitiateDiscovery on exactly one pass.
                        boolean isSSLChanged = !sslAllowed.matches(previousState);
                        m_DiscoveryManager.InitiateDiscovery(null, isSSLChanged);

                        // A null result leaves the session printers untouched, and changed stays
                        // false unless the requested-printer step below sets it.
                        ArrayList<XeroxPrinterInfo> xeroxPrinterInfoList = m_DiscoveryManager.GetDiscoveredPrinters(null);

                        // Save current State
                        previousSSLState = sslAllowed;

                        if (xeroxPrinterInfoList != null)
                        {
                            // Add discovered printers to session. GetDiscovered returns the entire list.
                            changed = m_SessionPrinters.updateSessionPrinters(xeroxPrinterInfoList);

                        }
                        // check if we need to specifically add one
                        if (!TextUtils.isEmpty(mLastFoundPrinter))
                        {
                            // When the requested printer is already a session printer, the list is
                            // cleared and rebuilt with it alone. changed then reflects only
                            // whether that add succeeded, replacing the result of the merge. If
                            // the printer is not there yet, the merged list stays, and the request
                            // is tried again next pass because mLastFoundPrinter is still set.
                            SessionPrinter sp = m_SessionPrinters.getSessionPrinter(mLastFoundPrinter);
                            if (sp != null)
                            {
                                // add it this way so it happens first
                                m_SessionPrinters.clearSessionPrinters();
                                boolean addedPrinter = m_SessionPrinters.addSessionPrinter(sp);
                                changed = addedPrinter;
                            }
                        }
                    }
                    else
                    {
                        m_DiscoverySessionHandler.removeCallbacks(null);
                    }
                    // Trigger the session refresh.
                    if (changed)
                    {
                        // Hands the rebuild to the main thread; nothing is posted when the pass
                        // changed nothing.
                        m_DiscoverySessionHandler.sendEmptyMessage(0);
                    }
                    // Skips the wait when StopDiscovery was called during the pass, so the thread
                    // ends sooner.
                    if (!m_DiscoveryShutdown)
                    {
                        Thread.sleep(4000);
                    }
                } catch (Exception e)
                {
                    // error
                }
            }
        }
    }
    /**
     * The current polling thread. onStartPrinterDiscovery replaces it, and onStopPrinterDiscovery
     * stops it and sets it to null.
     */
    private AsyncDiscovery m_AsyncDiscovery;



    /**
     * Set from the BindService results in onConnected and cleared in onDisconnected, which unbinds
     * a manager only when its flag is true.
     */
    private boolean m_PrintBound = false, m_DiscoveryBound = false;
    private String TAG = "XeroxPrintService";

    /**
     * Set to this service in onCreate; used as the Context for strings, analytics and the upgrade
     * message paths.
     */
    private Context m_Context;
    /**
     * Static, and recreated on every onConnected. It is null after onDisconnected, and
     * onPrintJobQueued and onRequestCancelPrintJob call it without a null check.
     */
    private static PrintingManager m_PrintManager;

    /**
     * Main-thread handler registered with PrintingManager in onConnected. Each message carries a
     * job info under "XPSCallbackHandler" whose mAndroidJobId is matched against the framework's
     * active jobs. A message for a job that is no longer active is dropped.
     */
    private Handler m_PrintMsgHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle extras = msg.getData();
            XeroxPrintJobInfo jobInfo = extras.getParcelable("XPSCallbackHandler");
            PrintJobId android_print_id = (PrintJobId) jobInfo.mAndroidJobId;
            // getActivePrintJobs lists only jobs that have not finished, so callbacks that arrive
            // after completion, failure or cancellation find no job.
            List<PrintJob> PrintList = getActivePrintJobs();
            Iterator<PrintJob> iterator = PrintList.iterator();
            PrintJob xps_print = null;
            while (iterator.hasNext())
            {
                PrintJob job = iterator.next();
                if (job.getId().equals(android_print_id))
                {
                    xps_print = job;
                    break;
                }
            }
            if (xps_print == null)
            {
                return;
            }

            // When getPrinterAccess is false and the remote phase is 2, every callback is ignored,
            // leaving the framework job in its current state. phaseOutInfo stays null unless
            // remote configuration said to show the upgrade message, and then this check never
            // applies.
            boolean isXeaInstalled = UpgradeMessageUtil.getPrinterAccess(m_Context);

            // disable app in XPS state 2 if XEA not installed
            if (isXeaInstalled == false && phaseOutInfo != null && phaseOutInfo.getAppPhase() == 2)
            {
                Log.i(TAG, "Print not allowed in XPS Phase 2");
                return;
            }

            String status = null;
            // The record is null when sendEvent never ran for this job, for example after a PDL or
            // secure-print cancellation. updateJobStatus then sends nothing.
            Analytics.DimenAndMetrics m = analyticsInfo.get(xps_print.getId());

            switch (msg.what)
            {
                // onPrintJobQueued already calls start() before submitting, so this only acts on a
                // job that is not yet started. convertedFile is kept because the job is still
                // running.
                case PrintingManager.JOB_SUBMISSION_SUCCEEDED_JOB_SENT_TO_PRINTER:
                    if (!xps_print.isStarted())
                    {
                        xps_print.start();
                    }
                    break;
                // The job is blocked rather than failed, so it stays active in the framework with
                // the failure text shown.
                case PrintingManager.JOB_SUBMISSION_FAILED_PRINTER_NOT_RESPONDING:
                    status = "failed";
                    // Slot 3 held "submitted" from sendEvent; updateJobStatus overwrites it with
                    // the final status and sends a "Print" event.
                    updateJobStatus(m, 3, status);

                    xps_print.block(m_Context.getString(R.string.print_job_failed));
                    // convertedFile is one field shared by all jobs. Every terminal code deletes
                    // and clears it, while JOB_SUBMISSION_SUCCEEDED_JOB_SENT_TO_PRINTER leaves it.
                    if (convertedFile != null)
                    {
                        convertedFile.delete();
                        convertedFile = null;
                    }
                    break;
                case PrintingManager.JOB_BLOCKED:
                    // Only the first JOB_BLOCKED for an unblocked job reports analytics and blocks it.
                    // Repeats just remove the converted file.
                    if (!xps_print.isBlocked())
                    {
                        status = "blocked";
                        updateJobStatus(m, 3, status);
                        // sets the status in the notification panel.
                        xps_print.block("");
                    }
                    if (convertedFile != null)
                    {
                        convertedFile.delete();
                        convertedFile = null;
                    }
                    break;
                // All three cancel results finish the framework job as cancelled, including a
                // failed cancel and a job the printer did not know. A cancel requested through
                // onRequestCancelPrintJob therefore always ends the job once one of these arrives.
                case PrintingManager.CANCEL_JOB_SUCCESSFUL:
                case PrintingManager.CANCEL_JOB_FAILED:
                case PrintingManager.CANCEL_JOB_NOT_FOUND:
                    status = "cancelled";
                    updateJobStatus(m, 3, status);
                    xps_print.cancel();
                    if (convertedFile != null)
                    {
                        convertedFile.delete();
                        convertedFile = null;
                    }
                    break;
                // The success analytics and the RateUs count are recorded before the state check.
                // A job that was blocked or failed earlier is cancelled instead of completed,
                // because complete() is applied only to a job in neither state.
                case PrintingManager.JOB_SUCCESSFULLY_PRINTED:
                    status = "success";
                    updateJobStatus(m, 3, status);
                    mRateUs.documentPrintSuccess();
                    if (!xps_print.isBlocked() && !xps_print.isFailed())
                    {
                        xps_print.complete();
                    }
                    else
                    {
                        xps_print.cancel();
                    }
                    if (convertedFile != null)
                    {
                        convertedFile.delete();
                        convertedFile = null;
                    }
                    break;
                // fail() is a final state in the framework, unlike the block used for the
                // printer-not-responding case.
                case PrintingManager.JOB_FAILED_TO_PRINT:
                    status = "failed";
                    updateJobStatus(m, 3, status);
                    xps_print.fail(m_Context.getString(R.string.print_job_failed));
                    if (convertedFile != null)
                    {
                        convertedFile.delete();
                        convertedFile = null;
                    }
                    break;
                default:
                    // ignore
                    break;
            }
        }
    };

    /**
     * Keyed by framework job id and filled by sendEvent. Entries stay after their job ends and are
     * cleared only when the service is destroyed.
     */
    private Map<PrintJobId, Analytics.DimenAndMetrics> analyticsInfo = new HashMap<>();

    /**
     * One field for all jobs rather than one per job. onPrintJobQueued resets it to null, and the
     * handler deletes and clears it on each final callback.
     */
    private File convertedFile = null;
    /**
     * Passed to both managers as the Context for binding, unbinding and construction.
     */
    private XeroxPrintService m_XeroxPrintService = this;
    /**
     * Set only in onRemoteConfigSuccess when the upgrade message should be shown; while null, the
     * phase 2 job gate in m_PrintMsgHandler cannot apply.
     */
    private PhaseOutInfo phaseOutInfo = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The log capture is cleared each time the service is created.
        LogcatCapture.clearLogCat();

        m_Context = this;
        mRateUs = new RateUs(m_Context, getApplication());
    }

    @Override
    public void onConnected()
    {

        super.onConnected();

        // This bind the service with Printer Framework.

        m_DiscoveryManager = new DiscoveryManager(m_XeroxPrintService);
        // The BindService result becomes the flag the polling thread checks on each pass; a failed
        // bind means discovery never runs for this connection.
        m_DiscoveryBound = m_DiscoveryManager.BindService(m_XeroxPrintService);

        mPrinterCapability = new PrinterCapability();

        m_PrintManager = new PrintingManager(m_XeroxPrintService);
        // The handler is registered before binding, so PrintingManager has it as soon as the
        // service is bound.
        m_PrintManager.AddCallbackHandler(m_PrintMsgHandler);
        m_PrintBound = m_PrintManager.BindService(m_XeroxPrintService);

        // Remote configuration is fetched on each connection. On success, phaseOutInfo is stored
        // and the message shown only when UpgradeMessageUtil says it should be. Failures, and
        // exceptions thrown while showing, are only logged.
        Analytics.getInstance(m_Context).initAnalytics(m_Context, new RemoteConfig.RemoteConfigListener()
        {
            @Override
            public void onRemoteConfigSuccess(PhaseOutInfo phaseOutInfo)
            {
                if (UpgradeMessageUtil.shouldShowUpgradeMessage(m_Context, phaseOutInfo))
                {
                    try
                    {
                        // Stored before the message is shown, so the job gate in m_PrintMsgHandler
                        // sees the phase even if showing throws.
                        XeroxPrintService.this.phaseOutInfo = phaseOutInfo;
                        initiatePhaseOutInfo(phaseOutInfo);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
                    }
                }
                else
                {
                    Log.i(TAG, "Should not show Upgrade Message to the user!");
                }
            }

            @Override
            public void onRemoteConfigFailure(Exception ex)
            {
                // Log failure
                Log.e(TAG, "Unable to fetch upgrade configuration, due to error - " + ex.getMessage());
            }
        });
    }

    @Override
    public void onDisconnected()
    {
        super.onDisconnected();
        // Each manager is released only if it was bound. Removing the discovery handler here also
        // covers a printer still being tracked when the connection drops.
        if (m_DiscoveryBound)
        {
            m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
            m_DiscoveryManager.UnbindSerivce(m_XeroxPrintService);
            m_DiscoveryManager = null;
            m_DiscoveryBound = false;
        }

        if (m_PrintBound)
        {
            m_PrintManager.RemoveCallbackHandler(m_PrintMsgHandler);
            m_PrintManager.UnbindSerivce(m_XeroxPrintService);


            m_PrintManager = null;
            m_PrintBound = false;
        }
    }

    /**
     * Clears the per-job analytics data when the service is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        analyticsInfo.clear();
    }

    /**
     * create the discovery session to manage the printers
     *
     * @return the new session, which is also kept in m_DiscoverySession
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession()
    {
        // Each call replaces the static session field. The session's onDestroy sets it to null,
        // which makes getDiscoverySession return null and turns later framework updates into
        // no-ops.
        m_DiscoverySession = new PrinterDiscoverySession()
        {
            /**
             * Stopping of printer tracking will be initiated by Android print framework.
             * Unsubscribe from the device capability status.
             * @param printerId
             */
            @Override
            public void onStopPrinterStateTracking(PrinterId printerId)
            {
                // Unregisters from capability updates, then resets a printer whose status is not
                // idle. For example, a printer marked unavailable after a disconnect is shown as
                // idle again when tracking stops.
                if (m_DiscoveryManager != null)
                {
                    m_DiscoveryManager.RemoveCallbackHandler(m_DiscoveryMsgtHandler);
                }

                PrinterInfo printerInfo = getPrinterByIP(printerId.getLocalId());
                if ((printerInfo != null) && (printerInfo.getStatus() != PrinterInfo.STATUS_IDLE))
                {
                    PrinterInfo printer = new PrinterInfo.Builder(printerInfo).setStatus(PrinterInfo.STATUS_IDLE).build();
                    updatePrinterToFramework(printer);
                }
            }

            /**
             * Stopping of printer discovery will be initiated by Android print framework.
             */
            @Override
            public void onStopPrinterDiscovery()
            {
                // Stops the polling loop and drops the reference, so the next
                // onStartPrinterDiscovery starts a new thread.
                if (m_AsyncDiscovery != null)
                {
                    m_AsyncDiscovery.StopDiscovery();
                    m_AsyncDiscovery = null;
                }
                mLastFoundPrinter = null;
            }

            /**
             * Starting of printer tracking will be initiated by Android print framework.
             * Updates the tracked printer with known capabilities, subscribes for the device
             * capability status and refreshes the capabilities in the background.
             * @param id
             */
            public void onStartPrinterStateTracking(final PrinterId id)
            {
                Log.i(DISCOVERY_SESSION, String.format("onStartPrinterStateTracking: %s", id.getLocalId()));

                // A printer that is not in the framework list is ignored, and mTrackingPrinterIP
                // keeps pointing at the previously tracked printer.
                PrinterInfo printerInfo = getPrinterByIP(id.getLocalId());
                if (printerInfo == null)
                {
                    return;
                }

                mTrackingPrinterIP = id.getLocalId();
                SessionPrinter sp = null;
                if (m_SessionPrinters != null)
                {
                    sp = m_SessionPrinters.getSessionPrinter(id);
                }

                // Known capabilities are pushed at once, so the print dialog has options before
                // the background refresh answers.
                if (sp != null && sp.deviceCapObtained())
                {
                    PrinterInfo pInfo = SetDeviceCapabilities(printerInfo, sp.xeroxDeviceInfo.DeviceCapabilities);
                    updatePrinterToFramework(pInfo);
                }

                if (m_DiscoveryManager != null)
                {
                    // The handler is registered before the refresh is started, so it is in place
                    // for capability messages about mTrackingPrinterIP.
                    m_DiscoveryManager.AddCallbackHandler(m_DiscoveryMsgtHandler);
                }

                // The refresh runs on a new single-thread executor for each tracking request,
                // keeping network work off the main thread.
                Executors.newSingleThreadExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Looks the printer up by address, ignoring case, in PrinterManager's
                        // list; nothing is refreshed when it is not there.
                        XeroxPrinterInfo xeroxPrinterInfo = getXeroxPrinterInfo(id);
                        if (xeroxPrinterInfo != null)
                        {
                            Log.i(DISCOVERY_SESSION, "refresh caps for " +id.getLocalId());
                            PrinterManager.thePrinterManager().GetPrinterCapabilities(xeroxPrinterInfo);
                        }
                    }
                });
            }

            /**
             * Starting of printer discovery will be initiated by Android print framework.
             * @param list
             */
            @Override
            public void onStartPrinterDiscovery(List<PrinterId> list)
            {
                // Starting to discover printers
                if (m_SessionPrinters != null)
                {
                    // The old list is cleared before being replaced. A new polling thread then
                    // starts, and its first change rebuilds the framework list.
                    m_SessionPrinters.clearSessionPrinters();
                }
                m_SessionPrinters = new SessionPrinters();
                m_AsyncDiscovery = new AsyncDiscovery();
            }

            /**
             * Validation of printers will be initiated by Android print framework.
             * @param list
             */
            @Override
            public void onValidatePrinters(List<PrinterId> list)
            {

            }

            /**
             * Destroy the printer session object
             */
            @Override
            public void onDestroy()
            {
                Log.i(DISCOVERY_SESSION, "onDestroy");
                m_DiscoverySession = null;
            }
        };

        return m_DiscoverySession;
    }

    /**
     * Gets the xerox printer info
     * @param id
     * @return
     */
    private XeroxPrinterInfo getXeroxPrinterInfo(PrinterId id)
    {
        // Linear search of PrinterManager's list by address, ignoring case. It returns the first
        // match, or null when none matches.
        List<XeroxPrinterInfo> printerInfoList = PrinterManager.thePrinterManager().GetPrinterList();
        for (XeroxPrinterInfo xeroxPrinterInfo : printerInfoList)
        {
            if (xeroxPrinterInfo.PrinterAddress.equalsIgnoreCase(id.getLocalId()))
            {
                return xeroxPrinterInfo;
            }
        }
        return null;
    }


    /**
     * Sends a job info that holds only the framework job id. The framework job itself is cancelled
     * only in m_PrintMsgHandler's CANCEL_JOB_* cases, not here.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onRequestCancelPrintJob(PrintJob printJob)
    {
        XeroxPrintJobInfo job = new XeroxPrintJobInfo();
        job.mAndroidJobId = printJob.getId();
        m_PrintManager.CancelJob(job);
    }

    /**
     * Runs one SNMP request on a new single-thread executor and blocks the caller in Future.get
     * until it finishes. It returns the single reply value, or the text "null" when the address is
     * empty, the reply does not hold exactly one value, or any exception occurs. For example, a
     * reply with two values gives "null".
     */
    public final String getSysObjId(String printerIPv4)
    {

        String sysObjIDVal;

        try
        {
            Callable<String> sysObjIdTask = new Callable<String>()
            {
                // The default is the four-letter string "null", not a null reference, so callers
                // get text in every case.
                String sysId = "null";

                @Override
                public String call()
                {
                    try
                    {
                        String ipV4 = printerIPv4;
                        if (!TextUtils.isEmpty(ipV4))
                        {
                            SnmpRequestWrapper snmpWrapper = new SnmpRequestWrapper(ipV4, null);
                            // The list is built as an anonymous subclass with an initializer block
                            // that adds its one entry.
                            ArrayList<String> oids = new ArrayList<String>()
                            {
                                {
                                    add("1.3.6.1.2.1.1.2.0");  // sysObject ID
                                }
                            };

                            ArrayList<String> oidVals = snmpWrapper.GetSnmpOIDVals(oids);
                            if (oidVals.size() == 1)
                            {
                                sysId = oidVals.get(0);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "getSysObjId-> Error getting sysobjid", ex);
                    }
                    return sysId;
                }
            };

            Future<String> submit = Executors.newSingleThreadExecutor().submit(sysObjIdTask);
            sysObjIDVal = submit.get();
        }
        catch (Exception e)
        {
            sysObjIDVal = "null";
            Log.e(TAG, "Error in getsysobjid async task", e);
        }

        return sysObjIDVal;
    }


    /**
     * Submits the print job to the printing manager as PDF.
     * @param printJob
     */
    protected void onPrintJobQueued(PrintJob printJob)
    {
        // The job is started before any check, so every later rejection cancels or fails a job
        // that is already started.
        printJob.start();

        PrintJobInfo pjInfo = printJob.getInfo();
        PrinterId pId = pjInfo.getPrinterId();

        ParcelFileDescriptor fileDescriptor = printJob.getDocument().getData();
        String job_name = printJob.getDocument().getInfo().getName();
        int numPages = printJob.getDocument().getInfo().getPageCount();
        // Total sheets of content for analytics: page count times copies, for example 3 pages and
        // 2 copies give 6.
        int total_pages = numPages * printJob.getInfo().getCopies();

        // Resets the shared field for the new job; a file tracked for an earlier job is no longer
        // referenced.
        convertedFile = null;

        String emailID = AppUtil.GetUserName(this);
        // Settings are built before the printer is checked. An advanced option holding a name that
        // is not in its enum throws from valueOf here.
        XeroxPrintSettings settings = getXeroxPrintSettings(printJob, emailID);

        XeroxPrintJobInfo xeroxPrintJobInfo = new XeroxPrintJobInfo();
        xeroxPrintJobInfo.mAndroidJobId = printJob.getId();

        // Only printers in the current session list are handled. A job for any other printer id
        // fails.
        if (m_SessionPrinters != null && m_SessionPrinters.getSessionPrinter(pId) != null)
        {
            SessionPrinter sp = m_SessionPrinters.getSessionPrinter(pId);
            // Loads the session printer's info, capabilities and status into the shared
            // mPrinterCapability. This does nothing when that printer has no info object.
            setPrinterValues(sp.xeroxDeviceInfo);

            // Address, name, model and PDLs are copied from the session printer only when the
            // address is still empty after setPrinterValues.
            if (TextUtils.isEmpty(mPrinterCapability.mPrinterDetails.PrinterAddress))
            {
                mPrinterCapability.mPrinterDetails.PrinterAddress = sp.deviceIPAddress;
                mPrinterCapability.mPrinterDetails.PrinterName = sp.deviceName;
                mPrinterCapability.mPrinterDetails.ModelNumber = sp.deviceModel;
                mPrinterCapability.mPrinterDetails.SupportedPDLs = sp.xeroxDeviceInfo.SupportedPDLs;
            }

            // get ipps port when sending job
            if (TextUtils.isEmpty(mPrinterCapability.mPrinterDetails.IPPS_ServiceName) || TextUtils.isEmpty(mPrinterCapability.mPrinterDetails.IPP_ServiceName))
            {
                // All four port and service fields are copied together whenever either service
                // name is empty, so a printer missing just one name gets all four reloaded from
                // the session printer.
                mPrinterCapability.mPrinterDetails.ipps_port = sp.xeroxDeviceInfo.ipps_port;
                mPrinterCapability.mPrinterDetails.ipp_port = sp.xeroxDeviceInfo.ipp_port;
                mPrinterCapability.mPrinterDetails.IPPS_ServiceName = sp.xeroxDeviceInfo.IPPS_ServiceName;
                mPrinterCapability.mPrinterDetails.IPP_ServiceName = sp.xeroxDeviceInfo.IPP_ServiceName;
            }

            // A job with the SecPrint option, sent to a model where isSecurePrintAllowed is false,
            // is cancelled with a toast. Jobs without that option skip this check entirely.
            if (!isSecurePrintAllowed(mPrinterCapability) && printJob.getAdvancedStringOption("SecPrint") != null)
            {
                printJob.cancel();
                AppUtil.displayToast(getApplicationContext(), R.string.print_job_failed, Toast.LENGTH_SHORT);
            }
            else
            {
                if (sp.xeroxDeviceInfo.SupportedPDLs != null)
                {
                    Log.i(TAG, "  SUPPORTED PDLs:  " + sp.xeroxDeviceInfo.SupportedPDLs);
                }
                else
                {
                    Log.i(TAG, "  SUPPORTED PDLs:  null");
                }

                // allow printing if supported PDLs are missing
                if (sp.xeroxDeviceInfo.SupportedPDLs == null || sp.xeroxDeviceInfo.SupportedPDLs.contains("application/pdf"))
                {
                    // SupportedPDLs is a String, so contains is a substring test. For example,
                    // "application/pdf,image/urf" passes. A null string also allows the job, so
                    // printers that did not report PDLs still receive PDF.
                    Log.i(TAG, "Printing job as PDF ");
                    // The job info passed along carries the framework job id, which
                    // m_PrintMsgHandler later uses to find this job.
                    m_PrintManager.SubmitPrintJob(mPrinterCapability.mPrinterDetails, fileDescriptor, pjInfo.getLabel(), job_name, "application/pdf", emailID, settings, xeroxPrintJobInfo);
                    // Records the analytics entry keyed by job id so later status callbacks can
                    // update it; the secure flag is passed as false.
                    sendEvent(printJob.getId(), total_pages, sp, settings, false);
                    mRateUs.checkForRating();
                }
                else
                {
                    //show not supported job type error
                    printJob.cancel();
                    AppUtil.displayToast(getApplicationContext(), R.string.print_job_failed, Toast.LENGTH_SHORT);
                }
            }
        }
        else
        {
            // A printer id that is not in the current session list fails the job outright.
            printJob.fail(m_Context.getString(R.string.print_job_failed));
        }
    }


    /**
     * return true if Secure Print is Supported by Printer
     * @param printerCapability
     * @return
     */
    private boolean isSecurePrintAllowed(PrinterCapability printerCapability)
    {

        // A null capability object returns false. Otherwise the model number is tested against two
        // model groups in SupportedModels: a match with either forbids secure print, and every
        // other model allows it.
        if (printerCapability == null)
        {
            return false;
        }
        SupportedModels supportedModels = new SupportedModels();
        if (supportedModels.isBridgeTown(mPrinterCapability.mPrinterDetails.ModelNumber))
        {
            return false;
        }
        if (supportedModels.isProvence(mPrinterCapability.mPrinterDetails.ModelNumber))
        {
            return false;
        }
        else
            return true;
    }

    /**
     * Gets the first supported PCL, PCL XL or PostScript mime type of the printer
     * @param sp
     * @return
     */
    private String getDceMimeType(SessionPrinter sp)
    {
        // Checks in a fixed order, PCL, then PCL XL, then PostScript, and returns the first found,
        // or null when none is. SupportedPDLs must be non-null here.
        if (sp.xeroxDeviceInfo.SupportedPDLs.contains("application/vnd.hp-PCL"))
        {
            return "application/vnd.hp-PCL";
        }
        else if (sp.xeroxDeviceInfo.SupportedPDLs.contains("application/vnd.hp-PCLXL"))
        {
            return "application/vnd.hp-PCLXL";
        }
        else if (sp.xeroxDeviceInfo.SupportedPDLs.contains("application/postscript"))
        {
            return "application/postscript";
        }
        else
        {
            return null;
        }
    }

    /**
     * Sends the Analytics data of the submitted job
     * @param printJob
     * @param pages
     * @param sp
     * @param settings
     * @param isSecure
     */
    private void sendEvent(PrintJobId printJob, int pages, SessionPrinter sp, XeroxPrintSettings settings, boolean isSecure)
    {
        // Fills dimension slots 1 (model), 2 (settings JSON), 5 (job id), 6 (secure flag) and 3
        // ("submitted"), and metric slots 1 (pages) and 2 (copies). It sends the record once, then
        // keeps it so updateJobStatus can overwrite slot 3 and send it again.
        Analytics.DimenAndMetrics m = new Analytics.DimenAndMetrics();
        m.setDimensions(1, sp.deviceModel)
                .setDimensions(2, settings.toJsonString())
                .setDimensions(5, printJob.toString())
                .setDimensions(6, isSecure ? "true" : "false")
                .setMetrics(1, pages)
                .setMetrics(2, settings.mCopies)
                .setDimensions(3, "submitted")
        ;
        Analytics.getInstance(this).sendScreen("printScreen", m);
        analyticsInfo.put(printJob, m);
    }

    /**
     * sets the Printer Details in Printer Capabilities Object
     * @param xeroxPrinterInfo
     */
    private void setPrinterValues(XeroxPrinterInfo xeroxPrinterInfo)
    {
        // A null info leaves mPrinterCapability exactly as the previous job left it.
        if (xeroxPrinterInfo != null)
        {
            mPrinterCapability.setPrinterInfo(xeroxPrinterInfo.getPrinterInfo());
            mPrinterCapability.setPrinterCaps(xeroxPrinterInfo.DeviceCapabilities.getCapabilities());
            mPrinterCapability.setPrinterStatus(printerCapsStatus(xeroxPrinterInfo.DeviceStatus));
        }
    }

    /**
     * gets the printer status values
     * @param deviceStatus - printer status
     * @return
     */
    private HashMap printerCapsStatus(XeroxPrinterStatus deviceStatus)
    {
        // Copies the five status fields into a map under the same names, for the status field of
        // mPrinterCapability.
        HashMap<String, Object> printerCaps = new HashMap<>();
        printerCaps.put("DeviceState", deviceStatus.DeviceState);
        printerCaps.put("DeviceStateReasons", deviceStatus.DeviceStateReasons);
        printerCaps.put("DeviceStateMessage", deviceStatus.DeviceStateMessage);
        printerCaps.put("DeviceQueuedJobCount", deviceStatus.DeviceQueuedJobCount);
        printerCaps.put("DeviceIsAcceptingJobs", deviceStatus.DeviceIsAcceptingJobs);
        return printerCaps;

    }

    /**
     * gets the print settings of the Job
     * @param printJob
     * @param emailID
     * @return
     */
    private XeroxPrintSettings getXeroxPrintSettings(PrintJob printJob, String emailID)
    {
        // Turns framework attributes and advanced options into printer settings. Advanced options
        // go through Enum.valueOf, which throws IllegalArgumentException for a name that is not an
        // exact constant, so option values must match the enum names.
        XeroxPrintSettings settings = new XeroxPrintSettings();


        // Get the print settings
        if (printJob.getInfo().getAttributes().getColorMode() == PrintAttributes.COLOR_MODE_COLOR)
        {
            settings.setColorEffectsType(ColorEffectsTypeSettings.Color);
        }
        else
        {
            settings.setColorEffectsType(ColorEffectsTypeSettings.Monochrome);
        }

        // Before Android M the framework has no duplex attribute, so the "Duplex" advanced option
        // is used, and off is the fallback. On M and later, a mode other than the three listed
        // leaves duplex unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (printJob.getInfo().getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_NONE)
            {
                settings.setDuplex(DuplexSettings.Off);
            }
            else if (printJob.getInfo().getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_LONG_EDGE)
            {
                settings.setDuplex(DuplexSettings.LongEdgeBinding);
            }
            else if (printJob.getInfo().getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_SHORT_EDGE)
            {
                settings.setDuplex(DuplexSettings.ShortEdgeBinding);
            }
        }
        else
        {
            String duplex = printJob.getAdvancedStringOption("Duplex");
            if (duplex != null)
            {
                settings.setDuplex(DuplexSettings.valueOf(duplex));
            }
            else
            {
                settings.setDuplex(DuplexSettings.Off);
            }
        }

        // Copies are passed as a decimal string, for example 2 becomes "2".
        settings.setCopies(String.valueOf(printJob.getInfo().getCopies()));

        // Orientation comes from the shape of the media size: height at least width means
        // portrait, so a square size counts as portrait. For example, Letter in landscape (width
        // 11000, height 8500 mils) gives Landscape.
        if (printJob.getInfo().getAttributes().getMediaSize().getHeightMils() >= printJob.getInfo().getAttributes().getMediaSize().getWidthMils())
        {
            settings.setOrientation(OrientationSettings.Portrait);
        }
        else
        {
            settings.setOrientation(OrientationSettings.Landscape);
        }

        String staples = printJob.getAdvancedStringOption("Staple");
        if (staples != null)
        {
            settings.setStaples(StapleSettings.valueOf(staples));
        }
        else
        {
            settings.setStaples(StapleSettings.None);
        }

        MediaSize adjustedSize = printJob.getInfo().getAttributes().getMediaSize();

        // Compared as text, ignoring case. A landscape size is turned to portrait so it matches
        // the map keys; for example, A4 landscape is looked up as A4 portrait.
        if (settings.mOrientation.equalsIgnoreCase("landscape"))
        {
            adjustedSize = adjustedSize.asPortrait();
        }

        // Look up the printer media size by the portrait size
        MediaSizeSettings mappedMediaSize = m_sizeMap.get(adjustedSize);

        // A size with no mapping falls back to Letter.
        if (mappedMediaSize != null)
        {
            settings.setMediaSize(mappedMediaSize);
        }
        else
        {
            settings.setMediaSize(MediaSizeSettings.NA_LETTER);
        }

        String mediaColor = printJob.getAdvancedStringOption("MediaColor");

        if (mediaColor != null)
        {
            settings.setMediaColor(MediaColorSettings.valueOf(mediaColor));
        }
        else
        {
            settings.setMediaColor(MediaColorSettings.White);
        }

        String mediaType = printJob.getAdvancedStringOption("MediaType");
        if (mediaType != null)
        {
            settings.setMediaType(MediaTypeSettings.valueOf(mediaType));
        }
        else
        {
            settings.setMediaType(MediaTypeSettings.SystemDefault);
        }

        String gPrinterQuality = printJob.getAdvancedStringOption("PrintQM");

        if (gPrinterQuality != null)
        {
            settings.setPrintQualityMode(PrintQualityLevelSettings.valueOf(gPrinterQuality));
        }
        else
        {
            settings.setPrintQualityMode(PrintQualityLevelSettings.Automatic);
        }

        // embeds the job id in the print settings
        String embedId = printJob.getId().toString();
        if (embedId != null)
        {
            settings.setEmbedId(embedId);
        }

        settings.setDocumentName(printJob.getDocument().getInfo().getName());
        // A null or empty user name leaves the user id unset.
        if (emailID != null && emailID.length() > 0)
        {
            settings.setUserId(emailID);
        }

        String collate = printJob.getAdvancedStringOption("Collate");
        // Collate is set only when the option is present; unlike the other options, there is no
        // fallback.
        if (collate != null)
        {
            settings.setCollate(CollateSettings.valueOf(collate));
        }

        // this stores secure print pass code. It will be null if not enabled
        String secretCode = printJob.getAdvancedStringOption("SecPrint");
        if (secretCode != null)
        {
            settings.setSecurePrintPasscode(secretCode);
        }

        return settings;
    }


    /**
     * Overwrites one dimension of a job's stored record and sends a "Print" event using the status
     * as its label. A null record sends nothing; m_PrintMsgHandler always passes slot 3.
     */
    private void updateJobStatus(Analytics.DimenAndMetrics m, int index, String status)
    {
        if (m != null)
        {
            m.setDimensions(index, status);
            Analytics.getInstance(this).sendEvent("Print", status, m);
        }
    }


    /**
     * Chooses how to show phase-out information. If the dialog activity can be shown, overlays are
     * allowed, or the phase is neither 1 nor 2, it shows the dialog activity when
     * canShowPhaseOutMessageDialogActivity allows it and the in-app dialog otherwise. Any other
     * case posts a high-priority notification. For example, phase 2 with no overlay permission and
     * no activity permission posts the notification.
     */
    private void initiatePhaseOutInfo(PhaseOutInfo phaseOutInfo)
    {
        UpgradeMessageUtil.updateAnalytics(getApplicationContext());

        boolean isNotificationDrawAllowed = NotificationPermissionUtils.canShowPhaseOutMessageDialogActivity();

        if (isNotificationDrawAllowed || Settings.canDrawOverlays(m_Context) || (phaseOutInfo.getAppPhase() != 1 && phaseOutInfo.getAppPhase() != 2))
        {
            if (NotificationPermissionUtils.canShowPhaseOutMessageDialogActivity())
            {
                Intent drawOverIntent = new Intent(m_Context, DrawOverPhaseOutDialogActivity.class);
                drawOverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                drawOverIntent.putExtra("phase_out_info", phaseOutInfo);
                getApplicationContext().startActivity(drawOverIntent);
            }
            else
            {
                showUpgradeMessageDialog(m_Context, phaseOutInfo);
            }
        }
        else
        {
            NotificationManager notificationManager = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is created only when it is missing, so repeated calls reuse the existing
            // channel. Its id must match the one used in buildNormal.
            if (notificationManager.getNotificationChannel("UPGRADE-CHANNEL") == null)
            {
                String phaseOutStr = "Phase Out";
                NotificationChannel notificationChannel = new NotificationChannel("UPGRADE-CHANNEL", phaseOutStr, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder mBuilder = buildNormal(phaseOutInfo);
            // buildNormal returns null for phases other than 1 and 2, or when that phase has no
            // info, and then no notification is posted. The id matches the one
            // dismissActiveNotification cancels.
            if (mBuilder != null)
                notificationManager.notify(1338, mBuilder.build());
        }
    }


    /**
     * Picks the notification text for phase 1 or phase 2 in the current language. It returns null
     * for any other phase or when that phase's info is missing.
     */
    private NotificationCompat.Builder buildNormal(PhaseOutInfo phaseOutInfo)
    {

        final NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(m_Context, "UPGRADE-CHANNEL");

        String languageCode = UpgradeMessageUtil.getCurrentLanguageCode();

        String upgradeMessage = null;
        if (phaseOutInfo.getAppPhase() == 1 && phaseOutInfo.getPhase1Info() != null)
        {
            upgradeMessage = phaseOutInfo.getPhase1Info().getNotificationMessage(languageCode);
        }
        else if (phaseOutInfo.getAppPhase() == 2 && phaseOutInfo.getPhase2Info() != null)
        {
            upgradeMessage = phaseOutInfo.getPhase2Info().getNotificationMessage(languageCode);
        }
        else
        {
            return null;
        }

        // Auto-cancel removes the notification on tap. Both the tap and the full-screen intent
        // open FindAPrinterActivity.
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(upgradeMessage)
                .setContentIntent(buildPendingIntent())
                .setSmallIcon(R.mipmap.ic_product)
                .setFullScreenIntent(buildPendingIntent(), true);

        return notificationBuilder;
    }


    /**
     * Request code 0 with FLAG_IMMUTABLE, so both calls in buildNormal give the same
     * PendingIntent. CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the
     * front instead of stacking a new one.
     */
    private PendingIntent buildPendingIntent()
    {
        Intent resultIntent = new Intent(m_Context, FindAPrinterActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(m_Context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void showUpgradeMessageDialog(final Context context, final PhaseOutInfo phaseOutInfo)
    {
        // The install check runs once, when the dialog is built, and the same value is passed to
        // both listener actions.
        final boolean isXeaInstalled = UpgradeMessageUtil.isXeaInstalled(context);

        UpgradeMessageDialog
                .getInstance()
                .show(
                        context,
                        isXeaInstalled,
                        phaseOutInfo,
                        new UpgradeMessageDialog.PhaseOutMessageListener()
                        {
                            @Override
                            public void onCancelAction(AlertDialog alertDialog)
                            {
                                // Cancelling always sets printer access to true and removes the
                                // posted notification.
                                UpgradeMessageUtil.updatePrinterAccess(context, true);
                                dismissActiveNotification(m_Context);
                                UpgradeMessageUtil.onPhaseOutRejected(context, isXeaInstalled, phaseOutInfo, alertDialog);
                            }

                            @Override
                            public void onOkAction(AlertDialog alertDialog)
                            {
                                // Confirming sets printer access to true only in phase 1; in any
                                // other phase it is set to false.
                                UpgradeMessageUtil.updatePrinterAccess(context, (phaseOutInfo.getAppPhase() == 1) ? true : false);
                                dismissActiveNotification(m_Context);
                                UpgradeMessageUtil.onPhaseOutAccepted(context, isXeaInstalled, phaseOutInfo, alertDialog);
                            }
                        }, true);
    }

    /**
     * Cancels the notification posted by initiatePhaseOutInfo, using the same id. It is static so
     * any Context can call it, and any exception is swallowed, so a failure to reach the manager
     * does nothing.
     */
    public static void dismissActiveNotification(Context context)
    {
        try
        {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(1338);
        }
        catch (Exception e)
        {
            //
        }
    }

}
