/*
 * Collects the data for buying or unlocking a paid chapter: book, whole-book price, user balance,
 * chapter, member and ad-unlock info. convertVipChapter turns a JSON response into an HttpResult
 * holding it. The static helpers then read it and give false or 0 when a part is missing. The
 * price helpers choose between whole-book and chapter price info through isWholeSale.
 */
package com.daltetix.http.model.subscribtion;

import com.google.gson.reflect.TypeToken;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;

public class VipChapter {
    private BookInfoBean bookInfo;
    private WholeInfoBean wholeInfo;
    private UserInfoBean userInfo;
    private ChapterInfoItem chapterInfo;
    public String memberSerialBookReadTimeStr;
    /**
     * Like adStatus and adUnlockType, this has a getter only; Gson fills such private fields by
     * reflection.
     */
    private int isFirstRecharge;
    private String rechargeExtShow;
    public SuperMemberInfoBean superMemberInfo;
    public CreditReadInfoBean creditReadInfo;

    private int adStatus;

    private int adUnlockType;

    public int adUnlockMaxNum;
    public int adVideoPlayMinTime;

    public String chapterUnlockStr;
    public String adUnlockToastStr;


    /**
     * Values for adUnlockType; any other value matches neither.
     */
    public static final int AD_UNLOCK_TYPE_VIDEO = 1;
    public static final int AD_UNLOCK_TYPE_IMG = 2;

