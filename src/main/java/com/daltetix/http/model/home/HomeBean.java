/*
 * User profile and badge state returned by HomeService.getUser. It holds identity, level and
 * balance fields, boolean red-dot flags with their text fields, membership fields and counts, and
 * a nested FriendInviteInfoBean.
 */
package com.daltetix.http.model.home;

public class HomeBean {
    public long userId;
    public boolean isLogin;
    public int userLevel;
    public int vipLevel;
    public int redBean;
    public int balance;
    public String headImage;
    public String nickName;

    /**
     * 优惠券数目
     */
    public int discountCouponNum;
    /**
     * 徽章是否红点
     */
    public boolean badgeIsRed;

    /**
     * 我的是否红点
     */
    public boolean myIsRed;
    /**
     * 签到是否红点
     */
    public boolean checkInIsRed;
    /**
     * 签到提醒文本
     */
    public String checkInInfo;

    /**
     * 阅读时长是否红点
     */
    public boolean readingTimeIsRed;

    public String readingTimeInfo;

    /**
     * 关注作者是否红点
     */
    public boolean collectionAuthorIsRed;

    public String collectionAuthorInfo;
    /**
     * 挂件是否红点
     */
    public boolean pendantIsRed;

    public String pendantUrl;
    /**
     * 消息是否红点
     */
    public boolean messageIsRed;


    /**
     * 会员是否红点
     */
    public boolean membershipIsRed;
    /**
     * isMembership and isYearMembership are ints rather than booleans, so callers must compare
     * them against numeric values instead of testing them directly.
     */
    public int isMembership;
    public int isYearMembership;

    public String membershipImg;
    /**
     * 会员点击信息
     */
    public String membershipClickInfo;
    /**
     *  会员标题
     */
    public String membershipTitle;

    /**
     * 会员文案
     */
    public String membershipInfo;
    /**
     * 月票数目
     */
    public int monthTicketNum;
    /**
     * 订单数目
     */
    public int orderCount;

    /**
     * This is a nested object whose field defaults to null, so a caller that reads its members
     * needs a null check when it is not set.
     */
    public FriendInviteInfoBean friendInviteInfo;

}
