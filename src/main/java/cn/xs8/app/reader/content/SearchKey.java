/*
 * Wraps a search key string and carries it through an Intent as one string extra. write_to_Intent
 * stores the key, and the static readFromIntent returns it, or null for a null intent or a missing
 * extra.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;
import android.util.Log;

public class SearchKey {

	private static String TAG = "SearchKEy";

	private String key;

	public SearchKey(String key) {
		super();
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private static String key_="search_key";
	public void write_to_Intent(Intent intent) {
		if (null == intent) {
			Log.e(TAG, "your intent is_null");
		} else {
			intent.putExtra(key_, getKey());		
			}
	}

	public static String readFromIntent(Intent intent) {
		String ke=null;
		if (null == intent) {
			Log.e(TAG, "your intent is_null");
		} else {
			ke=intent.getStringExtra(key_);
		}
		return ke;
	}
	
}