    public BookInfoBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfoBean bookInfo) {
        this.bookInfo = bookInfo;
    }
    public WholeInfoBean getWholeInfo() {
        return wholeInfo;
    }

    public void setWholeInfo(WholeInfoBean wholeInfo) {
        this.wholeInfo = wholeInfo;
    }
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public ChapterInfoItem getChapterInfo() {
        return chapterInfo;
    }

    public String getMemberSerialBookReadTimeStr() {
        return memberSerialBookReadTimeStr;
    }

    public void setMemberSerialBookReadTimeStr(String memberSerialBookReadTimeStr) {
        this.memberSerialBookReadTimeStr = memberSerialBookReadTimeStr;
    }

    public SuperMemberInfoBean getSuperMemberInfo() {
        return superMemberInfo;
    }

    public void setSuperMemberInfo(SuperMemberInfoBean superMemberInfo) {
        this.superMemberInfo = superMemberInfo;
    }

    public void setChapterInfo(ChapterInfoItem chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public @interface ADUnlockType {
    }

    public int getAdStatus() {
        return adStatus;
    }

    public String getRechargeExtShow() {
        return rechargeExtShow;
    }

    public int getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public int getAdUnlockType() {
        return adUnlockType;
    }

    /**
     * The anonymous TypeToken subclass keeps the full type HttpResult<VipChapter> at run time, so
     * Gson builds the nested value as VipChapter. A null string gives null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static HttpResult<VipChapter> convertVipChapter(String data) {
        TypeToken<HttpResult<VipChapter>> typeToken = new TypeToken<HttpResult<VipChapter>>() {
        };
        return GsonWrap.buildGson().fromJson(data, typeToken.getType());
    }

    /**
     * True only when vipChapter and its userInfo both exist and userInfo.isMember is exactly 1.
     */
    public static boolean isMember(VipChapter vipChapter) {
        return vipChapter != null && vipChapter.getUserInfo() != null && vipChapter.getUserInfo().isMember();
    }

    /**
     * A null vipChapter or bookInfo gives false, and the price helpers then use chapter pricing.
     */
    public static boolean isWholeSale(VipChapter vipChapter) {
        if (vipChapter == null) {
            return false;
        }
        return vipChapter.bookInfo != null && vipChapter.bookInfo.getWholeSale() == 1;
    }

    /**
     * For a chapter with publishCountdown above 0, freeBalance is left out: balance 100 and
     * freeBalance 30 give 70, while with countdown 0 the result is 100. A missing userInfo gives
     * 0.
     */
    public static int getAvailableBalance(VipChapter vipChapter) {
        int balance = 0;
        if (vipChapter == null) {
            return balance;
        }
        boolean is48Hours = vipChapter.chapterInfo != null && vipChapter.chapterInfo.publishCountdown > 0;
        if (vipChapter.userInfo != null) {
            if (is48Hours) {
                balance = vipChapter.userInfo.balance - vipChapter.userInfo.freeBalance;
            } else {
                balance = vipChapter.userInfo.getBalance();
            }
        }
        return balance;
    }

    public static boolean is48Chapter(VipChapter vipChapter) {
        return vipChapter != null && vipChapter.getChapterInfo() != null && vipChapter.getChapterInfo().publishCountdown > 0;
    }

    /**
     * Gives 0 when vipChapter or chapterInfo is null; getQDBookId does the same for the book id.
     */
    public static long getChapterId(VipChapter vipChapter) {
        return vipChapter != null && vipChapter.getChapterInfo() != null ? vipChapter.getChapterInfo().getChapterId() : 0;
    }

    public static long getQDBookId(VipChapter vipChapter) {
        return vipChapter != null && vipChapter.getBookInfo() != null ? vipChapter.getBookInfo().getBookId() : 0;
    }


    /**
     * When the book is wholesale but whole price info is missing, this falls back to the chapter
     * discount, unlike getActualPrice.
     */
    public static int getDiscount(VipChapter vipChapter) {
        int discount = 0;
        if (vipChapter == null) {
            return discount;
        }
        // 整本购买且有整本价格信息时取整本折扣，否则取章节折扣
        if (isWholeSale(vipChapter) && vipChapter.wholeInfo != null && vipChapter.wholeInfo.priceInfo != null) {
            return vipChapter.wholeInfo.priceInfo.discount;
        }
        return vipChapter.chapterInfo != null && vipChapter.chapterInfo.getPriceInfo() != null ? vipChapter.chapterInfo.getPriceInfo().getDiscount() : discount;
    }

    /**
     * Returns price only when hasDiscount passes, and otherwise originalPrice: discount 80 with
     * price 80 and originalPrice 100 gives 80, while discount 0 or 100 gives 100. A wholesale book
     * without whole price info gives 0, with no chapter fallback.
     */
    public static int getActualPrice(VipChapter vipChapter) {
        int price = 0;
        if (isWholeSale(vipChapter)) {
            return vipChapter.wholeInfo != null && vipChapter.wholeInfo.priceInfo != null ? (hasDiscount(vipChapter.wholeInfo.priceInfo.getDiscount()) ?
                    vipChapter.wholeInfo.priceInfo.getPrice() : vipChapter.wholeInfo.priceInfo.getOriginalPrice()) : price;
        } else {
            return vipChapter != null && vipChapter.chapterInfo != null && vipChapter.chapterInfo.getPriceInfo() != null ? (hasDiscount(vipChapter.chapterInfo.getPriceInfo().discount) ? vipChapter.chapterInfo.getPriceInfo().price : vipChapter.chapterInfo.getPriceInfo().originalPrice) : price;
        }
    }
    /**
     * Always returns originalPrice, whatever the discount, picked by the same wholesale test.
     */
    public static int getOriginPrice(VipChapter vipChapter) {
        int price = 0;
        if (vipChapter == null) return price;
        if (isWholeSale(vipChapter)) {
            return vipChapter.wholeInfo != null && vipChapter.wholeInfo.priceInfo != null ? vipChapter.wholeInfo.priceInfo.originalPrice : price;
        } else {
            return vipChapter.chapterInfo != null && vipChapter.chapterInfo.getPriceInfo() != null ? vipChapter.chapterInfo.getPriceInfo().originalPrice : price;
        }
    }

    /**
     * Divides by 10 only when the last digit is 0: 80 gives "8", 85 stays "85", 100 gives "10" and
     * 0 gives "0".
     */
    public static String getDiscountString(int discount) {
        String rs;
        if (discount % 10 == 0) {
            rs = String.valueOf(discount / 10);
        } else {
            rs = String.valueOf(discount);
        }
        return rs;
    }

    /**
     * 拿到优惠信息 判断是否真正有优惠
     */
    public static boolean hasDiscount(int discount) {
        // 0, 100 and above, and negatives give false.
        return discount > 0 && discount < 100;
    }

    public WelfareMemberInfoBean getWelfareMemberInfo() {
        return welfareMemberInfo;
    }

    private WelfareMemberInfoBean welfareMemberInfo;

    /**
     * Codes 1, 2 and 4 give true; 0, 3, any other code or a null vipChapter give false.
     */
    public static boolean shouldShowAdStatus(VipChapter vipChapter) {
        boolean res = false;
        if (vipChapter != null) {
            int status = vipChapter.getAdStatus();
            switch (status) {
                case 1://广告解锁
                case 2://购买同步
                case 4://后台同步完成
                    res = true;
                    break;
            }
        }
        return res;
    }
}
