/*
 * Holds one chapter's data for speech: the raw text, the paged layout, a sentence list built from
 * the text, and how far synthesis has reached, counted in pages.
 */
package com.daltetix.tts.object;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

import java.util.ArrayList;
import java.util.Vector;

public class TTSChapterCacheItem {


    private long mChapterId;                // 章节ID
    private String mOriginChapterConent;    // 整章的原始文本
    /**
     * Starts at -1, which is below the first page index of 0.
     */
    private int mTTSSynthesizePageIndex = -1;            // TTS合成到第几页的缓存了
    private Vector<QDRichPageItem> mPageItems = new Vector<>();
    private ArrayList<String> mSentenseItems = new ArrayList<>();         // 语句合集

    public String getOriginChapterConent() {
        return mOriginChapterConent;
    }

    public void setOriginChapterConent(String mOriginChapterConent) {
        this.mOriginChapterConent = mOriginChapterConent;
    }

    public ArrayList<String> getTTSSentenses() {
        return mSentenseItems;
    }


    /**
     * Appends to the existing sentence list without clearing it, so calling twice duplicates
     * entries. It splits on the listed end marks and carriage return and drops empty pieces, so
     * "a。b！！c" yields a, b, c. The fixed marker string is always appended last, even for empty
     * content.
     */
    public void divideSentences(String content, String temp) {
        String[] sentences = content.split("[。？！?!.……\\r]");
        if (sentences != null && sentences.length > 0) {
            for (int i = 0; i < sentences.length; i++) {
                if (sentences[i].length() == 0) continue;
                mSentenseItems.add(sentences[i]);
            }
        }
        mSentenseItems.add("TagNextChapterAndStartTTS");
    }

    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        mPageItems = pageItems;
    }

    public Vector<QDRichPageItem> getPageItems() {
        return mPageItems;
    }


    public int getChapterSize() {
        return mOriginChapterConent != null ? mOriginChapterConent.length() : 0 ;
    }

    public int getTtsSynthesizePageIndex() {
        return mTTSSynthesizePageIndex;
    }

    public void setTtsSynthesizePageIndex(int mTTSSynthesizePageIndex) {
        this.mTTSSynthesizePageIndex = mTTSSynthesizePageIndex;
    }


}
