/*
 * Drives EPUB reading by tracking a chapter index, a page index and the page item on screen, and
 * by moving them through the chapter's pages. Those pages are read from the shared
 * QDRichPageCache, keyed by chapter index and book id. Chapter loads go through a
 * QDEpubContentProvider, whose callback either positions the reader on the loaded pages or shows a
 * synthetic loading, downloading or error page. Page turns ask ImgStrategyManager whether to show
 * an ImgQDRichPageItem between real pages; the ad page remembers the real page behind it so saved
 * positions stay on text. openBook loads the chapter index that init restored, and closeBook tears
 * down the singletons used while reading.
 */
package com.jaltelio.QDReader.readerengine.controller;

import android.content.Context;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadContentCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDEpubRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.loader.QDEpubChapterPreLoader;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.provider.QDEpubContentProvider;

import format.epub.view.ZLTextLineInfo;
import format.epub.view.ZLTextParagraphCursor;

import java.util.ArrayList;
import java.util.Vector;

public class QDEpubController extends QDBaseController {
    /**
     * Set from the book item in init and used as the key for every chapter manager and page cache
     * lookup; it stays 0 if init found no book item.
     */
    private long mQDBookId;
    /**
     * Index into the current chapter's cached page list. It can point past the list for a moment;
     * changeCurrentPage ignores an out-of-range index and leaves the current item as it was.
     */
    private int mCurrentPageIndex;
    /**
     * Doubles as the chapter id, since getChapterId returns it unchanged, and selects which cache
     * entry getPageList reads.
     */
    private int mCurrentChapterIndex;
    /**
     * The page on screen. It can be a cached page, an ad page, or a synthetic loading, downloading
     * or error page that is not in any page list.
     */
    private QDRichPageItem mCurrentPageItem;
    /**
     * Only the first finished load restores the saved position from the book item; the callback
     * clears this flag afterwards.
     */
    private boolean mIsFirstLoadContent = true;
    /**
     * A character offset still waiting to be resolved to a page. A nonzero value makes the load
     * callback pick the page by position, and it is reset to 0 once a page containing it is found.
     */
    private long mStartPos;

    public QDEpubController(Context context, BookItem bookItem, int width, int height) {
        super(context, bookItem, width, height);

        // The provider is created and wired to this controller's callback before init runs, so any
        // load result, whether synchronous or delivered later, updates this controller's page
        // state.
        mContentProvider = new QDEpubContentProvider(bookItem);
        mContentProvider.setLoadContentCallBack(new QDEpubLoadContentCallBack());
    }

    @Override
    public void init() {
        if (mBookItem != null) {
            mQDBookId = mBookItem.QDBookId;
            mContentProvider.init(mWidth, mHeight);
            // Position, Position2 and Position3 feed the chapter index, start offset and page
            // index. Before anything is cached, getPageList is null, so this call only stores the
            // chapter index and returns.
            setCurrPosition(mBookItem.Position, mBookItem.Position2, mBookItem.Position3);
        }
    }

    @Override
    public void openBook() {
        loadChapterContent(mCurrentChapterIndex);
    }

    @Override
    public void closeBook() {
        // Clearing the pending offset keeps a later load from seeking to a stale position. The
        // preloader, page cache, provider and this book's chapter manager are then destroyed.
        mStartPos = 0;
        QDEpubChapterPreLoader.getInstance().onDestroy();
        QDRichPageCache.getInstance().clearCache();
        mContentProvider.onDestroy();
        QDEpubChapterManager.getInstance(mQDBookId).onDestroy();
    }

    @Override
    public boolean loadChapterContent(long chapterIndex) {
        // When the provider reports success here, finish handling runs at once. Otherwise the
        // callback's onLoadFinishCallBack calls loadChapterContentFinish itself. The
        // floating-member request is sent whatever the result.
        boolean result = mContentProvider.loadChapterContent(chapterIndex, false);
        BookApi.getSuperMemberFloatAsync(ApplicationContext.getInstance(), mQDBookId, chapterIndex);
        if (result) {
            loadChapterContentFinish();
        }
        return result;
    }

