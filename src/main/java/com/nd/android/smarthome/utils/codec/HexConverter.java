/*
 * Converts bytes to hex text, two digits per byte, high nibble first.
 */
package com.nd.android.smarthome.utils.codec;

/**
 * Bytes as lower-case hexadecimal digits.
 */
public final class HexConverter {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private HexConverter() {
	}

	public static char[] toHexChars(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that shifting a negative byte brings in, so -1 gives
			// "ff".
			hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
			hex[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return hex;
	}
}
