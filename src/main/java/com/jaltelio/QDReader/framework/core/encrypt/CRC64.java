/*
 * Computes a table-driven, bit-reflected 64-bit CRC over a byte array, or over a string's
 * characters encoded as two bytes each with the low byte first. The table is filled once when the
 * class loads, and the register is returned without a final XOR.
 */
package com.jaltelio.QDReader.framework.core.encrypt;

public class CRC64
{
	private static final long POLY64REV = 0x95AC9329AC4BC9B5L;

	private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;

	private static long[] sCrcTable = new long[256];

	static
	{
		long part;
		for (int i = 0; i < 256; ++i)
		{
			part = i;
			for (int j = 0; j < 8; ++j)
			{
				// Each of the eight rounds shifts out one bit and XORs in the reversed polynomial
				// when that bit was 1.
				long value = (((int) part & 1) != 0) ? POLY64REV : 0;
				part = (part >> 1) ^ value;
			}
			sCrcTable[i] = part;
		}
	}

	public static final long crc64Long(String buffer)
	{
		long crc = 0;
		if (buffer != null && buffer.length() != 0)
		{
			crc = crc64Long(getBytes(buffer));
			// Null or empty strings give 0. Otherwise the sign is dropped, except that Math.abs
			// returns Long.MIN_VALUE unchanged.
			crc = Math.abs(crc);
		}

		return crc;
	}

	public static final long crc64Long(byte[] buffer)
	{
		long crc = INITIALCRC, part;
		int len = buffer.length;
		for (int i = 0; i < len; ++i)
		{
			// Masking keeps a negative byte's sign extension out of the index, so it stays within
			// 0..255.
			part = (crc ^ buffer[i]) & 0xffL;// 取低8位作为查表下标
			crc = (crc >> 8) ^ sCrcTable[(int) part];
		}

		return crc;
	}

	/**
	 * 返回buffer的各个字符的Unicode码（低字节在前）
	 */
	private static byte[] getBytes(String buffer)
	{
		// For example, 'A' (0x0041) becomes the bytes 0x41, 0x00.
		byte bb[] = new byte[buffer.length() * 2];
		char ss[] = buffer.toCharArray();
		int i = 0;
		for (char s : ss)
		{
			bb[i++] = (byte) (s & 0xff);// &0xff取低8位，
			bb[i++] = (byte) (s >> 8);// s>>8表示s的高8位
		}

		return bb;
	}
}
