package com.jaltelio.QDReader.components.entity;

import org.json.JSONObject;

/**
 * The signed-in reader's place among a book's fans: the level reached and the next one, each with
 * the words that tell what it takes. A next level of 0 means the top level is reached.
 */
public class FansLevelInfo {
    public String portraitUrl;
    public int level;
    public String levelDetail;
    public int nextLevel;
    public String nextLevelDetail;

    public FansLevelInfo(JSONObject json) {
        portraitUrl = json.optString("avatar");
        level = json.optInt("level");
        levelDetail = json.optString("levelName");
        nextLevel = json.optInt("nextLevel");
        nextLevelDetail = json.optString("nextLevelName");
    }
}
