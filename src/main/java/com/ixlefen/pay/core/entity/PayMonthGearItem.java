/*
 * Holds one subscription tier read from a JSON object and passes it between Android components as
 * a Parcelable. The JSON constructor fills the fields in declaration order. Every field except
 * autoDeduct is read with a lenient opt getter, while autoDeduct uses getInt. If autoDeduct is
 * missing or not numeric, the exception is logged, the fields read before it keep their values,
 * and every field from channelIds onward stays at its default. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, and CREATOR joins the two.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.LogUtil;

import org.json.JSONObject;

public class PayMonthGearItem implements Parcelable {

    private int gearId;//档位id
    private String activityText;//活动文本
    private String activityText2;//自动续费活动文案
    private double amount;//档位的原价金额
    private int autoDeduct;//是否为到期自动续费档位
    private String channelIds;//通道id
    private long createTime;//创建时间时间戳
    private int days;//档位时长
    private String description;//描述
    private int discount;//折扣比例
    private int isSelected;//是否为默认选中档位
    private int months;//套餐时长（月）
    private String productId;//商品id
    private int showNo;//排序号
    private long ywAmount;//档位的阅文单位价格
    private long productType;//商品类型
    private String fromad;//来源标记

    public PayMonthGearItem(JSONObject oMonthGearItem) {
        // A null object leaves every numeric field at 0 and every string field null.
        if (oMonthGearItem == null) return;
        try {
            gearId = oMonthGearItem.optInt("gearId");
            // optString gives an empty string rather than null when the key is absent.
            activityText = oMonthGearItem.optString("activityText");
            activityText2 = oMonthGearItem.optString("activityText2");
            // optDouble returns NaN, not 0, when the key is absent or not numeric.
            amount = oMonthGearItem.optDouble("amount");
            // Unlike the other reads, getInt throws when the key is absent or not numeric, which
            // skips every assignment below this one.
            autoDeduct = oMonthGearItem.getInt("autoDeduct");
            channelIds = oMonthGearItem.optString("channelIds");
            createTime = oMonthGearItem.optLong("createTime");
            days = oMonthGearItem.optInt("days");
            description = oMonthGearItem.optString("description");
            discount = oMonthGearItem.optInt("discount");
            isSelected = oMonthGearItem.optInt("isSelected");
            months = oMonthGearItem.optInt("months");
            productId = oMonthGearItem.optString("productId");
            showNo = oMonthGearItem.optInt("showNo");
            ywAmount = oMonthGearItem.optLong("ywAmount");
            productType = oMonthGearItem.optLong("productType");
            fromad = oMonthGearItem.optString("fromad");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public int getGearId() {
        return gearId;
    }

    public String getActivityText() {
        return activityText;
    }

    public String getActivityText2() {
        return activityText2;
    }

    public double getAmount() {
        return amount;
    }

    public int getAutoDeduct() {
        return autoDeduct;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getMonths() {
        return months;
    }

    public String getProductId() {
        return productId;
    }

    public int getShowNo() {
        return showNo;
    }

    public long getYwAmount() {
        return ywAmount;
    }

    public long getProductType() {
        return productType;
    }

    public String getFromad(){return fromad;}

    @Deprecated
    public boolean isContractMonth() {
        // True whenever productId contains "continue" anywhere, so an id containing
        // "continue.7daytrial" also counts.
        return !TextUtils.isEmpty(productId) && productId.contains("continue") ;
    }

    @Deprecated
    public boolean isTrailAndContractMonth() {
        // Any id matching here also matches isContractMonth, because "continue.7daytrial" contains
        // "continue".
        return !TextUtils.isEmpty(productId) && productId.contains("continue.7daytrial") ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. Adding, removing or reordering a write needs the
        // same change in the Parcel constructor, or every later field is read from the wrong
        // bytes.
        dest.writeInt(this.gearId);
        dest.writeString(this.activityText);
        dest.writeString(this.activityText2);
        dest.writeDouble(this.amount);
        dest.writeInt(this.autoDeduct);
        dest.writeString(this.channelIds);
        dest.writeLong(this.createTime);
        dest.writeInt(this.days);
        dest.writeString(this.description);
        dest.writeInt(this.discount);
        dest.writeInt(this.isSelected);
        dest.writeInt(this.months);
        dest.writeString(this.productId);
        dest.writeInt(this.showNo);
        dest.writeLong(this.ywAmount);
        dest.writeLong(this.productType);
        dest.writeString(this.fromad);
    }

    /**
     * Reads the values back in the same order that writeToParcel wrote them.
     */
    protected PayMonthGearItem(Parcel in) {
        this.gearId = in.readInt();
        this.activityText = in.readString();
        this.activityText2 = in.readString();
        this.amount = in.readDouble();
        this.autoDeduct = in.readInt();
        this.channelIds = in.readString();
        this.createTime = in.readLong();
        this.days = in.readInt();
        this.description = in.readString();
        this.discount = in.readInt();
        this.isSelected = in.readInt();
        this.months = in.readInt();
        this.productId = in.readString();
        this.showNo = in.readInt();
        this.ywAmount = in.readLong();
        this.productType = in.readLong();
        this.fromad = in.readString();
    }

    /**
     * Android uses this to rebuild items and arrays of items from a Parcel.
     */
    public static final Creator<PayMonthGearItem> CREATOR = new Creator<PayMonthGearItem>() {
        @Override
        public PayMonthGearItem createFromParcel(Parcel source) {
            return new PayMonthGearItem(source);
        }

        @Override
        public PayMonthGearItem[] newArray(int size) {
            return new PayMonthGearItem[size];
        }
    };
}
