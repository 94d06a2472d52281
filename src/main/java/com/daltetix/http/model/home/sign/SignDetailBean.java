/*
 * Groups the data a sign-in view reads: a SignInfo with the calendar log, weekly reward lists and
 * the next-reward milestone, a BoyInfo with text and image links, and a UserInfo with login state
 * and an amount. All classes are plain holders with public fields and no logic. List and object
 * fields stay null until something assigns them, so readers must check them.
 */
package com.daltetix.http.model.home.sign;

import java.util.List;

public class SignDetailBean {
    public SignInfo checkInfo;
    public BoyInfo boyInfo;
    public UserInfo userInfo;

    public static class UserInfo{
        public int amount;
        public String nickName;
        public int isLogin;
        public String userId;
    }
    public static class BoyInfo{
        public String words;
        public String wordsUrl;
        /***
         * 梧桐树url
         */
        public String boyUrl;
        /***
         * 背景图url
         */
        public String boyImg;
        /***
         * 后台id 1-大男孩1号 2-大男孩2号
         */
        public String boyId;
    }
    public static class SignInfo{
        /***
         * 下一次领取的奖励
         */
        public TimesReward allTimesReward;
        /***
         * 月签到总次数
         */
        public int allTimes;
        public List<RewardInfo> rewardInfoList;
        public List<CheckInLog> checkInLogList;
        /***
         * 是否已签到
         */
        public int isTodayCheckIn;
        public long currentDay;
        /***
         * 签到日历 - 签到河堤Icon
         */
        public String nextWeekRewardImg;
        /***
         * 是否免费补签
         */
        public int isFreeForReCheckIn;
        // 补签花费
        public int reCheckInCost;

        public static class TimesReward{
            /***
             * 下一次领取的次数
             */
            public int nextRewardTime;
            /***
             *下一次领取的礼包的图片
             */
            public String nextRewardIcon;
            /***
             * 是否可以领取奖励
             */
            public int canReceiveNextReward;

        }
        public static class CheckInLog{
            /**
             * checkInStatus is compared against these three codes, as listed in its comment; any
             * other value matches none of them.
             */
            public static final int STATUS_NOT_START = 1;
            public static final int STATUS_CHECK_IN = 0;
            public static final int STATUS_NO_SIGN = -1;
            /***
             * 0:已签到
             1：未开始
             -1：未签到
             */
            public int checkInStatus;
            public long checkInDay;
            public String dateTime;
        }
        /**
         * Groups the rewards of one dayOfWeek, and that day may carry several DayReward entries.
         */
        public static class RewardInfo{
            public String dayOfWeek;
            public List<DayReward> dayRewardList;
            /**
             * type says which TYPE_ constant count refers to, e.g. type 3 with count 5 means five
             * of the TYPE_REDBEAN reward; a type outside 1 to 4 matches no constant.
             */
            public static class DayReward{
                public static final int TYPE_GOLD = 1;
                /***
                 * 优惠券类型
                 */
                public static final int TYPE_COUPON = 2;
                /***
                 * 红豆
                 */
                public static final int TYPE_REDBEAN = 3;
                /***
                 * 等级经验
                 */
                public static final int TYPE_EXP = 4;
                public int count;
                /***
                 * 1.rd 2.优惠卷 3.红豆 4.exp
                 */
                public int type;

            }
        }
    }
}
