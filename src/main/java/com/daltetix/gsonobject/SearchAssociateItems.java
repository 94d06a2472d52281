/*
 * Gson model for a search-suggestion response: the typed keyword and its matching items.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchAssociateItems {

    @SerializedName("keyword")
    public String mKeyWords;

    @SerializedName("items")
    public ArrayList<SearchItem> mItems;
}
