/*
 * Gson reads an md5 string and a list of splash entries, each with an ad id, an image URL, an
 * action URL and a start and end time as longs. Nothing here checks the time span, and an absent
 * list stays null.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The splash pictures of the cloud config, read by Gson.
 */
public class SplashScreenList {
    private String md5;
    private List<ListBean> list;

    public String getMd5() {
        return md5;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long adId;
        private String imgUrl;
        private String actionUrl;
        private long startTime;
        private long endTime;

        public long getAdId() {
            return adId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
