/*
 * Describes one sentence for speech by its text and a flag saying whether it needs synthesis; the
 * class carries the deprecated annotation.
 */
package com.daltetix.tts.object;

@Deprecated
public class TTSSentenceItem {
	/* 句子序号Id   */
	private int mSentenceId;
	/* 句子在哪页中展示  */
	private int mPageIndex;
	/* 句子的文本内容  */
	private String mSentenceContent;
	/* 句子是否需要被TTS合成   */
	private boolean mNeedTTS;

	public String getSentenceContent() {
		return mSentenceContent;
	}

	public void setSentenceContent(String mSentenceContent) {
		this.mSentenceContent = mSentenceContent;
	}

	public boolean isNeedTTS() {
		return mNeedTTS;
	}

	public void setNeedTTS(boolean mNeedTTS) {
		this.mNeedTTS = mNeedTTS;
	}
	
	
}
