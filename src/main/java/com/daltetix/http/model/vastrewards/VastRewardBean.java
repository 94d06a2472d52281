package com.daltetix.http.model.vastrewards;

import java.util.List;

/**
 * Description: 浩大请求
 */

public class VastRewardBean {

    //红包总数上限
    public int vastRewardNumLimit;
    //自己的浩大红包列表
    public List<VastRewardListBean> selfVastRewardList;
    //其他人的浩大红包列表
    public List<VastRewardListBean> othersVastRewardList;

    /**
     * One red packet entry, with the same shape in both the self and others lists.
     */
    public static class VastRewardListBean {
        public String vastRewardMsg;//浩大红包小编寄语
        public String vastRewardImgDay;//浩大红包日期
        public String vastRewardId; //浩大红包id
        public String bookId;//书籍id
        public String bookName;//书籍名字
        public String authorName;//书籍作者名字
        public int vastRewardTime; //浩大红包剩余时间
        public int vastRewardType;//浩大红包类型
        public String nickName;//打赏人昵称
        public String userId;//打赏人的id
        public String avatar;//打赏人头像
        public String giftName;//礼物名字
        public String giftId;//礼物id

        /**
         * Explicit no-argument constructor, so entries can be created reflectively.
         */
        public VastRewardListBean() {
        }
    }
}
