/*
 * Parses the pay-info response JSON into app, area and guid ids, a version number, a currency
 * name, agreement text and URL, an optional banner ad, a list of channels, a list of month gear
 * configs and a PayPal user string. Each "channelList" entry becomes a PayChannelItem and each
 * "monthGearConfList" entry becomes a PayMonthGearItem. The raw month gear array is also kept for
 * getMonthGearConfListJsonArray, but it is not written to the Parcel, so a copy rebuilt from a
 * Parcel returns null there.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfoRespItem implements Parcelable {

    private int mAppID;
    private int mAreaID;
    private long mYWGuid;
    private int mSDKVersionCode;
    private String mYWCurrencyName;
    private String mPactInfo;
    private String mPactUrl;
    private ArrayList<PayChannelItem> mChannels;
    private PayADItem mAD;
    private String mPaypalUser;
    private ArrayList<PayMonthGearItem> monthGearConfList;
    private JSONArray mMonthGearConfListJsonArray;
    public PayInfoRespItem(JSONObject json) {
        // A null JSON leaves every field at its default, so both lists and the ad are null.
        if (json == null) {
            return;
        }

        // Any exception is logged and stops parsing, and fields assigned after the failing step
        // keep their defaults; for example, a non-object entry in channelList makes getJSONObject
        // throw, which leaves the month gear list and the PayPal user null.
        try {
            mAppID = json.optInt("appId");
            mAreaID = json.optInt("areaId");
            mYWGuid = json.optLong("guId");
            mSDKVersionCode = json.optInt("verNo");
            mYWCurrencyName = StringUtil.optString(json.optString("curyName"));
            mPactInfo = StringUtil.optString(json.optString("pactText"));
            mPactUrl = StringUtil.optString(json.optString("pactUrl"));
            // 广告信息
            mAD = generateAD(json);

            // 渠道信息
            mChannels = new ArrayList<>();
            JSONArray channelList = json.optJSONArray("channelList");
            if (channelList != null) {
                for (int i = 0; i < channelList.length(); i++) {
                    // getJSONObject is strict and throws on a non-object entry, unlike the
                    // optJSONObject that PayChannelItem uses for amounts.
                    mChannels.add(new PayChannelItem(channelList.getJSONObject(i)));
                }
            }

            monthGearConfList = new ArrayList<>();
            // The raw array is kept in a field as well as being parsed into monthGearConfList.
            mMonthGearConfListJsonArray = json.optJSONArray("monthGearConfList");
            if(mMonthGearConfListJsonArray != null){
                for (int i = 0; i < mMonthGearConfListJsonArray.length(); i++) {
                    monthGearConfList.add(new PayMonthGearItem(mMonthGearConfListJsonArray.getJSONObject(i)));
                }
            }
            mPaypalUser = StringUtil.optString(json.optString("paypalUser"));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mAppID);
        dest.writeInt(mAreaID);
        dest.writeLong(mYWGuid);
        dest.writeInt(mSDKVersionCode);
        dest.writeString(mYWCurrencyName);
        dest.writeString(mPactInfo);
        dest.writeString(mPactUrl);
        dest.writeTypedList(mChannels);
        // The order of channels, month gears, ad and PayPal user must match the reads in the
        // Parcel constructor.
        dest.writeTypedList(monthGearConfList);
        dest.writeParcelable(mAD, flags);
        dest.writeString(mPaypalUser);
    }

    protected PayInfoRespItem(Parcel in) {
        mAppID = in.readInt();
        mAreaID = in.readInt();
        mYWGuid = in.readLong();
        mSDKVersionCode = in.readInt();
        mYWCurrencyName = in.readString();
        mPactInfo = in.readString();
        mPactUrl = in.readString();
        mChannels = in.createTypedArrayList(PayChannelItem.CREATOR);
        monthGearConfList = in.createTypedArrayList(PayMonthGearItem.CREATOR);
        // readParcelable needs PayADItem's class loader to find its CREATOR, and a null ad written
        // by writeParcelable reads back as null.
        mAD = in.readParcelable(PayADItem.class.getClassLoader());
        mPaypalUser = in.readString();
    }

    public int getAppID() {
        return mAppID;
    }

    public int getAreaID() {
        return mAreaID;
    }

    public long getYWGuid() {
        return mYWGuid;
    }

    public int getSDKVersionCide() {
        return mSDKVersionCode;
    }

    public String getYWCurrencyName() {
        return mYWCurrencyName;
    }

    public String getPactInfo() {
        return mPactInfo;
    }

    public String getPactUrl() {
        return mPactUrl;
    }

    public PayADItem getAD() {
        return mAD;
    }

    public ArrayList<PayChannelItem> getChannels() {
        return mChannels;
    }

    public ArrayList<PayMonthGearItem> getMonthGearConfList(){
        return monthGearConfList;
    }

    /**
     * Returns null unless both bannerText and bannerUrl are non-empty, so callers of getAD() must
     * handle null; an exception is logged and also gives null.
     */
    private PayADItem generateAD(JSONObject json) {

        PayADItem item = null;
        try {

            String info = StringUtil.optString(json.optString("bannerText"));
            String url = StringUtil.optString(json.optString("bannerUrl"));
            if (!TextUtils.isEmpty(info)
                    && !TextUtils.isEmpty(url)) {

                item = new PayADItem(info, url);
            }
        } catch (Exception e) {

            LogUtil.exception(e);
        }
        return item;
    }

    public String getPaypalUserInfo() {
    	return mPaypalUser;
    }

    public JSONArray getMonthGearConfListJsonArray(){
        return mMonthGearConfListJsonArray;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<PayInfoRespItem> CREATOR = new Creator<PayInfoRespItem>() {

        @Override
        public PayInfoRespItem createFromParcel(Parcel source) {

            return new PayInfoRespItem(source);
        }

        @Override
        public PayInfoRespItem[] newArray(int size) {

            return new PayInfoRespItem[size];
        }
    };
}
