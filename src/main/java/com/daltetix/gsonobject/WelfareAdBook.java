/*
 * Gson maps one recommended book entry with its recommend text and book and author ids and names,
 * all strings that stay null when their key is missing.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareAdBook {
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("bookId")
    public String bookId;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("authorId")
    public String authorId;
    @SerializedName("authorName")
    public String authorName;
}
