/*
 * Describes one selectable amount option parsed from a JSON object: the display amount, the YW
 * amount, promotion text, a default-selection flag, and the product id and type. The JSON
 * constructor normalises the amount string through generateAmount. The Parcel constructor restores
 * the fields in the exact order writeToParcel writes them.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.StringUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * 支付金额
 */
public class PayAmountItem implements Parcelable {

    private String mAmount;
    private long mYWAmount;
    private String mPromotion;
    private boolean mIsDefaultSelected;

    private String productId;
    private int productType;

    public PayAmountItem(JSONObject json) {

        // A null JSON leaves every field at its default, so the string fields stay null.
        if (json == null) {

            return;
        }

        mAmount = generateAmount(StringUtil.optString(json.optString("amount")));
        mYWAmount = json.optLong("ywAmount");
        mPromotion = StringUtil.optString(json.optString("activityText"));
        // Only an isSelected value of exactly 1 marks this option as the default.
        mIsDefaultSelected = json.optInt("isSelected") == 1;
        productId = StringUtil.optString(json.optString("productId"));
        productType = json.optInt("productType");
    }

    public String getAmount() {

        return mAmount;
    }

    public long getYWAmount() {

        return mYWAmount;
    }

    public String getPromotion() {

        return mPromotion;
    }

    public boolean isDefaultSelected() {

        return mIsDefaultSelected;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Formats the amount without grouping separators, drops the fraction for whole values and
     * otherwise keeps at most two decimals: "10.00" gives "10", "9.9" gives "9.9", and "9.999"
     * rounds to "10". The input must be empty or a valid decimal string, because otherwise
     * BigDecimal throws NumberFormatException.
     */
    private String generateAmount(String amount) {

        //空值直接返回
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        //指定为BigDecimal
        BigDecimal decimalAmount = new BigDecimal(amount);
        //取整数部分，用于比较两个值
        long raw_amount = decimalAmount.longValue();
        // longValue truncates toward zero, and compareTo ignores scale, so equality means the
        // value has no fraction; 12.50 truncates to 12, which differs, so two decimals are
        // allowed.
        BigDecimal intAmount = new BigDecimal(raw_amount);

        NumberFormat nf  = NumberFormat.getNumberInstance();
        //是否以逗号隔开, 默认true以逗号隔开,如[123,456,789.128]
        nf.setGroupingUsed(false);
        //小数点后最少保留几位
        int minIntegerDigits = 0;
        //小数点后最多保留几位
        int maximumFractionDigits = 0;
        nf.setMinimumFractionDigits(minIntegerDigits);
        if (intAmount.compareTo(decimalAmount) == 0) { //两值相等，说明原先没有小数
            nf.setMaximumFractionDigits(maximumFractionDigits);
        } else {
            nf.setMaximumFractionDigits(2);
        }
        // Formatting goes through double and the default-locale number instance, so in some
        // locales the decimal separator is a comma.
        return nf.format(decimalAmount.doubleValue());
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mAmount);
        dest.writeLong(mYWAmount);
        dest.writeString(mPromotion);
        // The boolean is stored as one byte, and any non-zero byte reads back as true.
        dest.writeByte(mIsDefaultSelected ? (byte) 1 : (byte) 0);
        dest.writeString(productId);
        dest.writeInt(productType);
    }

    protected PayAmountItem(Parcel in) {

        mAmount = in.readString();
        mYWAmount = in.readLong();
        mPromotion = in.readString();
        mIsDefaultSelected = in.readByte() != 0;
        productId = in.readString();
        productType = in.readInt();
    }

    public static final Creator<PayAmountItem> CREATOR = new Creator<PayAmountItem>() {

        @Override
        public PayAmountItem createFromParcel(Parcel source) {

            return new PayAmountItem(source);
        }

        @Override
        public PayAmountItem[] newArray(int size) {

            return new PayAmountItem[size];
        }
    };
}
