/*
 * Supplies paged EPUB chapter content to the reader by making sure the book file is parsed and
 * then asking the chapter manager for a chapter. If parsing is needed, it runs on a worker thread,
 * and results come back through handler messages and one shared chapter-content callback. That
 * callback either pages real content into the rich-page cache or caches a single buy page, then
 * reports completion to the load callback. The field mChapterIndex holds the most recently
 * requested chapter and is read by the loading, error, offline and finish reports. A limited-time
 * file found expired is deleted and trial content is requested instead.
 */
package com.jaltelio.QDReader.readerengine.provider;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.QDEpubBookContentLoader;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBackEx;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.db.TBEpubChapter;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDEpubRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.loader.QDEpubContentLoader;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.epub.Drm;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;

import format.epub.IEPubFileParseListener;
import format.epub.view.ZLTextLineInfo;
import format.epub.view.ZLTextParagraphCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Registers itself as the parse listener passed to openEpubBook, though its progress hook does
 * nothing.
 */
public class QDEpubContentProvider extends QDBaseContentProvider implements IEPubFileParseListener {

    /**
     * Set by each loadChapterContent call and read later by asynchronous reports, so a newer
     * request changes which chapter those reports name.
     */
    private int mChapterIndex;

    /**
     * Handler codes handled in handleMessageImp alongside the literal codes 1 (read trial content)
     * and 2 (file opened, fetch chapter).
     */
    protected static final int LOAD_BOOKFILE_START = 5;
    protected static final int LOAD_BOOKFILE_PROGRESS_CHANGE = 6; //加载文件进度变化
    protected static final int DECRYPTION_BOOKFILE_FAIL = 7; //解密文件失败

    public QDEpubContentProvider(BookItem bookItem) {
        super(bookItem);
    }

