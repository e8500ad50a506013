/*
 * Writes the operation and job template attributes of a create scan job request from the
 * IPPRequest and its scan settings. Operation attributes go out in a fixed order: printer-uri, the
 * optional user and job names, compression-accepted, document-format-accepted and the
 * input-attributes collection; destination-uris is the only job template attribute.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPCreateScanJobAttributesBuilder extends IPPAttributesBuilderBase {

    private static final String TAG = "CreateScanJobAttributesBuilder";
    private IPPRequest mIPPRequest;

    public IPPCreateScanJobAttributesBuilder(IPPRequest ippRequest) {
        mIPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream out) {

        // printer-uri is written unconditionally, and ippScanSettings must be non-null because it
        // is dereferenced without a check.
        WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri, out);

        if (mIPPRequest.ippScanSettings.requestingUserName != null) {
            WriteNameWithoutLanguageAttribute("requesting-user-name", mIPPRequest.ippScanSettings.requestingUserName, out);
        }

        if (mIPPRequest.ippScanSettings.jobName != null) {
            WriteNameWithoutLanguageAttribute("job-name", mIPPRequest.ippScanSettings.jobName, out);
        }

        // compression-accepted always advertises the single value none.
        List<String> list = new ArrayList<>();
        list.add("none");
        Write1SetOfKeywordAttribute("compression-accepted", list, out);

        List<String> stringListFormats = new ArrayList<>();

        if (mIPPRequest.ippScanSettings.outputDocumentFormatAccepted != null && mIPPRequest.ippScanSettings.outputDocumentFormatAccepted.size() > 0) {
            String str = "";
            for (String fmt : mIPPRequest.ippScanSettings.outputDocumentFormatAccepted) {
                if (str.length() > 0) {
                    str += ",";
                }
                stringListFormats.add(fmt);
                str += fmt;
            }

        } else {
            // When no accepted formats are given, image/jpg is sent as the only value.
            stringListFormats.add("image/jpg");
        }

        Write1SetOfMediaTypeAttribute("document-format-accepted", stringListFormats, out);

        WriteInputAttributesCollection("input-attributes", mIPPRequest.ippScanSettings, out);
    }

    @Override
    public void WriteJobTemplateAttributes(OutputStream out) {
        // destination-uris is written only for a non-empty WorkflowUris, yet
        // hasJobTemplateAttributes still returns true when the list is empty, and then this method
        // writes nothing.
        if ((mIPPRequest.WorkflowUris != null) && (mIPPRequest.WorkflowUris.size() > 0)) {
            Write1SetOfURIAttribute("destination-uris", mIPPRequest.WorkflowUris, out);
        }
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return true;
    }
}
