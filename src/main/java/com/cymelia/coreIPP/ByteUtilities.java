/*
 * Stateless helpers in which each reader reverses the writer of the same size; for example,
 * GetShort(GetShort(0x0102)) is 0x0102.
 */
package com.cymelia.coreIPP;

/**
 * Big-endian (network order) conversions for the IPP header, the length fields and the integer
 * values.
 */
public class ByteUtilities {

	/**
	 * The low 16 bits as two bytes, high byte first: 0x0102 gives {0x01, 0x02}.
	 */
	public static byte[] GetShort(int nValue) {
		return new byte[] { (byte) (nValue >> 8), (byte) nValue };
	}

	/**
	 * 0x01020304 gives {0x01, 0x02, 0x03, 0x04}, and negative values keep their two's complement
	 * bits.
	 */
	public static byte[] GetInt(int nValue) {
		return new byte[] { (byte) (nValue >> 24), (byte) (nValue >> 16), (byte) (nValue >> 8), (byte) nValue };
	}

	/**
	 * Reads b[0] and b[1]; any further bytes are ignored. The result is signed, so a length of
	 * 0x8000 or more comes back negative.
	 */
	public static short GetShort(byte[] b) {
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	/**
	 * Reads b[0] to b[3] as a signed int.
	 */
	public static int GetInt(byte[] b) {
		// An array shorter than four bytes throws ArrayIndexOutOfBoundsException.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}
}
