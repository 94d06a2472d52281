/*
 * Retrofit contract for the B-end REST endpoint, where every call goes to one android/rest path
 * and the method query value selects the operation. Its methods mirror several HxServices calls
 * and reuse the same models, so one parsing path serves both hosts. notifyUrl is the release base
 * and devUrl the development one. The caller chooses which one to pass to RetroFactory.
 */
package cn.xs8.app.api.service;

import cn.xs8.app.api.model.FirstRecommend;
import cn.xs8.app.api.model.NotifyBean;
import cn.xs8.app.api.model.Recommend;
import cn.xs8.app.content.BookUpdateTime;
import cn.xs8.app.content.SearchHotTab;
import cn.xs8.app.content.SearchLike;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * a contract interface:the api of B-end
 */
public interface XS8Services {

    /** 
     * Global apis of release
     */
    public static final String notifyUrl = "http://client.api.readerapp.example/";
    
    public static final String devUrl = "http://dev-client-api.readerapp.example/";

    /**
     * C-搜索推荐
     */
    @GET(value="android/rest?method=book.rec_books")
    Call<SearchLike.Modle> getSearchLike(@Query("uid") String uid);

    /**
     * C-第一次收藏
     */
    @GET(value="android/rest?method=store_v2.first")
    Call<FirstRecommend.Model> bookFirstRecommand();

    /**
     * C-呼啦啦
     */
    @GET(value="android/rest?method=book.recommend")
    Call<Recommend.RecommendModel> bookRecommend(@Query("uid")String uid);

    /**
     * C-更新
     */
    @GET(value="android/rest?method=book.checkupdate")
    Call<BookUpdateTime.Model> bookUpdateTime(@Query("bids")String ssid);


    /**
     * C-notify
     */
    @GET(value="android/rest?method=store_v2.clientnotice")
    Call<NotifyBean.NotifyModel> getNotifyaction();

    /**
     * 搜索关键字 search_keys
     */
    @GET(value="android/rest?method=store.hot_tags")
    Call<SearchHotTab.Model> getSearchHotTab();
}
