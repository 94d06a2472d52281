package com.ixlefen.vodupload;

import com.ixlefen.vodupload.entity.HttpResponse;
import com.ixlefen.vodupload.entity.Signature;
import com.ixlefen.vodupload.entity.VideoInfo;

import io.reactivex.Flowable;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 视频上传接口
 */

public interface UploadApi {
    /**
     * 申请签名
     */
    @FormUrlEncoded
    @POST("/video/applySignature")
    Flowable<HttpResponse<Signature>> applySignature(@FieldMap HashMap<String, Object> params);

    /**
     * 保存视频信息
     */
    @FormUrlEncoded
    @POST("/video/saveVideo")
    Flowable<HttpResponse<Signature>> saveVideo(@FieldMap HashMap<String, Object> params);

    /**
     * 获取视频信息
     */
    @FormUrlEncoded
    @POST("/video/getVideo")
    Flowable<HttpResponse<VideoInfo>> getVideo(@Field("videoId") String videoId);

}
