/*
 * Fan-rank entry built from one JSON object. When a user is signed in and has a non-empty avatar
 * URL, that avatar replaces the URL parsed from the JSON.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class QDFansUserValue {
    public int Rank;
    public int FansRank;
    public String RankName;
    public int Amount;
    public int UpgradeExp;
    public String UpgradeName;
    public String UpgradeDesc;
    public String HeadImageUrl;
    public long UserId;


    /**
     * Missing keys become 0 for the int fields and an empty string for the text fields, because
     * optInt and optString return these defaults.
     */
    public QDFansUserValue(JSONObject jsonObj) {
        Rank = jsonObj.optInt("Rank");
        FansRank = jsonObj.optInt("FansRank");
        RankName = jsonObj.optString("RankName");
        Amount = jsonObj.optInt("Amount");
        UpgradeExp = jsonObj.optInt("UpgradeExp");
        UpgradeName = jsonObj.optString("UpgradeName");
        UpgradeDesc = jsonObj.optString("UpgradeDesc");
        HeadImageUrl = jsonObj.optString("HeadImageUrl");

        // A user id of 0 is treated as no signed-in user, and the JSON avatar is kept in that
        // case.
        if (QDUserManager.getInstance().getQDUserId() != 0) {
            String headUrl = QDUserManager.getInstance().getUserHeaderUrl();
            if(!TextUtils.isEmpty(headUrl)){
                this.HeadImageUrl = headUrl;
            }
        }
    }

}
