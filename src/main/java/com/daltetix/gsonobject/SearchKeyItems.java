/*
 * Gson model for the search page's recommended prompt text and its list of hot keywords.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchKeyItems {
    /**
     * Keyword-kind codes: 0 hot, 1 history.
     */
    public static final int KEY_TYPE_HOT = 0;
    public static final int KEY_TYPE_HISTORY = 1;

    @SerializedName("recommend")
    public String mRecommond;

    @SerializedName("hot")
    public ArrayList<String> mHot;
}
