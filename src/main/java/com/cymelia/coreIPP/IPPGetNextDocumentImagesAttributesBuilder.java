/*
 * Writes the operation attributes of a Get-Next-Document-Images request: the printer URI, the job
 * id when job settings exist, a fixed compression of none and the accepted document formats from
 * the scan settings. IPPRequestBuilder picks this builder for that operation and writes the
 * charset and language attributes before calling WriteOperationAttributes. Because
 * hasJobTemplateAttributes is false, no job group follows.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPGetNextDocumentImagesAttributesBuilder extends IPPAttributesBuilderBase {
    private static final String TAG = "GetNextDocumentImagesAttributesBuilder";

    private IPPRequest m_IPPRequest;

    public IPPGetNextDocumentImagesAttributesBuilder(IPPRequest ippRequest)
    {
        m_IPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream os) {
        WriteURIAttribute("printer-uri", m_IPPRequest.PrinterUri, os);
        // job-id is written only when job info settings are present; without them the request
        // names the printer alone.
        if (m_IPPRequest.ippGetJobInfoSettings != null) {
            WriteIntegerAttribute("job-id", m_IPPRequest.ippGetJobInfoSettings.JobId, os);
        }
        List<String> compressionAccepted = new ArrayList<String>();
        compressionAccepted.add("none");
        Write1SetOfKeywordAttribute("compression-accepted", compressionAccepted, os);

        List<String> outputDocumentFormatAccepted = new ArrayList<String>();
        if (m_IPPRequest.ippScanSettings.outputDocumentFormatAccepted == null || m_IPPRequest.ippScanSettings.outputDocumentFormatAccepted.size() <= 0) {
            // Fall back to JPEG when no formats were requested
            outputDocumentFormatAccepted.add("image/jpg");
        } else {
            String outputFormat = "";
            // Each requested format is copied in order, so ["image/jpeg","application/pdf"] is
            // sent as a two-value set.
            for (String format : m_IPPRequest.ippScanSettings.outputDocumentFormatAccepted) {
                if (outputFormat.length() > 0) outputFormat += ",";
                outputDocumentFormatAccepted.add(format);
                outputFormat += format;
            }
        }

        Write1SetOfMediaTypeAttribute("document-format-accepted", outputDocumentFormatAccepted, os);
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return false;
    }
}
