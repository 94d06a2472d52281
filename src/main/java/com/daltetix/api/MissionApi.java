/*
 * Builds the mission reward URL from the current API host and sends the reward claim as a GET,
 * tagged with the context's string form.
 */
package com.daltetix.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

public final class MissionApi {

    private final static String URL_MISSION_REWARD_RECEIVE = "/api/v1/mission/receive";


    /**
     * 任务奖励领取
     */
    public static String getMissionRewardUrl() {
        return Host.getApiHost() + URL_MISSION_REWARD_RECEIVE;
    }

    /**
     * The query always sends id=8 and puts the id argument in type: id 3 gives the reward URL
     * followed by ?id=8&type=3.
     */
    public static void getMissionReward(Context context, int id, QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        StringBuilder sb = new StringBuilder();
        sb.append(getMissionRewardUrl());
        sb.append("?id=");
        sb.append(8);
        sb.append("&type=");
        sb.append(id);
        httpClient.get(context.toString(), sb.toString(), callback);
    }


}
