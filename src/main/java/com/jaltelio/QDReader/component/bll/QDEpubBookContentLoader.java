/*
 * Fetches a book's epub content package on a pooled worker thread. loadContent first asks the buy
 * API for the book's purchase state, then downloads the full package, downloads the trial package
 * or sends a purchase prompt. loadTrialContent goes straight to the trial package. After a package
 * downloads, a key file is fetched and the package path is recorded in the book manager. Each
 * outcome is posted as a Message to a main-looper handler, which turns the message code into a
 * callback call or a bus event. A static map keyed by book id marks running downloads across all
 * instances, so one download per book runs at a time.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBackEx;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * qd 章节正文获取
 */
public class QDEpubBookContentLoader {

    /**
     * Receives results on the main thread; it may be null, and every handler branch that uses it
     * checks for null first.
     */
    private GetChapterContentCallBackEx mCallback;

    private long mQDBookId = 0L;
    private long mChapterId = 0;
    /**
     * User id captured at construction; both runnables compare it with the current user and return
     * silently, with no callback, if the user has changed since.
     */
    private long mQDUserId = 0L;
    private boolean isOffline;

    private int mVIPErrorCode;
    /**
     * Set by loadContent and loadTrialContent; submitOnlineReading only sets its flag once this is
     * true.
     */
    private boolean isGetContent;
    /**
     * Maps book id to download-running; set true when downloadContent starts and false on each
     * completion path, and cancelDownload removes the entry.
     */
    private static ConcurrentHashMap<Long, Boolean> bookDownloadStatusMap = new ConcurrentHashMap<>();

    /**
     * Codes: 627 finished, 628 progress, 619 buy prompt, 618 error (text in obj, code in arg1),
     * 620 offline error -10016, 629 download start, 630 book offline, 631 bus event 173. Any other
     * code, such as -10004, matches no branch.
     */
    ContentLoaderHandler handler = new ContentLoaderHandler() {

        public void handleMessage(Message msg) {
            if (msg.what == 627) {
                // arg1 is 1 only when a paging download succeeded; that posts bus event 151
                // instead of calling the callback, otherwise onSuccess(false) is called.
                if (msg.arg1 == 1) {
                    BusProvider.getInstance().post(new QDReaderEvent(151));
                } else {
                    if (mCallback != null) {
                        mCallback.onSuccess(false);
                    }
                }
            } else if (msg.what == 628) {
                if (mCallback != null) {
                    int totalSize = msg.arg1;
                    int currentSize = msg.arg2;
                    mCallback.onDownloading(totalSize, currentSize);
                }
            } else if (msg.what == 619) {
                if ((mCallback != null) && (msg.obj != null) && ((msg.obj instanceof MSGTemp))) {
                    MSGTemp temp = (MSGTemp) msg.obj;
                    mCallback.onBuy(temp.getJson(), temp.getChapterId());
                }
            } else if (msg.what == 618) {

                if (mCallback != null) {
                    String message = msg.obj.toString();
                    mCallback.onError(message, msg.arg1);
                }
            } else if (msg.what == 620) {
                if (mCallback != null) {
                    mCallback.onError(ErrorCode.getResultMessage(-10016), -10016);
                }
            } else if (msg.what == 629) {
                if (mCallback != null) {
                    mCallback.onDownloadStart();
                }
            } else if (msg.what == 630) {
                if (mCallback != null) {
                    mCallback.onBookOffline();
                }
            } else if (msg.what == 631) {
                BusProvider.getInstance().post(new QDReaderEvent(173));
            }
            // Runs after every message, including codes that matched no branch.
            mIsSkipDownload = false;
        }
    };
    /**
     * Whole-percent progress (0 to 100) of the current download, kept so a progress message is
     * sent only when the percentage changes.
     */
    int mOldProgress;
    int mProgress;
    boolean mIsLoadBuyInfo = true;
    /**
     * Static, so it is shared by all loaders; the constructor resets it whenever a loader is built
     * for a different book than the previous one.
     */
    private static boolean mSubmitOnlineReading = false;
    private static long QDBOOKID = 0;

    private boolean mIsSkipDownload;

