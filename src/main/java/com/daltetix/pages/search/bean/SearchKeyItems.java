/*
 * Gson model for the search-word screen: a list of hot words and one recommended word.
 */
package com.daltetix.pages.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 搜索词
 */
public class SearchKeyItems {


    /**
     * Codes 0 and 1 name hot and history word lists; history words are not part of this JSON.
     */
    public static final int KEY_TYPE_HOT = 0;

    public static final int KEY_TYPE_HISTORY = 1;

    /**
     * 热门
     */
    @SerializedName("hot")
    public ArrayList<String> mHot;

    /**
     * 推荐
     */
    @SerializedName("recommend")
    public String mRecommond;

}
