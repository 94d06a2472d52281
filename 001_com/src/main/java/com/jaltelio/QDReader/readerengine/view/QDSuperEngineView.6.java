package com.jaltelio.QDReader.readerengine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.welvitec.widget.highlight.HighLightViewManager;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgAdContentView;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterCommentController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterExtraInfoController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.fragment.QDReaderImageFragment;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyBaseView;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import java.util.ArrayList;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    public boolean mIsAutoScroll;
    private QDBaseController mController;
    private QDBaseFlipView mFlipView;

    private Context mContext;
    private boolean mIsPageFlipMenuShow;//是否翻页界面的菜单显示
    private boolean mIsVolumeSwitchPage;//是否支持音量键翻页

    private int touchDownPageIndex = -1;
    private long touchDownPageChapterId = -1L;
    private boolean mIsFirstVolumeSwitchPage;//是否第一次使用音量键进行翻页
    private ReadGlobalConfigDialog mReadGlobalConfigDialog;
    private QDPopupWindow mNotePopWindow;
    private QDPopupWindow mMarkPopWindow;

    /**
     * Holds an end-of-book page to be drawn once by refreshScreen(), which then clears it.
     */
    private QDRichPageItem mCurrentBookEndPage;
    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;
    private QDReaderBuyBaseView mBuyView;//购买

    //章节点评、全章点评
    private QDChapterCommentController mChapterCommentController;

    private QDChapterExtraInfoController mChapterExtraInfoController;

    private boolean mIsTTSSpeaking = false;
    private OnMenuShowListener mOnMenuShowListener;

    private QDReaderImageFragment mImageFragment;
    private float mLastDownX = 0f;
    private float mLastDownY = 0f;

    public interface OnMenuShowListener {
        /**
         * isFirst comes from the "FirstShowReadMenu2" setting, which is read before the menu
         * opens.
         */
        void onMenuShow(View menu, boolean isFirst);
        Dialog getAutoScrollMenu();
    }

    /**
     * Returns true when the "[EndChapter]" marker line is visible. In scroll mode the marker's
     * scrollY must fall inside the visible window, bounds included. In page mode the marker must
     * be on the current page. Any exception is swallowed and counts as false.
     */
    private boolean isReadChapter(QDBaseController controller) {
        if (controller == null) {
            return false;
        }
        try {
            if (isScrollFlipView()) {

                if (controller.getPageList() == null || controller.getPageList().size() == 0) {
                    return false;
                }
                int top = ((QDScrollFlipView) mFlipView).getCurrScrollPos();

                // The window runs from the scroll position down one screen height. For example,
                // top 1200 with a 1920 px screen gives 1200..3120, and a marker at 3120 still
                // counts.
                int bottom = ((QDScrollFlipView) mFlipView).getScreenDisplayHeight() + top;
                int total = controller.getPageList().size();
                for (int i = 0; i < total; i++) {
                    QDRichPageItem pageItem = controller.getPageList().get(i);
                    if (pageItem.getRichLineItems() == null || pageItem.getRichLineItems().size() == 0) {
                        return false;
                    }
                    int lineSize = pageItem.getRichLineItems().size();

                    for (int j = 0; j < lineSize; j++) {
                        QDRichLineItem item = pageItem.getRichLineItems().get(j);
                        if ("[EndChapter]".equals(item.getContent())) {
                            if (item.getScrollY() >= top && item.getScrollY() <= bottom) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                QDRichPageItem currPageItem = controller.getCurrentPage();
                if (currPageItem == null) {
                    return false;
                }
                ArrayList<QDRichLineItem> lineList = currPageItem.getRichLineItems();
                if (lineList == null || lineList.size() == 0) {
                    return false;

                }
                int size = lineList.size();
                for (int i = size - 1; i > 0; i--) {
                    QDRichLineItem item = lineList.get(i);
                    if ("[EndChapter]".equals(item.getContent())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveCurrentAdPageIfNeed() {
        if (mController == null) {
            return;
        }
        // Ad pages are not saved during auto scroll. Only image ad pages are saved at all.
        if (isAutoScrollFlip()) {
            return;
        }
        QDRichPageItem curImgPage = mController.getCurrentPage();
        if (curImgPage instanceof ImgQDRichPageItem) {
            ImgStrategyManager.getInstance().saveCurrentAdPage((ImgQDRichPageItem) curImgPage);
        }
    }

    private void saveReadTime() {
        if (mBookItem != null) {
            // The database write runs on the thread pool, off the UI thread. The timestamp is
            // taken when the task runs, not when it is submitted.
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDBookManager.getInstance().UpdateBookReadTimeByQDBookId(mBookItem.QDBookId, System.currentTimeMillis());
                }
            });
        }
    }

    @Override
    public void refreshPageState() {
        if (mController != null) {
            mController.refreshPageState();
        }
    }

    @Override
    public void refreshChapter(long chapterId) {
        CosXLog.i("QDSuperEngineView", "refreshChapter chapterId:" + chapterId);
        if (mController == null) {
            return;
        }
        // Comment loads for this chapter and the whole page cache are cleared before reloading, so
        // the chapter is laid out again.
        mChapterExtraInfoController.clearChapterCommentLoad(chapterId);
        QDRichPageCache.getInstance().clearCache();

        mChapterCommentController.clearChapterCommentLoad(chapterId);
        long[] point = mController.getCurrPosition();
        if (point != null) {
            // A chapter id of 0, or the current chapter, reloads at the saved position so the
            // reading offset is kept. Any other id opens that chapter.
            if (chapterId == 0 || chapterId == point[0]) {
                goToPosition(point[0], point[1], 0);
            } else {
                goToChapter(chapterId, true);
            }
        } else {
            goToChapter(chapterId, true);
        }
    }

    /**
     * 刷新屏幕
     */
    @Override
    public void refreshScreen() {
        QDLog.e("QDSuperEngineView", "refreshScreen");
        if (mFlipView == null || mController == null) {
            return;
        }
        // The refresh is dropped, not queued, while a flip animates or scrolls, or while the
        // activity is finishing.
        if (mFlipView.isAnimation() || mFlipView.isScrolling() || mActivity.isFinishing()) {
            Logger.e("拦截了！！！！！isAnimation:" + mFlipView.isAnimation());
            return;
        }
        int writeStartPageIndex = -1;

        mFlipView.setBatteryPercent(mBatteryPercent, mIsCharge);
        mFlipView.setCurrentPercent(mController.getCurrPercent());
        mFlipView.setPageCount(mController.getPageListCount());
        mFlipView.setCurrentPageIndex(mController.getCurrentPageIndex());

        QDRichPageItem pageItem = mController.getCurrentPage();
        QDSpannableStringBuilder chapterContentBuilder = mController.getChapterContent();

        boolean isReadChapter = false;
        // When a stored end-of-book page exists and the controller has moved to a different, fully
        // loaded page, that stored page and its content are drawn once instead. Both fields are
        // then cleared so the swap cannot repeat, and isReadChapter triggers the chapter step
        // further down.
        if ((pageItem != null && pageItem.getPageType() != QDRichPageType.PAGE_TYPE_LOADING) && mCurrentBookEndPage != null && pageItem != mCurrentBookEndPage && mCurrentBookEndPageChapterContent != null) {
            isReadChapter = true;
            pageItem = mCurrentBookEndPage;
            chapterContentBuilder = mCurrentBookEndPageChapterContent;

            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;
        }

        if (isScrollFlipView()) {
            // This cached page list is used only when the stored end page is being drawn.
            // Otherwise the controller's pages are used, or null when the current page is an image
            // ad page.
            QDRichPageCacheItem scrollPageCacheItem = QDRichPageCache.getInstance().get(-10001L, mBookItem.QDBookId);
            if (isReadChapter && scrollPageCacheItem != null) {
                mFlipView.setCurrentPageItems(scrollPageCacheItem.getPageItems());
            } else {
                mFlipView.setCurrentPageItems(pageItem instanceof ImgQDRichPageItem ? null : mController.getPageList());
            }
        }
        mFlipView.setCurrentPageItem(pageItem, chapterContentBuilder, getPagerViewCallBack());

        mFlipView.checkShowHongBaoMsgView(isQDReader() && !mIsSeriesBook);

        mFlipView.refreshViews();
        if (isScrollFlipView()) {
            postEvent(130);
        }

        mHandler.sendEmptyMessage(4);
        // System UI is hidden only when no reader menu or page-flip menu is showing and the
        // full-screen setting is 1.
        if (!DeviceUtil.isKitKat() && !mMenuManager.isReaderMenuShow() && !mIsPageFlipMenuShow && QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
            FullScreenImmersiveUtil.hideSystemUI(mActivity.getWindow().getDecorView());
        }

        // After drawing the stored page, the controller is moved to its last page and then one
        // page further, to step into the next chapter. For example, with 12 pages it jumps to
        // index 11 before nextPage().
        if (isReadChapter && mController != null) {
            try {
                Logger.e("QDSuperEngineView onNextChapter");
                writeStartPageIndex = mController.getPageListCount() - 1;
                mController.changeCurrentPage(writeStartPageIndex);
                mController.nextPage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (QDDrawStateManager.getInstance().isShowMenu()) {
            if (mMenuManager != null && mMenuManager.getReaderMenu() != null && mMenuManager.getReaderMenu() instanceof QDSuperReaderMenu2) {
                QDSuperReaderMenu2 view = (QDSuperReaderMenu2) mMenuManager.getReaderMenu();
                view.refreshStyle();
            }
        }
        wake();
    }

    @Override
    public void refreshScreenDelay(long delayMillis) {
        // Each call posts the same runnable without removing earlier posts. Several calls within
        // the delay therefore refresh several times.
        mHandler.postDelayed(delayRunnable, delayMillis);
    }

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            refreshScreen();
        }
    };

    public void refreshFooterView() {
        if (mFlipView != null && mController != null) {
            ChapterItem chapterItem = mController.getChapterItem();
            // Nothing is refreshed until the chapter item is available, because the footer needs
            // its VIP flag.
            if (chapterItem != null) {
                mFlipView.refreshFooterView(mController.getChapterId(), chapterItem.IsVip);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        wake();
        float curX = ev.getX();
        float curY = ev.getY();

        // The finger-down point is kept so the matching finger-up can be compared with it for a
        // same-area tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = curX;
            mLastDownY = curY;
        }
        // In real-flip mode the buy view and the image ad view get the event first. If either
        // consumes it, no page handling runs.
        if (isRealFlipView() && isBuyPage() && mBuyView != null) {
            if (mBuyView.onTouchEvent(ev)) {
                return true;
            }
        }

        if (isImgAdPage() && isRealFlipView()) {
            ImgAdContentView view = ((QDRealFlipView) mFlipView).getCurrentPicAdPageView();
            if (view != null) {
                if (view.onTouchEvent(ev)) {
                    return true;
                }
            }
        }

        // While a page is downloading, every touch is swallowed.
        if (isDownloadingPage()) {
            return true;
        }

        // The page index and chapter at finger-down are recorded. They stay -1 until a finger-down
        // arrives with a controller present.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mController != null) {
                touchDownPageIndex = mController.getCurrentPageIndex();
                touchDownPageChapterId = mController.getChapterId();
            }
            // During auto scroll a tap opens the auto-scroll dialog instead of reaching the flip
            // view.
            if (mIsAutoScroll) {
                showAutoScrollDialog();
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            BusProvider.getInstance().post(new EmotionEvent(2, 0));
            // Runs on every finger-up. Back is taken only when the finger-up lands in the same
            // area as the last finger-down, so a drag that ends on the back area does not
            // navigate.
            if (TouchUtil.checkIsSameArea(mLastDownX, mLastDownY, curX, curY) && isTouchBack(curX, curY)) {
                goBack();
                return false;
            }
            if (isQDReader()) {

                // Hit areas are tested in this order, and the first match gets the event with
                // false and stops the chain. Where areas overlap, the earlier one wins. In edit
                // mode only the retry button and keywords respond.
                if (isRealFlipView() && isTouchRetryBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (isTouchKeyword(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchSentenceCommentMarkLineItem(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }
                if (!mFlipView.isEditMode()) {
                    if (isTouchHongBaoMsgArea(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }
                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorAvatar(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorNickName(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentContent(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentNum(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentLike(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (!isBuyPage() && !isCopyrightPage()) {
                        if (isTouchMoreChapterCommentBtn(curX, curY)) {
                            if (mController != null) {
                                TogetherStatistic.statisticReaderAllComments(mController.getQDBookId() + "", mController.getChapterId() + "");
                            }
                            mFlipView.doTouchEvent(ev, false);
                            return false;
                        }
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchPasswordRedPacketBtn(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchChapterCommentCountTipBtn(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchImageArea(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                //章末活动
                if (!mFlipView.isEditMode() && isTouchChapterEndActivityBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterEndMemberRemindInfoBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterEndBookRecommendBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterActivityBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }
            } else if (isQDEpubReader()) {
                if (isRealFlipView() && isTouchRetryBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }
            }
        }
        // Every touch that no special area claimed goes to the flip view with true and is
        // consumed.
        mFlipView.doTouchEvent(ev, true);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Key-up events for the paging keys are always consumed. Only key-down is acted on.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // The one-time volume guide takes precedence in orientation setting 1. It is posted so
            // it runs after this key event finishes dispatching.
            if (mIsFirstVolumeSwitchPage && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showVolumeGuide();
                    }
                });
                return true;
            }
            // An open mark popup is dismissed and edit mode cancelled before any page turn.
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
                return true;
            }
            // Paging by key requires the volume-key setting to be 1, no TTS speaking, no auto
            // scroll, and volume paging enabled. Otherwise the key-down returns false and is left
            // for others to handle.
            if (mUserSetting.getSettingVolumeKeyPage() == 1 && !mIsTTSSpeaking && !isAutoScrollFlip() && mIsVolumeSwitchPage) {
                prevPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            if (mIsFirstVolumeSwitchPage && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showVolumeGuide();
                    }
                });
                return true;
            }
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
                return true;
            }
            if (mUserSetting.getSettingVolumeKeyPage() == 1 && !mIsTTSSpeaking && !isAutoScrollFlip() && mIsVolumeSwitchPage) {
                nextPage();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: open menu, visible image fragment, auto scroll, mark
        // popup, note popup, then goBack(). Only when none of them consumes it does it reach the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenuManager != null && mMenuManager.getReaderMenu() != null) {
                if (mMenuManager.getReaderMenu().onKeyDown(keyCode, event)) {
                    return true;
                }
            }

            if (mImageFragment != null && mImageFragment.isVisible()) {
                mImageFragment.beforeFragmentClose();
                return true;
            }
            if (mIsAutoScroll) {
                endAutoScroll();
                return true;
            }
            if (mFlipView != null && mFlipView.isShowMarkPop()) {
                if (mMarkPopWindow != null) {
                    mMarkPopWindow.dismiss();
                }
                cancelEditMode();
                return true;
            }
            if (mNotePopWindow != null && mNotePopWindow.isShowing()) {
                mNotePopWindow.dismiss();
                return true;
            }
            if (goBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showVolumeGuide() {
        // The first-use flag is cleared both in storage and in memory before anything is shown.
        // The guide therefore appears at most once, even if showing it throws or the API level is
        // below 19.
        Hawk.put("first_volume_switch_page", false);
        mIsFirstVolumeSwitchPage = false;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                // The settings dialog must be shown first, because the guide is inflated into and
                // highlighted over its base layout.
                showSettingDialog();
                final View inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_first_volume, mReadGlobalConfigDialog.getBaseLayout(), false);
                HighLightViewManager manager = new HighLightViewManager(mActivity, mReadGlobalConfigDialog.getBaseLayout());
                RelativeLayout layout = mReadGlobalConfigDialog.getVolumeLayout();
                String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
                HxSvgImageView view = (HxSvgImageView) inflate.findViewById(R.id.submit_book_comment_iv);
                view.setSingleColor(color);
                manager.showHighLightWithGuide(inflate, layout, 1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCurrentReadMenu() {
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            showLandscapeMenu();
        } else {
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                showReadMenu();
            }
        }
    }

    @Override
    public void showReadMenu() {
        if (mMenuManager != null) {
            // An already open menu returns early, so the position is not saved again.
            if (mMenuManager.isReaderMenuShow()) {
                return;
            }
            // The first-show flag is read before the menu opens and defaults to true when unset.
            // It is not written here.
            boolean isFirstShow = Boolean.parseBoolean(QDConfig.getInstance().GetSetting("FirstShowReadMenu2", "true"));
            mMenuManager.showReaderMenu();
            if (mOnMenuShowListener != null) {
                mOnMenuShowListener.onMenuShow(mMenuManager.getReaderMenu(), isFirstShow);
            }

            //统计
            String bid = mBookItem != null ? String.valueOf(mBookItem.QDBookId) : "";
            // The statistic gets chapter "0" when there is no controller, and book "" when there
            // is no book.
            String cid = String.valueOf(mController != null ? mController.getChapterId() : 0);
            ReaderStatistic.statisticReaderShowMenu(bid, cid);

        }
        // Runs even when there is no menu manager.
        saveCurrPosition();
    }

    public void showLandscapeMenu() {
        if (mMenuManager != null) {
            if (mMenuManager.isReaderLandscapeMenuShow()) {
                return;
            }
            mMenuManager.showLandscapeMenu();

            String bid = mBookItem != null ? String.valueOf(mBookItem.QDBookId) : "";
            String cid = String.valueOf(mController != null ? mController.getChapterId() : 0);
            ReaderStatistic.statisticReaderShowMenu(bid, cid);

        }
        saveCurrPosition();
    }

    @Override
    public void closeAllWin() {
        if (mMenuManager != null) {
            mMenuManager.closeAllWin();
        }
    }

}