    /**
     * Uses download priority 1.
     */
    public QDEpubBookContentLoader(long bookId, long chapterID, boolean isLoadBuyInfo, GetChapterContentCallBackEx callback) {
        this(1, bookId, chapterID, isLoadBuyInfo, callback);
    }

    /**
     * Chooses the ThreadPool instance that each runnable and the post-download key step are
     * submitted to.
     */
    private int mDownloadPriority = 1;

    public QDEpubBookContentLoader(int priority, long bookId, long chapterID, boolean isLoadBuyInfo, GetChapterContentCallBackEx callback) {
        mDownloadPriority = priority;
        mQDBookId = bookId;
        mChapterId = chapterID;
        mCallback = callback;
        mIsLoadBuyInfo = isLoadBuyInfo;
        // Evaluated once here; both runnables report code 620 when it is true and make no request.
        isOffline = QDChapterManager.getInstance(mQDBookId, true).isOffline();
        // Example: a loader for book A, then one for book B, resets the flag; a second loader for
        // book A right after another one for A keeps it.
        if (QDBOOKID != mQDBookId) {
            QDBOOKID = mQDBookId;
            mSubmitOnlineReading = false;
        }
        mQDUserId = QDUserManager.getInstance().getQDUserId();
    }

    class GetBookContentRunnable implements Runnable {
        private boolean isPaging;
        private boolean isPreLoad;
        private boolean canGetTrial;

        public GetBookContentRunnable(boolean isPaging, boolean isPreLoad, boolean canGetTrial) {
            this.isPaging = isPaging;
            this.isPreLoad = isPreLoad;
            this.canGetTrial = canGetTrial;
        }

