/*
 * Loads one chapter's text for the reader, either from a file cached under the book's per-user
 * directory or by downloading it, and reports the outcome to a GetChapterContentCallBack. Two
 * Runnables do the work on ThreadPool threads: runnable reads and parses the cached file,
 * decrypting it for VIP chapters, and downloads when that fails, while downloadRunnable only makes
 * sure the file exists on disk. Parsed content goes to onPaging directly from the worker thread.
 * Success, error and purchase outcomes are posted as numbered Message codes to a handler on the
 * main looper. VIP chapters first query purchase info and may try an automatic pre-buy before a
 * buy message is sent, and every parsed chapter is then decorated with author, activity,
 * recommendation and reminder data.
 */
package com.jaltelio.QDReader.component.bll;

import crypto.VipContentDecryptor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterEndActivityEntryManager;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterEndExtraInfoEntryManager;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterEndActivityItem;
import com.jaltelio.QDReader.component.entity.ChapterEndExtraAuthorCommentInfo;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndActivityEntry;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndExtraInfoEntry;
import com.jaltelio.QDReader.component.entity.author.AuthorContent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.component.report.MtaStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound at construction to one book, one chapter and the user id logged in at
 * that moment. Worker threads write its fields and the main-looper handler reads them, so one
 * loader serves one load request at a time.
 */
public class QDChapterContentLoader
{
    private static final String OTHER = "0821CAAD409B8402";

