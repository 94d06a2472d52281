/*
 * Builds request URLs for the book, chapter, bookshelf, cover and fine-layout (epub) endpoints by
 * joining a host from Host with a path template and filling the template's positional slots
 * through String.format. Some calls are synchronous: they return a QDHttpResp, or a parsed result,
 * to the waiting caller. The others are asynchronous: they take a tag, usually context.toString(),
 * and a QDHttpCallBack, unwrap the JSON envelope with "code", "msg" and "data" keys, and hand the
 * pieces to the small callback interfaces declared alongside. Some results are also written into
 * shared state, namely the per-book QDChapterManager caches,
 * QDEssenceChapterEndExtraInfoEntryManager and the event bus. The only mutable static field is
 * sBookCoverSize, which is filled on first use.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterEndExtraInfoEntryManager;
import com.jaltelio.QDReader.component.entity.BookShortage;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterFloatText;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndExtraInfoEntry;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.component.entity.chapter.MemberExpireRemindInfo;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.util.UpdateCoverUtil;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookApi {
    /**
     * Paths are relative to the API host. Templates use positional specifiers such as %1$s, and
     * these accept long arguments because %s formats any object through its string form.
     */
    private static final String URL_SET_PRELOAD_STATUS = "/api/v1/bookshelf/setPreloadStatus";
    private static final String URL_GET_PRELOAD_STATUS = "/api/v1/bookshelf/getPreloadStatus";
    private static final String URL_PRELOAD_BOOK = "/api/v1/bookshelf/preloadBook";
    private static final String URL_GO_TO_QQREADER = "/api/v2/client/getReaderPopUp";
    private static final String URL_GET_SUPER_MEMBER_FLOAT_TEXT = "/api/v1/superMember/readPageFloatText?bookId=%1$s&chapterId=%2$s";
    private static final String URL_CHAPTER_EXTRA_INFO = "/api/v1/chapter/chapterExtraInfo?bookId=%1$s&chapterId=%2$s";
    private static final String URL_CHAPTER_MEMBER_POP_WIN = "/api/v1/superMember/memberPopWin?bookId=%1$s&chapterId=%2$s";
    private static final String URL_CHAPTER_INTERACT_AUTHOR_COMMENT = "/api/v1/chapter/interactAuthorComment";
    private static final String URL_CHAPTER_REPLY_AUTHOR_COMMENT = "/api/v1/chapter/replyAuthorComment";
    private static final String URL_GET_CHAPTER_AD = "/api/v1/chapter/chapterAd?bookId=%1$s&chapterId=%2$s&publishTime=%3$s&recommendType=%4$s";
    private static final String URL_BOOKSHELF_SYNC = "/api/v1/bookshelf/sync";
    /**
     * Cover path resolved against Host.getBookCoverHost(). Slot 1 is the book id and slot 2 is the
     * pixel size.
     */
    private static final String PATH_BOOK_COVER = "/qdbimg/349573/c_%1$s/%2$s?imageView2/format/webp";
    /**
     * Query fragment appended to a cover URL. %1$d needs an integral argument, so the cover time
     * must stay a long or an int.
     */
    private static final String URL_ADD_UPDATE_TIME = "&coverUpdateTime=%1$d";
    public static final String URL_BOOK_SHORTAGE = "/api/v1/bookShortage/index";
    private static final String URL_BOOK_SHORTAGE_LIST = "/api/v1/bookShortage/list";
    private static final String PATH_BOOK_INFO_BASIC = "/api/v1/book/basic?bookId=%1$s";
    private static final String PATH_BOOK_SHARE_INFO = "/api/v1/book/getShareInfo?bookId=%1$s&bookType=%2$s";
    private static final String URL_BOOK_FRIEND_GROUP_INFO = "/api/v2/book/friendGroupInfo?bookId=%1$s";//获取书籍的好友群

    private static final String PATH_URL_FIRST_TEN_CHAPTER_LIST = "/api/v1/chapter/firstPageList?bookId=%1$s";
    private static final String PATH_URL_CHAPTER_LIST = "/api/v1/chapter/list?bookId=%1$s&lastChapterId=%2$s&md5Signature=%3$s";
    private static final String PATH_URL_CHAPTER_CONTENT = "/api/v1/chapter/content?bookId=%1$s&chapterId=%2$s";

    private static final String PATH_URL_BOOK_COPYRIGHT = "/api/v1/book/copyright?bookId=%1$s";
    private static final String PATH_URL_CHAPTER_CONTENT_VIP = "/api/v2/chapter/vipContent?bookId=%1$s&chapterId=%2$s";
    private static final String PATH_URL_MEMBER_SERIAL_INFOS = "/api/v3/book/memberSerialInfos?bookIds=%1$s";

    private static final String URL_BOOK_END_PAGE = "/api/v2/book/lastInfo";

    private static final String BOOK_UPDATE_NOTICE_GET = "/api/v1/updateNotice/get";
    private static final String BOOK_UPDATE_NOTICE_ADD = "/api/v1/updateNotice/add";
    private static final String BOOK_UPDATE_NOTICE_DEL = "/api/v1/updateNotice/del";
    private static final String BOOK_UPDATE_NOTICE_LIST = "/api/v1/updateNotice/list";
    private static final String BOOK_SHELF_GETACT = "/api/v1/bookshelf/getAct";//书架新任务

    private static final String URL_EPUB_TRIAL_CONTENT_PATH = "/api/v1/chapter/fineLayoutTrialContent";
    private static final String URL_EPUB_VIP_CONTENT_PATH = "/api/v1/chapter/fineLayoutVipContent";
    private static final String URL_EPUB_VIP_CONTENT_KEY = "/api/v1/chapter/fineLayoutContentKey";

    /**
     * -1 means the size has not been computed yet. getCoverImageUrl(String) replaces it with
     * CommonUtil.getBookCoverImageSize() on first use.
     */
    private static int sBookCoverSize = -1;

    /**
     * The host is concatenated before formatting, so only the template's slot is filled. For
     * example, bookId 7 gives host + "/api/v1/book/basic?bookId=7".
     */
    public static String getBookInfoUrl(long bookId) {
        String url = Host.getApiHost() + PATH_BOOK_INFO_BASIC;
        return String.format(url, String.valueOf(bookId));
    }

    public static String getFriendGroupInfo(long bookId) {
        return String.format(Host.getApiHost() + URL_BOOK_FRIEND_GROUP_INFO, String.valueOf(bookId));
    }

    /**
     * Used by chapterEndExtraInfo. bookId fills slot 1 and chapterId fills slot 2.
     */
    public static String getChapterExtraInfo(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + URL_CHAPTER_EXTRA_INFO, bookId, chapterId);
    }

    public static String getInteractAuthorComment() {
        return Host.getApiHost() + URL_CHAPTER_INTERACT_AUTHOR_COMMENT;
    }

    public static String getReplyAuthorComment(){
        return Host.getApiHost() + URL_CHAPTER_REPLY_AUTHOR_COMMENT;
    }

    /**
     * Used by getChapterList. lastChapterId and md5 go into the query exactly as given.
     */
    public static String getChapterListUrl(long bookId, long lastChapterId, String md5) {
        return String.format(Host.getApiHost() + PATH_URL_CHAPTER_LIST, bookId, lastChapterId, md5);
    }

    public static String getMemberPopWinUrl(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + URL_CHAPTER_MEMBER_POP_WIN, bookId, chapterId);
    }

    public static String getFirst10ChapterListUrl(long bookId) {
        return String.format(Host.getApiHost() + PATH_URL_FIRST_TEN_CHAPTER_LIST, bookId);
    }

    public static String getChapterContentUrl(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + PATH_URL_CHAPTER_CONTENT
                , bookId, chapterId);
    }

    public static String getCopyRightUrl(long bookId) {
        return String.format(Host.getApiHost() + PATH_URL_BOOK_COPYRIGHT, bookId);
    }

    public static String getVipChapterContentUrl(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + PATH_URL_CHAPTER_CONTENT_VIP
                , bookId, chapterId);
    }

    /**
     * The template's single slot receives one id.
     */
    public static String getMemberSerialInfosUrl(long bookId) {
        return String.format(Host.getApiHost() + PATH_URL_MEMBER_SERIAL_INFOS, bookId);
    }

    /**
     * 获取书籍的底部活动
     *
     * @return
     */
    public static String getBookShelfActUrl() {
        String url = Host.getApiHost() + BOOK_SHELF_GETACT;
        return String.format(url);
    }

    /**
     * 获取章节末尾广告/活动
     *
     * @param bookId
     * @param chapterId
     * @return
     */
    public static String getChapterEndActivityUrl(long bookId, long chapterId, long publishTime, int adType) {
        // The arguments fill the template in order: bookId, chapterId, publishTime, and then
        // adType in the recommendType slot. For example, (1, 2, 3, 4) ends in
        // "bookId=1&chapterId=2&publishTime=3&recommendType=4".
        String url = Host.getApiHost() + URL_GET_CHAPTER_AD;
        return String.format(url, bookId, chapterId, publishTime, adType);
    }

    public static String getUrlGetSuperMemberFloatUrl(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + URL_GET_SUPER_MEMBER_FLOAT_TEXT, bookId, chapterId);
    }

    /**
     * 获取书籍的底部活动
     *
     * @param callBack
     */
    public static void getBookShelfAct(QDHttpCallBack callBack) {
        // Asynchronous GET with the fixed tag "getBookShelfActUrl". The caller's callback receives
        // the raw response, with no envelope parsing here.
        QDHttpClient httpClient = new QDHttpClient.Builder()
                .build();
        httpClient.get("getBookShelfActUrl", getBookShelfActUrl(), callBack);
    }

    /**
     * Synchronous. Any exception from the request is logged and turned into a null return, so
     * callers must treat null as well as an unsuccessful response as failure.
     */
    public static QDHttpResp getFirst10ChapterList(long bookId) {
        String url = getFirst10ChapterListUrl(bookId);
        QDHttpClient httpClient = new QDHttpClient.Builder()
                .build();
        QDHttpResp resp = null;
        try {
            resp = httpClient.get(url);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return resp;
    }

    public static QDHttpResp getChapterList(long bookId, long lastChapterId, String md5) {
        // The start time is taken before the request so the closing log line can report the
        // elapsed milliseconds.
        long time = System.currentTimeMillis();
        String url = getChapterListUrl(bookId, lastChapterId, md5);
        QDLog.e("url = " + url);
        QDHttpClient httpClient = new QDHttpClient.Builder()
                .build();
        QDHttpResp resp = null;
        try {
            resp = httpClient.get(url);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        QDLog.e("getChapterList time = " + (System.currentTimeMillis() - time) + "  bookId: " + bookId);
        return resp;
    }

    /**
     * Synchronous and without a try/catch, so exceptions from get reach the caller. The builder
     * turns off lazy loading and caching, so each call goes to the network for the current text.
     */
    public static QDHttpResp getChapterContent(long bookId, long chapterId) {
        boolean isCopyright = false;
        if (chapterId == QDChapterManager.COPYRIGHT_CHAPTER_ID) {
            isCopyright = true;
        }
        String url = isCopyright ? getCopyRightUrl(bookId) : getChapterContentUrl(bookId, chapterId);
        return new QDHttpClient.Builder()
                .setLazyLoad(false)
                .setUseCache(false)
                .setNoStore(true)
                .build().get(url);
    }

    /**
     * 章末是否展示弹窗
     *
     * @param chapterId
     */
    public static QDHttpResp getMemberPopWinInfo(long bookId, long chapterId) {
        // Uses the same non-cached client setup as getChapterContent, so the popup decision
        // reflects the server's current answer.
        String url = getMemberPopWinUrl(bookId, chapterId);
        return new QDHttpClient.Builder()
                .setLazyLoad(false)
                .setUseCache(false)
                .setNoStore(true)
                .build().get(url);
    }

    /**
     * Unlike the plain content call, this one downloads the response body into filePath, and the
     * returned QDHttpResp reports the outcome.
     */
    public static QDHttpResp getVipChapterContent(long bookId, long chapterId, String filePath) {
        String url = getVipChapterContentUrl(bookId, chapterId);
        return new QDHttpClient.Builder()
                .setLazyLoad(false)
                .setUseCache(false)
                .setNoStore(true)
                .build().download(url, filePath, false);
    }

    /**
     * Synchronous GET with a default client. Exceptions are not caught here.
     */
    public static QDHttpResp getMemberSerialInfos(long bookId) {
        String url = getMemberSerialInfosUrl(bookId);
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        return httpClient.get(url);
    }

    /**
     * Receives the share-info JSON from getBookInfo.
     */
    public interface BookInfoCallBack {
        void onSuccess(JSONObject jsonObject);

        void onError(String msg);
    }

    /**
     * 根据bookId获取书籍信息
     *
     * @param qdBookId
     * @param payCallBack
     */
    public static void getBookInfo(final long qdBookId, final String type, final BookInfoCallBack payCallBack) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, and onSuccess later runs on that same thread. The network call
        // itself runs on a ThreadPool worker.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(true).build();
                // The comparison ignores case, so "Comic" and "COMIC" also skip the request
                // entirely.
                if ("comic".equalsIgnoreCase(type)) {
                    //漫画暂时不支持
                } else {
                    // type fills the bookType slot. For example, (12, "novel") gives
                    // "...getShareInfo?bookId=12&bookType=novel".
                    String url = String.format(Host.getApiHost() + PATH_BOOK_SHARE_INFO, qdBookId, type);
                    final QDHttpResp resp = httpClient.get(url);

                    // The callback is posted back through the handler only for a non-null,
                    // successful response. The null check on payCallBack happens at delivery time.
                    if (resp != null && resp.isSuccess()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (payCallBack != null)
                                    payCallBack.onSuccess(resp.getJson());
                            }
                        });
                    }
                }
            }

        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    public interface GoToQQReaderCallBack {
        void onSuccess(String bookCoverUrl, String bookName);

        void onError(String msg, int code);
    }

    /**
     * Asynchronous GET with caching off. The first element of data.items supplies two strings:
     * imgUrl becomes bookCoverUrl and jumpUrl is passed as the bookName argument.
     */
    public static void getGoToQQReader(Context context, GoToQQReaderCallBack callBack) {
        String url = Host.getApiHost() + URL_GO_TO_QQREADER;
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true)
                .build().get(context.toString(), url, new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // The HTTP-level success check comes first. Inside it, an envelope code of
                        // 0 means success, and any other code calls onError with the envelope's
                        // msg paired with the HTTP response code.
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData());
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    if (callBack != null) {
                                        // A null or missing "data" ends processing with no
                                        // callback at all.
                                        if(jsonObject.isNull("data")){
                                            return;
                                        }
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        JSONArray items = data.getJSONArray("items");
                                        // An empty items array makes getJSONObject(0) throw. The
                                        // catch below logs it and no callback runs.
                                        JSONObject item = items.getJSONObject(0);
                                        String bookCoverUrl = item.optString("imgUrl");
                                        String bookName = item.optString("jumpUrl");
                                        callBack.onSuccess(bookCoverUrl, bookName);
                                    }
                                } else {
                                    if (callBack != null)
                                        callBack.onError(jsonObject.optString("msg"), resp.getCode());
                                }
                            } catch (Exception e) {
                                QDLog.exception(e);
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        if (callBack != null)
                            callBack.onError(resp.getErrorMessage(), resp.getCode());
                    }
                });
    }

    public interface BookSimpleCallBack {
        void onSuccess(String msg, JSONObject jsonObject);

        void onError(String msg, int code);
    }

    /**
     * On envelope code 0 the whole envelope object is handed over, not only its data. A non-zero
     * code reports the envelope msg with the HTTP response code.
     */
    public static void getPreloadBookAsync(Context context, int type, BookSimpleCallBack callBack) {
        String url = Host.getApiHost() + URL_PRELOAD_BOOK;
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true)
                .build().get(context.toString(), url, new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData());
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    if (callBack != null)
                                        callBack.onSuccess(jsonObject.optString("msg"), jsonObject);
                                } else {
                                    if (callBack != null)
                                        callBack.onError(jsonObject.optString("msg"), resp.getCode());
                                }
                            } catch (Exception e) {
                                QDLog.exception(e);
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        if (callBack != null)
                            callBack.onError(resp.getErrorMessage(), resp.getCode());
                    }
                });
    }

    /**
     * POST with empty handlers. Neither success nor failure is reported to the caller.
     */
    public static void setPreloadStatusAsync(Context context) {
        String url = Host.getApiHost() + URL_SET_PRELOAD_STATUS;
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true)
                .build().post(context.toString(), url, new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {

                    }

                    @Override
                    public void onError(QDHttpResp resp) {

                    }
                });

    }

    /**
     * 获取书籍的预下载状态的回调
     */
    public interface PreloadStatusCallBack {
        void onSuccess(String msg, int code, int preloadStatus);

        void onError(String msg, int code);
    }

    /**
     * Asynchronous GET with caching off. On envelope code 0 it reports data.preloadStatus. Unlike
     * the other envelope parsers here, onError for a non-zero code passes the envelope's own code
     * rather than the HTTP one.
     */
    public static void getPreloadStatusAsync(Context context, PreloadStatusCallBack callBack) {
        String url = Host.getApiHost() + URL_GET_PRELOAD_STATUS;
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true)
                .build().get(context.toString(), url, new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp.getData());
                                if (callBack != null) {
                                    // A response without a "code" key produces no callback.
                                    if (!jsonObject.isNull("code")) {
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            // If data or preloadStatus is null or absent, the
                                            // method returns silently. A non-numeric preloadStatus
                                            // makes getInt throw, which the catch below logs.
                                            if (jsonObject.isNull("data")) {
                                                return;
                                            }
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data.isNull("preloadStatus")) {
                                                return;
                                            }
                                            int preloadStatus = data.getInt("preloadStatus");
                                            callBack.onSuccess(jsonObject.optString("msg"), jsonObject.optInt("code"), preloadStatus);
                                        } else
                                            callBack.onError(jsonObject.optString("msg"), jsonObject.optInt("code"));
                                    }
                                }
                            } catch (Exception e) {
                                QDLog.exception(e);
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        if (callBack != null)
                            callBack.onError(resp.getErrorMessage(), resp.getCode());

                    }
                });

    }

    //==============================APP业务=============================================================================
    public interface SuperMemberInfoFloatText {
        void onSuccess();
    }

    /**
     * 获取超级会员悬浮卡数据
     *
     * @param bookId
     * @param chapterId
     */
    public static void getSuperMemberFloatAsync(Context context, final long bookId, final long chapterId) {
        // Asynchronous GET with caching off. The parsed float text is stored per chapter and
        // listeners are told through the bus, so the result is never returned to the caller.
        String url = getUrlGetSuperMemberFloatUrl(bookId, chapterId);
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true)
                .build().get(context.toString(), url, new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (resp.isSuccess()) {
                            try {
                                JSONObject json = new JSONObject(resp.getData());
                                int responseCode = json.optInt("code");
                                if (responseCode == 0) {
                                    JSONObject data = json.getJSONObject("data");
                                    if (data == null) {
                                        return;
                                    }
                                    int showSuperMember = data.optInt("isShowSuperMember");
                                    // getString throws when floatText is absent. The exception is
                                    // printed and nothing is stored or posted.
                                    String floatText = data.getString("floatText");
                                    // An empty value and the literal text "null" both normalise to
                                    // "".
                                    if (TextUtils.isEmpty(floatText) || "null".equals(floatText)) {
                                        floatText = "";
                                    }

                                    ChapterFloatText chapterFloatText = new ChapterFloatText();
                                    chapterFloatText.setIsShow(showSuperMember);
                                    chapterFloatText.setFloatText(floatText);
                                    // The value is stored before the event is posted, so a
                                    // listener reacting to event 193 reads the new entry from
                                    // QDChapterManager.getInstance(bookId).
                                    QDChapterManager.getInstance(bookId).putChapterFloatText(chapterId, chapterFloatText);
                                    QDReaderEvent readerEvent = new QDReaderEvent(193);
                                    BusProvider.getInstance().post(readerEvent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(QDHttpResp resp) {

                    }
                });

    }

    public interface ChapterEndExtraInfoCallBack {

        /**
         * Signature carrying the ad note plus a ChapterContentItem image, with the book and
         * chapter ids echoed back.
         */
        void onSuccess(String msg, long bookId, long chapterId, JSONObject jsonAdNote, ChapterContentItem recommendImage);

        void onError(String msg, int code, long bookId, long chapterId);

    }

    public interface ChapterEndActivityCallBack {

        /**
         * Receives the first ad and the recommend card from getChapterEndActivityAsync. The ids
         * identify which chapter the response belongs to.
         */
        void onSuccess(String msg, long bookId, long chapterId, JSONObject jsonAdNote, JSONObject recommendData);

        void onError(String msg, int code, long bookId, long chapterId);

    }

    /**
     * Asynchronous GET with caching off. Only an envelope code of 0 with a non-null callBack leads
     * to onSuccess. A missing "data" throws inside getJSONObject, and that exception is swallowed.
     */
    public static void getChapterEndActivityAsync(Context context, final long bookId, final long chapterId, long publishTime, int recommendType, final ChapterEndActivityCallBack callBack) {
        String url = getChapterEndActivityUrl(bookId, chapterId, publishTime, recommendType);
        new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true).build().get(context.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(resp.getData());
                        int code = json.optInt("code");
                        if (code == 0) {
                            if (callBack != null) {
                                JSONObject data = json.getJSONObject("data");
                                if (data == null) {
                                    return;
                                }
                                JSONObject jsonAdNote = null;
                                // jsonAdNote stays null when adList is absent or empty. Otherwise
                                // it holds element 0.
                                JSONArray jsonAdList = data.optJSONArray("adList");
                                if (jsonAdList != null) {
                                    if (jsonAdList.length() > 0) {
                                        jsonAdNote = (JSONObject) jsonAdList.getJSONObject(0);
                                    }
                                }

                                JSONObject jsonRecommendCard = null;
                                // optJSONObject yields null when recommendCard is missing or is
                                // not an object, so onSuccess may receive null for either JSON
                                // argument.
                                jsonRecommendCard = data.optJSONObject("recommendCard");
                                callBack.onSuccess(json.optString("msg"), bookId, chapterId, jsonAdNote, jsonRecommendCard);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {

            }
        });
    }

    /**
     * 章节页面互动评论区干预类型
     *
     * @param bookId
     * @param chapterId
     * @param commentId
     * @param interactType
     */
    public static QDHttpResp postInteractAuthorComment(long bookId, long chapterId, long commentId, int interactType) {
        // Synchronous JSON POST. The three ids are sent as strings and interactType as a number,
        // so bookId 5 becomes "bookId":"5". Any exception yields a null return.
        try {
            QDHttpClient mHttpClient = new QDHttpClient.Builder().build();
            String url = getInteractAuthorComment();
            JSONObject json = new JSONObject();
            try {
                json.put("bookId", String.valueOf(bookId));
                json.put("chapterId", String.valueOf(chapterId));
                json.put("commentId", String.valueOf(commentId));
                json.put("interactType", interactType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mHttpClient.postJson(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 评论回复
     *
     * @param chapterId
     * @param commentId
     * @param type
     * @param content
     * @param replyId
     * @param userId
     * @param replyNickName
     */
    public static QDHttpResp postReplyAuthorComment(long chapterId,long commentId,int type,String content,long replyId,long userId,String replyNickName){
        // Synchronous JSON POST to the reply endpoint. Every id, including userId, is sent as a
        // string, while type stays numeric. Any exception yields a null return.
        try {
            QDHttpClient mHttpClient = new QDHttpClient.Builder().build();
            String reply = getReplyAuthorComment();
            JSONObject json = new JSONObject();
            json.put("chapterId", String.valueOf(chapterId));
            json.put("commentId", String.valueOf(commentId));
            json.put("type", type);
            json.put("content", content);
            json.put("replyId", String.valueOf(replyId));
            json.put("userId",String.valueOf(userId));
            json.put("replyNickName",replyNickName);
            new QDHttpClient.Builder().setLazyLoad(false).build();
            return mHttpClient.postJson(reply,json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    //==============================APP业务=============================================================================

    public static boolean chapterEndExtraInfo(long bookId, long chapterId) {
        boolean result = false;
        try {
            QDHttpClient httpClient = new QDHttpClient.Builder().build();
            QDHttpResp resp = httpClient.get(getChapterExtraInfo(bookId, chapterId));
            if (resp != null && resp.isSuccess()) {
                JSONObject json = resp.getJson();
                if (json != null) {
                    int responseCode = json.optInt("code");
                    JSONObject data = null;
                    if (responseCode == 0) {
                        // data is assigned only in this branch, so the reminder handling further
                        // down also runs only for an envelope code of 0.
                        data = json.optJSONObject("data");
                        JSONObject authorObject = null;
                        if (data != null) {
                            authorObject = data.optJSONObject("authorCommentInfo");
                        }

                        // Each missing field inside authorCommentInfo falls back to the opt*
                        // default (0 or ""), and the entry is saved anyway.
                        if (authorObject != null) {
                            EssenceChapterEndExtraInfoEntry essenceChapterEndExtraInfoEntry = new EssenceChapterEndExtraInfoEntry();

                            essenceChapterEndExtraInfoEntry.setQdBookId(bookId);
                            essenceChapterEndExtraInfoEntry.setChapterId(chapterId);
                            essenceChapterEndExtraInfoEntry.setCommentId(authorObject.optLong("commentId"));
                            essenceChapterEndExtraInfoEntry.setType(authorObject.optInt("type"));
                            essenceChapterEndExtraInfoEntry.setUserId(authorObject.optLong("userId"));
                            essenceChapterEndExtraInfoEntry.setNickName(authorObject.optString("nickName"));
                            essenceChapterEndExtraInfoEntry.setAvatar(authorObject.optString("avatar"));
                            essenceChapterEndExtraInfoEntry.setLikeCount(authorObject.optInt("likeCount"));
                            essenceChapterEndExtraInfoEntry.setIsLike(authorObject.optInt("isLike"));
                            essenceChapterEndExtraInfoEntry.setIsOwn(authorObject.optInt("isOwn"));
                            essenceChapterEndExtraInfoEntry.setReplyCount(authorObject.optInt("replyCount"));
                            essenceChapterEndExtraInfoEntry.setAuthorId(authorObject.optString("authorId"));
                            QDEssenceChapterEndExtraInfoEntryManager.getInstance().saveEssenceChapterEndExtraInfoEntry(essenceChapterEndExtraInfoEntry);

                            result = true;
                        }
                    }
                    if (data != null) {
                        try {
                            // optString returns a nested object as its JSON text, and an absent
                            // key as "", which the emptiness check then skips. The text is parsed
                            // again with Gson into MemberExpireRemindInfo.
                            String memberExpireRemindInfo = data.optString("memberExpireRemindInfo");
                            if (!TextUtils.isEmpty(memberExpireRemindInfo)) {
                                try {
                                    Gson gson = new Gson();
                                    MemberExpireRemindInfo memberExpireRemindInfoData = gson.fromJson(memberExpireRemindInfo, MemberExpireRemindInfo.class);

                                    // An isShow of 1 stores the content. Any other value stores
                                    // "", which overwrites an earlier reminder for this chapter in
                                    // the per-book manager.
                                    if (memberExpireRemindInfoData.getIsShow() == 1) {
                                        QDChapterManager.getInstance(bookId).putMemberExpireRemindInfo(chapterId, memberExpireRemindInfoData.getShowContent());
                                    } else {
                                        QDChapterManager.getInstance(bookId).putMemberExpireRemindInfo(chapterId, "");
                                    }

                                    result = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Synchronous. A null response returns null. Otherwise the raw data is parsed as the whole
     * envelope, and the anonymous TypeToken subclass keeps the generic type argument that erasure
     * would otherwise lose. Gson exceptions reach the caller.
     */
    public static ServerResponse<BookShortage> getBookShortage() {
        String url = Host.getApiHost() + URL_BOOK_SHORTAGE;
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(url);
        if (resp == null) return null;

        Gson gson = GsonWrap.buildGson();
        ServerResponse<BookShortage> s = gson.fromJson(resp.getData(), new TypeToken<ServerResponse<BookShortage>>() {
        }.getType());
        return s;
    }

    /**
     * Same flow as getBookShortage, but returns the envelope typed for the shortage list.
     */
    public static ServerResponse<BookShortageItemList> getBookShortageList() {
        String url = Host.getApiHost() + URL_BOOK_SHORTAGE_LIST;
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(url);
        if (resp == null) return null;

        Gson gson = GsonWrap.buildGson();
        ServerResponse<BookShortageItemList> s = gson.fromJson(resp.getData(), new TypeToken<ServerResponse<BookShortageItemList>>() {
        }.getType());
        return s;
    }


    /**
     * Unwraps the envelope: data is returned only when code is 0. For example, a code of 1 returns
     * null even if data is present.
     */
    public static BookShortageItemList getBookShortageList2() {
        String url = Host.getApiHost() + URL_BOOK_SHORTAGE_LIST;
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(url);
        if (resp == null) return null;
        Gson gson = GsonWrap.buildGson();
        ServerResponse<BookShortageItemList> s = gson.fromJson(resp.getData(), new TypeToken<ServerResponse<BookShortageItemList>>() {
        }.getType());
        if (s != null && s.code == 0) {
            return s.data;
        } else {
            return null;
        }
    }


    public static String getBookshelfSyncUrl() {
        return Host.getApiHost() + URL_BOOKSHELF_SYNC;
    }

    /**
     * coverUpdateTime is appended only when it is positive. A time of 42 adds
     * "&coverUpdateTime=42", so the URL changes whenever the stored time changes. Caches keyed by
     * URL then fetch again.
     */
    public static String getCoverImageUrl(long bookId) {
        long coverUpdateTime = UpdateCoverUtil.getInstance().getNativeCoverTime(bookId);
        String imageUrl = getCoverImageUrl(String.valueOf(bookId));
        if (coverUpdateTime > 0) {
            imageUrl += String.format(URL_ADD_UPDATE_TIME, coverUpdateTime);
        }
        return imageUrl;
    }

    /**
     * The size is cached in sBookCoverSize after the first call. For example, bookId "100" with
     * size 150 produces a URL ending in "/c_100/150?imageView2/format/webp" on the cover host.
     */
    public static String getCoverImageUrl(String bookId) {
        if (sBookCoverSize == -1) {
            sBookCoverSize = CommonUtil.getBookCoverImageSize();
        }

        Host.isDebugHost();
        String imgUrl = String.format(Host.getBookCoverHost() + PATH_BOOK_COVER, bookId, String.valueOf(sBookCoverSize));
        if (imgUrl == null) {
            return "";
        }
        return String.format(imgUrl, bookId);
    }

    public static QDHttpResp getEpubVipPrice(long bookId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookid", String.valueOf(bookId));
        return new QDHttpClient.Builder().setLazyLoad(false).build().post("", contentValues);
    }

    /**
     * Synchronous GET. bookId is concatenated straight into the query string rather than
     * formatted.
     */
    public static QDHttpResp getEpubContentPath(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        return httpClient.get(Host.getApiHost() + URL_EPUB_TRIAL_CONTENT_PATH + "?bookId=" + bookId);
    }

    public static QDHttpResp getEpubVipContentPath(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        return httpClient.get(Host.getApiHost() + URL_EPUB_VIP_CONTENT_PATH + "?bookId=" + bookId);
    }

    /**
     * Synchronous download of an arbitrary URL into filePath.
     */
    public static QDHttpResp getEpubVipContent(String url, String filePath) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        return httpClient.download(url, filePath, false);
    }

    /**
     * Asynchronous download whose tag is the string form of url.hashCode(), so two requests for
     * the same URL share one tag.
     */
    public static void getEpubVipContent(String url, String filePath, QDHttpCallBack callBack) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        httpClient.download(String.valueOf(url.hashCode()), url, null, filePath, false, callBack);
    }

    /**
     * Synchronous download of the content key into filePath. For example, bookId 9 with onlyTrial
     * 1 requests "...fineLayoutContentKey?bookId=9&onlyTrial=1".
     */
    public static QDHttpResp getEpubContentKey(long bookId, String filePath, int onlyTrial) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        return httpClient.download(Host.getApiHost() + URL_EPUB_VIP_CONTENT_KEY + "?bookId=" + bookId + "&onlyTrial=" + onlyTrial, filePath, false);
    }

    /**
     * This getter and the next three return fixed URLs for the update-notice get, add, del and
     * list endpoints. Callers build and send the requests themselves.
     */
    public static String getUpdtaeNoticeGet() {
        return Host.getApiHost() + BOOK_UPDATE_NOTICE_GET;
    }

    public static String getUpdtaeNoticeAdd() {
        return Host.getApiHost() + BOOK_UPDATE_NOTICE_ADD;
    }

    public static String getUpdtaeNoticeDel() {
        return Host.getApiHost() + BOOK_UPDATE_NOTICE_DEL;
    }

    public static String getUpdtaeNoticeList() {
        return Host.getApiHost() + BOOK_UPDATE_NOTICE_LIST;
    }

    private static String getBookEndPageView(long bookId) {
        return Host.getApiHost() + URL_BOOK_END_PAGE + "?bookId=" + bookId;
    }

    /**
     * The caller supplies both the tag and the callback. Only lazy loading is switched off here,
     * and the cache settings are left at the builder's defaults.
     */
    public static void getBookEndPageByNet(String tag, long qdBookId, QDHttpCallBack qdHttpCallBack) {
        new QDHttpClient.Builder().setLazyLoad(false).build().get(tag, getBookEndPageView(qdBookId), qdHttpCallBack);
    }

    /**
     * 已废弃，请用CallBack 系列
     */
    @Deprecated
    public interface CommonCallBack {
        void onSuccess(QDHttpResp resp);

        void onError(QDHttpResp resp);
    }
}
