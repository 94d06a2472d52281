/*
 * Holds one page of paragraph comments as returned by
 * ParagraphCommentService.getParagraphCommentList: paging numbers, int flags about the viewer and
 * the book, the page's items and a separate hot list. CommentItem serves both as a parsed comment
 * and as a display row. mType marks it as a top-level item, a child or a 'more' row, and replyList
 * nests further CommentItems. ParagraphReplyBean reuses CommentItem for pages of replies.
 */
package com.daltetix.http.model.paragraphcomment;

import java.util.List;

public class ParagraphCommentBean {

    /**
     * total : 133333
     * pageIndex : 1
     * pageSize : 10
     */
    //是否最后一页
    public int isLast;
    //是否作者
    public int isAuthor;
    //是否有作者授权
    public int isAuthorize;
    //是否限免
    public int isLimitFree;
    public int total;
    public int pageIndex;
    public int pageSize;
    public List<CommentItem> items;
    //热门评论
    public List<CommentItem> hotCommentList;
    //是否显示热门评论
    public int ifHotComment;

    public static class CommentItem {

        /**
         * Values for mType; the no-arg constructor leaves mType at 0, so such an item counts as
         * TYPE_ITEM.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_CHILD = 1;
        public static final int TYPE_MORE = 2;
        /**
         * Values for mMoreStyle. They equal TYPE_CHILD and TYPE_MORE numerically, so each check
         * must compare the field the constant belongs to.
         */
        public static final int TYPE_MORE_STYLE_1 = 1;
        public static final int TYPE_MORE_STYLE_2 = 2;
        public int mType;
        /**
         * level : 1
         * commentId : 1
         * likeCount : 2222
         * likeCountStr : 2.0万
         * replyCount : 2
         * replyCountStr : 2
         * content : 评论内容
         * createTime : 1630895493
         */
        public boolean isLastItem = false;
        //大家都在点赞
        public boolean isHighlight = false;
        //当前段评是否为热评信息
        public boolean isHot = false;
        public int level;
        public String commentId;
        public int isLike;
        /***
         * 点赞数，非精简
         */
        public int likeCount;
        //这是显示的点赞数，精简过的
        public String likeCountStr;
        public int replyCount;
        public String replyCountStr;
        public String content;
        public String createTime;
        public UserInfo userInfo;
        /**
         * Replies are CommentItem again, so the same fields and type constants apply one level
         * down.
         */
        public List<CommentItem> replyList;

        /***
         * 回复的评论id
         */
        public String replyId;
        /***
         * 回复的评论的用户id
         */
        public String replyUserId;
        /***
         * 回复的评论的用户名
         */
        public String replyUserName;
        /***
         * 用作区分详情场景：1:展示一行内容 && 展示全部评论；2:不展示评论 && 大家都在点赞收起评论
         */
        public int mMoreStyle;
        /***
         * 是否为我的评论
         */
        public int isOwn;
        /***
         * 每个author对应的一个点赞
         */
        public String authorLikeStr;
        /***
         * 格式化时用到
         */
        public String mFirstLevelId;
        public String emotionId;

        /**
         * Builds a row of the given mType, e.g. new CommentItem(TYPE_MORE) for a 'more' row; every
         * other field keeps its default, so the flags start false and the strings null.
         */
        public CommentItem(int type) {
            this.mType = type;
        }
        public CommentItem() {
        }
    }

    /**
     * membershipImgRatio is a float, e.g. 2.1 in the sample; the level and member fields are int
     * codes that no method here reads.
     */
    public static class UserInfo {
        /**
         * userId : 123
         * membershipImg : 123
         * membershipImgRatio : 2.1
         * fansLevel : 1
         * expLevel : 1
         * isYearMember : 1
         * isAuthor : 1
         * authorId : 123
         * memberType : 1
         * changeNameColor : 0
         */

        public String userId;
        public String nickName;
        public String avatar;
        public String pendantUrl;
        public String membershipImg;
        public float membershipImgRatio;
        public int fansLevel;
        public int expLevel;
        public int isYearMember;
        public int isAuthor;
        public String authorId;
        public int memberType;
        public int changeNameColor;
    }


}
