/*
 * Pairs an int type with a list of ad entries of type T; Gson needs the full generic type to build
 * T elements.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareAds<T> {
    @SerializedName("type")
    public int type;
    @SerializedName("adData")
    public List<T> adData;
}
