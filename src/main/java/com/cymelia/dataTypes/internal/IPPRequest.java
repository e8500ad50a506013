package com.cymelia.dataTypes.internal;

import com.cymelia.dataTypes.external.IPPCancelRequest;
import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Plain holder passed between request building and response parsing. Fields are set and read
 * directly, with no checks.
 */
public class IPPRequest {
	public int ippstatsuCode;
    public int httpStatusCode;
    /*
     * ParseError is set when the response is in non-IPP
     * boolean
     */
    public boolean ParseError = false;
    /*
     * Request ID in IPP response
     * int
     */
    public int RequestId;
    /*
     * Charset used in IPP response
     * String
     */
    public String Charset = "utf-8";
    /*
     * Natural language used in IPP response
     * String
     */
    public String NaturalLanguage = "en-us";
    /*
     * Printer URI used to create the IPPRequestMessage
     *
     * String
     */
    public String PrinterUri = null;
    /**
     * Null until a caller sets it.
     */
    public String HostName = null;
    
    public XeroxPrinterCapabilities mDefaultCapability = null;
    
    public XeroxPrinterCapabilities mDeviceCapability = null;
    /*
     * Operation Attributes in the IPP response
     *
     * AttributesList
     */
    public List<com.cymelia.dataTypes.internal.ResponseAttribute>  OperationAttributes = null;
    /*
     * Additional Attributes in the IPP response
     *
     * AttributesList
     */
    public List<com.cymelia.dataTypes.internal.ResponseAttribute>  AdditionalAttributes = null;
    
    public List<com.cymelia.dataTypes.internal.ResponseAttribute>  UnsupportedAttributes = null;

    /*
     * Parameters used in the IPP Message
     *
     * HashMap
     */
    public HashMap<String, String> inParams;
    
    /*
    *  CancelRequest is set when IPP operation is cancelRequest
    *
    */
    
    public IPPCancelRequest ippCancelRequest = null;

    /*
     * Operation ID
     * short
     */
    public short Operation;
    
    /*
     * workflowuri List used in IPP Response.
     * 
     * List<String>
     */
    public List<String> WorkflowUris = null;
    
    /**
     * Null unless set, so readers must allow for no directory.
     */
    public File outputDestDirectory = null;
    
    /*
     * IPPScanSettings 
     */
    public IPPScanSettings ippScanSettings = null;
    
    
    public List<String> mPrinterIdentifyActions;
    
    /*
     * docToPrint is set when IPP operation is PrintRequest a stream for document to print
     */
    public InputStream docToPrint = null;

    /*
     * Print settings used when IPP operation is PrintRequest
     */
    public IPPPrintSettings ippPrintSettings = null;
    
    
    public IPPGetJobInfoSettings ippGetJobInfoSettings = null;
}
