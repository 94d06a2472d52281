package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.IInteractionBarClickListener;
import com.jaltelio.QDReader.readerengine.callback.IRefreshScreenCallBack;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterCommentController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterExtraInfoController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyBaseView;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyView2Publish;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.menu.QDMenuManager;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDAutoScrollFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDDragFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDDragVerticalFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDFlingFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDFlingVerticalFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDNoneFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

// This file is an excerpt of a larger class. It covers the view's flip-view setup, interaction bar,
// buy view, login and welfare state, chapter comment and extra-info syncing, and the refresh callbacks.
// Members declared in other parts and used here:
//   private void showReadingProgressDialog(ArrayList<QDBookMarkItem> list1)
//   private void refreshBookmark()
//   public void refreshChapter(long l)
//   public void refreshScreen()
//   private void showInteractionBar()
//   private void showInteractionBar(QDInteractionBarView view)
//   private void setLandscapeMenuClickable()
//   private void addSentenceMarkLine(QDBookMarkItem item, ParagraphCommentItem item2)
//   private void removeMarkLineSpans(int i, int i1)
//   public void goToChapter(long l, boolean z)
//   private void goToInteraction(String s)
//   private void initAddMarkSuccessView()
//   private boolean checkFromSource()
//   private void addBookToShelf()
//   private void postEvent(int i)
//   private void postEvent(int i, Object[] os)
//   public long getChapterId()
//   public boolean isQDReader()
//   public boolean isScrollFlipView()
//   private boolean isRealFlipView()
//   private void showAutoBuyHelperPopupWindow(int i)
//   private class QDMenuListener implements IReaderMenuListener
//   private class QDPageFlipListener implements IPageFlipListener
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    private QDReaderBuyBaseView mBuyView;
    private QDBaseController mController;
    private QDBaseFlipView mFlipView;
    private Animation mInteractionAnimation;
    private QDInteractionBarView mInteractionBarView;
    private boolean mIsInitFinish;
    private boolean mIsReInit;
    private QDSentenceMarkLineController mMarkLineController;
    private QDPopupWindow mMarkPopWindow;
    private QDPopupWindow mNotePopWindow;
    private int mSaveScrollPos;
    private boolean mIsChapterCommentEnable = true;
    private QDChapterCommentController mChapterCommentController;
    private boolean hasLoadCloudReadingList = false;
    private QDChapterExtraInfoController mChapterExtraInfoController;
    private boolean mIsShowLoginButton = false;
    private boolean mPostedDisableYouthEvent = false;
    private Context mContext;

    private class QDInteractionBarClickListener implements IInteractionBarClickListener {
        @Override
        public void onInteractionBarClick(String url) {
            goToInteraction(url);
        }
    }

    @Override
    public void initFlipView(boolean isAutoScrollFlip) {
        CosXLog.i("QDSuperEngineView", "initFlipView");
        int settingPageSwitch;
        // Reset on every call so that only the scroll branch below leaves scroll-flip mode
        // switched on.
        ImgStrategyManager.getInstance().setScrollFlip(false);
        if (isAutoScrollFlip) {
            // Auto-scroll always builds its own flip view, ignoring the user's page-switch
            // setting; the value 2 here only shows up in the null-view log below.
            this.mFlipView = new QDAutoScrollFlipView(mContext, mScreenWidth, mScreenHeight);
            settingPageSwitch = 2;
        } else {
            // 获取翻页方式
            settingPageSwitch = mUserSetting.getSettingPageSwitch();

            // Books in ad mode are always given the fling flip view, whatever the user picked.
            if (mBookItem != null && ImgStrategyManager.getInstance().isADBook()) {
                settingPageSwitch = 3;
            }
            // Setting 4 is remapped to 6, so it is handled by the scroll branch and not the
            // vertical-drag branch.
            if (settingPageSwitch == 4) {
                settingPageSwitch = 6;
            }

            if (settingPageSwitch == 0) {
                this.mFlipView = new QDNoneFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 1) {
                // The real page-curl view is used only on ARM. Elsewhere the drag view is used and
                // setting 2 is saved, so later loads go straight to the drag-view branch.
                if (QDAppInfo.isARM()) {
                    this.mFlipView = new QDRealFlipView(mContext, mScreenWidth, mScreenHeight);
                    // Called after mFlipView is assigned, because initBuyView returns early unless
                    // the current flip view is the real-flip one.
                    initBuyView();
                } else {
                    this.mFlipView = new QDDragFlipView(mContext, mScreenWidth, mScreenHeight);
                    mUserSetting.setSettingPageSwitch(2);
                }
            } else if (settingPageSwitch == 2) {
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 3) {
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 4) {
                this.mFlipView = new QDDragVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 5) {
                this.mFlipView = new QDFlingVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 6) {
                // Continuous scroll is used only for this reader type. The scroll view takes
                // ownership of the interaction bar, and the saved vertical offset is kept for
                // restoring the position.
                if (isQDReader()) {
                    this.mFlipView = new QDScrollFlipView(mContext, mScreenWidth, mScreenHeight);
                    ((QDScrollFlipView) this.mFlipView).setInteractionBarView(mInteractionBarView);
                    showInteractionBar(mInteractionBarView);
                    if (mBookItem != null) {
                        mSaveScrollPos = mBookItem.StartScrollY;
                    }
                    ImgStrategyManager.getInstance().setScrollFlip(true);
                } else {
                    this.mFlipView = new QDDragVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
                }
            } else {
                // Any unknown setting falls back to fling, and setting 2 is saved so the fallback
                // sticks on the next load.
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
                QDReaderUserSetting.getInstance().setSettingPageSwitch(2);
                CosXLog.e("QDSuperEngineView", "initFlipView | no find settingPageSwitch " + settingPageSwitch);
            }
        }

        if (mFlipView != null) {
            // Listeners and controllers are attached before init(); initEditModeEnable runs last
            // because it depends on which flip view was built.
            mFlipView.setOnTouchListener(this);
            mFlipView.setPagerFlipListener(new QDPageFlipListener());

            mFlipView.setController(mController);
            mFlipView.setMarkLineController(mMarkLineController);
            // Without a book the flip view gets id 0.
            mFlipView.setQDBookId(null == mBookItem ? 0L : mBookItem.QDBookId);
            mFlipView.setIsPublication(mIsPublication);
            mFlipView.setAlgInfo(mAlgInfo);

            mFlipView.init();
            initEditModeEnable();
        } else {
            CosXLog.e("QDSuperEngineView", "mFlipView == null | settingPageSwitch: " + settingPageSwitch);
        }
    }

    @Override
    public void initReadMenu() {
        // 初始化菜单管理类
        mMenuManager = new QDMenuManager(mActivity);
        mMenuManager.setParentView(this);
        mMenuManager.initReaderMenu(mUserSetting, mBookItem, new QDMenuListener(), mRootView, this);
    }

    /**
     * Builds the bottom interaction bar only for this reader type. It starts INVISIBLE and is
     * shown later. The enter animation is loaded once and then reused across re-inits.
     */
    private void initInteractionBarView() {
        if (!isQDReader()) {
            return;
        }
        if (mInteractionAnimation == null) {
            mInteractionAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_enter);
        }
        mInteractionBarView = (QDInteractionBarView) LayoutInflater.from(getContext()).inflate(R.layout.qd_interactionbar_view_layout, null);
        mInteractionBarView.setInteractionBarClickListener(new QDInteractionBarClickListener());
        mInteractionBarView.setVisibility(View.INVISIBLE);
        if (mBookItem != null) {
            mInteractionBarView.initInteractionData(mBookItem.QDBookId, getChapterId());
            // The month block is hidden for JingPai and publication books, and the red-bean labels
            // are dimmed to 30% opacity for JingPai books.
            mInteractionBarView.findViewById(R.id.layout_month).setVisibility(mBookItem.isJingPai() || mBookItem.isPublication() ? View.GONE : View.VISIBLE);
            if (mBookItem.isJingPai()) {
                mInteractionBarView.findViewById(R.id.txv_red_bean).setAlpha(0.3f);
                mInteractionBarView.findViewById(R.id.txv_red_beans_value).setAlpha(0.3f);
            }
            if (mBookItem.isPublication()) {
                CommonConfigManager.getInstance().getEnablePublishDonate();
            }
            parseShowLoginButton();
        }
    }


    /**
     * The login button is shown only when the user is logged out, the book is in the girl channel
     * and welfare has not been received (state 0). mIsShowLoginButton always matches what the bar
     * was told.
     */
    private void parseShowLoginButton() {
        // With no book, controller or bar, nothing changes and the flag keeps its previous value.
        if (mBookItem != null && mController != null) {
            if (mInteractionBarView == null) {
                return;
            }
            if (!QDUserManager.getInstance().isLogin() && QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl() && WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                Log.v("Yu1000", "ReceiveWelfare" + WelfareState.getInstance().getHasReceiveWelfare());
                mIsShowLoginButton = true;
                mInteractionBarView.showLoginButton(mBookItem.QDBookId, mController.getChapterId());
            } else {
                mIsShowLoginButton = false;
                mInteractionBarView.dissLoginButton();
            }
        }
    }

    private void initBuyView() {
        if (!isRealFlipView() || mBookItem == null) {
            return;
        }
        IRefreshScreenCallBack callBack = new IRefreshScreenCallBack() {

            @Override
            public void onRefreshScreen() {
                refreshScreen();
            }

            @Override
            public void onHongBaoRefreshScreen(boolean isNeedShowHongbaoBtn) {
            }

            @Override
            public void onChangeChapterRefreshScreen() {
            }

            @Override
            public void showAutoBuyHelpPop(int isAutoBuy) {
                showAutoBuyHelperPopupWindow(isAutoBuy);
            }
        };


        // A successful purchase clears the rich-page cache before reopening the chapter, so the
        // bought chapter is laid out again instead of showing cached buy pages.
        QDReaderBuyBaseView.BuyViewListener buyViewListener = new QDReaderBuyBaseView.BuyViewListener() {
            @Override
            public void buySuccess(long chapterId) {
                addBookToShelf();
                //刷新购买视图后的章节
                QDRichPageCache.getInstance().clearCache();
                goToChapter(chapterId, true);
            }

            @Override
            public void buyError() {
                // ignore
            }

            @Override
            public void buyUnitSuccess() {
                //刷新购买视图
                QDRichPageCache.getInstance().clearCache();

                // A unit purchase reopens the current chapter rather than one passed in.
                goToChapter(mController.getChapterId(), true);
            }

            @Override
            public void buyLoading() {

            }


            @Override
            public void goToBuy(final long bookId, final int buyType, final String operationName) {
                postEvent(12, new Object[]{buyType, operationName});
            }

            @Override
            public void goToCharge(String operationName) {
                postEvent(110, new Object[]{operationName});
            }

            @Override
            public void goToLogin(boolean operatePage) {
                postEvent(117, new Object[]{operatePage});
            }

            @Override
            public void showMZT(String mFree) {
                postEvent(127, new Object[]{mFree});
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
                // A null url is sent as "" so the event never carries null.
                postEvent(139, new Object[]{url == null ? "" : url});
            }

        };

        mBuyView = new QDReaderBuyView2Publish(mActivity, mBookItem.QDBookId, mUserSetting, callBack, buyViewListener);
        ((QDRealFlipView) mFlipView).setBuyView(mBuyView);
    }


    /**
     * Text selection (edit mode) is allowed only in this reader type and only for paged flip
     * views, never in continuous scroll.
     */
    private void initEditModeEnable() {
        if (!isQDReader()) {
            mFlipView.setEditModeEnable(false);
            return;
        }

        if (isScrollFlipView()) {
            mFlipView.setEditModeEnable(false);
        } else {
            mFlipView.setEditModeEnable(true);
        }
    }

    private void setSkipWorkPlusChapter() {
        if (mBookItem == null) {
            return;
        }
        // Written only once the controller has a positive chapter id; initSkipWorkPlusChapter
        // writes the same flag with no such check.
        if (mController != null && mController.getChapterId() > 0) {
            QDBookManager.getInstance().setBookExtraValue(mBookItem.BookId, "isSkipWorkPlusChapter", "1");
        }
    }

    private void initSkipWorkPlusChapter() {
        if (mBookItem == null) {
            return;
        }
        QDBookManager.getInstance().setBookExtraValue(mBookItem.BookId, "isSkipWorkPlusChapter", "1");
    }

    @Override
    public void initFinish() {
        Logger.e("QDSuperEngineView", "initFinish isReInit:" + mIsReInit);
        // Re-init rebuilds the children from scratch. The flip view fills the parent (-1 is
        // MATCH_PARENT).
        removeAllViews();
        if (mFlipView != null) {
            addView(mFlipView, -1, -1);
        }
        // In scroll mode the bar belongs to the scroll flip view, so it is docked at the bottom
        // here only for paged modes.
        if (mInteractionBarView != null && !isScrollFlipView()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mInteractionBarView, layoutParams);
        }

        initAddMarkSuccessView();
        // Set before openBook so that callbacks fired while opening see the view as initialised.
        mIsInitFinish = true;
        if (!checkFromSource() && mController != null) {
            mController.openBook();
        }
        refreshBookmark();
        // Non-JingPai books fetch cloud progress here; JingPai books fetch it in loadChapterFinish
        // instead.
        if (!hasLoadCloudReadingList && mBookItem != null && !QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookItem.QDBookId)) {
            loadCloudReadingList();
        }
        //初始化菜单大小
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().initMenu(mScreenWidth, mScreenHeight);
        }
        postEvent(121);
        if(mIsReInit) {
            mIsReInit = false;
        }
        setLandscapeMenuClickable();
    }

    private void loadChapterFinish() {
        CosXLog.i("QDSuperEngineView", "loadChapterFinish");
        // In teenager mode, a chapter that is barred for youth is not drawn. The blocking event is
        // posted only once per view, however many chapters finish loading.
        if (TeenagerManager.getInstance().isOpenTeenagerMode() && QDChapterManager.getInstance(mBookItem.QDBookId).isDisableReadForYouth()) {
            if (!mPostedDisableYouthEvent) {
                QDReaderEvent event = new QDReaderEvent(188);
                BusProvider.getInstance().post(event);
                mPostedDisableYouthEvent = true;
            }
        } else {
            refreshScreen();
            checkReloadChapters();
            syncChapterComment();
            syncChapterExtraInfo();
            if (!hasLoadCloudReadingList && mBookItem != null && QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookItem.QDBookId)) {
                loadCloudReadingList();
            }
            QDReaderEvent event = new QDReaderEvent(308);
            BusProvider.getInstance().post(event);
        }
    }

    private void syncChapterComment() {
        CosXLog.i("QDSuperEngineView", "syncChapterComment mController " + mController);
        if (mController == null) {
            return;
        }
        if (!isQDReader()) {
            return;
        }
        mChapterCommentController.checkChapterCommentSwitch();  //检查是否需要同步评论数据
    }

    private void syncChapterExtraInfo() {
        CosXLog.i("QDSuperEngineView", "syncChapterExtraInfo mController " + mController);
        if (mController == null) {
            return;
        }
        if (!isQDReader()) {
            return;
        }
        if (mController.isBuyPage() || mController.isCopyrightPage()
                || mController.isLoadingPage() || mController.isErrorPage()) {
            return;
        }
        long chapterId = mController.getChapterId();
        mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    private void saveOrUpdateSentenceComment(QDBookMarkItem qdBookMarkItem, ParagraphCommentItem paragraphCommentItem) {
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem == null) {
            return;
        }
        // combineSentence returns positions in the chapter's mark list that the new mark overlaps.
        // Out-of-range positions are skipped.
        Set<Integer> removeSet = mMarkLineController.combineSentence(mController.getChapterId(), richPageItem.getPageIndex(), qdBookMarkItem);
        ArrayList<QDBookMarkItem> list = mMarkLineController.getMarkLineList(mController.getChapterId());
        if (removeSet.size() > 0) {
            List<Integer> deleteList = new ArrayList<>();
            List<QDBookMarkItem> existMarkList = new ArrayList<>();
            // The items are collected first and deleted afterwards, because removing from the list
            // while reading it by index would shift the later indices.
            for (int i : removeSet) {
                if (i < list.size()) {
                    deleteList.add(i);
                    existMarkList.add((QDBookMarkItem) list.get(i));
                }
            }
            for (QDBookMarkItem deleteItem : existMarkList) {
                mMarkLineController.deleteMarkLineWithDB(deleteItem);
                mMarkLineController.removeMarkLineList(deleteItem);
                removeMarkLineSpans(deleteItem.StartIndex, deleteItem.EndIndex);
            }
            // After merging, the selected text is rebuilt from the combined range rather than kept
            // from the new selection.
            qdBookMarkItem.MarkSelectedContent = mMarkLineController.getMarkSelectedContent(mController.getChapterId(), qdBookMarkItem);
        }
        qdBookMarkItem.Description = paragraphCommentItem.getContent();
        addSentenceMarkLine(qdBookMarkItem, paragraphCommentItem);
        if (mNotePopWindow != null) {
            mNotePopWindow.dismiss();
        }
        if (mMarkPopWindow != null) {
            mMarkPopWindow.dismiss();
        }
    }

    public void initChapterComment() {
        if (mBookItem == null) {
            return;
        }
    }

    public boolean isChapterCommentEnable() {
        return mIsChapterCommentEnable;
    }

    /**
     * When chapter comments are off, a toast is shown and false is returned; callers should stop
     * there.
     */
    public boolean checkIfSupportChapterComment() {
        if (!isChapterCommentEnable()) {
            QDToast.showAtCenter(mContext, getString(R.string.benzhangshuo_weikaifang), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void checkReloadChapters() {
        if (mMenuManager.getReaderMenu() != null) {
            mMenuManager.getReaderMenu().reSetEveryThingShow();
        }
        // The font-size button is reset only once per chapter reload; the flag is cleared straight
        // after.
        if (this.mIsReloadChapters) {
            if (mMenuManager.getReaderMenu() != null) {
                mMenuManager.getReaderMenu().reSetFontSizeBtn();
            }
            this.mIsReloadChapters = false;
        }
    }

    private void loadCloudReadingList() {
        if (mBookItem == null) {
            return;
        }
        CosXLog.i("QDSuperEngineView", "loadCloudReadingList ");
        // Logged-out users return without setting hasLoadCloudReadingList, so a later call can
        // still fetch.
        if (!QDUserManager.getInstance().isLogin()) {
            Log.e("loadCloudReadingList", "NOT LOGIN");
            return;
        }
        QDBookMarkApi.getReadProgress(mContext,
                mBookItem.QDBookId, mBookItem.Type,
                new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp result) {
                        if (result != null) {
                            JSONObject json = result.getJson();
                            if (json != null && json.optInt("code", -1) == 0) {
                                // Marked as loaded only on code 0, so failed or error responses
                                // allow a retry on the next trigger.
                                hasLoadCloudReadingList = true;
                                JSONArray dataList = json.optJSONArray("data");
                                if (dataList != null && dataList.length() > 0) {
                                    ArrayList<QDBookMarkItem> readingProgressList = new ArrayList<>();
                                    for (int i = 0; i < dataList.length(); i++) {
                                        // Entries that fail to parse are skipped. If every entry
                                        // fails, the dialog still opens with an empty list.
                                        try {
                                            readingProgressList.add(QDBookMarkItem.getQDBookMarkItemWithReadProgress(dataList.getJSONObject(i)));
                                        } catch (Exception e) {
                                            Logger.exception(e);
                                        }
                                    }
                                    showReadingProgressDialog(readingProgressList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp error) {

                    }
                });
    }

    @Override
    public long getCurrentChapterId() {
        // Without a controller there is no current chapter, and 0 is returned.
        if (mController != null) {
            return mController.getChapterId();
        }
        return 0;
    }

    @Override
    public void refreshInteractionBar() {
        CosXLog.i("QDSuperEngineView", "refreshInteractionBar ");
        if (mInteractionBarView != null) {
            mInteractionBarView.initInteractionData(mController.getQDBookId(), getChapterId());
        }
        // In scroll mode the bar inside the scroll view is refreshed as well as the docked one.
        if (mFlipView != null && mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView) mFlipView).getInteractionBarView();
            if (interactionBarView != null) {
                interactionBarView.initInteractionData(mController.getQDBookId(), getChapterId());
            }
        }
    }

    @Override
    public void refreshChapterExtraInfo(long chapterId, int paragraphId, boolean isRefresh) {
        CosXLog.i("QDSuperEngineView", "refreshChapterExtraInfo  chapterId " + chapterId);
        mChapterExtraInfoController.saveOrUpdateChapterExtraInfo(chapterId, paragraphId, isRefresh);
    }

    @Override
    public void reloadChapterExtraInfo(long chapterId) {
        CosXLog.i("QDSuperEngineView", "reloadChapterExtraInfo  chapterId " + chapterId);
        // Clearing comes before syncing so the sync starts from an empty load state for this
        // chapter.
        mChapterExtraInfoController.clearChapterCommentLoad(chapterId);
        mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    @Override
    public void refreshCommentCount(long chapterId, int paragraphId, int commentCount, boolean containSelf, int selfEmotionId) {
        ParagraphCommentCountItem paragraphCommentCountItem = new ParagraphCommentCountItem();
        paragraphCommentCountItem.setParagraphId(paragraphId);
        paragraphCommentCountItem.setCommentCount(commentCount);
        // containSelf is stored as 1 or 0.
        paragraphCommentCountItem.setContainSelf(containSelf ? 1 : 0);
        paragraphCommentCountItem.setSelfEmotionId(selfEmotionId);
        CosXLog.i("QDSuperEngineView", "refreshCommentCount paragraphId:"+paragraphId + " selfEmotionId"+ selfEmotionId);
        mChapterCommentController.saveOrUpdateParagraphCommentCount(chapterId, paragraphCommentCountItem);
    }

    @Override
    public void refreshCommentCountAndCache(long chapterId) {
        CosXLog.i("QDSuperEngineView", "refreshCommentCountAndCache chapterId:"+ chapterId);

        // The screen is refreshed first. The comment load state for the chapter is then cleared
        // before syncing, so the sync does not reuse the old load state.
        refreshChapter(0L);

        mChapterCommentController.clearChapterCommentLoad(chapterId);
        mChapterCommentController.syncChapterCommentContent(chapterId, mIsChapterCommentEnable);
    }
}
