/*
 * Holds book purchase data read by VipChapter: the id, name, limit-time state, wholesale flag,
 * total price, status and type. Most fields are private. bookId, isJingPai, isPublish, bookStatus
 * and bookType have no setter, so only reflection, such as Gson's in VipChapter.convertVipChapter,
 * can fill them.
 */
package com.daltetix.http.model.subscribtion;

import com.google.gson.annotations.SerializedName;

public class BookInfoBean {
    private long bookId;
    private String bookName;
    private int isLimitBook;
    private long limitExpiredTime;
    /**
     * VipChapter.isWholeSale treats only 1 as wholesale; any other value, 0 included, makes the
     * price helpers use chapter pricing.
     */
    private int wholeSale;
    private int totalPrice;
    /**
     * Gson fills isJingPai from the JSON key isPubFineLayout and isPublish from form, so renaming
     * these fields keeps parsing intact, but removing the annotations would not.
     */
    @SerializedName("isPubFineLayout")
    private int isJingPai;
    @SerializedName("form")
    private int isPublish;
    private String bookStatus;
    private String bookType;
    /**
     * Public as well as having a getter and setter, so callers may also write it directly.
     */
    public int isMemberSerialBook;

    public int getIsMemberSerialBook() {
        return isMemberSerialBook;
    }

    public void setIsMemberSerialBook(int isMemberSerialBook) {
        this.isMemberSerialBook = isMemberSerialBook;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getIsLimitBook() {
        return isLimitBook;
    }

    public void setIsLimitBook(int isLimitBook) {
        this.isLimitBook = isLimitBook;
    }

    public long getLimitExpiredTime() {
        return limitExpiredTime;
    }

    public void setLimitExpiredTime(long limitExpiredTime) {
        this.limitExpiredTime = limitExpiredTime;
    }

    public int getWholeSale() {
        return wholeSale;
    }

    public void setWholeSale(int wholeSale) {
        this.wholeSale = wholeSale;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getIsJingPai() {
        return isJingPai;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getBookType() {
        return bookType;
    }
}
