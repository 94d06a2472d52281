/*
 * Turns the chapters of one book into paged rich-text entries in the shared QDRichPageCache for
 * the reader. loadChapterContent serves a cached entry when one exists. On a miss it asks
 * QDChapterManager for the content, and the answer comes back through mGetChapterContentCallBack:
 * onPaging and onBuy build and store a QDRichPageCacheItem, then the finish or error is reported
 * through mLoadContentCallBack. mChapterItem is shared state: loading sets it, the callbacks read
 * its id and name, and onDestroy clears it. init must run first because it creates the
 * mContentLoader used for paging.
 */
package com.jaltelio.QDReader.readerengine.provider;

import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.loader.QDContentLoader;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.PagingHelper;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.subscribtion.VipChapter;

import java.util.Vector;

public class QDContentProvider extends QDBaseContentProvider{
    private static final String TAG = "QDContentProvider";
    /**
     * The chapter being loaded; while it is null, the callbacks skip loading notices and paging,
     * and they report chapter id 0.
     */
    private ChapterItem mChapterItem;
    private static final int COPY_RIGHT_CHAPTER_ID = -10000;

    /**
     * 分页类
     */
    private PagingHelper mPagingHelper;

    public QDContentProvider(long bookId) {
        super(bookId);
    }

    @Override
    public void init(int width, int height) {
        // Both helpers depend on the view size and draw state, so init must run before any content
        // is paged.
        mContentLoader = new QDContentLoader(width, height, mQDBookId);
        mPagingHelper = new PagingHelper(QDDrawStateManager.getInstance());
    }

    @Override
    public boolean loadChapterContent(long chapterId, boolean isRefresh) {
        mChapterItem = QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterId(chapterId);
        // -10001 is the book-end id returned by getBookEndChapterId and is never looked up
        // locally. Any other unknown id is replaced by a position taken from the book record, or
        // by 0 if none is found.
        if (mChapterItem == null && chapterId != -10001L) {
            chapterId = checkChapterItemExists();
        }
        // This request is made on every load, whether or not the pages are already cached.
        BookApi.getSuperMemberFloatAsync(ApplicationContext.getInstance(), mQDBookId, chapterId);
        QDRichPageCacheItem pageItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
        // Returning false means the pages are not ready yet and will arrive through
        // mGetChapterContentCallBack. Returning true means the cached pages can be used now.
        if (pageItem == null) {
            if (chapterId == -10001L) {
                doBookEnd();
            } else
                QDChapterManager.getInstance(mQDBookId, true).getChapterContent(chapterId, isRefresh, false, mGetChapterContentCallBack);
            return false;
        } else {
            /**
             * VIP章节的缓存仍为购买页时，移除缓存并重新获取内容
             */
            ChapterItem tempChapter = QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterId(chapterId);
            // A VIP chapter whose cached entry is still a buy page is evicted and fetched again.
            // Any other cache hit is served as is.
            if (tempChapter != null && tempChapter.IsVip == 1 && pageItem.isBuyPageCache()) {
                QDRichPageCache.getInstance().remove(chapterId, mQDBookId);
                QDChapterManager.getInstance(mQDBookId, true).getChapterContent(chapterId, isRefresh, false, mGetChapterContentCallBack);
                return false;
            } else {
                return true;
            }
        }
    }

    //本地chapterItem不存在时，按书籍记录的章节位置重新定位章节
    private long checkChapterItemExists() {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        long chapterId = 0;
        if (bookItem != null) {
            long cindex = bookItem.Position3;
            int chapterCount = QDChapterManager.getInstance(mQDBookId, true).getChaptersCount();
            if (cindex > 0 && cindex < chapterCount) {
                cindex -= 1;
            } else if (cindex < 0) {
                cindex = 0;
            }
            mChapterItem = QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterIndex((int) cindex);
            if (mChapterItem != null) {
                chapterId = mChapterItem.ChapterId;
                bookItem.Position = chapterId;
                bookItem.Position2 = 0;
            }
        }
        return chapterId;
    }

    @Override
    public void reLoadChapterContent(long chapterId,boolean isRetry) {
        // Skips the cache check and passes true as the third argument, where loadChapterContent
        // passes false.
        QDChapterManager.getInstance(mQDBookId, true).getChapterContent(chapterId, isRetry, true, mGetChapterContentCallBack);
    }

