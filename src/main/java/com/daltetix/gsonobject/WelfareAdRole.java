/*
 * Gson maps one role entry with its names, book, type, logo and voice data; every field is a
 * string, null when its key is missing.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareAdRole {
    @SerializedName("roleName")
    public String roleName;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("bookId")
    public String bookId;
    @SerializedName("typeName")
    public String typeName;
    /**
     * The roleVoice key is stored in roleVoiceUrl, so the Java name differs from the JSON key and
     * renaming the field needs no JSON change.
     */
    @SerializedName("roleVoice")
    public String roleVoiceUrl;
    @SerializedName("roleLogo")
    public String roleLogo;
    @SerializedName("roleId")
    public String roleId;
    @SerializedName("roleVoiceId")
    public String roleVoiceId;
}
