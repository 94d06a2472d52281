/*
 * Comment section of BookDetailBean. It holds counts, comment items and a gift square list.
 * CommentItem carries the comment text, its chapter or paragraph anchor, the reply target, and
 * many author badge and membership fields, several of them int flags.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class CommentInfo {
    /**
     * The three counts are independent fields. Nothing here makes totalCount equal their sum or
     * items.size().
     */
    public int totalCount;

    public int bookCommentCount;
    public int chapterCommentCount;
    public List<CommentItem> items;
    public List<GiftSquare> giftSquare;

    /**
     * Shares the identity and pendant fields of CommentItem, but has only a comment string and an
     * isAuthor flag.
     */
    public static class GiftSquare {
        public String authorId;
        public String nickName;
        public String avatar;
        public String pendantUrl;

        public String comment;
        public int isAuthor;
    }

    public static class CommentItem {
        /**
         * commentId is a long, while chapterId and paragraphId are Strings, so comparing ids
         * across types needs conversion.
         */
        public long commentId;
        public int top;//是否置顶 0：否 1：是
        public int better;//是否推荐 0：否 1：是
        public String content;
        public String title;
        public String chapterId;
        public String chapterName;
        public String authorId;
        public String userId;
        public String nickName;
        public int isOwn;
        public String avatar;
        public String pendantUrl;
        public int isAuthor;
        public long createTime;
        public String paragraphContent;
        public String paragraphId;
        public int replyCount;
        public int likeCount;
        //是否入会（ 0：否，1：是）
        public int memberType;
        public int isYearMember;

        public int isLike;
        public int disableRead;
        public int expLevel;//当前取值：1-passive,2–lively,3-proactive,4-healthy, 5-swift,6-passionate
        public int changeNameColor;//改名后名字颜色（1橙色，2蓝色）
        public BadgeInfo badgeInfo;//徽章
        /**
         * These fields hold the target of a reply. They may stay null on a comment that replies to
         * no one.
         */
        public String replyUserId;//回复给某人的id
        public String replyUserName;//回复给某人的名称
        public String membershipImg;//M计划会员头像图片
        public float membershipImgRatio;//M计划会员头像图片 宽度/高度  .传0时，ios端取最大值1.6；android端取最大值1.2
        public int fansLevel;//荣誉等级
        /**
         * The field initializer makes an instance built with new start with this placeholder text
         * instead of null, until an incoming value replaces it.
         */
        public String userIPLocation="未知属地";
        public int type;

        /**
         * The badge has an int level and two image strings.
         */
        public static class BadgeInfo {
            public int level;
            public String image;
            public String logo;
        }
    }
}