    @Override
    public void reLoadChapterContent(long chapterIndex, boolean isReloadAll) {
        // Clearing the whole cache makes the current chapter get re-read from the provider instead
        // of reusing old pages.
        QDRichPageCache.getInstance().clearCache();
        loadChapterContent(mCurrentChapterIndex);
    }

    @Override
    public void loadChapterContentFinish() {
        // The chapter is reported first. A saved ad page from ImgStrategyManager then replaces the
        // current page before the listener is told, so the listener sees the ad. The retry flag is
        // reset whether or not a listener is set.
        reportReadChapter();
        if (mLoadChapterFinishCallBack != null) {
            if (ImgStrategyManager.getInstance().getSavedImgPage() != null) {
                mCurrentPageItem = ImgStrategyManager.getInstance().getSavedImgPage();
            }
            mLoadChapterFinishCallBack.onLoadChapterFinish();
        }
        mIsRetry = false;
    }

    /**
     * Reports only when the book passes isJingPaiBookByQDBookId and the current chapter is an
     * EpubChapterItem. The id sent is the index plus one, so chapter index 0 is reported as 1.
     * Downloaded VIP chapters are also sent to BookReportManager.
     */
    private void reportReadChapter(){
        if (mBookItem != null && QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookItem.QDBookId)) {
            ChapterItem chapterItem = getChapterItem();
            if (chapterItem instanceof EpubChapterItem) {
                //epub的章节点击量也要计数
                StatisticsApi.addClickWithEpub(mBookItem.QDBookId, chapterItem.ChapterId+1, chapterItem.ChapterName, chapterItem.IsVip, chapterItem.WordsCount, chapterItem.isDownLoad);
                if (chapterItem.IsVip == 1 && chapterItem.isDownLoad) {
                    //统计批量下载后的阅读情况
                    BookReportManager.getInstance().report(mBookItem.QDBookId, chapterItem.ChapterId+1, mBookItem.isWholeSale());
                }
            }
        }
    }

    @Override
    public boolean prevPage() throws Exception {
        // True when the reader sits on the chapter's first page or the chapter has no pages. In
        // page-flip mode a current ad page cancels the chapter load, so leaving an ad goes back to
        // its real page first.
        boolean isLoadChapter = isLoadChapter(false);
        if (isLoadChapter && !ImgStrategyManager.getInstance().isScrollFlip()) {
            isLoadChapter = !(mCurrentPageItem instanceof ImgQDRichPageItem);
        }
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByChapterId(mCurrentChapterIndex);
        // An ad can be inserted only past the first chapter, only when the strategy agrees, and
        // never on top of another ad. The first condition is also met whenever no chapter load is
        // pending.
        if ((getChapterIndex() < getChapterCount() - 1 || !isLoadChapter)
                && (getChapterIndex() >= 1 )
                && ImgStrategyManager.getInstance().handlePre(isLoadChapter,chapterItem)  && !(mCurrentPageItem instanceof ImgQDRichPageItem)) {
            //此处如果当前页面本身已经是广告页面，则再点击上一页就进入真实页面
            ImgQDRichPageItem page = ImgStrategyManager.getInstance().getAdPage(mQDBookId);
            if (page != null) {
                // In scroll mode the ad is treated as a backward chapter change, and the page
                // index is left unchanged.
                if (ImgStrategyManager.getInstance().isScrollFlip()) {
                    page.mSwitchType = ImgQDRichPageItem.SwitchType.pre;
                    mCurrentPageItem = page;
                    mIsPrevChapter = true;
                    mIsChangeChapter = true;
                    return true;
                }else {
                    Vector<QDRichPageItem> pageItems = getPageList();
                    if (pageItems != null) {
                        int pageCount = pageItems.size();
                        if (mCurrentPageIndex >= 0 && mCurrentPageIndex <= pageCount - 1 ) {
                            QDRichPageItem item = getPageItem(mCurrentPageIndex);
                            // In flip mode the ad remembers the real page at the current index and
                            // the index is not moved. getCurrPosition then saves that page, and
                            // the next turn steps away from it.
                            page.mLastAcutalPageItem = item;
                            page.mSwitchType = ImgQDRichPageItem.SwitchType.pre;
                            mCurrentPageItem = page;
                            return true;
                        }
                    }
                }
            }
        }


        // In scroll mode, going back from an ad that was shown on a forward turn reloads the same
        // chapter. prevChapter then lands on its last page, the page the reader left.
        if (isLoadChapter && mCurrentPageItem instanceof ImgQDRichPageItem && ImgStrategyManager.getInstance().isScrollFlip() && ((ImgQDRichPageItem)mCurrentPageItem).mSwitchType == ImgQDRichPageItem.SwitchType.next) {
            //下一页广告返回上一页，上一页不加载
            return prevChapter(mCurrentChapterIndex,mCurrentChapterIndex);
        }if (isLoadChapter) {
            // At chapter index 0 there is no earlier chapter, so control falls through to the
            // in-chapter page step, which does nothing at page 0.
            if ((mCurrentChapterIndex - 1) >= 0) {
                return prevChapter(mCurrentChapterIndex - 1, 0);
            }
        }

        // When no list is cached, getPageListCount returns 1, so no step happens. On an ad page,
        // the index moves back only for an ad shown while going backward. Example: going back from
        // page 5 shows an ad with the index still 5; the next back turn moves to 4. An ad shown
        // going forward from page 5 goes back to 5 itself.
        int pageCount = getPageListCount();
        if (pageCount > 0 && mCurrentPageIndex > 0) {
            if (mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD) {
                // The cast relies on every PAGE_TYPE_AD item being an ImgQDRichPageItem, which is
                // how this controller creates them.
                ImgQDRichPageItem item = (ImgQDRichPageItem) mCurrentPageItem;
                if (item.mSwitchType == ImgQDRichPageItem.SwitchType.pre) {
                    mCurrentPageIndex--;
                }
            }else {
                mCurrentPageIndex--;
            }
            changeCurrentPage();
        }
        checkPageState();
        return true;
    }

    @Override
    public boolean nextPage() throws Exception {
        // True when the reader is on the chapter's last page, or on an empty chapter, and the
        // chapter index is below the chapter list size.
        boolean isLoadChapter = isLoadChapter(true);
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(mQDBookId).getChapterByChapterId(mCurrentChapterIndex);
        // Mirrors prevPage. Instead of the first-chapter check, no ad is offered while
        // isChapterFirstPage is set, that is, on page 0 of chapter 0.
        if ((getChapterIndex() < getChapterCount() - 1 || !isLoadChapter)
                && !isChapterFirstPage()
                && ImgStrategyManager.getInstance().handleNext(isLoadChapter,chapterItem) && !(mCurrentPageItem instanceof ImgQDRichPageItem)) {
            //此处如果当前页面本身已经是广告页面，则再点击下一页就进入真实页面
            ImgQDRichPageItem page = ImgStrategyManager.getInstance().getAdPage(mQDBookId);
            if (page != null) {
                if (ImgStrategyManager.getInstance().isScrollFlip()) {
                    page.mSwitchType = ImgQDRichPageItem.SwitchType.next;
                    mCurrentPageItem = page;
                    mIsPrevChapter = false;
                    mIsChangeChapter = true;
                    return true;
                }else{
                    Vector<QDRichPageItem> pageItems = getPageList();
                    if (pageItems != null) {
                        int pageCount = pageItems.size();
                        if (mCurrentPageIndex >= 0 && mCurrentPageIndex <= pageCount - 1) {
                            QDRichPageItem item = getPageItem(mCurrentPageIndex);
                            // The real page stays at the current index and the ad only covers it.
                            // The next forward turn, handled below, then moves to index plus one.
                            page.mLastAcutalPageItem = item;
                            page.mSwitchType = ImgQDRichPageItem.SwitchType.next;
                            mCurrentPageItem = page;
                            return true;
                        }
                    }
                }

            }
        }
        //下一页广告，返回上一页的处理
        if (isLoadChapter && mCurrentPageItem instanceof ImgQDRichPageItem && ImgStrategyManager.getInstance().isScrollFlip() && ((ImgQDRichPageItem)mCurrentPageItem).mSwitchType == ImgQDRichPageItem.SwitchType.pre) {
            return nextChapter(mCurrentChapterIndex,mCurrentChapterIndex);
        }

        if (isLoadChapter) {
            // A target equal to getChapterCount passes this bound. checkPageState treats such an
            // index as past the last chapter.
            if ((mCurrentChapterIndex + 1) >= 0 && (mCurrentChapterIndex + 1) <= getChapterCount()) {
                return nextChapter(mCurrentChapterIndex + 1, 0);
            }
        }

        int pageCount = getPageListCount();
        // Forward counterpart of the step in prevPage. On an ad shown while going forward, the
        // index advances; on an ad shown going backward, it stays, which returns to the real page
        // behind that ad.
        if (pageCount > 0 && mCurrentPageIndex < pageCount - 1) {
            if (mCurrentPageItem != null && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD) {
                ImgQDRichPageItem item = (ImgQDRichPageItem) mCurrentPageItem;
                if (item.mSwitchType == ImgQDRichPageItem.SwitchType.next) {
                    mCurrentPageIndex++;
                }
            }else {
                mCurrentPageIndex++;
            }
            changeCurrentPage();
        }
        checkPageState();
        return true;
    }

    @Override
    public boolean nextChapter(int chapterIndex, long pos) {
        if (chapterIndex >= 0) {
            mIsPrevChapter = false;
            mIsChangeChapter = true;
            mCurrentChapterIndex = chapterIndex;
            boolean result = loadChapterContent(chapterIndex);
            if (result) {
                if (getPageListCount() > 0) {
                    mCurrentPageIndex = 0;
                    changeCurrentPage();
                }
                checkPageState();
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean prevChapter(int chapterIndex, long pos) {
        if (chapterIndex >= 0) {
            mIsPrevChapter = true;
            mIsChangeChapter = true;
            mCurrentChapterIndex = chapterIndex;
            boolean result = loadChapterContent(chapterIndex);
            if (result) {
                if (getPageListCount() > 0) {
                    mCurrentPageIndex = getPageListCount() - 1;
                    changeCurrentPage();
                }
                checkPageState();
            }
            return result;

        } else {
            mIsChapterFirstPage = true;
            return true;
        }
    }

    /**
     * Decides whether a page turn must cross into another chapter. Example going forward with 5
     * pages: at index 4, 4 > 4 is false, so a load is needed if a later chapter exists; at index 2
     * it is not. Going back, only index 0 or an empty list needs a load. A missing list counts as
     * one page, through getPageListCount.
     */
    private boolean isLoadChapter(boolean isNext) {
        int curChapterIndex = getChapterIndex();
        int pageCount = getPageListCount();
        if (isNext) {
            ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
            return !(curChapterIndex >= (chapterList == null ? 0 : chapterList.size()))
                    && !(pageCount - 1 > mCurrentPageIndex && pageCount != 0);
        } else {
            return !(curChapterIndex < 0)
                    && !(mCurrentPageIndex != 0 && pageCount != 0);
        }
    }

    @Override
    public boolean checkNextChapterCache() {
        boolean result = true;
        int chapterIndex = getChapterIndex();
        chapterIndex += 1;
        if (chapterIndex > QDEpubChapterManager.getInstance(mQDBookId).getChapterCount()) {
            return false;
        }
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterIndex, mQDBookId);
        if (cacheItem == null
                || cacheItem.getPageItems().size() <= 0) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean checkPrevChapterCache() {
        boolean result = true;
        int chapterIndex = getChapterIndex();
        chapterIndex -= 1;

        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterIndex, mQDBookId);
        if (cacheItem == null
                || cacheItem.getPageItems().size() <= 0) {
            result = false;
        }
        return result;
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
        Vector<QDRichPageItem> pageItems = getPageList();
        if (pageItems == null)
            return;

        int pageCount = pageItems.size();
        if (mCurrentPageIndex >= 0 && mCurrentPageIndex < pageCount) {
            mCurrentPageItem = pageItems.get(mCurrentPageIndex);
        }
    }

    @Override
    public void changeCurrentPage(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < getPageListCount()) {
            mCurrentPageIndex = pageIndex;
            changeCurrentPage();
            checkPageState();
        }
    }

    @Override
    public void checkPageState() {
        Vector<QDRichPageItem> pageItems = getPageList();
        if (pageItems == null)
            return;

        int chapterIndex = getChapterIndex();
        int pageCount = pageItems.size();

        if (pageCount > 0) {
            if (chapterIndex >= getChapterCount() && mCurrentPageIndex == pageCount - 1) {
                mIsChapterLastPage = true;
            } else {
                mIsChapterLastPage = false;
            }

            if (mCurrentPageIndex == pageCount - 1) {
                mIsLastPage = true;
            } else {
                mIsLastPage = false;
            }
        } else {
            if ((chapterIndex >= getChapterCount()) && (mCurrentPageIndex == pageCount)) {
                mIsChapterLastPage = true;
            } else {
                mIsChapterLastPage = false;
            }

            if (mCurrentPageIndex == pageCount) {
                mIsLastPage = true;
            } else {
                mIsLastPage = false;
            }
        }

        if ((getChapterIndex() == 0) && (mCurrentPageIndex == 0)) {
            mIsChapterFirstPage = true;
        } else {
            mIsChapterFirstPage = false;
        }

        if (mCurrentPageIndex == 0) {
            mIsFirstPage = true;
        } else {
            mIsFirstPage = false;
        }
    }

    @Override
    public void refreshPageState() {
        // Re-reads the item at the current index, for when the cached pages changed under an
        // unchanged index.
        changeCurrentPage();
        checkPageState();
    }

    @Override
    public void setCurrPosition(long chapterIndex, long startPos, long pageIndex) {
        // A negative chapter index is clamped to 0 before any lookup.
        chapterIndex = chapterIndex < 0 ? 0 : chapterIndex;
        mCurrentChapterIndex = (int) chapterIndex;
        Vector<QDRichPageItem> pageItems = getPageList();
        if (pageItems == null)
            return;

        int pageCount = pageItems.size();
        if (pageCount > 0) {
            // Picks the page whose half-open range [start, end) holds startPos. Example: with
            // pages [0,300) and [300,620), an offset of 450 selects index 1. mStartPos is recorded
            // only on a match.
            for (int i = 0; i < pageCount; i++) {
                QDRichPageItem pageItem = pageItems.get(i);
                if (pageItem.getStartPos() <= startPos
                        && pageItem.getEndPos() > startPos) {
                    mCurrentPageIndex = i;
                    mStartPos = startPos;
                    changeCurrentPage();
                    break;
                }
            }

            // With no match, the last page is used only if nothing is on screen yet. An existing
            // current item keeps its old index.
            if (mCurrentPageItem == null) {
                mCurrentPageIndex = Math.max(pageCount - 1, 0);
                changeCurrentPage();
            }
        } else if (pageCount == 0) {
            mCurrentPageIndex = 0;
            changeCurrentPage();
        }

        checkPageState();
    }

    @Override
    public long[] getCurrPosition() {
        if (mCurrentPageItem == null) {
            return null;
        }

        if (mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD) {
            ImgQDRichPageItem item = (ImgQDRichPageItem) mCurrentPageItem;
            if (item.mLastAcutalPageItem != null) {
                QDRichPageItem richPageItem = item.mLastAcutalPageItem;
                return new long[]{mCurrentChapterIndex, richPageItem.getStartPos()};
            }
        }

        // An index above the chapter count is treated as invalid and saved as the start of the
        // book.
        if (getChapterCount() < getChapterIndex()) {
            return new long[]{0, 0};
        }

        // An index equal to the count is the slot just past the last chapter, so the last
        // chapter's final page is saved instead. If that chapter is not cached, the exception is
        // caught and offset 0 is used.
        if (getChapterCount() == getChapterIndex()) {
            long chapterId = getChapterCount() - 1;
            QDRichPageItem pageItem = null;
            try {
                QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
                int pageIndex = cacheItem.getPageItems().size() - 1;
                pageItem = (QDRichPageItem) cacheItem.getPageItems().get(pageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new long[]{chapterId, pageItem != null ? pageItem.getStartPos() : 0};
        }
        return new long[]{mCurrentChapterIndex, mCurrentPageItem.getStartPos()};
    }

    @Override
    public float getCurrPercent() {
        int chapterCount = getChapterCount();
        if (chapterCount == 0) {
            return 0;
        }

        float chapterIndex = (float) getChapterIndex();
        float count = (float) chapterCount;

        float percent = 0;
        if (getPageListCount() > 0) {
            percent = 1f / count * ((float) mCurrentPageIndex / (float) getPageListCount());
        }

        return (chapterIndex / count) + percent;
    }

    @Override
    public void goToChapter(long chapterIndex) {
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        mCurrentChapterIndex = (int) chapterIndex;
        mCurrentPageIndex = 0;
        if (!loadChapterContent(chapterIndex)) {
            return;
        }
        changeCurrentPage();
        checkPageState();
    }

    /** EPUB chapters are addressed by index, so the id is the index. */
    @Override
    public void setChapterIDAndIndex(long chapterIndex) {
        mCurrentChapterIndex = (int) chapterIndex;
    }

    @Override
    public void goToPosition(long chapterIndex, long startPos, long pageIndex) {
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        mCurrentChapterIndex = (int) chapterIndex;
        // The offset is kept while the load may still be pending, so the callback can seek to it.
        // After a synchronous load the loop below resolves it and clears it. If no page matches,
        // it stays set and the page index is left as it was.
        mStartPos = startPos;
        if (!loadChapterContent(chapterIndex)) {
            return;

        }
        Vector<QDRichPageItem> pageItems = getPageList();
        if (pageItems != null) {
            for (int i = 0; i < pageItems.size(); i++) {
                QDRichPageItem pageItem = pageItems.get(i);
                if (pageItem != null) {
                    if (pageItem.getStartPos() <= startPos
                            && startPos < pageItem.getEndPos()) {
                        mCurrentPageIndex = i;
                        mStartPos = 0;
                        break;
                    }
                }
            }
        }
        changeCurrentPage();
        checkPageState();
    }

    @Override
    public void goToPercent(float percent) {
        mIsChangeChapter = false;
        mIsPrevChapter = false;
        ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
        if (chapterList == null || chapterList.size() == 0) {
            return;
        }
        // Maps the percent onto chapter indexes from 0 to size-1 by truncation. Example: with 21
        // chapters, 0.5 gives 20 × 0.5 = index 10, and 1.0 gives the last chapter.
        mCurrentChapterIndex = (int) ((chapterList.size() - 1) * percent);
        mCurrentPageIndex = 0;
        if (!loadChapterContent(mCurrentChapterIndex)) {
            return;
        }
        changeCurrentPage();
        checkPageState();
    }

    @Override
    public long getChapterId() {
        return mCurrentChapterIndex;
    }

    @Override
    public int getChapterIndex() {
        return mCurrentChapterIndex;
    }

    @Override
    public String getChapterName() {
        ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
        if (chapterList != null && mCurrentChapterIndex >= 0 && mCurrentChapterIndex < chapterList.size()
                && chapterList.get(mCurrentChapterIndex) != null) {
            return chapterList.get(mCurrentChapterIndex).ChapterName;
        }
        return null;
    }

    @Override
    public String getChapterNameByPercent(float percent) {
        ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
        if (chapterList == null || chapterList.size() == 0) {
            return "";
        }
        return chapterList.get((int)((chapterList.size() - 1) * percent)).ChapterName;
    }

    @Override
    public ChapterItem getChapterItem() {
        ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
        if (chapterList != null && mCurrentChapterIndex >= 0 && mCurrentChapterIndex < chapterList.size()) {
            return chapterList.get(mCurrentChapterIndex);
        }
        return null;
    }

    @Override
    public String getBookName() {
        return mBookItem.BookName;
    }

    @Override
    public long getQDBookId() {
        return mQDBookId;
    }

    @Override
    public QDSpannableStringBuilder getChapterContent() {
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(mCurrentChapterIndex, mQDBookId);
        if (cacheItem == null) {
            return null;
        }
        return cacheItem.getChapterContent();
    }

    @Override
    public int getChapterCount() {
        return QDEpubChapterManager.getInstance(mQDBookId).getChapterCount();
    }

    @Override
    public Vector<QDRichPageItem> getPageList() {
        if (mBookItem != null) {
            QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(mCurrentChapterIndex, mQDBookId);
            if (cacheItem != null) {
                return cacheItem.getPageItems();
            }
        }
        return null;
    }

    @Override
    public QDRichPageItem getPageItem(int pageIndex) {
        if (getPageList() != null) {
            return getPageList().get(pageIndex);
        }
        return null;
    }

    @Override
    public int getPageListCount() {
        if (getPageList() != null) {
            return getPageList().size();
        }
        return 1;
    }

    @Override
    public String[] getDirectory() {
        ArrayList<EpubChapterItem> allChapters = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
        if (allChapters == null) {
            return null;
        }

        String[] strings = new String[getChapterCount()];
        for (int i = 0; i < strings.length; i++) {
            ChapterItem chapterBase = allChapters.get(i);
            strings[i] = chapterBase.ChapterName;
        }
        return strings;
    }

    @Override
    public String getReadText(boolean fromCurrentPage) {
        if (mCurrentPageItem == null)
            return null;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPageContent());

        return stringBuffer.toString();
    }

    @Override
    public String getPageContent() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            if (mCurrentPageItem instanceof QDEpubRichPageItem) {
                QDEpubRichPageItem richPageItem = (QDEpubRichPageItem) mCurrentPageItem;
                QEPubPage pageItem = richPageItem.getEpubPage();
                if (pageItem != null && pageItem.getLineInfos() != null) {
                    for (int j = 0; j < pageItem.getLineInfos().size(); j++) {
                        ZLTextLineInfo zlTextLineInfo = (ZLTextLineInfo) pageItem.getLineInfos().get(j);
                        ZLTextParagraphCursor cursor = zlTextLineInfo.ParagraphCursor;

                        int endIndex = zlTextLineInfo.EndElementIndex;
                        int charIndex = zlTextLineInfo.RealStartCharIndex;

                        for (int wordIndex = zlTextLineInfo.RealStartElementIndex; wordIndex != endIndex; wordIndex++) {
                            QRTextElement element = cursor.getElement(wordIndex);
                            if (element instanceof QRTextWord) {
                                QRTextWord word = (QRTextWord) element;
                                String wordText = new String(word.Data, word.Offset, word.Length);
                                stringBuffer.append(wordText);
                            }
                        }
                    }

                    // A page whose lines hold no words, such as one holding only images, returns a
                    // fixed placeholder instead of an empty string.
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append("[图片]");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while walking elements is logged, and the text gathered so far is still
            // returned.
            Logger.exception(e);
        }
        return stringBuffer.toString();
    }

    @Override
    public boolean isLoadingPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_LOADING) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBuyPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_QD_EPUB_BUY) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCopyrightPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBookEnd() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_BOOK_END) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isVolumePage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isContentPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isErrorPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_ERROR) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDownloadingPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_DOWNLOADING) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isImgAdPage() {
        if (mCurrentPageItem != null
                && mCurrentPageItem.getPageType() == QDRichPageType.PAGE_TYPE_AD) {
            return true;
        }
        return false;
    }

    @Override
    public void addContentSpan(Object span, int begin, int end) {

    }

    @Override
    public void removeContentSpan(Object span) {

    }

    @Override
    public void removeContentSpans(Class kind) {

    }

    @Override
    public boolean hasVipChapter() {
        return false;
    }

    /**
     * Selects the first page whose [start, end) holds the position, or the first purchase page,
     * whichever comes earlier. The item is set directly and the pending offset is cleared only on
     * a match.
     */
    private void changeCurrentPageByPosition(long position) {
        Vector<QDRichPageItem> pageItems = getPageList();
        if (pageItems == null)
            return;

        for (int i = 0; i < pageItems.size(); i++) {
            QDRichPageItem pageItem = pageItems.get(i);
            if (pageItem != null
                    && ((pageItem.getStartPos() <= position
                    && position < pageItem.getEndPos())
                    || pageItem.getPageType() == QDRichPageType.PAGE_TYPE_QD_EPUB_BUY)) {
                mCurrentPageIndex = i;
                mCurrentPageItem = pageItems.get(mCurrentPageIndex);
                mStartPos = 0;
                break;
            }
        }
    }

    @Override
    public void clearSpeakPosition() {

    }


    @Override
    public long getFirstChapterId() {
        return 0;
    }

    private class QDEpubLoadContentCallBack implements ILoadContentCallBack {

        @Override
        public void onLoadFinishCallBack(long chapterIndex) {
            ArrayList<EpubChapterItem> chapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
            chapterIndex = chapterIndex > chapterList.size() ? chapterList.size() : chapterIndex;

            // The first load restores the saved start offset and page index from the book item for
            // the chapter that just loaded.
            if (mIsFirstLoadContent) {
                if (mBookItem != null) {
                    setCurrPosition(chapterIndex, mBookItem.Position2, mBookItem.Position3);
                }
                mIsFirstLoadContent = false;
            } else {
                if (getPageList() != null) {
                    int pageCount = getPageList().size();
                    // A backward chapter change lands on the last page. Otherwise the old index is
                    // clamped into the new list, for example index 9 becomes 4 in a 5-page
                    // chapter, and a negative index becomes 0 when the list is empty.
                    if (mIsPrevChapter) {
                        if (pageCount > 0)
                            mCurrentPageIndex = pageCount - 1;
                    } else {
                        if (pageCount > 0 ) {
                            if (mCurrentPageIndex > pageCount - 1) {
                                mCurrentPageIndex = pageCount - 1;
                            }
                        } else {
                            if (mCurrentPageIndex < 0) {
                                mCurrentPageIndex = 0;
                            }
                        }
                    }
                }
            }

            // A pending offset, set by goToPosition or setCurrPosition, takes priority over the
            // index chosen above.
            if (mStartPos > 0) {
                changeCurrentPageByPosition(mStartPos);
            } else {
                changeCurrentPage();
            }
            checkPageState();
            loadChapterContentFinish();
        }

        @Override
        public void onLoadingCallBack(long chapterIndex, String title) {
            mCurrentPageIndex = 0;
            mCurrentPageItem = new QDRichPageItem();
            mCurrentPageItem.setChapterName(title);
            mCurrentPageItem.setChapterId(chapterIndex);
            mCurrentPageItem.setBookId(mQDBookId);

            // -111 marks a chapter that is still being downloaded
            if (chapterIndex == -111L) {
                mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_DOWNLOADING);
            } else {
                mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
            }
            mCurrentPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
            if (mLoadChapterFinishCallBack != null) {
                if (mIsChangeChapter) {
                    mLoadChapterFinishCallBack.onChangeChapterFinish();
                } else {
                    mLoadChapterFinishCallBack.onRefreshScreen();
                }
            }
        }

        @Override
        public void onLoadErrorCallBack(String errorMsg, int errorCode, long chapterIndex, String title) {
            mCurrentPageIndex = 0;
            mCurrentPageItem = new QDRichPageItem();
            mCurrentPageItem.setChapterName(title);
            mCurrentPageItem.setChapterId(chapterIndex);
            mCurrentPageItem.setBookId(mQDBookId);
            mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            mCurrentPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
            mCurrentPageItem.setErrStr(errorMsg);
            mCurrentPageItem.setErrCode(errorCode);

            loadChapterContentFinish();
        }
    }
}
