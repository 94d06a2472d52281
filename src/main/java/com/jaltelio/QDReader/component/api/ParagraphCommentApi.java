/*
 * Wraps the paragraph-comment HTTP endpoints as static calls that share no state beyond the
 * constants, so they can be made in any order. Each call builds a new client and appends a path to
 * Host.getApiHost(). Read calls fill a GET path template positionally. Write calls post a JSON
 * body built with JSONObject. Some methods hand back the raw response for the caller to parse. The
 * others parse the response data with Gson into a result entity and return null when the client
 * gives no response. List calls page with a fixed size of 20.
 */
package com.jaltelio.QDReader.component.api;

import com.google.gson.Gson;
import com.jaltelio.QDReader.component.entity.CommentResult;
import com.jaltelio.QDReader.component.entity.DeleteCommentResult;
import com.jaltelio.QDReader.component.entity.ParaCommentUserEmotionList;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentList;
import com.jaltelio.QDReader.component.entity.ReportResult;
import com.jaltelio.QDReader.component.entity.StarResult;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 段评接口
 */
public class ParagraphCommentApi {

    /**
     * Sent as bookType by the chapter summary and paragraph comment list calls; the emotion calls
     * pass a literal 1 in that slot instead.
     */
    private static final int TYPE_BOOK = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Templates use numbered %n$s placeholders, so the arguments given to String.format must
     * follow those numbers, not the order of the query parameters' names.
     */
    private static final String PATH_CHAPTER_SUMMARY = "/api/v1/comment/getChapterSummary?bookId=%1$s&chapterId=%2$s&bookType=%3$s";     //章节段评总数
    private static final String PATH_PARAGRAPH_COMMENT_LIST = "/api/v1/comment/getParagraphCommentList?bookId=%1$s&chapterId=%2$s&paragraphId=%3$s&bookType=%4$s&pageSize=%5$s&pageIndex=%6$s";     //段落评论详情
    private static final String PATH_LIKE_CHAPTER_COMMENT = "/api/v1/comment/likeChapterComment";//评论点赞
    public static final String PATH_DELETE_CHAPTER_COMMENT = "/api/v1/comment/deleteChapterComment";//删除评论
    private static final String PATH_REPORT_CHAPTER_COMMENT = "/api/v1/comment/reportChapterComment";//举报评论
    public static final String PATH_GET_USER_INFO = "/api/v1/user/getUserInfo?bookId=%1$s";//获取书籍注册用户信息
    public static final String PATH_GET_EMOTION_LIST = "/api/v1/comment/getEmotionList?bookId=%1$s&chapterId=%2$s&paragraphId=%3$s&bookType=%4$s&emotionIds=%5$s";//获取章节段落点赞列表
    public static final String PATH_LIKE_EMOTION = "/api/v1/comment/likeEmotion";//点赞/取消段落某个点赞
    /**
     * Here bookType is placeholder 2 and emotionId is placeholder 5, which is why
     * getUserEmotionList passes its arguments in a different order from its own parameter list.
     */
    public static final String PATH_GET_USER_EMOTION_LIST ="/api/v1/comment/getEmotionListById?bookId=%1$s&bookType=%2$s&chapterId=%3$s&paragraphId=%4$s&emotionId=%5$s&pageSize=%6$s&pageIndex=%7$s";//获取具体的点赞列表内容
    private static final String PATH_ADD_CHAPTER_COMMENT = "/api/v1/comment/addChapterComment";//发表评论

