/*
 * Fills public fields from one JSON object, using 0 or "" for missing keys; mVersion is not read
 * by the JSON constructor and stays 0 unless assigned directly.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class QDBKTActionItem {

    public int mShowNum;
    public int mVersion;
    public String mPicUrl;
    public String mActionUrl;
    public int mType;
    public long mStartTime;
    public long mEndTime;
    public long mRemainTime;
    public int mPosition;

    public QDBKTActionItem() {

    }

    public QDBKTActionItem(JSONObject json) {
        if (json == null) return;
        mShowNum = json.optInt("showNum");
        mPicUrl = json.optString("picUrl");
        mActionUrl = json.optString("actionUrl");
        mType = json.optInt("type");
        mStartTime = json.optLong("startTime");
        mEndTime = json.optLong("endTime");
        // The key is matched exactly as written here.
        mRemainTime = json.optLong("remaimingTime");
        mPosition = json.optInt("position");
    }


}
