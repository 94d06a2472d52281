/*
 * Holds a search hit's position and its text line, and carries them through an Intent as two
 * extras. writeToIntent stores both values, and readFromIntent builds a new instance from them. A
 * null intent or a null info is logged and skipped.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;
import android.util.Log;

public class BookKeySearchInfo {

	private static String TAG = "BookKeySearchInfo";

	private int position = 0;
	private String contentLineString = "";

	public BookKeySearchInfo(int position, String contentLineString) {
		super();
		this.position = position;
		this.contentLineString = contentLineString;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getLineString() {
		return contentLineString;
	}

	public void setLineString(String contentLineString) {
		this.contentLineString = contentLineString;
	}

	private static String POSITION_KEY = "position";
	private static String LINE_KEY = "contentline";

	public static void writeToIntent(Intent intent, BookKeySearchInfo info) {
		if (null == intent) {
			Log.e(TAG, "your intent is null");
		} else if (null == info) {
			Log.e(TAG, "your info is null");
		} else {
			intent.putExtra(POSITION_KEY, info.getPosition());
			intent.putExtra(LINE_KEY, info.getLineString());
		}
	}

	public static BookKeySearchInfo readFromIntent(Intent intent) {
		BookKeySearchInfo info = null;
		// With a null intent no instance is built, and null is returned.
		if (null == intent) {
			Log.e(TAG, "your intent is null");
		} else {
			// A missing position extra reads as 0, and a missing line extra reads as null.
			info = new BookKeySearchInfo(intent.getIntExtra(POSITION_KEY, 0),
					intent.getStringExtra(LINE_KEY));
		}
		return info;
	}

	@Override
	public String toString() {
		// The two fields are joined with no separator, e.g. position:3content:abc.
		return "position:" + position + "content:" + contentLineString;
	}
}
