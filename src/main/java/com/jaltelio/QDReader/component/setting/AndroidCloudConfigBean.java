/*
 * Gson model of the Android config response: code, msg and a data object holding background,
 * theme, splash, channel ad and cloud settings. Field names must match the JSON keys for Gson to
 * fill them. CloudConfig reads backgroundInfo and themeInfo from it when applying the reader
 * background and theme.
 */
package com.jaltelio.QDReader.component.setting;

import java.util.List;

public class AndroidCloudConfigBean {

    /**
     * CloudConfig checks code on the raw JSON and treats any value other than 0 as a rejected
     * response.
     */
    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public BackgroundInfoBean backgroundInfo;
        public ChannelAdInfoBean channelAdInfo;
        public CloudSettingBean cloudSetting;
        public int isShowBookStoreRecommand;
        public SplashScreenBean splashScreen;
        public SplashScreenListBean splashScreenList;
        public ThemeInfoBean themeInfo;

        public static class ChannelAdInfoBean {
            public long bookId;
            public String jumpUrl;
        }

        public static class SplashScreenBean {
            public String actionUrl;
            public int adId;
            public long endTime;
            public String imgUrl;
            public long startTime;
        }

        public static class SplashScreenListBean {
            public String md5;
            public List<ListBean> list;

            public static class ListBean {
                public String actionUrl;
                public int adId;
                public long endTime;
                public String imgUrl;
                public long startTime;
            }
        }

        public static class ThemeInfoBean {
            public String id;
            /**
             * A value of 1 makes CloudConfig switch to theme "-1".
             */
            public int isExpired;
            public String packageName;
        }

        public static class BackgroundInfoBean {
            public String id;
            /**
             * A value of 1 makes CloudConfig remove this background instead of selecting it.
             */
            public int isExpired;
            public String packageName;
        }

        public static class CloudSettingBean {
            public int bookshelfLimit; //书架上限
        }
    }
}
