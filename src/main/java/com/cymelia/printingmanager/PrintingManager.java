package com.cymelia.printingmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Client-side entry point. It starts and binds PrintingService and forwards calls to it. Results
 * reach every registered Handler as a Message whose what is one of the codes below, with the job
 * info in the data Bundle under PrintingService.XEROX_PRINT_SERVICE_CALLBACK_HANDLER.
 */
public class PrintingManager
{
   /**
    * Below list of values will be returned as result in the callback Handler
    * Wait on the handler on the below call backs
    * XeroxPrintJobInfo -- Job id
    */

   public static final int
      JOB_SUBMISSION_SUCCEEDED_JOB_SENT_TO_PRINTER             = 1100;
   public static final int
      JOB_SUBMISSION_FAILED_PRINTER_NOT_RESPONDING             = 1101;
   public static final int
      JOB_SUCCESSFULLY_PRINTED                                 = 1102;
   public static final int
      JOB_FAILED_TO_PRINT                                      = 1103;
   public static final int
      CANCEL_JOB_SUCCESSFUL                                    = 1104;
   public static final int
      CANCEL_JOB_FAILED                                        = 1105;
   public static final int
      CANCEL_JOB_NOT_FOUND                                     = 1106;
   public static final int
      JOB_INFO_UPDATE_FAILED                                   = 1107;
   public static final int
      JOB_INFO_UPDATE_SUCCEEDED                                = 1108;
   public static final int
      JOB_BLOCKED                                              = 1109;

   /**
    * Local service connection
    */
   private PrintingService 
      m_Service               = null;
   
   /**
    * This list is static and shared by every instance. The first constructor creates it, and later
    * ones keep the handlers registered earlier. PrintingService.StatusCallback reads it through
    * GetCallbackHandlers.
    */
   private static ArrayList<Handler>
      m_CallbackHandlerList  = null;

