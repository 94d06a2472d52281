package com.jaltelio.QDReader.readerengine.view;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    public static int sEmotionType = 0;
    private Context mContext;
    private QDBaseFlipView mFlipView;
    private QDPopupWindow mMarkPopWindow;
    private QDBaseController mController;
    private QDSentenceMarkLineController mMarkLineController;

    private void showEditModeToolBarPopWindow(final float x, final float y, final boolean isTouchMarkLine) {
        // Showing a popup window for an activity that is finishing would fail, so nothing is built
        // in that case.
        if (this.mActivity.isFinishing())
            return;

        QDMarkPopView view = new QDMarkPopView(this.mContext);

        view.setEditModeMarkPopClickListener(mEditModeMarkPopClickListener);
        view.setQDBookId(mBookItem.QDBookId);
        view.setChapterId(mController.getChapterId());
        view.setBookMarkItem(mMarkLineController.getSelectedBookMarkItem());
        view.showDeleteView(isTouchMarkLine);
        view.setTag("Reader");

        // By default the arrow points at the selection end. The branches below move it to the
        // start, depending on which third of the screen the touch is in and whether the edit
        // selection over-scrolled.
        int arrowLeft = this.mMarkLineController.getSelectedEndPoint().x;

        int margin;
        if (y < this.mScreenHeight / 3f) {//顶部弹出，箭头向上
            if (!isTouchMarkLine && mMarkLineController.isEditModeOverScroll()) {
                arrowLeft = mMarkLineController.getSelectedStartPoint().x;
                margin = dip2px(5f);
            } else {
                margin = isTouchMarkLine ? dip2px(20f) : dip2px(10f);
            }
            // Arrow type 1 points up, from a popup shown below the text. Type 0 points down. The x
            // value is shifted left by the margin.
            view.setArrow(1, arrowLeft + (-margin));
        } else {//底部弹出，箭头向下
            if (!isTouchMarkLine && mMarkLineController.isEditModeOverScroll()) {
                margin = dip2px(5f);
            } else {
                arrowLeft = mMarkLineController.getSelectedStartPoint().x;
                margin = dip2px(10f);
            }
            view.setArrow(0, arrowLeft + (-margin));
        }

        mMarkPopWindow = new QDPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMarkPopWindow.setFocusable(false);
        // A background drawable is set so that outside touches dismiss the window. Older platform
        // versions ignore setOutsideTouchable without one.
        mMarkPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mMarkPopWindow.setOutsideTouchable(true);
        mMarkPopWindow.setAnimationStyle(R.style.PopupAnimation);
        mMenuManager.closeAllWin();
        // Selection points are read again when this runs 100 ms later, so the popup follows the
        // selection as it is then, not as it was when scheduled.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean center = false;
                int offsetTop = 0;
                int offsetLeft = mMarkLineController.getSelectedEndPoint().x;
                int offsetY = mMarkLineController.getSelectedEndPoint().y;

                if (y < QDSuperEngineView.this.mVisibleHeight / 3) {//顶部弹出，箭头向上
                    offsetTop = dip2px(20f);
                    if (isTouchMarkLine) {
                        // When there are more than 65 dp above the selection start, the popup goes
                        // above the start line: a negative offset and a downward arrow. Otherwise
                        // it stays below the end. If that end is within 80 dp of the bottom, it is
                        // centred instead.
                        if (mMarkLineController.getSelectedStartPoint().y > dip2px(65f)) {
                            offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                            offsetY = mMarkLineController.getSelectedStartPoint().y;
                            offsetTop = -dip2px(65f);
                            view.setArrow(0, offsetLeft - dip2px(10f));
                        } else if (offsetY >= mVisibleHeight - dip2px(80)) {
                            center = true;
                        }
                    } else {//如果不是是点击mark线
                        if (mMarkLineController.isEditModeOverScroll()) {
                            offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                            offsetY = mMarkLineController.getSelectedStartPoint().y;
                            if (mMarkLineController.getSelectedEndPoint().y > dip2px(65f)) {
                                offsetLeft = mMarkLineController.getSelectedEndPoint().x;
                                offsetY = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = -dip2px(65f);
                                view.setArrow(0, offsetLeft - dip2px(10f));
                            } else if (offsetY >= mVisibleHeight - dip2px(80)) {
                                center = true;
                            }
                        }
                    }
                } else {//底部弹出，箭头向下
                    offsetTop = -dip2px(65f);
                    // This is the same as isTouchMarkLine || !isEditModeOverScroll().
                    if (isTouchMarkLine || (!isTouchMarkLine && !mMarkLineController.isEditModeOverScroll())) {
                        offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                        offsetY = mMarkLineController.getSelectedStartPoint().y;

                        // A start in the top third that is within 65 dp of the top leaves no room
                        // above. The popup then drops below the end point with an upward arrow.
                        if (offsetY < QDSuperEngineView.this.mVisibleHeight / 3) {

                            if (offsetY <= dip2px(65f)) {
                                offsetLeft = mMarkLineController.getSelectedEndPoint().x;

                                offsetY = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = dip2px(20f);
                                view.setArrow(1, offsetLeft - dip2px(20f));
                            }
                            if (offsetY >= mVisibleHeight - dip2px(80)) {
                                center = true;
                            }
                        }
                    }
                }

                // Centred placement overrides every computed offset. An arrow x of -1 is passed in
                // that case.
                if (center) {
                    view.setArrow(1, -1);
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.CENTER, 0, 0);
                } else {
                    int tempTop = offsetTop;
                    // When the full-screen setting is 0, the status bar height is added, because
                    // page y values do not include it.
                    if (mUserSetting.getSettingFullScreen() == 0) {
                        tempTop = offsetTop + mStatusBarHeight;
                    }
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, offsetLeft, offsetY + tempTop);
                }
                mFlipView.setIsShowMarkPop(true);
            }
        }, 100);
    }

    //显示段评创建popView
    private void showEditModeParagraphCommentCreateToolBarPopWindow(final float x, final float y, final boolean isTouchMarkLine, final boolean checkCrossPage, final int type, final boolean isLongPress) {
        // Any popup that is still open is dismissed first, so at most one is tracked in
        // mMarkPopWindow.
        if (this.mActivity.isFinishing())
            return;
        if (this.mMarkPopWindow != null) {
            this.mMarkPopWindow.dismiss();
            this.mMarkPopWindow = null;
        }

        // A missing controller, missing selection start or unresolved paragraph ends here without
        // showing anything.
        QDParaItem qdParaItem = mMarkLineController != null && mMarkLineController.getSelectedStartPoint() != null ? mMarkLineController.getSelectedParagraphItem(mMarkLineController.getSelectedStartPoint().x, mMarkLineController.getSelectedStartPoint().y, mController.getCurrentPage()) : null;
        if (qdParaItem == null) {
            return;
        }
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(this.mController.getChapterId(), this.mBookItem.QDBookId);
        if (cacheItem == null) {
            return;
        }
        String originChapterConent = cacheItem.getOriginChapterConent();
        if (TextUtils.isEmpty(originChapterConent)) {
            return;
        }
        // 去掉段落标记后再按段落位置截取
        originChapterConent = originChapterConent.replaceAll("\\[PARA:([\\-]?\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]", "");

        // The paragraph start and end indices refer to the text after the markers are stripped.
        // They must lie within it, or substring throws.
        String selectSentence = originChapterConent.substring(qdParaItem.getParaStartIndex(), qdParaItem.getParaEndIndex());
        // A paragraph numbered -1 takes the chapter name instead. The substring above still runs
        // first, so its indices must still be valid.
        if (-1 == qdParaItem.getParaNo()) {
            selectSentence = mController.getCurrentPage().getChapterName();
        }
        if (TextUtils.isEmpty(selectSentence)) {
            return;
        }
        selectSentence = QDStringUtil.filterHeadAndEndWhiteSpace(selectSentence);
        // The statistic is only reported for long presses, together with the shared sEmotionType.
        if (isLongPress) {
            TogetherStatistic.statisticLongPressForComment(this.mBookItem.QDBookId, mController.getChapterId(), qdParaItem.getParaNo(), sEmotionType);
        }
        QDChapterCommentCreatePopView paraCommentPopView = new QDChapterCommentCreatePopView(mContext, QDSuperEngineView.this, isChapterCommentEnable(),
                                                                                                    isSelectedParagraph(qdParaItem, checkCrossPage), type, this.mBookItem.QDBookId, this.mController.getChapterId(), qdParaItem.getParaNo(),
                                                                                                    selectSentence, qdParaItem.getParaCount(), mScreenHeight);
        paraCommentPopView.setEditModeMarkPopClickListener(mEditModeMarkPopClickListener);
        paraCommentPopView.setParaItem(qdParaItem);
        paraCommentPopView.setBookMarkItem(this.mMarkLineController.getSelectedBookMarkItem());
        paraCommentPopView.setTag("Reader");

        QDChapterCommentCreatePopView commentPopView = paraCommentPopView;

        // Type 0 gives a 42 dp window with a 34 dp content layout. Other types give 64 dp and 60
        // dp.
        int contentHeight = dip2px(type == 0 ? 42 : 64);
        // Types 2 and 3 use the wide 359 dp window. All others use 176 dp.
        boolean isSelectColor = type == 2 || type == 3;
        int contentWidth = isSelectColor ? dip2px(359f) : dip2px(176f);

        int startPointLeft = this.mMarkLineController.getSelectedStartPoint().x;
        int endPointLeft = this.mMarkLineController.getSelectedEndPoint().x;
        int minLeft = this.mMarkLineController.getMinLeft();
        int maxRight = this.mMarkLineController.getMaxRight();

        // An upward arrow is centred between minLeft and the end x, a downward one between the
        // start x and maxRight. For example, minLeft 40 and end x 300 put the arrow at 170.
        int arrowPosition = y < this.mScreenHeight / 3f ? 1 : 0;
        commentPopView.setArrow(arrowPosition, arrowPosition == 1 ? (endPointLeft + minLeft) / 2 : (startPointLeft + maxRight) / 2);
        View contentLayout = commentPopView.getContentLayout();
        if (contentLayout != null && contentLayout.getLayoutParams() != null) {
            contentLayout.getLayoutParams().height = DpUtil.dp2px(type == 0 ? 34 : 60);
        }
        this.mMarkPopWindow = new QDPopupWindow(commentPopView, contentWidth, contentHeight);
        this.mMarkPopWindow.setFocusable(false);
        this.mMarkPopWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mMarkPopWindow.setOutsideTouchable(true);
        mMenuManager.closeAllWin();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isOverScroll = false;
                int left = mMarkLineController.getSelectedEndPoint().x;
                int top = mMarkLineController.getSelectedEndPoint().y;
                int offsetTop;
                if (y < mVisibleHeight / 3) {
                    offsetTop = dip2px(22f);
                    if (isTouchMarkLine) {
                        if (mMarkLineController.getSelectedStartPoint().y > dip2px(65f)) {
                            left = mMarkLineController.getSelectedStartPoint().x;
                            top = mMarkLineController.getSelectedStartPoint().y;
                            offsetTop = -dip2px(type == 0 ? 65f : 55f);
                            int cx = (maxRight + startPointLeft) / 2;

                            commentPopView.setArrow(0, cx);
                        } else if (top >= mVisibleHeight - dip2px(80)) {
                            isOverScroll = true;
                        }
                    } else {//如果不是是点击mark线
                        if (mMarkLineController.isEditModeOverScroll()) {
                            left = mMarkLineController.getSelectedStartPoint().x;
                            top = mMarkLineController.getSelectedStartPoint().y;
                            if (mMarkLineController.getSelectedEndPoint().y > dip2px(65f)) {
                                left = mMarkLineController.getSelectedEndPoint().x;
                                top = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = -dip2px(type == 0 ? 45f : 55f);
                                int cx = (maxRight + startPointLeft) / 2;
                                commentPopView.setArrow(0, cx);
                            } else if (top >= mVisibleHeight - dip2px(80)) {
                                isOverScroll = true;
                            }
                        }
                    }
                } else {//底部弹出
                    // For type 0 this is -(42 + 0 + 16) = -58 dp. For other types it is -(42 + 13
                    // + 16) = -71 dp.
                    offsetTop = -dip2px(42 + (type == 0 ? 0 : 13) + 16);
                    if (isTouchMarkLine || (!isTouchMarkLine && !mMarkLineController.isEditModeOverScroll())) {
                        left = mMarkLineController.getSelectedStartPoint().x;
                        top = mMarkLineController.getSelectedStartPoint().y;

                        if (top < mVisibleHeight / 3) {

                            if (top <= dip2px(65f)) {
                                left = mMarkLineController.getSelectedEndPoint().x;

                                top = mMarkLineController.getSelectedEndPoint().y;
                                offsetTop = dip2px(22f);
                                int cx = (minLeft + endPointLeft) / 2;

                                commentPopView.setArrow(1, cx);
                            }
                            // Unlike the top-half branches, this bottom threshold also subtracts
                            // the navigation bar height.
                            if (top >= mVisibleHeight - dip2px(80) - DeviceUtil.getNavigationBarHeight()) {
                                isOverScroll = true;
                            }
                        }
                    }
                }
                // If edit mode ended during the delay, the window is left unshown. mMarkPopWindow
                // still holds it.
                if (mFlipView != null && !mFlipView.isEditMode()) {
                    return;
                }
                int popX;
                // 88 dp is half of the 176 dp width, so popX centres the window on the screen. For
                // a single-line selection it is centred on the selection midpoint instead. For
                // example, start x 200, end x 600 and 88 dp = 264 px give popX = 400 - 264 = 136.
                if (type == 0 || type == 1) {
                    popX = mScreenWidth / 2 - dip2px(88f);
                    // Start and end on the same y count as one row.
                    boolean singleRow = mMarkLineController.getSelectedEndPoint().y - mMarkLineController.getSelectedStartPoint().y == 0;
                    if (singleRow) {
                        Log.v("QDReaderDebug", "" + mMarkLineController.getSelectedStartPoint().x / 2d + mMarkLineController.getSelectedEndPoint().x / 2d);
                        popX = (int) (mMarkLineController.getSelectedStartPoint().x / 2d + mMarkLineController.getSelectedEndPoint().x / 2d - dip2px(88f));
                    }
                } else {
                    // 180 dp is about half of the 359 dp wide window.
                    popX = mScreenWidth / 2 - dip2px(180f);
                }
                if (isOverScroll) {
                    int cx = (minLeft + endPointLeft) / 2;

                    commentPopView.setArrow(1, cx);

                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.CENTER, 0, 0);
                } else {
                    int tempTop = offsetTop;
                    if (mUserSetting.getSettingFullScreen() == 0) {
                        tempTop = offsetTop + mStatusBarHeight;
                    }
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, popX, top + tempTop);
                }
                mFlipView.setIsShowMarkPop(true);
                commentPopView.setLocationY(y);
                commentPopView.showAnimation();
            }
        }, 100);
    }

    /**
     * Returns true when the selection spans exactly the paragraph's first and last points, in
     * either order. If checkCrossPage is set, a paragraph that crosses the page boundary does not
     * count. A missing current page gives false.
     */
    private boolean isSelectedParagraph(QDParaItem paraItem, boolean checkCrossPage) {
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem == null) {
            return false;
        }
        if (paraItem != null) {
            Point paraStartPoint = this.mMarkLineController.getSelectedParagraphStartPoint(paraItem.getParaNo(), richPageItem);
            Point paraEndPoint = mMarkLineController.getSelectedParagraphEndPoint(paraItem.getParaNo(), richPageItem);
            Point selectStartPoint = mMarkLineController.getSelectedRealStartPoint();
            Point selectEndPoint = mMarkLineController.getSelectedRealEndPoint();
            if (paraStartPoint.equals(selectStartPoint) && paraEndPoint.equals(selectEndPoint)) {
                if (!checkCrossPage || !this.mMarkLineController.isParagraphCrossPage(paraItem.getParaNo(), mController.getCurrentPageIndex(), mController.getChapterId())) {
                    return true;
                }
            }
            // A selection dragged backwards has its start and end swapped, so the reversed match
            // is accepted too.
            if (paraStartPoint.equals(selectEndPoint) && paraEndPoint.equals(selectStartPoint)) {
                if (!checkCrossPage || !this.mMarkLineController.isParagraphCrossPage(paraItem.getParaNo(), mController.getCurrentPageIndex(), mController.getChapterId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
