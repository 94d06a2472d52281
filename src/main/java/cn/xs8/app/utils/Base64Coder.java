package cn.xs8.app.utils;

import android.util.Base64;

/**
 * Base64 text of bytes, broken into lines of 76 characters.
 */
public class Base64Coder {

	public static char[] encodeLines(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT).toCharArray();
	}
}
