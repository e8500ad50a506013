/*
 * Runs as an Android service that owns an IPP client and a PrintMonitor, and relays print job work
 * and results between them and PrintingManager. PrintingManager binds through LocalBinder and
 * calls the forwarding methods, which hand submit, cancel, update and lookup requests to the
 * monitor. The IPP client reports back through the IPPClientCallbacks methods. Each of these
 * updates the matching job's state in the monitor and then uses StatusCallback to post a result
 * code to every Handler in PrintingManager's static list. onCreate builds the client before the
 * monitor, and most forwarding methods use the monitor without a null check, so they depend on
 * onCreate having finished without an exception.
 */
package com.cymelia.printingmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPScanJobInfo;
import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.IPPService;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;
import com.cymelia.printingmanager.typecodes.PrinterStateCodes;

public class PrintingService extends Service implements IPPClient.IPPClientCallbacks {

   public static final String PRINTING_SERVICE = "PrintingService";
   /**
    * Static so code with no reference to the service can reach it through GetServiceContext. It is
    * null until onCreate runs, and it keeps pointing at the last created instance.
    */
   private static Context     m_ServiceContext = null;
   private static final String
      TAG = "PrintingService";

   public static final String
      XEROX_PRINT_SERVICE_CALLBACK_HANDLER  = "XPSCallbackHandler";

   public static Context GetServiceContext() {
      return m_ServiceContext;
   }

   private PrintMonitor      m_PrintMonitor          = null;
   private boolean 
      m_IppServiceBound      = false;
   /**
    * A binder used within the same process. getService hands back this exact instance, and the
    * ServiceConnection in PrintingManager casts the IBinder to this class to call it.
    */
   public class LocalBinder extends Binder {
      PrintingService getService() {
         return PrintingService.this;
      }
   }

   /**
    * A single binder per service instance, returned to every client that binds.
    */
   private final IBinder 
      m_Binder                = new LocalBinder();
   private IPPClient 
      m_IppClient = null;

   @Override
   public IBinder onBind(Intent intent) {
      return m_Binder;
   }


   @Override
   public boolean onUnbind(Intent intent) {
      return super.onUnbind(intent);
   }


   @Override
   public void onCreate() {
      try {
         // Assigned before anything that can throw, so GetServiceContext works even if creating
         // the client or the monitor fails below.
         PrintingService.m_ServiceContext = this;
         /**
          * Create IPP client
          */
         m_IppClient = new IPPClient(this);
         // The callbacks are attached before the service is bound, so results the client reports
         // come back to this instance.
         m_IppClient.AttachPrintingClient(this);
         /** bind to IPP Client service
          */
         m_IppServiceBound = m_IppClient.BindService(this);
         /** Create print monitor
          * PrintMonitor manages the print jobs handed to the IPP client.
          */
         m_PrintMonitor = new PrintMonitor(this, m_IppClient);
      } catch (Exception e) {
         // A failure is only logged. The service keeps running with whatever fields were set
         // before the failing step, so m_PrintMonitor may stay null.
         Log.e(TAG, "Exception while creating PS with exception: "+ e.getMessage());
      }

   }

   @Override
   public void onDestroy() {
      if (m_IppClient != null)
      {
         // The flag is cleared and the client is unbound and set to null, so a repeated onDestroy
         // skips this block.
         m_IppServiceBound = false;
         m_IppClient.UnbindSerivce(this);
         m_IppClient = null;
      }
      super.onDestroy();
   }

   //Methods which can be called by the printing manager

   public void SubmitPrintJob(XeroxPrintJobInfo jobInfo, XeroxPrinterInfo printerInfo, ParcelFileDescriptor jobFileDescriptor, String jobName, String documentName, String documentFormat, String requestingUserName, XeroxPrintSettings jobSettings)
   {	
      // Duplicate handling happens in PrintingManager, which removes or rejects an existing job
      // before this call, so this method forwards without checking.
      m_PrintMonitor.SubmitPrintJob(jobInfo, printerInfo, jobFileDescriptor, jobName, documentName, documentFormat, requestingUserName, jobSettings);
   }

   public void CancelJob(XeroxPrintJobInfo jobId)
   {
      m_PrintMonitor.CancelPrintJob(jobId);
   }
   
   public void InitiateJobInfoUpdate(XeroxPrintJobInfo jobInfo)
   {
      m_PrintMonitor.InitiateJobInfoUpdate(jobInfo);
   }

