package com.jaltelio.QDReader.components.entity;

import org.json.JSONObject;

/** One reader in a book's fan ranking: place, name, avatar, fan level and the value given. */
public class FanEntity {
    public int rank;
    public long userId;
    public String nickName;
    public String portraitUrl;
    public int level;
    public String levelName;
    public long amount;

    public FanEntity(JSONObject json, int rank) {
        this.rank = json.optInt("rank", rank);
        userId = json.optLong("userId");
        nickName = json.optString("nickName");
        portraitUrl = json.optString("avatar");
        level = json.optInt("fansLevel");
        levelName = json.optString("levelName");
        amount = json.optLong("amount");
    }
}
