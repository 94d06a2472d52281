package com.jaltelio.QDReader.readerengine.view;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.utils.TextUtil;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDAutoScrollFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import java.util.ArrayList;

/**
 * Coordinates the page controller with the current flip view. It handles page turns, the
 * chapter-end interaction bar and auto-scroll.
 */
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    private QDBaseController mController; //控制器
    private QDBaseFlipView mFlipView; //翻页View
    private long[] mCurrTempAutoScrollPosition;
    private QDInteractionBarView mInteractionBarView;
    private OnMenuShowListener mOnMenuShowListener;
    private Dialog mAutoScrollMenu;
    private int mSettingAutoScroll = 25;
    private boolean mIsShowLoginButton = false;
    private Animation mInteractionAnimation;
    public boolean mIsAutoScroll;
    private QDRichPageItem mCurrentBookEndPage;
    private QDSentenceMarkLineController mMarkLineController;
    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;

    /**
     * TTS播放状态
     */
    private boolean mIsTTSSpeaking = false;

    /**
     * Posted with a 200 ms delay by showInteractionBar(). checkInteractionBarVisible() removes it
     * first, so a pending show cannot fire after the reader has left the last page.
     */
    private Runnable mInterActionBarShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInteractionBarView != null)
                showInteractionBar(mInteractionBarView);
        }
    };

    public void setOnMenuShowListener(OnMenuShowListener listener) {
        mOnMenuShowListener = listener;
    }

    /**
     * Returns false on every path; callers get only the side effect. It resets the speak position
     * to -1, then marks the sentence found in the synthesized TTS text. The static TTS string is
     * overwritten with its filtered form.
     */
    public boolean isTTSHighLight() {
        if (QDRichPageItem.mTTSSynthesizeString == null) return false;
        QDRichPageItem.mTTSSynthesizeString = TextUtil.filterWords(QDRichPageItem.mTTSSynthesizeString);
        QDRichPageItem currPage = getController().getCurrentPage();
        if (currPage == null) return false;
        currPage.setSpeakPosition(-1);
        ArrayList<QDBookSentencesItem> sentences = currPage.getSentencesItems();
        // Walks backwards, so the last assignment, and the one that sticks, is the lowest matching
        // index, i.e. the earliest sentence on the page.
        for (int i = sentences.size() - 1; i >= 0 ; i--) {
            QDBookSentencesItem sentence = sentences.get(i);
            String sentencesString = TextUtil.filterWords(sentence.getSentenceContent());
            if (sentencesString.length() == 0) continue;//TTS内容为空
            // Sentences of one or two characters after filtering are treated as punctuation only
            // and never highlighted.
            if (sentencesString.length() <= 2) continue;  //纯标点内容不高亮
            if (QDRichPageItem.mTTSSynthesizeString.contains(sentencesString)) {
                currPage.setSpeakPosition(i);
            }
        }
        return false;
    }

    /**
     * Returns false when there is no controller, when a loading page has no cached next chapter,
     * or when the flip throws. In scroll mode it returns true without touching the flip view.
     */
    private boolean nextPage() {
        checkAutoBuyWindow();
        if (mController == null) return false;


        if (isLoadingPage()) {
            if (!mController.checkNextChapterCache()) {
                return false;
            }
        }

        if (isLastPageNow()) {//最后一页
            hideInteractionBar();
        }

        // Clears the first-page flag so that, after moving forward, prevPage() no longer stops
        // with the first-page toast.
        if (mController.isChapterFirstPage())
            mController.setIsChapterFirstPage(false);
           // 滚动效果
        if (isScrollFlipView()) {//上下滚动的话，调整到下一章
            goToNextChapter();
            return true;
        }

        // 仿真
        if (mFlipView instanceof QDRealFlipView) {
            ((QDRealFlipView) mFlipView).setTouchXY(mScreenWidth - 0.9f,
                    mScreenHeight - 0.9f);
        }

        // Order matters: the flip view must receive the outgoing page before the controller
        // advances. The new current page is then handed over as the "next" page for the animation.
        try {
            mFlipView.setIsScrolling(true);
            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            boolean hasNext = mController.nextPage();

            mFlipView.abortAnimation();
            mFlipView.resetXY();
            mFlipView.resetLayout();

            if (hasNext) {
                mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            }
            // Runs even when the controller had no next page; the flip view then animates with
            // only the current page set.
            mFlipView.nextPage();

            if (isStartTTS()) {
                mFlipView.setIsStartTTS(true);
                // 如果当前是卷页，就再容许一次导航到下一页
                if (isVolumePage()) {
                    // Recursive call: while TTS is running it keeps skipping forward for as long
                    // as the landed page is a volume page.
                    nextPage();
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }

        return true;
    }

    /**
     * Drops the cached book-end page before any early return, so going back never reuses it.
     */
    private void prevPage() {
        mCurrentBookEndPage = null;
        mCurrentBookEndPageChapterContent = null;
        checkAutoBuyWindow();
        if (mController == null) {
            return;
        }

        if (mController.isChapterFirstPage()) {
            showToast(R.string.isfirstpage);
            return;
        }

        if (isLastPageNow()) {//最后一页
            hideInteractionBar();
        }

        // Clears the last-page flag for the same reason nextPage() clears the first-page flag.
        if (mController.isChapterLastPage())
            mController.setIsChapterLastPage(false);

        if (isScrollFlipView()) {//上下滚动的话，调整到上一章最后一页
            goToPrevChapter();
            return;
        }

        // 仿真
        if (mFlipView instanceof QDRealFlipView) {
            ((QDRealFlipView) mFlipView).setTouchXY(0.9f,
                    mScreenHeight - 0.9f);
        }
        try {
            mFlipView.setIsScrolling(true);
            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            boolean hasPrev = mController.prevPage();

            mFlipView.abortAnimation();
            mFlipView.resetXY();
            mFlipView.resetLayout();

            if (hasPrev) {
                mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            }

            // The simulated page-curl view needs the previous bitmap prepared before prevPage()
            // starts its animation.
            if (mFlipView instanceof QDRealFlipView) {
                ((QDRealFlipView) mFlipView).setPrevBitmap();
            }
            mFlipView.prevPage();

        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Scroll and auto-scroll modes never show the bar; in page mode it follows whether the current
     * page is the last one.
     */
    private void checkInteractionBarVisible() {
        mHandler.removeCallbacks(mInterActionBarShowRunnable);
        if (isScrollFlipView() || isAutoScrollFlip()) {
            return;
        }

        if (isLastPageNow()) {// 最后一页
            showInteractionBar();
        } else {
            hideInteractionBar();
        }
    }

    private void showInteractionBar() {
        if (isScrollFlipView()) {
            return;
        }
        mHandler.postDelayed(mInterActionBarShowRunnable, 200);
    }

    private void showInteractionBar(QDInteractionBarView view) {
        // Offline books never show the interaction bar.
        if (mBookItem != null && mBookItem.isOffline()) {
            return;
        }
        if (mFlipView == null) {
            return;
        }
        // Acts only on an INVISIBLE bar, so statistics are reported once per appearance, not on
        // every call. A GONE bar is never shown here.
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            // 显示虚拟导航条
            mFlipView.checkShowFooterView(false);
            if (isRealFlipView()) {// 如果是仿真翻页，会有卡顿现象，这里需要显示全白的图片
                mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                mFlipView.refreshViews();
            }
            if (mController != null) {
                TogetherStatistic.statisticReaderChEnd(""+mController.getQDBookId(),""+ mController.getChapterId());
                if (mController.getCurrentPage() != null
                        && !TextUtils.isEmpty(mController.getCurrentPage().getChapterEndActivityUrl())) {
                    TogetherStatistic.statisticReaderActivity("" + mController.getQDBookId(), "" + mController.getChapterId(), "" + mController.getCurrentPage().getActivityAdId(), mController.getCurrentPage().getChapterEndActivityUrl());
                }
                if (QDBookManager.getInstance().getBookFriendGroupInfo(mController.getQDBookId()) != null) {
                    TogetherStatistic.staticReaderFandom(mController.getQDBookId(), mController.getChapterId());
                }
                // 到期提醒
                if (!TextUtils.isEmpty(QDChapterManager.getInstance(mController.getQDBookId()).getMemberExpireRemindInfo(mController.getChapterId()))) {
                    TogetherStatistic.staticChapterEndMemberRemind(mController.getQDBookId());
                }
               Long recommendChapterId =  QDBookManager.getInstance().getBookRecommendChapter(mController.getQDBookId());
                if (recommendChapterId != null && recommendChapterId == mController.getChapterId()) {
                    BookRecommendInfo info = QDBookManager.getInstance().getBookRecommendInfo(mController.getQDBookId());
                    if (info != null ) {
                        BookRecommendInfo.Item item = null;
                        // Reads exactly the first three items and assumes the list holds at least
                        // three. A shorter list throws IndexOutOfBoundsException.
                        for (int i = 0; i < 3; i++) {
                            item = info.getItems().get(i);
                            TogetherStatistic.staticReaderFreshmanRank(mController.getQDBookId(), info.getRandId(), item.getBookId(), item.getIntelliRecomInfoStr());
                        }

                    }

                }
                view.resetChapterId(mController.getChapterId());
            }

            view.setVisibility(View.VISIBLE);
            if (!isScrollFlipView()) {// 滚动效果不显示动画
                view.startAnimation(mInteractionAnimation);
            }

            String data = QDConfig.getInstance().GetSetting("ShowInteractionViewHelp", "");
            if (mIsShowLoginButton) {
                TogetherStatistic.statisticReaderSignIn(""+mController.getQDBookId(), ""+ mController.getChapterId());
            }
            // The help window appears only while the "ShowInteractionViewHelp" setting is empty
            // and the chapter is not a skip-work-plus chapter. It opens 500 ms after the bar.
            if (TextUtils.isEmpty(data) && !QDChapterManager.getInstance(mController.getQDBookId()).isSkipWorkPlusChapter(mController.getChapterItem())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInteractionHelpWindow();
                    }
                }, 500);

            }
        }

        // The ad placeholder is re-evaluated on every call, even when the bar was already visible.
        if (view != null && mController != null) {
            ChapterItem mChapterItem = mController.getChapterItem();
            if (mChapterItem != null) {
                if (ImgStrategyManager.getInstance().isShowSolidView(mController.getChapterId(),
                        mChapterItem.IsVip)) {
                    view.showADPlaceholder();
                } else {
                    view.hideADPlaceholder();
                }
            }
        }
    }

    private void hideInteractionBar() {
        if (isScrollFlipView()) {
            return;
        }
        if (mInteractionBarView != null) {
            hideInteractionBar(mInteractionBarView);
        }
    }

    /**
     * Only a VISIBLE bar is hidden; an INVISIBLE or GONE one is left alone.
     */
    private void hideInteractionBar(QDInteractionBarView view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            mFlipView.checkShowFooterView(true);
            if (isRealFlipView()) {// 如果是仿真翻页，会有卡顿现象，这里需要显示当前的图片
                mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                mFlipView.refreshViews();
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Auto-scroll is refused on a chapter's last page; the menu state is reset and all windows are
     * closed instead.
     */
    private void startAutoScroll() {
        if (mController != null && mController.isChapterLastPage()) {
            mIsAutoScroll = false;
            mMenuManager.getReaderMenu().setIsAutoScroll(false);
            mMenuManager.closeAllWin();
            return;
        }

        mIsAutoScroll = true;

        // Rebuilds the child views with an auto-scroll flip view before the controller advances.
        removeAllViews();
        initFlipView(true);
        initBackImage(false);
        if (mFlipView != null)
            addView(
                    mFlipView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        refreshScreen();
        try {
            mController.setIsAutoScroll(true);
            // Saves the position before nextPage() moves the controller.
            mCurrTempAutoScrollPosition = mController.getCurrPosition();
            boolean hasNext = mController.nextPage();
            if (isQDReader() || isQDEpubReader()) {
                int index = mController.getChapterIndex() + 1;//自动滚动时，章节索引已变成下一章
                ChapterItem item = null;
                // The final chapter index is never looked up, so item stays null there. With 10
                // chapters, index 9 fails 9 < 9.
                if (index < mController.getChapterCount() - 1 ) {//防缓存边界问题
                    item = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChapterByChapterIndex(index);
                }
               
                // No next page but a next chapter exists: leave auto-scroll and jump chapters
                // instead of scrolling.
                if (!hasNext) {//下一页不存在，为最后一页
                    if (item != null) {//下一章已经存在
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                } else {//下一页存在
                    // Stops at a VIP next chapter when the current page is a buy page.
                    if (item != null && item.IsVip == 1 && isBuyPage()) {
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                }
            }
            mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            mFlipView.refreshViews();
        } catch (Exception e) {
            Logger.exception(e);
        }
        // The ticking thread is started even when the block above threw.
        Thread thread = getAutoScrollThread();
        thread.start();
        TogetherStatistic.statisticReaderlandscapeAutoread(String.valueOf(mBookItem.QDBookId));
    }

    /**
     * Each tick sleeps for the user's auto-scroll setting in milliseconds, then posts message 2 to
     * mHandler. The loop ends only after mIsAutoScroll turns false and the current sleep has
     * finished.
     */
    private Thread getAutoScrollThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsAutoScroll) {
                    try {
                        Thread.sleep(mUserSetting.getSettingAutoScroll());
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the flag alone stops the loop.
                        Logger.exception(e);
                    }

                    mHandler.sendEmptyMessage(2);
                }
            }
        }, "getAutoScrollThread");
    }

    /**
     * reInit(false) restores the normal flip view; the auto-scroll dialog is dismissed if it is
     * showing.
     */
    public void endAutoScroll() {
        mIsAutoScroll = false;
        mController.setIsAutoScroll(false);
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().setIsAutoScroll(false);
            closeReadMenu();
        }
        reInit(false);

        if (mAutoScrollMenu != null && mAutoScrollMenu.isShowing()) {
            mAutoScrollMenu.dismiss();
        }

        TogetherStatistic.statisticReaderlandscapeAutoread(String.valueOf(mBookItem.QDBookId));
    }

    /**
     * Each call moves the scroll offset down by one pixel. With a 1920 px screen, the page is
     * complete when the offset reaches 1919.
     */
    private void processAutoScroll() {
        if (!isAutoScrollFlip() || mController == null) {
            return;
        }

        QDAutoScrollFlipView autoScrollFlipView = (QDAutoScrollFlipView) mFlipView;
        int offset = autoScrollFlipView.getOffsetHeight();
        if (offset + 1 >= mScreenHeight) {

            // Stops the ticking thread during the page swap; reopenAutoScroll() restarts it 20 ms
            // later.
            mIsAutoScroll = false;
            refreshScreen();

            try {
                int index = mController.getChapterIndex() + 1;//自动滚动时，章节索引已变成下一章
                ChapterItem item = null;
                if (index < mController.getChapterCount() - 1 ) {//防缓存边界问题
                    item = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChapterByChapterIndex(index);
                }
                long []currPosition = mController.getCurrPosition();
                mCurrTempAutoScrollPosition = currPosition;
                boolean hasNext = mController.nextPage();
                // When this pre-member value is 1, auto-scroll ends and the same chapter is
                // reopened. Event 300 is posted with that chapter id.
                if (QDChapterManager.getInstance(mController.getQDBookId()).getPreMemberInfo(mController.getChapterId()) == 1) {
                    long currChapterId = mController.getChapterId();
                    endAutoScroll();
                    goToChapter(currChapterId, true);
                    QDReaderEvent event = new QDReaderEvent(300);
                    event.setChapterId(currChapterId);
                    BusProvider.getInstance().post(event);
                    return;
                } else if (!hasNext) {
                    //下一页不存在，及为最后一页
                    mMenuManager.closeAllWin();
                    if (currPosition != null) {
                        // Restores the position captured before nextPage(). The third coordinate
                        // falls back to 1 when only two are stored.
                        mController.setCurrPosition(currPosition[0], currPosition[1], currPosition.length > 2 ? currPosition[2] : 1);
                    }
                    endAutoScroll();
                    goToNextChapter();
                    return;
                } else {//下一页存在
                    if (item != null && item.IsVip == 1 && isBuyPage()) {
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                }

            } catch (Exception e) {
                Logger.exception(e);
            }

            // After the wrap this becomes 1 through the setOffsetHeight() call below.
            offset = 0;

            // At the book end, the normal nextPage() runs 50 ms after auto-scroll has been torn
            // down.
            if (isBookEnd()) {
                mMenuManager.closeAllWin();
                endAutoScroll();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage();
                    }
                }, 50);

                return;
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                    mFlipView.refreshViews();
                    reopenAutoScroll();
                }
            }, 20);

            postEvent(128);

        }
        autoScrollFlipView.setOffsetHeight(offset + 1);
    }

    /**
     * Steps of 10, clamped to 10..50. For example, 45 up gives 50, 5 up gives 10, and 15 down
     * gives 10.
     */
    private void autoScrollChangeSpeed(boolean isSpeedUp) {
        if (isSpeedUp) {
            if (mSettingAutoScroll < 10)
                mSettingAutoScroll = 0;
            mSettingAutoScroll += 10;

            if (mSettingAutoScroll > 50)
                mSettingAutoScroll = 50;
        } else {
            mSettingAutoScroll -= 10;
            if (mSettingAutoScroll < 10)
                mSettingAutoScroll = 10;
        }

        mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
    }

    /**
     * Stores the progress value unclamped.
     */
    private void autoScrollChangeSpeed(int progress) {
        mSettingAutoScroll = progress;
        mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
    }

    /**
     * The dialog is created once and reused. Showing it pauses auto-scroll. Cancelling restarts it
     * and re-hides the system UI when the full-screen setting is 1.
     */
    public void showAutoScrollDialog() {
        if (mOnMenuShowListener != null) {
            if (mAutoScrollMenu == null) {
                mAutoScrollMenu = mOnMenuShowListener.getAutoScrollMenu();
                mAutoScrollMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reopenAutoScroll();
                        if (QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
                            FullScreenImmersiveUtil.hideSystemUI(mActivity.getWindow().getDecorView());
                        }
                    }
                });
            }
            mAutoScrollMenu.show();
            mIsAutoScroll = false;
        }
    }

    /**
     * Starts a thread only when the flip view is in auto-scroll mode and the flag is off, so a
     * running loop is not doubled.
     */
    private void reopenAutoScroll() {
        if (isAutoScrollFlip() && !mIsAutoScroll) {
            mIsAutoScroll = true;
            getAutoScrollThread().start();
        }
    }

    private void setLandscapeMenuClickable() {
        if (mController == null || mController.getCurrentPage() == null)
            return;

        if (getQDMenuManager() != null) {
            getQDMenuManager().setCurrentPageType(mController.getCurrentPage().getPageType());
        }
    }

    // 初始话评论的编辑模式
    private void initEditMode(float x, float y) {
        // No edit mode when chapter comments are off, during TTS, without a controller, or when
        // the flip view disallows it.
        if (QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 0
                || mIsTTSSpeaking || mController == null
                || !mFlipView.isEditModeEnable()) {
            return;
        }
        QDRichPageItem currentPage = mController.getCurrentPage();
        if ( currentPage == null || !isContentPage()){
            return;
        }
        mMarkLineController.setSelectedRect(x, y, currentPage.getRichLineItems());
        mMarkLineController.createSelectedBookMarkItem(currentPage.getPageIndex());  // 选中的段落标记
        mMarkLineController.findSelectedArea(currentPage);  // 找出标记区域的首段落和末段落
    }


    public interface OnMenuShowListener {
        public Dialog getAutoScrollMenu();

        public void onMenuShow(View view, boolean isOpen);
    }

}
