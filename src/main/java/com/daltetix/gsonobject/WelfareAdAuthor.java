/*
 * Gson maps one recommended author entry: recommend text, author id, name and logo, all held as
 * strings, with null for any missing key.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareAdAuthor {
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("authorId")
    public String authorId;
    @SerializedName("authorName")
    public String authorName;
    @SerializedName("authorLogo")
    public String authorLogo;
}
