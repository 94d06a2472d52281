/*
 * Carries the outcome of one payment step in public fields and can be passed between Android
 * components as a Parcelable. The Parcel constructor reads fields in the same order writeToParcel
 * writes them, and toString builds a short log line.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PayResultItem implements Parcelable {

    public static final int REQUEST_PAY = 0;//发起支付
    public static final int REQUEST_PAY_CONFIRM = 1;//支付确认
    public static final int REQUEST_QUERY_ORDER = 2;//查询订单

    public int mStatu;
    public String mInfo;
    public String mOrderId;
    public float mAmount;
    public long mYWAmount;
    public int mChannelID;

    public PayResultItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order: mInfo goes last. The Parcel
        // constructor must follow this exact sequence.
        dest.writeInt(this.mStatu);
        dest.writeString(this.mOrderId);
        dest.writeFloat(this.mAmount);
        dest.writeLong(this.mYWAmount);
        dest.writeInt(this.mChannelID);
        dest.writeString(this.mInfo);
    }

    protected PayResultItem(Parcel in) {
        this.mStatu = in.readInt();
        this.mOrderId = in.readString();
        this.mAmount = in.readFloat();
        this.mYWAmount = in.readLong();
        this.mChannelID = in.readInt();
        this.mInfo = in.readString();
    }

    @Override
    public String toString() {
        // For example, status 1, info "ok" and an empty order id give "PayResultItem[1] info:ok",
        // with the orderId part left out.
        return "PayResultItem[" + mStatu + "] info:" + mInfo + (TextUtils.isEmpty(mOrderId) ? "" : " orderId:" + mOrderId);
    }

    public static final Creator<PayResultItem> CREATOR = new Creator<PayResultItem>() {
        @Override
        public PayResultItem createFromParcel(Parcel source) {
            return new PayResultItem(source);
        }

        @Override
        public PayResultItem[] newArray(int size) {
            return new PayResultItem[size];
        }
    };
}
