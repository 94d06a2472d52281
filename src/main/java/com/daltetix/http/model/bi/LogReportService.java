/*
 * Retrofit endpoint declarations for app logging, chapter reporting and unlock lookups. Each
 * method returns an RxJava Flowable that sends its request when subscribed and emits the response
 * wrapped in HttpResult.
 */
package com.daltetix.http.model.bi;

import com.google.gson.JsonObject;
import com.daltetix.http.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogReportService {
    @POST("/logreport/groupInfo/reportAppLog")
    Flowable<HttpResult<Object>> reportAppLog(@Body JsonObject reportLogData);

    @POST("/logreport/groupInfo/reportChapterInfo")
    Flowable<HttpResult<Object>> reportChapterInfo(@Body ChapterReportInfo chapterReportInfo);

    /**
     * chapterId is a boxed Long, so callers may pass null, and Retrofit then leaves that query
     * parameter out. bookId is a primitive, so it is always sent.
     */
    @GET("/api/v2/chapter/getUnlockInfo")
    Flowable<HttpResult<UnlockStrategyInfo>> getBookUnlockInfo(@Query("bookId")long bookId, @Query("chapterId") Long chapterId);
}