   /**
    * @param jobInfo
    */
   public void removePrintJobFromQueue(XeroxPrintJobInfo  jobInfo)
   {
      // This is the only forwarding method that checks for a monitor, so it does nothing when
      // onCreate failed before creating one.
      if (m_PrintMonitor != null)
      {
         m_PrintMonitor.removePrintJobFromQueue(jobInfo);
      }
   }
   
   public XeroxPrintJob GetJobInfo(XeroxPrintJobInfo jobInfo)
   {
      return m_PrintMonitor.GetJobInfo(jobInfo);
   }
   
    /**
     * Static so PrintingManager can report a failure even before the service is connected. Each
     * handler gets its own Bundle and Message, because a Message can be sent only once. The
     * Message's what is the result code, and the job info is stored under
     * XEROX_PRINT_SERVICE_CALLBACK_HANDLER. The list comes from
     * PrintingManager.GetCallbackHandlers, which is null until a PrintingManager has been
     * constructed.
     */
    public static void StatusCallback(XeroxPrintJobInfo jobInfo, int code)
    {
       Bundle data;
       Message msg;
       for(Handler handler : PrintingManager.GetCallbackHandlers())
       {
          data = new Bundle();  
          data.putParcelable(XEROX_PRINT_SERVICE_CALLBACK_HANDLER, jobInfo);
          // obtainMessage sets the handler as the target, so sendToTarget queues the message on
          // that handler's thread.
          msg = handler.obtainMessage(code);
          msg.setData(data);
          msg.sendToTarget();   
       }
    }


   @Override
   public void PrintJobInfoCallback(IPPPrintJobInfo jobInfo, int statusCode) {
      // A null jobInfo is ignored. Otherwise the job is matched in the monitor by both job id and
      // tracking code.
      if(jobInfo != null)
      {
         int jobId = jobInfo.JobId;
         String trackingCode = jobInfo.trackingCode ;
         int state;
         XeroxPrintJob printJob;
         if(statusCode == IPPStatusCodes.IPP_REQUEST_FAILED)
         {
            // A failed request marks the job ABORTED and reports JOB_FAILED_TO_PRINT. Other status
            // codes that are neither failure nor success change nothing.
            printJob = m_PrintMonitor.setStatus(PrinterStateCodes.ABORTED, "none", jobId, trackingCode);
            if(printJob != null)
            {
               StatusCallback(printJob.JobInfo, PrintingManager.JOB_FAILED_TO_PRINT);
            }
         }else if(statusCode == IPPStatusCodes.IPP_REQUEST_SUCCESS)
         {
            // Job state values as reported by the printer; missing state counts as completed (9)
            if (!TextUtils.isEmpty(jobInfo.JobStatus.JobState)) {
               // parseInt throws NumberFormatException for a non-numeric state, and nothing in
               // this method catches it.
               state = Integer.parseInt(jobInfo.JobStatus.JobState);
            } else {
               state = PrinterStateCodes.COMPLETED;
            }
            /**
             * To users, we only convey if job is completed or not, we won't convey other details and detailed errors
             */
            if (state == PrinterStateCodes.COMPLETED || (state == PrinterStateCodes.PROCESSING &&  jobInfo.JobStatus.JobStateReasons.contains("job-printing")) || state == PrinterStateCodes.PENDING_HELD)
            {
               // Only completion or non-completion is reported to users. The COMPLETED state
               // counts as printed, and so does PENDING_HELD. PROCESSING counts as printed only
               // when the reasons contain "job-printing". For example, PROCESSING with
               // "job-printing" lands here and reports JOB_SUCCESSFULLY_PRINTED. PROCESSING
               // without that reason falls through to the next branch and reports
               // JOB_SUBMISSION_SUCCEEDED_JOB_SENT_TO_PRINTER. That is why this test must come
               // first.
               printJob = m_PrintMonitor.setStatus(PrinterStateCodes.COMPLETED, "none", jobId,  trackingCode);
               if(printJob != null)
               {
                  StatusCallback(printJob.JobInfo, PrintingManager.JOB_SUCCESSFULLY_PRINTED);
               }

            }else if(state == PrinterStateCodes.PENDING || state == PrinterStateCodes.PROCESSING)
            {
               /*
                * if state is processing it means job is not completed. so form the call back as printer printing the job.
                */
               printJob = m_PrintMonitor.setStatus(PrinterStateCodes.PROCESSING, "none", jobId, trackingCode);
               // When setStatus returns null, no callback is sent. This holds in every branch.
               if(printJob != null)
               {
                  StatusCallback(printJob.JobInfo, PrintingManager.JOB_SUBMISSION_SUCCEEDED_JOB_SENT_TO_PRINTER);

               }
            }else if(state == PrinterStateCodes.ABORTED)
            {
               printJob = m_PrintMonitor.setStatus(PrinterStateCodes.ABORTED, "none", jobId, trackingCode);
               if(printJob != null)
               {
                  StatusCallback(printJob.JobInfo, PrintingManager.JOB_FAILED_TO_PRINT);
               }
            }else if(state == PrinterStateCodes.PROCESSING_STOPPED)
            {
               // A stopped printer is reported as JOB_BLOCKED, and the job keeps
               // PROCESSING_STOPPED as its stored state. Any state not covered by these branches
               // changes nothing and reports nothing.
               printJob = m_PrintMonitor.setStatus(PrinterStateCodes.PROCESSING_STOPPED, "none", jobId, trackingCode);
               if(printJob != null)
               {
                  StatusCallback(printJob.JobInfo, PrintingManager.JOB_BLOCKED);
               }
            }else if(state == PrinterStateCodes.CANCELED)
            {
               /**
                * job cancelled
                */
               printJob = m_PrintMonitor.setStatus(PrinterStateCodes.CANCELED, "none", jobId, trackingCode);
               if(printJob != null)
               {
                  StatusCallback(printJob.JobInfo, PrintingManager.CANCEL_JOB_SUCCESSFUL);
               }
            }
         }
      }
   }
   /**
    * Device and scan results are not used by the printing path. These overrides exist only to
    * satisfy the callback interface.
    */
   @Override
   public void DeviceInfoCallback(IPPBaseAttributes info,
         IPPService.Device currentDevice, String trackingId, int resultCode) {

   }

