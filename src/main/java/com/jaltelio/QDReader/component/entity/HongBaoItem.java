/*
 * Carries one hongbao record between a server JSON object, Java callers and Android parcels. The
 * JSON constructor fills most fields with JSONObject opt* calls, so absent keys become 0, 0L or an
 * empty string instead of throwing. Five fields (hongBaoType, totalCount, hongBaoMsg,
 * resultActionUrl, gender) are not read from JSON and only get values through their setters or a
 * parcel. The parcel methods write and read all 32 fields in one fixed order, and CREATOR rebuilds
 * an item from that sequence.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HongBaoItem implements Parcelable {
    private long bookId;
    private int getRuleType;
    private int totalMoney;
    private int singleMaxMoney;
    private int singleMinMoney;
    private int hongBaoType;
    private int totalCount;
    /**
     * Starts at -1, but the JSON constructor replaces it with optInt's 0 when UsePieceStatus is
     * absent, so -1 survives only the no-arg constructor or a null JSONObject.
     */
    private int UsePieceStatus = -1;
    /**
     * Filled through optDouble, which yields NaN when the key is missing; the float cast keeps it
     * NaN.
     */
    private float serviceFee;
    /**
     * 红包祝福语
     */
    private String hongBaoMsg;
    private int maxHongBaoNum;
    private int minHongBaoNum;

    /**
     * Parsed and parceled, but no getter in this class exposes it.
     */
    private int acoinBalance;

    /**
     *  红包检测的提示语
     */
    private String checkHongBaoMsg;
    /**
     *  按钮文字
     */
    private String checkBtnText;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private int gender;

    private long hongBaoId;
    private long userId;


    private String nickName;

    private String headIconImage;

    private String bookName;

    private String message;

    private int type;

    private long expiredTime;
    private String resultActionUrl;
    /**
     * 是否有PopupImage弹窗
     */
    private int isPopUp;
    private String hongBaoSign;
    private int UseStatus;
    private int UsePieceId;
    private int IsAuthor;
    private int UserRankLevel;
    private String UserRankName;

    public HongBaoItem() {
    }

    /**
     * A null JSONObject returns at once, leaving every field at its default. Keys are
     * case-sensitive and must match the capitalised server names; for example HeadIconImg feeds
     * headIconImage.
     */
    public HongBaoItem(JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }
        // optLong returns 0 for an absent or non-numeric key, so an id of 0 can mean the key was
        // missing.
        hongBaoId = jsonObject.optLong("HongBaoId");
        userId = jsonObject.optLong("UserId");
        bookId = jsonObject.optLong("BookId");
        getRuleType = jsonObject.optInt("GetRuleType");

        nickName = jsonObject.optString("NickName");
        message = jsonObject.optString("Message");
        expiredTime = jsonObject.optLong("ExpiredTime");
        headIconImage = jsonObject.optString("HeadIconImg");
        bookName = jsonObject.optString("BookName");
        type = jsonObject.optInt("Type");

        totalMoney = jsonObject.optInt("TotalMoney");
        serviceFee = (float)jsonObject.optDouble("ServiceFee");
        acoinBalance = jsonObject.optInt("AcoinBalance");
        maxHongBaoNum = jsonObject.optInt("MaxHongBaoNum");
        minHongBaoNum = jsonObject.optInt("MinHongBaoNum");

        singleMinMoney = jsonObject.optInt("SingleMinMoney");
        singleMaxMoney = jsonObject.optInt("SingleMaxMoney");

        checkBtnText = jsonObject.optString("CheckBtnText");
        checkHongBaoMsg = jsonObject.optString("CheckHongBaoMsg");

        isPopUp = jsonObject.optInt("IsPopUp");
        hongBaoSign = jsonObject.optString("HongBaoSign");

        UseStatus = jsonObject.optInt("UseStatus");
        UsePieceStatus = jsonObject.optInt("UsePieceStatus");
        UsePieceId = jsonObject.optInt("UsePieceId");
        IsAuthor = jsonObject.optInt("IsAuthor");
        UserRankLevel = jsonObject.optInt("UserRankLevel");
        UserRankName = jsonObject.optString("UserRankName");
    }

    public int getUseStatus() {
        return UseStatus;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getGetRuleType() {
        return getRuleType;
    }

    public void setGetRuleType(int getRuleType) {
        this.getRuleType = getRuleType;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getHongBaoType() {
        return hongBaoType;
    }

    public void setHongBaoType(int hongBaoType) {
        this.hongBaoType = hongBaoType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public float getServiceFee() {
        return serviceFee;
    }


    /**
     * Never returns null: a message that was never set, or that was read back as null from a
     * parcel, comes back as an empty string.
     */
    public String getHongBaoMsg() {
        if (hongBaoMsg == null) {
            return  "";
        }
        return hongBaoMsg;
    }

    public void setHongBaoMsg(String hongBaoMsg) {
        this.hongBaoMsg = hongBaoMsg;
    }

    public int getMaxHongBaoNum() {
        return maxHongBaoNum;
    }

    public int getMinHongBaoNum() {
        return minHongBaoNum;
    }

    public long getHongBaoId() {
        return hongBaoId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIconImage() {
        return headIconImage;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getResultActionUrl() {
        return resultActionUrl;
    }

    public void setResultActionUrl(String resultActionUrl) {
        this.resultActionUrl = resultActionUrl;
    }

    public String getCheckBtnText() {
        return checkBtnText;
    }

    public String getCheckHongBaoMsg() {
        return checkHongBaoMsg;
    }

    public int getSingleMaxMoney() {
        return singleMaxMoney;
    }

    public void setSingleMaxMoney(int singleMaxMoney) {
        this.singleMaxMoney = singleMaxMoney;
    }

    public int getSingleMinMoney() {
        return singleMinMoney;
    }

    public void setSingleMinMoney(int singleMinMoney) {
        this.singleMinMoney = singleMinMoney;
    }

    public int getIsPopUp() {
        return isPopUp;
    }

    public String getHongBaoSign() {
        return hongBaoSign;
    }

    public int getUsePieceStatus() {
        return UsePieceStatus;
    }

    public int getUsePieceId() {
        return UsePieceId;
    }

    public int getUserRankLevel() {
        return UserRankLevel;
    }

    public String getUserRankName() {
        return UserRankName;
    }

    /**
     * Turns the int flag into a boolean: only 1 is true, so 0, 2 or -1 all read as false.
     */
    public boolean getIsAuthor() {
        return IsAuthor == 1;
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel holds no field names,
     * so adding, removing or reordering a field here without the same change there shifts every
     * later value, for example reading a long where an int was written.
     */
    protected HongBaoItem(Parcel in) {
        bookId = in.readLong();
        getRuleType = in.readInt();
        totalMoney = in.readInt();
        hongBaoType = in.readInt();
        totalCount = in.readInt();
        serviceFee = in.readFloat();
        hongBaoMsg = in.readString();
        maxHongBaoNum = in.readInt();
        minHongBaoNum = in.readInt();
        singleMaxMoney = in.readInt();
        singleMinMoney = in.readInt();
        acoinBalance = in.readInt();
        checkHongBaoMsg = in.readString();
        checkBtnText = in.readString();
        gender = in.readInt();
        hongBaoId = in.readLong();
        userId = in.readLong();
        nickName = in.readString();
        headIconImage = in.readString();
        bookName = in.readString();
        message = in.readString();
        type = in.readInt();
        expiredTime = in.readLong();
        resultActionUrl = in.readString();
        isPopUp = in.readInt();
        hongBaoSign = in.readString();
        UseStatus = in.readInt();
        UsePieceId = in.readInt();
        IsAuthor = in.readInt();
        UserRankLevel = in.readInt();
        UserRankName = in.readString();
        // Last on both sides; both methods must end with the same field for the read to line up.
        UsePieceStatus =  in.readInt();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 32 values in the order the Parcel constructor reads them; a null string is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeInt(getRuleType);
        dest.writeInt(totalMoney);
        dest.writeInt(hongBaoType);
        dest.writeInt(totalCount);
        dest.writeFloat(serviceFee);
        dest.writeString(hongBaoMsg);
        dest.writeInt(maxHongBaoNum);
        dest.writeInt(minHongBaoNum);
        dest.writeInt(singleMaxMoney);
        dest.writeInt(singleMinMoney);
        dest.writeInt(acoinBalance);
        dest.writeString(checkHongBaoMsg);
        dest.writeString(checkBtnText);
        dest.writeInt(gender);
        dest.writeLong(hongBaoId);
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(headIconImage);
        dest.writeString(bookName);
        dest.writeString(message);
        dest.writeInt(type);
        dest.writeLong(expiredTime);
        dest.writeString(resultActionUrl);
        dest.writeInt(isPopUp);
        dest.writeString(hongBaoSign);
        dest.writeInt(UseStatus);
        dest.writeInt(UsePieceId);
        dest.writeInt(IsAuthor);
        dest.writeInt(UserRankLevel);
        dest.writeString(UserRankName);
        dest.writeInt(UsePieceStatus);
    }

    /**
     * Android calls createFromParcel to rebuild an item from the stream and newArray to allocate
     * typed arrays when it unparcels several items.
     */
    public static final Parcelable.Creator<HongBaoItem> CREATOR = new Parcelable.Creator<HongBaoItem>() {
        @Override
        public HongBaoItem createFromParcel(Parcel in) {
            return new HongBaoItem(in);
        }

        @Override
        public HongBaoItem[] newArray(int size) {
            return new HongBaoItem[size];
        }
    };

    /**
     * Prints only nickName, message and expiredTime, so amounts, ids and the sign do not appear in
     * the string.
     */
    @Override
    public String toString() {
        return "HongBaoItem{" +
                "nickName='" + nickName + '\'' +
                ", message='" + message + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
