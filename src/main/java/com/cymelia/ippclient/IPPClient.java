/*
 * Wraps IPPService for Android components. The constructor starts the service, and BindService
 * binds to it through a local binder. Once the connection arrives, the contexts stored earlier by
 * the Attach methods are handed to the service as discovery, printing and scanning clients. Every
 * request method forwards to the bound service and does nothing while no service is connected, so
 * calls made before binding completes or after a disconnect are dropped silently.
 */
package com.cymelia.ippclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPCancelRequest;
import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.dataTypes.external.IPPScanJobInfo;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.List;

public class IPPClient {
    private IPPService m_Service = null;
    private XeroxPrinterInfo mPrinterInfo = null;

    /**
     * The cast to IPPService.LocalBinder assumes the service runs in the same process and returns
     * that binder type.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            IPPService.LocalBinder binder = (IPPService.LocalBinder) service;

            m_Service = binder.getService();
            // Only contexts attached before the connection arrives are passed on here. Attaching
            // one later just stores it and does not forward it to a service that is already
            // connected.
            if (m_Service != null) {
                if (m_DiscoveryCallbackClassInstance != null) {
                    m_Service
                            .AttachDiscoveryClient(m_DiscoveryCallbackClassInstance);
                }
                if (m_PrintingCallbackClassInstance != null) {
                    m_Service
                            .AttachPrintingClient(m_PrintingCallbackClassInstance);
                }
                if (m_ScanningCallbackClassInstance != null) {
                    m_Service
                            .AttachScanningClient(m_ScanningCallbackClassInstance);
                }
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference turns every request method into a no-op until the service
            // connects again.
            m_Service = null;
        }
    };
    private Context m_DiscoveryCallbackClassInstance = null;
    private Context m_PrintingCallbackClassInstance = null;
    private Context m_ScanningCallbackClassInstance = null;

    /**
     * Starting the service, rather than only binding to it, keeps it running on its own terms
     * independent of later bind and unbind calls.
     */
    public IPPClient(Context methodCaller) {
        methodCaller.startService(new Intent(methodCaller,
                IPPService.class));
    }

    public void AttachDiscoveryClient(Context context) {
        m_DiscoveryCallbackClassInstance = context;
    }

    public void AttachPrintingClient(Context ctx) {
        m_PrintingCallbackClassInstance = ctx;
        return;
    }

    public void AttachScanningClient(Context ctx) {
        m_ScanningCallbackClassInstance = ctx;
        return;
    }

    /**
     * Callback signatures that report each result together with an integer error code. Cancel
     * callbacks also carry the job id, and communicationError reports a device, a tracking code
     * and a result.
     */
    public interface IPPClientCallbacks {
        void DeviceInfoCallback(IPPBaseAttributes result, IPPService.Device device, String host_address, int ErrorCode);

        void PrintJobInfoCallback(IPPPrintJobInfo result, int ErrorCode);

        void CancelPrintJobCallback(int ErrorCode, int jobId);

        void ScanJobInfoCallback(IPPScanJobInfo result, int ErrorCode);

        void ScanImagesCallback(String fileName, int ErrorCode);

        void CancelScanJobCallback(int ErrorCode, int jobId);

        void communicationError(
                IPPService.Device 		device,
                String 					trackingCode,
                int 					result
        );
    }

