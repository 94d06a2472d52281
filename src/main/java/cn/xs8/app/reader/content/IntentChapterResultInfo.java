/*
 * Carries one int, tid, through an Intent extra. getInfo reads it back with a fallback value, and
 * writeToIntent stores it.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;
import android.util.Log;

public class IntentChapterResultInfo {
	private static String tid_key = "tid";
	private int tid = 0;
	/**
	 * Stands in for a tid that is missing from the Intent.
	 */
	public final static int INT_FAILD = Integer.MAX_VALUE;

	public IntentChapterResultInfo(int tid) {
		this.tid = tid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * A null intent gives null; an intent without "tid" gives an object whose tid is INT_FAILD.
	 */
	public static IntentChapterResultInfo getInfo(Intent intent) {

		if (intent != null) {
			return new IntentChapterResultInfo(intent.getIntExtra(tid_key,
					INT_FAILD));
		} else {
			return null;
		}
	}

	public void writeToIntent(Intent intent) {
		if (intent == null) {
			Log.e(getClass().getSimpleName(),
					"writeToIntent and your intent is null");
		} else {
			intent.putExtra(tid_key, tid);
		}
	}
}
