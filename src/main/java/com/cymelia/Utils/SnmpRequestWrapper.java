/*
 * Queries one network device over SNMP using SNMP4J, with community "public", UDP port 161, one
 * retry and a 2000 ms timeout. IsPrinter, GetSnmpOIDVals, GetPrinterName and GetModelName are
 * blocking, and each opens and closes its own Snmp session. They return false, an empty list or
 * null when anything fails. The asynchronous path shares m_Snmp: getSnmp must run before
 * getSnmpResponseForIP and closeSnmp after. Its listener passes each answered request ID, the
 * device's IPv4 address packed into an integer, to the SNMPInterfaces callback.
 */
package com.cymelia.Utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpRequestWrapper {

    public final static String SNMP_IP_ADDRESS = "ipAddresss";

    private static final String community = "public";
    /**
     * In SNMP4J's version constants the value 1 selects SNMPv2c.
     */
    private static final int snmpVersion = 1;
    private static final String port = "161";

    public static final int SNMP_LISTENER_CALLBACK = 1000;
    private String m_printerAddress = null;
    /**
     * Replaced by a new listener on every getSnmpResponseForIP call.
     */
    ResponseListener m_Listener = null;
    /**
     * The same handle object is passed as the user object for every asynchronous request.
     */
    private Object m_UserHandle = new Object();
    private Snmp m_Snmp = null;
    private SNMPInterfaces m_SnmpCallbacks = null;

    public static final String PRINTER_MIB_OID = "1.3.6.1.2.1.43";
    public static final String DEVICE_NAME_OID = "1.3.6.1.2.1.1.5.0";
    public static final String SYS_OBJ_ID_OID = "1.3.6.1.2.1.1.2.0";
    public static final String PRINTER_MODEL_OID = "1.3.6.1.2.1.1.1.0";
    public static final String DEVICE_LOCATION_OID = "1.3.6.1.2.1.43.15.1.1.5.1.8";
    public static final String PDL1_OID = "1.3.6.1.2.1.43.15.1.1.5.1.1";
    public static final String PDL2_OID = "1.3.6.1.2.1.43.15.1.1.5.1.2";
    public static final String PDL3_OID = "1.3.6.1.2.1.43.15.1.1.5.1.3";
    public static final String PDL4_OID = "1.3.6.1.2.1.43.15.1.1.5.1.4";
    public static final String PDL5_OID = "1.3.6.1.2.1.43.15.1.1.5.1.5";
    public static final String PDL6_OID = "1.3.6.1.2.1.43.15.1.1.5.1.6";
    public static final String PDL7_OID = "1.3.6.1.2.1.43.15.1.1.5.1.7";
    public static final String PDL8_OID = "1.3.6.1.2.1.43.15.1.1.5.1.8";

    private class SNMPRequestInfo
    {
        public CommunityTarget oComTarget;
        public PDU oPDU;
    }

    /**
     * The ID passed back is the request ID that GetSNMPRequestInfo builds from the IPv4 address.
     */
    public interface SNMPInterfaces {
        public void ResponseCallback(long nResponseId);
    }

    public SnmpRequestWrapper(String sPrinterAddress, SNMPInterfaces cSNMPCallback)
    {
        m_printerAddress = sPrinterAddress;
        m_SnmpCallbacks = cSNMPCallback;
    }

    /**
     * m_Snmp starts null, so closeSnmp or getSnmpResponseForIP called before this throws
     * NullPointerException.
     */
    public void getSnmp() throws Exception {
        m_Snmp = getNewSnmp();
    }

    public void closeSnmp() throws Exception {
        m_Snmp.close();
    }

    public boolean IsPrinter()
    {
        boolean bIsPrinter = false;
        try (Snmp oSnmp = getNewSnmp()) {
            SNMPRequestInfo cSNMPRequestInfo = GetSNMPRequestInfo(PRINTER_MIB_OID);
            // GETNEXT on the Printer MIB root returns the first OID after it; if that OID still
            // contains the root, the agent implements the Printer MIB.
            ResponseEvent oResponseEvent = oSnmp.getNext( cSNMPRequestInfo.oPDU, cSNMPRequestInfo.oComTarget);
            if (oResponseEvent != null) {
                PDU oPDUResp = oResponseEvent.getResponse();
                if (oPDUResp != null) {
                    int nError = oPDUResp.getErrorStatus();
                    String sOidRxd = oPDUResp.get(0).getOid().toString();
                    if (nError == PDU.noError) {
                        if (sOidRxd.contains(PRINTER_MIB_OID)) {
                            bIsPrinter = true;
                        }
                    }
                }
            }
        }
        catch (Exception oException)
        {
            Log.e("SNMP_REQUEST_WRAPPER","IsPrinter: ",oException);
        }
        return bIsPrinter;
    }

    /**
     * A value is added only for a binding whose returned OID matches, so skipped bindings leave
     * the list shorter and out of step with arrOID. A null list returns empty. If the response
     * holds fewer bindings than requested, get throws, and the values collected so far are
     * returned.
     */
    public ArrayList<String> GetSnmpOIDVals(ArrayList<String> arrOID)
    {
        ArrayList<String> arrOIDVals = new ArrayList<String>();
        if(arrOID != null) {
            try (Snmp oSnmp = getNewSnmp()) {
                SNMPRequestInfo oSNMPRequestInfo = GetSNMPRequestInfo(arrOID);
                ResponseEvent oResponseEvent = oSnmp.get(oSNMPRequestInfo.oPDU, oSNMPRequestInfo.oComTarget);
                if (oResponseEvent != null) {
                    PDU oPDUResp = oResponseEvent.getResponse();
                    if (oPDUResp != null) {
                        int nError = oPDUResp.getErrorStatus();
                        String sOIDVal = null;
                        for (int nIndex = 0; nIndex < arrOID.size(); nIndex++) {
                            String sOidRxd = oPDUResp.get(nIndex).getOid().toString();
                            // The error status covers the whole PDU, so any error drops every
                            // value.
                            if ((nError == PDU.noError) && (sOidRxd.contains(arrOID.get(nIndex)))) {
                                sOIDVal = oPDUResp.get(nIndex).getVariable().toString();
                                arrOIDVals.add(sOIDVal);
                            }
                        }
                    }
                }
            } catch (Exception oException) {
                Log.e("SNMP_REQUEST_WRAPPER", "GetSnmpOIDVals: ", oException);
            }
        }
        return arrOIDVals;
    }

    public String GetPrinterName()
    {
        return getSnmpOIDVal(SnmpRequestWrapper.DEVICE_NAME_OID);
    }

    public String GetModelName()
    {
        return getSnmpOIDVal(PRINTER_MODEL_OID);
    }

    /**
     * Returns null on timeout, error status, a mismatched OID or any exception.
     */
    private String getSnmpOIDVal(String sOID)
    {
        String sOIDValue = null;
        try (Snmp oSnmp = getNewSnmp()) {
            SNMPRequestInfo cSNMPRequestInfo = GetSNMPRequestInfo(sOID);
            ResponseEvent oResponseEvent = oSnmp.get( cSNMPRequestInfo.oPDU, cSNMPRequestInfo.oComTarget);
            if (oResponseEvent != null) {
                PDU oPDUResp = oResponseEvent.getResponse();
                if (oPDUResp != null) {
                    int nError = oPDUResp.getErrorStatus();
                    String sOidRxd = oPDUResp.get(0).getOid().toString();
                    if (nError == PDU.noError) {
                        if (sOidRxd.contains(sOID)) {
                            sOIDValue = oPDUResp.get(0).getVariable().toString();
                        }
                    }
                }
            }
        }
        catch (Exception oException)
        {
            Log.e("SNMP_REQUEST_WRAP","getSnmpOIDVal: ",oException);
        }
        return sOIDValue;
    }

    public void getSnmpResponseForIP(String sPrinterIPAddress) throws Exception
    {
        if(sPrinterIPAddress != null) {
            // The new address also becomes the target of later blocking calls on this instance.
            m_printerAddress = sPrinterIPAddress;
            m_Listener = GetSweepResponseListener();
            SNMPRequestInfo cSNMPRequestInfo = GetSNMPRequestInfo(SnmpRequestWrapper.SYS_OBJ_ID_OID);
            // Returns at once; the answer, or a timeout with no response, reaches the listener on
            // an SNMP4J thread.
            m_Snmp.get(cSNMPRequestInfo.oPDU, cSNMPRequestInfo.oComTarget, m_UserHandle, m_Listener);
        }
    }

    private long StrToIntIP(String sIPAddress) {
        StringTokenizer oST = new StringTokenizer(sIPAddress, ".");
        String nFirst = oST.nextToken();
        String nSecond = oST.nextToken();
        String nThird = oST.nextToken();
        String nFourth = oST.nextToken();
        long result = Long.valueOf(nFirst);
        result |= (Long.valueOf(nSecond) << 8);
        result |= (Long.valueOf(nThird) << 16);
        result |= (Long.valueOf(nFourth) << 24);
        return result;
    }

    private SNMPRequestInfo GetSNMPRequestInfo(String sOID) throws Exception
    {
        ArrayList<String> arrOID = new ArrayList<String>();
        arrOID.add(sOID);
        return GetSNMPRequestInfo(arrOID);
    }

    private SNMPRequestInfo GetSNMPRequestInfo(ArrayList<String> arrOID) throws Exception
    {
        SNMPRequestInfo cSNMPRequestInfo = new SNMPRequestInfo();
        cSNMPRequestInfo.oComTarget = new CommunityTarget();
        cSNMPRequestInfo.oComTarget.setCommunity( new OctetString( community ) );
        cSNMPRequestInfo.oComTarget.setVersion( snmpVersion );
        cSNMPRequestInfo.oComTarget.setAddress( new UdpAddress( m_printerAddress + "/" + port ) );
        cSNMPRequestInfo.oComTarget.setRetries( 1 );
        // One retry with a 2000 ms timeout means a silent device blocks a synchronous call for
        // about 4 seconds.
        cSNMPRequestInfo.oComTarget.setTimeout( 2000 );
        cSNMPRequestInfo.oPDU = new PDU();

        for(String sOID : arrOID) {
            VariableBinding varBind = new VariableBinding();
            varBind.setOid( new OID( sOID ) );
            cSNMPRequestInfo.oPDU.add( varBind );
        }

        Integer32 requestId = new Integer32((int)StrToIntIP(m_printerAddress));
        cSNMPRequestInfo.oPDU.setRequestID( requestId );
        return cSNMPRequestInfo;
    }

    private Snmp getNewSnmp() throws Exception
    {
        try {
            TransportMapping<UdpAddress> oTransport = new DefaultUdpTransportMapping();
            // Listening starts before the Snmp object is built, so replies on the bound local UDP
            // port are received.
            oTransport.listen();
            return new Snmp(oTransport);
        } catch (IOException exception) {
            Log.e("SNMP_REQUEST_WRP","getNewSnmp: ", exception);
        }
        // Reached only after an IOException, turning it into a plain Exception for the caller.
        throw new Exception();
    }

    private ResponseListener GetSweepResponseListener()
    {
        return new ResponseListener()
        {
            @Override
            public void onResponse(ResponseEvent responseEvent)
            {
                PDU oRespPDU = responseEvent.getResponse();
                PDU oReqPDU = responseEvent.getRequest();
                // Timeouts arrive with a null response and are dropped, so the callback fires only
                // for answered requests.
                if (oRespPDU != null && oReqPDU != null)
                {
                    Integer32 requestId = oReqPDU.getRequestID();
                    callSnmpResponseCallback(requestId.toLong());
                }
            }
        };
    }

    private void callSnmpResponseCallback(long nResponseId)
    {
        // With no callback registered, responses are silently ignored.
        if(m_SnmpCallbacks != null) {
            m_SnmpCallbacks.ResponseCallback(nResponseId);
        }
    }
}