   private ServiceConnection mConnection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName className,
            IBinder service) {
         // Bound to the local PrintingService, cast the IBinder and get its instance
         PrintingService.LocalBinder binder = (PrintingService.LocalBinder) service;
         // m_Service stays null until this runs, which happens some time after BindService
         // returns. Until then the methods that check m_Service do nothing or return null, and
         // the descriptor SubmitPrintJob reports the job as failed.
         m_Service = binder.getService();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         // From here on, calls that check m_Service turn into no-ops until the service reconnects.
         m_Service = null;

      }
   };

   /**
    * @param context
    * @throws InvalidParameterException
    */
   public PrintingManager(Context context)
      throws InvalidParameterException
   {
      if (context == null)
      {
         throw new InvalidParameterException("parameter(s) are null");
      }

      if (m_CallbackHandlerList == null)
      {
         m_CallbackHandlerList = new ArrayList<Handler>();
      }

      // Starting the service as well as binding it keeps it running after every client has
      // unbound.
      Intent startServiceIntent = new Intent(context, PrintingService.class);
      context.startService(startServiceIntent);
   }

   /**
    * @return the registered callback handlers
    */
   public static ArrayList<Handler> GetCallbackHandlers()
   {
      return m_CallbackHandlerList;
   }

   /**
    * @param context
    * @throws InvalidParameterException 
    */
   public boolean BindService(Context context)
      throws InvalidParameterException
   {
      if (context == null)
      {
         throw new InvalidParameterException("parameter(s) are null");
      }
      Intent BindServiceIntent = new Intent(context, PrintingService.class);
      // BIND_AUTO_CREATE creates the service if needed. A true result only means the bind was
      // accepted; m_Service is set later in onServiceConnected.
      return context.bindService(BindServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
   }

   /**
    * @param context
    * @throws InvalidParameterException 
    */
   public void UnbindSerivce(Context context)
      throws InvalidParameterException
   {
      if (context == null)
      {
         throw new InvalidParameterException("parameter(s) are null");
      }
      // Unbinding a connection that is not bound throws. The exception is caught and printed here,
      // so a second call only logs.
      try {
         if (mConnection != null)
         {
            context.unbindService(mConnection);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * @param mCallbackHandler
    */
   public void AddCallbackHandler(Handler mCallbackHandler)
      throws InvalidParameterException
   {
      if (mCallbackHandler == null)
      {
         throw new InvalidParameterException("parameter(s) are null");
      }
      if (m_CallbackHandlerList != null)
      {
         // Adding the same handler twice has no effect, so each handler receives each message
         // once.
         if (!m_CallbackHandlerList.contains(mCallbackHandler))
         {
            m_CallbackHandlerList.add(mCallbackHandler);
         }
      }
   }

   /**
    * @param mCallbackHandler
    * @throws InvalidParameterException 
    */
   public void RemoveCallbackHandler(Handler mCallbackHandler)
      throws InvalidParameterException
   {
      if (mCallbackHandler == null)
      {
         throw new InvalidParameterException("parameter(s) are null");
      }
      if (m_CallbackHandlerList.contains(mCallbackHandler))
      {
         m_CallbackHandlerList.remove(mCallbackHandler);
      }
   }


   /**
    * @param printerInfo
    * @param jobFileDescriptor
    * @param jobSettings
    * @param jobInfo
    * @throws InvalidParameterException 
    */
   public void SubmitPrintJob(XeroxPrinterInfo printerInfo, ParcelFileDescriptor jobFileDescriptor, String jobName, String documentName, String documentFormat, String requestingUserName, XeroxPrintSettings jobSettings, XeroxPrintJobInfo jobInfo)
      throws InvalidParameterException
   {
      if (printerInfo == null || jobFileDescriptor == null)
      {
         throw new InvalidParameterException("some parameters are not valid!");
      }
      // Until the service is connected the job cannot be sent, so it is reported as failed.
      if (m_Service == null)
      {
         PrintingService.StatusCallback(jobInfo, JOB_FAILED_TO_PRINT);
         return;
      }
      /**
       * Remove Job if it exists
       */
      XeroxPrintJob job = GetJobInfo(jobInfo);
      if (job != null)
      {
         m_Service.removePrintJobFromQueue(jobInfo);
      }
      m_Service.SubmitPrintJob(jobInfo, printerInfo, jobFileDescriptor, jobName, documentName, documentFormat, requestingUserName, jobSettings);
   }

   /**
    * @param printerInfo
    * @param jobFileUri
    * @param jobSettings
    * @param jobInfo
    * @throws FileNotFoundException 
    * @throws InvalidParameterException 
    */
   public void SubmitPrintJob(XeroxPrinterInfo printerInfo, Uri jobFileUri, String jobName, String documentName, String documentFormat, String requestingUserName, XeroxPrintSettings jobSettings, XeroxPrintJobInfo jobInfo)
      throws FileNotFoundException, InvalidParameterException
   {
      ParcelFileDescriptor fd = null;
      if (printerInfo == null || jobFileUri == null)
      {
         throw new InvalidParameterException("some parameters are not valid!");
      }
      // When the service is not bound, the job is dropped without any exception.
      if (m_Service != null)
      {
         File file = new File(jobFileUri.getPath());
         /**
          * check job file exists
          */
         if (!file.exists())
         {
            throw new FileNotFoundException("File does not exists!");
         }

         XeroxPrintJob job = GetJobInfo(jobInfo);
         if (job != null)
         {
            // This overload rejects a job info that is already queued.
            throw new InvalidParameterException("Cannot submit duplicate XeroxPrintJobId");
         }
         // The descriptor is not closed here; it passes to the service along with the job.
         fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
         m_Service.SubmitPrintJob(jobInfo, printerInfo, fd, jobName, documentName, documentFormat, requestingUserName, jobSettings);
      }
   }

   /**
    * @param jobId
    */
   public void CancelJob(XeroxPrintJobInfo jobId)
      throws InvalidParameterException
   {

      if (jobId == null)
      {
         throw new InvalidParameterException("parameter is not valid!");
      }
      if (m_Service != null)
      {
         m_Service.CancelJob(jobId);
      }

   }

   public void InitiateJobInfoUpdate(XeroxPrintJobInfo jobInfo)
   {
      if (m_Service != null)
      {
         m_Service.InitiateJobInfoUpdate(jobInfo);
      }
   }




   /**
    * @param jobInfo
    * @return the queued job, or null if the service is not bound
    */
   public XeroxPrintJob GetJobInfo(XeroxPrintJobInfo jobInfo)
   {
      // Null means either the service is not bound or no queued job matches.
      if (m_Service != null)
      {
         return m_Service.GetJobInfo(jobInfo);
      }
      return null;
   }


}
