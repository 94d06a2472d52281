package com.jaltelio.QDReader.readerengine.view;
import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IContentPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IErrorPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IInteractionBarClickListener;
import com.jaltelio.QDReader.readerengine.callback.ILoadChapterFinishCallBack;
import com.jaltelio.QDReader.readerengine.callback.ILoadMarkLineFinishCallBack;
import com.jaltelio.QDReader.readerengine.callback.IPageFlipListener;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterCommentController;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.view.menu.IReaderMenuListener;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import com.daltetix.login.user.QDUserManager;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import java.util.Vector;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    private QDBaseFlipView mFlipView;
    private QDBaseController mController;
    private int mSaveScrollPos;
    private QDChapterCommentController mChapterCommentController;
    private boolean mIsChapterCommentEnable = true;
    private boolean mLoadChapterFinish;
    private QDRichPageItem mCurrentBookEndPage;
    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;
    //论坛章节评论新表情透传参数
    public static int sEmotionType;

    /**
     * 划线阅读回调
     */
    private class QDLoadMarkLineCallBack implements ILoadMarkLineFinishCallBack {

        @Override
        public void onLoadMarkLineFinish() {
        }
    }

    /**
     * 互动运营位点击
     */
    private class QDInteractionBarClickListener implements IInteractionBarClickListener {

        @Override
        public void onInteractionBarClick(String url) {
            goToInteraction(url);
        }
    }

    /**
     * 错误页回调
     */
    private class QDErrorPageViewCallBack implements IErrorPageViewCallBack {

        @Override
        public void onRetry() {
            // The retry flag is set before event 108 is posted.
            mIsReTry = true;
            postEvent(108);
        }
    }

    /**
     * 购买页回调
     */
    private class QDBuyPageViewCallBack implements IBuyPageViewCallBack {

        @Override
        public void buyUnitSuccess() {
            // Restores the reader's full-screen state after the buy flow.
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
            // The page cache is cleared so the chapter is paginated again with the purchased
            // content instead of the buy page.
            QDRichPageCache.getInstance().clearCache();
            goToChapter(mController.getChapterId(), true);
        }

        @Override
        public void buySuccess(long chapterId) {
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
            // A full purchase also puts the book on the shelf; a single-unit purchase does not.
            addBookToShelf();
            QDRichPageCache.getInstance().clearCache();
            goToChapter(chapterId, true);
            Log.e("------>", "购买成功~~~~~");
        }

        @Override
        public void dismissBuy() {
        }

        @Override
        public void goToBuy(long chapterId, int fromLast, String bookName) {
            postEvent(12, new Object[]{fromLast, bookName});
        }

        @Override
        public void goToCharge(String uri) {
            postEvent(110, new Object[]{uri});
        }

        @Override
        public void goToLogin(boolean isFromBuy) {
            postEvent(117, new Object[]{isFromBuy});
        }

        @Override
        public void showMZT(String selectedMonthlyTicketPrice) {
            postEvent(127, new Object[]{selectedMonthlyTicketPrice});
        }

        @Override
        public void showToast(int stringRes, boolean longStr) {
            // The longStr flag is not used; both overloads show the same toast.
            QDSuperEngineView.this.showToast(stringRes);
        }

        @Override
        public void showToast(String text, boolean longStr) {
            QDSuperEngineView.this.showToast(text);
        }

        @Override
        public void initNewUserNoBalanceAlarm() {
            postEvent(125);
        }

        @Override
        public void cancelNewUserNoBalanceAlarmCommon() {
            postEvent(126);
        }

        @Override
        public void openUrl(String url) {
            // A null url is passed on as an empty string.
            if (url == null) url = "";
            QDSuperEngineView.this.openUrl(url);
        }

        @Override
        public void showAutoBuyHelpPop(int currWidth) {
        }

    }

    private class QDContentPageViewCallBack implements IContentPageViewCallBack {

        @Override
        public Vector<QDRichPageItem> getPageItems() {
            return mController.getPageList();
        }
    }

    private class QDMenuListener implements IReaderMenuListener {

        @Override
        public String getChapterName() {
            // With no controller, the menu queries get "", null or 0 instead of failing.
            return mController == null ? "" : mController.getChapterName();
        }

        @Override
        public boolean addBookMark() {
            // Captured before any asynchronous shelf add, so the bookmark carries the tap time
            // rather than the callback time.
            final long time = System.currentTimeMillis();

            // If the book is not on the shelf, the bookmark is added only after the asynchronous
            // shelf add succeeds. The false returned here therefore means "pending", not "failed".
            // A null mBookItem skips the shelf step and bookmarks directly.
            if (mBookItem != null && !QDBookManager.getInstance().isBookInShelf(mBookItem.QDBookId)) {
                // 书籍未在书架时先加入书架，成功后再添加书签
                QDBookManager.getInstance().AddBook(mBookItem, false, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                    @Override
                    public void onSuccess() {
                        QDSuperEngineView.this.showToast(R.string.chenggong_jiaru_shujia);
                        QDSuperEngineView.this.addBookMark(time, 2, false);
                    }

                    @Override
                    public void onFailed() {
                        QDSuperEngineView.this.showToast(R.string.jiaru_shujiashibai_jianchawangluo);
                    }
                });
                return false;
            } else {
                return QDSuperEngineView.this.addBookMark(time, 2, false);
            }
        }

        @Override
        public boolean delBookMark(QDBookMarkItem bookMarkItem) {
            return QDSuperEngineView.this.delBookMark(bookMarkItem);
        }

        @Override
        public boolean delBookMarks(long chapterId) {
            return QDSuperEngineView.this.delBookMarks(chapterId);
        }

        @Override
        public boolean delLocalBookMark(QDLocalBookMarkItem localBookMarkItem) {
            return QDSuperEngineView.this.delLocalBookMark(localBookMarkItem);
        }

        @Override
        public long[] getCurrPosition() {
            return mController == null ? null : mController.getCurrPosition();
        }

        @Override
        public float getCurrPercent() {
            return mController == null ? 0 : mController.getCurrPercent();
        }

        @Override
        public QDRichPageItem getCurrentPageItem() {
            return mController == null ? null : mController.getCurrentPage();

        }

        @Override
        public ChapterItem getCurrentChapterItem() {
            return mController == null ? null : mController.getChapterItem();
        }

        @Override
        public boolean isLogin() {

            return QDUserManager.getInstance().isLogin();
        }

        @Override
        public boolean isQDReader() {
            return QDSuperEngineView.this.isQDReader();
        }

        @Override
        public boolean isQDEpubReader() {
            return QDSuperEngineView.this.isQDEpubReader();
        }

        @Override
        public boolean isTxtReader() {
            return QDSuperEngineView.this.isTxtReader();
        }

        @Override
        public boolean isLoadingPage() {
            return QDSuperEngineView.this.isLoadingPage();
        }

        @Override
        public boolean isVolumePage() {
            return QDSuperEngineView.this.isVolumePage();
        }

        @Override
        public boolean isBuyPage() {
            return QDSuperEngineView.this.isBuyPage();
        }

        @Override
        public boolean isCopyrightPage() {
            return QDSuperEngineView.this.isCopyrightPage();
        }

        @Override
        public boolean isChapterCommentEnable() {
            return QDSuperEngineView.this.isChapterCommentEnable();
        }

        @Override
        public String getChapterNameByPercent(float percent) {
            // The menu supplies 0–100 and the controller takes a fraction, so 50 becomes 0.5.
            return mController == null ? "" : mController.getChapterNameByPercent(percent / 100f);
        }

        @Override
        public boolean hasPrevChapter() {
            if (mController == null)
                return false;
            // True only for index 1 and above. At index 0 it also shows the "first chapter" toast,
            // so calling this has a visible side effect.
            if (mController.getChapterIndex() - 1 > -1) {
                return true;
            } else {
                QDSuperEngineView.this.showToast(R.string.isfirstChapter);
                return false;
            }
        }

        @Override
        public boolean hasNextChapter() {
            if (mController == null)
                return false;
            // Equivalent to index < count, so with 10 chapters the last index 9 still gives 10 <
            // 11 and returns true.
            return mController.getChapterIndex() + 1 < mController.getChapterCount() + 1;
        }
    }

    /**
     * 翻页回调
     */
    private class QDPageFlipListener implements IPageFlipListener {

        @Override
        public void onNext() {
            Logger.e("QDSuperEngineView onNext");

            if (mController == null)
                return;

            if (isLastPageNow()) {
                hideInteractionBar();
            }

            // The flip view takes the page being left before the controller advances, so the
            // animation starts from the page on screen.
            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            try {
                // Leaving an image page clears the saved ad page before the controller moves on.
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                // The flip view receives a new next page only when the controller actually moved.
                // Exceptions are logged and swallowed, so a failed turn leaves the current page in
                // place.
                if (mController.nextPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }

        }

        @Override
        public void onPrev() {

            if (mController == null)
                return;

            // Going backwards drops the stored book-end page and its chapter content.
            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;
            Logger.e("QDSuperEngineView onPrev");

            if (isLastPageNow()) {
                hideInteractionBar();
            }

            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                if (mController.prevPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
                // The page-curl view needs the bitmap of the page behind it refreshed after a
                // backward turn.
                if (mFlipView instanceof QDRealFlipView) {
                    ((QDRealFlipView) mFlipView).setPrevBitmap();
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        @Override
        public void onNextChapter() {
            Logger.e("QDSuperEngineView onNextChapter");

            if (mController == null)
                return;

            // Already on the chapter's last page; an ordinary next-page turn handles that case.
            if (mController.isChapterLastPage())
                return;

            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                // Jump to the chapter's last page so the following nextPage crosses into the next
                // chapter. With 12 pages the index is 11.
                int index = mController.getPageListCount() - 1;
                mController.changeCurrentPage(index);
                if (mController.nextPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }


        @Override
        public void onPrevChapter() {
            Logger.e("QDSuperEngineView onPrevChapter");

            if (mController == null)
                return;

            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;

            if (mController.isCopyrightPage())
                return;

            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                // Jump to page 0 so the following prevPage crosses into the previous chapter.
                mController.changeCurrentPage(0);
                if (mController.prevPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        @Override
        public void onLongPress(float screenX, float screenY) {
            initEditMode(screenX, screenY);
        }

        @Override
        public void onAnimStart() {

        }

        @Override
        public void onAnimEnd(boolean isRefresh) {

            // Events 124 and 128 are posted after every animation; only the screen redraw depends
            // on isRefresh.
            if (isRefresh) {
                Logger.e("onAnimEnd");
                refreshScreen();
            }
            postEvent(124);
            postEvent(128);
        }

        @Override
        public void onGoToLastPage() {

        }

        @Override
        public void onCenter() {
            showCurrentReadMenu();
        }

        @Override
        public void onReturnBack(boolean isReturnLastPage) {

            if (mController == null)
                return;

            // The flip was cancelled, so the controller's page move is undone in the opposite
            // direction. For the page-curl view, the next page and its bitmap are rebuilt after
            // moving forward again.
            try {
                if (isReturnLastPage) {
                    mController.prevPage();
                } else {
                    mController.nextPage();
                    if (mFlipView instanceof QDRealFlipView) {
                        mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                        ((QDRealFlipView) mFlipView).setNextBitmap();
                    }
                }
                // The interaction bar's visibility is rechecked after the page is restored.
                checkInteractionBarVisible();
            } catch (Exception e) {
                Logger.exception(e);
            }

        }

        @Override
        public void onMarkPop(float screenX, float screenY) {
            showEditModeToolBarPopWindow(screenX, screenY, false);
        }

        @Override
        public void onRefresh() {
            refreshScreen();
        }

        @Override
        public void onNotePop(float screenX, float screenY) {
            showNotePopWindow(screenX, screenY);
        }

        @Override
        public void onCancelEditMode() {
            cancelEditMode();
        }

        @Override
        public void onChangeScrollPos(int scrollPos) {
            // Keeps the latest scroll position reported by the flip view.
            mSaveScrollPos = scrollPos;
        }

        @Override
        public void showToast(int stringRes) {
            QDSuperEngineView.this.showToast(stringRes);
        }

        @Override
        public void onChapterCommentPop(float screenX, float screenY, boolean isTouchSpeakUnderLine) {
            showEditModeParagraphCommentCreateToolBarPopWindow(screenX, screenY, false, isTouchSpeakUnderLine, sEmotionType, true);
        }
    }

    /**
     * 异步加载章节完成回调
     */
    private class QDLoadChapterFinishCallBack implements ILoadChapterFinishCallBack {

        @Override
        public void onLoadChapterFinish() {
            // loadChapterFinish runs before the flag is set, so it still sees mLoadChapterFinish
            // as it was before this load.
            loadChapterFinish();
            mLoadChapterFinish = true;
            if (mController != null && mController.getCurrentPage() != null && QDRichPageType.PAGE_TYPE_COPYRIGHT == mController.getCurrentPage().getPageType()) {
                TogetherStatistic.statisticReaderCopyRight();
            }
        }

        @Override
        public void onChangeChapterFinish() {
            // Drops any running animation and shows the new chapter's current page as the next
            // page.
            mFlipView.abortAnimation();
            mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            mFlipView.refreshViews();
        }

        @Override
        public void onRefreshScreen() {
            refreshScreen();
        }
    }

    private class QDChapterCommentCallBack implements QDChapterCommentController.IChapterCommentCallBack {

        @Override
        public void onChapterCommentSyncFinished(long chapterId) {
            // Results for a chapter other than the current one are ignored. No redraw message is
            // sent while text-to-speech is running.
            if (mController != null && (chapterId == mController.getChapterId())) {
                if (!isStartTTS()) {
                    // Message 5 carries the chapter id as its obj.
                    mHandler.sendMessage(mHandler.obtainMessage(5, chapterId));
                }
            }
        }

        @Override
        public void onChapterCommentSwitchSyncFinished(boolean enable) {
            // The redraw message is sent only when the switch value changes, and it is tagged with
            // arg1 = 1. The content sync below runs on every call.
            if (mIsChapterCommentEnable != enable) {
                mIsChapterCommentEnable = enable;
                if (mController != null && !isStartTTS()) {
                    Message msg = mHandler.obtainMessage(5, mController.getChapterId());
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            }
            if (mController == null)
                return;
            if (!isQDReader())
                return;
            if (mController.isBuyPage() || mController.isCopyrightPage() || mController.isLoadingPage() || mController.isErrorPage()) {
                return;
            }

            ChapterItem chapterItem = mController.getChapterItem();
            String volumeCode = null;
            if (chapterItem != null) {
                volumeCode = chapterItem.VolumeCode;
            }
            long chapterId = mController.getChapterId();
            mChapterCommentController.syncChapterCommentContent(chapterId, mIsChapterCommentEnable);
        }

        @Override
        public void onSaveOrUpdateParagraphComment() {
            if (mController != null) {
                mHandler.sendMessage(mHandler.obtainMessage(6, mController.getChapterId()));
            }
        }
    }

    public interface OnMenuShowListener {

        void onMenuShow(View menu, boolean show);

        Dialog getAutoScrollMenu();
    }

}
