/*
 * Declares two Retrofit GET endpoints for paragraph comments; Retrofit builds the implementation
 * and turns each annotated argument into a query parameter. Both page with pageSize and pageIndex
 * and return a Flowable of HttpResult. The first wraps a ParagraphCommentBean page, and the second
 * a ParagraphReplyBean page of replies to one commentId.
 */
package com.daltetix.http.model.paragraphcomment;

import com.daltetix.http.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ParagraphCommentService {
    /**
     * 获取段落评论列表
     */
    @GET("/api/v2/comment/getParagraphCommentList")
    Flowable<HttpResult<ParagraphCommentBean>> getParagraphCommentList(@Query("bookId") long bookId, @Query("chapterId") long chapterId, @Query("paragraphId") long paragraphId,
                                                                       @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /***
     *
     * 获取回复某条评论的列表
     */
    @GET("/api/v2/comment/getParagraphReplyList")
    Flowable<HttpResult<ParagraphReplyBean>> getParagraphReplyList( @Query("bookId") long bookId, @Query("chapterId") long chapterId, @Query("commentId") String commentId,
                                                                    @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);
}
