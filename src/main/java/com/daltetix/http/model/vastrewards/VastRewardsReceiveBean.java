/*
 * Public-field response model: user, book and message strings, plus a list of entries that each
 * pair an integer reward amount with a reward type.
 */
package com.daltetix.http.model.vastrewards;

import java.util.List;

/**
 * Description:领取红包内容的响应
 */

public class VastRewardsReceiveBean {

    public String nickName;
    public String bookName;
    public String avatar;
    public String bookId;
    public String userId;
    public String vastRewardMsg; //浩大红包寄语
    public List<RewardListBean> rewardList;

    public static class RewardListBean {
        public int rewardAmount;
        public int rewardType;
    }
}