    /**
     * Returns what Context.bindService returns. BIND_AUTO_CREATE creates the service if it is not
     * already running.
     */
    public boolean BindService(Context context) throws InvalidParameterException {
        if (context == null) {
            throw new InvalidParameterException("parameter(s) are null");
        }
        return context.bindService(
                new Intent(context, IPPService.class),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Throws for a null context before touching the connection.
     */
    public void UnbindSerivce(Context context)
            throws InvalidParameterException {
        if (context == null) {
            throw new InvalidParameterException("parameter(s) are null");
        }
        context.unbindService(mConnection);
    }

    /**
     * Packs the separate ports, service names and address into one XeroxPrinterInfo before
     * forwarding. Nothing is built while no service is connected.
     */
    public void GetPrinterDeviceInformation(int ipps_port, int ipp_port, String IPPS_ServiceName,
                                            String IPP_ServiceName, String PrinterAddress) {
        if (m_Service != null) {
            XeroxPrinterInfo printerInfo = new XeroxPrinterInfo();
            printerInfo.ipps_port = ipps_port;
            printerInfo.ipp_port = ipp_port;
            printerInfo.IPPS_ServiceName = IPPS_ServiceName;
            printerInfo.IPP_ServiceName = IPP_ServiceName;
            printerInfo.PrinterAddress = PrinterAddress;
            m_Service.GetPrinterDeviceInformation(printerInfo);
        }
    }

    public void identifyPrinter(int ipps_port, int ipp_port, String IPPS_ServiceName,
                                String IPP_ServiceName, String PrinterAddress, List<String> supportedDocumentFormatList) {
        if (m_Service != null) {
            XeroxPrinterInfo printerInfo = new XeroxPrinterInfo();
            printerInfo.ipps_port = ipps_port;
            printerInfo.ipp_port = ipp_port;
            printerInfo.IPPS_ServiceName = IPPS_ServiceName;
            printerInfo.IPP_ServiceName = IPP_ServiceName;
            printerInfo.PrinterAddress = PrinterAddress;
            m_Service.identifyPrinter(printerInfo, supportedDocumentFormatList);
        }
    }

    public void SendPrintJob(XeroxPrinterInfo printerInfo, IPPPrintSettings ippPrintsettings, File fileStream, StringWriter outputStream) {
        // The field is read once into a local variable, so the null check and the call use the
        // same reference even if a disconnect clears the field in between.
        IPPService service = m_Service;
        if (service != null) {
            try {
                // The last non-null printer info is remembered; a null value is still forwarded to
                // the service but leaves the stored one unchanged.
                if (printerInfo != null) {
                    this.mPrinterInfo = printerInfo;
                }
                service.SendPrintJob(printerInfo, ippPrintsettings, fileStream, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the File overload, but the stream overload declares no checked exception, so
     * nothing is caught here.
     */
    public void SendPrintJob(XeroxPrinterInfo printerInfo, IPPPrintSettings ippPrintsettings, InputStream fileStream, StringWriter outputStream) {
        IPPService service = m_Service;
        if (service != null) {
            if (printerInfo != null) {
                this.mPrinterInfo = printerInfo;
            }
            service.SendPrintJob(printerInfo, ippPrintsettings, fileStream, outputStream);
        }
    }

    /**
     * Forwards unchanged, like the cancel and scanning methods below; each one returns without any
     * effect while unbound.
     */
    public void GetPrintJobInfo(XeroxPrinterInfo printerInfo, IPPGetJobInfoSettings ippGetSettingsList) {
        IPPService service = m_Service;
        if (service != null) {
            service.GetPrintJobInfo(printerInfo, ippGetSettingsList);
        }
    }

    public void CancelPrintJob(XeroxPrinterInfo printerInfo, IPPCancelRequest attributeList) {
        IPPService service = m_Service;
        if (service != null) {
            service.CancelPrintJob(printerInfo, attributeList);
        }
    }

    public void GetScannerDeviceInformation(String scannerName) {
        IPPService service = m_Service;
        if (service != null) {
            service.GetScannerDeviceInformation(scannerName);
        }
    }

    public void GetScanImages(String scannerName, File fileStream, IPPScanSettings ippScanSettings) {
        IPPService service = m_Service;
        if (service != null) {
            service.GetScanImages(scannerName, fileStream, ippScanSettings);
        }
    }

    /**
     * The list of scan formats is passed through as given, with no copy or check made here.
     */
    public void StartWorkflowScan(String scannerName, List<String> scanFormatList, IPPScanSettings ippScanSettings) {
        IPPService service = m_Service;
        if (service != null) {
            service.StartWorkflowScan(scannerName, scanFormatList, ippScanSettings);
        }
    }

    /**
     * Cancels through the service by scanner name; the result is expected to arrive through a
     * callback rather than a return value.
     */
    public void CancelScanJob(String scannerName, IPPCancelRequest cancelRequest) {
        IPPService service = m_Service;
        if (service != null) {
            service.CancelScanJob(scannerName, cancelRequest);
        }
    }
}
