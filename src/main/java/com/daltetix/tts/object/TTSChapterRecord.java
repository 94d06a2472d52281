/*
 * Pairs a book id with a chapter id in a mutable holder; the two-argument constructor takes the
 * book first, and the no-argument one leaves both ids at 0.
 */
package com.daltetix.tts.object;

public class TTSChapterRecord {
	private long mBookId;
	private long mChapterId;

	public long getMChapterId() {
		return mChapterId;
	}

	public void setMChapterId(long mChapterId) {
		this.mChapterId = mChapterId;
	}

	public long getMBookId() {
		return mBookId;
	}

	public void setMBookId(long mBookId) {
		this.mBookId = mBookId;
	}

	public TTSChapterRecord(long bookId, long chapterId) {
		this.mBookId = bookId;
		this.mChapterId = chapterId;
	}

	public TTSChapterRecord() {
	}


}
