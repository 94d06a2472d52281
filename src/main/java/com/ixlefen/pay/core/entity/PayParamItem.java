/*
 * Collects the parameters of one payment request. The constructor takes the key, guid, channel and
 * both amounts, and setters add the optional parts afterwards. Some getters normalise their
 * result: the key and guid never come back null, and the charge type falls back to Common.
 * getExtMapJsonString adds the guid to the extension map under "contractDisplayAccount" and
 * serialises every entry as one JSON object string.
 */
package com.ixlefen.pay.core.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParamItem {
    private String mYWKey;//业务key
    private String mYWGuid;//业务id
    private int mChannelId;//支付渠道
    private int mChannelType;
    private long mYWAmount;
    private float mAmout;//金额
    private String mMemo;//要保存的数据
    private String mNoticeUrl;//回调
    private String mPhoneNum;//手机号
    private String mCardSn;
    private String mCardPassword;
    private String mFromAd;//来源标记位

    private boolean mIsMonthPay;
    private int mGearId;
    private int mDays;
    private ChargeType mChargeType;
    private String mProductId;
    private long mProductType;

    private String appType;
    private String orderNo;
    private String itemId;
    private Map<String, Object> extMap;

    public PayParamItem(String ywKey, String ywGuid, int channelId, int channelType, long ywAmount, float amout) {
        this.mYWKey = ywKey;
        this.mYWGuid = ywGuid;
        this.mChannelId = channelId;
        this.mChannelType = channelType;
        this.mYWAmount = ywAmount;
        this.mAmout = amout;
    }

    public String getYWKey() {
        // Null and empty both become an empty string, so callers can concatenate or send the
        // result without a null check.
        return TextUtils.isEmpty(mYWKey) ? "" : mYWKey;
    }

    public String getYWGuid() {
        return TextUtils.isEmpty(mYWGuid) ? "" : mYWGuid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public long getYWAmount() {
        return mYWAmount;
    }

    public float getAmout() {
        return mAmout;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String mMemo) {
        this.mMemo = mMemo;
    }

    public String getNoticeUrl() {
        return mNoticeUrl;
    }

    public void setNoticeUrl(String mNoticeUrl) {
        this.mNoticeUrl = mNoticeUrl;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public void setCardInfo(String cardSn, String cardPassword) {
        this.mCardSn = cardSn;
        this.mCardPassword = cardPassword;
    }

    public String getCardSn() {
        return mCardSn;
    }

    public String getCardPassword() {
        return mCardPassword;
    }

    /**
     * Sets the month-pay flag and the charge type together. A null charge type still reads back as
     * Common.
     */
    public void setMonthPay(boolean isMonthPay, ChargeType chargeTypeType) {
        this.mIsMonthPay = isMonthPay;
        this.mChargeType = chargeTypeType;
    }

    public void setGearId(int gearId) {
        this.mGearId = gearId;
    }

    public boolean isMonthPay() {
        return mIsMonthPay;
    }

    public int getGearId() {
        return mGearId;
    }

    public ChargeType getChargeType() {
        // Common is the fallback whenever no charge type was set or null was passed.
        return mChargeType == null ? ChargeType.Common : mChargeType;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setProductType(long productType){
        mProductType = productType;
    }

    public long getProductType(){
        return mProductType;
    }

    /**
     * 包月充值时续费天数输入
     * @param days 续费的天数
     */
    public void setMonthPayDays(int days){
        mDays = days;
    }

    /**
     * 获得包月充值时的续费天数
     * @return 续费天数
     */
    public int getMonthPayDays() {
        return mDays;
    }

    public String getFromAd() {
        return mFromAd;
    }

    public void setFromAd(String fromAd) {
        this.mFromAd = fromAd;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The map is created on the first put. Putting an existing key replaces its value.
     */
    public void putExtMap(String key, Object value) {
        if (extMap == null)
            extMap = new HashMap<>();
        extMap.put(key, value);
    }

    /**
     * Never returns null. It hands back the live map, so changes the caller makes to it are kept
     * in this item.
     */
    public Map<String, Object> getExtMap() {
        if (extMap == null)
            extMap = new HashMap<>();
        return extMap;
    }

    /**
     * 获得map的json字符串
     */
    public String getExtMapJsonString() {
        JSONObject jsonObject = new JSONObject();
        Map<String, Object> mapExt = getExtMap();
        // Writes into the stored map itself, so the entry stays after the call and replaces any
        // value a caller put under the same key.
        mapExt.put("contractDisplayAccount", getYWGuid());
        Set<String> keys = mapExt.keySet();
        try {
            for (String key : keys) {
                // putOpt skips entries whose value is null. A JSONException from any entry ends
                // the loop, and the entries already copied are still returned.
                jsonObject.putOpt(key, mapExt.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
