package com.cymelia.xcptmanager;

import android.util.Xml;

import com.cymelia.xcptattributes.XCPTAttribute;
import com.cymelia.xcptattributes.XCPTAttributeGenerator;
import com.cymelia.xcptattributes.XPIF;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes an XPIF document inside a PJL job: start-job line, then XML lines each prefixed with the
 * PJL XCPT comment while generatePJL is set, then ENTER LANGUAGE.
 */
public class XCPTGenerator {
	private static final char ESCChar = 0x1B;
	private static final String DTDSyntax = " xpif SYSTEM \"xpif-v02076.dtd\"";
	private static final String PJLStartJob = "%-12345X@PJL JOB";
	private static final String PJLEnterLanguage = "@PJL ENTER LANGUAGE=PDF";
	private static final String PJLComment = "@PJL XCPT ";
	private static final String PJLCommentTab = "@PJL XCPT \t";
	XmlSerializer m_xmlSerial = null;
	boolean generatePJL = true;
	XCPTAttribute m_masterAttr = null; //Master attribute, or XPIF attribute is stored here.
	
	public XCPTGenerator(Writer buffer) throws IllegalArgumentException, IllegalStateException, IOException {
		// ESC is written straight to the Writer before the serializer is attached, so it is the
		// first character and directly precedes PJLStartJob.
		buffer.append(ESCChar);
		m_xmlSerial = Xml.newSerializer();	
		m_xmlSerial.setOutput(buffer);
	}

	
	/* Helper method. Calls appropriate function to generate XCPT information from 
	 * list of information given.
	 */
	public void GenerateXCPT(List<XCPTAttrVal> attlist) throws IOException {
		// The whole tree is built before any output, because tags are written depth-first from the
		// root and the root must already hold every node.
		configureXCPT(attlist);
		generateDocumentHeader();
		generateXCPT(m_masterAttr);
		generateDocumentFooter();
	}
	
	/* Main XCPT generation function. Sets the XCPT structure of attributes so XCPT 
	 * information can be later generated.
	 */
	private void configureXCPT(List<XCPTAttrVal> attlist) {
		XCPTAttributeGenerator attGen = new XCPTAttributeGenerator();
		XCPTAttribute tmp = null;
		m_masterAttr = new XPIF();
		
		for (Iterator<XCPTAttrVal> iter = attlist.iterator(); iter.hasNext();) {
			XCPTAttrVal attVal = iter.next();
			
			tmp = attGen.getNewXCPTAttr(attVal);
			// When no node in the tree is this node's parent, a new parent node is made to hold
			// it, and the loop retries one level up until some ancestor attaches.
			while(!insertIntoAttrTree(tmp, m_masterAttr)) {
				XCPTAttribute parentNode = attGen.getNewXCPTAttr(tmp.parentAttribute());
				parentNode.childrenAttributes().add(tmp);
				insertSiblingAttrs(tmp,parentNode);
				tmp = parentNode;			
			}
		}
	}
	
	/* Helper method for configureXCPT. Recursively goes through XCPT structure to add attribute
	 * to appropriate point in structure. Returns false if the attribute could not be added,
	 * in which case the caller wraps it in its parent and tries again.
	 */
	private boolean insertIntoAttrTree(XCPTAttribute ins, XCPTAttribute struc) {
		boolean attrAdded = false;
		if (ins == null || struc == null) return attrAdded;
		// Attaches to the first match in depth-first order; later nodes of the same kind are never
		// searched.
		if (ins.parentAttribute() == struc.attribute()) {
			struc.childrenAttributes().add(ins);
			insertSiblingAttrs(ins,struc);
			attrAdded = true;
		} else {
			List<XCPTAttribute> children = struc.childrenAttributes();
			// A node without a child list ends the search down this branch as not added.
			if (children == null) return attrAdded;
			for (Iterator<XCPTAttribute> iter = children.iterator(); iter.hasNext();) {
				if ((attrAdded = insertIntoAttrTree(ins,iter.next())) == true) {
					break;
				}
			}
		}
		return attrAdded;
	}
	
