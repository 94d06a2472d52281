/*
 * Gson maps a category recommendation that carries one book's id and name along with the category
 * id and its two category names; every field is a String and stays null when its key is missing.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareAdCategroy {
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("cateId")
    public String cateId;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("bookId")
    public String bookId;
    @SerializedName("cateCNName")
    public String cateCNName;
    @SerializedName("cateName")
    public String cateName;
}
