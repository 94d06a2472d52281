/*
 * Retrofit interface for book requests; each method returns an RxJava Flowable of HttpResult
 * wrapping the typed data, and the request runs when the Flowable is subscribed. Paths that begin
 * with a slash resolve from the root of the base URL's host, while paths without one resolve under
 * the base URL's own path, so the two styles used here can reach different URLs when the base URL
 * has a path.
 */
package com.daltetix.http.model;

import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.BookIsYouth;
import com.daltetix.http.model.booklist.BookListBean;
import com.daltetix.http.model.readrecommend.ReadRecommendBean;
import com.daltetix.http.model.subscribtion.VipChapter;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 书籍网络业务接口
 */
public interface BookService {

    @GET("api/v1/coupon/getCoupon")
    Flowable<HttpResult<Coupon>> getBookCoupon (@Query("bookId") long bookId);

    /**
     * Sends the book id list as the raw request body; as a String, its encoding depends on which
     * registered converter factory accepts String bodies first.
     */
    @POST("/api/v2/book/receiveBook")
    Flowable<HttpResult<Object>> receiveBook(@Body String bookIdList);

    /**
     * The screen value goes into the query string as an int next to the book id.
     */
    @GET("api/v3/book/info")
    Flowable<HttpResult<BookDetailBean>> getBookDetail(@Query("bookId") long bookId, @Query("screen") int screen);

    /**
     * Paged request: pageIndex and pageSize are passed straight through as query values with no
     * range check here.
     */
    @GET("api/v1/bookList/getBookListByBook")
    Flowable<HttpResult<BookListBean>> getBookListByBook(@Query("bookId") long bookId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("/api/v2/book/isYouthBook")
    Flowable<HttpResult<BookIsYouth>> getBookIsYouth(@Query("bookId") long bookId);

    @GET("/api/v2/book/readRecommendBook")
    Flowable<HttpResult<ReadRecommendBean>> getReadRecommendBook(@Query("bookId") long bookId);

    /**
     * Needs both the book id and the chapter id as query values.
     */
    @GET("/api/v2/subscription/vipChapter")
    Flowable<HttpResult<VipChapter>> getVipChapter(@Query("bookId") long bookId,@Query("chapterId") long chapterId);
}
