/*
 * Writes the operation attributes of an Identify-Printer request: the printer URI and the
 * requesting user name, each only when non-empty, then the identify-actions set from the request.
 * No job template group is written because hasJobTemplateAttributes returns false.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;

public class IPPIdentifyPrinterAttributesBuilder extends IPPAttributesBuilderBase {
    private final IPPRequest mIPPRequest;

    IPPIdentifyPrinterAttributesBuilder(IPPRequest ippRequest) {
        mIPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream os) {
        if (mIPPRequest.PrinterUri != null && mIPPRequest.PrinterUri.length() > 0) {
            WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri, os);
        }

        if (mIPPRequest.ippGetJobInfoSettings != null) {
            IPPGetJobInfoSettings ippGetJobInfoSettings = mIPPRequest.ippGetJobInfoSettings;

            if (ippGetJobInfoSettings.RequestingUserName != null && ippGetJobInfoSettings.RequestingUserName.length() > 0) {
                WriteKeywordAttribute("requesting-user-name", ippGetJobInfoSettings.RequestingUserName, os);
            }
        }

        // Unlike the URI and user name, identify-actions has no guard here, so the request's
        // action list is passed through as given.
        Write1SetOfKeywordAttribute("identify-actions", mIPPRequest.mPrinterIdentifyActions, os);
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return false;
    }
}
