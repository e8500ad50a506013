/*
 * Accepts print jobs, records them in a PrintQueue and sends them to a printer through an IPP
 * client, then keeps asking the device for their state. SubmitPrintJob builds a job with a random
 * UUID tracking code and optionally renders XCPT headers into a StringWriter. It then queues the
 * job and calls sendIPPPrintJob, which maps each print setting onto IPP settings only where the
 * device capabilities report support. The constructor starts a background thread running run(),
 * which every ten seconds walks the queue, queries the device for pending or processing jobs that
 * have a device job id, and removes jobs completed more than two minutes earlier. Device status
 * reports come back through setStatus; cancel results and failed lookups are reported through
 * PrintingService.StatusCallback.
 */
package com.cymelia.printingmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.dataTypes.external.IPPCancelRequest;
import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.external.IPPMedia;
import com.cymelia.dataTypes.external.IPPMediaSize;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.PrinterFeatureSupported;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;
import com.cymelia.printingmanager.typecodes.PrinterStateCodes;
import com.cymelia.xcptmanager.XCPTAttrList;
import com.cymelia.xcptmanager.XCPTAttrVal;
import com.cymelia.xcptmanager.XCPTManager;

import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runnable so that the monitoring loop in run() executes on the thread this class starts in its
 * own constructor.
 */
public class PrintMonitor implements Runnable {
    private static final String TAG = "PrintMonitor";
    /**
     * Shared by caller threads and the monitor thread; PrintQueue guards its list with its own
     * lock, so this class adds none.
     */
    private PrintQueue m_PrintQueue = null;
    private IPPClient m_IppClient = null;
    /**
     * Holds the XCPT header text of the most recently submitted job, or null when that job needed
     * none; sendPort9100PrintJob passes this value on, so it reflects the last SubmitPrintJob call
     * rather than the job being sent.
     */
    private StringWriter m_writer = null;
    private boolean m_Shutdown = false;
    private Context m_context;

    /**
     * Wrap point for the counter in getDeviceJobId: once the stored value reaches it, numbering
     * restarts at 1.
     */
    private static int DEVICE_JOB_ID_LIMIT = 10000;

    /**
     * The queue is created before the thread starts, because run() begins reading m_PrintQueue as
     * soon as start() is called.
     */
    public PrintMonitor(Context context, IPPClient ipc) {
        m_context = context;
        m_PrintQueue = new PrintQueue();
        m_IppClient = ipc;
        Thread m_PrintJobMonitorThread = new Thread(this);
        m_PrintJobMonitorThread.start();
    }

    /**
     * Applies a device status report to the queued job with this device job id and returns that
     * live job, or null when none has the id.
     */
    public XeroxPrintJob setStatus(int state, String reason, int deviceJobId) {
        return m_PrintQueue.setStatus(state, reason, deviceJobId);
    }

    /**
     * Matches by tracking code instead and also stores deviceJobId on the job; in the code shown
     * this is the only path that replaces the -1 set at submission, making the job eligible for
     * polling in run().
     */
    public XeroxPrintJob setStatus(int state, String reason, int deviceJobId, String trackingCode) {
        return m_PrintQueue.setStatus(state, reason,  deviceJobId, trackingCode);
    }

    /**
     * The job is queued before it is sent, so a status report that arrives during or right after
     * the send already finds it by tracking code.
     */
    public void SubmitPrintJob(XeroxPrintJobInfo jobinfo, XeroxPrinterInfo printerinfo,
                               ParcelFileDescriptor document,
                               String JobTitle,
                               String DocumentName,
                               String DocumentFormat,
                               String RequestingUserName, XeroxPrintSettings ps) {

        XeroxPrintJob job = new XeroxPrintJob();
        job.JobName = JobTitle;
        job.DocumentName = DocumentName;
        job.UserId = RequestingUserName;
        job.JobInfo = jobinfo;
        job.printerInfo = new XeroxPrinterInfo(printerinfo);
        job.documentToPrint = document;
        job.printSettings = ps;
        job.DocumentFormat = DocumentFormat;

        // -1 means no device id yet; run() skips such jobs until a status report carrying the
        // tracking code assigns one.
        job.deviceJobId = -1;

        List<XCPTAttrVal> xcptAttribList = ps.getAttrList();

        PrinterFeatureSupported support = new PrinterFeatureSupported();
        // Orientation is dropped from the XCPT attributes for models whose XCPT support lacks it;
        // only the first matching entry is removed.
        if (!support.xcptOrientationSupported(printerinfo.ModelNumber)) {
            removeXCPTAttribute(xcptAttribList, XCPTAttrList.PageOrientation);
        }
        // Stays null when no headers are needed, and that null is what sendIPPPrintJob and
        // m_writer receive.
        StringWriter pdl = null;

        if (job.needsXCPTHeaders()) {
            pdl = new StringWriter();
            XCPTManager mgr = new XCPTManager(pdl);
            mgr.writeXCPT(xcptAttribList);
            Log.i("XeroxPrintService", pdl.toString());
        }

        // A fresh random UUID lets status reports be matched to this job through the tracking code
        // before any device job id is known.
        job.trackingCode = UUID.randomUUID().toString();
        job.trackingIpAddress = printerinfo.PrinterAddress;
        // The queue sets the job to PENDING, stamps its creation time and saves a database row
        // before anything goes to the device.
        m_PrintQueue.SubmitPrintJob(job);
        sendIPPPrintJob(job, pdl);
        // Stored only after the send, replacing the previous job's headers.
        m_writer = pdl;
    }

