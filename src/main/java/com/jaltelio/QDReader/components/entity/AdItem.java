package com.jaltelio.QDReader.components.entity;

import org.json.JSONObject;

/**
 * A promotion of the cloud config shown in an AdView slot: its title, texts, picture, link and
 * download address; width and height (0 for the default) are the slot's. adType tells where it
 * came from (1 the cloud ad list, 3 an account's ad position, shown as a text line).
 */
public class AdItem {
    public String positionMark;
    public String title;
    public String bubbleText;
    public String description;
    public String adText;
    public String imageUrl;
    public String linkUrl;
    public String downloadUrl;
    public boolean isShow;
    public int adType;
    public int width;
    public int height;

    public AdItem(JSONObject json, int adType) {
        this.adType = adType;
        positionMark = json.optString("PositionMark");
        title = json.optString("Title");
        bubbleText = json.optString("BubbleText");
        description = json.optString("Description");
        adText = json.optString("AdText", title);
        imageUrl = json.optString("ImageUrl");
        linkUrl = json.optString("LinkUrl");
        downloadUrl = json.optString("DownloadUrl");
        isShow = json.optInt("IsShow", 1) == 1;
    }
}
