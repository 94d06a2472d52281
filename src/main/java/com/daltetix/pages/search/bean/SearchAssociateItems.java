/*
 * Gson model of an associate-search reply: the matched keyword plus its list of SearchItem
 * suggestions.
 */
package com.daltetix.pages.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchAssociateItems {

    /**
     * 匹配的关键词
     */
    @SerializedName("keyword")
    public String mKeyWords;

    /**
     * 联想结果
     */
    @SerializedName("items")
    public ArrayList<SearchItem> mItems;

}
