/*
 * Public-field holder for one comment, carrying its text, author profile, chapter and paragraph
 * links, reply target and counters, with a nested badge type.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * 用于处理点评里的点评项
 */
public class CommentItem {
    public String title;

    public long commentId;

    public String paragraphContent;

    public long userId;

    public String nickName;

    public String avatar;

    public String pendantUrl;

    public double membershipImgRatio;

    public String membershipImg;

    public BadgeInfo badgeInfo;

    public int isAuthor;

    public long chapterId;

    public String chapterName;

    public String content;
    
    public int likeCount; 	//点赞数
    
    public int rankId;
    
    public int better;		//是否精选
    
    public int isOwn;		//是否是自己的点评
    
    public long paragraphId; //段落ID
    
    public long replyUserId; // 点评回复的用户ID
    
    public String replyUserName; // 点评回复的用户名称
    
    public int isLike; //是否已点赞

    public long createTime;

    public int top;

    public int type; //段评实体类型

    public long replyCount;// 段评回复数量

    public int fansLevel;

    /**
     * Fields are package-private with getters but no setters or constructor, so only code in this
     * package, or reflection, can set them; unset strings are null and level is 0.
     */
    public static class BadgeInfo {
        String logo;
        int level;
        String image;
        public String getLogo() {
            return logo;
        }

        public int getLevel() {
            return level;
        }

        public String getImage() {
            return image;
        }
    }
}
