/*
 * Thin wrappers over Android Log, tagged "QDMsg".
 */
package com.jaltelio.QDReader.socket.utils;

import android.util.Log;

public class Logger {

	public static void exception(Exception e)
	{
	}

	public static void d(String msg)
	{
		Log.d("QDMsg", msg);
	}

	/**
	 * The name is appended to the tag.
	 */
	public static void d(String name, String msg)
	{
		Log.d("QDMsg " + name, msg);
	}
}
