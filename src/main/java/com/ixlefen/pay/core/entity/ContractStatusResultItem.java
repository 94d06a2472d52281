/*
 * Parcelable holder for one contract status result: channel id, product id, contract code, status
 * and expiry time, all public fields that callers set directly.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractStatusResultItem  implements Parcelable {


    public int channelId; //签约的通道id
    public String productId; //签约的商品id
    public long contractCode; //签约号
    public int contractStatus; //签约状态
    public long expiredTime; //签约的过期时间

    public ContractStatusResultItem() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them (int, String, long, int, long);
     * changing one side without the other corrupts every field after the change.
     */
    protected ContractStatusResultItem(Parcel in) {
        channelId = in.readInt();
        productId = in.readString();
        contractCode = in.readLong();
        contractStatus = in.readInt();
        expiredTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(productId);
        dest.writeLong(contractCode);
        dest.writeInt(contractStatus);
        dest.writeLong(expiredTime);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<ContractStatusResultItem> CREATOR = new Creator<ContractStatusResultItem>() {
        @Override
        public ContractStatusResultItem createFromParcel(Parcel in) {
            return new ContractStatusResultItem(in);
        }

        @Override
        public ContractStatusResultItem[] newArray(int size) {
            return new ContractStatusResultItem[size];
        }
    };
}
