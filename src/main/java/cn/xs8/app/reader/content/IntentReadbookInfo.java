/*
 * Carries a book position, made of the int ids bid and tid and the string cid, through Intent
 * extras. getInfo and writeToIntent use the same three keys, so values written by one are read
 * back by the other.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;
import android.util.Log;

public class IntentReadbookInfo {
	private static final String cid_key = "cid";
	private static String tid_key = "tid";
	private static String bid_key = "bid";

	private int tid = 0;
	private int bid = 0;
	private String cid;
	public final static int INT_FAILD = Integer.MAX_VALUE;

	public IntentReadbookInfo(int bid, int tid, String cid) {
		this.tid = tid;
		this.bid = bid;
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	/**
	 * The constructor order is bid, tid, cid. Missing int extras become INT_FAILD and a missing
	 * cid becomes null.
	 */
	public static IntentReadbookInfo getInfo(Intent intent) {

		if (intent != null) {
			return new IntentReadbookInfo(intent.getIntExtra(bid_key,
					INT_FAILD), intent.getIntExtra(tid_key, INT_FAILD),
					intent.getStringExtra(cid_key));
		} else {
			return null;
		}
	}

	/**
	 * A null intent is logged rather than thrown, and nothing is written.
	 */
	public void writeToIntent(Intent intent) {
		if (intent == null) {
			Log.e(getClass().getSimpleName(),
					"writeToIntent and your intent is null");
		} else {
			intent.putExtra(bid_key, bid);
			intent.putExtra(tid_key, tid);
			intent.putExtra(cid_key, cid);
		}
	}
}
