/*
 * Builds one gift-square entry from JSON; a null object leaves all three fields null, and a
 * missing key yields "" through optString.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class GiftSquareItem {
    public String nickName;
    public String avatar;
    public String comment;

    public GiftSquareItem(JSONObject json){
        if(json == null){
            return;
        }

        this.nickName = json.optString("nickName");
        this.avatar = json.optString("avatar");
        this.comment = json.optString("comment");
    }
}
