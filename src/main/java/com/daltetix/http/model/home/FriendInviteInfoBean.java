package com.daltetix.http.model.home;

/**
 * 邀请好友信息
 * isRed: 邀请好友是否红点
 * awardStr: 奖励文案
 * btnStr: 按钮文案
 * btnDesc: 按钮说明
 */
public class FriendInviteInfoBean {
    /**
     * If the response omits isRed, it stays false, the Java default.
     */
    public boolean isRed;

    public String awardStr;

    public String btnStr;

    public String btnDesc;


}
