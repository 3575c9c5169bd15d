/*
 * Encodes short and int values as big-endian byte arrays.
 */
package com.veltelix.family.cookbook.util;

/**
 * Numbers as bytes, high byte first.
 */
public class ByteUtils {

	public static byte[] shortToBytes(short value) {
		// For example, 0x1234 gives {0x12, 0x34}; each cast keeps the low 8 bits of its shift.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8),
				(byte) value };
	}
}
