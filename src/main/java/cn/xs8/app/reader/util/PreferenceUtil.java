/*
 * Synchronized static read and write helpers for boolean, int and String values in private
 * SharedPreferences files chosen by name. Because every method is static synchronized, they all
 * share one lock on the class. Writes use commit, so each write finishes before the method returns
 * and reports whether it succeeded.
 */
package cn.xs8.app.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil
{
	private static String TAG = "PreferenceUtil";

	public static synchronized boolean witerBooleanValuse(Context context,
			String share_name, String key, boolean putboolean)
	{
		SharedPreferences sp = context.getSharedPreferences(share_name,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, putboolean);
		// commit writes synchronously and returns false on failure, which callers such as
		// Hx_SessionHelper use as their result.
		return editor.commit();
	}

	public static synchronized boolean readBooleanValuse(Context context,
			String share_name, String key, boolean defValue)
	{
		SharedPreferences sp = context.getSharedPreferences(share_name,
				Context.MODE_PRIVATE);
		// defValue is returned when the key is absent; a value of another type stored under the
		// key makes getBoolean throw ClassCastException.
		boolean tempBoolean = sp.getBoolean(key, defValue);
		return tempBoolean;
	}

	public static synchronized boolean witerIntValuse(Context context,
			String share_name, String key, int putInt)
	{
		SharedPreferences sp = context.getSharedPreferences(share_name,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, putInt);
		return editor.commit();
	}

	public static synchronized int readIntValuse(Context context,
			String share_name, String key, int defaultValue)
	{
		SharedPreferences sp = context.getSharedPreferences(share_name,
				Context.MODE_PRIVATE);
		int tempInt = sp.getInt(key, defaultValue);

		return tempInt;
	}
	
	/**
	 * Returns a boxed Boolean, which callers unbox when they treat it as boolean.
	 */
	public static synchronized Boolean witerStringValuse(Context context,
            String share_name, String key, String putValue)
	{
	    SharedPreferences sp = context.getSharedPreferences(share_name,
	            Context.MODE_PRIVATE);
	    Editor editor = sp.edit();
	    editor.putString(key, putValue);
	    return editor.commit();
	}
	
	public static synchronized String readStringValuse(Context context,
            String share_name, String key, String defaultValue)
	{
	    SharedPreferences sp = context.getSharedPreferences(share_name,
	            Context.MODE_PRIVATE);
	    // Returns defaultValue when the key is missing, so getSession gets an empty string rather
	    // than null.
	    String tempString = sp.getString(key, defaultValue);

	    return tempString;
	}
}
