/*
 * Drives page and chapter navigation for a paginated book reader. It tracks the current chapter
 * id, chapter index and page index, and resolves the current page from the page list that
 * QDRichPageCache holds for the current chapter id. Chapter loads go through QDContentProvider,
 * and their results come back through the inner QDLoadContentCallBack, which places the current
 * page, recomputes the first/last flags in checkPageState and then calls loadChapterContentFinish
 * to report reading and preload the next chapter. prevPage and nextPage choose between stepping
 * within the cached page list, switching chapter, or inserting an image ad page from
 * ImgStrategyManager. init must run before openBook, and closeBook clears the shared caches and
 * the chapter-update listener that init registered.
 */
package com.jaltelio.QDReader.readerengine.controller;

import android.content.Context;
import android.util.Log;

import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadContentCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.loader.QDChapterPreLoader;
import com.jaltelio.QDReader.readerengine.provider.QDContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QDController extends QDBaseController {
    private static final String TAG = "QDController";
    /**
     * init and loadChapterContent replace ids 0 and -1 with -10000; getPageList and
     * getChapterContent key the page cache by this id.
     */
    private long mChapterId;//当前章节id
    /**
     * Stored copy of getChapterIndex(). Most reads call getChapterIndex() again, but the reload
     * paths in prevPage/nextPage and the scroll-flip ad case use this stored value.
     */
    private int mChapterIndex;//当前章节在list中的index
    /**
     * Index into the current chapter's page list. It can fall outside the list while content is
     * loading, so changeCurrentPage checks the range before reading.
     */
    private int mCurrentPageIndex;//当前页在list中的index
    /**
     * Besides pages from the list, this can hold a loading or error placeholder built by the
     * callback, or an ImgQDRichPageItem ad page that is not in the list.
     */
    private QDRichPageItem mCurrentPageItem;//当前页对象
    /**
     * Makes the first finished load restore the saved position from the book item instead of
     * clamping the page index.
     */
    private boolean mIsFirstLoadContent = true;//是否首次加载内容
    /**
     * Character offset set by goToPosition. onLoadFinishCallBack uses it to pick the page, and
     * changeCurrentPageByPosition resets it to 0 once a page matches.
     */
    private long mStartPos;

    /**
     * Cleared in closeBook.
     */
    private ArrayList<Long> mReadChapterList=new ArrayList<>();//阅读过的章节list
    private long mQDBookId;
    /**
     * Together with the time below, this suppresses a second report of the same chapter within
     * 1500 ms.
     */
    private long mLastReportChapterId;
    private long mLastReportChapterTime; // 点击上报相关

    /**
     * getReadText returns these in place of sentence text, to tell the TTS caller to turn the page
     * or to move to the next chapter.
     */
    public static final String TAG_NEXT_PAGE_AND_START_TTS = "TagNextPageAndStartTTS";
    public static final String TAG_NEXT_CHAPTER_AND_START_TTS = "TagNextChapterAndStartTTS";

    /**
     * Chapter indexes filled by initRecommendChapterIndex; setBookRecommendAnchor marks a
     * recommendation only when the target index is one of them.
     */
    private final List<Integer> mRecommendChapterIndex = new ArrayList<>();
    private QDLoadContentCallBack mLoadContentCallBack;

    /**
     * The provider gets the callback here, so from construction on, every load result reaches this
     * controller through QDLoadContentCallBack.
     */
    public QDController(Context context, BookItem item, int width, int height) {
        super(context, item, width, height);
        this.mContentProvider = new QDContentProvider(item.QDBookId);
        this.mLoadContentCallBack = new QDLoadContentCallBack();
        this.mContentProvider.setLoadContentCallBack(mLoadContentCallBack);
    }

    @Override
    public void init() {
        if(mBookItem!=null) {
            this.mQDBookId = mBookItem.QDBookId;
            mChapterId = mBookItem.Position;
            // Ids 0 and -1 are mapped to -10000. getFirstChapterId skips this same id, and
            // skipWorkPlusChapterByPrev stops at it.
            if(mChapterId==0||mChapterId==-1){
                mChapterId = -10000L;
            }
            // getChapterIndex reads mChapterId, so this call must come after the id fix-up above.
            mChapterIndex = getChapterIndex();
            mContentProvider.init(mWidth, mHeight);
            initRecommendChapterIndex();
            // Recomputes the recommendation indexes each time the chapter list updates; closeBook
            // removes this listener again.
            QDChapterManager.getInstance(mQDBookId).setChapterUpdateListener(this::initRecommendChapterIndex);
            // Position2 is passed as the offset within the chapter, and Position3 as the chapter
            // offset that setCurrPosition compares with 1.
            setCurrPosition(mChapterId,mBookItem.Position2,mBookItem.Position3);
            CosXLog.i(TAG,"getPositionbookId: "+mQDBookId+
                    ", chapterId: "+mChapterId+
                    ", offSet: "+mBookItem.Position2);
        }
    }

    // 初始化书籍推荐章节index
    private void initRecommendChapterIndex() {
        CosXLog.i(TAG,"initRecommendChapterIndex begin");
        // The list is rebuilt from scratch on each call, so it stays empty for books that are
        // neither VIP nor ad books.
        mRecommendChapterIndex.clear();
        if (mBookItem.IsVip != 1 && !QDBookManager.getInstance().getIsADBook()) {
            CosXLog.i(TAG,"initRecommendChapterIndex return");
            return;
        }
        final List<ChapterItem> chapterList = QDChapterManager.getInstance(mQDBookId).getChapterList();
        // 找第一个vip章节标号
        int vipIndex = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            if (chapterList.get(i).IsVip == 1) {
                vipIndex = i;
                break;
            }
        }
        int start, end;
        end = vipIndex;
        // Picks every third chapter among the up to ten chapters before the first VIP chapter, and
        // never chapter 0. With the first VIP chapter at 15, start is 5 and indexes 7, 10 and 13
        // are added. With it at 4, start is clamped to 1 and only 3 is added.
        start = Math.max(end - 10, 1);
        for (int i = start; i < end; i++) {
            if ((i - start) % 3 == 2) {
                mRecommendChapterIndex.add(i);
            }
        }
    }

    @Override
    public void openBook() {
        CosXLog.i(TAG,"openBook");
        // Loads the chapter id that init prepared from the book item.
        loadChapterContent(mChapterId);
    }

    @Override
    public void closeBook() {
        CosXLog.i(TAG,"closeBook");
        // Resets per-book state and empties shared singletons: the preloader, the whole page
        // cache, the pending chapter requests, and the listener registered in init.
        mStartPos=0;
        mReadChapterList.clear();
        QDChapterPreLoader.getInstance().onDestroy();
        QDRichPageCache.getInstance().clearCache();
        QDChapterManager.getInstance(mQDBookId,true).clearRequestChapterList();
        QDChapterManager.getInstance(mQDBookId).setChapterUpdateListener(null);
    }

    @Override
    public boolean loadChapterContent(long chapterId) {
        if(mContentProvider==null){
            return  false;
        }
        CosXLog.i(TAG,"loadChapterContent id "+chapterId);
        // Same fix-up as in init. The stored index is refreshed because the id changed.
        if (chapterId == 0 || chapterId == -1) {
            chapterId = -10000L;
            mChapterId = chapterId;
            mChapterIndex = getChapterIndex();
        }
        // The auto-buy flag is read from the stored book record, not from mBookItem, so each load
        // uses the current stored value.
        BookItem bookFromDB = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        boolean isAutoBuy = false;
        if(bookFromDB != null) {
            isAutoBuy = bookFromDB.AutoBuyNextChapter;
        }

        // True when the provider reports the chapter as already available. Only in that case does
        // this method go on to the finish handling.
        boolean isCache=this.mContentProvider.loadChapterContent(chapterId,isAutoBuy);
        CosXLog.i(TAG,"loadChapterContent isAutoBuy  "+isAutoBuy+ " isCache "+isCache);
        if(isCache){
            // When moving to a previous chapter, the page index is kept so that prevChapter can
            // set it to the last page afterwards.
            if (!mIsPrevChapter) {
                mCurrentPageIndex = 0;
            }
            // In auto-scroll mode the finish callback is not invoked here; the preloader is
            // started for this chapter instead.
            if (mIsAutoScroll) {
                QDChapterPreLoader.getInstance().start(chapterId, mQDBookId, mBookItem.BookId, mWidth, mHeight);
            } else {
                // Runs the load-finish handling synchronously, so page placement and
                // checkPageState are done before this method returns true.
                if (mLoadContentCallBack != null) {
                    mLoadContentCallBack.onLoadFinishCallBack(chapterId);
                }
            }

        }
        return isCache;
    }

    @Override
    public void reLoadChapterContent(long chapterId,boolean isClearAllCache) {
        CosXLog.i(TAG,"reLoadChapterContent chapterId  "+chapterId+ " clearAllCache "+isClearAllCache);
        // true empties the cache for every chapter, not only for chapterId.
        if(isClearAllCache){
            QDRichPageCache.getInstance().clearCache();
        }
        if(mContentProvider!=null){
            BookItem bookFromDB = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            boolean isAutoBuy = false;
            if(bookFromDB != null) {
                isAutoBuy = bookFromDB.AutoBuyNextChapter;
            }
            mContentProvider.reLoadChapterContent(chapterId,isAutoBuy);
        }
    }

    @Override
    public void loadChapterContentFinish(long chapterId) {
        // Reporting runs first, while mCurrentPageItem is still the page the load callback chose.
        reportReadChapter(chapterId);
        CosXLog.i(TAG,"loadChapterContentFinish chapterId  "+chapterId);
        mIsRetry=false;
        if(mLoadChapterFinishCallBack!=null){
            // A page saved by ImgStrategyManager replaces the current page before listeners are
            // told that the chapter finished loading.
            if (ImgStrategyManager.getInstance().getSavedImgPage() != null) {
                mCurrentPageItem = ImgStrategyManager.getInstance().getSavedImgPage();
            }
            mLoadChapterFinishCallBack.onLoadChapterFinish();
        }
        // Once this chapter is ready, starts caching the next one.
        if (mBookItem != null && !mIsRetry) {
            //当前章节加载完成之后 缓存下一章内容
            QDChapterPreLoader.getInstance().start(chapterId, mQDBookId, mBookItem.BookId, mWidth, mHeight);
        }
    }

    private void reportReadChapter(long chapterId) {
        // Debounce: the same chapter within 1500 ms is ignored, while a different chapter passes
        // this check at once.
        if (mLastReportChapterId == chapterId && System.currentTimeMillis() - mLastReportChapterTime < 1500) {
            return;
        }
        CosXLog.i(TAG,"reportReadChapter chapterId  "+chapterId);
        mLastReportChapterId = chapterId;
        mLastReportChapterTime = System.currentTimeMillis();
        ChapterItem mChapterItem = getChapterItem();
        // Only VIP chapters whose current page is a content page are reported. The reports use
        // mChapterId, while the log shows whether it equals the passed id.
        if (mBookItem != null && mChapterItem != null) {
            if (mChapterItem.IsVip == 1) {
                QDRichPageItem richPageItem = getCurrentPage();
                if (richPageItem != null && richPageItem.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT) {
                    Logger.e(TAG, "reportReadChapter :chapterName:" + mChapterItem.ChapterName + " chapterId:" + chapterId + " " + (chapterId == mChapterId) + "\n");
                    StatisticsApi.addClickMemberShip(mBookItem.QDBookId, mChapterId);
                    BookReportManager.getInstance().report(mBookItem.QDBookId, mChapterId, mBookItem.isWholeSale());
                }
            }
        }
    }

    /**
     * Decides whether a page turn must cross a chapter boundary. Going forward, it does so when
     * the chapter index lies inside the chapter list and the current page is the last one, or the
     * cached list is empty. For example, with 5 pages and mCurrentPageIndex 4, 4 <= 4 holds and
     * the turn loads a chapter. Going back, it does so on page 0. getPageListCount returns 1 when
     * nothing is cached, so countPageList is 0 only for a cached but empty list.
     */
    private boolean isLoadChapter(boolean isNext) {
        int index = getChapterIndex();
        int countPageList = getPageListCount();
        if (isNext) {
            ArrayList<ChapterItem> chapterList = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
            return (index < (chapterList == null ? 0 : chapterList.size()) && (countPageList - 1 <= mCurrentPageIndex || countPageList == 0));
        }
        else
            return index >= 0 && (mCurrentPageIndex == 0 || countPageList == 0);
    }

    @Override
    public boolean prevPage() throws Exception {
        //是否是切换章节
        boolean isLoadChapter = isLoadChapter(false);
        CosXLog.i(TAG,"prevPage loadChapter  "+isLoadChapter);
        // In page-flip mode on a content page, the chapter switch is cancelled when the current
        // item is an ImgQDRichPageItem.
        if (isLoadChapter && !ImgStrategyManager.getInstance().isScrollFlip() && isContentPage()) {
            isLoadChapter = !(mCurrentPageItem instanceof ImgQDRichPageItem);
        }
        // The page-change event is posted before any decision, so listeners see every attempt,
        // including those that end on an ad page or in a chapter switch.
        sendPageChangeMeaasge(true);
        // On the last chapter a chapter load skips the ad check entirely and falls through to the
        // chapter logic below.
        if (getChapterIndex() >= getChapterCount() - 1 && isLoadChapter) {
        } else if (getChapterIndex() >= 1 && ImgStrategyManager.getInstance().isShowInsetAd(isLoadChapter, QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(mChapterId))
                && !(mCurrentPageItem instanceof ImgQDRichPageItem) && !mIsTTSSpeaking
                ) {//要显示广告
            // An ad is inserted only from chapter index 1 on, never on top of another ad page, and
            // not while TTS is speaking.
            ImgQDRichPageItem adPage = ImgStrategyManager.getInstance().getAdPage(mQDBookId);
            if (adPage != null) {
                // In scroll-flip mode the ad is treated as a backward chapter change; no covered
                // page is recorded, and the page index is left as it is.
                if (ImgStrategyManager.getInstance().isScrollFlip()) {
                    adPage.mSwitchType = ImgQDRichPageItem.SwitchType.pre;
                    mCurrentPageItem = adPage;
                    mIsPrevChapter = true;
                    mIsChangeChapter = true;
                    return true;
                }
                Vector<QDRichPageItem> pageVector = getPageList();

                // Otherwise the ad remembers the page it covers. getCurrPosition reports that
                // page's start while the ad is shown, and mCurrentPageIndex does not move.
                if (pageVector != null && mCurrentPageIndex >= 0 && mCurrentPageIndex <= pageVector.size() - 1) {
                    adPage.mLastAcutalPageItem = getPageItem(mCurrentPageIndex);
                    adPage.mSwitchType = ImgQDRichPageItem.SwitchType.pre;
                    mCurrentPageItem = adPage;
                    return true;
                }
            }

        }
        // Scrolling back from an ad that was inserted going forward reloads the current chapter,
        // using the stored index and id rather than the previous chapter.
        if (isLoadChapter && (mCurrentPageItem instanceof ImgQDRichPageItem)
                && ImgStrategyManager.getInstance().isScrollFlip()
                && ((ImgQDRichPageItem) mCurrentPageItem).mSwitchType == ImgQDRichPageItem.SwitchType.next) {
            return prevChapter(mChapterIndex, mChapterId);
        }
        else if (isLoadChapter) {
            CosXLog.i(TAG,"prev chapters");
            int chapterIndex;
            // After a reload the stored mChapterIndex is used, and the flag is cleared so that
            // only this one turn relies on it.
            if (QDChapterManager.getInstance(mQDBookId,true).isReLoadChapter()) {
                chapterIndex = mChapterIndex - 1;
                QDChapterManager.getInstance(mQDBookId,true).setIsReLoadChapter(false);
            } else {
                chapterIndex = getChapterIndex() - 1;
            }
            // The skip runs when the book's isSkipWorkPlusChapter extra is "0", which is also the
            // default when the extra is unset. A result of -1 makes prevChapter mark the first
            // page instead of loading.
            if("0".equals(QDBookManager.getInstance().getBookExtraValue(mBookItem.BookId,"isSkipWorkPlusChapter","0"))) {
                chapterIndex = skipWorkPlusChapterByPrev(chapterIndex);
            }
            return prevChapter(chapterIndex, QDChapterManager.getInstance(mQDBookId,true).getChapterIdByIndex(chapterIndex));
        } else if (getPageListCount() > 0 && mCurrentPageIndex >= 0) {
            // Leaving an ad page moves back only if the ad was inserted going backward. An ad
            // inserted going forward left the index on the page it covered, so backing off the ad
            // shows that same page again.
            if(mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD){
                if(((ImgQDRichPageItem) mCurrentPageItem).mSwitchType==ImgQDRichPageItem.SwitchType.pre) {
                    mCurrentPageIndex--;
                }
            }else{
                mCurrentPageIndex--;//直接上一页
            }
            // Clamps at page 0 so that changeCurrentPage always reads a valid index.
            if (mCurrentPageIndex < 0) mCurrentPageIndex = 0;
            changeCurrentPage();
        }
        checkPageState();
        return true;
    }

    @Override
    public boolean nextPage() throws Exception {
        boolean isLoadChapter = isLoadChapter(true);
        sendPageChangeMeaasge(false);
        // On the last chapter a chapter load skips the ad check; elsewhere no ad is inserted on
        // the first page of the whole book.
        if (getChapterIndex() >= getChapterCount() - 1 && isLoadChapter) {
        } else if (!isChapterFirstPage() && ImgStrategyManager.getInstance().isShowInsetAd(isLoadChapter, QDChapterManager.getInstance(mQDBookId).getChapterByChapterId(mChapterId))
                && !(mCurrentPageItem instanceof ImgQDRichPageItem) && !mIsTTSSpeaking
                ) {//要显示广告
            ImgQDRichPageItem adPage = ImgStrategyManager.getInstance().getAdPage(mQDBookId);
            if (adPage != null) {
                if (ImgStrategyManager.getInstance().isScrollFlip()) {
                    // Mirrors prevPage: in scroll-flip mode the ad counts as a forward chapter
                    // change.
                    adPage.mSwitchType = ImgQDRichPageItem.SwitchType.next;
                    mCurrentPageItem = adPage;
                    mIsPrevChapter = false;
                    mIsChangeChapter = true;
                    return true;
                }
                Vector<QDRichPageItem> pageVector = getPageList();
                if (pageVector != null && mCurrentPageIndex >= 0 && mCurrentPageIndex <= pageVector.size() - 1) {
                    // The covered page is recorded so that the saved reading position stays on
                    // real content while the ad is visible.
                    adPage.mLastAcutalPageItem = getPageItem(mCurrentPageIndex);
                    adPage.mSwitchType = ImgQDRichPageItem.SwitchType.next;
                    mCurrentPageItem = adPage;
                    return true;
                }
            }
        }
        if (isLoadChapter && (mCurrentPageItem instanceof ImgQDRichPageItem)
                && ImgStrategyManager.getInstance().isScrollFlip()
                && ((ImgQDRichPageItem) mCurrentPageItem).mSwitchType == ImgQDRichPageItem.SwitchType.pre) {
            // Scrolling forward from an ad that was inserted going backward reloads the current
            // chapter instead of the next one.
            return nextChapter(mChapterIndex, mChapterId);
        }
        else if (isLoadChapter) {
            Logger.e("next chapters");
            int chapterIndex;
            // A pending reload uses the stored index plus one, and the flag is cleared so that it
            // applies to one turn only.
            if (QDChapterManager.getInstance(mQDBookId,true).isReLoadChapter()) {
                chapterIndex = mChapterIndex + 1;
                QDChapterManager.getInstance(mQDBookId,true).setIsReLoadChapter(false);
            } else {
                chapterIndex = getChapterIndex() + 1;
            }
            if("0".equals(QDBookManager.getInstance().getBookExtraValue(mBookItem.BookId,"isSkipWorkPlusChapter","0"))) {
                // Returns -1 when no later chapter qualifies; nextChapter then returns false
                // without changing state.
                chapterIndex = skipWorkPlusChapterByNext(chapterIndex);
            }
            return nextChapter(chapterIndex, QDChapterManager.getInstance(mQDBookId,true).getChapterIdByIndex(chapterIndex));
        } else {
            int count = getPageListCount();
            // On the last page, with no chapter load due, only the flags are recomputed.
            if (count > 0 && (mCurrentPageIndex < count - 1)) {
                if(mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD){
                    // Leaving an ad page advances only when the ad was inserted going forward. An
                    // ad inserted going backward returns to the page it replaced.
                    if(((ImgQDRichPageItem) mCurrentPageItem).mSwitchType==ImgQDRichPageItem.SwitchType.next) {
                        mCurrentPageIndex++;
                    }
                }else{
                    mCurrentPageIndex++;
                }
                changeCurrentPage();
            }
            checkPageState();
        }
        return true;
    }

    private void setBookRecommendAnchor(int chapterIndex, long chapterId) {
        // An index of 0 or less is looked up from the id; goToChapter passes -1 to force this
        // lookup.
        if (chapterIndex <= 0) {
            chapterIndex = QDChapterManager.getInstance(mQDBookId, true).getChapterIndexByChapterId(chapterId);
        }
        // While TTS is speaking, any recommendation chapter is cleared instead of set.
        if (mIsTTSSpeaking) {
            QDBookManager.getInstance().setBookRecommendChapter(mQDBookId, null);
            return;
        }
        // 0 means no match. Entries in mRecommendChapterIndex are at least 3, so a real match
        // never equals 0.
        int anchor = 0;
        for (int index : mRecommendChapterIndex) {
            if (chapterIndex == index) {
                anchor = index;
                break;
            }
        }
        if (anchor == 0) {
            return;
        }
        // anchor equals chapterIndex at this point, so both ids name the same chapter and both
        // cache clears hit the same entry, which is paginated again on its next load.
        final long anchorChapterId = QDChapterManager.getInstance(mQDBookId, true).getChapterIdByIndex(anchor);
        final long preChapterId = QDChapterManager.getInstance(mQDBookId, true).getChapterIdByIndex(chapterIndex);
        Log.d("setBookRecommendAnchor", "expected chapterId: " + anchorChapterId + ";  chapterName "
                + QDChapterManager.getInstance(mQDBookId).getChapterNameById(anchorChapterId));
        QDBookManager.getInstance().setBookRecommendChapter(mQDBookId, anchorChapterId);
        QDBookManager.getInstance().setBookRecommendPreChapter(mQDBookId, preChapterId);
        QDRichPageCache.getInstance().clearCache(mQDBookId, anchorChapterId);
        QDRichPageCache.getInstance().clearCache(mQDBookId, preChapterId);
    }

    @Override
    public boolean nextChapter(int chapterIndex, long chapterId) {
        // A negative index, such as -1 from skipWorkPlusChapterByNext, returns false without
        // changing any state.
        if (chapterIndex >= 0) {
            setBookRecommendAnchor(chapterIndex, chapterId);
            addClick("chapterswitch");
            clearSpeakPosition();
            mIsPrevChapter = false;
            mIsChangeChapter = true;
            // The id is set first, because getChapterIndex and loadChapterContent both read
            // mChapterId.
            mChapterId = chapterId;
            mChapterIndex = getChapterIndex();
            boolean isCache = loadChapterContent(mChapterId);
            // The first page is placed here only when the content was cached; otherwise nothing is
            // placed in this method.
            if (isCache) {
                if (getPageListCount() > 0) {
                    mCurrentPageIndex = 0;
                    changeCurrentPage();
                }
                checkPageState();
            }
            return isCache;
        }
        return false;
    }

    @Override
    public boolean prevChapter(int chapterIndex, long chapterId) {
        // Mirrors nextChapter, but lands on the last page of the previous chapter.
        if (chapterIndex >= 0) {
            addClick("chapterswitch");
            clearSpeakPosition();
            mIsPrevChapter = true;
            mIsChangeChapter = true;
            mChapterId = chapterId;
            mChapterIndex = getChapterIndex();
            boolean isCache = loadChapterContent(mChapterId);
            if (isCache) {
                if (getPageListCount() > 0) {
                    mCurrentPageIndex = getPageListCount() - 1;
                    changeCurrentPage();
                }
                checkPageState();
            }
            return isCache;
        } else {
            // With no previous chapter, it only marks the first page and still returns true.
            mIsChapterFirstPage = true;
        }
        return true;
    }

    @Override
    public void clearSpeakPosition() {
        // Resets the speak position of every cached page in the current chapter to -1, so the next
        // getReadText call starts from sentence 0.
        Vector<QDRichPageItem> params = getPageList();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                QDRichPageItem pageItem = params.get(i);
                if (pageItem != null) {
                    pageItem.setSpeakPosition(-1);
                }
            }
        }
    }

    /**
     * 获取首章id
     */
    @Override
    public long getFirstChapterId() {
        // Falls back to the current page's chapter id, or to 0, when no chapter qualifies.
        long firstChapterId = 0;
        if (mCurrentPageItem != null) {
            firstChapterId = mCurrentPageItem.getChapterId();
        }
        final ArrayList<ChapterItem> chapterList = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterList != null && chapterList.size() > 0) {
            for (int i = 0; i < chapterList.size(); i++) {
                final ChapterItem chapterItem = chapterList.get(i);
                // The first chapter that is neither skipped by the chapter manager nor the -10000
                // id is returned.
                if(!QDChapterManager.getInstance(mQDBookId).isSkipWorkPlusChapter(chapterItem)){
                    if(chapterItem.ChapterId != -10000L) {
                        firstChapterId = chapterItem.ChapterId;
                        break;
                    }
                }
            }
        }
        return firstChapterId;
    }

    /*
     * 检查下一章的缓存状态
     */
    @Override
    public boolean checkNextChapterCache() {
        int index = getChapterIndex();
        // Past the end of the list this returns false. For the last chapter, it checks the entry
        // cached under id -10001. A cache entry counts only if it has at least one page.
        if (index + 1 > QDChapterManager.getInstance(mQDBookId, true).getChaptersCount()) {
            return false;
        } else if (index + 1 == QDChapterManager.getInstance(mQDBookId, true).getChaptersCount()) {
            long chapterId = -10001;
            final QDRichPageCacheItem endInfoCacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
            if (endInfoCacheItem != null && endInfoCacheItem.getPageItems().size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            long chapterId = QDChapterManager.getInstance(mQDBookId, true).getChapterIdByIndex(index + 1);
            final QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
            if (cacheItem != null && cacheItem.getPageItems().size() > 0) {
                return true;
            }
            return false;
        }
    }

    /*
     * 检查上一章的缓存状态
     */
    @Override
    public boolean checkPrevChapterCache() {
        int index = getChapterIndex();
        // True only when the previous chapter's cache entry exists and has at least one page.
        long chapterId = QDChapterManager.getInstance(mQDBookId, true).getChapterIdByIndex(index - 1);
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
        return cacheItem != null && cacheItem.getPageItems().size() > 0;
    }

    /**
     * Scans forward from index for the first chapter whose volume name BookCheckUtil does not
     * flag. It returns -1 when none remains, and index unchanged when the list is null or empty.
     */
    private int skipWorkPlusChapterByNext(int index) {
        ArrayList<ChapterItem> chapters = QDChapterManager.getInstance(mQDBookId,true).getChapterList();
        if(chapters != null && chapters.size() > 0){
            for(int i = index;i < chapters.size();i++){
                if(!BookCheckUtil.isWorkPlusChapter(chapters.get(i).VolumeName)){
                    return i;
                }
            }
            return -1;
        }
        return index;
    }
    /**
     * Scans backward the same way. A chapter with id -10000 is returned at once, without the
     * volume check. It returns -1 when nothing qualifies, which includes a starting index of -1 on
     * a non-empty list.
     */
    private int skipWorkPlusChapterByPrev(int index) {
        ArrayList<ChapterItem> chapters = QDChapterManager.getInstance(mQDBookId,true).getChapterList();
        if(chapters != null && chapters.size() > 0){
            for(int i = index;i >= 0;i--){
                final ChapterItem chapterItem = chapters.get(i);
                if(chapterItem.ChapterId != -10000L) {
                    if (!BookCheckUtil.isWorkPlusChapter(chapterItem.VolumeName)) {
                        return i;
                    }
                }else return i;
            }
            return -1;
        }
        return index;
    }

    @Override
    public QDRichPageItem getCurrentPage() {
        return mCurrentPageItem;
    }

    @Override
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public void changeCurrentPage() {
        // An out-of-range index leaves mCurrentPageItem as it was, for example a loading
        // placeholder, but the event below is still posted.
        final Vector<QDRichPageItem> pageList = getPageList();
        if (pageList == null) {
            return;
        }
        CosXLog.i(TAG,"changeCurrentPage");
        if (mCurrentPageIndex <= pageList.size() - 1 && mCurrentPageIndex >= 0) {
            mCurrentPageItem = pageList.get(mCurrentPageIndex);

            //如果是分卷页 自动向后翻一页
            if (mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME && mIsAutoScroll
                    && pageList.size() > 1) {
                mCurrentPageItem = pageList.get(mCurrentPageIndex + 1);
                mCurrentPageIndex++;
            }
        }
        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_TEEN_MODE_CHANGE_CURRENT_PAGE);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void changeCurrentPage(int index) {
        CosXLog.i(TAG,"changeCurrentPage pageIndex "+index);
        // While an ad page is current, only the index moves; the ad stays on screen until the next
        // page turn resolves it.
        if (index >= 0 && index < getPageListCount()) {
            mCurrentPageIndex = index;
            if (!(mCurrentPageItem instanceof ImgQDRichPageItem)) {
                changeCurrentPage();
            }
            checkPageState();
        }
    }

    private void changeCurrentPageByPosition(long startPos) {
        CosXLog.i(TAG,"changeCurrentPageByPosition startPos "+startPos);
        Vector<QDRichPageItem> pageList = getPageList();
        if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                QDRichPageItem pageItem = pageList.get(i);
                // The first page that either contains the offset (start inclusive, end exclusive)
                // or is a buy page wins; for example, offset 120 matches a page spanning 100 to
                // 200. When nothing matches, mStartPos is kept.
                if (pageItem != null && (pageItem.getStartPos() <= startPos && startPos < pageItem.getEndPos()
                        || pageItem.getPageType() == QDRichPageType.PAGE_TYPE_BUY)) {
                    mCurrentPageIndex = i;
                    mCurrentPageItem = pageList.get(mCurrentPageIndex);
                    mStartPos = 0;
                    break;
                }
            }
        }

    }

    @Override
    public void checkPageState() {

        // Recomputes the four position flags from the current indexes. No page is changed here.
        int chapterIndex=getChapterIndex();
        int countPageList = 0;
        Vector<QDRichPageItem> vector = getPageList();
        if (vector != null) {
            countPageList = vector.size();
        }
        CosXLog.i(TAG,"checkPageState ");
        if (countPageList > 0) {
            // mIsChapterLastPage is set only when the chapter index is at or past the chapter
            // count and the last page is showing.
            if(chapterIndex>=getChapterCount()&&mCurrentPageIndex==countPageList-1){
                mIsChapterLastPage = true;
            }else {
                mIsChapterLastPage = false;
            }
            if(mCurrentPageIndex==countPageList-1){
                mIsLastPage = true;
            }else {
                mIsLastPage = false;
            }
        } else {
            // With an empty list, countPageList - 1 is -1, so this branch needs a page index of
            // -1.
            if(chapterIndex>=getChapterCount()&&mCurrentPageIndex==countPageList-1){
                mIsChapterLastPage = true;
            }else {
                mIsChapterLastPage = false;
            }
            // With an empty list, index 0 counts as the last page.
            if(mCurrentPageIndex==countPageList){
                mIsLastPage = true;
            }else {
                mIsLastPage = false;
            }
        }

        // The chapter-first flag needs page 0 of chapter index 0; mIsFirstPage below needs page 0
        // of any chapter.
        if(chapterIndex==0&&mCurrentPageIndex==0){
            mIsChapterFirstPage=true;
        }else {
            mIsChapterFirstPage=false;
        }

        if(mCurrentPageIndex==0){
            mIsFirstPage=true;
        }else {
            mIsFirstPage=false;
        }

    }

    @Override
    public void refreshPageState() {
        CosXLog.i(TAG,"refreshPageState");
        // Re-reads the page at the current index, then updates the flags; the flags depend on the
        // index that changeCurrentPage may have moved.
        changeCurrentPage();
        checkPageState();
    }

    @Override
    public void setCurrPosition(long chapterId, long offset,long  chapterOffset) {
        CosXLog.i(TAG,"setCurrentPositionbookId: "+mQDBookId+
                ",  chapterId: "+chapterId+
                ",  offset: "+offset);
        // The id and index are updated even when no page list is cached, so a later load targets
        // this chapter.
        mChapterId = chapterId;
        mChapterIndex = getChapterIndex();
        Vector<QDRichPageItem> pageList = getPageList();
        if (pageList == null) {
            return;
        }
        boolean isSet=false;
        int size = pageList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                QDRichPageItem pageItem = pageList.get(i);
                // A volume page takes priority when chapterOffset is above 1, and the search ends
                // at the first such page.
                if(pageItem.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME && chapterOffset > 1) {
                    mCurrentPageIndex = i;
                    changeCurrentPage();
                    return;
                }else if (offset > 0) {
                    // Looks for a line that starts exactly at offset. The break leaves only the
                    // inner loop, so the outer scan goes on, and a later page with a matching line
                    // would replace the earlier choice.
                    for (QDRichLineItem lineItem : pageItem.getRichLineItems()) {
                        if (lineItem.getStartPos() == offset) {
                            mCurrentPageIndex = i;
                            changeCurrentPage();
                            isSet = true;
                            break;
                        }
                    }

                }
            }
            // Fallback by range: offset 0 matches the page whose span starts at 0.
            if(!isSet){
                for (int i = 0; i < size; i++) {
                    QDRichPageItem pageItem = pageList.get(i);
                    if (pageItem.getStartPos() <= offset &&  pageItem.getEndPos() > offset) {
                        mCurrentPageIndex = i;
                        changeCurrentPage();
                        isSet = true;
                        break;
                    }
                }
            }
            // The last page is used only when no page has been set at all; a page left over from
            // before is kept otherwise.
            if(mCurrentPageItem==null){
                mCurrentPageIndex = size - 1;
                changeCurrentPage();
            }
        } else if (size == 0) {
            // With an empty list, changeCurrentPage fails its range check and keeps the previous
            // page item.
            mCurrentPageIndex = 0;
            changeCurrentPage();
        }
        checkPageState();
    }

    @Override
    public long[] getCurrPosition() {
        // Returns {chapterId, start offset, chapter index}. It returns null while the current page
        // is missing or still loading.
        if (mCurrentPageItem == null || mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_LOADING) {
            return null;
        }
        ArrayList<ChapterItem> chapterList = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterList != null) {
            int chapterCount = getChapterIndex();
            // chapterCount holds the chapter index here. An index beyond the list size yields all
            // zeros.
            if (chapterList.size() < chapterCount) {
                return new long[]{0, 0, 0};
            }
            // An index equal to the list size maps to the last chapter, positioned at the start of
            // its final cached page, or at 0 if that chapter is not cached.
            if(chapterList.size() == chapterCount){
                long lastChapterId = QDChapterManager.getInstance(mQDBookId).getLastChapterId();
                int chapterIndex = QDChapterManager.getInstance(mQDBookId).getChapterIndexByChapterId(lastChapterId);
                QDRichPageItem item = null;
                try {
                    QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(lastChapterId, mQDBookId);
                    if(cacheItem != null && cacheItem.getPageItems() != null) {
                        int endPos = cacheItem.getPageItems().size() - 1;
                        item = cacheItem.getPageItems().get(endPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new long[]{lastChapterId,item!=null?item.getStartPos():0,chapterIndex};
            }
            // An ad page reports the start of the real page it covers, so a saved position never
            // points at the ad.
            if (mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD
                    && ((ImgQDRichPageItem) mCurrentPageItem).mLastAcutalPageItem != null) {
                return new long[]{mChapterId,((ImgQDRichPageItem) mCurrentPageItem).mLastAcutalPageItem.getStartPos(),mChapterIndex};
            }
            if (mCurrentPageItem.getRichLineItems().size() > 0) {
                return new long[]{mChapterId, mCurrentPageItem.getStartPos(), mChapterIndex};
            } else {
                // A page with no lines reports offset 0.
                return new long[]{mChapterId, 0, chapterCount};
            }

        }
        return new long[]{0, 0, 0};
    }

    @Override
    public float getCurrPercent() {
        // Progress is the share of whole chapters before this one, plus this chapter's share
        // scaled by the page position. For 10 chapters, chapter index 3, page 5 of 20: 0.3 + 0.1 ×
        // 0.25 = 0.325.
        int count = getChapterCount();
        if (count == 0) {
            return 0;
        }
        float preChapterPercent = (float) getChapterIndex() / count, currentChapterPercent = 0;
        int pageCount = getPageListCount();

        if (pageCount > 0) {
            // Integer page indexes never reach 1 here; the last of 20 pages gives 19/20.
            currentChapterPercent = (1f / (float) count) * ((float) mCurrentPageIndex / (float) pageCount);
        }
        return currentChapterPercent + preChapterPercent;
    }

    @Override
    public void goToChapter(long chapterId) {
        CosXLog.i(TAG,"goToChapter chapterId "+chapterId);
        // Clearing both flags makes the load callback clamp the page index instead of jumping to
        // the last page.
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        mChapterId = chapterId;
        mChapterIndex = getChapterIndex();
        mCurrentPageIndex = 0;
        if (mBookItem != null) {
            // Resetting Position2 makes a first-load position restore start at the beginning of
            // the chapter.
            mBookItem.Position2 = 0;
        }
        // -1 forces setBookRecommendAnchor to look the index up from chapterId.
        setBookRecommendAnchor(-1, chapterId);
        if (!loadChapterContent(mChapterId)) {
            CosXLog.i(TAG,"goToChapter isCache return ");
            return;
        }
        // Reached only when the content was already cached and the finish handling has run.
        refreshPageState();
        addClick("chapterswitch");
    }

    @Override
    public void goToPosition(long chapterId, long startPos,long  chapterIndex) {
        CosXLog.i(TAG,"goToPosition chapterId "+chapterId);
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        mChapterId = chapterId;
        mChapterIndex = getChapterIndex();
        // Kept for onLoadFinishCallBack when the content is not cached yet.
        mStartPos = startPos;

        if (!loadChapterContent(mChapterId)) {
            CosXLog.i(TAG,"goToPosition isCache return");
            return;
        }
        // With cached content the page is chosen right away by the offset.
        changeCurrentPageByPosition(startPos);
        checkPageState();
        addClick("chapterswitch");
    }

    @Override
    public void goToPercent(float percent) {
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        ArrayList<ChapterItem> listChapters = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (listChapters == null || listChapters.size() == 0) {
            return;
        }
        // Maps the percent onto the chapter list: with 11 chapters, 0.5 gives (int)(10 × 0.5) =
        // index 5, and 1.0 gives the last chapter.
        mChapterId = listChapters.get((int) ((listChapters.size()-1) * percent)).ChapterId;
        mChapterIndex = getChapterIndex();
        mCurrentPageIndex = 0;
        if (!loadChapterContent(mChapterId)) {
            return;
        }
        refreshPageState();
        addClick("chapterswitch");
    }

    @Override
    public long getChapterId() {
        return mChapterId;
    }

    @Override
    public int getChapterIndex() {
        return QDChapterManager.getInstance(mQDBookId, true).getChapterIndexByChapterId(mChapterId);
    }

    @Override
    public String getChapterName() {
        return QDChapterManager.getInstance(mQDBookId, true).getChapterNameByChapterId(mChapterId);
    }

    @Override
    public String getChapterNameByPercent(float percent) {
        ArrayList<ChapterItem> listChapters = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (listChapters == null || listChapters.size() == 0) {
            return "";
        }
        // Uses the same index mapping as goToPercent, so the name shown for a percent matches the
        // chapter it opens.
        return listChapters.get((int) ((listChapters.size()-1) * percent)).ChapterName;
    }

    @Override
    public ChapterItem getChapterItem() {
        return QDChapterManager.getInstance(mQDBookId, true).getChapterByChapterId(mChapterId);
    }

    @Override
    public boolean hasVipChapter() {
        return QDChapterManager.getInstance(mQDBookId, true).hasVipChapter();
    }

    @Override
    public String getBookName() {
        return mBookItem == null ? "" : mBookItem.BookName;
    }

    @Override
    public long getQDBookId() {
        return mBookItem == null ? 0 : mBookItem.QDBookId;
    }

    @Override
    public QDSpannableStringBuilder getChapterContent() {
        // Each call looks up the cache again; the span methods below call it twice per operation.
        QDRichPageCacheItem item = QDRichPageCache.getInstance().get(mChapterId, mQDBookId);
        return item == null ? null : item.getChapterContent();
    }

    @Override
    public void addContentSpan(Object sp, int startSpan, int endSpan) {
        if (getChapterContent() != null) {
            getChapterContent().addSpan(sp, startSpan, endSpan);
        }
    }

    @Override
    public void removeContentSpan(Object sp) {
        if (getChapterContent() != null) {
            getChapterContent().removeSpan(sp);
        }
    }

    @Override
    public void removeContentSpans(Class type) {
        try {
            if (getChapterContent() != null) {
                QDSpannableStringBuilder builder = getChapterContent();
                // Collects every span of the type over the whole content before removing them, so
                // removal does not disturb the lookup. Exceptions are printed and swallowed.
                Object[] spans = builder.getSpans(0, getChapterContent().length(), type);
                if (spans != null) {
                    int size = spans.length;
                    for (int i = 0; i < size; i++) {
                        removeContentSpan(spans[i]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getChapterCount() {
        return QDChapterManager.getInstance(mQDBookId, true).getChaptersCount();
    }

    @Override
    public QDRichPageItem getPageItem(int position) {
        Vector<QDRichPageItem> list = getPageList();
        // position must be within range, because Vector.get throws otherwise.
        return list == null ? null : list.get(position);
    }

    @Override
    public Vector<QDRichPageItem> getPageList() {
        QDRichPageCacheItem item = QDRichPageCache.getInstance().get(mChapterId, mQDBookId);
        return item == null ? null : item.getPageItems();
    }

    @Override
    public int getPageListCount() {
        Vector<QDRichPageItem> list = getPageList();
        // Returns 1 when the chapter is not cached, so navigation treats an uncached chapter as a
        // single page.
        return list == null ? 1 : list.size();
    }

    @Override
    public String[] getDirectory() {
        return new String[0];
    }

    @Override
    public String getReadText(boolean isEnterTTS) {
        if (mCurrentPageItem == null) {
            return null;
        }
        // Unless TTS is just starting, the stored position advances before reading. After
        // clearSpeakPosition (-1), a normal call moves to 0 and returns sentence 0, while an
        // entering call keeps -1 and returns null unless this is a volume page.
        int startPosition = mCurrentPageItem.getSpeakPosition();
        if (!isEnterTTS) {//当进入tts时不累加
            mCurrentPageItem.setSpeakPosition(++startPosition);
        }
        if (mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) {//如果是分隔页，可以取下一页文字
            return TAG_NEXT_PAGE_AND_START_TTS;
        }
        ArrayList<QDBookSentencesItem> items = mCurrentPageItem.getSentencesItems();
        if (startPosition >= 0 && startPosition < items.size()) {
            QDBookSentencesItem item = items.get(startPosition);
            // A sentence marked as not for TTS ends reading of this page: the position is reset,
            // and the caller is told to go to the next chapter.
            if (!item.isNeedTTS()) {//如果需要跳过，可以取下一章
                mCurrentPageItem.setSpeakPosition(-1);
                return TAG_NEXT_CHAPTER_AND_START_TTS;
            }
            return item.getSentenceContent();
        }
        return null;
    }

    @Override
    public String getPageContent() {
        String pageContent = "";
        try {
            StringBuilder sb = new StringBuilder();
            // A missing current page throws inside the try, and the method then returns the empty
            // string.
            final ArrayList<QDRichLineItem> lines = mCurrentPageItem.getRichLineItems();
            if (lines != null) {
                for (QDRichLineItem item : lines) {
                    sb.append(item.getContent());
                }
            }
            pageContent = sb.toString();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return pageContent;
    }

    @Override
    public boolean isLoadingPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_LOADING;
    }

    @Override
    public boolean isBuyPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_BUY;
    }

    @Override
    public boolean isBookEnd() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_BOOK_END;
    }

    @Override
    public boolean isCopyrightPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT;
    }

    @Override
    public boolean isVolumePage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME;
    }

    @Override
    public boolean isContentPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT;
    }

    @Override
    public boolean isErrorPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_ERROR;
    }

    @Override
    public boolean isDownloadingPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_DOWNLOADING;
    }
    @Override
    public boolean isImgAdPage() {
        return mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD;
    }

    private void addClick(String key) {
        // Records chapter click statistics with the chapter's VIP flag and word count, but only
        // when both the book and the chapter item are known.
        ChapterItem tempItem = getChapterItem();
        if (mBookItem != null && tempItem != null) {
            StatisticsApi.addClick(mBookItem.QDBookId, mChapterId, tempItem.IsVip, "qd");
            TogetherStatistic.statisticChapter(mQDBookId, tempItem.ChapterId, tempItem.IsVip, tempItem.WordsCount);
        }
    }

    /**
     * Receives load results from QDContentProvider and turns them into current-page state; all
     * three callbacks write the outer controller's fields.
     */
    private class QDLoadContentCallBack implements ILoadContentCallBack {

        @Override
        public void onLoadingCallBack(long chapterId, String chapterName) {
            if (mLoadingFinishListener != null) {
                // Shows a loading placeholder page at index 0, built for the requested chapter.
                mLoadingFinishListener.onLoadingShow("");
            }
            mCurrentPageIndex = 0;
            mCurrentPageItem = new QDRichPageItem();
            mCurrentPageItem.setChapterName(chapterName);
            mCurrentPageItem.setChapterId(chapterId);
            mCurrentPageItem.setBookId(mQDBookId);
            mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
            mCurrentPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
            if (mLoadChapterFinishCallBack != null) {
                // A chapter change notifies onChangeChapterFinish, while any other load only asks
                // for a screen refresh.
                if (mIsChangeChapter) {
                    mLoadChapterFinishCallBack.onChangeChapterFinish();
                } else {
                    mLoadChapterFinishCallBack.onRefreshScreen();
                }
            }
        }

        @Override
        public void onLoadFinishCallBack(final long chapterId) {
            // The result of renaming the cache entry key from bookId_chapterId to the _new key is
            // kept, and it decides the previous-chapter case below.
            boolean isCache = QDRichPageCache.getInstance().rename(mQDBookId + "_" + chapterId,mQDBookId + "_" + chapterId+"_new");
            if (mIsFirstLoadContent) {
                if (mBookItem != null) {
                    // The first load restores the saved in-chapter offset from the book item.
                    setCurrPosition(chapterId,mBookItem.Position2,mBookItem.Position3);

                }
                mIsFirstLoadContent = false;
            } else {
                Vector<QDRichPageItem> pageList = getPageList();
                if (pageList != null) {
                    int size = pageList.size();
                    //章节跳转过程中
                    if (mIsPrevChapter) {
                        //如果是上一章 跳转到最后一页
                        if(size > 0 && !isCache) {
                            mCurrentPageIndex = size - 1;
                        }
                    } else if (size > 0) {
                        // Clamps the index into the new list; for example, an index of 12 with 8
                        // pages becomes 7.
                        if (mCurrentPageIndex > size - 1) {
                            mCurrentPageIndex = size - 1;
                        }
                    } else {
                        if (mCurrentPageIndex < 0) {
                            mCurrentPageIndex = 0;
                        }
                    }
                }
            }
            // A pending offset from goToPosition takes priority over the index.
            if (mStartPos > 0) {
                changeCurrentPageByPosition(mStartPos);
            } else {
                changeCurrentPage();
            }
            checkPageState();
            // Runs last, so reporting and preloading see the page that was just placed.
            loadChapterContentFinish(chapterId);

        }

        @Override
        public void onLoadErrorCallBack(String errStr, int errCode, long chapterId, String chapterName) {
            // Builds an error placeholder carrying the message and code, then runs the same finish
            // path as a successful load.
            mCurrentPageIndex = 0;
            mCurrentPageItem = new QDRichPageItem();
            mCurrentPageItem.setChapterName(chapterName);
            mCurrentPageItem.setChapterId(chapterId);
            mCurrentPageItem.setBookId(mQDBookId);
            mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            mCurrentPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
            mCurrentPageItem.setErrStr(errStr);
            mCurrentPageItem.setErrCode(errCode);
            changeCurrentPage();
            checkPageState();
            loadChapterContentFinish(chapterId);
        }
    }

    /**
     * 设置当前章节id并更新章节index
     */
    @Override
    public void setChapterIDAndIndex(long chapterId) {
        // Updates only the id and index; no content is loaded and no page is changed.
        mChapterId = chapterId;
        mChapterIndex = getChapterIndex();
    }
    private void sendPageChangeMeaasge(boolean isPrev) {
        // The event's single parameter is true for a backward turn and false for a forward one.
        QDReaderEvent pageChangeEvent = new QDReaderEvent(QDReaderEvent.EVENT_PAGE_CHANGE);
        pageChangeEvent.setParams(new Object[]{isPrev});
        BusProvider.getInstance().post(pageChangeEvent);
    }

}