    /**
     * Returns true for each code it consumes and false for any other code, leaving that message
     * unhandled here.
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 2: //文件加载成功
                // Uses arg1, the index the worker thread was started with, rather than
                // mChapterIndex, which a later request may have overwritten.
                QDEpubChapterManager.getInstance(mQDBookId).getChapterContent(msg.arg1, mGetChapterContentCallBack, mHandler);
                return true;
            case 1: //文件不存在或已过期，读取试读内容
                QDEpubChapterManager.getInstance(mQDBookId).getTrialContent(mChapterIndex, mGetChapterContentCallBack, mHandler);
                return true;
            case LOAD_BOOKFILE_START:
                mGetChapterContentCallBack.onLoading();
                return true;
            case LOAD_BOOKFILE_PROGRESS_CHANGE:
                // msg.obj must hold an Integer percentage for the cast to unbox.
                Logger.d(QDEpubContentProvider.class.getSimpleName(), "openEbupBook progress:" + (int) msg.obj);
                return true;
            case DECRYPTION_BOOKFILE_FAIL:
                int errorCode = 0;
                // arg2 carries the nonzero result of openEpubBook: -3 and 1 each map to their own
                // error code, and any other value maps to a general one, so a result of -3 reports
                // -20074.
                if (msg.arg2 == -3) {
                    errorCode = -20074;
                } else if (msg.arg2 == 1) {
                    errorCode = -20075;
                } else {
                    errorCode = -20073;
                }
                // Without a registered load callback the failure is dropped; the report passes
                // chapter 0 and a null name.
                if (mLoadContentCallBack != null) {
                    mLoadContentCallBack.onLoadErrorCallBack(ErrorCode.getResultMessage(errorCode), errorCode, 0, null);
                }
                return true;
        }
        return false;
    }

    @Override
    public void init(int screenWidth, int screenHeight) {
        // Must run before any paging, because doPagingContent and the base class page through
        // mContentLoader.
        mContentLoader = new QDEpubContentLoader(screenWidth, screenHeight);
        ((QDEpubContentLoader) (mContentLoader)).setQDBookId(mQDBookId);
    }

    @Override
    public boolean loadChapterContent(long chapterIndex, boolean isNeedRefresh) {
        // Stored before the parse check so every asynchronous report for this load refers to this
        // chapter.
        mChapterIndex = (int) chapterIndex;
        // Epub文件尚未解析时，先在线程中打开文件
        if (QDEpubChapterManager.getInstance(mQDBookId).getInput() == null || !QDEpubChapterManager.getInstance(mQDBookId).getInput().isParseOk()) {
            Logger.e("QDEpub", "解析Epub文件");
            // Clears the manager's state for this book before reparsing; the false return tells
            // the caller content will arrive later through the callback.
            QDEpubChapterManager.getInstance(mQDBookId).onDestroy();
            Thread loadEpubFileThread = new LoadEpubFileThread((int) chapterIndex);
            loadEpubFileThread.start();
            return false;
        } else {
            // With a parsed file, a cached chapter is ready at once; otherwise the fetch is
            // asynchronous and false is returned.
            if (QDRichPageCache.getInstance().get(chapterIndex, mQDBookId) == null) {
                QDEpubChapterManager.getInstance(mQDBookId).getChapterContent((int) chapterIndex, mGetChapterContentCallBack, mHandler);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Unlike loadChapterContent, only checks that input exists, not that parsing succeeded, never
     * starts parsing, and passes no handler; true means the chapter is already cached.
     */
    public boolean preLoadChapterContent(long chapterIndex) {
        if (QDEpubChapterManager.getInstance(mQDBookId).getInput() != null) {
            if (QDRichPageCache.getInstance().get(chapterIndex, mQDBookId) == null) {
                QDEpubChapterManager.getInstance(mQDBookId).preGetChapterContent((int) chapterIndex, mGetChapterContentCallBack);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadContentFinish() {
        if (mLoadContentCallBack != null) {
            ArrayList<EpubChapterItem> chapterItems = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
            // Clamps an index past the chapter count down to the count, for example 15 with 12
            // chapters becomes 12; an index equal to the count passes unchanged.
            if (mChapterIndex > chapterItems.size()) {
                mChapterIndex = chapterItems.size();
            }
            mLoadContentCallBack.onLoadFinishCallBack(mChapterIndex);
        }
    }

    @Override
    public void onDestroy() {
        // Drops every queued message and posted runnable so none is handled after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fetches VIP info over the network, so it runs on the worker thread; it yields 0 when the
     * response is null or unsuccessful, the JSON is null, the book is an authorized whole sale, or
     * any exception occurs, such as a missing data object making the optJSONObject chain throw
     * NullPointerException.
     */
    private long getLimitExpiredTime() {
        QDHttpResp getBookVipInfoResponse = BuyApi.getAllVipChapterInfo3(mQDBookId);
        long limitExpiredTimeResult = 0;
        if (getBookVipInfoResponse != null) {
            try {
                if (getBookVipInfoResponse.isSuccess()) {
                    JSONObject json = getBookVipInfoResponse.getJson();
                    boolean isWholeSale = false;
                    if (json != null) {
                        // Only wholeSale 1 together with wholeInfo.isAuthorize 1 counts as whole
                        // sale, and then no expiry is read.
                        int wholeSaleInt = json.optJSONObject("data")
                                .optJSONObject("bookInfo").optInt("wholeSale", 0);
                        if (wholeSaleInt == 1 && json.optJSONObject("data").optJSONObject("wholeInfo").optInt("isAuthorize") == 1) {
                            isWholeSale = true;
                        }
                    }
                    if (json != null && !isWholeSale) {
                        limitExpiredTimeResult = json.optJSONObject("data").optJSONObject("bookInfo").optLong("limitExpiredTime", 0);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return limitExpiredTimeResult;
    }

    /**
     * Opens and parses the EPUB off the main thread, then posts the outcome to mHandler with the
     * requested index.
     */
    private class LoadEpubFileThread extends Thread {
        private int chapterIndex;

        public LoadEpubFileThread(int index) {
            chapterIndex = index;
        }

        @Override
        public void run() {
            // Posted first so the reader shows its loading state through the callback's onLoading.
            mHandler.sendEmptyMessage(LOAD_BOOKFILE_START);

            String oldPath = mBookItem.FilePath;
            // A blank path or a missing file posts code 1, which falls back to trial content for
            // mChapterIndex.
            if (StringUtil.isBlank(oldPath)) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            String filePath = oldPath;
            // A path under /storage is replaced by the loader's content path, using argument 3 for
            // names ending in .trial and 2 otherwise, and saved to both the book record and
            // mBookItem so openEpubBook sees the new path.
            if (filePath.startsWith("/storage")) {
                if (filePath.endsWith(".trial")) {
                    filePath = QDEpubBookContentLoader.getEpubContentPath(3, mQDBookId);
                } else {
                    filePath = QDEpubBookContentLoader.getEpubContentPath(2, mQDBookId);
                }
                QDBookManager.getInstance().updateBookFilePath(mQDBookId, filePath);
                mBookItem.FilePath = filePath;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            long limitExpiredTime = 0;
            // Expiry comes from the first stored chapter's ExpiredTime: a positive value below the
            // current time in milliseconds means expired, 0 means unknown and is fetched from the
            // server, and with no stored chapters it is always fetched.
            ArrayList<EpubChapterItem> li = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
            if (li.size() > 0) {
                try {
                    limitExpiredTime = li.get(0).ExpiredTime;
                    if (limitExpiredTime > 0 && limitExpiredTime < System.currentTimeMillis()) {
                        File trialFile = new File(filePath);
                        if (trialFile.exists()) {
                            // Clears the manager's chapter list and this user's chapter rows, then
                            // deletes the book file and its key file before falling back to trial
                            // content.
                            QDEpubChapterManager.getInstance(mQDBookId).removeChapters();
                            TBEpubChapter tbBookChapter = new TBEpubChapter(mQDBookId, QDUserManager.getInstance().getQDUserId());
                            tbBookChapter.removeAll();
                            FileUtil.deleteFile(filePath);
                            FileUtil.deleteFile(Drm.getKeyFilePath(filePath));
                        }
                        mHandler.sendEmptyMessage(1);
                        return;
                    } else if (limitExpiredTime == 0) {
                        limitExpiredTime = getLimitExpiredTime();
                    }
                } catch (Exception ex) {
                    // Any failure reading the stored expiry falls back to the server value.
                    limitExpiredTime = getLimitExpiredTime();
                    Log.e(QDEpubContentProvider.class.getSimpleName(), " exception " + Log.getStackTraceString(ex));
                }
            } else {
                limitExpiredTime = getLimitExpiredTime();
            }

            // A result of 0 means the book opened; any other value is an error code passed on in
            // arg2.
            int result = QDEpubChapterManager.getInstance(mQDBookId).openEpubBook(mBookItem, QDEpubContentProvider.this);
            if (result == 0) {
                // Chapters must be initialized with the expiry before message 2 asks for chapter
                // content.
                QDEpubChapterManager.getInstance(mQDBookId).initChapters(limitExpiredTime);
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.arg1 = chapterIndex;
                mHandler.sendMessage(message);
            } else {
                // Deletes the book and key files so the next load does not reopen the file that
                // just failed.
                if (file.exists()) {
                    FileUtil.deleteFile(filePath);
                    FileUtil.deleteFile(Drm.getKeyFilePath(filePath));
                }
                Message message = mHandler.obtainMessage();
                message.what = DECRYPTION_BOOKFILE_FAIL;
                message.arg1 = chapterIndex;
                message.arg2 = result;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onParseProgress(int percent) {

    }

    /**
     * Shared by every content request this provider makes, including parse fetches, preloads and
     * offline retries.
     */
    private GetChapterContentCallBackEx mGetChapterContentCallBack = new GetChapterContentCallBackEx() {

        @Override
        public void onLoading() {
            if (mLoadContentCallBack != null) {
                EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByIndex(mChapterIndex);
                String name = "";
                if (chapterItem != null) {
                    name = chapterItem.ChapterName;
                }
                // Reports loading with code 0 and an empty name when the chapter is not known.
                mLoadContentCallBack.onLoadingCallBack(0, name);
            }
        }

        @Override
        public void onBuy(String info, long mChapterIndex) {
            doPagingBuyContent(info, (int) mChapterIndex);
        }

        @Override
        public void onBookOffline() {
            // Retries using the field mChapterIndex, not the index of the request that found the
            // book offline.
            QDEpubChapterManager.getInstance(mQDBookId).getChapterContentForOffline(mChapterIndex, mGetChapterContentCallBack, mHandler);
        }

        @Override
        public void onDownloading(long principalUnit, long used) {
        }

        @Override
        public void onDownloadStart() {
            if (mLoadContentCallBack != null) {
                // Signals the start of a download with code -111 and no chapter name.
                mLoadContentCallBack.onLoadingCallBack(-111, "");
            }
        }

        @Override
        public void onDownloadFinish() {
        }

        @Override
        public void onPaging(ChapterContentItem item, long chapterId) {
            // A book-end item goes to doBookEnd; otherwise the chapter-end activity's jump URL, or
            // an empty string, is passed as the info for paging, and a null item pages with empty
            // info.
            if (item != null && item.isBookEnd()) {
                doBookEnd();
            } else {
                String buyInfo = "";
                if (item != null && item.getChapterEndActivityItem() != null && !TextUtils.isEmpty(item.getChapterEndActivityItem().getAdJumpUrl())) {
                    buyInfo = item.getChapterEndActivityItem().getAdJumpUrl();
                }
                doPagingContent(null, (int) chapterId, buyInfo, item);
            }
        }

        @Override
        public void onSuccess(boolean isChapterReady) {
            // isChapterReady is ignored; completion is always reported for mChapterIndex.
            loadContentFinish();
        }

        @Override
        public void onError(String message, int ext) {
            if (mLoadContentCallBack != null) {
                EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByIndex(mChapterIndex);
                String name = "";
                if (chapterItem != null) {
                    name = chapterItem.ChapterName;
                }
                mLoadContentCallBack.onLoadErrorCallBack(message, ext, mChapterIndex, name);
            }
        }
    };

    /**
     * Removes the old cache entry first, so if paging fails the chapter stays uncached and the
     * next loadChapterContent fetches it again; inStrig is ignored and null is passed to the
     * loader.
     */
    public void doPagingContent(String inStrig, int chapterId, String info, ChapterContentItem item) {
        QDRichPageCache.getInstance().remove(chapterId, mQDBookId);
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByIndex(chapterId);
        String name = "";
        if (chapterItem != null) {
            name = chapterItem.ChapterName;
        }
        Vector<QDRichPageItem> pageItems = mContentLoader.getContentPages(null, chapterId, name, info, item);
        // Runs before the validity check, relying on calcTxtWork returning early for null pages.
        calcTxtWork(pageItems, chapterId);
        boolean isErrorPage = false;
        // Content counts as valid only when the first page has a non-empty line list; otherwise
        // the pages are cleared and nothing is cached.
        if (pageItems == null || pageItems.size() == 0) {
            isErrorPage = true;
        } else {
            if (((QDEpubRichPageItem) pageItems.get(0)).getEpubPage() != null
                    && ((QDEpubRichPageItem) pageItems.get(0)).getEpubPage().getLineInfos() != null
                    && ((QDEpubRichPageItem) pageItems.get(0)).getEpubPage().getLineInfos().size() != 0) {
            } else {
                pageItems.clear();
                isErrorPage = true;
            }
        }
        if (!isErrorPage) {
            QDRichPageCacheItem cacheItem = new QDRichPageCacheItem();
            cacheItem.setChapterId(chapterId);
            cacheItem.setPageItems(pageItems);
            QDRichPageCache.getInstance().put(chapterId, mQDBookId, cacheItem);
        }
    }

    /**
     * Counts words once per chapter: a stored nonzero WordsCount skips the work, while a count of
     * 0 is recomputed on every paging, and the result is saved to the chapter table.
     */
    private void calcTxtWork(Vector<QDRichPageItem> pageItems, int chapterId) {
        // Looks the chapter up by chapter id, while paging looks it up by index with the same
        // number.
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByChapterId(chapterId);
        if (chapterItem == null || pageItems == null) {
            return;
        }
        if (chapterItem.WordsCount != 0) {
            return;
        }

        int workCoutn = 0;
        for (Iterator<QDRichPageItem> it = pageItems.iterator(); it.hasNext(); ) {
            QDRichPageItem richPageItem = it.next();
            QEPubPage page = ((QDEpubRichPageItem) richPageItem).getEpubPage();
            if (page == null) {
                continue;
            }
            if (page.getLineInfos() == null) {
                continue;
            }
            // For each line, sums the Length of every word element from RealStartElementIndex up
            // to but not including EndElementIndex, so words of lengths 3 and 5 add 8.
            for (int i = 0; i < page.getLineInfos().size(); i++) {
                ZLTextLineInfo info = (ZLTextLineInfo) page.getLineInfos().get(i);
                ZLTextParagraphCursor cursor = info.ParagraphCursor;
                final int endElementIndex = info.EndElementIndex;
                final int startCharIndex = info.RealStartCharIndex;
                for (int currentElementIndex = info.RealStartElementIndex; currentElementIndex != endElementIndex; ++currentElementIndex) {
                    final QRTextElement element = cursor.getElement(currentElementIndex);
                    if (element instanceof QRTextWord) {
                        workCoutn += ((QRTextWord) element).Length;
                    }
                }
            }
        }
        chapterItem.WordsCount = workCoutn;
        new TBEpubChapter(mQDBookId, QDUserManager.getInstance().getQDUserId()).updateChapter(chapterItem);

        Log.e("epub content", "chapterName: " + chapterItem.ChapterName + "   chapterIndex: " + chapterId + "  words count: " + workCoutn);
    }

    /**
     * Caches a single buy page in place of the chapter's content, storing the raw buy info string
     * as the chapter text.
     */
    public void doPagingBuyContent(String inStrig, int chapterId) {
        QDRichPageCache.getInstance().remove(chapterId, mQDBookId);
        QDRichPageCacheItem cacheItem = new QDRichPageCacheItem();
        cacheItem.setChapterId(chapterId);
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByIndex(chapterId);
        String name = "";
        if (chapterItem != null) {
            name = chapterItem.ChapterName;
        }
        Vector<QDRichPageItem> pageItems = new Vector<QDRichPageItem>();
        cacheItem.setChapterContent(new QDSpannableStringBuilder().setText(inStrig));
        cacheItem.setBuyPageCache(true);
        QDRichPageItem item = new QDRichPageItem();
        item.setChapterName(name);
        item.setChapterId(chapterId);
        item.setBookId(mQDBookId);
        item.setPageType(QDRichPageType.PAGE_TYPE_QD_EPUB_BUY);
        item.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
        try {
            // Disables reading when data.bookInfo.disableReadForEpub is 1; unparsable info or a
            // missing object leaves the page's default setting.
            JSONObject json = new JSONObject(inStrig);
            item.setDisableRead(json.optJSONObject("data").optJSONObject("bookInfo").optInt("disableReadForEpub") == 1);
        } catch (Exception ex) {
        }
        pageItems.add(item);
        cacheItem.setPageItems(pageItems);
        QDRichPageCache.getInstance().put(chapterId, mQDBookId, cacheItem);
        // Reported right away, since the buy page is cached without any fetch.
        loadContentFinish();
    }

    @Override
    public long getBookEndChapterId() {
        return mChapterIndex;
    }
}
