/*
 * Retrofit declarations of the ad endpoints, each mapping one HTTP call to a Flowable of
 * HttpResult typed by its payload. Image and video fetches share GdtAdInfo and send the map
 * entries as query parameters. The unlock call posts ADUnlockRequestBody as the request body.
 */
package com.daltetix.http.model.ads;

import com.daltetix.http.model.HttpResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ADService {

    @GET("api/v1/ads/fetchImgAds")
    Flowable<HttpResult<GdtAdInfo>> fetchImgAds(@QueryMap Map<String, String> param) ;

    @GET("api/v1/ads/fetch")
    Flowable<HttpResult<GdtAdInfo>> fetchVideoAds(@QueryMap Map<String, String> param) ;

    @POST("api/v2/ads/unlock")
    Flowable<HttpResult<ADUnlockResult>> postADUnlockInfo(@Body ADUnlockRequestBody body);

    @GET("api/v1/ads/fetchChannelAdsStrategy")
    Flowable<HttpResult<ChannelAdsStrategyConfig>> fetchImgAdsConfig();

    @GET("api/v1/ads/fetchStaticImgAdsBatch")
    Flowable<HttpResult<ImgStaticData>> fetchStaticImgAds();
}
