/*
 * Gson model for one emotion reaction, read from emotionId, isLike and emotionCnt; the constructor
 * sets only the id, so isLike and the count start at 0.
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

public class Emotion {


    @SerializedName(value = "emotionId")
    public int mEmotionId;

    @SerializedName(value = "isLike")
    public int mIsLike;

    @SerializedName(value = "emotionCnt")
    public int mEmotionCnt;

    public Emotion(int emotionId) {
        this.mEmotionId = emotionId;
    }

}
