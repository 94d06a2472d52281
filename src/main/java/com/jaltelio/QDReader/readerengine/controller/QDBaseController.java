/*
 * Keeps the state that every reading controller shares and leaves the reading work itself
 * abstract. The constructor only stores the context, book and layout size, and the two setters
 * attach the view's callbacks. loadChapterContentFinish hands the finished load to the chapter
 * callback when one is set; its id overload drops the id and takes the same path. The page and
 * mode flags are plain fields behind accessors, while opening, loading, paging, positioning, text
 * access and the page-type queries are left to subclasses.
 */
package com.jaltelio.QDReader.readerengine.controller;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.readerengine.callback.ILoadChapterFinishCallBack;
import com.jaltelio.QDReader.readerengine.callback.ILoadingFinishListener;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.provider.QDBaseContentProvider;

import java.util.Vector;

/**
 * Base of the reading controllers (QDController for chapters served by the book's own server,
 * QDEpubController for EPUB files). It holds the book, the page size that content is laid out to,
 * the content provider and the page-state flags that the engine view reads between turns.
 */
public abstract class QDBaseController {
    protected Context mContext;
    protected BookItem mBookItem;
    protected int mWidth;
    protected int mHeight;
    protected QDBaseContentProvider mContentProvider;
    /**
     * Optional: loadChapterContentFinish checks it for null, so no notice is sent until
     * setLoadChapterFinishCallBack runs.
     */
    protected ILoadChapterFinishCallBack mLoadChapterFinishCallBack;
    protected ILoadingFinishListener mLoadingFinishListener;

    /** The chapter being loaded was reached by turning back (its last page is shown). */
    protected boolean mIsPrevChapter;
    /** The load in progress changes the chapter (as opposed to refreshing the current one). */
    protected boolean mIsChangeChapter;
    protected boolean mIsFirstPage;
    /**
     * Read through isLastPage; this class has no setter for it, so only subclasses change it.
     */
    protected boolean mIsLastPage;
    /**
     * This flag and the next have both a getter and a public setter, so code outside the
     * controller can change them too.
     */
    protected boolean mIsChapterFirstPage;
    protected boolean mIsChapterLastPage;
    /**
     * Only a setter exists here, so outside code can set the flag but only subclasses read it.
     */
    protected boolean mIsTTSSpeaking;
    /**
     * Starts false; setIsReTry and getIsReTry are its only accessors here.
     */
    protected boolean mIsRetry;
    protected boolean mIsAutoScroll;

