package com.cymelia.coreIPP;

import android.util.Log;

import com.cymelia.dataTypes.internal.AttributeDelimiter;
import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.Operation;
import com.cymelia.ippclient.IPPService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

public class IPPRequestBuilder {
	private static final String TAG = "IPPRequestBuilder";

	/**
	 * Shared by every builder in the process and incremented once per header, so ids start at 1
	 * and rise until the int wraps.
	 */
	public static int m_nextRequestId = 1;

	/**
	 * Indent for log lines, three spaces per level: 2 gives six spaces.
	 */
	private String GetSpacingString(int nSpaces)
	{
		String blanks = "";
		for( int i = 0 ; i < nSpaces ; i++ )
			blanks += "   ";
		
		return blanks;
	}

	/**
	 * Chooses the attribute builder by operation id, then writes the header and the attribute
	 * groups. Print-Job requests must carry ippPrintSettings, because writeIPPMessage reads its
	 * document format.
	 */
	public void buildResquest(IPPRequest ippRequest, OutputStream outputStream, IPPService.Device deviceType, StringWriter stringWriter)
	{
		IPPAttributesBuilderBase attributesBuilderBase = null;

		// Get-Printer-Attributes operation
		if (ippRequest.Operation == Operation.GetPrinterAttributes )
		{
			switch (deviceType)
			{
				case PRINTER:
					Log.i(TAG,  GetSpacingString(1) + "Operation Request = GetPrinterAttributes (Printer)");
					attributesBuilderBase = new IPPPrintCapabilityAttributeBuilder(ippRequest);
					break;
				case SCANNER:
					attributesBuilderBase = new IPPScanServiceElementsAttributesBuilder(ippRequest);
					break;
			}
		}
		// Create scan job
		else if( ippRequest.Operation == Operation.CreateJob )
		{
			attributesBuilderBase = new IPPCreateScanJobAttributesBuilder(ippRequest);
		}
		// Get next document images
		else if( ippRequest.Operation == Operation.GetNextDocumentImages )
		{
			attributesBuilderBase = new IPPGetNextDocumentImagesAttributesBuilder(ippRequest);
		}
		// Cancel scan job
		else if( ippRequest.Operation == Operation.CancelJob )
		{
			attributesBuilderBase = new IPPCancelScanJobAttributesBuilder(ippRequest);
		}
		// Print-Job
		else if( ippRequest.Operation == Operation.PrintJob )
		{
			Log.i(TAG,  GetSpacingString(1) + "Operation Request = PrintJob");
			attributesBuilderBase = new IPPPrintJobAttributesBuilder(ippRequest);
		}
		// Get-Job-Attributes
		else if( ippRequest.Operation == Operation.GetJobAttributes )
		{
			Log.i(TAG,  GetSpacingString(1) + "Operation Request = GetJobAttributes");
			attributesBuilderBase = new IPPGetJobAttributesBuilder(ippRequest);
		}
		// Identify-Printer
		else if( ippRequest.Operation == Operation.IdentifyPrinter )
		{
			Log.i(TAG,  GetSpacingString(1) + "Operation Request = Identify Printer");
			attributesBuilderBase = new IPPIdentifyPrinterAttributesBuilder(ippRequest);
		}


		// The header is written first because it assigns RequestId on ippRequest. An I/O failure
		// there is only printed, and the message body is still written.
		writeIPPHeader(ippRequest, outputStream, deviceType);

		writeIPPMessage(ippRequest, attributesBuilderBase, outputStream, stringWriter);
	}

 /*
 An operation request is a request header followed by attribute groups,
 an end-of-attributes tag and, for print jobs, the document data.
  */
	
	private void writeIPPHeader(IPPRequest ippRequest, OutputStream outputStream, IPPService.Device deviceType)
	{
		try {
			//Version: 1.1 for printers, 1.0 otherwise
			outputStream.write(0x01);
			switch( deviceType )
			{
				case PRINTER:
					outputStream.write(0x01);
					break;
				default:
					outputStream.write(0x00);
					break;
			}
			//Operation Id
			outputStream.write(ByteUtilities.GetShort(ippRequest.Operation));

			// Every request gets a new id
			ippRequest.RequestId = m_nextRequestId++;
			//Request Id
			outputStream.write(ByteUtilities.GetInt(ippRequest.RequestId));
		
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void writeIPPMessage(IPPRequest ippRequest, IPPAttributesBuilderBase attributesBuilderBase, OutputStream outputStream, StringWriter stringWriter)
	{
		try{
			//Begin Group operation-request
			outputStream.write(AttributeDelimiter.OperationAttributesTag);
			//attributes-charset
			attributesBuilderBase.WriteCharsetAttribute("attributes-charset", ippRequest.Charset, outputStream);
			//attributes-natural-language
			attributesBuilderBase.WriteNaturalLanguageAttribute("attributes-natural-language", ippRequest.NaturalLanguage, outputStream);
			//operation attributes (builder specific)
			attributesBuilderBase.WriteOperationAttributes(outputStream);
			//Begin Group job template stuff
			
			// Print jobs send job template attributes only for PDF documents
			if(attributesBuilderBase.hasJobTemplateAttributes() &&
				(ippRequest.Operation != Operation.PrintJob || "application/pdf".equals(ippRequest.ippPrintSettings.documentFormat))) {
				outputStream.write(AttributeDelimiter.JobAttributesTag);
				attributesBuilderBase.WriteJobTemplateAttributes(outputStream);				
			}

			//End of attributes
			outputStream.write(AttributeDelimiter.EndOfAttributesTag);

			// Print jobs append the document data and close the stream
			if(ippRequest.Operation == Operation.PrintJob && ippRequest.docToPrint != null) {
				// The job ticket text from stringWriter, encoded with the platform default charset,
				// goes before the document, whose bytes IPPService chains after these. The stream is
				// closed only for Print-Job; other operations leave it open for the caller.
				if (stringWriter != null) {
					byte[] bytes = stringWriter.toString().getBytes();
					outputStream.write(bytes, 0, bytes.length);
				}
				outputStream.flush();

				outputStream.close();
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
