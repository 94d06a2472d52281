/*
 * Carries the single string that Gson reads from the replyId key.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class ReplyData {
    @SerializedName("replyId")
    public String replyId;
}
