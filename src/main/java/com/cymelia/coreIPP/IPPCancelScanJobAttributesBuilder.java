/*
 * Writes the operation attributes of a cancel scan job request from the IPPRequest passed to the
 * constructor: printer-uri first, then job-id and requesting-user-name taken from its cancel
 * request; it has no job template attributes.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;

public class IPPCancelScanJobAttributesBuilder extends IPPAttributesBuilderBase {

    private static final String TAG = "CancelScanJobAttributesBuilder";
    private IPPRequest m_IPPRequest;

    public IPPCancelScanJobAttributesBuilder(IPPRequest ippRequest) {
        m_IPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream out) {
        if (m_IPPRequest.PrinterUri != null) {
            WriteURIAttribute("printer-uri", m_IPPRequest.PrinterUri, out);
        }
        // job-id is sent whenever the cancel request exists, including a JobId of 0; the user name
        // also needs a non-null value.
        if (m_IPPRequest.ippCancelRequest != null) {
            WriteIntegerAttribute("job-id", m_IPPRequest.ippCancelRequest.JobId, out);
        }

        if (m_IPPRequest.ippCancelRequest != null) {
            if (m_IPPRequest.ippCancelRequest.RequestingUserName != null) {
                WriteNameWithoutLanguageAttribute("requesting-user-name", m_IPPRequest.ippCancelRequest.RequestingUserName, out);
            }
        }
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return false;
    }
}
