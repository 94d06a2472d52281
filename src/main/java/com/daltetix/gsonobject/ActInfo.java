/*
 * Gson fills these four public string fields from the adId, imgUrl, jumpUrl and nightImgUrl JSON
 * keys; a key missing from the JSON leaves its field null.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class ActInfo {

    @SerializedName("adId")
    public String mAdId;
    @SerializedName("imgUrl")
    public String mImageUrl;
    @SerializedName("jumpUrl")
    public String mJumpUrl;
    @SerializedName("nightImgUrl")
    public String mNightImgUrl;

}
