/*
 * Supplies reading-time reward data: either a blocking GET parsed into ReadTime, or a placeholder
 * built locally for readers who are not signed in.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.ReadTime;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

public class ReadTimeApi {

    private static final String URL_READ_TIME = "/api/v1/readDuration/bookShortage";

    /**
     * Null when no response came back or when Gson throws while parsing.
     */
    public static ReadTime getReadTime() {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        QDHttpResp qdHttpResp = qdHttpClient.get(Host.getApiHost() + URL_READ_TIME);
        if (qdHttpResp == null) {
            return null;
        }
        try {
            return GsonWrap.buildGson().fromJson(qdHttpResp.getData(), ReadTime.class);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Sends no request. Code -1111, status 1 and zero total minutes describe the signed-out state,
     * and the texts tell the reader to sign in.
     */
    public static ReadTime getReadTimeNotLogin() {
        ReadTime readTime = new ReadTime();
        readTime.setCode(-1111);
        readTime.setMsg("账号未登录");
        ReadTime.DataBean dataBean = new ReadTime.DataBean();
        dataBean.setNeedTimeStr("登录，阅读领奖");
        dataBean.setStatus(1);
        dataBean.setTotalMins(0);
        readTime.setData(dataBean);
        return readTime;
    }
}
