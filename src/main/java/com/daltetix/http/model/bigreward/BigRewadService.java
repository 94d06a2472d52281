/*
 * Retrofit declarations for the gift-donation feature. They read a book's donation info and
 * comments, post a gift, and list and claim large rewards. Each Flowable runs its request on
 * subscription and emits the result wrapped in HttpResult.
 */
package com.daltetix.http.model.bigreward;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.vastrewards.VastRewardBean;
import com.daltetix.http.model.vastrewards.VastRewardsReceiveBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BigRewadService {
    @GET("/api/v2/donate/getDonateInfo")
    Flowable<HttpResult<BigRewardBean>> getDonateInfo(
            @Query("bookId") String bookId
    );

    /**
     * pageSize is a primitive int, so it is always put in the query string, even when it is zero.
     */
    @GET("/api/v2/donate/getCommentInfo")
    Flowable<HttpResult<BigRewadCommentInfoBean>> getCommentInfo(
            @Query("bookId") String bookId,
            @Query("pageSize") int pageSize
    );

    /**
     * Posts to the donateGift endpoint, not a log endpoint. The map is the whole request body and
     * the reply is a BigRewadResultBean.
     */
    @POST("/api/v2/donate/donateGift")
    Flowable<HttpResult<BigRewadResultBean>> reportAppLog(@Body Map<String, Object> bigRewadUploadBody);

    /**
     * 获取奖励列表
     */
    @GET("/api/v2/vastReward/getVastRewardList")
    Flowable<HttpResult<VastRewardBean>> getVastRewardList();

    /**
     * 用户领取奖励
     */
    @POST("/api/v2/vastReward/receive")
    Flowable<HttpResult<VastRewardsReceiveBean>> postVastRewardReceive(@Body String postString);
}
