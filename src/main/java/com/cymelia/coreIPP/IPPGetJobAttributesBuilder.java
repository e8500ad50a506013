/*
 * Writes the operation attributes of a get job request from the IPPRequest given to the
 * constructor: printer-uri when non-empty, then job-id and requesting-user-name from its job info
 * settings.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;

public class IPPGetJobAttributesBuilder extends IPPAttributesBuilderBase{

    private static final String TAG = "IPPGetJobAttributesBuilder";
    private IPPRequest m_IPPRequest;

    public IPPGetJobAttributesBuilder(IPPRequest ippRequest) {
        m_IPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream out) {
        if (m_IPPRequest.PrinterUri != null && m_IPPRequest.PrinterUri.length() > 0) {
            WriteURIAttribute("printer-uri", m_IPPRequest.PrinterUri, out);
        }

        // job-id is written whenever job info settings exist; the user name is encoded with the
        // keyword tag and written only when non-empty.
        if (m_IPPRequest.ippGetJobInfoSettings != null) {
            IPPGetJobInfoSettings jobSettings = m_IPPRequest.ippGetJobInfoSettings;
            WriteIntegerAttribute("job-id", jobSettings.JobId, out);

            if (jobSettings.RequestingUserName != null && jobSettings.RequestingUserName.length() > 0) {
                WriteKeywordAttribute("requesting-user-name", jobSettings.RequestingUserName, out);
            }
        }
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return false;
    }
}