    @Override
    public void downloadChapterContent(long chapterId, boolean isForceDownload, GetChapterContentCallBack callBack) {
        // On a cache hit, only a forced download of a VIP chapter cached as a buy page downloads
        // again. Every other hit does nothing, and callBack is not invoked.
        QDRichPageCacheItem pageItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
        if (pageItem == null) {
            QDChapterManager.getInstance(mQDBookId, true).downloadChapterContent(chapterId, isForceDownload, callBack);
        } else {
            /**
             * VIP章节的缓存仍为购买页且强制下载时，移除缓存并重新下载
             */
            ChapterItem tempChapter = QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterId(chapterId);
            if (tempChapter != null && tempChapter.IsVip == 1 && pageItem.isBuyPageCache() && isForceDownload) {
                QDRichPageCache.getInstance().remove(chapterId, mQDBookId);
                QDChapterManager.getInstance(mQDBookId, true).downloadChapterContent(chapterId, isForceDownload, callBack);
            }
        }
    }

    /**
     * 获取章节内容执行的操作。
     */
    private GetChapterContentCallBack mGetChapterContentCallBack = new GetChapterContentCallBack() {

        @Override
        public void onLoading() {
            Logger.e("onLoading");
            if (mChapterItem != null) {
                long mChapterId = mChapterItem.ChapterId;
                String chapterName = mChapterItem.ChapterName;
                if (mLoadContentCallBack != null) {
                    mLoadContentCallBack.onLoadingCallBack(mChapterId, chapterName);
                }
            }
        }

        @Override
        public void onPaging(ChapterContentItem chapterContentItem, long chapterIndex) {
            // The value received as chapterIndex is passed on as the chapter id under which the
            // pages are cached.
            if (mChapterItem != null) {
                String chapterName = mChapterItem.ChapterName;
                doPagingContent(chapterContentItem, chapterIndex, chapterName);
            }
        }

        @Override
        public void onSuccess(boolean isFinish) {
            // Paging does not report completion; it is reported only here, or from
            // doPagingBuyContent.
            loadContentFinish();
        }

        @Override
        public void onError(String msg, int state) {
            CosXLog.d(TAG, "onError " + msg + " errCode " + state);
            // Falls back to id 0 and an empty name so an error is still reported after onDestroy.
            long chapterId = mChapterItem == null ? 0 : mChapterItem.ChapterId;
            String chapterName = mChapterItem == null ? "" : mChapterItem.ChapterName;
            loadErrorFinish(msg, state, chapterId, chapterName);
        }

        @Override
        public void onBuy(String chapterContent, long chapterId) {
            // The name comes from the chapterId argument, but when mChapterItem is null no buy
            // page is built and no finish is reported.
            if (mChapterItem != null) {
                String chapterName = QDChapterManager.getInstance(mQDBookId, true).getChapterNameByChapterId(chapterId);
                doPagingBuyContent(chapterContent, chapterId, chapterName);
            }
        }
    };

