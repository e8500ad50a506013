package com.cymelia.coreIPP;

import com.cymelia.dataTypes.internal.IPPRequest;

import java.io.OutputStream;

/**
 * This object is responsible for building the operation attributes of the
 * scan service elements request.
 */
public class IPPScanServiceElementsAttributesBuilder extends
		IPPAttributesBuilderBase {
	private static final String TAG = "ScanServiceElementsAttributesBuilder";
	private IPPRequest m_IPPRequest;

	/**
	 * Constructor to create an attribute builder to build scan service elements
	 * requests
	 */
	public IPPScanServiceElementsAttributesBuilder(IPPRequest pIPPRequest) {
		// The request is held by reference, so PrinterUri is read only when
		// WriteOperationAttributes runs and later changes to it are written.
		m_IPPRequest = pIPPRequest;
	}

	/**
	 * This method is called to actually write the attributes of the job to the
	 * byte array to be sent to the printer.
	 * 
	 * @param outStream
	 *            - The stream to write data to.
	 */
	@Override
	public void WriteOperationAttributes(OutputStream outStream) {
		// Adds the Printer URI
		WriteURIAttribute("printer-uri",
				m_IPPRequest.PrinterUri, outStream);

	}

	/**
	 * Used to determine if the job type has job template attributes.
	 * 
	 * @return - True, if has job template attributes, false otherwise.
	 */
	@Override
	public boolean hasJobTemplateAttributes() {
		// This request carries no job template attributes; printer-uri is its only operation
		// attribute.
		return false;
	}

}