    /**
     * Turns message codes into callback calls. 617 means success (onSuccess(false)); 619 carries a
     * MSGTemp for onBuy; 616 reports the missing chapter as -10015; 618 forwards the text in obj
     * and the code in arg1; 620 reports the offline error -10016. Every sender of 618 in this
     * class puts the error text in obj.
     */
    ChapterHandler handler = new ChapterHandler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 617) {
                if (mCallback != null) {
                    mCallback.onSuccess(false);
                }
            } else if (msg.what == 619) {
                if (mCallback != null && msg.obj != null && msg.obj instanceof MSGTemp)
                {
                    MSGTemp msgTemp = (MSGTemp) msg.obj;
                    mCallback.onBuy(msgTemp.getJson(), msgTemp.getChapterid());
                }

            } else if (msg.what == 616) {
                if (mCallback != null) {
                    mCallback.onError(ErrorCode.getResultMessage(-10015), -10015);
                }
            } else if (msg.what == 618) {
                if (mCallback != null) {
                    String strResult = msg.obj.toString();
                    mCallback.onError(strResult, msg.arg1);
                }
            } else if (msg.what == 620) {
                if (mCallback != null) {
                    mCallback.onError(ErrorCode.getResultMessage(-10016), -10016);
                }
            }

            // Runs after every message, including codes no branch matches. A skip request
            // therefore lasts only until the next outcome of this loader is delivered.
            mIsSkipDownload = false;
        }

    };

    /**
     * Static and shared by all loaders: the book id most recently passed to any constructor. When
     * it changes, the once-per-book online-reading flag is reset.
     */
    private static long QDBOOKID;
    /**
     * Captured in the constructor. Both runnables compare it with the current user and return
     * silently when they differ, so a loader created before an account switch posts nothing.
     */
    private long mQDUserId;
    private long mQDBookId;
    private long mChapterId;
    /**
     * Selects the ThreadPool used by downloadContent and downloadContentNoPaging. getContent
     * always submits to pool 0 instead.
     */
    private int mDownloadPriority = 1;
    private QDEssenceChapterCommentListEntryLoader essenceChapterCommentListEntryLoader;


    /**
     * Only the failure branch of downloadVipChapterContent reads this flag, where it decides
     * whether a 401 or 403 response is reported as -10017.
     */
    boolean mIsLoadBuyInfo = true;
    private VipChapter mBuyVipChapter;
    /**
     * True only after getContent(). submitOnlineReading checks it, so plain downloads never set
     * the online-reading flag.
     */
    private boolean isGetContent;
    /**
     * Snapshot of the chapter manager's offline state, taken when the loader is built. An offline
     * loader never goes to the network and reports 620 whenever content is missing.
     */
    private boolean isOffline;
    /**
     * Set by getVipChapterContent when it rejects a decrypted file: -20068 when decryption fails,
     * -20067 for a lapsed limit window, -20076 for an expired membership. It is never reset, so a
     * null result for any other reason leaves the previous value, 0 on a fresh loader.
     */
    private int mVIPErrorCode;
    public static boolean mIsWelfareFirst = true;
    private int presentInterfaceState;

    private boolean isDisableYouth;
    /**
     * When true, downloadRunnable reports success without checking the file or the network. The
     * handler clears it after the next message it handles.
     */
    private boolean mIsSkipDownload;
    private GetChapterContentCallBack mCallback;
    private boolean mIsPaging = false;
    /**
     * Lets handleGetVipPriceResponse try a pre-buy before falling back to a buy prompt for an
     * unauthorized VIP chapter.
     */
    boolean mIsAutoBuy = false;
    /**
     * Looked up in the constructor and possibly null. downloadRunnable retries the lookup. Its
     * IsVip flag chooses both the file extension and the VIP or free code path.
     */
    private ChapterItem chapterItem;
    /**
     * Static flag that submitOnlineReading sets once per book. The constructor clears it whenever
     * QDBOOKID changes.
     */
    private static boolean mSubmitOnlineReading = false;

    private static final String TAG = "QDChapterContentLoader";

    /**
     * Resolves the chapter and the offline state on the calling thread, so the chapter manager is
     * consulted before any work is queued.
     */
    public QDChapterContentLoader(int downloadPriority, long qdBookId, long chapterId, boolean isLoadBuyInfo, boolean isAutoBuy, GetChapterContentCallBack callback)
    {
        this.mDownloadPriority = downloadPriority;
        this.mQDBookId = qdBookId;
        this.mChapterId = chapterId;
        this.mCallback = callback;
        this.mIsLoadBuyInfo = isLoadBuyInfo;
        mIsAutoBuy = isAutoBuy;
        chapterItem = QDChapterManager.getInstance(qdBookId).getChapterByChapterId(chapterId);
        isOffline = QDChapterManager.getInstance(mQDBookId).isOffline();
        // Example: after a loader for book 3, creating one for book 5 stores 5 and clears the
        // flag. A second loader for book 5 leaves the flag as it is.
        if (QDBOOKID != qdBookId) {
            QDBOOKID = qdBookId;
            mSubmitOnlineReading = false;
        }
        mQDUserId = QDUserManager.getInstance().getQDUserId();
        essenceChapterCommentListEntryLoader = new QDEssenceChapterCommentListEntryLoader(qdBookId, chapterId);
        if (mChapterId == QDChapterManager.COPYRIGHT_CHAPTER_ID) {
            CosXLog.i("notifyPosition", Log.getStackTraceString(new Throwable("" + chapterId)));
        }
    }

    /**
     * Uses download priority 1, the same as the field's default.
     */
    public QDChapterContentLoader(long qdBookId, long chapterId, boolean isLoadBuyInfo, boolean isAutoBuy, GetChapterContentCallBack callback) {
        this(1, qdBookId, chapterId, isLoadBuyInfo, isAutoBuy, callback);
    }

    /**
     * Read path used by getContent and downloadContent. It tries cached content first, posts
     * success only when the text is non-empty, and otherwise deletes the cache and either reports
     * an error or downloads with paging turned on.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            CosXLog.i("notifyPosition", "runnable");
            // The user changed after construction, so nothing is posted and the callback gets no
            // outcome.
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }

            if (chapterItem == null) {
                CosXLog.i(TAG, "notifyPosition ,chapterItem is null");
                handler.sendEmptyMessage(616);
                return;
            }
            ChapterContentItem chapterContent = null;
            if (chapterItem.IsVip == 1) {
                // Reads the encrypted cache with the limit and membership checks active, so a
                // lapsed window yields null here and leads to the purchase check below.
                chapterContent = getVipChapterContent(false);
            } else {
                if (NetworkUtil.isNetworkReachable()) {
                    if (chapterItem.ChapterId != QDChapterManager.COPYRIGHT_CHAPTER_ID) {
                        chapterContent = getChapterContent();
                    }
                } else {
                    chapterContent = getChapterContent();//本地读取
                }
            }

            if (chapterItem.IsVip != 1 && chapterItem.ChapterId != QDChapterManager.COPYRIGHT_CHAPTER_ID) {
                checkIsShowPopWin(mQDBookId, chapterItem.ChapterId);
            }

            // onPaging runs on this worker thread before 617 is posted, so the callback always
            // receives the content before onSuccess reaches the main thread.
            if (chapterContent != null && !TextUtils.isEmpty(chapterContent.getChapterContent()))
            {
                if (mCallback != null) {
                    mCallback.onPaging(chapterContent, chapterItem.ChapterId);
                }

                handler.sendEmptyMessage(617);
            } else {

                // Removes whatever file produced no usable text (for free chapters the legacy .cc
                // as well), so the next attempt starts from a fresh download.
                QDChapterContentLoader.deleteChapterContent(mQDBookId, chapterItem);

                if (isOffline) { //离线章节，直接报错
                    handler.sendEmptyMessage(620);
                } else {
                    if (!NetworkUtil.isNetworkReachable()) {//没网络，给网络状态
                        // Posts code -10004, which no handler branch matches; its only effect
                        // there is clearing mIsSkipDownload. The 618 message that follows carries
                        // the actual error text and code.
                        handler.sendEmptyMessage(-10004);
                        Message msg = new Message();
                        msg.what = 618;
                        msg.obj = ErrorCode.getResultMessage(-10004);
                        msg.arg1 = -10004;
                        handler.sendMessage(msg);
                    } else {
                        if (chapterItem.IsVip == 1) {//会员章节
                            // Passing true makes the download or purchase path parse the new
                            // content and hand it to onPaging, in the same way as a cache hit.
                            checkVipChapter(true);
                        } else {//免会员章节
                            downloadChapterContent(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Prefetch path used by downloadContentNoPaging. It only makes sure the chapter file exists: a
     * present file counts as success, and the content is never parsed or handed to onPaging.
     */
    Runnable downloadRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }

            if (isOffline) {//如果处于离线状态，则不执行请求操作
                handler.sendEmptyMessage(620);
                return;
            }

            // The constructor's lookup found nothing. The lookup is retried against the existing
            // chapter list, and then once more after removeInstance discards the cached manager
            // for this book so the next getInstance call builds a new one.
            if (chapterItem == null) {
                ArrayList<ChapterItem> chapterItemList = QDChapterManager.getInstance(mQDBookId).getChapterList();

                // True when the manager has no chapters at all. In that case the first lookup is
                // skipped and the value is sent with the statistics report below.
                boolean couldNotGetILock = chapterItemList == null || chapterItemList.size() == 0;
                if (!couldNotGetILock) {
                    chapterItem = QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(mChapterId);
                }
                if (chapterItem == null) {
                    QDChapterManager.removeInstance(mQDBookId);
                    chapterItem = QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(mChapterId);
                }
                if (chapterItem == null) {
                    BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
                    MtaStatistic.statisticChapterListEmpty(mQDBookId, book != null ? book.BookName : "", couldNotGetILock);
                    MtaStatistic.statisticHXReaderDirectorExist(true, mQDBookId, mChapterId);
                    // All lookups failed: two statistics events are recorded and the
                    // chapter-missing error -10015 is posted.
                    handler.sendEmptyMessage(616);
                    CosXLog.i("downloadRunnable", "chapterItem is null");
                    return;
                }
            }
            if (mIsSkipDownload) {
                handler.sendEmptyMessage(617);
                return;
            }
            // An existing file counts as done even if its contents are stale or corrupt. Only its
            // absence triggers a download, and the download runs without paging.
            File file = new File(QDChapterContentLoader.getChapterContentPath(mQDBookId, chapterItem));
            if (!file.exists()) {
                if (chapterItem.IsVip == 1) {//会员章节
                    checkVipChapter(false);
                } else {//免会员章节
                    downloadChapterContent(false);
                }
            } else {
                handler.sendEmptyMessage(617);
            }
        }
    };

    /**
     * Foreground load on pool 0. Content is parsed and delivered through onPaging, and this is the
     * only entry point that lets submitOnlineReading set its flag.
     */
    public void getContent() {
        isGetContent = true;
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * Same read path as getContent, but queued on the pool chosen by the download priority.
     */
    public void downloadContent() {
        isGetContent = false;
        ThreadPool.getInstance(mDownloadPriority).submit(runnable);
    }

    /**
     * Ensures the file is on disk without parsing it, queued on the download-priority pool.
     */
    public void downloadContentNoPaging() {
        isGetContent = false;
        ThreadPool.getInstance(mDownloadPriority).submit(downloadRunnable);
    }

    private void checkIsShowPopWin(long qdBookId, long chapterId) {
        if (chapterItem == null) {

        }
    }

    /**
     * Deletes the current cache file (.vhx or .chx); for non-VIP chapters it also deletes the
     * legacy .cc file. A null chapter is a no-op, and exceptions are logged rather than thrown.
     * The path helpers it calls create the book directory if it is missing.
     */
    public static void deleteChapterContent(long qdbookid, ChapterItem chapteritem)
    {
        if (chapteritem == null)
        {
            return;
        }

        try
        {
            String filePath = QDChapterContentLoader.getChapterContentPath(qdbookid, chapteritem);
            File f = new File(filePath);
            if (f.exists())
            {
                f.delete();
            }
            if (chapteritem.IsVip != 1) {
                String filePath2 = QDChapterContentLoader.getOldChapterContentPath(qdbookid, chapteritem);
                File f2 = new File(filePath2);
                if (f2.exists())
                {
                    f2.delete();
                }
            }
        } catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * Returns an empty ChapterContentItem rather than null when no file exists, when the file is
     * empty or when parsing throws, and runnable treats empty text as a miss. It returns null only
     * when a legacy .cc file turns out to hold JSON, and that file is deleted first.
     */
    private ChapterContentItem getChapterContent() {
        if (chapterItem == null) {
            return null;
        }

        ChapterContentItem tempChapter = new ChapterContentItem();

        try {

            File file = new File(getChapterContentPath(mQDBookId, chapterItem));
            if (file.exists()) {
                String temp = FileUtil.loadFile(file);
                if (temp != null && temp.length() > 0) {

                    if (chapterItem.ChapterId == QDChapterManager.COPYRIGHT_CHAPTER_ID) {
                        tempChapter.setChapterContent(temp);
                    } else {
                        JSONObject json = new JSONObject(temp);
                        StringBuffer content = new StringBuffer(json.optString("chapterContent"));
                        // The prefix is assumed to start the text. Sixteen characters are dropped
                        // (the 15-character prefix plus one more), then the two characters before
                        // the last one. Example: document.write('abc'); (22 characters) becomes
                        // abc'); and then abc;.
                        if (content.indexOf("document.write(") > -1) {
                            content.delete(0, 16);
                            content.delete(content.length() - 3, content.length() - 1);
                        }

                        // The count 30 equals the anchor tag's length. Only the first occurrence
                        // is removed, and because of index > 0 an occurrence at position 0 stays
                        // in place.
                        int index = content.indexOf("<a href=http://novels.example>");
                        if (index > 0) {
                            content.delete(index, index + 30);
                        }

                        // Only the first closing anchor is cut here; the replaceAll chain below
                        // removes any others.
                        index = content.indexOf("</a>");
                        if (index > 0) {
                            content.delete(index, index + 4);
                        }

                        // The count 46 is the length of this hidden div, including its
                        // two-character label.
                        index = content.indexOf("<div style=\"display:none\">site.example发布</div>");
                        if (index > 0) {
                            content.delete(index, index + 46);
                        }

                        // Each <p> becomes a line break and bare anchors are stripped, along with
                        // a form of the hidden div written without the space.
                        // setMemberExpireRemindInfo runs after setChapterEndActivityData because
                        // it clears the activity item, and so takes precedence over it.
                        tempChapter.setChapterContent(content.toString().replaceAll("<p>", "\n").replaceAll("<a>", "").replaceAll("</a>", "").replaceAll("<divstyle=\"display:none\">site.example发布</div>", ""));
                        setAuthorContentData(tempChapter, json);
                        setBookFriendGroupInfo(tempChapter);
                        setChapterEndActivityData(tempChapter, json);
                        setChapterEndExtraInfoData(tempChapter, json);
                        setMemberExpireRemindInfo(tempChapter);
                        setBookRecommendInfo(tempChapter);

                    }
                }
            } else {
                // Legacy format: plain body text, optionally followed by <author> and a JSON
                // author block. A .cc file that parses wholly as JSON is treated as unusable and
                // deleted.
                File oldFile = new File(getOldChapterContentPath(mQDBookId, chapterItem));
                if (oldFile.exists()) {
                    String temp = FileUtil.loadFile(oldFile);
                    if (temp != null && temp.length() > 0) {
                        if (chapterItem.ChapterId != QDChapterManager.COPYRIGHT_CHAPTER_ID) {
                            try {
                                JSONObject json = new JSONObject(temp);
                                Log.e("chapter content", ".cc file, but content is json");

                                oldFile.delete();
                                return null;
                            } catch (Exception e) {
                                Log.e("chapter content", ".cc file, but content is not json");

                                // list[0] is the body and list[1], if present, is the author JSON,
                                // which uses the older key names read by setOldAuthorContentData.
                                String[] list = temp.split(AUTHOR_SPLIT);
                                StringBuffer content = new StringBuffer(list[0]);
                                if (content.indexOf("document.write(") > -1) {
                                    content.delete(0, 16);
                                    content.delete(content.length() - 3, content.length() - 1);
                                }

                                int index = content.indexOf("<a href=http://novels.example>");
                                if (index > 0) {
                                    content.delete(index, index + 30);
                                }

                                index = content.indexOf("</a>");
                                if (index > 0) {
                                    content.delete(index, index + 4);
                                }

                                index = content.indexOf("<div style=\"display:none\">site.example发布</div>");
                                if (index > 0) {
                                    content.delete(index, index + 46);
                                }
                                tempChapter.setChapterContent(content.toString().replaceAll("<p>", "\n").replaceAll("<a>", "").replaceAll("</a>", "").replaceAll("<divstyle=\"display:none\">site.example发布</div>", ""));
                                if (list.length > 1) {
                                    try {
                                        JSONObject json = new JSONObject(list[1]);
                                        setOldAuthorContentData(tempChapter, json);
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                }

                            }
                        } else {
                            tempChapter.setChapterContent(temp);
                        }
                    }
                }
            }
            // Also runs for an item left empty, so comment data is attached even when no text was
            // found.
            if (essenceChapterCommentListEntryLoader != null) {
                essenceChapterCommentListEntryLoader.performChapterComment(tempChapter, null, false);
            }

        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return tempChapter;
    }

    private static final String AUTHOR_SPLIT = "<author>";

    /**
     * Reads the cached .vhx file, decrypts it and parses the JSON envelope. The response code must
     * be 0 and a data object must be present. isSkipLimitCheck is true only right after a fresh
     * VIP download; it skips the expiry checks and the chapterItem ad updates. A null result from
     * a missing file, invalid JSON or a non-zero code leaves mVIPErrorCode untouched.
     */
    private ChapterContentItem getVipChapterContent(boolean isSkipLimitCheck) {

        byte[] temp = loadVipContentFileToByte();

        JSONObject json = null;
        if (temp != null) {
            byte[] encryptByte = decryptVipContent(temp);

            // Every decryption attempt failed, so the file cannot be read on this device for this
            // user.
            if (encryptByte == null) {
                mVIPErrorCode = -20068;
                return null;
            }

            // A null string from a decode failure makes the JSONObject constructor throw; the
            // exception is caught below and json stays null.
            String strTemp = convertVipDataToString(encryptByte);
            try {
                json = new JSONObject(strTemp);
            } catch (Exception e) {
                Logger.exception(e);
            }

        }

        // A missing code field defaults to -1 and is treated as failure.
        if (json != null && json.optInt("code", -1) == 0)
        {
            JSONObject data = json.optJSONObject("data");
            if (data != null)
            {
                ChapterContentItem temp2 = new ChapterContentItem();
                if (!isSkipLimitCheck) {
                    long limitFreeChapterExpiredTime = data.optLong("limitFreeChapterExpiredTime", 0);
                    int limitFreeChapter = data.optInt("limitFreeChapter", 0);
                    // Times are epoch milliseconds. Example: a limitFreeChapter of 1 with an
                    // expiry earlier than now yields -20067, and a zero flag skips the check
                    // whatever the time.
                    if (limitFreeChapter == 1 && limitFreeChapterExpiredTime < System.currentTimeMillis()) {
                        mVIPErrorCode = -20067;
                        return null;
                    }

                    long isLimitExpiredTime = data.optLong("limitExpiredTime", 0);
                    int isLimitBook = data.optInt("isLimitBook", 0);
                    if (isLimitBook == 1 && isLimitExpiredTime < System.currentTimeMillis()) {
                        mVIPErrorCode = -20067;
                        return null;
                    }

                    // Membership expiry matters only when isMember is 1; an isMember of 0 skips
                    // the check.
                    int isMember = data.optInt("isMember", 0);
                    long memberExpiredTime = data.optLong("memberExpiredTime", 0);
                    if (isMember == 1) {
                        if (memberExpiredTime < System.currentTimeMillis()) {
                            mVIPErrorCode = -20076;
                            return null;
                        }
                    }

                    int chapterShowPicAds = data.optInt("chapterShowPicAds", 0);
                    // The expired limit-free case has already returned, so the else branch runs
                    // only for a non-zero flag whose window is still open. That branch copies the
                    // expiry and the ad flag onto chapterItem, the object the chapter manager
                    // returned.
                    if (limitFreeChapter == 0 || limitFreeChapterExpiredTime < System.currentTimeMillis()) {
                        if (chapterItem != null) {
                            chapterItem.chapterShowPicAds = 0;
                        }
                    } else {
                        if (chapterItem != null) {
                            chapterItem.ExpiredTime = limitFreeChapterExpiredTime;
                            chapterItem.chapterShowPicAds = chapterShowPicAds;
                        }
                    }
                }

                // Content and decoration fields sit inside the data object here, whereas a free
                // chapter's file holds that object directly.
                temp2.setChapterContent(data.optString("chapterContent", ""));
                setAuthorContentData(temp2, data);
                setBookFriendGroupInfo(temp2);
                setChapterEndActivityData(temp2, data);
                setChapterEndExtraInfoData(temp2, data);
                setBookRecommendInfo(temp2);
                setMemberExpireRemindInfo(temp2);
                if (essenceChapterCommentListEntryLoader != null) {
                    essenceChapterCommentListEntryLoader.performChapterComment(temp2, null, false);
                }

                return temp2;

            }
        }

        return null;

    }

    /**
     * The directory depends on the user logged in at call time, not on mQDUserId, and it is
     * created if missing. Example: non-VIP chapter 42 maps to <dir>/42.chx and a VIP chapter to
     * .vhx. A null chapter gives an empty path.
     */
    public static String getChapterContentPath(long qdBookId, ChapterItem chapterItem)
    {
        String fileName;
        String filePath = QDPath.getBookUserPath(qdBookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (chapterItem != null) {
            if (chapterItem.IsVip == 1) {//会员章节
                fileName = file.getAbsolutePath() + "/" + chapterItem.ChapterId + ".vhx";
            } else {//普通章节
                fileName = file.getAbsolutePath() + "/" + chapterItem.ChapterId + ".chx";
            }
        } else {
            fileName = "";
        }

        return fileName;
    }

    /**
     * Legacy .cc path in the same per-user directory, used whatever the chapter's VIP flag is. The
     * directory is created if missing.
     */
    public static String getOldChapterContentPath(long qdBookId, ChapterItem chapterItem)
    {
        String fileName;
        String filePath = QDPath.getBookUserPath(qdBookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (chapterItem != null) {

                fileName = file.getAbsolutePath() + "/" + chapterItem.ChapterId + ".cc";

        } else {
            fileName = "";
        }

        return fileName;
    }
    /**
     * Reads the whole .vhx file into memory. It returns null when the file is missing, when it
     * exceeds Integer.MAX_VALUE bytes or when reading throws.
     */
    private byte[] loadVipContentFileToByte() {
        File f = new File(getChapterContentPath(mQDBookId, chapterItem));
        if (f.exists()) {
            try {
                long totalSize = f.length();

                if (totalSize > Integer.MAX_VALUE) {
                    System.out.println("file too big...");
                    return null;
                }

                FileInputStream fi = new FileInputStream(f);
                byte[] by = new byte[(int) totalSize];

                int byteread = 0;
                // read() may return fewer bytes than requested, so i advances by each count. If
                // the stream ends early the loop stops and the rest of the array stays zero.
                for (int i = 0; i < by.length; i += byteread) {
                    byteread = fi.read(by, i, by.length - i);
                    if (byteread < 0) {
                        break;
                    }
                }
                fi.close();
                return by;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return null;
    }

    /**
     * Decryption uses the book id, mChapterId, the current user id and a device IMEI. The current
     * IMEI is tried first, then each saved non-empty IMEI in list order, and the first non-null
     * result wins. It returns null when every attempt fails or throws.
     */
    private byte[] decryptVipContent(byte[] buf) {
        try {
            String strIMEI = QDAppInfo.getInstance().getImei();
            byte[] finalByte = VipContentDecryptor.decrypt(mQDBookId, mChapterId, buf, QDUserManager.getInstance().getQDUserId(), strIMEI);
            if (finalByte != null) {
                return finalByte;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        //当前IMEI解密失败时，依次尝试保存过的IMEI
        try {
            List<String> imeiList = QDConfig.getInstance().getImeiList();
            if (imeiList != null && imeiList.size() > 0) {
                for (int index = 0; index < imeiList.size(); index++) {
                    String imei = imeiList.get(index);
                    if (!TextUtils.isEmpty(imei)) {
                        byte[] finalByte = VipContentDecryptor.decrypt(mQDBookId, mChapterId, buf, QDUserManager.getInstance().getQDUserId(), imei);
                        if (finalByte != null) {
                            return finalByte;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    /**
     * Decodes the decrypted bytes as UTF-8. It returns null only when decoding throws.
     */
    private String convertVipDataToString(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        }catch(Exception e) {
            Logger.exception(e);
        }
        return null;
    }

    /**
     * Fetches a free chapter and writes the raw data value to the .chx file. Outcomes: an empty
     * data value gives 618 with the HTTP code, a failed save gives -10022, a non-zero code gives
     * -10017, and an exception or HTTP failure gives the response error. A saved file gives 617,
     * with onPaging called first when isPaging is true.
     */
    private void downloadChapterContent(boolean isPaging)
    {
        mIsPaging = isPaging;
        QDHttpResp resp = BookApi.getChapterContent(mQDBookId, mChapterId);

        if (resp.isSuccess()) {
            try {
                submitOnlineReading();
                JSONObject json = resp.getJson();
                if (json.optInt("code", -1) == 0) {
                    String content = json.optString("data");

                    if (content == null || content.length() == 0) {              //章内容为空直接报错
                        Message msg = new Message();
                        msg.what = 618;
                        msg.obj = "加载失败，请重试";
                        msg.arg1 = resp.getCode();
                        handler.sendMessage(msg);

                        reportDownloadChapterContent(false, false, mQDBookId, mChapterId, resp.getCode(), msg.obj.toString());
                        return;
                    }

                    StringBuilder sb = new StringBuilder(content);

                    // The old file is deleted before saving, so a failed save leaves no stale copy
                    // behind.
                    File file = new File(QDChapterContentLoader.getChapterContentPath(mQDBookId, chapterItem));
                    if (file.exists()) {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }
                    }

                    if (FileUtil.saveFile(file, sb.toString(), "UTF-8")) {//保存文件成功

                        if (mCallback != null) {
                            // Builds the item from the JSON already in memory rather than
                            // re-reading the file just written.
                            if (isPaging) {
                                ChapterContentItem temp = new ChapterContentItem();
                                if (mChapterId == QDChapterManager.COPYRIGHT_CHAPTER_ID) {
                                    temp.setChapterContent(content);
                                } else {

                                    JSONObject data2 = json.optJSONObject("data");
                                    if (data2 != null) {
                                        temp.setChapterContent(data2.optString("chapterContent"));
                                    } else {
                                        temp.setChapterContent("");
                                    }
                                }
                                JSONObject data = json.optJSONObject("data");
                                setAuthorContentData(temp, data);
                                setBookFriendGroupInfo(temp);
                                setChapterEndActivityData(temp, data);
                                setChapterEndExtraInfoData(temp, data);
                                setBookRecommendInfo(temp);
                                setMemberExpireRemindInfo(temp);
                                if (essenceChapterCommentListEntryLoader != null) {
                                    essenceChapterCommentListEntryLoader.performChapterComment(temp, null, false);
                                }
                                mCallback.onPaging(temp, mChapterId);
                            }
                        }
                        // Posted whenever the save succeeded, whether or not a callback or paging
                        // was involved.
                        handler.sendEmptyMessage(617);

                        reportDownloadChapterContent(true, false, mQDBookId, mChapterId, resp.getCode(), "加载成功");
                    } else {//如果保存文件失败
                        Message msg = new Message();
                        msg.what = 618;
                        msg.obj = ErrorCode.getResultMessage(-10022);
                        msg.arg1 = -10022;
                        handler.sendMessage(msg);

                        reportDownloadChapterContent(false, false, mQDBookId, mChapterId, msg.arg1, msg.obj + "_1");
                    }
                } else {//不成功时
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(-10017);
                    msg.arg1 = -10017;
                    handler.sendMessage(msg);

                    reportDownloadChapterContent(false, false, mQDBookId, mChapterId, msg.arg1, msg.obj + "_2");
                }
            } catch (Exception e) {
                Logger.exception(e);
                Message msg = new Message();
                msg.what = 618;
                msg.obj = resp.getErrorMessage();
                msg.arg1 = resp.getCode();
                handler.sendMessage(msg);
                reportDownloadChapterContent(false, false, mQDBookId, mChapterId, resp.getCode(), resp.getErrorMessage());
            }
        } else {
            Message msg = new Message();
            msg.what = 618;
            msg.obj = resp.getErrorMessage();
            msg.arg1 = resp.getCode();
            handler.sendMessage(msg);
            reportDownloadChapterContent(false, false, mQDBookId, mChapterId, resp.getCode(), resp.getErrorMessage());
        }


    }

    /**
     * Sets the static per-book flag the first time a download succeeds in a loader started by
     * getContent. Later calls do nothing until a loader for a different book resets it.
     */
    private void submitOnlineReading() {
        if (!mSubmitOnlineReading && isGetContent) {
            mSubmitOnlineReading = true;
        }
    }

    /**
     * A null chapter returns before any request, and no message is posted.
     */
    private void checkVipChapter(boolean paging){
        mIsPaging = paging;

        if(chapterItem == null)
            return;

        HttpResult<VipChapter> vipChapterResult = BuyApi.getVipChapterInfo2(mQDBookId, mChapterId);
        handleGetVipPriceResponse(vipChapterResult, paging);

    }

    /**
     * Attaches author data only when both the avatar URL and the comment are non-empty. The
     * new-format keys are read from the chapter JSON.
     */
    private void setAuthorContentData(ChapterContentItem tempChapter, JSONObject json) {
        if (tempChapter == null || json == null) {
            return;
        }

        AuthorContent authorContent = new AuthorContent();
        authorContent.setAuthorComment(json.optString("authorComment"));
        authorContent.setAuthorAvatarUrl(json.optString("authorAvatar"));
        authorContent.setAuthorName(json.optString("authorName"));

        if (!TextUtils.isEmpty(authorContent.getAuthorAvatarUrl()) && !TextUtils.isEmpty(authorContent.getAuthorComment())) {
            tempChapter.setAuthorContent(authorContent);
        }
    }

    /**
     * Same rule as setAuthorContentData, using the capitalised key names of the legacy .cc author
     * block.
     */
    private void setOldAuthorContentData(ChapterContentItem tempChapter, JSONObject json) {
        if (tempChapter == null || json == null) {
            return;
        }

        AuthorContent authorContent = new AuthorContent();
        authorContent.setAuthorComment(json.optString("AuthorComments"));
        authorContent.setAuthorAvatarUrl(json.optString("HeadImageUrl"));
        authorContent.setAuthorName(json.optString("AuthorName"));

        if (!TextUtils.isEmpty(authorContent.getAuthorAvatarUrl()) && !TextUtils.isEmpty(authorContent.getAuthorComment())) {
            tempChapter.setAuthorContent(authorContent);
        }
    }

    /**
     * Parses the server's recommendation JSON and stores it on the book manager. Any missing
     * required key (getString or getInt) aborts the whole call, and the exception is printed.
     * Items past the fourth are ignored, and an empty items array returns without storing
     * anything.
     */
    public static void createBookRecommendInfo(long qdBookId, long chapterId, JSONObject json) {
        try {
            BookRecommendInfo bookRecommendInfo = new BookRecommendInfo();
            bookRecommendInfo.setTitle(json.getString("title"));
            bookRecommendInfo.setSubTitle(json.getString("subTitle"));
            bookRecommendInfo.setUrl(json.getString("url"));
            bookRecommendInfo.setRandId(json.getString("rankId"));
            bookRecommendInfo.setJsonItems(json.getString("items"));
            List<BookRecommendInfo.Item> recommendItems = new ArrayList<>();
            JSONArray itemsJsonArray = json.optJSONArray("items");
            int length = itemsJsonArray.length();
            Log.e("createBookRecommendInfo", "length: "+length);
            if (length <= 0) {
                return;
            }
            if (length >= 4) {
                length = 4;
            }

            for(int i=0; i<length; i++) {
                JSONObject itemsJson = itemsJsonArray.getJSONObject(i);
                BookRecommendInfo.Item item = new BookRecommendInfo.Item();
                item.setBookId(itemsJson.getString("bookId"));
                item.setBookName(itemsJson.getString("bookName"));
                item.setRankNum(itemsJson.getInt("rankNum"));
                item.setIntelliRecomInfoStr(itemsJson.optString("intelliRecomInfoStr",""));

                final String url = BookApi.getCoverImageUrl(item.getBookId() + "");
                // Each cover prefetch is queued before that item's tags are parsed, so a later
                // failure can still leave covers downloading into the bitmap cache.
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        QDHttpClient mHttpClient = new QDHttpClient.Builder().build();
                        Bitmap bitmap = mHttpClient.getBitmap(url);
                        if (bitmap != null) {
                            QDBitmapManager.addBitmapToCache(url, bitmap);
                        }
                    }
                });


                String tags = itemsJson.getString("tags");
                // The tags string is parsed as JSON array text by stripping the brackets and
                // quotes. Example: ["a","b"] gives a and b. A comma inside a tag would split it.
                String[] tagArr = tags.replace("[", "").replace("]", "").split(",");
                List<String> tagList = new ArrayList<>();
                for(String str : tagArr) {
                    tagList.add(str.replace("\"", ""));
                }
                item.setTags(tagList);

                recommendItems.add(item);
            }

            bookRecommendInfo.setItems(recommendItems);

            QDBookManager.getInstance().setBookRecommendInfo(qdBookId, bookRecommendInfo);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-empty reminder replaces the end-of-chapter activity, so callers run this after
     * setChapterEndActivityData.
     */
    private void setMemberExpireRemindInfo(ChapterContentItem tempChapter) {
        try {
            String memberExpireRemindInfo = QDChapterManager.getInstance(mQDBookId).getMemberExpireRemindInfo(mChapterId);
            if (!TextUtils.isEmpty(memberExpireRemindInfo)) {
                tempChapter.setMemberExpireRemindInfo(memberExpireRemindInfo);
                tempChapter.setChapterEndActivityItem(null);
            }
        } catch (Exception ex) {

        }
    }

    private void setBookFriendGroupInfo(ChapterContentItem tempChapter) {
        try {
            BookFriendGroupInfo bookFriendGroupInfo = QDBookManager.getInstance().getBookFriendGroupInfo(mQDBookId);
            if (bookFriendGroupInfo != null) {
                tempChapter.setBookFriendGroupInfo(bookFriendGroupInfo);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Attaches the stored recommendation only when the book's recommendation chapter id equals
     * this chapter and the info has at least one item.
     */
    private void setBookRecommendInfo(ChapterContentItem tempChapter) {
        try {
            Long lvl = QDBookManager.getInstance().getBookRecommendChapter(mQDBookId);
            if (lvl != null && lvl.longValue() == mChapterId) {
                BookRecommendInfo bookRecommendInfo = QDBookManager.getInstance().getBookRecommendInfo(mQDBookId);
                if (bookRecommendInfo != null && bookRecommendInfo.getItems() != null && bookRecommendInfo.getItems().size() > 0) {
                    tempChapter.setBookRecommendInfo(bookRecommendInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Async result of the end-of-chapter activity request. data is cached with its endTime as the
     * expiry (0 when data is null), and data2, when present, becomes the book's recommendation
     * info. A missing endTime throws and nothing is saved.
     */
    BookApi.ChapterEndActivityCallBack chapterEndActivityCallBack = new BookApi.ChapterEndActivityCallBack() {
        @Override
        public void onError(String msg, int errorCode, long bookId, long chapterId) {

        }

        @Override
        public void onSuccess(String msg, long bookId, long chapterId, JSONObject data, JSONObject data2) {
            try {
                long entryExpiredTime = 0;
                if (data != null) {
                    entryExpiredTime = data.getLong("endTime");
                }
                QDEssenceChapterEndActivityEntryManager.getInstance().saveEssenceChapterEndActivityEntry(bookId,
                        chapterId, data, entryExpiredTime);

                if (data2 != null) {
                    createBookRecommendInfo(bookId, chapterId, data2);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };
    /**
     * Picks the first ad in chapterAdList. A cached entry takes precedence over it, and an expired
     * or empty cached entry means no activity at all. Any exception, such as a non-numeric adId,
     * is swallowed and leaves the item as it was.
     */
    private void setChapterEndActivityData(ChapterContentItem tempChapter, JSONObject json) {
        try {
            JSONObject chapterEndActivity = null;
            JSONArray adArray = json.optJSONArray("chapterAdList");
            if (adArray != null && adArray.length() > 0) {
                chapterEndActivity = adArray.getJSONObject(0);
            }

            long publishTime = json.optLong("publishTime");

            // Read before the async request below is started, so this load uses the entry from an
            // earlier response.
            EssenceChapterEndActivityEntry prevChapterEndActivityEntry = QDEssenceChapterEndActivityEntryManager.getInstance().getEssenceChapterEndActivityEntry(mQDBookId, mChapterId);

            boolean useRecommend = false;
            try {
                Long lvl = QDBookManager.getInstance().getBookRecommendPreChapter(mQDBookId);
                boolean settingRecommend = QDReaderUserSetting.getInstance().getSettingIndividualizeRecommend();
                // Recommendations are requested only when the user setting is on and the stored
                // pre-chapter id equals this chapter; the choice is sent as 1 or 0.
                if (settingRecommend && lvl != null && lvl.longValue() == mChapterId) {
                    useRecommend = true;
                } else {
                    useRecommend = false;
                }

            } catch (Exception ex) {
                useRecommend = false;
                ex.printStackTrace();
            }

            BookApi.getChapterEndActivityAsync(ApplicationContext.getInstance(), mQDBookId, mChapterId,
                    publishTime, useRecommend ? 1 : 0, chapterEndActivityCallBack);
            if (prevChapterEndActivityEntry != null) {
                if (prevChapterEndActivityEntry.getExpiredTime() <= System.currentTimeMillis() ||
                        TextUtils.isEmpty(prevChapterEndActivityEntry.getJsonContent())) {
                    tempChapter.setChapterEndActivityItem(null);
                    return;
                } else {
                    chapterEndActivity = new JSONObject(prevChapterEndActivityEntry.getJsonContent());
                }
            }
            if (chapterEndActivity != null) {
                String subTitle = chapterEndActivity.optString("subTitle");
                // Subtitles of 20 or more characters are cut to their first 20. Example: a
                // 25-character subtitle keeps characters 0 to 19.
                if (subTitle.length() >= 20) {
                    subTitle = TextUtils.substring(chapterEndActivity.optString("subTitle"), 0, 20);
                }

                ChapterEndActivityItem chapterEndActivityItem = new ChapterEndActivityItem();
                chapterEndActivityItem.setAdId(Long.parseLong(chapterEndActivity.optString("adId")));
                chapterEndActivityItem.setAdTitle(chapterEndActivity.optString("adTitle"));
                chapterEndActivityItem.setSubTitle(subTitle);
                chapterEndActivityItem.setEndTime(Long.parseLong(chapterEndActivity.optString("endTime")));
                chapterEndActivityItem.setAdJumpUrl(chapterEndActivity.optString("adJumpUrl"));

                // Shown only if it ends in the future and has both a subtitle and a jump URL;
                // otherwise it is cleared.
                if (chapterEndActivityItem.getEndTime() > System.currentTimeMillis() &&
                        !TextUtils.isEmpty(chapterEndActivityItem.getSubTitle()) &&
                        !TextUtils.isEmpty(chapterEndActivityItem.getAdJumpUrl())) {

                    tempChapter.setChapterEndActivityItem(chapterEndActivityItem);
                } else {
                    tempChapter.setChapterEndActivityItem(null);
                }
            } else {
                tempChapter.setChapterEndActivityItem(null);
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Requests extra end-of-chapter info only when author content was attached, then builds the
     * item from whatever entry is currently stored for this chapter. Exceptions are swallowed.
     */
    private void setChapterEndExtraInfoData(ChapterContentItem tempChapter, JSONObject json) {
        if (tempChapter == null) {
            return;
        }
        try {
            if (tempChapter.getAuthorContent() != null) {
                BookApi.chapterEndExtraInfo(mQDBookId, mChapterId);
            }
            EssenceChapterEndExtraInfoEntry extraInfoEntry = QDEssenceChapterEndExtraInfoEntryManager.getInstance().getEssenceChapterEndExtraInfoEntry(mQDBookId, mChapterId);

            setChapterEndExtraInfoItem(tempChapter, extraInfoEntry);

        } catch (Exception ex) {

        }
    }

    /**
     * Copies the stored entry field by field into a new info object. A null entry clears any
     * previous value.
     */
    private void setChapterEndExtraInfoItem(ChapterContentItem tempChapter, EssenceChapterEndExtraInfoEntry extraInfoEntry) {
        if (tempChapter == null) {
            return;
        }
        try {
            if (extraInfoEntry == null) {
                tempChapter.setChapterEndExtraAuthorCommentInfo(null);
            } else {
                ChapterEndExtraAuthorCommentInfo info = new ChapterEndExtraAuthorCommentInfo();
                info.setCommentId(extraInfoEntry.getCommentId());
                info.setType(extraInfoEntry.getType());
                info.setUserId(extraInfoEntry.getUserId());
                info.setNickName(extraInfoEntry.getNickName());
                info.setAvatar(extraInfoEntry.getAvatar());
                info.setLikeCount(extraInfoEntry.getLikeCount());
                info.setIsLike(extraInfoEntry.getIsLike());
                info.setIsOwn(extraInfoEntry.getIsOwn());
                info.setReplyCount(extraInfoEntry.getReplyCount());
                info.setAuthorId(extraInfoEntry.getAuthorId());
                tempChapter.setChapterEndExtraAuthorCommentInfo(info);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Decides what happens to a VIP chapter from the purchase-info response. It downloads when the
     * user is authorized (whole-book authorization for wholesale books, otherwise chapter
     * authorization) or when a limited-free chapter or limited book has lapsed. Otherwise it may
     * pre-buy and otherwise sends a buy prompt. A failed or empty response posts 618 with the
     * result's message and code, or -10017 when there is no result.
     */
    private void handleGetVipPriceResponse(HttpResult<VipChapter> result, boolean paging) {

        mIsPaging = paging;
        if (result != null && result.code == 0 && result.data != null) {
            boolean needDownload = false;

            boolean isWholeBook = result.data.getBookInfo() != null && result.data.getBookInfo().getWholeSale() == 1;

            ChapterInfoItem chapterInfo = result.data.getChapterInfo();
            boolean isAuthorized = false;
            if (isWholeBook) {
                isAuthorized = result.data.getWholeInfo() != null && result.data.getWholeInfo().getIsAuthorize() == 1;
            } else {
                isAuthorized = chapterInfo != null && chapterInfo.getIsAuthorize() == 1;
            }

            boolean isLimitFreeChapterExpired = false;

            if (chapterInfo != null) {
                if (chapterInfo.limitFreeChapter != 0 && chapterInfo.limitFreeChapterExpiredTime < System.currentTimeMillis()) {
                    isLimitFreeChapterExpired = true;
                }

                // Posts reader event 304 with the chapter info whenever chapter info is present,
                // whatever is decided below.
                QDReaderEvent event = new QDReaderEvent(304);
                event.setParams(new Object[]{chapterInfo});
                BusProvider.getInstance().post(event);
            }

            boolean isLimitBookExpired = false;
            if (result.data.getBookInfo() != null) {
                if (result.data.getBookInfo().getIsLimitBook() != 0 && result.data.getBookInfo().getLimitExpiredTime() < System.currentTimeMillis()) {
                    isLimitBookExpired = true;
                }
            }

            if (isAuthorized || isLimitBookExpired || isLimitFreeChapterExpired) {
                needDownload = true;
            }

            if (result.data != null) {
                RemindMemberManager.getInstance().setUserInfo(result.data.getUserInfo());
            }

            if (needDownload) {
                downloadVipChapterContent(paging);
            } else {
                if (mIsAutoBuy) {
                    // Stays -1 unless user info reports an expired membership (1). Example: an
                    // expired member whose stored setting is "false" causes the main-thread update
                    // below and an early return; the next call reads "true" and attempts a
                    // pre-buy.
                    int isExpiredMember = -1;
                    if (result.data != null && result.data.getUserInfo() != null) {
                        if (result.data.getUserInfo().getIsExpiredMember() == 1) {
                            isExpiredMember = result.data.getUserInfo().getIsExpiredMember();
                        }
                    }
                    // The per-user setting key is the guid from getYWGuid followed by the setting
                    // name.
                    final long userId = QDUserManager.getInstance().getYWGuid();
                    boolean canAutoBuy = false;
                    if (isExpiredMember == 0) {
                        QDConfig.getInstance().SetSetting(userId + "SettingMemberAutoBuyReset", "false");
                        canAutoBuy = true;
                    } else {
                        canAutoBuy = Boolean.parseBoolean(QDConfig.getInstance().GetSetting(userId + "SettingMemberAutoBuyReset", "false"));
                    }

                    if (canAutoBuy || isExpiredMember != 1) {
                        String longToString = Long.toString(mChapterId);
                        QDHttpResp respon = BuyApi.preBuyVipChapter(mQDBookId, longToString);
                        if (respon != null && respon.isSuccess()) {
                            JSONObject obj = respon.getJson();
                            if (obj != null) {
                                int resultCode = obj.optInt("code");
                                // Code 0 and these three negative codes are all treated as a
                                // completed pre-buy, and the chapter is downloaded. Any other
                                // result falls through to the buy prompt.
                                if (resultCode == 0 || resultCode == -28021 || resultCode == -28022 || resultCode == -28025) {
                                    Logger.d("预购买下一章成功");
                                    downloadVipChapterContent(paging);
                                    return;
                                }
                            }
                        }
                    } else {
                        // The setting write and menu event 209 run on the main thread. No handler
                        // message is sent, so the callback hears nothing for this load.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                QDConfig.getInstance().SetSetting(userId + "SettingMemberAutoBuyReset", "true");
                                QDMenuEvent event = new QDMenuEvent(209);
                                event.setParams(new Object[]{false});
                                BusProvider.getInstance().post(event);
                            }
                        });
                        return;
                    }
                }
                sendBuyMessage(result);
            }

        } else {
            Message msg = new Message();
            msg.what = 618;
            if (result != null) {
                msg.obj = result.msg;
            } else {
                msg.obj = ErrorCode.getResultMessage(-10017);
            }
            msg.arg1 = result != null ? result.code : -10017;
            handler.sendMessage(msg);
        }

    }

    /**
     * Serializes the whole purchase-info result with Gson and posts it as 619 with the chapter id,
     * with arg1 set to the result code. It dereferences chapterItem, which checkVipChapter has
     * already checked for null.
     */
    private void sendBuyMessage(HttpResult<VipChapter> result) {
        if (result == null) {
            return;
        }


        checkIsShowPopWin(mQDBookId, chapterItem.ChapterId);
        Message msg = new Message();
        msg.what = 619;

        MSGTemp mt = new MSGTemp(GsonWrap.buildGson().toJson(result), chapterItem.ChapterId);
        msg.obj = mt;
        msg.arg1 = result.code;
        handler.sendMessage(msg);
    }

    /**
     * Payload for message 619: the serialized purchase info and the chapter it belongs to.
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

        public long getChapterid() {
            return chapterid;
        }
    }




    /**
     * Passes the .vhx path to BookApi.getVipChapterContent and, on success, reads the encrypted
     * file back from that path. With paging it decrypts with the limit checks skipped, so a lapsed
     * window that led here through handleGetVipPriceResponse does not block display.
     */
    private void downloadVipChapterContent(boolean isPaging)
    {

        mIsPaging = isPaging;

        QDHttpResp resp = BookApi.getVipChapterContent(mQDBookId, mChapterId , getChapterContentPath(mQDBookId, chapterItem));

        if (resp.isSuccess()) {

            submitOnlineReading();

            if (isPaging) {
                ChapterContentItem tempChapter = getVipChapterContent(true);

                if (tempChapter != null && !TextUtils.isEmpty(tempChapter.getChapterContent()))
                {
                    if (mCallback != null) {
                        mCallback.onPaging(tempChapter, mChapterId);
                    }

                    handler.sendEmptyMessage(617);
                    reportDownloadChapterContent(true, true, mQDBookId, mChapterId, resp.getCode(), "下载成功1");
                } else {
                    Message msg = new Message();
                    msg.what = 618;
                    // The message text comes from mVIPErrorCode, which getVipChapterContent set on
                    // rejection, while arg1 carries the HTTP response code.
                    msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                    msg.arg1 = resp.getCode();
                    handler.sendMessage(msg);

                    reportDownloadChapterContent(false, true, mQDBookId, mChapterId, resp.getCode(), msg.obj.toString());
                }
            } else {
                handler.sendEmptyMessage(617);
                reportDownloadChapterContent(true, true, mQDBookId, mChapterId, resp.getCode(), "下载成功2");
            }
        } else {
            // Without a callback nothing is posted, so mIsSkipDownload is not cleared for this
            // round.
            if (mCallback != null) {
                // Failures send a message when a callback exists. With buy info requested and HTTP
                // code 401 or 403 it reports -10017; every other failure reports the response error.
                if (mIsLoadBuyInfo && (resp.getCode() == 401 || resp.getCode() == 403)) {
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(-10017);
                    msg.arg1 = -10017;
                    handler.sendMessage(msg);
                    reportDownloadChapterContent(false, true, mQDBookId, mChapterId, resp.getCode(), msg.obj.toString());
                } else {
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = resp.getErrorMessage();
                    msg.arg1 = resp.getCode();
                    handler.sendMessage(msg);
                    reportDownloadChapterContent(false, true, mQDBookId, mChapterId, resp.getCode(), resp.getErrorMessage());
                }
            }
        }
    }

    /**
     * Only writes a log line with the outcome; a formatting exception is printed and ignored.
     */
    private void reportDownloadChapterContent(boolean success, boolean isVIP, long bookId, long chapterId, int code, String msg) {
        try {
            CosXLog.i("downloadChapterContent result",
                    String.format("success:%s,isVIP:%s,bookId:%s, chapterId:%s, code:%s, msg:%s", success, isVIP, bookId, chapterId, code, msg));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only downloadRunnable reads this flag; the read path through runnable ignores it. It stays
     * set until the handler processes the next message.
     */
    public void setIsSkipDownload(boolean isSkipDownload)
    {
        mIsSkipDownload = isSkipDownload;
    }

    /**
     * Bound to the main looper, so handleMessage and every callback call made from it run on the
     * UI thread, whichever thread builds the loader.
     */
    private class ChapterHandler extends Handler
    {
        public ChapterHandler()
        {
            super(Looper.getMainLooper());
        }
    }

}
