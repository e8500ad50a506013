package com.cymelia.dataTypes.internal;

/**
 * Contains the various Output Format which is consumed by the Scanner.
 */
public class ScanOutputFormat {
	
	 /** The Constant PDF. */
	 public static final int PDF = 0x2;
	  
	 /** The Constant JPG. */
	 public static final int JPG = 0x1;
	  
	 /** The Constant PNG. */
	 public static final int PNG = 0x3;
}
