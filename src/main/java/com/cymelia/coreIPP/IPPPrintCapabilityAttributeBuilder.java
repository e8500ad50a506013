/*
 * Builds a Get-Printer-Attributes request for a printer: the printer URI followed by a
 * requested-attributes keyword set naming the capability, media, supply, identity, charset and
 * state attributes the client wants back. IPPRequestBuilder selects this builder when the device
 * is a printer, and it writes the charset and natural language attributes before
 * WriteOperationAttributes runs. The list is rebuilt on every call, and no job template group is
 * sent.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPPrintCapabilityAttributeBuilder extends IPPAttributesBuilderBase {
    private static final String TAG = "PrintCapabilityAttributeBuilder";
    /**
     * Request whose PrinterUri decides whether any operation attributes are written.
     */
    private final IPPRequest m_IPPRequest;

    public IPPPrintCapabilityAttributeBuilder(IPPRequest m_IPPRequest)
    {
        this.m_IPPRequest = m_IPPRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream os) {
        // With no printer URI nothing is written here, so the request carries only the charset and
        // language attributes and no requested-attributes list.
        if (m_IPPRequest.PrinterUri != null) {
            WriteURIAttribute("printer-uri", m_IPPRequest.PrinterUri, os);
            List<String> getAttributes = getCapabilityAttributes();
            // Each name in the list becomes one value of the 1setOf keyword, in the order the list
            // is built.
            Write1SetOfKeywordAttribute("requested-attributes", getAttributes , os);
        }
    }

    /**
     * Returns a new mutable list on each call; adding a name here adds it to the request, and list
     * order only sets the order of values on the wire.
     */
    private List<String> getCapabilityAttributes()
    {
        List<String> capability = new ArrayList<String>();

        capability.add("ipp-version-supported");
        capability.add("copies-supported");
        capability.add("document-format-supported");
        capability.add("document-format-default");
        capability.add("multiple-document-jobs-supported");
        capability.add("sheet-collate-supported");
        capability.add("sheet-collate-default");
        capability.add("orientation-requested-supported");
        capability.add("orientation-requested-default");
        capability.add("print-scaling-supported");
        capability.add("print-quality-default");
        capability.add("print-quality-supported");
        capability.add("printer-resolution-supported");

        capability.add("sides-default");
        capability.add("sides-supported");

        // Media names cover the ready and default collections as well as the plain media keywords,
        // so the request asks about loaded media and also about supported sizes, sources, types
        // and margins.
        capability.add("media-col-ready");
        capability.add("media-col-default");
        capability.add("media-col-supported");
        capability.add("media-default");
        capability.add("media-ready");
        capability.add("media-source-supported");
        capability.add("media-color-supported");
        capability.add("pages-per-minute");
        capability.add("pages-per-minute-color");

        capability.add("pdl-override-supported");
        capability.add("print-content-optimize-supported");
        capability.add("print-content-optimize-default");
        capability.add("printer-more-info-manufacturer");
        capability.add("printer-supplies-info");
        capability.add("printer-kind");
        capability.add("multiple-operation-time-out");
        capability.add("identify-actions-supported");

        capability.add("jpeg-k-octets-supported");
        capability.add("jpeg-x-dimension-supported");
        capability.add("jpeg-y-dimension-supported");
        capability.add("output-bin-supported");
        capability.add("output-bin-default");
        capability.add("print-color-mode-supported");
        capability.add("print-color-mode-default");
        capability.add("media-type-supported");
        capability.add("media-size-supported");
        capability.add("media-supported");
        capability.add("media-bottom-margin-supported");
        capability.add("media-top-margin-supported");
        capability.add("media-left-margin-supported");
        capability.add("media-right-margin-supported");
        capability.add("pdf-k-octets-supported");
        capability.add("pdf-versions-supported");
        capability.add("printer-dns-sd-name");

        capability.add("printer-supply-info-uri");

        capability.add("printer-resolution-default");
        capability.add("printer-supplies-info");
        capability.add("urf-supported");
        capability.add("output-mode-default");
        capability.add("finishings-supported");

        //Printer info
        capability.add("printer-name");
        capability.add("printer-dns-sd-name");
        capability.add("printer-info");
        capability.add("printer-make-and-model");
        capability.add("printer-location");
        capability.add("printer-device-id");
        capability.add("printer-uuid");
        capability.add("printer-geo-location");
        capability.add("printer-icons");

        // The charset attributes let the client compare what the printer accepts with the charset
        // it sends in attributes-charset.
        capability.add("charset-configured");
        capability.add("charset-supported");

        // The state attributes ask whether the printer is idle, processing or stopped, along with
        // its reasons and message.
        capability.add("printer-state");
        capability.add("printer-state-reasons");
        capability.add("printer-state-message");

        return capability;
    }

    @Override
    public boolean hasJobTemplateAttributes()
    {
        return false;
    }
}