    /**
     * Asks for emotion ids 1 through 6 at once through a fixed list, so bookId 10, chapterId 20,
     * paraId 3 gives "...?bookId=10&chapterId=20&paragraphId=3&bookType=1&emotionIds=1,2,3,4,5,6".
     * The raw response is returned unparsed.
     */
    public static QDHttpResp getEmotionList(long bookId, long chapterId, long paraId) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        qdHttpResp = client.get(Host.getApiHost() + String.format(PATH_GET_EMOTION_LIST, bookId, chapterId, paraId, 1, "1,2,3,4,5,6"));
        return qdHttpResp;
    }

    public static QDHttpResp getUserInfo(long bookId) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        qdHttpResp = client.get(Host.getApiHost() + String.format(PATH_GET_USER_INFO, bookId));
        return qdHttpResp;
    }

    /**
     * Returns the raw response unparsed. A JSONException while building the body only prints a
     * trace, so the request is still sent with whatever fields were already set.
     */
    public static QDHttpResp pushLikeEmotion(long bookId, long chapterId,long paragraphId,
                                                   String paragraphContent, int emotionId, int status) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        JSONObject postData = new JSONObject();
        try {
            postData.put("bookId", bookId);
            postData.put("chapterId", chapterId);
            postData.put("paragraphId", paragraphId);
            postData.put("paragraphContent", paragraphContent);
            postData.put("emotionId", emotionId);
            postData.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        qdHttpResp = client.postJson(Host.getApiHost() + PATH_LIKE_EMOTION, postData.toString());
        return qdHttpResp;
    }

    /**
     * Returns the raw summary response for the whole chapter, unparsed, so the caller must read
     * the counts from it.
     */
    public static QDHttpResp getParagraphsCommentCounts(long bookId, long chapterId) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        qdHttpResp = client.get(Host.getApiHost() + String.format(PATH_CHAPTER_SUMMARY, bookId, chapterId, TYPE_BOOK));
        return qdHttpResp;
    }

    /**
     * Parses one page of a paragraph's comments. When hot comments are present, it rebuilds the
     * page's item list with those hot comments first, so the caller can render a single list. A
     * null client response gives null.
     */
    public static ParagraphCommentList getParagraphCommentList(long bookId, long chapterId, long paraId, long pageIndex) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        qdHttpResp = client.get(Host.getApiHost() + String.format(PATH_PARAGRAPH_COMMENT_LIST, bookId, chapterId, paraId, TYPE_BOOK, PAGE_SIZE, pageIndex));
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        ParagraphCommentList o = gson.fromJson(qdHttpResp.getData(), ParagraphCommentList.class);
        List<ParagraphCommentItem> commentItems = new ArrayList<>();
        // The parsed object comes back untouched when parsing gave null, the code is not 0 or
        // there are no hot comments; in those cases items holds only the server's regular list.
        if (o == null || o.getCode() != 0 || o.getData().getHotCommentList() == null || o.getData().getHotCommentList().size() == 0) {
            return o;
        }
        List<ParagraphCommentItem> hotCommentItems = o.getData().getHotCommentList();
        List<ParagraphCommentItem> items = o.getData().getItems();
        for (int i = 0; i < hotCommentItems.size(); i++) {
            hotCommentItems.get(i).setHot(1);//标记为此评论是热评
        }
        // Hot comments go first, then regular items. For example, 2 hot and 20 regular comments
        // become a list of 22, with the hot ones at index 0 and 1. The hot list itself is left in
        // place.
        commentItems.addAll(hotCommentItems);
        if (items != null) {
            commentItems.addAll(items);
        }
        o.getData().setItems(commentItems);
        return o;
    }

    /**
     * The literal 1 fills the bookType slot and emotionId goes to the fifth slot. The result is
     * the parsed user list for one emotion on one paragraph, or null when there is no response.
     */
    public static ParaCommentUserEmotionList getUserEmotionList(long emotionId,long bookId,long chapterId, long paragraphId, long pageIndex) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        qdHttpResp = client.get(Host.getApiHost() + String.format(PATH_GET_USER_EMOTION_LIST, bookId,
                1, chapterId, paragraphId,emotionId, PAGE_SIZE, pageIndex));
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(qdHttpResp.getData(), ParaCommentUserEmotionList.class);
    }

    /**
     * Posts status unchanged along with the book and comment ids and parses the reply data into a
     * StarResult.
     */
    public static StarResult likeChapterComment(long bookId, long commentId, int status) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        JSONObject postData = new JSONObject();
        try {
            postData.put("bookId", bookId);
            postData.put("commentId", commentId);
            postData.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Host.getApiHost() + PATH_LIKE_CHAPTER_COMMENT;
        qdHttpResp = client.postJson(url, postData.toString());
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(qdHttpResp.getData(), StarResult.class);
    }

    /**
     * Only the comment id and an integer reason code are posted; no book or chapter id is sent.
     */
    public static ReportResult reportComment(long commentId, int reason) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        JSONObject postData = new JSONObject();
        try {
            postData.put("commentId", commentId);
            postData.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Host.getApiHost() + PATH_REPORT_CHAPTER_COMMENT;
        qdHttpResp = client.postJson(url, postData.toString());
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(qdHttpResp.getData(), ReportResult.class);
    }

    /**
     * Each argument maps one to one onto a JSON field of the same name. Because the reply ids are
     * primitives, they are always present in the body, even for a comment that answers no one.
     */
    public static CommentResult addChapterComment(long bookId, int bookType, long chapterId, long paragraphId,
                                                  String paragraphContent, String content,
                                                  long replyCommentId, long replyUserId, int type) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        JSONObject postData = new JSONObject();
        try {
            postData.put("bookId", bookId);
            postData.put("bookType", bookType);
            postData.put("chapterId", chapterId);
            postData.put("paragraphId", paragraphId);
            postData.put("paragraphContent", paragraphContent);
            postData.put("content", content);
            postData.put("replyCommentId", replyCommentId);
            postData.put("replyUserId", replyUserId);
            postData.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Host.getApiHost() + PATH_ADD_CHAPTER_COMMENT;
        qdHttpResp = client.postJson(url, postData.toString());
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(qdHttpResp.getData(), CommentResult.class);
    }

    /**
     * Posts only the comment id and parses the reply data into a DeleteCommentResult, or returns
     * null when there is no response.
     */
    public static DeleteCommentResult deleteComment(long commentId) {
        QDHttpResp qdHttpResp;
        QDHttpClient client = new QDHttpClient.Builder().build();
        JSONObject postData = new JSONObject();
        try {
            postData.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Host.getApiHost() + PATH_DELETE_CHAPTER_COMMENT;
        qdHttpResp = client.postJson(url, postData.toString());
        if (qdHttpResp == null) {
            return null;
        }
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(qdHttpResp.getData(), DeleteCommentResult.class);
    }
}
