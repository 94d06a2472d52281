/*
 * Gson model for the emotion data of one paragraph, identified by book, chapter and paragraph ids,
 * with a comment count and its Emotion entries.
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmotionList {
    public EmotionList() {
    }

    @SerializedName(value = "bookId")
    public long mBookId;

    @SerializedName(value = "chapterId")
    public long mChapterId;

    @SerializedName(value = "paragraphId")
    public long mParagraphId;

    @SerializedName(value = "commentCnt")
    public int commentCnt;

    /**
     * Gson leaves this null when the JSON has no emotionList key.
     */
    @SerializedName(value = "emotionList")
    public ArrayList<Emotion> mEmotionLists;
}