    /**
     * m_PrintQueue is set in the constructor, and CancelPrintJob also recreates it when it is
     * null.
     */
    public void removePrintJobFromQueue(XeroxPrintJobInfo jobinfo) {
        if(m_PrintQueue != null) {
            m_PrintQueue.RemoveJob(jobinfo);
        }
    }

    /**
     * Removes only the first entry for attribute a; the break also avoids the index shift that
     * further removals inside this loop would cause.
     */
    private void removeXCPTAttribute(List<XCPTAttrVal> attrList, XCPTAttrList a) {
        int i;
        for (i = 0; i < attrList.size(); i++) {
            if (attrList.get(i).whichAttr == a) {
                attrList.remove(i);
                break;
            }
        }
    }

    /**
     * Hands out a number from a counter kept in default shared preferences, so numbering continues
     * across restarts. Example: stored 9999 returns 9999 and stores 10000; the next call sees
     * 10000 at the limit, returns 1 and stores 2.
     */
    private int getDeviceJobId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
        int currentJobId = preferences.getInt("deviceJobId", 1);
        if (currentJobId >= DEVICE_JOB_ID_LIMIT) {
            currentJobId = 1;
        }
        int jobId = currentJobId;
        preferences.edit().putInt("deviceJobId", currentJobId + 1).apply();
        return jobId;
    }

    /**
     * Outcomes: no matching job gives CANCEL_JOB_NOT_FOUND; a job that is not CANCELED after the
     * queue call gives CANCEL_JOB_FAILED; otherwise the device is asked to cancel by device job
     * id. A job that was already CANCELED is found again, and the request is resent.
     */
    public void CancelPrintJob(XeroxPrintJobInfo jobinfo) {
        if (m_PrintQueue == null) {
            m_PrintQueue = new PrintQueue();
        }

        XeroxPrintJob job = m_PrintQueue.CancelPrintJob(jobinfo);
        if (job == null) {
            PrintingService.StatusCallback(jobinfo, PrintingManager.CANCEL_JOB_NOT_FOUND);
        } else {
            if (job.JobState == PrinterStateCodes.CANCELED) {

                IPPCancelRequest request = new IPPCancelRequest();
                request.JobId = job.deviceJobId;
                request.trackingIpAddress = job.trackingIpAddress;
                request.RequestingUserName = null;

                // Without an IPP client the job stays CANCELED locally and no callback is made.
                if (m_IppClient != null) {
                    m_IppClient.CancelPrintJob(job.printerInfo, request);
                }
            } else {
                PrintingService.StatusCallback(jobinfo, PrintingManager.CANCEL_JOB_FAILED);
            }
        }
    }

    /**
     * Asks the device for the job's status by device job id and tracking code. A job no longer
     * queued is reported with JOB_INFO_UPDATE_FAILED.
     */
    public void InitiateJobInfoUpdate(XeroxPrintJobInfo jobinfo) {
        XeroxPrintJob job = m_PrintQueue.GetJobInfo(jobinfo);
        if (job == null) {
            PrintingService.StatusCallback(jobinfo, PrintingManager.JOB_INFO_UPDATE_FAILED);
        } else {
            IPPGetJobInfoSettings settings = new IPPGetJobInfoSettings();

            // run() calls this only for jobs whose device id is no longer -1; a direct caller may
            // pass a job that still has -1 here.
            settings.JobId = job.deviceJobId;
            settings.RequestingUserName = null;

            settings.trackingCode = job.trackingCode;
            settings.trackingIPAddress = job.trackingIpAddress;

            m_IppClient.GetPrintJobInfo(job.printerInfo, settings);
        }
    }

    /**
     * Returns the live queued object rather than a copy, so changes made through it are seen by
     * the monitor thread as well.
     */
    public XeroxPrintJob GetJobInfo(XeroxPrintJobInfo jobinfo) {
        return m_PrintQueue.GetJobInfo(jobinfo);
    }

    /**
     * Options the device does not report are left at IPPPrintSettings defaults. Numeric strings in
     * ps (sizes, copies, stapling) go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before anything is sent.
     */
    protected void sendIPPPrintJob(XeroxPrintJob job, StringWriter pdl) {
        XeroxPrintSettings ps = job.printSettings;
        IPPPrintSettings settings = new IPPPrintSettings();

        // Null or empty strings leave the IPP field at its default instead of sending an empty
        // value.
        if (job.JobName != null && job.JobName.length() > 0) {
            settings.jobName = job.JobName;
        }
        if (job.DocumentFormat != null && job.DocumentFormat.length() > 0) {
            settings.documentFormat = job.DocumentFormat;
        }
        if (job.UserId != null && job.UserId.length() > 0) {
            settings.requestingUserName = job.UserId;
        }
        if (job.DocumentName != null && job.DocumentName.length() > 0) {
            settings.documentName = job.DocumentName;
        }

        PrinterFeatureSupported pfs = new PrinterFeatureSupported();
        // A media-col collection is built only for models that support it and only when the device
        // reports at least one media-col member; otherwise a plain media name is looked up in the
        // else branch.
        if (!TextUtils.isEmpty(job.printerInfo.ModelNumber) &&
                pfs.xcptMediaColSupported(job.printerInfo.ModelNumber) && job.printerInfo.DeviceCapabilities.DeviceMediaColSupported != null
                && (job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaType != null
                || job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaSize != null
                || job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaColor != null))
        {
            settings.mediaCol = new IPPMedia();

            if (job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaSize != null)
            {
                // The size goes in only if the device lists some media sizes or media; dimensions
                // are parsed from the decimal strings in ps.mMediaSize.
                if (((job.printerInfo.DeviceCapabilities.DeviceMediaSizeSupported != null) && (job.printerInfo.DeviceCapabilities.DeviceMediaSizeSupported.size()) > 0)
                        || ((job.printerInfo.DeviceCapabilities.DeviceMediaSupported != null) && (job.printerInfo.DeviceCapabilities.DeviceMediaSupported.size()) > 0)) {
                    if (ps.mMediaSize != null) {
                        settings.mediaCol.mediaSize = new IPPMediaSize();
                        settings.mediaCol.mediaSize.xDimension = Integer.parseInt(ps.mMediaSize.xDim);
                        settings.mediaCol.mediaSize.yDimension = Integer.parseInt(ps.mMediaSize.yDim);
                    }
                }
            }
            if (job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaColor != null &&
                    !TextUtils.isEmpty(job.printerInfo.ModelNumber) &&
                    pfs.xcptMediaColorSupported(job.printerInfo.ModelNumber))
            {
                settings.mediaCol.mediaColor = ps.mMediaColor;
            }

            if (job.printerInfo.DeviceCapabilities.DeviceMediaColSupported.mediaType != null)
            {
                // The 'system-default' choice is sent as 'auto'; any other value passes through
                // unchanged.
                if (ps.mMediaType.equals("system-default")) {
                    settings.mediaCol.mediaType = "auto";
                } else {
                    settings.mediaCol.mediaType = ps.mMediaType;
                }
            }
        }
        else
        {
            if (job.printerInfo != null) {
                if (job.printerInfo.DeviceCapabilities != null) {
                    // Gives the device's own name for the chosen size, or null when no listed size
                    // matches exactly.
                    settings.media = getMediaName(job.printerInfo.DeviceCapabilities.DeviceMediaSizeSupported, ps.mMediaSize);
                }
            }
        }

        // Copies are capped at the device maximum, and a maximum of -1 sends no copy count at all.
        // Example: mCopies "12" with maximum 10 sends 10; "3" sends 3; "10" takes the else branch
        // and also sends 10.
        if (ps.mCopies != null) {
            if (job.printerInfo.DeviceCapabilities.DeviceMaxCopiesSupported > -1) {
                if (Integer.parseInt(ps.mCopies) < job.printerInfo.DeviceCapabilities.DeviceMaxCopiesSupported) {
                    settings.copies = Integer.parseInt(ps.mCopies);
                } else {
                    settings.copies = job.printerInfo.DeviceCapabilities.DeviceMaxCopiesSupported;
                }
            }
        }
        // Stapling is sent as the parsed integer only when the device reports any finishings.
        if (job.printerInfo.DeviceCapabilities.DeviceFinishingsSupported != null) {
            if (ps.mStapling != null) {
                settings.stapling = Integer.parseInt(ps.mStapling);
            }
        }
        if (job.printerInfo.DeviceCapabilities.DeviceSidesSupported != null) {
            // Sides are sent only when the device offers more than one choice; with a single
            // option the device default applies.
            if (job.printerInfo.DeviceCapabilities.DeviceSidesSupported.size() > 1) {
                settings.sides = ps.mDuplex;
            }
        }
        // Collation is not sent for models matched by the second PrinterFeatureSupported model
        // check, nor when the device reports no sheet collate support.
        if (!TextUtils.isEmpty(job.printerInfo.ModelNumber) &&
                !pfs.isCitara(job.printerInfo.ModelNumber)) {
            if (job.printerInfo.DeviceCapabilities.DeviceSheetCoolateSupported != null) {
                settings.collate = ps.mCollate;
            }
        }
        if (job.printerInfo.DeviceCapabilities.DevicePrintQualitySupported != null) {
            if ((job.printerInfo.DeviceCapabilities.DevicePrintQualitySupported.size() > 0)
                    && ps.mPrintQuality != null) {
                // Quality names collapse to IPP print-quality values: draft-like names give 3,
                // normal ones 4, high ones 5. Example: 'toner-saver' gives 3 and 'photographic'
                // gives 5; an unlisted name leaves printQuality unset.
                if ((ps.mPrintQuality.equals("fast-draft"))
                        || (ps.mPrintQuality.equals("fast-color"))
                        || (ps.mPrintQuality.equals("toner-saver"))
                        || (ps.mPrintQuality.equals("high-speed"))) {
                    settings.printQuality = 3;
                } else if ((ps.mPrintQuality.equals("automatic"))
                        || (ps.mPrintQuality.equals("standard"))
                        || (ps.mPrintQuality.equals("enhanced"))) {
                    settings.printQuality = 4;
                } else if ((ps.mPrintQuality.equals("highest-resolution"))
                        || (ps.mPrintQuality.equals("photographic"))) {
                    settings.printQuality = 5;
                }
            }
        }
        if (job.printerInfo.DeviceCapabilities.DevicePrintColorModeSupported != null) {
            if (job.printerInfo.DeviceCapabilities.DevicePrintColorModeSupported.size() > 0) {
                if (ps.mColorMode != null) {
                    // Only 'color' and 'monochrome-grayscale' are mapped, the latter sent as
                    // 'monochrome'; any other mode is not sent.
                    if (ps.mColorMode.equals("color")) {
                        settings.colorMode = "color";
                    } else if (ps.mColorMode.equals("monochrome-grayscale")) {
                        settings.colorMode = "monochrome";
                    }
                }
            }
        }
        if (job.printerInfo.DeviceCapabilities.DeviceOrientationSupported != null) {
            if (job.printerInfo.DeviceCapabilities.DeviceOrientationSupported.size() > 0) {
                boolean landscape = "landscape".equals(ps.mOrientation);
                boolean portrait = "portrait".equals(ps.mOrientation);
                boolean isLandscapeSupported = false;
                boolean isPortraitSupported = false;

                // The supported list may hold integers or strings, so landscape is checked both
                // ways; portrait is checked only as the strings "3" and "6". In IPP, orientation 3
                // is portrait and 4 is landscape.
                if (job.printerInfo.DeviceCapabilities.DeviceOrientationSupported.contains(4)
                        || job.printerInfo.DeviceCapabilities.DeviceOrientationSupported.contains("4")) {
                    isLandscapeSupported = true;
                }
                if (job.printerInfo.DeviceCapabilities.DeviceOrientationSupported.contains("3")
                        || job.printerInfo.DeviceCapabilities.DeviceOrientationSupported.contains("6")) {
                    isPortraitSupported = true;
                }
                // An orientation the device does not list is left unset instead of being sent.
                if (ps.mOrientation != null) {
                    if (portrait && isPortraitSupported) {
                        settings.orientation = 3;
                    } else if (landscape && isLandscapeSupported) {
                        settings.orientation = 4;
                    }
                }
            }
        }

        // The stream wraps the caller's descriptor and is handed to SendPrintJob without being
        // closed here.
        FileInputStream isDocument = new FileInputStream(job.documentToPrint.getFileDescriptor());

        // Sending the tracking code lets a report that carries it be matched through the
        // tracking-code overload of setStatus.
        settings.trackingCode = job.trackingCode;

        m_IppClient.SendPrintJob(job.printerInfo, settings, isDocument, pdl);
    }

    /**
     * Returns the first device size whose dimensions equal the requested ones exactly, e.g. a
     * request of "2100" by "2970" matches only an entry listing 2100 and 2970; non-decimal strings
     * make Integer.valueOf throw.
     */
    private String getMediaName(List<DeviceMediaSize> deviceSizes, XeroxPrintSettings.sizePair size) {
        if (deviceSizes == null || size == null) {
            return null;
        }
        for (DeviceMediaSize deMS : deviceSizes) {
            if (Integer.valueOf(size.xDim).intValue() == deMS.xDimension
                    && Integer.valueOf(size.yDim).intValue() == deMS.yDimension) {
                return deMS.mediaName;
            }
        }
        return null;
    }

    /**
     * Runs PrintJobPort9100 on a new single-thread executor; its callback marks the job COMPLETED
     * or ABORTED in the queue and reports either success or printer-not-responding. The header
     * text passed in is m_writer, which comes from the last submitted job.
     */
    protected void sendPort9100PrintJob(XeroxPrintJob job) {
        PrintJobPort9100 portJob = new PrintJobPort9100(m_context, job.printerInfo.PrinterAddress, job, m_writer, (XeroxPrintJob retJob, boolean result) -> {
            if (result) {
                m_PrintQueue.setStatus(retJob.JobInfo, PrinterStateCodes.COMPLETED, "none");
                PrintingService.StatusCallback(retJob.JobInfo, PrintingManager.JOB_SUCCESSFULLY_PRINTED);
            } else {
                m_PrintQueue.setStatus(retJob.JobInfo, PrinterStateCodes.ABORTED, "aborted-by-system");
                PrintingService.StatusCallback(retJob.JobInfo, PrintingManager.JOB_SUBMISSION_FAILED_PRINTER_NOT_RESPONDING);
            }
        });
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(portJob);
    }

    @Override
    public void run() {
        XeroxPrintJob job = null;
        // Reused on every pass and cleared at the start of each one.
        List<XeroxPrintJob> jobsToDelete = new ArrayList<>();

        while (!m_Shutdown) {
            try {
                jobsToDelete.clear();
                job = null;
                do {
                    // Each call takes the queue lock anew and returns a copy of the next entry, so
                    // other threads may change the queue between steps; if the previous job was
                    // removed in the meantime, the walk ends early for this pass.
                    job = m_PrintQueue.GetNextJob(job);
                    if (job != null) {
                        // Only jobs that already have a device id are polled or aged out here.
                        if (job.deviceJobId != -1) {
                            // Finished jobs are kept for 120 seconds after DateTimeAtCompleted and
                            // then collected for removal; a job completed at time T goes on the
                            // first pass after T plus 120 seconds.
                            if (job.DateTimeAtCompleted != null) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(job.DateTimeAtCompleted);
                                cal.add(Calendar.SECOND, 120);

                                Calendar curTime = Calendar.getInstance();

                                if (curTime.getTime().after(cal.getTime())) {
                                    jobsToDelete.add(job);
                                }
                            } else if((job.JobState == PrinterStateCodes.PROCESSING) || (job.JobState == PrinterStateCodes.PROCESSING_STOPPED)){
                                InitiateJobInfoUpdate(job.JobInfo);
                            } else if (job.JobState == PrinterStateCodes.PENDING) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(job.DateTimeAtCreation);
                                cal.add(Calendar.SECOND, 5);

                                Date curTime = new Date();

                                if(curTime.after(cal.getTime())) {
                                    InitiateJobInfoUpdate(job.JobInfo);
                                }
                            }
                        }
                    }
                } while (job != null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A failed walk still removes the jobs found so far and waits before the next pass.
            try {
                // Removal waits until after the walk, because removing the current job mid-walk
                // would leave GetNextJob with no predecessor to find, ending the walk.
                for (XeroxPrintJob jb : jobsToDelete) {
                    m_PrintQueue.RemoveJob(jb.JobInfo);
                }
                // Ten-second pause between passes; an interrupt lands in the catch and the loop
                // carries on.
                Thread.sleep(10000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
