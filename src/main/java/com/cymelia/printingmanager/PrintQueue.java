/*
 * Keeps the in-memory list of print jobs and mirrors each job into a database through
 * SavePrintJobDataSource. Every public method other than the constructor takes PrintQueueLock, and
 * lookups match by Android job id, tracking code or device job id, returning the first match.
 * GetNextJob and GetNextPendingPrintJob return copies made under the lock, while GetJobInfo,
 * CancelPrintJob and the setStatus overloads return the live entry. The constructor restores saved
 * jobs stamped as completed at load time.
 */
package com.cymelia.printingmanager;

import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.typecodes.PrinterStateCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PrintQueue {

    private static final String PRINT_QUEUE = "PrintQueue";

    private List<XeroxPrintJob> m_PrintQueue = null;

    /**
     * Guards m_PrintQueue and the database writes made with it; the private lookups lock it again
     * while their callers already hold it, which Java monitors allow.
     */
    private Object PrintQueueLock = new Object();

    /**
     * Created only when PrintingService has a context at construction time.
     */
    private SavePrintJobDataSource m_DataSource = null;

    public PrintQueue() {
        m_PrintQueue = new LinkedList<XeroxPrintJob>();

        // Every restored job is treated as finished as of load time, with no document attached.
        if (PrintingService.GetServiceContext() != null) {
            m_DataSource = new SavePrintJobDataSource(PrintingService.GetServiceContext());
            m_DataSource.Open();

            List<SavePrintJobDataSource.DBJob> values = m_DataSource.GetAllJobs();

            if (values.size() > 0) {
                for (SavePrintJobDataSource.DBJob v : values) {
                    XeroxPrintJob job = new XeroxPrintJob();
                    job.JobInfo = v.JobId;
                    job.DatabaseId = v.id;
                    job.JobName = v.JobName;
                    job.JobState = v.JobState;
                    job.JobStateReasons = new ArrayList<String>();
                    // The stored reasons field is a single string, restored as a one-entry list.
                    job.JobStateReasons.add(v.JobStateReasons);
                    job.JobStateMessage = "";
                    job.JobMessagesFromOperator = "";
                    job.DateTimeAtCreation = v.DateTimeAtCreation;
                    job.DateTimeAtCompleted = Calendar.getInstance().getTime();
                    job.documentToPrint = null;
                    m_PrintQueue.add(job);
                }
            }
        }
    }

    /**
     * The database row is saved from a copy marked ABORTED while the queued job stays PENDING, so
     * the stored row reads as aborted until updateJob records a completion or cancel.
     */
    public void SubmitPrintJob(XeroxPrintJob job) {
        synchronized (PrintQueueLock) {
            job.setJobState(PrinterStateCodes.PENDING);
            job.JobMessagesFromOperator = "";
            job.DateTimeAtCreation = Calendar.getInstance().getTime();
            job.DateTimeAtCompleted = null;
            m_PrintQueue.add(job);
            XeroxPrintJob tmpJob =  new XeroxPrintJob(job);
            tmpJob.setJobState(PrinterStateCodes.ABORTED);
            // The returned id is kept so RemoveJob can delete the row later.
            job.DatabaseId = m_DataSource.SaveNewJob(tmpJob);
        }
    }

    public XeroxPrintJob GetJobInfo(XeroxPrintJobInfo jobinfo) {
        synchronized (PrintQueueLock) {
            return GetJobByXeroxJobInfo(jobinfo);
        }
    }

    /**
     * The position is found by Android job id, not object identity, because callers hold copies.
     * Example: queue [A, B, C] with previous B returns a copy of C; previous C, or a job no longer
     * queued, returns null and ends the caller's walk.
     */
    public XeroxPrintJob GetNextJob(XeroxPrintJob previousJob) {
        XeroxPrintJob returnJob = null, tmpJob;

        synchronized (PrintQueueLock) {
            if (previousJob != null) {
                boolean getNextJob = false;

                for (XeroxPrintJob job : m_PrintQueue) {
                    if (getNextJob) {
                        returnJob = job;
                        break;
                    }
                    if (job.JobInfo.mAndroidJobId.equals(previousJob.JobInfo.mAndroidJobId)) {
                        getNextJob = true;
                    }
                }
            } else {
                if (m_PrintQueue.size() > 0) {
                    returnJob = m_PrintQueue.get(0);
                }
            }

            if (returnJob == null) {
                tmpJob = null;
            } else {
                tmpJob = new XeroxPrintJob(returnJob);
            }
        }

        return tmpJob;
    }

    /**
     * Claims the first PENDING job by switching it to PROCESSING under the lock, so two callers
     * cannot claim the same job; this change is not written to the database.
     */
    public XeroxPrintJob GetNextPendingPrintJob() {
        XeroxPrintJob job = null, tmpJob;

        synchronized (PrintQueueLock) {
            for (XeroxPrintJob o : m_PrintQueue) {
                if (o.JobState == PrinterStateCodes.PENDING) {
                    job = o;
                    o.JobState = PrinterStateCodes.PROCESSING;
                    o.JobStateReasons.clear();
                    o.JobStateReasons.add("none");
                    break;
                }
            }
            if (job == null) {
                tmpJob = null;
            } else {
                tmpJob = new XeroxPrintJob(job);
            }
        }
        return tmpJob;
    }

    /**
     * Deletes the database row and the list entry of the first job with that Android id; an
     * unknown id changes nothing.
     */
    public void RemoveJob(XeroxPrintJobInfo jobinfo) {
        synchronized (PrintQueueLock) {
            for (Iterator<XeroxPrintJob> iter = m_PrintQueue.listIterator(); iter.hasNext(); ) {
                XeroxPrintJob job = iter.next();
                if (job.JobInfo.mAndroidJobId.equals(jobinfo.mAndroidJobId)) {
                    m_DataSource.DeleteJob(job.DatabaseId);
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Only PENDING or PROCESSING jobs become CANCELED and are saved; another matching job is
     * returned unchanged, so the caller can tell from its state whether the cancel took. Returns
     * null when no job matches.
     */
    public XeroxPrintJob CancelPrintJob(XeroxPrintJobInfo jobinfo) {
        XeroxPrintJob job = null;
        synchronized (PrintQueueLock) {
            for (Iterator<XeroxPrintJob> iter = m_PrintQueue.listIterator(); iter.hasNext(); ) {
                XeroxPrintJob o = iter.next();
                if (o.JobInfo.mAndroidJobId.equals(jobinfo.mAndroidJobId)) {
                    job = o;
                    if ((job.JobState == PrinterStateCodes.PENDING) || (job.JobState == PrinterStateCodes.PROCESSING)) {
                        job.setJobState(PrinterStateCodes.CANCELED);
                        job.DateTimeAtCompleted = Calendar.getInstance().getTime();
                        XeroxPrintJob tmpJob = new XeroxPrintJob(job);
                        m_DataSource.updateJob(tmpJob);
                        break;
                    }
                }
            }
            return job;
        }
    }

    /**
     * Called by the public overloads while they hold the lock. Any final state stamps the
     * completion time, but only COMPLETED is written to the database here; a null job is ignored.
     */
    private void setStatus(XeroxPrintJob job, int jobState, String stateReason) {
        if (job != null) {
            job.JobState = jobState;
            job.JobStateReasons.clear();
            job.JobStateReasons.add(stateReason);
            if ((jobState == PrinterStateCodes.COMPLETED) || (jobState == PrinterStateCodes.CANCELED) || (jobState == PrinterStateCodes.ABORTED)) {
                job.DateTimeAtCompleted = Calendar.getInstance().getTime();
            }
            if (jobState == PrinterStateCodes.COMPLETED) {
                XeroxPrintJob tmpJob = new XeroxPrintJob(job);
                m_DataSource.updateJob(tmpJob);
            }
        }
    }

    /**
     * This overload also stores deviceJobId, giving the job the id that the device-id overload and
     * the monitor rely on later.
     */
    public XeroxPrintJob setStatus(int jobState, String stateReason, int deviceJobId, String trackingCode) {
        synchronized (PrintQueueLock) {
            XeroxPrintJob job = GetJobByTrackingCode(trackingCode);

            if (job != null) {
                job.deviceJobId = deviceJobId;
                setStatus(job, jobState, stateReason);
            }
            return job;
        }
    }

    /**
     * Returns null and changes nothing when no queued job has that device id.
     */
    public XeroxPrintJob setStatus(int jobState, String stateReason, int deviceJobId) {
        synchronized (PrintQueueLock) {
            XeroxPrintJob job = GetJobByDeviceJobId(deviceJobId);

            if (job != null) {
                setStatus(job, jobState, stateReason);
            }
            return job;
        }
    }

    /**
     * Returns nothing; an unknown job reaches the private setStatus as null and is ignored.
     */
    public void setStatus(XeroxPrintJobInfo jobinfo, int jobstate, String statereason) {
        synchronized (PrintQueueLock) {
            XeroxPrintJob job = GetJobByXeroxJobInfo(jobinfo);
            setStatus(job, jobstate, statereason);
        }
    }

    private XeroxPrintJob GetJobByXeroxJobInfo(XeroxPrintJobInfo jobinfo) {
        synchronized (PrintQueueLock) {
            for (Iterator<XeroxPrintJob> iter = m_PrintQueue.listIterator(); iter.hasNext(); ) {
                XeroxPrintJob o = iter.next();

                if (o.JobInfo.mAndroidJobId.equals(jobinfo.mAndroidJobId)) {
                    return o;
                }
            }
        }
        return null;
    }

    private XeroxPrintJob GetJobByTrackingCode(String trackingCode) {
        synchronized (PrintQueueLock) {
            for (Iterator<XeroxPrintJob> iter = m_PrintQueue.listIterator(); iter.hasNext(); ) {
                XeroxPrintJob o = iter.next();

                // equals is called on the argument, so entries whose tracking code is null never
                // match.
                if (trackingCode.equals(o.trackingCode)) {
                    return o;
                }
            }
        }
        return null;
    }

    private XeroxPrintJob GetJobByDeviceJobId(int deviceJobId) {
        synchronized (PrintQueueLock) {
            for (Iterator<XeroxPrintJob> iter = m_PrintQueue.listIterator(); iter.hasNext(); ) {
                XeroxPrintJob o = iter.next();

                // Jobs without a device id hold -1 and match only a lookup for -1.
                if (o.deviceJobId == deviceJobId) {
                    return o;
                }
            }
        }
        return null;
    }
}
