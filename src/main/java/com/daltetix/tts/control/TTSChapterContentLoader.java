/*
 * Loads one book chapter's text for text-to-speech and hands it on for sentence splitting. The
 * text comes from a per-user cache file or from the network. The public calls queue one of two
 * Runnables on a ThreadPool, and these read the chapter state set by the constructor or by
 * setChapterInfo. On a worker thread they read and clean a cached file, decrypt a VIP cache file,
 * or download and save the chapter, first checking the purchase status and optionally buying it.
 * Text that is found is split and stored in the shared TTS chapter cache and announced with a bus
 * event. Results for the caller travel as what-codes to a main-looper handler that calls the
 * GetChapterContentCallBack.
 */
package com.daltetix.tts.control;

import vip.VipContentDecryptor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.QDEssenceChapterCommentListEntryLoader;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.author.AuthorContent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.tts.object.TTSChapterCache;
import com.daltetix.tts.object.TTSChapterCacheItem;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSChapterContentLoader {
    /**
     * Separator in legacy .cc files between the chapter text and a JSON author block;
     * getChapterContent splits on it.
     */
    private static final String AUTHOR_SPLIT = "<author>";
    /**
     * Static, so shared by all instances. When a loader is built or retargeted to a different
     * book, this becomes that book and mSubmitOnlineReading is reset to false.
     */
    private static long QDBOOKID = 0;
    /**
     * Set once per book by submitOnlineReading after a successful download from a job started by
     * getContent.
     */
    private static boolean mSubmitOnlineReading = false;
    /**
     * True when the current job came from getContent and false for either download method;
     * submitOnlineReading reads it.
     */
    private boolean isGetContent;
    /**
     * When true, downloadRunnable reports 617 without checking the file. The handler resets it to
     * false after every message.
     */
    private boolean mIsSkipDownload;
    /**
     * ThreadPool index used by the two download methods; getContent always uses pool 0.
     */
    private int mDownloadPriority = 1;
    private long mQDBookId;
    private long mChapterId;
    /**
     * Taken from the chapter manager when the chapter is set. When true, both runnables stop at
     * once with message 620.
     */
    private boolean isOffline;
    private ChapterItem chapterItem;
    /**
     * User id captured when the chapter is set. The runnables return without sending any message
     * if the signed-in user has changed since.
     */
    private long mQDUserId;
    /**
     * Set by getVipChapterContent when decryption fails (-20068) or a limited-free book has
     * expired (-20067). downloadVipChapterContent turns it into error text.
     */
    private int mVIPErrorCode;
    /**
     * handleGetVipPriceResponse adds the present fields to the purchase JSON only when this is 1
     * and vipPresentResp is held.
     */
    private int presentInterfaceState;
    private QDHttpResp vipPresentResp;
    /**
     * Result of the latest price query by checkVipChapter, which handleGetVipPriceResponse then
     * reads.
     */
    private QDHttpResp vipPriceResp;
    /**
     * When true, a 401 or 403 from the VIP content download is reported as error -10017; otherwise
     * that failure sends no message.
     */
    boolean mIsLoadBuyInfo = true;
    /**
     * When true and the chapter is not yet authorized, a pre-buy request is tried before the
     * caller is asked to buy.
     */
    boolean mIsAutoBuy = false;
    private GetChapterContentCallBack mCallback;
    /**
     * Runs on the main looper, so callback methods are called on the UI thread whichever worker
     * posted. 619 carries a MSGTemp for onBuy, 618 carries error text in obj and the code in arg1,
     * and 616 and 620 map to fixed codes -10015 and -10016. Other codes, such as 617, match no
     * case.
     */
    MainLooperHandler handler = new MainLooperHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 619:
                    if (mCallback != null) {
                        // The payload must be a MSGTemp; any other obj is ignored and onBuy is not
                        // called.
                        if (msg.obj != null && msg.obj instanceof MSGTemp) {
                            MSGTemp temp = (MSGTemp) msg.obj;
                            mCallback.onBuy(temp.getJson(), temp.getChapterid());
                        }
                    }
                    break;
                case 616:
                    if (mCallback != null) {
                        mCallback.onError(ErrorCode.getResultMessage(-10015), -10015);
                    }
                    break;
                case 618:
                    if (mCallback != null) {
                        String errorMsg = msg.obj.toString();
                        int code = msg.arg1;
                        mCallback.onError(errorMsg, code);
                    }
                    break;
                case 620:
                    if (mCallback != null) {
                        mCallback.onError(ErrorCode.getResultMessage(-10016), -10016);
                    }
                    break;
            }
            // Runs for every message, matched or not, so a skip request lasts only until the next
            // result arrives.
            mIsSkipDownload = false;
        }
    };

    /**
     * Delegates with download priority 1, the same as the field default.
     */
    public TTSChapterContentLoader(long qdbookId, long chapterId, boolean isLoadBuyInfo, boolean isAutoBuy, GetChapterContentCallBack callBack) {
        this(1, qdbookId, chapterId, isLoadBuyInfo, isAutoBuy, callBack);
    }

    /**
     * Resolves the chapter and the offline state right away on the calling thread. A chapter
     * unknown to the manager therefore shows up later as message 616, not as an error here.
     */
    public TTSChapterContentLoader(int priority, long qdbookId, long chapterId, boolean isLoadBuyInfo, boolean isAutoBuy, GetChapterContentCallBack callBack) {
        mDownloadPriority = priority;
        mQDBookId = qdbookId;
        mChapterId = chapterId;
        mCallback = callBack;
        mIsLoadBuyInfo = isLoadBuyInfo;
        mIsAutoBuy = isAutoBuy;
        chapterItem = QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(chapterId);
        isOffline = QDChapterManager.getInstance(mQDBookId).isOffline();
        // Example: a loader for book 5 created after one for book 7 sets QDBOOKID to 5 and clears
        // the flag, so submitOnlineReading can set it again for the new book.
        if(QDBOOKID != mQDBookId) {
            QDBOOKID = qdbookId;
            mSubmitOnlineReading = false;
        }
        mQDUserId = QDUserManager.getInstance().getQDUserId();
        // The comment loader keeps the book and chapter given here. setChapterInfo replaces it
        // for the new chapter.
        essenceChapterCommentListEntryLoader = new QDEssenceChapterCommentListEntryLoader(qdbookId, chapterId);
    }

    /**
     * Retargets this loader by repeating the constructor's steps, except for the callback and
     * priority, which stay as they were. Call it before queuing the next job, because the
     * runnables read these fields only when they run.
     */
    public void setChapterInfo(long qdbookId, long chapterId, boolean isLoadBuyInfo, boolean isAutoBuy) {
        mQDBookId = qdbookId;
        mChapterId = chapterId;
        mIsLoadBuyInfo = isLoadBuyInfo;
        mIsAutoBuy = isAutoBuy;
        chapterItem = QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(chapterId);
        isOffline = QDChapterManager.getInstance(mQDBookId).isOffline();
        if(QDBOOKID != mQDBookId) {
            QDBOOKID = qdbookId;
            mSubmitOnlineReading = false;
        }
        mQDUserId = QDUserManager.getInstance().getQDUserId();
        essenceChapterCommentListEntryLoader = new QDEssenceChapterCommentListEntryLoader(qdbookId, chapterId);
    }

    /**
     * Main job, queued by getContent and downloadContent. It tries the cache first and pages any
     * text found. Otherwise it clears the cache files and falls back to the network with
     * buyChapter set to true, so downloaded text is paged too.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // If the user has switched since the chapter was set, the job ends with no message at
            // all.
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }
            if (isOffline) {
                handler.sendEmptyMessage(620);
                return;
            }
            if (chapterItem == null) {
                handler.sendEmptyMessage(616);
                return;
            }
            ChapterContentItem mItem = null;
            if (chapterItem.IsVip == 1) {
                // 当决定收费(IsVip=1,APP中说是vip,实际上是进行收费)时,不需要看网络连接情况,直接读缓存,如果读不到,直接提示购买
                mItem = getVipChapterContent(false);
            } else {
                // Without a network, the cache is the only source.
                if (!NetworkUtil.isNetworkReachable()) {
                    mItem = getChapterContent();
                } else {
                    // With a network, chapter id -10000 skips the cache and leaves mItem null, so
                    // the chapter is fetched again below. Example: chapter -10000 online goes to
                    // deleteChapterContent and then downloadChapterContent(true).
                    if (chapterItem.ChapterId != -10000L) {
                        mItem = getChapterContent();
                    }
                }
            }

            if (mItem != null && !TextUtils.isEmpty(mItem.getChapterContent())) {
                onPaging(mItem, chapterItem.ChapterId);
                handler.sendEmptyMessage(617);
            } else {
                // Empty or unreadable content is treated as a bad cache, and its files are removed
                // so later reads do not hit them again.
                deleteChapterContent(mQDBookId, chapterItem);
                if (!NetworkUtil.isNetworkReachable()) {
                    // Code -10004 is first sent as a what-code of its own, which matches no
                    // handler case. It is then sent again as a 618 error carrying the text and the
                    // code.
                    handler.sendEmptyMessage(-10004);
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(-10004);
                    msg.arg1 = -10004;
                    handler.sendMessage(msg);
                } else {
                    if (chapterItem.IsVip == 1) {
                        checkVipChapter(true);
                    } else {
                        downloadChapterContent(true);
                    }
                }
            }
        }
    };

    /**
     * Cache-filling job, queued by downloadContentNoPaging. It downloads only when the cache file
     * is missing and never pages, so the TTS cache is left as it is. It reports 617 when the file
     * exists or the skip flag is set.
     */
    Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            if (mQDUserId != QDUserManager.getInstance().getQDUserId()) {
                return;
            }
            if (isOffline) {
                handler.sendEmptyMessage(620);
                return;
            }
            if (chapterItem == null) {
                handler.sendEmptyMessage(616);
                return;
            }
            if (mIsSkipDownload) {
                handler.sendEmptyMessage(617);
                return;
            }
            // Only the primary .vhx or .chx path is checked; a legacy .cc file does not count as
            // cached here.
            File contentFile = new File(getChapterContentPath(mQDBookId, chapterItem));
            if (!contentFile.exists()) {
                if (chapterItem.IsVip == 1) {
                    checkVipChapter(false);
                } else {
                    downloadChapterContent(false);
                }
            } else {
                handler.sendEmptyMessage(617);
            }
        }
    };

    /**
     * Removes the cached file at the primary path, and for non-VIP chapters also the legacy .cc
     * file. A null item does nothing, and any exception is logged rather than thrown.
     */
    public static void deleteChapterContent(long qdBookId, ChapterItem item) {
        if (item == null) {
            return;
        }
        try {
            String filePath = getChapterContentPath(qdBookId, item);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            if (item.IsVip != 1) {
                filePath = getOldChapterContentPath(qdBookId, item);
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Queues the main job on pool 0 and marks it as a read for submitOnlineReading.
     */
    public void getContent() {
        isGetContent = true;
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * Same job as getContent, but on the download-priority pool and not counted by
     * submitOnlineReading.
     */
    public void downloadContent() {
        isGetContent = false;
        ThreadPool.getInstance(mDownloadPriority).submit(runnable);
    }

    public void downloadContentNoPaging() {
        isGetContent = false;
        ThreadPool.getInstance(mDownloadPriority).submit(downloadRunnable);
    }

    /**
     * Returns an item with empty content rather than null when no file exists or parsing throws;
     * callers check the text. The .chx file holds the JSON saved by downloadChapterContent. The
     * legacy .cc file holds raw text, optionally followed by AUTHOR_SPLIT and a JSON author block.
     */
    private ChapterContentItem getChapterContent() {
        if (chapterItem == null) {
            return null;
        }
        ChapterContentItem result = new ChapterContentItem();
        try {
            File contentFile = new File(getChapterContentPath(mQDBookId, chapterItem));
            if (contentFile.exists()) {
                String content = FileUtil.loadFile(contentFile);
                if (content != null && content.length() > 0) {
                    JSONObject json = new JSONObject(content);
                    // Chapter -10000 keeps the whole file text as content. The file must still
                    // parse as JSON, since the line above throws otherwise and the catch leaves
                    // the item empty.
                    if (chapterItem.ChapterId == -10000L) {
                        result.setChapterContent(content);
                    } else {
                        StringBuffer befor = new StringBuffer(json.optString("chapterContent"));
                        // Strips a script wrapper: the first 16 characters are removed, then the
                        // two characters before the last one. Example: a 100-character buffer
                        // becomes 84 long, then indices 81 and 82 go, leaving 82 characters with
                        // the final one kept.
                        if (befor.indexOf("document.write(") > -1) {
                            befor.delete(0, 16);
                            befor.delete(befor.length() - 3, befor.length() - 1);
                        }
                        // Each marker is removed only when found past index 0, and only at its
                        // first occurrence. A fixed count of characters is deleted from the match,
                        // here 30.
                        int qmkan = befor.indexOf("<a href=http://www.jaltelio.com>");
                        if (qmkan > 0) {
                            befor.delete(qmkan, qmkan + 30);
                        }
                        qmkan = befor.indexOf("</a>");
                        if (qmkan > 0) {
                            befor.delete(qmkan, qmkan + 4);
                        }
                        qmkan = befor.indexOf("<div style=\"display:none\">www.cmfu.com发布</div>");
                        if (qmkan > 0) {
                            befor.delete(qmkan, qmkan + 46);
                        }
                        content = befor.toString();
                        // This replaceAll pass removes every remaining occurrence of the tags and
                        // turns each <p> into a line break.
                        content = (content.replaceAll("<p>", "\n").replaceAll("<a>", "").replaceAll("</a>", "").replaceAll("<divstyle=\"display:none\">www.cmfu.com发布</div>", ""));
                        result.setChapterContent(content);
                        setAuthorContentData(result, json);
                    }
                }
            } else {

                // The legacy file is read only when no primary file exists.
                contentFile = new File(getOldChapterContentPath(mQDBookId, chapterItem));
                if (contentFile.exists()) {
                    String val = FileUtil.loadFile(contentFile);
                    if (val != null && val.length() > 0) {
                        if (chapterItem.ChapterId != -10000L) {
                            try {
                                // A legacy file that parses as JSON is deleted and null is
                                // returned. The runnable then deletes the cache and downloads
                                // again.
                                new JSONObject(val);
                                Log.e("chapter content", ".cc file, but content is json");
                                contentFile.delete();
                                return null;
                            } catch (Exception e) {
                                Log.e("chapter content", ".cc file, but content is not json");

                                // Everything before the first separator is the text. Element 1, if
                                // present, is author JSON using the older key names.
                                String[] splited = val.split(AUTHOR_SPLIT);
                                String content = splited[0];

                                StringBuffer befor = new StringBuffer(content);
                                if (befor.indexOf("document.write(") > -1) {
                                    befor.delete(0, 16);
                                    befor.delete(befor.length() - 3, befor.length() - 1);
                                }
                                int qmkan = befor.indexOf("<a href=http://www.jaltelio.com>");
                                if (qmkan > 0) {
                                    befor.delete(qmkan, qmkan + 30);
                                }
                                qmkan = befor.indexOf("</a>");
                                if (qmkan > 0) {
                                    befor.delete(qmkan, qmkan + 4);
                                }
                                qmkan = befor.indexOf("<div style=\"display:none\">www.cmfu.com发布</div>");
                                if (qmkan > 0) {
                                    befor.delete(qmkan, qmkan + 46);
                                }
                                content = befor.toString();
                                content = content.replaceAll("<p>", "\n").replaceAll("<a>", "").replaceAll("</a>", "").replaceAll("<divstyle=\"display:none\">www.cmfu.com发布</div>", "");
                                result.setChapterContent(content);
                                if (splited.length > 1) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(splited[1]);
                                        setOldAuthorContentData(result, json);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Chapter -10000 keeps the legacy file text exactly as read.
                            result.setChapterContent(val);
                        }
                    }
                }
            }
            // Runs the comment loader on whatever item was built, even one with empty content.
            if (essenceChapterCommentListEntryLoader != null) {
                essenceChapterCommentListEntryLoader.performChapterComment(result, null, false);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return result;
    }

    /**
     * Reads the whole cached VIP file, decrypts it, and accepts it only as JSON with code 0 and a
     * data object. It returns null for a missing file, failed decryption, bad JSON, a nonzero code
     * or an expired limited-free book. Only the decryption and expiry cases set mVIPErrorCode.
     */
    private ChapterContentItem getVipChapterContent(boolean buyChapter) {
        byte[] charArr = loadVipContentFileToByte();
        JSONObject json = null;
        if (charArr != null) {
            byte[] decodeArr = decryptVipContent(charArr);
            if (decodeArr == null) {
                mVIPErrorCode = -20068;
                return null;
            }
            String val = convertVipDataToString(decodeArr);
            try {
                json = new JSONObject(val);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // A missing code counts as -1 and is rejected like any other nonzero code.
        if (json == null || json.optInt("code", -1) != 0) {
            return null;
        }
        JSONObject dataItem = json.optJSONObject("data");
        if (dataItem != null) {
            ChapterContentItem result = new ChapterContentItem();
            long limitExpiredTime = dataItem.optLong("limitExpiredTime", 0L);
            // Example: limitFreeBook 1 with no limitExpiredTime defaults to 0, which is before
            // now, so the chapter is rejected with -20067.
            if (dataItem.optInt("limitFreeBook", 0) == 1 && limitExpiredTime < System.currentTimeMillis()) {
                mVIPErrorCode = -20067;
                return null;
            }
            result.setChapterContent(dataItem.optString("chapterContent", ""));
            setAuthorContentData(result, dataItem);
            if (essenceChapterCommentListEntryLoader != null) {
                essenceChapterCommentListEntryLoader.performChapterComment(result, null, false);
            }
            return result;
        }
        return null;
    }

    /**
     * Builds the per-user cache path and creates its folder on every call. Example: VIP chapter 42
     * gives "<book user dir>/42.vhx" and non-VIP gives ".../42.chx". A null item gives an empty
     * string, which as a File does not exist.
     */
    public static String getChapterContentPath(long qdBookId, ChapterItem item) {
        String filePath = QDPath.getBookUserPath(qdBookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (item != null) {
            if (item.IsVip == 1) {
                return file.getAbsolutePath() + "/" + item.ChapterId + ".vhx";
            } else {
                return file.getAbsolutePath() + "/" + item.ChapterId + ".chx";
            }
        } else {
            return "";
        }
    }

    /**
     * Same folder rules; the .cc extension is used for VIP and free chapters alike.
     */
    public static String getOldChapterContentPath(long qdBookId, ChapterItem item) {
        String filePath = QDPath.getBookUserPath(qdBookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (item != null) {
            return file.getAbsolutePath() + "/" + item.ChapterId + ".cc";
        } else {
            return "";
        }
    }

    /**
     * Reads the primary cache file into one array; files longer than Integer.MAX_VALUE bytes are
     * refused with null.
     */
    private byte[] loadVipContentFileToByte() {
        File contentFile = new File(getChapterContentPath(mQDBookId, chapterItem));
        if (contentFile.exists()) {
            try {
                long fileLength = contentFile.length();
                if (fileLength > Integer.MAX_VALUE) {
                    System.out.println("file too big...");
                    return null;
                }
                FileInputStream fi = new FileInputStream(contentFile);
                byte[] bs = new byte[(int) fileLength];
                int offset = 0;
                int numRead = 0;
                // read may return fewer bytes than asked for, so this loops until the array is
                // full or read returns -1 at end of stream.
                while (offset < bs.length && (numRead = fi.read(bs, offset, bs.length - offset)) >= 0) {
                    offset += numRead;
                }
                fi.close();
                return bs;
            } catch (Exception ex) {
                Logger.exception(ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Tries the current device IMEI first, then each non-empty IMEI from config in list order, and
     * returns the first non-null result. An exception in the first try still falls through to the
     * list; one inside the loop ends the search with null.
     */
    private byte[] decryptVipContent(byte[] data) {
        try {
            byte[] temp = VipContentDecryptor.decrypt(mQDBookId, mChapterId, data, QDUserManager.getInstance().getQDUserId(), QDAppInfo.getInstance().getImei());
            if (temp != null) {
                return temp;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        try {
            List<String> imeiList = QDConfig.getInstance().getImeiList();
            if (imeiList != null && imeiList.size() > 0) {
                for (int i = 0; i < imeiList.size(); i++) {
                    String temp = imeiList.get(i);
                    if (!TextUtils.isEmpty(temp)) {
                        byte[] temp2 = VipContentDecryptor.decrypt(mQDBookId, mChapterId, data, QDUserManager.getInstance().getQDUserId(), temp);
                        if (temp2 != null) {
                            return temp2;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return null;
    }

    /**
     * Decodes the bytes as UTF-8; returns null if that throws.
     */
    private String convertVipDataToString(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (Exception ex) {
            Logger.exception(ex);
            return null;
        }
    }

    /**
     * Fetches a free chapter and saves the "data" field text to the .chx path. With buyChapter
     * true it also builds an item and pages it; either way success ends with 617. A transport
     * error or an exception sends the response's message and code, while a nonzero code or a
     * failed save sends -10017.
     */
    private void downloadChapterContent(boolean buyChapter) {
        QDHttpResp response = BookApi.getChapterContent(mQDBookId, mChapterId);
        if (!response.isSuccess()) {
            Message msg = new Message();
            msg.what = 618;
            msg.obj = response.getErrorMessage();
            msg.arg1 = response.getCode();
            handler.sendMessage(msg);
        } else {
            try {
                submitOnlineReading();
                JSONObject json = response.getJson();
                int code = json.optInt("code", -1);
                if (code == 0) {
                    // optString on an object field returns its JSON text, so the saved file is
                    // JSON that getChapterContent parses again later.
                    String content = json.optString("data");
                    if (content == null || content.length() == 0) {
                        Message msg = new Message();
                        msg.what = 618;
                        msg.obj = "加载失败，请重试";
                        msg.arg1 = response.getCode();
                        handler.sendMessage(msg);
                    } else {
                        StringBuilder befor = new StringBuilder(content);
                        File contentFile = new File(getChapterContentPath(mQDBookId, chapterItem));
                        // The old file is deleted first so that saveFile writes a fresh one.
                        if (contentFile.exists()) {
                            try {
                                contentFile.delete();
                            } catch (Exception ex) {
                                Logger.exception(ex);
                            }
                        }
                        boolean isSaveSuccess = FileUtil.saveFile(contentFile, befor.toString(), "UTF-8");

                        if (isSaveSuccess) {
                            if (buyChapter) {
                                ChapterContentItem chapterItem = new ChapterContentItem();
                                // Chapter -10000 uses the raw data string as content. Other
                                // chapters take data.chapterContent, or empty text when data is
                                // not an object.
                                if (mChapterId == -10000L) {
                                    chapterItem.setChapterContent(content);
                                } else {
                                    JSONObject contentJson = json.optJSONObject("data");
                                    if (contentJson != null) {
                                        chapterItem.setChapterContent(contentJson.optString("chapterContent"));
                                    } else {
                                        chapterItem.setChapterContent("");
                                    }
                                }
                                // Author data is read from the data object; if that is null,
                                // setAuthorContentData does nothing.
                                setAuthorContentData(chapterItem, json.optJSONObject("data"));
                                if (essenceChapterCommentListEntryLoader != null) {
                                    essenceChapterCommentListEntryLoader.performChapterComment(chapterItem, null, false);
                                }
                                onPaging(chapterItem, mChapterId);
                            }
                            handler.sendEmptyMessage(617);
                        } else {
                            Message msg = new Message();
                            msg.what = 618;
                            msg.obj = ErrorCode.getResultMessage(-10017);
                            msg.arg1 = -10017;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(-10017);
                    msg.arg1 = -10017;
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Logger.exception(ex);
                Message msg = new Message();
                msg.what = 618;
                msg.obj = response.getErrorMessage();
                msg.arg1 = response.getCode();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets the static flag the first time a read started by getContent downloads successfully for
     * this book; download-only jobs leave it unset. Once set, it stays until a different book is
     * loaded.
     */
    private void submitOnlineReading() {
        if (!mSubmitOnlineReading) {
            if (!isGetContent) {
                return;
            }
            mSubmitOnlineReading = true;
        }
    }

    /**
     * Queries the price and authorization synchronously on the worker thread, then handles the
     * result. A null chapter item returns without sending any message.
     */
    private void checkVipChapter(boolean buyChapter) {
        if (chapterItem == null) {
            return;
        }
        vipPriceResp = BuyApi.getVipChapterInfo(mQDBookId, mChapterId);
        handleGetVipPriceResponse(buyChapter);
    }

    /**
     * Attaches author info only when both avatar and comment are non-empty; a name alone is not
     * enough.
     */
    private void setAuthorContentData(ChapterContentItem chapterItem, JSONObject json) {
        if (chapterItem != null && json != null) {
            AuthorContent data = new AuthorContent();
            data.setAuthorComment(json.optString("authorComment"));
            data.setAuthorAvatarUrl(json.optString("authorAvatar"));
            data.setAuthorName(json.optString("authorName"));
            if (!TextUtils.isEmpty(data.getAuthorAvatarUrl()) && !TextUtils.isEmpty(data.getAuthorComment())) {
                chapterItem.setAuthorContent(data);
            }
        }
    }

    /**
     * Same rule for the legacy author block, whose keys are capitalized differently.
     */
    private void setOldAuthorContentData(ChapterContentItem chapterItem, JSONObject json) {
        if (chapterItem != null && json != null) {
            AuthorContent data = new AuthorContent();
            data.setAuthorComment(json.optString("AuthorComments"));
            data.setAuthorAvatarUrl(json.optString("HeadImageUrl"));
            data.setAuthorName(json.optString("AuthorName"));
            if (!TextUtils.isEmpty(data.getAuthorAvatarUrl()) && !TextUtils.isEmpty(data.getAuthorComment())) {
                chapterItem.setAuthorContent(data);
            }
        }
    }

    /**
     * Decides between downloading and asking for purchase. Example: isAuthorize 1 goes to
     * downloadVipChapterContent, and 0 with mIsAutoBuy and a pre-buy returning code 0 downloads
     * too; otherwise 619 carries the price JSON. A nonzero code sends the server's msg, a failed
     * request sends -10017, and a null response sends nothing.
     */
    private void handleGetVipPriceResponse(boolean buyChapter) {
        if (vipPriceResp == null) {
            return;
        }
        if (vipPriceResp.isSuccess()) {
            JSONObject json = vipPriceResp.getJson();
            if (json == null) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = vipPriceResp.getErrorMessage();
                msg.arg1 = vipPriceResp.getCode();
                handler.sendMessage(msg);
                return;
            }
            if (json.optInt("code") == 0) {
                JSONObject data = json.optJSONObject("data");
                // A missing data or chapterInfo object leaves this at 0, which is treated as not
                // bought.
                int isAuthorize = 0;
                if (data != null) {
                    JSONObject chapterData = data.optJSONObject("chapterInfo");
                    if (chapterData != null) {
                        isAuthorize = chapterData.optInt("isAuthorize");
                    }
                }
                if (isAuthorize == 1) {
                    downloadVipChapterContent(buyChapter);// 已经购买下载内容
                } else {
                    if(mIsAutoBuy){
                        // 自动购买下一章
                        QDHttpResp preBuyRsp = BuyApi.preBuyVipChapter(mQDBookId, Long.toString(mChapterId));
                        if(preBuyRsp != null && preBuyRsp.isSuccess()){
                            JSONObject preJson = preBuyRsp.getJson();
                            if(preJson != null && preJson.optInt("code") == 0) {
                                Logger.d("预购买下一章成功");
                                downloadVipChapterContent(buyChapter);// 已经购买下载内容
                                return;
                            }
                        }
                    }
                    // Reached when auto-buy is off or the pre-buy failed in any way.
                    Message msg = new Message();
                    msg.what = 619;
                    if (vipPresentResp != null && presentInterfaceState == 1) {
                        JSONObject presentJson = vipPresentResp.getJson();
                        if (presentJson != null) {
                            JSONObject presentData = presentJson.optJSONObject("data");
                            try {
                                if (presentData != null) {
                                    // The present fields are added into the same price JSON so
                                    // that onBuy gets a single object; defaults are 0 and the
                                    // empty string.
                                    json.put("IsPresent", presentData.optInt("IsPresent", 0));
                                    json.put("PresentChapterNum", presentData.optInt("PresentChapterNum", 0));
                                    json.put("IsShowFreeRead", presentData.optInt("IsShowFreeRead", 0));
                                    json.put("InvitationUrl", presentData.optString("InvitationUrl", ""));
                                }
                            } catch (JSONException e) {
                                Logger.exception(e);
                            }
                        }
                    }

                    // arg1 is set here, but the handler's 619 branch reads only obj.
                    msg.obj = new MSGTemp(json.toString(), chapterItem.ChapterId);
                    msg.arg1 = vipPriceResp.getCode();
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = json.optString("msg");
                msg.arg1 = vipPriceResp.getCode();
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 618;
            msg.obj = ErrorCode.getResultMessage(-10017);
            msg.arg1 = -10017;
            handler.sendMessage(msg);
        }
    }

    /**
     * Requests the VIP content with the cache path as its target. On success with buyChapter true
     * it reads the file back through decryption and pages it; with false it only reports 617.
     */
    private void downloadVipChapterContent(boolean buyChapter) {
        QDHttpResp qdHttpResp = BookApi.getVipChapterContent(mQDBookId, mChapterId, getChapterContentPath(mQDBookId, chapterItem));
        if (qdHttpResp.isSuccess()) {
            submitOnlineReading();
            if (buyChapter) {
                ChapterContentItem chapterItem = getVipChapterContent(true);
                if (chapterItem != null && !TextUtils.isEmpty(chapterItem.getChapterContent())) {
                    onPaging(chapterItem, mChapterId);
                    handler.sendEmptyMessage(617);
                } else {
                    Message msg = new Message();
                    msg.what = 618;
                    // The text comes from mVIPErrorCode as last set by getVipChapterContent, while
                    // arg1 holds the HTTP response code.
                    msg.obj = ErrorCode.getResultMessage(mVIPErrorCode);
                    msg.arg1 = qdHttpResp.getCode();
                    handler.sendMessage(msg);
                }

            } else {
                handler.sendEmptyMessage(617);
            }
        } else {
            // Only 401 or 403 with mIsLoadBuyInfo set reports an error. Every other failure sends
            // no message, so the callback is not called for this job.
            if (mIsLoadBuyInfo && ((qdHttpResp.getCode() == 401) || (qdHttpResp.getCode() == 403))) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10017);
                msg.arg1 = -10017;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Affects only downloadRunnable; the handler clears the flag after the next message.
     */
    public void setIsSkipDownload(boolean isSkip) {
        mIsSkipDownload = isSkip;
    }

    /**
     * Runs on the worker thread. It stores the split sentences and the original text under the
     * chapter id and book id, then posts event type 11 on the bus for listeners.
     */
    private void onPaging(ChapterContentItem contentItem, long chapterId) {
        TTSChapterCacheItem ttsChapterCacheItem = new TTSChapterCacheItem();
        ttsChapterCacheItem.divideSentences(contentItem.getChapterContent(), null);
        ttsChapterCacheItem.setOriginChapterConent(contentItem.getChapterContent());
        TTSChapterCache.getInstance().clearCache();//只缓存了一章内容
        TTSChapterCache.getInstance().put(chapterId, mQDBookId, ttsChapterCacheItem);
        BusProvider.getInstance().post(new TTSEvent(11, "GET_CONTENT_SUCCESS"));
    }

    /**
     * Bound to the main looper whichever thread builds the loader.
     */
    private class MainLooperHandler extends Handler {
        public MainLooperHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Recreated by the constructor and setChapterInfo; performChapterComment attaches chapter
     * comment data to each item built here.
     */
    private QDEssenceChapterCommentListEntryLoader essenceChapterCommentListEntryLoader;

    /**
     * Carries the price JSON text and chapter id from a worker thread to the main-thread handler
     * for onBuy.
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
}
