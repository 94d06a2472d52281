/*
 * Response of getDonateInfo, grouping what the gift screen needs for one book into nested static
 * types. Each list field holds entries of the nested types declared below.
 */
package com.daltetix.http.model.bigreward;

import java.util.List;

/**
 * "bookInfo": 书籍信息,
 * "roleList": 角色列表,
 * "userInfo": 用户信息,
 * "tipsInfo": tips相关信息,
 * "giftList": 礼物列表,
 * "adList": 广告列表
 */
public class BigRewardBean {

    public BigRewardBookInfo bookInfo;
    public List<BigRewardRole> roleList;
    public BigRewardBeanUserInfo userInfo;
    public BgRewardTipsInfo tipsInfo;
    public List<BigRewardGift> giftList;
    public List<BigRewardAd> adList;

    /**
     * balance is an int held beside the user's identity fields.
     */
    public static class BigRewardBeanUserInfo {
        public String userId;
        public String nickName;
        public int balance;

    }

    public static class BigRewardBookInfo {
        public String bookId;
        public String bookName;
        public String authorId;
        public String authorName;
    }

    public static class BgRewardTipsInfo {
        public String actionText;//充值入口的文案
        public String convertStr;//钻石兑换比例文案
        public String helpUrl;//帮助链接跳转地址
    }

    /**
     * One giftList entry. The prices and discount are ints, and discountStr and extraProfitStr are
     * separate strings, so nothing here keeps them consistent with the numbers.
     */
    public static class BigRewardGift {
        public String giftId;
        public String giftName;
        public String giftImg;
        public String extraProfitStr;
        public String animationUrl;
        public String discountStr;
        public int price;
        public int ticketCnt;
        public int originalPrice;
        public int discount;
        public int position;//礼物位置(从0开始)
        /**
         * The same field name and int type appear in BigRewadResultBean, where the donate reply
         * returns it.
         */
        public int vastRewardType;//0 免广告  1 观看广告  此字段用于展示广告图标
    }

    /**
     * A role entry with a name, an id, an int type and the book it belongs to.
     */
    public static class BigRewardRole {
        public String name;
        public String roleId;
        public int type;
        public String bookId;

        /**
         * This is the only constructor, so any code that creates a role must give a name. roleId
         * and bookId stay null and type stays 0 until they are set.
         */
        public BigRewardRole(String name) {
            this.name = name;
        }
    }

    /**
     * An ad entry: an id, a title, two image URLs and a jump URL, all strings.
     */
    public static class BigRewardAd {
        public String adId;
        public String adTitle;
        public String adImgUrl;
        public String adNightImgUrl;
        public String adJumpUrl;
    }
}