    /**
     * Stores the arguments only; nothing is opened or loaded until abstract methods such as init
     * or openBook run.
     */
    public QDBaseController(Context context, BookItem bookItem, int width, int height) {
        mContext = context;
        mBookItem = bookItem;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Replaces any earlier callback; passing null silences the finish notice in
     * loadChapterContentFinish.
     */
    public void setLoadChapterFinishCallBack(ILoadChapterFinishCallBack callBack) {
        mLoadChapterFinishCallBack = callBack;
    }

    /**
     * Replaces any earlier listener; null is accepted.
     */
    public void setLoadingFinishListener(ILoadingFinishListener listener) {
        mLoadingFinishListener = listener;
    }

    /** Tells the view that the chapter's pages are ready; subclasses add their bookkeeping. */
    public void loadChapterContentFinish() {
        if (mLoadChapterFinishCallBack != null) {
            mLoadChapterFinishCallBack.onLoadChapterFinish();
        }
    }

    /**
     * Ignores chapterId and runs the no-argument version. Unless a subclass overrides it,
     * loadChapterContentFinish(42) and loadChapterContentFinish() both only fire
     * onLoadChapterFinish.
     */
    public void loadChapterContentFinish(long chapterId) {
        loadChapterContentFinish();
    }

    /** Sets the current chapter (an id, or an index for EPUB books) and its index in the list. */
    public abstract void setChapterIDAndIndex(long chapterId);

    public boolean getIsReTry() {
        return mIsRetry;
    }

    public void setIsReTry(boolean isRetry) {
        mIsRetry = isRetry;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public boolean isChapterFirstPage() {
        return mIsChapterFirstPage;
    }

    public void setIsChapterFirstPage(boolean isChapterFirstPage) {
        mIsChapterFirstPage = isChapterFirstPage;
    }

    public boolean isChapterLastPage() {
        return mIsChapterLastPage;
    }

    public void setIsChapterLastPage(boolean isChapterLastPage) {
        mIsChapterLastPage = isChapterLastPage;
    }

    /**
     * Reads the flag that setIsAutoScroll writes; false until then.
     */
    public boolean ismIsAutoScroll() {
        return mIsAutoScroll;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        mIsAutoScroll = isAutoScroll;
    }

    public void setmIsTTSSpeaking(boolean isTTSSpeaking) {
        mIsTTSSpeaking = isTTSSpeaking;
    }

    public abstract void init();

    public abstract void openBook();

    public abstract void closeBook();

    public abstract boolean loadChapterContent(long chapterId);

    public abstract void reLoadChapterContent(long chapterId,boolean isClearAllCache);

    /**
     * Page turns are declared to throw Exception, so every caller must catch or rethrow it.
     */
    public abstract boolean prevPage() throws Exception;

    public abstract boolean nextPage() throws Exception;

    /**
     * Chapter turns take both an index and an id and return a boolean; unlike the page turns, they
     * throw no checked exception.
     */
    public abstract boolean nextChapter(int chapterIndex, long chapterId);

    public abstract boolean prevChapter(int chapterIndex, long chapterId);

    public abstract void clearSpeakPosition();

    public abstract long getFirstChapterId();

    public abstract boolean checkNextChapterCache();

    public abstract boolean checkPrevChapterCache();

    public abstract QDRichPageItem getCurrentPage();

    public abstract int getCurrentPageIndex();

    public abstract void changeCurrentPage();

    public abstract void changeCurrentPage(int index);

    public abstract void checkPageState();

    public abstract void refreshPageState();

    public abstract void setCurrPosition(long chapterId, long offset,long  chapterOffset);

    public abstract long[] getCurrPosition();

    public abstract float getCurrPercent();

    public abstract void goToChapter(long chapterId);

    public abstract void goToPosition(long chapterId, long startPos,long  chapterIndex);

    public abstract void goToPercent(float percent);

    public abstract long getChapterId();

    public abstract int getChapterIndex();

    public abstract String getChapterName();

    public abstract String getChapterNameByPercent(float percent);

    public abstract ChapterItem getChapterItem();

    public abstract boolean hasVipChapter();

    public abstract String getBookName();

    public abstract long getQDBookId();

    /**
     * The span edits below take the span object and, when adding, a start and end offset; removal
     * is by object or by class.
     */
    public abstract QDSpannableStringBuilder getChapterContent();

    public abstract void addContentSpan(Object sp, int startSpan, int endSpan);

    public abstract void removeContentSpan(Object sp);

    public abstract void removeContentSpans(Class type);

    public abstract int getChapterCount();

    public abstract QDRichPageItem getPageItem(int position);

    public abstract Vector<QDRichPageItem> getPageList();

    public abstract int getPageListCount();

    public abstract String[] getDirectory();

    public abstract String getReadText(boolean isEnterTTS);

    public abstract String getPageContent();

    /**
     * The page-type queries let callers ask what kind of page is current, and each subclass
     * supplies the answer.
     */
    public abstract boolean isLoadingPage();

    public abstract boolean isBuyPage();

    public abstract boolean isBookEnd();

    public abstract boolean isCopyrightPage();

    public abstract boolean isVolumePage();

    public abstract boolean isContentPage();

    public abstract boolean isErrorPage();

    public abstract boolean isDownloadingPage();

    public abstract boolean isImgAdPage();
}
