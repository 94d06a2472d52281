/*
 * Gson maps one tag entry: tag id, recommend text and tag name, all strings.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareAdTag {
    @SerializedName("tagId")
    public String tagId;
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("tagName")
    public String tagName;
}
