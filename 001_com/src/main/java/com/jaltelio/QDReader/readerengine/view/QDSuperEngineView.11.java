package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Engine view that hit-tests taps against areas drawn on the current page. Each isTouch* method
 * posts a bus event and returns true when the tap falls inside its area.
 */
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener{

    public static int sEmotionType;
    private QDPopupWindow mCallGuidePopupWindow, mAutoBuyWindow;
    private String mSettingBackImagePath;
    private QDInteractionBarView mInteractionBarView;
    private QDBaseController mController;
    private QDBaseFlipView mFlipView;

    private ImageView mAddMarkSuccessView;
    private Animation mAddMarkSuccessAnimation;

    /**
     * These are compared with the current page and chapter in the hit tests below. While they
     * differ, a tap fires no page button, so a touch that began on another page does nothing.
     */
    private int touchDownPageIndex = -1;
    private long touchDownPageChapterId = -1;

    private ReadGlobalConfigDialog mReadGlobalConfigDialog;
    private boolean mIsShowLoginButton = false;
    private boolean mIsReInit;

    private Context mContext;

    private boolean isTouchChapterEndMemberRemindInfoBtn(float x, float y) {
        if (mController == null)
            return false;
        // Only a tap that stays on the page it started on is checked against the page's buttons.
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect memberInfoRect = richPageItem.getChapterEndMemberRemindInfoRect();
            if (memberInfoRect != null) {
                if (memberInfoRect.contains((int) x, (int) y)) {
                    // The reading position is stored before the event is posted, so it is kept if
                    // handling the event leaves the page.
                    saveCurrPosition();
                    // A failure while building or posting the event is only logged. The method
                    // still returns true, so the tap is treated as handled.
                    try {
                        QDReaderEvent event = new QDReaderEvent(301);
                        event.setActivityUrl(mController.getCurrentPage().getChapterEndActivityUrl());
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchPasswordRedPacketBtn(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            RectF passwordRedPacketContentRect = richPageItem.getPasswordRedPacketContentRect();
            if (passwordRedPacketContentRect != null) {
                if (passwordRedPacketContentRect.contains(x, y)) {
                    saveCurrPosition();
                    // As with the other page buttons, a failure to post is only logged and the tap
                    // still counts as handled.
                    try {
                        QDReaderEvent event = new QDReaderEvent(136);
                        event.setChapterId(mController.getChapterId());
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchChapterCommentCountTipBtn(float x, float y) {
        if (mController == null)
        return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;

        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            List<QDRichLineItem> list = richPageItem.getRichLineItems();
            // An empty or null line list means there is no tip to hit.
            if (list != null && list.size() != 0) {
                RectF temp;
                for (QDRichLineItem item : list) {
                    RectF rect = null;
                    temp = item.getChapterCommentCountTipRectF();
                    if (temp != null) {
                        // The tip's hit area is widened by 15dp on every side so the small tip is
                        // easier to tap. For example, a 20dp by 12dp tip accepts taps over 50dp by
                        // 42dp.
                        rect = new RectF(
                                temp.left - dip2px(15),
                                temp.top - dip2px(15),
                                temp.right + dip2px(15),
                                temp.bottom + dip2px(15)
                        );
                    }
                    if (rect != null) {
                        if (rect.contains(x, y)) {
                            saveCurrPosition();
                            try {
                                QDReaderEvent event = new QDReaderEvent(138);
                                event.setChapterId(mController.getChapterId());
                                // The static sEmotionType is sent as the A/B test id with this
                                // event.
                                event.setEmotionABTestId(sEmotionType);
                                Object[] params = new Object[2];
                                // The event is posted only when the line has a paragraph item. The
                                // touch is still consumed when it is not.
                                if (item.getParaItem() != null) {
                                    params[0] = item.getParaItem();
                                    params[1] = item.getParagraphCommentCountItem();
                                    event.setParams(params);
                                    BusProvider.getInstance().post(event);
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isTouchImageArea(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }
        QDRichPageItem richPageItem = mController.getCurrentPage();

        if (null == richPageItem) {
            return false;
        }
        // The page index alone can match a page in a different chapter, so the chapter id recorded
        // for the touch must also match before an image tap counts.
        if (richPageItem.getChapterId() != touchDownPageChapterId) {
            return false;
        }

        ArrayList<QDRichLineItem> list = richPageItem.getRichLineItems();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                QDRichLineItem qdRichLineItem = list.get(i);

                if (qdRichLineItem == null)
                    continue;
                QDBookImageItem image = qdRichLineItem.getBookImage();

                if (image == null) {
                    continue;
                }
                // An image without a URL is not tappable and is skipped.
                if (TextUtils.isEmpty(image.getImgUrl())) {
                    continue;
                }
                Rect imgRect = image.getImgRect();
                if (imgRect == null) {
                    continue;
                }
                if (imgRect.contains((int) x, (int) y)) {
                    try {
                        // The posted params are the chapter name followed by the image item.
                        QDReaderEvent event = new QDReaderEvent(140);
                        event.setChapterId(mController.getChapterId());
                        event.setParams(new Object[]{mController.getChapterName(), image});
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchHongBaoMsgArea(float x, float y) {
        // Hit box for the red-packet entrance: the rightmost tenth of the screen, top 40dp. On a
        // 1080px wide screen x runs from 972 to 1080. It counts only on a content page while the
        // flip view shows the entrance.
        Rect hongBaoMsgRect = new Rect(mScreenWidth * 9 / 10, 0, mScreenWidth, dip2px(40));
        if (mController.isContentPage() &&
                hongBaoMsgRect.contains((int) x, (int) y) &&
                mFlipView.getIsShowHongBaoEntrance()) {
            postEvent(111);
            return true;
        }
        return false;
    }

    private boolean isTouchAuthorAvatar(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect avatarRect = richPageItem.getAuthorAvatarRect();
            if (avatarRect != null) {
                if (avatarRect.contains((int) x, (int) y)) {
                    try {
                        // When the page has no author comment info, an empty string is sent as the
                        // author id.
                        postEvent(194, new Object[]{
                                mController.getCurrentPage().getAuthorCommentInfo() != null ? mController.getCurrentPage().getAuthorCommentInfo().getAuthorId() : ""
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    // The click statistic is reported even when posting the event failed.
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorNickName(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorNickNameRect = richPageItem.getAuthorNickNameRect();
            if (authorNickNameRect != null) {
                if (authorNickNameRect.contains((int) x, (int) y)) {
                    try {
                        postEvent(195, new Object[]{
                                mController.getCurrentPage().getAuthorCommentInfo() != null ? mController.getCurrentPage().getAuthorCommentInfo().getAuthorId() : ""
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentContent(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentContentRect = richPageItem.getAuthorCommentContentRect();
            if (authorCommentContentRect != null) {
                if (authorCommentContentRect.contains((int) x, (int) y)) {
                    try {
                        // These defaults are posted unchanged when the page has no author comment
                        // info.
                        long commentId = 0;
                        long authorId = 0;
                        String authorNickName = "";
                        int replyCount = 0;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                            authorId = mController.getCurrentPage().getAuthorCommentInfo().getUserId();
                            authorNickName = mController.getCurrentPage().getAuthorCommentInfo().getNickName();
                            replyCount = mController.getCurrentPage().getAuthorCommentInfo().getReplyCount();
                        }
                        postEvent(196, new Object[]{
                                commentId, authorId, authorNickName, replyCount
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentNum(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentCount = richPageItem.getAuthorCommentNumRect();
            if (authorCommentCount != null) {
                if (authorCommentCount.contains((int) x, (int) y)) {
                    try {
                        long commentId = 0;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                        }
                        // With no author comment info, commentId 0 is posted.
                        postEvent(198, new Object[]{ commentId});
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentLike(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentLikeRect = richPageItem.getAuthorCommentLikeRect();
            if (authorCommentLikeRect != null) {
                if (authorCommentLikeRect.contains((int) x, (int) y)) {
                    // Any failure here is logged and the tap is still consumed.
                    try {
                        long commentId = 0;
                        int status = 1;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                            // Sends a toggle. An already liked comment (isLike == 1) sends -1 to
                            // unlike, anything else sends 1. With no comment info the status stays
                            // 1 and commentId stays 0.
                            status = mController.getCurrentPage().getAuthorCommentInfo().getIsLike() == 1 ? -1 : 1;
                        }
                        postEvent(197, new Object[]{
                                commentId, status});
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 显示图片选择器
     */
    private void showImagePicker() {
        // The current background image path is handed to the menu before the chooser opens, but
        // only once the menu exists.
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().setCurrentSettingBackImagePath(mSettingBackImagePath);
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 202 is the request code the chosen image comes back with.
        mActivity.startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), 202);
    }

    private String[] getDirectory() {
        return mController.getDirectory();
    }

    /**
     * 检测自动购买窗口，如果打开则进行关闭
     */
    private void checkAutoBuyWindow() {
        if (mAutoBuyWindow != null && mAutoBuyWindow.isShowing()) {
            mAutoBuyWindow.dismiss();
            // The reference is cleared after dismissing, so a later check finds no window and does
            // nothing.
            mAutoBuyWindow = null;
        }
    }

    private void initAddMarkSuccessView() {
        // The animation is created once and reused. A new ImageView is created and added to this
        // layout on every call.
        if (mAddMarkSuccessAnimation == null) {
            mAddMarkSuccessAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_top_enter_repeat);
            mAddMarkSuccessAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden again when the animation ends.
                    if (mAddMarkSuccessView != null) {
                        mAddMarkSuccessView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mAddMarkSuccessView = new ImageView(mActivity);
        mAddMarkSuccessView.setImageResource(R.drawable.ic_add_bookmark_success);
        // The view starts hidden until the add-bookmark animation shows it.
        mAddMarkSuccessView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The icon is aligned to the right edge of the parent, inset by the xlength_42 dimension.
        layoutParams.rightMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_42);
        this.addView(mAddMarkSuccessView, layoutParams);
    }

    private void showAddMarkSuccessView() {
        // The screen is refreshed only when both the view and the animation have been set up.
        if (mAddMarkSuccessView != null && mAddMarkSuccessAnimation != null) {
            refreshScreen();
        }
    }

    private boolean checkFromSource() {
        // The intent target is applied only on the first init. A re-init keeps the current
        // position instead of jumping back to the requested chapter or position.
        if (!mIsReInit && mIntent != null && "bookinfo".equals(mIntent.getStringExtra("FromSource"))) {
            if (!mIntent.hasExtra("GoToPosition")) {
                // Without a ChapterId extra the chapter id is 0.
                long chapterId = mIntent.getLongExtra("ChapterId", 0);
                goToChapter(chapterId, true);
                return true;
            } else {
                // The first two entries are always used. A third entry, if present, is passed on,
                // otherwise 0. A null array falls through and returns false.
                int[] position = mIntent.getIntArrayExtra("GoToPosition");
                if (position != null) {
                    if (position.length > 2) {
                        goToPosition(position[0], position[1], position[2]);
                    } else {
                        goToPosition(position[0], position[1], 0);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 检查更新章节列表
     */
    private void checkUpdateChapterList() {
        // Loading is shown on the calling thread before the update is submitted to the pool.
        mLoadingFinishListener.onLoadingShow("");
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                int result = QDChapterManager.getInstance(mBookItem.QDBookId, true).updateChapterList(false, true, false);
                // Loading is hidden on the main thread whatever the result, before the result is
                // examined.
                if (mLoadingFinishListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingFinishListener.onLoadingFinish();
                        }
                    });
                }
                // A result of 0 means the update ran. Only a detected new chapter moves on to the
                // next chapter. -20020 shows a toast and stays on the page. Every other outcome,
                // including no new chapter, falls through to the last-page screen.
                if (result == 0) {
                    boolean isHasNewChapter = QDChapterManager.getInstance(mBookItem.QDBookId, true).isAddNewChapter();

                    Logger.e("isAddNewChapter = " + isHasNewChapter);
                    if (isHasNewChapter) {
                        // The page state is refreshed on this worker thread before the chapter
                        // jump is posted to the main thread.
                        refreshPageState();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                goToNextChapter(true);
                            }
                        });
                        return;
                    }
                } else if (result == -20020) {
                    showToast(getString(R.string.checking_new_chapter));
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goToLastPageActivity();
                    }
                });
            }
        });
    }

    /**
     * 读书页显示互动栏提示
     */
    private void showInteractionHelpWindow() {
        // The guide is not shown while the login button is displayed.
        if (mIsShowLoginButton) {
            return;
        }
        View callView = LayoutInflater.from(mContext).inflate(R.layout.read_interaction_guide, null);
        callView.setTag("Reader");
        String selectedColor = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        TextView toastTip = callView.findViewById(R.id.tips);
        toastTip.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        HxSvgImageView tipBg = callView.findViewById(R.id.tips_bg);
        tipBg.setSingleColor(selectedColor);
        mCallGuidePopupWindow = new QDPopupWindow(callView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable also means the guide takes key input while shown.
        mCallGuidePopupWindow.setFocusable(true);  //设置true，会拦截返回
        // An empty background drawable is set so the popup handles back and outside touches on
        // platform versions that need a background for it.
        mCallGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCallGuidePopupWindow.setOutsideTouchable(false);
        // Any touch dismisses the guide. Returning false lets the touch continue to be handled
        // normally.
        mCallGuidePopupWindow.setTouchInterceptor((View v, MotionEvent event) ->  {
                ViewUtil.dismissPopWindow(mCallGuidePopupWindow);
                return false;
        });
        // Showing is delayed by 100ms. The guide appears only if there is no interaction bar or
        // the bar is visible. The "show" flag is saved only when the guide is actually shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInteractionBarView == null || mInteractionBarView.getVisibility() == View.VISIBLE) {
                    mCallGuidePopupWindow.setClippingEnabled(false);
                    mCallGuidePopupWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, 0, 0);
                    QDConfig.getInstance().SetSetting("ShowInteractionViewHelp", "show");
                }
            }
        }, 100);
    }

    /**
     * 获取提示语的popupwindow
     *
     * @return PopupWindow
     */
    public QDPopupWindow getCallGuidePopupWindow() {
        return mCallGuidePopupWindow;
    }

    /**
     * 保存点击时的点击次数，供引擎内部调用
     *
     * @param log 点击log
     */
    private void addClick(String log) {
        // Clicks are not counted during a re-init or retry, so reloading the same chapter does not
        // add another click.
        if (mIsReInit || mIsReTry) return;
        ChapterItem chapterItem = mController.getChapterItem();
        if (mBookItem != null && chapterItem != null) {
            StatisticsApi.addClick(mBookItem.QDBookId, chapterItem.ChapterId, chapterItem.IsVip, "qd");
        }
    }

    /**
     * 加入书架
     */
    private void addBookToShelf() {
        // Books already on the shelf are skipped. The add result is reported to the reader menu
        // only if the menu exists.
        if (mBookItem != null && !QDBookManager.getInstance().isBookInShelf(mBookItem.QDBookId)) {
            QDBookManager.getInstance().AddBook(mBookItem, false, false, new AbstractBookShelfPlugin.BookSelfCallback() {

                @Override
                public void onSuccess() {
                    if (mMenuManager.getReaderMenu() != null) {
                        mMenuManager.getReaderMenu().addToBookShelfResult(true);
                    }
                }

                @Override
                public void onFailed() {
                    if (mMenuManager.getReaderMenu() != null) {
                        mMenuManager.getReaderMenu().addToBookShelfResult(false);
                    }
                }
            });
        }
    }

    /**
     * 显示阅读设置对话框，关闭后重新初始化
     */
    private void showSettingDialog() {
        final int currPosition = mUserSetting.getSettingPageSwitch();
        // The stored setting must parse as an int or this throws NumberFormatException. For a
        // JingPai book the value passed to the dialog is forced to 0.
        int currentProgress = Integer.parseInt(mUserSetting.getSettingBig5());
        if (mBookItem.isJingPai()) {
            currentProgress = 0;
        }

        mReadGlobalConfigDialog = new ReadGlobalConfigDialog(mContext);
        mReadGlobalConfigDialog.setCurrent(currPosition, currentProgress)
                .setBookId(mBookItem.QDBookId)
                .setChapterId(mController.getChapterId())
                .setIsBuyPage(isBuyPage())
                .setIsCopeRight(isCopyrightPage())
                .setUserSetting(mUserSetting);
        mReadGlobalConfigDialog.showDialog();

        // Closing the dialog in any way re-initialises the engine with reInit(false).
        mReadGlobalConfigDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reInit(false);
            }
        });
    }
}
