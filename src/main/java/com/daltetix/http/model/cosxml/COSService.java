/*
 * Retrofit interface that fetches temporary upload credentials; both endpoints return the same
 * COSTmpSecretInfo wrapped in HttpResult. Unlike the other services here, these methods return
 * Call, so the caller runs execute or enqueue itself.
 */
package com.daltetix.http.model.cosxml;

import com.daltetix.http.model.HttpResult;

import retrofit2.Call;
import retrofit2.http.GET;

public interface COSService {


    /**
     * 上传凭证接口（社区）
     */
    @GET("api/v1/cos/getCommunityCosInfo")
    Call<HttpResult<COSTmpSecretInfo>> getImgCosInfo();


    /**
     * 上传凭证接口
     */
    @GET("api/v1/cos/getCosInfo")
    Call<HttpResult<COSTmpSecretInfo>> getCosInfo();

}
