/*
 * Carries what describes the book being read aloud: book name and id, chapter id and name, and a
 * cover Bitmap. Access is through plain getters and setters with no checks, so each field stays
 * null or 0 until it is set.
 */
package com.daltetix.tts.object;

import android.graphics.Bitmap;

public class TTSEntity {
	private String mBookName;
    private long mBookId;
	private long mChapterID;
	private String mChapterName;
	private Bitmap mCover;

	public Bitmap getCover() {
		return mCover;
	}

	public void setCover(Bitmap bookCover) {
		this.mCover = bookCover;
	}

	public String getBookName() {
		return mBookName;
	}

	public void setBookName(String mBookName) {
		this.mBookName = mBookName;
	}

	public long getChapterID() {
		return mChapterID;
	}

	public void setChapterID(long mChapterID) {
		this.mChapterID = mChapterID;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public long getBookId() {
		return mBookId;
	}

	public void setBookId(long mBookId) {
		this.mBookId = mBookId;
	}
}
