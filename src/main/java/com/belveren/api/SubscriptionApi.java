/*
 * Static calls for buying comic chapters, getting the purchase details of paid chapters, and
 * fetching VIP chapter content. Chapter id lists may be null.
 */
package com.belveren.api;

import androidx.annotation.Nullable;

import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.entity.net.SubscriptionInfo;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.ixlefen.library.http.QDHttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅接口
 */

public class SubscriptionApi {
  
    /**
     * chapterIdList is marked nullable.
     */
    public static ServerResponse<Object> buyComic(long bookId, @Nullable List<Long> chapterIdList) {
        return null;
    }

    /**
     * 获取收费章节购买信息
     */

    public static ServerResponse<SubscriptionInfo> getSubscriptionInfo(long bookId, @Nullable List<Long> chapterIdList) {
        return null;
    }

    /**
     * 获取vip章节内容
     */

    public static ServerResponse<VipChapter> getVipChapter(long bookId, long chapterId) {
        return null;
    }

    /**
     * Overload that takes chapter ids as strings plus a QDHttpCallBack, and returns nothing
     * instead of a ServerResponse.
     */
    public static void getSubscriptionInfo(long bookId, ArrayList<String> chapteridlist, QDHttpCallBack callBack) {

    }
}