   @Override
   public void ScanJobInfoCallback(IPPScanJobInfo jobInfo,
         int resultCode) {

   }

   @Override
   public void ScanImagesCallback(String jobId, int resultCode) {

   }

   @Override
   public void CancelScanJobCallback(int resultCode, int JobId) {

   }

   /**
    * Every handled result marks the job CANCELED, looking it up by job id alone; only the code
    * sent differs. A not-found result reports CANCEL_JOB_NOT_FOUND. Not possible, failed or busy
    * report CANCEL_JOB_FAILED. Success reports CANCEL_JOB_SUCCESSFUL. Any other result code does
    * nothing.
    */
   @Override
   public void CancelPrintJobCallback(int resultCode, int JobId) {
      XeroxPrintJob printJob;
      if (resultCode == IPPStatusCodes.IPP_REQUEST_ERROR_NOT_FOUND)
      {
         printJob = m_PrintMonitor.setStatus(PrinterStateCodes.CANCELED, "none", JobId);
         if(printJob != null)
         {
            StatusCallback(printJob.JobInfo, PrintingManager.CANCEL_JOB_NOT_FOUND);
         }
      }
      else if (resultCode == IPPStatusCodes.IPP_REQUEST_ERROR_NOT_POSSIBLE
            || resultCode == IPPStatusCodes.IPP_REQUEST_FAILED
            || resultCode == IPPStatusCodes.IPP_REQUEST_ERROR_SERVER_BUSY)
      {
         printJob = m_PrintMonitor.setStatus(PrinterStateCodes.CANCELED, "none", JobId);
         if(printJob != null)
         {
            StatusCallback(printJob.JobInfo, PrintingManager.CANCEL_JOB_FAILED);
         }
      }
      else if (resultCode == IPPStatusCodes.IPP_REQUEST_SUCCESS)
      {
         printJob = m_PrintMonitor.setStatus(PrinterStateCodes.CANCELED, "none", JobId);
         if(printJob != null)
         {
            StatusCallback(printJob.JobInfo, PrintingManager.CANCEL_JOB_SUCCESSFUL);
         }
      }
   }

   @Override
   public void communicationError(IPPService.Device currentDevice, String tag,
         int errorCode) {
      if(tag !=null)
      {
         XeroxPrintJob printJob = null;
         Log.d("Printing service", "Failed to print or getting status");
         // The tag is used as the tracking code, with -1 in place of a job id. The job is removed
         // from the queue before the failure is reported, so a later GetJobInfo no longer finds
         // it.
         printJob = m_PrintMonitor.setStatus(PrinterStateCodes.ABORTED, "none", -1, tag);
         if (printJob != null) {
            m_PrintMonitor.removePrintJobFromQueue(printJob.JobInfo);
            StatusCallback(printJob.JobInfo, PrintingManager.JOB_FAILED_TO_PRINT);
         }
      }

   }

}
