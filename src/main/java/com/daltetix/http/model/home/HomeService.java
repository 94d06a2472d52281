/*
 * Declares the Retrofit calls for user and community data, common config, login rewards,
 * youth-mode book pages, recharge ads, app updates, check-in and full-attendance rewards, log
 * upload and reading preferences. Each method returns a cold Flowable, so a request is sent only
 * on subscription. Most responses are wrapped in HttpResult. getWechatToken takes a complete URL
 * at call time and maps straight to WechatResultBean, and reportAppLog uses a raw HttpResult.
 * reCheckIn sends its date String as the whole body, encoded by whatever converter the Retrofit
 * instance uses.
 */
package com.daltetix.http.model.home;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.WechatResultBean;
import com.daltetix.http.model.home.config.CommonConfig;
import com.daltetix.http.model.home.preference.PreferenceListBean;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookListBean;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignResultBean;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.http.model.upgrade.VersionUpgradeBean2;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HomeService {

    /**
     * 查询是否已绑定手机号
     */
    @GET("/api/v1/user/isBindPhone")
    Flowable<HttpResult<CheckIsLoginBean>> checkBindPhone();

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's own path. Slash-led
     * paths such as the next one restart at the host root, so the two kinds reach the same prefix
     * only when the base URL has no path.
     */
    @GET("api/v1/user/get")
    Flowable<HttpResult<HomeBean>> getUser();

    @GET("/api/v1/community/square/redInfo")
    Flowable<HttpResult<CommunityRedInfoBean>> getCommunityRedInfo();

    /**
     * Fetches the CommonConfig switches and image links; GiftImage.getDownloadList gathers the
     * gift URLs from it.
     */
    @GET("/api/v1/client/getCommonConfig")
    Flowable<HttpResult<CommonConfig>> getCommonConfig();

    /**
     * 领取登录奖励
     */
    @GET("api/v1/loginFund/receive")
    Flowable<HttpResult<LoginFundBean>> getLoginFundInfo();

    /**
     * 青少年模式书籍列表
     */
    @GET("api/v2/bookCity/youthIndex")
    Flowable<HttpResult<TeenagerBean>> getYouthIndex(@Query("beginIndex") long beginIndex, @Query("pageSize") int pageSize);

    /**
     * 获取充值广告
     */
    @GET("/api/v1/ads/getRechargeAds")
    Flowable<HttpResult<RechargeAdsBran>> getRechargeAds();

    /**
     * 获取微信的token
     */
    @GET
    Flowable<WechatResultBean> getWechatToken(@Url String url);

    /**
     * 获取更新信息
     */
    @GET("api/v2/client/getAndroidUpdate")
    Flowable<HttpResult<VersionUpgradeBean2>> getAndroidUpdate();

    /**
     * 获取用户签到详情
     *
     * @return flowable
     */
    @GET("/api/v2/checkin/getUserCheckInDetail")
    Flowable<HttpResult<SignDetailBean>> getUserCheckInDetail();

    /**
     * 用户签到
     *
     * @return flowable
     */
    @POST("/api/v2/checkin/checkIn")
    Flowable<HttpResult<SignResultBean>> checkIn();

    /**
     * 用户补签
     *
     * @param checkInDate 补签日期
     * @return flowable
     */
    @POST("/api/v2/checkin/reCheckIn")
    Flowable<HttpResult<Object>> reCheckIn(@Body String checkInDate);

    /**
     * 获取全勤奖列表
     *
     * @return flowable
     */
    @GET("/api/v2/checkin/allTimesReward")
    Flowable<HttpResult<SignRewardBean>> getAllTimesReward();

    /**
     * 领取全勤奖
     *
     * @return flowable
     */
    @POST("/api/v2/checkin/receiveAllTimesReward")
    Flowable<HttpResult<SignRewardBean>> receiveAllTimesReward();

    /**
     * 日志上报
     *
     * @return flowable
     */
    @POST("/logreport/groupInfo/reportAppLog")
    Flowable<HttpResult> reportAppLog(@Body Map<String, Object> body);

    /**
     * 获取个性化标签
     */
    @GET("/api/v2/readPreference/getPreferenceList")
    Flowable<HttpResult<PreferenceListBean>> getPreferenceList();

    /**
     * 获取为你推荐的数据
     */
    @GET("/api/v2/readPreference/books")
    Flowable<HttpResult<PreferenceRecommendBookListBean>> readPreferenceBooks();

    /**
     * 完成提醒任务
     */
    @GET("/api/v1/mission/remind")
    Flowable<HttpResult<Object>> finishRemindMission();

    /**
     * 提交阅读偏好
     */
    @POST("/api/v2/readPreference/savePreference")
    Flowable<HttpResult<Object>> savePreference(@Body Map<String, Object> body);
}
