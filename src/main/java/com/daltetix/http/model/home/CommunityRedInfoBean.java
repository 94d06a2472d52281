/*
 * Four counts returned by HomeService.getCommunityRedInfo, with a readable toString.
 */
package com.daltetix.http.model.home;

public class CommunityRedInfoBean {
    /**
     *回应我的
     */
    public int replyCount;

    /**
     *社区粉丝数
     */
    public int fansCount;

    /**
     *社区点赞数
     */
    public int likeCount;

    /**
     * 我的首贴数
     */
    public int firstPostNum;

    @Override
    public String toString() {
        // Lists all four counts in declaration order. For example, replyCount 3 and likeCount 5
        // with the others zero give CommunityRedInfoBean{replyCount=3, fansCount=0, likeCount=5,
        // firstPostNum=0}.
        return "CommunityRedInfoBean{" +
                "replyCount=" + replyCount +
                ", fansCount=" + fansCount +
                ", likeCount=" + likeCount +
                ", firstPostNum=" + firstPostNum +
                '}';
    }
}
