/*
 * Response of the donateGift call in BigRewadService: a reward type, a toast message, the diamond
 * balance and one card describing the gift that was sent.
 */
package com.daltetix.http.model.bigreward;

public class BigRewadResultBean {


    public int vastRewardType;
    public String toast;
    public int balance;//钻石余额
    /**
     * Sender, book, author and gift details are merged into this one flat object instead of
     * separate nested beans.
     */
    public CardInfo cardInfo;

    public static class CardInfo{
        public String userId;
        public String nickName;
        public String avatar;
        public String pendantUrl;
        public String bookId;
        public String bookName;
        public String authorId;
        public String authorName;
        public String authorImg;
        public String giftId;
        public String giftName;
        public String giftImg;
        public String content;
    }

}
