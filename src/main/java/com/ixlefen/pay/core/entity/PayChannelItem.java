/*
 * Models one payment channel parsed from a JSON object: id, name, type, currency id and name, fee
 * and exchange rates, promotion texts, custom and default flags, group id and name, and the
 * PayAmountItem options from "amountList". PayInfoRespItem builds one of these for each entry of
 * its "channelList". The PAY_* constants give integer codes for channel kinds, and nothing in this
 * class reads them. The Parcel round trip writes and reads the fields in the same order and nests
 * the amounts through writeTypedList and PayAmountItem.CREATOR.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付通道
 */
public class PayChannelItem implements Parcelable {

    /** 支付宝 */
    public static final int PAY_ALIPAY = 1;
    /** 微信 */
    public static final int PAY_WECHAT = 2;
    /** 财付通 */
    public static final int PAY_TENPAY = 3;
    /** QQ钱包 */
    public static final int PAY_QPAY = 4;
    /** PAYPAL */
    public static final int PAY_PAYPAL = 10;
    /** 银联 */
    public static final int PAY_UNIONPAY = 11;
    /** 电信卡充值 */
    public static final int PAY_PHONE_CARD = 12;
    /** 短代-联通 */
    public static final int PAY_PHONE_SMS_LIANTONG = 13;
    /** 短代-移动 */
    public static final int PAY_PHONE_SMS_YIDONG = 14;
    /** 短代-电信 */
    public static final int PAY_PHONE_SMS_DIANXIN = 15;
    /** 短代-腾讯 */
    public static final int PAY_PHONE_SMS_TENCENT = 20;


    private String mName;
    private int mID;
    private int mType;
    private ArrayList<PayAmountItem> mAmounts;
    private String mPromotion;
    private String mYWPromotion;
    private String mCurrencyId;
    private String mCurrencyName;
    private double mFeeRate;
    private double mExchangeRate;
    private String mExtraInfo;
    private boolean mIsCustom;
    private boolean mIsDefaultSelected;

    //渠道的组编号
    private int mGroupID;
    //渠道的组名称
    private String mGroupName;

    /**
     * With a null JSON every field keeps its default, including a null mAmounts. Any exception
     * during parsing is logged and swallowed, leaving the fields after the failing step at their
     * defaults.
     */
    public PayChannelItem(JSONObject json) {

        if (json == null) {

            return;
        }

        try {

            mID = json.optInt("channelId");
            mName = StringUtil.optString(json.optString("channelName"));
            mType = json.optInt("channelType");

            mCurrencyId = StringUtil.optString(json.optString("clientCuryId"));
            mCurrencyName = StringUtil.optString(json.optString("clientCuryName"));
            mExtraInfo = StringUtil.optString(json.optString("channelMemo"));
            // optDouble returns NaN when the key is missing or not numeric, so both rates can be
            // NaN rather than 0.
            mFeeRate = json.optDouble("handFee");
            mExchangeRate = json.optDouble("rate");
            mYWPromotion = StringUtil.optString(json.optString("activitySubTitle"));
            mPromotion = StringUtil.optString(json.optString("activityTitle"));

            int custom = json.optInt("isCustom");
            mIsCustom = custom == 1;
            mIsDefaultSelected = json.optInt("isSelected") == 1;

            mAmounts = new ArrayList<>();
            // A missing "amountList" gives an empty list; optJSONObject returns null for an entry
            // that is not an object, and that PayAmountItem then keeps default fields.
            JSONArray array = json.optJSONArray("amountList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    mAmounts.add(new PayAmountItem(array.optJSONObject(i)));
                }
            }

            mGroupID = json.optInt("groupChannelId");
            // Read without StringUtil.optString, so a missing key gives org.json's optString
            // default of "".
            mGroupName = json.optString("groupChannelName");

        } catch (Exception e) {

            LogUtil.exception(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mID);
        dest.writeString(mName);
        dest.writeInt(mType);
        // Field order here must match the Parcel constructor exactly; a null amounts list is
        // written as a null marker and comes back as null.
        dest.writeTypedList(mAmounts);
        dest.writeString(mPromotion);
        dest.writeString(mYWPromotion);

        dest.writeString(mCurrencyId);
        dest.writeString(mCurrencyName);
        dest.writeDouble(mFeeRate);
        dest.writeDouble(mExchangeRate);

        dest.writeString(mExtraInfo);
        // Booleans are stored as single bytes, and any non-zero byte reads back as true.
        dest.writeByte((byte) (mIsCustom ? 1 : 0));
        dest.writeByte((byte) (mIsDefaultSelected ? 1 : 0));

        dest.writeInt(mGroupID);
        dest.writeString(mGroupName);
    }

    protected PayChannelItem(Parcel in) {

        mID = in.readInt();
        mName = in.readString();
        mType = in.readInt();
        mAmounts = in.createTypedArrayList(PayAmountItem.CREATOR);
        mPromotion = in.readString();
        mYWPromotion = in.readString();

        mCurrencyId = in.readString();
        mCurrencyName = in.readString();
        mFeeRate = in.readDouble();
        mExchangeRate = in.readDouble();

        mExtraInfo = in.readString();
        mIsCustom = in.readByte() != 0;
        mIsDefaultSelected = in.readByte() != 0;

        mGroupID = in.readInt();
        mGroupName = in.readString();
    }

    public int getID() {

        return mID;
    }

    public String getName() {

        return mName;
    }

    /**
     * A channel is single when its id is non-zero and equals its group id; for example id 2 in
     * group 2 is single, id 2 in group 7 is not, and id 0 never is.
     */
    public boolean isSingleChannel() {
        return mID != 0 && mID == mGroupID;
    }
    
    public int getGroupID() {
        return mGroupID;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getPromotion() {

        return mPromotion;
    }

    public String getYWPromotion() {

        return mYWPromotion;
    }

    public int getType() {

        return mType;
    }

    public String getExtraInfo() {

        return mExtraInfo;
    }

    public double getFeeRate() {

        return mFeeRate;
    }

    public double getExchangeRate() {

        return mExchangeRate;
    }

    public String getCurrencyId() {

        return mCurrencyId;
    }

    public String getCurrencyName() {

        return mCurrencyName;
    }

    public boolean isCustom() {

        return mIsCustom;
    }

    public boolean isDefaultSelected() {

        return mIsDefaultSelected;
    }

    /**
     * Returns the internal list itself, so any change a caller makes also changes this item.
     */
    public ArrayList<PayAmountItem> getAmounts() {

        return mAmounts;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<PayChannelItem> CREATOR = new Creator<PayChannelItem>() {

        @Override
        public PayChannelItem createFromParcel(Parcel source) {

            return new PayChannelItem(source);
        }

        @Override
        public PayChannelItem[] newArray(int size) {

            return new PayChannelItem[size];
        }
    };
}
