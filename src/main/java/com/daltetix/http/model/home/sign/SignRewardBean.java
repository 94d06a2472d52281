/*
 * Holds a sign-in reward summary: the user, a tip, a shortfall text, the total count and the list
 * of milestone rewards, each with icons, a label and a received flag. Fields are public and no
 * method checks or derives them.
 */
package com.daltetix.http.model.home.sign;

import java.util.List;

public class SignRewardBean {
    /**
     * userInfo : {"nickName":"123456","avatar":"23","userId":"234"}
     * rewardList : [{"rewardIcon":"111.png","rewardTimeStr":"第一次签到","rewardName":"红豆6","rewardMilestoneIcon":"xxx.png","hasReceive":0},{"rewardIcon":"222.png","rewardTimeStr":"第2次签到","rewardName":"月票8","rewardMilestoneIcon":"zzz.png","hasReceive":0}]
     * tips : 签到满7次，额外赠送7天会员卡
     * defeatStr : 差1次
     * allTimes : 6
     */

    public SignUserInfo userInfo;
    public String tips;
    public String defeatStr;
    /**
     * allTimes is a plain count, while defeatStr carries the shortfall already as text, e.g. the
     * sample pairs 6 with 差1次.
     */
    public int allTimes;
    public List<SignRewardItem> rewardList;


    public static class SignUserInfo {
        /**
         * nickName : 123456
         * avatar : 23
         * userId : 234
         */

        public String nickName;
        public String avatar;
        public String userId;
    }
    public static class SignRewardItem {
        /**
         * rewardIcon : 111.png
         * rewardTimeStr : 第一次签到
         * rewardName : 红豆6
         * rewardMilestoneIcon : xxx.png
         * hasReceive : 0
         */
        public String rewardIcon;
        public String rewardTimeStr;
        public String rewardName;
        public String rewardMilestoneIcon;
        //0-未领取，1-已领取
        public int hasReceive;
    }
}
