/*
 * Builds the job-password octet-string element for the secure print passcode and pairs it with an
 * encryption-method sibling. setEncryptedVal turns a plain password into the stored value by
 * XORing it with a fixed key string, then writing the result as uppercase hex, two digits per
 * character.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;
import com.cymelia.xcptmanager.XCPTAttrVal;

import java.util.ArrayList;

public class JobPassword extends XCPTAttribute {
	public static final String jobPasswordTag = "job-password";
	private static final String XEROX_SIMPLE_1_ENCRYPTION_STRING = "";

	public JobPassword() {
		m_attr = XCPTAttrList.SecurePrintPasscode;
		m_parentAttr = XCPTAttrList.XpifOperation;
		m_startTag = jobPasswordTag;
		m_endTag = jobPasswordTag;
		m_xmlAttributeNameList = new ArrayList<xmlAttributes>();
		xmlAttributes attr = new xmlAttributes("syntax", "octetString");
		m_xmlAttributeNameList.add(attr);
		// add Job Password Encryption as sibling
		XCPTAttributeGenerator generator = new XCPTAttributeGenerator();
		XCPTAttrVal encryptionVal = new XCPTAttrVal();
		encryptionVal.whichAttr = XCPTAttrList.SecurePrintPasscodeEncryption;
		encryptionVal.val = "xerox-simple-1";
		XCPTAttribute encryption = generator.getNewXCPTAttr(encryptionVal);
		// A fresh sibling list is created here, holding only the encryption entry.
		m_siblings = new ArrayList<XCPTAttribute>();
		m_siblings.add(encryption);
	}

	/**
	 * Order matters: XOR first, then hex, so m_value is the hex form of the transformed text;
	 * calling this again replaces the earlier value.
	 */
	public void setEncryptedVal(String password) {
		String enPass = EncryptStringWithXeroxSimple1(password);
		String hexPass = ConvertToHexString(enPass);
		m_value = hexPass;
	}

	/**
	 * XORs each input character with the key character at the same index; an empty input skips the
	 * loop and returns an empty string.
	 */
	private static String EncryptStringWithXeroxSimple1(String in) {
		int inIndex = 0;
		String out = "";
		for (inIndex = 0; inIndex < in.length(); inIndex++) {
			out = out
					+ (char) (in.charAt(inIndex) ^ XEROX_SIMPLE_1_ENCRYPTION_STRING
							.charAt(inIndex));
		}
		return out;
	}

	private static String DecryptStringWithXeroxSimple1(String in) {
		return EncryptStringWithXeroxSimple1(in);
	}

	/**
	 * Writes each character as its high nibble, then its low nibble, in uppercase hex: 'A' (0x41)
	 * gives left 4, so '4', and right 1, so '1', so "AB" becomes "4142"; a nibble of 12 gives 12 +
	 * 'A' - 10 = 'C'.
	 */
	private static String ConvertToHexString(String in) {
		int inIndex = 0;
		int left, right;
		String out = new String("");

		for (inIndex = 0; inIndex < in.length(); inIndex++) {
			left = (in.charAt(inIndex) >> 4);
			out = out + (char) (left <= 9 ? left + '0' : left + 'A' - 10);
			right = (in.charAt(inIndex) & 0x0F);
			out = out + (char) (right <= 9 ? right + '0' : right + 'A' - 10);
		}
		return out;
	}
}