    /**
     * A null item returns without caching anything. The text is indented before either branch.
     * Normal chapters get their chapter item and any paragraph comment counts attached, plus the
     * chapter-end activity's jump URL (empty when absent), before rich-text building and paging.
     */
    public void doPagingContent(ChapterContentItem item, long chapterId, String chapterNames) {
        if (item == null) {
            return;
        }
        item.setChapterContent(StringUtil.textIndent(item.getChapterContent()));
        QDRichPageCacheItem pageItem = new QDRichPageCacheItem();
        pageItem.setChapterId(chapterId);
        pageItem.setBuyPageCache(false);
        if (chapterId == COPY_RIGHT_CHAPTER_ID) {
            Vector<QDRichPageItem> richPageItems = mContentLoader.getCopyRightPages(chapterId, chapterNames);
            pageItem.setChapterContent(new QDSpannableStringBuilder().setText(item.getChapterContent()));
            pageItem.setPageItems(richPageItems);
            QDRichPageCache.getInstance().put(chapterId, mQDBookId, pageItem);
        } else {
            item.setChapterItem(QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterId(chapterId));
            ParagraphCommentCountListEntry entry = QDParagraphCommentManager.getInstance().getParagraphCommentCountListEntry(mQDBookId, chapterId);
            if (entry != null) {
                item.setParagraphCommentCountListEntry(entry);
            }
            String activityChapterContent = item.getChapterEndActivityItem() != null && !TextUtils.isEmpty(item.getChapterEndActivityItem().getAdJumpUrl()) ? item.getChapterEndActivityItem().getAdJumpUrl() : "";
            QDSpannableStringBuilder richTextObj = mContentLoader.getChapterContentRichTextObj(item, chapterNames);
            Vector<QDRichPageItem> richPageItems = mContentLoader.getContentPages(richTextObj, chapterId, chapterNames, activityChapterContent, item);
            // The unstripped content is kept as the origin text before markers are removed from
            // the display text.
            pageItem.setOriginChapterConent(item.getChapterContent());
            // Removes paragraph markers such as "[PARA:-3|S:10|E:25]" (PARA may be negative). This
            // runs only after richTextObj has been handed to getContentPages, so the pages were
            // built from the text with its markers still in place.
            richTextObj.replaceAll("\\[PARA:([\\-]?\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]", "");
            pageItem.setChapterContent(richTextObj);
            pageItem.setChapterCommentSize(item.getChapterCommentSize());
            pageItem.setPageItems(richPageItems);
            QDRichPageCache.getInstance().put(chapterId, mQDBookId, pageItem);
        }
    }

    /**
     * Replaces any cached entry with a single buy page flagged as buy-page cache, which lets
     * loadChapterContent and downloadChapterContent later detect and refetch it. Unlike
     * doPagingContent, it reports completion itself.
     */
    public void doPagingBuyContent(String buyContent, long chapterId, String chapterNames) {
        QDRichPageCache.getInstance().remove(chapterId, mQDBookId);
        QDRichPageCacheItem pageItem = new QDRichPageCacheItem();
        pageItem.setChapterId(chapterId);
        pageItem.setChapterContent(new QDSpannableStringBuilder().setText(buyContent));
        pageItem.setBuyPageCache(true);
        QDChapterManager chapterManager = QDChapterManager.getInstance(mQDBookId, true);
        Vector<QDRichPageItem> richPageItems = new Vector<>();
        QDRichPageItem richPageItem = new QDRichPageItem();
        richPageItem.setChapterName(chapterNames);
        richPageItem.setChapterId(chapterId);
        richPageItem.setBookId(mQDBookId);
        richPageItem.setPageType(QDRichPageType.PAGE_TYPE_BUY);
        richPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
        richPageItem.setHasVolumePage(chapterManager.changeVolume(chapterId));
        HttpResult<VipChapter> chapterHttpResult = VipChapter.convertVipChapter(buyContent);
        // Reading is disabled only when the parsed result, its data and its chapter info are all
        // present and disableRead equals 1. Any null along the way gives false.
        richPageItem.setDisableRead(chapterHttpResult != null && chapterHttpResult.data != null && chapterHttpResult.data.getChapterInfo() != null && chapterHttpResult.data.getChapterInfo().getDisableRead() == 1);
        richPageItems.add(richPageItem);
        pageItem.setPageItems(richPageItems);
        QDRichPageCache.getInstance().put(chapterId, mQDBookId, pageItem);
        loadContentFinish();
    }

    @Override
    public void loadContentFinish() {
        if(mLoadContentCallBack!=null)
        {
            // Reports the id of mChapterItem, not of the chapter that was just paged, and 0 once
            // mChapterItem is cleared.
            mLoadContentCallBack.onLoadFinishCallBack(mChapterItem == null ? 0 : mChapterItem.ChapterId);
        }
    }

    private void loadErrorFinish(String message, int errCode, long chapterId, String chapterName) {
        if(mLoadContentCallBack!=null)
        {
            mLoadContentCallBack.onLoadErrorCallBack(message, errCode, chapterId, chapterName);
        }
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        // No messages are handled here; every message returns false.
        return false;
    }

    @Override
    public void onDestroy() {
        // After this, callbacks still in flight skip paging and loading notices, and finish or
        // error reports carry id 0.
        mChapterItem = null;
    }

    @Override
    public long getBookEndChapterId() {
        // This sentinel matches the -10001 checks in loadChapterContent that lead to doBookEnd.
        return -10001L;
    }

}
