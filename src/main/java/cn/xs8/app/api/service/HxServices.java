/*
 * Retrofit contract for the C-end endpoints, where each method is a GET whose relative path
 * resolves against one of the base URL constants declared here. The interface and a constant go to
 * RetroFactory.getRetrofitService, and each returned Call parses JSON into the named model. Query
 * parameters are appended after any query string already in the path. Methods for different hosts
 * sit together, so the caller must pair each method with the base URL that serves it.
 */
package cn.xs8.app.api.service;

import cn.xs8.app.api.model.FirstRecommend;
import cn.xs8.app.api.model.Recommend;
import cn.xs8.app.content.BookUpdateTime;
import cn.xs8.app.content.HXMobileVerify;
import cn.xs8.app.content.SearchHotTab;
import cn.xs8.app.content.SearchLike;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * a contract interface:the api of C-end
 */
public interface HxServices {

    /**
     * Each base URL ends in a slash, so Retrofit keeps the path segment after the host when
     * resolving the relative paths.
     */
    public static final String URL = "http://pad.novelsite.example/aspxnovellist/";
    public static final String URL1 = "http://homepage.novelsite.example/";


    /**
     * 搜索推荐-list
     */
    @GET("andriodbook2013/androidclientseo201607.aspx")
    Call<SearchLike.Modle> getSearchLike();

    /**
     * 第一次收藏-list
     */
    @GET("Client2016/GuideI.aspx")
    Call<FirstRecommend.Model> bookFirstRecommend();

    /**
     * 呼啦啦-list
     */
    @GET("androidclient/AndroidRecommendList.aspx")
    Call<Recommend.RecommendModel> bookRecommend(@Query("cid") String cid);


    //搜素关键字接口
    @GET("htm/hottags.htm")
    Call<SearchHotTab.Model> getSearchHotTab();

    public static final String UPDATE_TIMEURL = "http://androidclient.api.novelsite.example/";

    /**
     * C-update接口
     */
    @GET("androidclient/default.ashx?method=book.checkupdate")
    Call<BookUpdateTime.Model> bookUpdateTime(@Query("bids")String ssid);



    /**
     * The send and bind calls share this host and both pass uid, mobile, ssid and sign; bind adds
     * the code.
     */
    public static final String BINDMOBILEURL = "http://login.sns.novelsite.example/api/";

    //通行证手机验证接口1,获取验证码
    @GET("send_mess.ashx?method=user.send_mess")
    Call<HXMobileVerify.Model> getMobileVerify(@Query("uid")String uid, @Query("mobile")String mobile,
                                               @Query("ssid")String ssid,@Query("sign") String sign);

    //通行证手机验证接口2,通过验证码进行绑定
    @GET("clientbindphone.ashx?method=user.bind_mobile")
    Call<HXMobileVerify.Model> getMobileVerifyResult(@Query("uid")String uid, @Query("mobile")String mobile, @Query("code")String code,
                                                     @Query("ssid")String ssid, @Query("sign")String sign);
}