	/* Helper method for insertIntoAttrTree. All attributes can have siblings; therefore, they
	 * are added to the struc as they are added to the ins.
	 */
	private void insertSiblingAttrs(XCPTAttribute ins, XCPTAttribute struc) {
		// Siblings are placed by searching from struc downward. A sibling that finds no place is
		// not retried.
		ArrayList<XCPTAttribute> sibAtrList	= ins.getSiblingList();
		if (sibAtrList != null) {
			for (Iterator<XCPTAttribute> sib1 = sibAtrList.iterator(); sib1.hasNext();) {
				insertIntoAttrTree(sib1.next(), struc);
			}
		}
	}
	
	/* Top level with generateHeader, generateBody and generateFooter that are used to 
	 * create the XCPT data. 
	 */
	private void generateXCPT(XCPTAttribute startAtr) throws IOException {
		generateHeader(startAtr);
		generateBody(startAtr);
		generateFooter(startAtr);
	}
	
	/* Creates Document Header of XCPT Information with necessary PJL Data. 
	 */
	private void generateDocumentHeader() throws IOException {
		m_xmlSerial.text(PJLStartJob);
		m_xmlSerial.text("\n");
		// The prefix comes before the XML declaration, so the declaration line is also a PJL XCPT
		// line.
		if (generatePJL) m_xmlSerial.text(PJLComment);
		m_xmlSerial.startDocument("UTF-8", true);
		generateNL();
		m_xmlSerial.docdecl(DTDSyntax);
		generateNL();
	}

	/* Creates Document Footer of XCPT Information with necessary PJL Data.
	 */
	private void generateDocumentFooter() throws IOException {
		// This newline ends the last XCPT line without a comment prefix, so ENTER LANGUAGE stands
		// as its own PJL command.
		m_xmlSerial.text("\n");
		m_xmlSerial.text(PJLEnterLanguage);
		m_xmlSerial.text("\n");
		m_xmlSerial.endDocument();
	}
		
	/* Creates XCPT Header with following arguments, which include a attribute start tag and 
	 * attribute name and value.
	 */
	private void generateHeader(XCPTAttribute attr) throws IOException {
		m_xmlSerial.startTag("", attr.getStartTag());
		ArrayList<XCPTAttribute.xmlAttributes> atrList = attr.getXmlAttributeList();
		if (atrList != null) {
			for (Iterator<XCPTAttribute.xmlAttributes> iter = atrList.iterator(); iter.hasNext();) {
				XCPTAttribute.xmlAttributes tmp = iter.next();
				m_xmlSerial.attribute("", tmp.getName(), tmp.getVal());
			}
		}
	}
	
	/* Helper function for body. Writes the attribute's value, or recursively generates
	 * its children with further generateXCPT calls.
	 */
	private void generateBody(XCPTAttribute attr) throws IOException {
		// A node with a value is written as a leaf; its children are not written.
		if (attr.getValue() != null) {
			m_xmlSerial.text(attr.getValue());
		} else {
			// Children begin on a new prefixed line after the start tag.
			generateNL();
			for (Iterator<XCPTAttribute> iter = attr.childrenAttributes().iterator();iter.hasNext();) {
				generateXCPT(iter.next());
			}
		}
	}
	
	/* Helper function which generates the end of a XCPT information.
	 */
	private void generateFooter(XCPTAttribute attr) throws IOException {
		m_xmlSerial.endTag("", attr.getEndTag());
		// No newline after the closing xpif tag; the document footer supplies it, so no empty XCPT
		// prefix is left before ENTER LANGUAGE.
		if (!attr.getEndTag().equals("xpif")) {
			generateNL(); 
		}
	}
	
	/* Generates new line that is appropriate for XCPT, depending on whether or not the 
	 * generatePJL boolean is set. 
	 */
	private void generateNL() throws IOException  {
			// Every XML line break is followed by the prefix so each XML line stays inside a PJL
			// XCPT line.
			m_xmlSerial.text("\n");
			if (generatePJL) m_xmlSerial.text(PJLComment);
	}
}
