/*
 * Immutable pair of ad text and URL that can be passed as a Parcelable; PayInfoRespItem creates
 * one only when both its banner text and banner URL are non-empty.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告
 */
public class PayADItem implements Parcelable {

    private String mInfo;
    private String mUrl;

    public PayADItem(String info, String url) {

        mInfo = info;
        mUrl = url;
    }

    public String getInfo() {

        return mInfo;
    }

    public String getUrl() {

        return mUrl;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mInfo);
        dest.writeString(mUrl);
    }

    /**
     * Reads info and then url, the same order writeToParcel writes them.
     */
    protected PayADItem(Parcel in) {

        mInfo = in.readString();
        mUrl = in.readString();
    }

    public static final Creator<PayADItem> CREATOR = new Creator<PayADItem>() {

        @Override
        public PayADItem createFromParcel(Parcel source) {

            return new PayADItem(source);
        }

        @Override
        public PayADItem[] newArray(int size) {

            return new PayADItem[size];
        }
    };
}
