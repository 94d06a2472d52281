/*
 * Server-side switches and links fetched by HomeService.getCommonConfig. Gift image URLs and
 * websocket URL lists sit in nested holders.
 */
package com.daltetix.http.model.home.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台可配置的一些开关，以及app自行拉取的配置，例如一些图片的链接
 */

public class CommonConfig {
    public GiftImage giftImgInfo;

    public static class GiftImage {
        public String gift01;
        public String gift02;
        public String gift03;
        public String gift04;
        public String gift05;
        public String gift06;
        public String gift07;
        public String gift08;
        public String giftBig08;

        /**
         * @return 获取下需要下载的东西
         */
        public List<String> getDownloadList() {
            // Builds a fresh list on each call with all nine URLs in a fixed order, gift01 through
            // gift08 and then giftBig08. Unset fields are added as null, so the size is always
            // nine and callers must skip null entries.
            List<String> list = new ArrayList<>();
            list.add(gift01);
            list.add(gift02);
            list.add(gift03);
            list.add(gift04);
            list.add(gift05);
            list.add(gift06);
            list.add(gift07);
            list.add(gift08);
            list.add(giftBig08);
            return list;
        }
    }

    public int memberOfflineGroup;

    public boolean dontRecordExitPage;

    public boolean dontRecordExitPageNewUser;

    public int enableAppLog;

    public int enablePublishComment;

    public int enablePublishDonate;


    public List<String> checkNoticeList;


    public WebSocketInfo websocketInfo;

    public static class WebSocketInfo {
        public List<String> urlList;
    }
}
