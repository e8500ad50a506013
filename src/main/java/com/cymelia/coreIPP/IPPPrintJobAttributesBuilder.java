/*
 * Builds a Print-Job request's attributes from the request's print settings. Operation attributes
 * identify the printer, user, job, document and format. Job template attributes carry copies,
 * finishing, sides, collation, orientation, resolution, quality, color mode and media. Each
 * setting is written only when it is set or within its accepted range, so an unset value leaves
 * the attribute out. IPPRequestBuilder calls WriteOperationAttributes first and, for Print-Job,
 * calls WriteJobTemplateAttributes only when the document format is application/pdf.
 */
package com.cymelia.coreIPP;

import com.cymelia.dataTypes.external.IPPOrientationCodes;
import com.cymelia.dataTypes.external.IPPPrintQualityCodes;
import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPPrintJobAttributesBuilder extends IPPAttributesBuilderBase {
    private static final String TAG = "IPPPrintJobAttributesBuilder";
    /**
     * Source of every value written; when ippPrintSettings is null, this builder writes at most
     * the printer-uri.
     */
    private IPPRequest mIPPRequest;

    public IPPPrintJobAttributesBuilder(IPPRequest ippRequest)
    {
        mIPPRequest = ippRequest;
    }

    @Override
    public void WriteOperationAttributes(OutputStream os) {
        if(mIPPRequest.PrinterUri != null) {
            WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri, os);
        }

        if(mIPPRequest.ippPrintSettings != null) {

            if (mIPPRequest.ippPrintSettings.requestingUserName != null && mIPPRequest.ippPrintSettings.requestingUserName.length() > 0) {
                WriteNameWithoutLanguageAttribute("requesting-user-name", mIPPRequest.ippPrintSettings.requestingUserName, os);
            }
            if (mIPPRequest.ippPrintSettings.jobName != null && mIPPRequest.ippPrintSettings.jobName.length() > 0) {
                WriteNameWithoutLanguageAttribute("job-name", mIPPRequest.ippPrintSettings.jobName, os);
            }
            if (mIPPRequest.ippPrintSettings.documentName != null && mIPPRequest.ippPrintSettings.documentName.length() > 0) {
                WriteNameWithoutLanguageAttribute("document-name", mIPPRequest.ippPrintSettings.documentName, os);
            }
            if(mIPPRequest.ippPrintSettings.documentFormat != null && mIPPRequest.ippPrintSettings.documentFormat.length() > 0){
                WriteMediaTypeAttribute("document-format", mIPPRequest.ippPrintSettings.documentFormat, os);
            }
            // Attribute fidelity is requested only for PDF documents
            WriteBooleanAttribute("job-attribute-fidelity", mIPPRequest.ippPrintSettings.documentFormat != null && mIPPRequest.ippPrintSettings.documentFormat.equals("application/pdf"), os);
        }
    }

    @Override
    public void WriteJobTemplateAttributes(OutputStream os) {
        if(mIPPRequest.ippPrintSettings != null) {

            // A copies value of zero or below is omitted rather than sent: 0 writes nothing and 2
            // writes copies=2.
            if (mIPPRequest.ippPrintSettings.copies > 0) {
                WriteIntegerAttribute("copies", mIPPRequest.ippPrintSettings.copies, os);
            }
            // Only stapling values 4 through 31 are sent, as a one-value finishings set; 3 or
            // lower is dropped, and 5 becomes the set {5}.
            if (mIPPRequest.ippPrintSettings.stapling > 3 && mIPPRequest.ippPrintSettings.stapling <= 31) {
                List<Integer> integerList = new ArrayList<Integer>();
                integerList.add(mIPPRequest.ippPrintSettings.stapling);
                Write1SetOfEnumAttribute("finishings", integerList, os);
            }
            if (mIPPRequest.ippPrintSettings.sides != null && mIPPRequest.ippPrintSettings.sides.length() > 0) {
                WriteKeywordAttribute("sides", mIPPRequest.ippPrintSettings.sides, os);
            }
            if (mIPPRequest.ippPrintSettings.collate != null && mIPPRequest.ippPrintSettings.collate.length() > 0) {
                WriteKeywordAttribute("sheet-collate", mIPPRequest.ippPrintSettings.collate, os);
            }
            // Orientation is written only inside the IPP_PORTRAIT..IPP_REVERSE_PORTRAIT range of
            // enum codes, inclusive; a value outside it is left out.
            if (mIPPRequest.ippPrintSettings.orientation >= IPPOrientationCodes.IPP_PORTRAIT && mIPPRequest.ippPrintSettings.orientation <= IPPOrientationCodes.IPP_REVERSE_PORTRAIT) {
                WriteEnumAttribute("orientation-requested", mIPPRequest.ippPrintSettings.orientation, os);
            }
            if (mIPPRequest.ippPrintSettings.resolution != null) {
                WriteResolutionAttribute("printer-resolution", mIPPRequest.ippPrintSettings.resolution, os);
            }
            // Print quality likewise has to fall between the draft and high codes, inclusive.
            if (mIPPRequest.ippPrintSettings.printQuality 	>= IPPPrintQualityCodes.IPP_PRINT_QUALITY_DRAFT && mIPPRequest.ippPrintSettings.printQuality <= IPPPrintQualityCodes.IPP_PRINT_QUALITY_HIGH) {
                WriteEnumAttribute("print-quality", mIPPRequest.ippPrintSettings.printQuality, os);
            }
            if (mIPPRequest.ippPrintSettings.colorMode != null && mIPPRequest.ippPrintSettings.colorMode.length() > 0) {
                WriteKeywordAttribute("print-color-mode", mIPPRequest.ippPrintSettings.colorMode, os);
            }

            // media-col takes precedence: when both mediaCol and media are set, only the
            // collection is sent, and media is the fallback keyword.
            if (mIPPRequest.ippPrintSettings.mediaCol != null) {
                WriteMediaCollection("media-col", mIPPRequest.ippPrintSettings.mediaCol, os);
            } else {
                if (mIPPRequest.ippPrintSettings.media != null) {
                    WriteKeywordAttribute("media", mIPPRequest.ippPrintSettings.media, os);
                }
            }
        }
    }

    /**
     * Returning true lets IPPRequestBuilder open a job attributes group and call
     * WriteJobTemplateAttributes, subject to its PDF check for Print-Job.
     */
    @Override
    public boolean hasJobTemplateAttributes()
    {
        return true;
    }
}
