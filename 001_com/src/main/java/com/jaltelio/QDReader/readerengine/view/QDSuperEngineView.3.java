package com.jaltelio.QDReader.readerengine.view;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.IContentPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IErrorPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterExtraInfoController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.span.QDMarkLineSpan;
import com.jaltelio.QDReader.readerengine.loader.QDChapterPreLoader;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.dialog.SyncDialog;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;
import java.util.ArrayList;
import java.util.Vector;
import org.json.JSONObject;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    private Bitmap mBackgroundBitmap;
    private boolean isNeedChangeChapter = true;
    private int mBackgroundResId;
    private QDPopupWindow mMarkPopWindow, mNotePopWindow;
    private boolean mIsInitFinish;
    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;
    private QDRichPageItem mCurrentBookEndPage;
    private boolean mIsShowReadingList;
    private boolean mHasRefreshedBookmark;
    private boolean mIsChapterCommentEnable = true;
    public boolean mIsAutoScroll;
    private boolean mLastAutoScrollWhenClose;
    private boolean mAutoScrollWhenResume;
    private Dialog mAutoScrollMenu;
    private SyncDialog syncDialog;
    private boolean mIsTTSSpeaking = false;
    private Context mContext;
    private QDChapterExtraInfoController mChapterExtraInfoController;
    private QDBaseController mController;
    private QDBaseFlipView mFlipView;
    private QDInteractionBarView mInteractionBarView;
    private boolean mLoadChapterFinish;
    private QDSentenceMarkLineController mMarkLineController;
    private int mSaveScrollPos;

    private boolean mCanExtraSizeChange = false;

    /**
     * Bookmark refresh listener; only the end of a refresh is logged, and the mark lists it
     * receives are not used here.
     */
    private QDBookMarkApi.RefreshListener mQDBookMarkRefreshListener = new QDBookMarkApi.RefreshListener() {
        @Override
        public void refreshBegin() {
        }

        @Override
        public void showReading(ArrayList<QDBookMarkItem> markList) {
        }

        @Override
        public void refreshEnd(int resultCode, String errorMsg) {

            Logger.e("refreshBookmark end");
        }
    };

    /**
     * Page callbacks are picked by page type in getPagerViewCallBack.
     */
    private class QDErrorPageViewCallBack implements IErrorPageViewCallBack {
        @Override
        public void onRetry() {

            // The retry flag is set before the event is posted, so whatever handles the event can
            // already see it.
            mIsReTry = true;
            postEvent(108);
        }
    }

    private class QDContentPageViewCallBack implements IContentPageViewCallBack {
        @Override
        public Vector<QDRichPageItem> getPageItems() {
            return mController.getPageList();
        }
    }

    /**
     * Offers to jump to the cloud reading position at most once, because mIsShowReadingList stays
     * true after the dialog is shown.
     */
    private void showReadingProgressDialog(ArrayList<QDBookMarkItem> markList) {

        if (mIsShowReadingList || mBookItem == null || mController == null)
            return;

        // The list is copied so later changes to the caller's list cannot affect the dialog or its
        // click handler.
        final ArrayList<QDBookMarkItem> finalMarkList = new ArrayList<>(markList);

        if (finalMarkList.size() == 0)
            return;

        // No prompt when the reader is already in the chapter of the newest mark.
        if (mController.getChapterId() == finalMarkList.get(0).Position)
            return;

        QDBookMarkItem item = finalMarkList.get(0);

        // Marks are skipped when CreateTime and HostTime differ by more than 5 * 60 * 1000 =
        // 300000 ms (five minutes).
        if (Math.abs(item.CreateTime - item.HostTime) > 5 * 60 * 1000) {
            return;
        }

        // Local progress that is as new as or newer than the mark wins, so no prompt.
        if (mBookItem.LastReadTime >= item.CreateTime) {
            return;
        }

        CosXLog.i("QDSuperEngineView", "showReadingProgressDialog ");

        // The authorization check is a blocking network call, so it runs off the UI thread and the
        // dialog is built back on the handler.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                long bookId = mBookItem.QDBookId;
                if (isQDReader()) {
                    if (!checkChapterAuthorize(bookId,finalMarkList.get(0).Position)) {
                        return;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         // The book may have changed while the check ran; a result for another
                         // book is dropped.
                         if (bookId != mBookItem.QDBookId)
                             return;
                        // Only one sync dialog at a time; a dismiss failure is logged and the new
                        // dialog is still shown.
                        if (syncDialog != null) {
                            try {
                                syncDialog.dismiss();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        syncDialog = new SyncDialog(mContext);
                        syncDialog.setBookMarks(finalMarkList);
                        syncDialog.setController(mController);
                        syncDialog.init();
                        syncDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE && finalMarkList.size() > 0) {
                                    QDBookMarkItem bookMark = finalMarkList.get(0);
                                    if (bookMark != null) {
                                        goToPosition(bookMark.Position, bookMark.Position2, 0);
                                        showToast(R.string.yitiaozhuan_yunduanjindu);
                                    }
                                }
                            }
                        });
                        syncDialog.setTitle(mContext.getString(R.string.sync));
                        syncDialog.setNegative(mContext.getString(R.string.quxiao));
                        syncDialog.setPositive(mContext.getString(R.string.tip_tiaozhuan));
                        syncDialog.show();
                        mIsShowReadingList = true;
                    }
                });

            }
        });
    }

    /**
     * Returns true only when the request succeeds, code is 0 and chapterInfo.isAuthorize is 1.
     * Every other outcome returns false, including any exception such as a missing data or
     * chapterInfo object.
     */
    private boolean checkChapterAuthorize(long bookId, long position) {
        QDHttpResp qdHttpResp = BuyApi.getVipChapterInfo(bookId, position);
        if (qdHttpResp.isSuccess() && qdHttpResp.getData() != null) {
            try {
                JSONObject result = qdHttpResp.getJson();
                int code = result.optInt("code");
                if (code == 0) {
                    JSONObject data = result.optJSONObject("data");
                    JSONObject chapterInfo = data.optJSONObject("chapterInfo");
                    int isAuthorize = chapterInfo.optInt("isAuthorize");
                    if (isAuthorize == 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void refreshBookmark() {

        // Runs once per view; the flag is set before the network check, so an offline attempt also
        // uses up the single try.
        if (mHasRefreshedBookmark)
            return;

        mHasRefreshedBookmark = true;

        // Mark lines are initialised whether or not the network is reachable; only the server
        // refresh needs it.
        if (!NetworkUtil.isNetworkReachable()) {
            if (mMarkLineController != null) {
                mMarkLineController.init();
            }
            return;
        }


        if (mMarkLineController != null) {
            mMarkLineController.init();
        }

        if (mBookItem == null)
            return;

        QDBookMarkManager bookMarkManager = QDBookMarkManager.getInstance(mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
        // The cache is cleared first so the refresh reloads marks from the server.
        bookMarkManager.clearCache();
        bookMarkManager.refreshBookMark(mQDBookMarkRefreshListener);
    }

    private void loadMarkLine() {

        // Mark lines are drawn only for QD books in page-flip mode, and only when chapter comments
        // are enabled.
        if (mController == null || !isQDReader() || isScrollFlipView())
            return;

        if (!mIsChapterCommentEnable)
            return;

        // A chapter id of -10000L gets no mark lines.
        if (mController.getChapterId() == -10000L)
            return;

        if (mMarkLineController != null) {
            // Old mark spans are removed first so repeated calls do not stack duplicate spans.
            mController.removeContentSpans(QDMarkLineSpan.class);
            mMarkLineController.initMarkLine(mController.getChapterId(), mController.getPageList());
            if (mController.getCurrentPage() != null) {
                ArrayList<QDBookMarkItem> markItems = mMarkLineController.getMarkLineList(mController.getChapterId());
                if (markItems != null) {
                    for (int i = 0; i < markItems.size(); i++) {
                        QDBookMarkItem bookMarkItem = markItems.get(i);
                        ArrayList<QDMarkLineRectItem> list = bookMarkItem.getRectItems();
                        for (int j = 0; j < list.size(); j++) {
                            QDMarkLineRectItem item = list.get(j);
                            QDMarkLineSpan span = new QDMarkLineSpan(item,
                                    bookMarkItem.getMarkLinePaint(),
                                    bookMarkItem.Type);
                            mController.addContentSpan(span, item.getStartIndex(), item.getEndIndex());
                        }
                    }
                    // The redraw is delayed 500 ms after the spans are added.
                    refreshScreenDelay(500);
                }
            }
        }
    }

    private void refreshFinish() {

        // The loading-finished callback fires only when the current page is not a loading page.
        if (mLoadingFinishListener != null && mController.getCurrentPage() != null && mController.getCurrentPage().getPageType() != QDRichPageType.PAGE_TYPE_LOADING) {
            mLoadingFinishListener.onLoadingFinish();
        }
        checkInteractionBarVisible();
        // In scroll mode the scroll offset saved earlier is restored.
        if(mFlipView.isScrollFlipView()){
            ((QDScrollFlipView) mFlipView).scrollToSavePos(mSaveScrollPos);
        }
        if (QDSuperEngineView.this.isCopyrightPage()) {
            ReaderStatistic.statisticCopyRightExposure();
        }

        relaunchAutoScrollWhenRestart();

        setLandscapeMenuClickable();
        if(mInteractionBarView != null){
            mInteractionBarView.refreshStyle();
        }
    }

    /**
     * Restarts auto scroll once, 1000 ms later, and preloads chapters from the current page on a
     * pool thread. The flag is cleared whether or not a restart was scheduled.
     */
    private void relaunchAutoScrollWhenRestart() {

        if (mLastAutoScrollWhenClose && mBookItem != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAutoScroll();
                    QDThreadPool.getInstance(2).submit(new Runnable() {
                        @Override
                        public void run() {
                            long chapterId = mController.getCurrentPage().getChapterId();
                            QDChapterPreLoader.getInstance().start(chapterId, mBookItem.QDBookId, mBookItem.BookId, mScreenWidth, mScreenHeight);
                        }
                    });
                }
            }, 1000);
        }
        mLastAutoScrollWhenClose = false;
    }

    /**
     * Returns null when there is no controller or current page, or for page types without a
     * callback. Both buy page types share QDBuyPageViewCallBack.
     */
    private IPageViewCallBack getPagerViewCallBack() {
        if (mController == null)
            return null;

        QDRichPageItem item = mController.getCurrentPage();
        if (item == null)
            return null;
        QDRichPageType pageType = item.getPageType();

        switch (pageType) {
            case PAGE_TYPE_BUY:
                return new QDBuyPageViewCallBack();
            case PAGE_TYPE_ERROR:
                return new QDErrorPageViewCallBack();
            case PAGE_TYPE_CONTENT:
                return new QDContentPageViewCallBack();
            case PAGE_TYPE_QD_EPUB_BUY:
                return new QDBuyPageViewCallBack();
        }
        return null;
    }

    @Override
    public void onStart() {
        initSkipWorkPlusChapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces one extra size pass with width and height swapped in the old-size arguments, so
        // the new and old sizes differ; the flag is cleared so this happens once.
        if (mCanExtraSizeChange) {
            onSizeChanged(getWidth(), getHeight(), getHeight(), getWidth());
            mCanExtraSizeChange = false;
        }

        if (mIsTTSSpeaking && mHandler != null) {
            // Removing before posting leaves at most one pending refresh while TTS is speaking.
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.post(mRefreshRunnable);
        }
        // Set back to true on resume; onPause clears it.
        isNeedChangeChapter = true;

        if (!DeviceUtil.isKitKat() && mMenuManager != null && !mMenuManager.isReaderMenuShow() && mIsResumeFullScreen) {// 自动隐藏虚拟按键
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
        }
        initBrightness();
        checkInteractionBarVisible();
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onResume();
        }
        parseShowLoginButton();
        if(mFlipView != null){
            mFlipView.refreshViews();
        }
        // Auto scroll stopped in onStop is reopened 500 ms after resume and its menu is closed;
        // the flag is cleared either way.
        if(mAutoScrollWhenResume && isAutoScrollFlip()){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reopenAutoScroll();
                    if(mAutoScrollMenu != null){
                        mAutoScrollMenu.dismiss();
                    }
                }
            },500);
        }
        mAutoScrollWhenResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideInteractionBar();
        isNeedChangeChapter = false;
        reStoreBrightness();
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onPause();
        }
        if (isScrollFlipView()) {
            saveBookEndPageStatus();
        }
        // Reading time and position are saved only after a chapter has finished loading.
        if (mLoadChapterFinish) {
            saveReadTime();
            saveCurrPosition();
        }

        if(isAutoScrollFlip() && mIsAutoScroll ){
            // Records in settings that auto scroll was running when the reader was paused.
            QDConfig.getInstance().SetSetting("restore_auto_scroll","1");
        }
    }

    @Override
    public void onStop() {
        // Auto scroll is stopped while the view is not visible and marked so onResume can reopen
        // it.
        if(mIsAutoScroll){
            closeAllWin();
            mIsAutoScroll = false;
            mAutoScrollWhenResume = true;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
        CosXLog.i("QDSuperEngineView", "onDestroy ");
        // The bookmark is saved before closeBook, while the controller still has the current
        // position.
        saveReadBookMark();
        setSkipWorkPlusChapter();
        if (mController != null)
            mController.closeBook();
        if (mMarkLineController != null) {
            mMarkLineController.clearEditMode();
        }
        if (mFlipView != null)
            mFlipView.onDestroy();

        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onDestroy();
        }
        if (mMenuManager != null) {
            mMenuManager.destroyMenu();
            mMenuManager.closeAllWin();
        }
        if (mInteractionBarView != null) {
            mInteractionBarView.onDestroy();
        }

        recycleBitmap(mBackgroundBitmap);
        QDDrawStateManager.getInstance().recycleBackgroundBitmap();
        recycleBitmapTags();
        // The view is unregistered from the event bus so no events arrive after destroy.
        BusProvider.getInstance().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mBookItem != null) {
            QDBookMarkManager bookMarkManager = QDBookMarkManager.getInstance(mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
            bookMarkManager.clearCache();
        }
        if (mChapterExtraInfoController != null) {
            mChapterExtraInfoController.clearChapterComment();
        }
    }

    /**
     * These keys must match the ones used when the background bitmaps were cached. Two of them
     * include the screen size, so they only match while mScreenWidth and mScreenHeight are
     * unchanged.
     */
    private void recycleBitmapTags() {
        QDBitmapManager.removeBitmap(String.format("reader_bg_source_%1$s", mBackgroundResId));
        QDBitmapManager.removeBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", mBackgroundResId, mScreenWidth, mScreenHeight));
        QDBitmapManager.removeBitmap(String.format("reader_bg_%1$s_%2$s_%3$s", mBackgroundResId, mScreenWidth, mScreenHeight));
    }

    @Override
    public void onConfigurationChanged() {

        if (mIsInitFinish) {
            closeReadMenu();
            // Dismissing the mark popup also leaves edit mode, so no selection stays active
            // without its popup.
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                mMarkPopWindow = null;
                cancelEditMode();
            }

            if (mNotePopWindow != null && mNotePopWindow.isShowing()) {
                mNotePopWindow.dismiss();
                mNotePopWindow = null;
            }
        }
        // Runs even before init finishes, so the book-end page survives a rotation.
        saveBookEndPageStatus();
        CosXLog.i("QDSuperEngineView", "onConfigurationChanged ");
    }

    private void saveBookEndPageStatus() {
        if (mController == null || mController.getCurrentPage() == null)
            return;
        // The book-end page and its chapter content are kept only when the orientation_follow
        // setting is on and the reader is at the end of the book.
        if (Hawk.get("orientation_follow", false)
                && isBookEnd() && mBookItem != null) {
            mCurrentBookEndPage = mController.getCurrentPage();
            QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(-10001L,
                    mBookItem.QDBookId);
            if (cacheItem != null) {
                mCurrentBookEndPageChapterContent = cacheItem.getChapterContent();
            }
        }
        // The saved ad page is cleared whenever a current page exists, even when the book-end page
        // is not kept.
        ImgStrategyManager.getInstance().saveCurrentAdPage(null);
    }

    @Override
    public boolean onCreateOptionsMenu() {
        // Any running page-flip animation is stopped before the read menu opens.
        if (mFlipView != null)
            mFlipView.abortAnimation();
        showCurrentReadMenu();
        return false;
    }
}
