/*
 * Wraps an Android NdefMessage in an ndeftools Message and reads connection-handover data from it.
 * Both lookups go from a Handover Select record, through its alternative carriers, to auxiliary
 * records referenced by ID; getRecord resolves those IDs with a linear search.
 * getConnectionCarrierIP scans every Handover Select record for a Network Identity record with a
 * non-empty IPv4 string. getVendorName looks only at the first record and only at the first
 * carrier that references a connected-carrier record, and searches it for Device Info. When the
 * message cannot be parsed, m_Message stays null and both lookups return null.
 */
package com.cymelia.nfcparser;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.ndeftools.Message;
import org.ndeftools.Record;
import org.ndeftools.wellknown.handover.AlternativeCarrierRecord;
import org.ndeftools.wellknown.handover.DeviceInfoRecord;
import org.ndeftools.wellknown.handover.HandoverSelectRecord;
import org.ndeftools.wellknown.handover.NetworkIdentityRecord;
import org.ndeftools.wellknown.handover.VerbRecord;

public class NDEFParser {
    /**
     * Null when the constructor's FormatException was caught; every method tests for that before
     * use.
     */
    Message m_Message = null;
    public NDEFParser(NdefMessage aMessage) {

        try {
            m_Message = new Message(aMessage);
        } catch (FormatException e) {
            // m_Message stays null for a malformed message
        }
    }

    /**
     * Returns the first non-empty IPv4, searching in record order, then carrier order, then
     * reference order. Example: if the first reference resolves to a Network Identity with an
     * empty IPv4 and a later one has a value, the later one is returned. With no match the result
     * is null or the last empty string read.
     */
    public String getConnectionCarrierIP(){
        String ipV4 = null;

        for(int i = 0; m_Message != null && i < m_Message.size(); i++)
        {
            // Records are matched by their type bytes before each cast.
            if(Arrays.equals(m_Message.get(i).getRecordType(), NdefRecord.RTD_HANDOVER_SELECT))
            {
                HandoverSelectRecord hsRecord = (HandoverSelectRecord) m_Message.get(i);
                List<AlternativeCarrierRecord> acRecords = hsRecord.getAlternativeCarriers();
                for(AlternativeCarrierRecord acRecord : acRecords)
                {
                    List<String> listAuxData = acRecord.getAuxiliaryDataReferences();
                    if(listAuxData != null)
                    {
                        for(int k = 0; k < listAuxData.size(); k++)
                        {
                            // Reference strings are turned into bytes with the platform default
                            // charset and compared byte-for-byte with record IDs.
                            Record auxRecord = getRecord(listAuxData.get(k).getBytes(), m_Message);
                            if(auxRecord != null)
                            {
                                byte[] data = auxRecord.getRecordType();
                                if(Arrays.equals(data, Record.RTD_NETWORK_IDENTITY))
                                {
                                    NetworkIdentityRecord rec = (NetworkIdentityRecord) auxRecord;
                                    if (rec != null)
                                    {
                                        ipV4 =  rec.getIpv4AddressString();
                                        if(!TextUtils.isEmpty(ipV4))
                                            return ipV4;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
       return ipV4;
    }

    public String getVendorName(){
        // Only record 0 is checked, so a Handover Select record placed anywhere else yields null.
        if(m_Message != null && Arrays.equals(m_Message.get(0).getRecordType(), NdefRecord.RTD_HANDOVER_SELECT))
        {
            HandoverSelectRecord hsRecord = (HandoverSelectRecord) m_Message.get(0);
            List<AlternativeCarrierRecord> acRecords = hsRecord.getAlternativeCarriers();
            for(AlternativeCarrierRecord acRecord : acRecords){
                String carrierReference = acRecord.getCarrierDataReference();
                List<String> listAuxData = acRecord.getAuxiliaryDataReferences();
                // Carriers with no auxiliary references or an empty carrier reference are skipped.
                if (listAuxData != null && !carrierReference.isEmpty()) {
                    boolean isPrinterCarrier = isConnectionCarrier(carrierReference.getBytes(), m_Message);
                    if (isPrinterCarrier) {
                        for (int k = 0; k < listAuxData.size(); k++) {
                            Record auxRecord = getRecord(listAuxData.get(k).getBytes(), m_Message);
                            if (auxRecord != null) {
                                byte[] data = auxRecord.getRecordType();
                                if (Arrays.equals(data, Record.RTD_DEVICE_INFO)) {
                                    DeviceInfoRecord deviceInfoRecord = (DeviceInfoRecord) auxRecord;
                                    if (deviceInfoRecord != null)
                                    {
                                        System.out.println("MODEL NAME : " + deviceInfoRecord.getModelNameString());
                                        // The vendor name bytes are decoded with the platform
                                        // default charset.
                                        String vendorName = new String(deviceInfoRecord.getVendorName().value);
                                        System.out.println("VENDOR NAME : "+vendorName);
                                        return  vendorName;
                                    }
                                    else
                                        System.out.println("NO DEVICE INFO RECORD.");
                                }
                            }
                        }
                    }
                    // The loop stops after the first connected-carrier carrier even if it has no
                    // Device Info. Example: carrier A references a connected carrier with no
                    // Device Info and carrier B has one; the result is null.
                    if (isPrinterCarrier)
                        break;
                }
            }
        }
        return null;
    }

    private boolean isAddPrinterVerb(VerbRecord verbRecord) {

        if(verbRecord != null && verbRecord.getVerbId() == VerbRecord.NFC_to_Print) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first record whose ID equals the given bytes, so with duplicate IDs the earliest
     * one wins; returns null when none match.
     */
    private Record getRecord(byte[] id, Message message)
    {
        Record record = null;
        for (Iterator<Record> it = message.iterator(); it.hasNext();) 
        {
            record = it.next();
            if(Arrays.equals(record.getId(), id))
                return record;
        }
        return null;
    }

    /**
     * True only when the ID resolves to a record whose type is connected-carrier; an unresolved ID
     * gives false.
     */
    private boolean isConnectionCarrier(byte[] id, Message message)
    {
        Record record = null;
        
        record = getRecord(id, message);
        if(record != null && Arrays.equals(record.getRecordType(), Record.RTD_CONNECTED_CARRIER))
        {
            return true;
        }
        return false;
    }

}