        public void run() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }
            if (isOffline) {
                handler.sendEmptyMessage(620);
            } else if (!NetworkUtil.isNetworkReachable()) {
                // This empty -10004 message reaches no handler branch; the 618 message that
                // follows delivers the error to the callback.
                handler.sendEmptyMessage(-10004);
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10004);
                msg.arg1 = -10004;
                handler.sendMessage(msg);
            } else {

                // Runs the price request synchronously on this worker thread, and any download it
                // starts from there.
                checkVipPrice(isPaging, isPreLoad, canGetTrial);
            }
        }
    }

    /**
     * 获取 epub 内容 isPaging 是否需要分页
     */
    public void loadContent(boolean isPaging, boolean isPreLoad, boolean canGetTrial) {
        isGetContent = true;
        ThreadPool.getInstance(mDownloadPriority).submit(new GetBookContentRunnable(isPaging, isPreLoad, canGetTrial));
    }

    class GetBookTrialContentRunnable implements Runnable {
        private boolean paging;

        public GetBookTrialContentRunnable(boolean paging) {
            this.paging = paging;
        }

        public void run() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }
            if (isOffline) {
                handler.sendEmptyMessage(620);
            } else if (!NetworkUtil.isNetworkReachable()) {
                handler.sendEmptyMessage(-10004);
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10004);
                msg.arg1 = -10004;
                handler.sendMessage(msg);
            } else {

                // The trial path skips the price check entirely.
                getContentPathAndDownload(paging);
            }
        }
    }

    /**
     * 获取 epub 试读内容
     */
    public void loadTrialContent(boolean isPaging) {
        isGetContent = true;
        ThreadPool.getInstance(mDownloadPriority).submit(new GetBookTrialContentRunnable(isPaging));
    }

    /**
     * 获取 epub 包下载路径
     */
    public static String getEpubContentPath(int type, long bookId) {
        // Directory depends on the currently signed-in user and is created if missing.
        String contentPath = QDPath.getEpubBookUserPath(bookId, QDUserManager.getInstance().getQDUserId());
        File contentPathFile = new File(contentPath);
        if (!contentPathFile.exists()) {
            contentPathFile.mkdirs();
        }
        // Type 2 is the full package (.qteb) and type 3 the trial package (.trial); any other type
        // yields an empty string. Example: bookId 42 with type 3 gives <dir>/42.trial.
        if (type == 2) {
            return contentPathFile.getAbsolutePath() + "/" + bookId + ".qteb";
        } else if (type == 3) {
            return contentPathFile.getAbsolutePath() + "/" + bookId + ".trial";
        }
        return "";

    }

    /*
    *获取ks路径
     */
    public static String getEpubKsPath(long bookId) {
        String contentPath = QDPath.getEpubBookUserPath(bookId, QDUserManager.getInstance().getQDUserId());
        File contentPathFile = new File(contentPath);
        if (!contentPathFile.exists()) {
            contentPathFile.mkdirs();
        }
        // A single key file per book and user, used by both the full and the trial package.
        return contentPathFile.getAbsolutePath() + "/" + bookId + ".ks";

    }

    private void submitOnlineReading() {
        // Sets the static flag at most once per book, and only after content was requested through
        // loadContent or loadTrialContent.
        if (mSubmitOnlineReading == false && isGetContent) {
            mSubmitOnlineReading = true;
        }
    }

    /**
     * Decides between downloading the full package, downloading the trial package, sending a buy
     * prompt (619) and sending an error (618), based on the buy API response.
     */
    private void checkVipPrice(boolean isPadding, boolean mIsPreLoad, boolean canGetTrial) {
        QDHttpResp response = BuyApi.getAllVipChapterInfo3(mQDBookId);
        if ((response != null) && (response.isSuccess())) {
            JSONObject json = response.getJson();
            if (json == null) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = response.getErrorMessage();
                msg.arg1 = response.getCode();
                handler.sendMessage(msg);
                return;
            }
            // Failures while parsing the user info are swallowed, so the purchase decision below
            // still runs.
            try {
                JSONObject object = json.optJSONObject("data").optJSONObject("userInfo");
                if (object != null) {
                    UserInfoBean userInfoBean = GsonWrap.buildGson().fromJson(object.toString(), UserInfoBean.class);
                    RemindMemberManager.getInstance().setUserInfo(userInfoBean);
                }
            } catch (Exception ex) {

            }
            JSONObject bookJson = json.optJSONObject("data").optJSONObject("bookInfo");
            // Becomes 1 when the book is sold whole and the user is authorized, or otherwise when
            // it is a limited-time book whose limitExpiredTime is still later than
            // System.currentTimeMillis().
            int isWholeSalePurchase = 0;
            if ((bookJson.optInt("wholeSale", 0) == 1) && (json.optJSONObject("data").optJSONObject("wholeInfo").optInt("isAuthorize") == 1)) {
                isWholeSalePurchase = 1;
            }
            JSONObject bookJson2 = json.optJSONObject("data").optJSONObject("bookInfo");
            if (isWholeSalePurchase == 0) {
                long limitExpireTime = bookJson2.optLong("limitExpiredTime", 0);
                if ((bookJson2.optInt("isLimitBook", 0) == 1) && (System.currentTimeMillis() < limitExpireTime)) {
                    isWholeSalePurchase = 1;
                }
            }
            int isForEpub = 0;
            if (bookJson2.optInt("disableReadForEpub") == 1) {
                isForEpub = 1;
            }
            // When disableReadForEpub is 1, a buy prompt is always sent, whatever the purchase
            // state.
            if (isForEpub != 0) { //是否限制epub
                Message msg = new Message();
                msg.what = 619;
                msg.obj = new MSGTemp(json.toString(), mChapterId);
                msg.arg1 = response.getCode();
                handler.sendMessage(msg);
            } else {

                int isSuccess = json.optInt("code");
                // Code 0 with purchase rights, when not preloading, downloads the full package;
                // other code-0 cases download the trial if canGetTrial is set and otherwise send a
                // buy prompt. Example: a preload with rights and canGetTrial true gets the trial.
                if ((isSuccess == 0) && (isWholeSalePurchase != 0) && (!mIsPreLoad)) {//下载包

                    addBookToShelf();
                    getVipContentPathAndDownload(isPadding);
                } else if (isSuccess == 0) {
                    if (canGetTrial) {//获取试读包
                        getContentPathAndDownload(isPadding);
                    } else {//购买
                        Message msg = new Message();
                        msg.what = 619;
                        msg.obj = new MSGTemp(json.toString(), mChapterId);
                        msg.arg1 = response.getCode();
                        handler.sendMessage(msg);
                    }
                } else {//没有获取价格接口
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = json.optString("Message");
                    msg.arg1 = response.getCode();
                    handler.sendMessage(msg);
                }
            }


        } else {
            // A null or unsuccessful response is reported as -10017.
            Message msg = new Message();
            msg.what = 618;
            msg.obj = ErrorCode.getResultMessage(-10017);
            msg.arg1 = -10017;
            handler.sendMessage(msg);
        }
    }

    /**
     * Downloads the trial package. Server code 0 with a URL saves it as .trial with key type 1;
     * -403 sends 630 (book offline); -101 sends 631; every other result ends in the error handling
     * below.
     */
    public void getContentPathAndDownload(boolean isPaging) {
        boolean isSuccess = false;

        QDHttpResp downloadResponse = BookApi.getEpubContentPath(mQDBookId); // 下载试读包
        if (downloadResponse.isSuccess()) {
            JSONObject json = downloadResponse.getJson();

            int isCodeZero = json.optInt("code", -1);
            if ((isCodeZero == 0) && (json.optJSONObject("data") != null)) {
                String contentPath = json.optJSONObject("data").optJSONObject("cosInfo").optString("url");
                // A blank URL leaves isSuccess false, so an error is reported instead.
                if (!StringUtil.isBlank(contentPath)) {

                    downloadContent(contentPath, getEpubContentPath(3, mQDBookId), 1, isPaging);
                    isSuccess = true;
                }
            } else if (json.optInt("code", -1) == -403) { //下架
                isSuccess = true;
                Message msg = new Message();
                msg.what = 630;
                handler.sendMessage(msg);
            } else if (json.optInt("code", -1) == -101) {//限免
                isSuccess = true;
                Message msg = new Message();
                msg.what = 631;
                handler.sendMessage(msg);
            }
        }
        if (!isSuccess) {

            // HTTP 401 or 403 is reported as -10017 only when buy info was requested. Otherwise a
            // body code of -97 sends the offline message 620, and anything else falls through to
            // the generic error.
            if ((mIsLoadBuyInfo) && ((downloadResponse.getCode() == 401) || (downloadResponse.getCode() == 403))) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10017);
                msg.arg1 = -10017;
                handler.sendMessage(msg);
            } else {
                if (downloadResponse.getData() != null) {
                    try {

                        JSONObject object = new JSONObject(downloadResponse.getData());
                        int code = object.optInt("code", -1);
                        if (code == -97) {
                            handler.sendEmptyMessage(620);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Generic error: the text comes from mVIPErrorCode and arg1 carries the HTTP
                // status code.
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                msg.arg1 = downloadResponse.getCode();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Same flow as the trial download, but it handles only server code 0 and saves the full
     * package as .qteb with key type 0; 403 and 101 codes are not special-cased here.
     */
    private void getVipContentPathAndDownload(boolean padding) {
        boolean isSuccess = false;

        QDHttpResp downloadResponse = BookApi.getEpubVipContentPath(mQDBookId);
        if (downloadResponse.isSuccess()) {
            JSONObject json = downloadResponse.getJson();
            int isCodeZero = json.optInt("code", -1);
            if ((isCodeZero == 0) && (json.optJSONObject("data") != null)) {
                String contentPath = json.optJSONObject("data").optJSONObject("cosInfo").optString("url");
                if (!StringUtil.isBlank(contentPath)) {
                    isSuccess = true;
                    downloadContent(contentPath, getEpubContentPath(2, mQDBookId), 0, padding);
                }

            }
        }
        if (!isSuccess) {
            if ((mIsLoadBuyInfo) && ((downloadResponse.getCode() == 401) || (downloadResponse.getCode() == 403))) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10017);
                msg.arg1 = -10017;
                handler.sendMessage(msg);
            } else {
                if (downloadResponse.getData() != null) {
                    try {

                        JSONObject object = new JSONObject(downloadResponse.getData());
                        int code = object.optInt("code", -1);
                        if (code == -97) {
                            handler.sendEmptyMessage(620);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                msg.arg1 = downloadResponse.getCode();
                handler.sendMessage(msg);
            }
        }
    }

    private void downloadContent(String contentPath, final String savedContentFilePath, final int type, final boolean paging) {


        // A second request for the same book while one runs returns without any message to its
        // callback.
        // Marked before the async request starts so concurrent callers see it; every completion
        // path resets it to false.
        if (Boolean.TRUE.equals(bookDownloadStatusMap.put(mQDBookId, true))) {
            return;
        }

        // Resets progress for each new download so the first percentage change is reported.
        mOldProgress = 0;
        mProgress = 0;
        handler.sendEmptyMessage(629);//开始下载
        {
            BookApi.getEpubVipContent(contentPath, savedContentFilePath, new QDHttpCallBack() {
                @Override
                public void onLoading(long totalSize, long currentSize) {
                    mOldProgress = mProgress;
                    // The product is computed in long before the cast. Example: totalSize 2000 and
                    // currentSize 500 give 100*500/2000 = 25.
                    mProgress = (int) (100 * currentSize / totalSize);
                    if (mOldProgress != mProgress) {
                        Message msg = new Message();
                        msg.what = 628;
                        msg.arg1 = (int) totalSize;
                        msg.arg2 = (int) currentSize;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onSuccess(final QDHttpResp resp) {
                    // Moves the synchronous key request and the database update off the HTTP
                    // callback onto the pool.
                    ThreadPool.getInstance(mDownloadPriority).submit(new Runnable() {
                        public void run() {
                            String ksPath = getEpubKsPath(mQDBookId);
                            QDHttpResp downloadResponse = BookApi.getEpubContentKey(QDEpubBookContentLoader.this.mQDBookId, ksPath, type);
                            if (downloadResponse.isSuccess()) {
                                submitOnlineReading();
                                // Records the package path for the book; the result only affects
                                // the outcome when paging was requested.
                                boolean isSuccess = QDBookManager.getInstance().updateBookFilePath(mQDBookId, savedContentFilePath);
                                if (paging) {
                                    if (isSuccess) {

                                        Message msg = new Message();
                                        msg.what = 627;
                                        // Always 1 in this branch, so the handler posts event 151;
                                        // the non-paging branch sends 627 with arg1 0, which calls
                                        // onSuccess(false).
                                        msg.arg1 = paging ? 1 : 0;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 618;
                                        msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                                        msg.arg1 = downloadResponse.getCode();
                                        handler.sendMessage(msg);
                                    }
                                } else {

                                    handler.sendEmptyMessage(627);
                                }


                            } else {
                                // If the key request fails, both the package and the key file are
                                // deleted, so no unusable package remains on disk.
                                FileUtil.deleteFile(savedContentFilePath);
                                FileUtil.deleteFile(ksPath);

                                Message msg = new Message();
                                msg.what = 618;
                                msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                                msg.arg1 = downloadResponse.getCode();
                                handler.sendMessage(msg);
                            }
                            // Clears the running mark after either key outcome so a later download
                            // of the book can start.
                            bookDownloadStatusMap.put(mQDBookId, false);
                        }
                    });

                }

                @Override
                public void onError(QDHttpResp resp) {
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                    msg.arg1 = resp.getCode();
                    handler.sendMessage(msg);
                    // Clears the running mark so that a failed download does not block a retry.
                    bookDownloadStatusMap.put(mQDBookId, false);
                }
            });
        }
    }

    /**
     * True only while a download of the book is marked running; false for unknown books.
     */
    public static boolean isBookDownloading(long qdBookId) {
        return Boolean.TRUE.equals(bookDownloadStatusMap.get(qdBookId));
    }

    /**
     * Removing the mark lets the next downloadContent call for this book proceed.
     */
    public static void cancelDownload(long qdBookId) {
        bookDownloadStatusMap.remove(qdBookId);
    }

    /**
     * Adds the book only when it is not already on the shelf and a stored BookItem exists for it.
     */
    private void addBookToShelf() {
        if (!QDBookManager.getInstance().isBookInShelf(mQDBookId)) {
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            if (bookItem != null) {
                QDBookManager.getInstance().AddBook(bookItem, false, false, null);
            }
        }
    }

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread sent the
     * message.
     */
    private class ContentLoaderHandler extends Handler {
        public ContentLoaderHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Carries the buy-response JSON and the chapter id in a 619 message to the callback's onBuy.
     */
    private class MSGTemp {
        private String json;
        private long chapterid;

        public MSGTemp(String json, long chapterid) {
            this.json = json;
            this.chapterid = chapterid;
        }

        public String getJson() {
            return json;
        }

        public long getChapterId() {
            return chapterid;
        }
    }
}
