package com.cymelia.xcptmanager;

import java.io.Writer;
import java.util.List;

public class XCPTManager {
	
	Writer m_buffer;

	/** Constructor for XCPTManager.
	 * param buffer Writer that the XCPT data is written to
	 */
	public XCPTManager(Writer buffer){
		this.m_buffer = buffer;
	}
		
	/** Generates XCPT for the given attributes into the buffer.
	 * param list List of XCPTAttr to be written to XCPT
	 * return Writer that contains reference to buffer with the generated data
	 * 
	 */
	public Writer writeXCPT(List<XCPTAttrVal> list){
		// Each call makes a new generator, so each call appends a whole job to the same buffer. On
		// any exception the buffer is still returned and may hold partly written output.
		try{
			XCPTGenerator g = new XCPTGenerator(m_buffer);
			g.GenerateXCPT(list);
		}
		catch(Exception e){
		}
		
		return m_buffer;
	}
	
}
