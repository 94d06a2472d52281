/*
 * Builds and refreshes the reader page shown when a page fails to load: a centred error image, a
 * message and a retry button, plus an optional header and footer that show the book name, battery
 * level, page count and progress. init creates the child views in a fixed order, and the
 * scroll-flip, JingPai and publication flags it reads must be set by the owner before it runs.
 * setPageItem fills in the message from the page item's error string and code. A click on retry
 * hides the error widgets and asks an IErrorPageViewCallBack to retry, and the next refreshView
 * shows them again. The edit-mode, TTS and chapter-content hooks do nothing here.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.callback.IErrorPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDFooterView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;

public class QDErrorPageView extends QDBasePageView implements View.OnClickListener {
    private TextView mTxvError;
    private Button mBtnRetry;
    private ImageView mErrorImg;
    /**
     * Error code copied from the page item in setPageItem. refreshView checks it again so that
     * code -10016 keeps the retry button hidden after visibility is reset.
     */
    private int mErrorCode;
    private QDFooterView mFooterView;
    private QDHeaderView mHeaderView;
    /**
     * True while a retry requested from this page is pending; while it is true, changeVisibility
     * hides the message, image and button. refreshView sets it back to false.
     */
    private boolean isRefreshing = false;

    public QDErrorPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void initEditMode(float x, float y, QDBookMarkItem markItem) {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void cancelMagnifier() {
    }

    @Override
    public void setEditModeXY(float x, float y, QDBookMarkItem markItem) {
    }

    @Override
    public void init() {
        // Order matters: the error views must exist before setTextColor and setTextFont touch
        // them. The header and footer are added after the error views, so they are drawn on top of
        // them.
        initBackgroundBitmap();
        initErrorView();
        initFooterView();
        initHeaderView();
        setTextColor();
        setTextFont();
    }

    @Override
    public void refreshView(Rect rectRefresh) {
        if (mIsDestory) {
            return;
        }
        // A refresh ends any pending retry state, so the error widgets become visible again. The
        // retry button is then hidden once more for code -10016, matching what setPageItem did.
        isRefreshing = false;
        changeVisibility();
        if (mErrorCode == -10016) {
            mBtnRetry.setVisibility(GONE);
        }
        // Background, colours and typeface are re-read on each refresh, so background and font
        // changes from the draw-state manager also reach this page.
        initBackgroundBitmap();
        setTextColor();
        setTextFont();
        super.refreshView(rectRefresh);
    }


    private void setTextFont() {
        mTxvError.setTypeface(mDrawStateManager.getTypeface());
        mBtnRetry.setTypeface(mDrawStateManager.getTypeface());
    }

    private void setTextColor() {
    }

    private void initBackgroundBitmap() {
        Bitmap bitmap = mDrawStateManager.getBackgroundBitmap();
        // Uses the shared background bitmap only when it exists, is not recycled and the
        // background-image setting is not -999; otherwise it falls back to the plain background
        // colour. The recycled check matters because drawing a recycled bitmap throws.
        if(QDReaderUserSetting.getInstance().getSettingBackImage() !=-999 && bitmap != null && !bitmap.isRecycled()){
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            setBackgroundDrawable(drawable);
        } else {
            setBackgroundColor(mDrawStateManager.getBackColor());
        }
    }

    private void initErrorView() {
        // A 1x1 view pinned at the centre serves as the layout anchor. The message sits 15dp below
        // it, the button below the message and the image above the message, so the whole group
        // hangs from the page centre.
        View anchorView = new View(getContext());
        anchorView.setId(R.id.read_error_anchor);
        RelativeLayout.LayoutParams anchorParams = new RelativeLayout.LayoutParams(1, 1);
        anchorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(anchorView, anchorParams);

        mTxvError = new TextView(getContext());
        mTxvError.setId(R.id.read_error_txv);
        mTxvError.setText(R.string.open_book_error);
        mTxvError.setTextColor(getResources().getColor(R.color.color3));
        mTxvError.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12));
        mTxvError.setTypeface(mDrawStateManager.getTypeface());
        RelativeLayout.LayoutParams txvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txvParams.addRule(RelativeLayout.BELOW, anchorView.getId());
        txvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txvParams.topMargin = CommonUtil.dip2px(getContext(), 15f);
        addView(mTxvError, txvParams);

        mBtnRetry = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        mBtnRetry.setId(R.id.read_error_btn);
        mBtnRetry.setBackgroundResource(R.drawable.round_btn_12dp_primary_linear1);
        mBtnRetry.setText(R.string.open_book_click_retry);
        mBtnRetry.setGravity(Gravity.CENTER);
        mBtnRetry.setTypeface(mDrawStateManager.getTypeface());
        mBtnRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(14));
        mBtnRetry.setTextColor(getResources().getColor(R.color.color6));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(getContext(), 160f),
                CommonUtil.dip2px(getContext(), 36f)
        );
        btnParams.addRule(RelativeLayout.BELOW, mTxvError.getId());
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnParams.topMargin = CommonUtil.dip2px(getContext(), 14f);
        mBtnRetry.setPadding(0, 0, 0, 0);
        addView(mBtnRetry, btnParams);

        mErrorImg = new ImageView(getContext());
        mErrorImg.setId(R.id.read_error_img);
        mErrorImg.setImageResource(R.drawable.empty_state_no_network);
        RelativeLayout.LayoutParams errorImgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorImgParams.addRule(RelativeLayout.ABOVE, mTxvError.getId());
        errorImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative bottom margin pulls the image 5dp down, so it overlaps slightly onto the
        // message it is placed above.
        errorImgParams.bottomMargin = -CommonUtil.dip2px(getContext(), 5f);
        addView(mErrorImg, errorImgParams);

        // Applies the initial visibility from isRefreshing, which is false at construction, so all
        // three widgets start visible.
        changeVisibility();

        mBtnRetry.setOnClickListener(this);
    }

    private void initFooterView() {
        // The footer is created only in page-flip mode, for books that are not JingPai, and not
        // for publications whose comment setting is 0. Otherwise mFooterView stays null, which
        // setPageCount and setPagePercent check for.
        if (!mIsScrollFlip && !mIsJingPai && !(mIsPublication && CommonConfigManager.getInstance().getEnablePublishComment() == 0)) {
            int bottomHeight = dip2px(30);
            float marginLeft = mDrawStateManager.getMarginLeft();
            float marginBottom = mDrawStateManager.getMarginBottom();
            mFooterView = new QDFooterView(getContext(), mWidth, bottomHeight);
            mFooterView.setPaint(mDrawStateManager.getPaintBottom());
            mFooterView.setMarginLeft(marginLeft);
            mFooterView.setMarginBottom(marginBottom);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(mWidth, bottomHeight);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mFooterView, bottomParams);
        }
    }

    private void initHeaderView() {
        // In scroll-flip mode no header is added, so mHeaderView stays null and setBatterPercent
        // does nothing.
        if (mIsScrollFlip) return;
        int topHeight = (int) mDrawStateManager.getHeaderHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginTop = mDrawStateManager.getMarginTop();
        mHeaderView = new QDHeaderView(getContext(), mWidth, topHeight);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(marginLeft);
        mHeaderView.setMarginTop(marginTop);
        mHeaderView.setBookName(mBookName);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(mWidth, topHeight);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mHeaderView, topParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_error_btn) {
            // Retry acts only when the callback implements IErrorPageViewCallBack. The state is
            // toggled before onRetry, so the widgets are already hidden while the retry runs.
            if (mPageViewCallBack != null && (mPageViewCallBack instanceof IErrorPageViewCallBack)) {
                changeState();
                ((IErrorPageViewCallBack) mPageViewCallBack).onRetry();
            }
        }
    }

    private void changeState() {
        // Flips the flag. Here it goes from false to true, because the button is gone once the
        // flag is true; refreshView sets it back.
        isRefreshing = !isRefreshing;
        changeVisibility();
    }

    private void changeVisibility() {
        mTxvError.setVisibility(isRefreshing ? GONE : VISIBLE);
        mErrorImg.setVisibility(isRefreshing ? GONE : VISIBLE);
        mBtnRetry.setVisibility(isRefreshing ? GONE : VISIBLE);
    }

    @Override
    public void setPageItem(QDRichPageItem pageItem) {
        this.mPageItem = pageItem;
        // A null item only clears mPageItem; the message, code and image keep their earlier
        // values.
        if (mPageItem != null) {
            String errorInfo = mPageItem.getErrStr();
            mErrorCode = mPageItem.getErrCode();
            // For -10016, a fixed message from resources and a different image replace the item's
            // text, and no retry is offered. Any other code shows the item's own error string.
            if (mErrorCode == -10016) {
                mTxvError.setText(R.string.book_offline);
                mBtnRetry.setVisibility(GONE);
                mErrorImg.setImageResource(R.drawable.ic_bookmark_empty);
            } else {
                mTxvError.setText(errorInfo);
            }
        }
    }

    @Override
    public void setBatterPercent(float percent, boolean isCharge) {
        if(mHeaderView != null){
            mHeaderView.setBatteryPercent(percent, isCharge);
        }
    }

    /**
     * 显示页码
     */
    @Override
    public void setPageCount(int pageCount) {
        if(mFooterView == null || mPageItem==null) return;
        // Only QD-category pages show a counter. The page index is zero-based, so index 4 of 20
        // pages shows 5/20.
        if (mPageItem.getPageCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            String pageCountStr = (mPageItem.getPageIndex() + 1) + "/" + pageCount;
            mFooterView.setPagerCountStr(pageCountStr);
            mFooterView.setIsShowPageCount(true);
        } else {
            mFooterView.setIsShowPageCount(false);
        }
    }

    @Override
    public void setPagePercent(float percent) {
        if(mFooterView != null) {
            mFooterView.setPercent(percent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCurrentPageIndex(int currIndex) {

    }

    @Override
    public void setIsStartTTS(boolean isStart) {

    }

    @Override
    public void checkShowFooterView(boolean hasNext) {

    }

    @Override
    public void refreshFooterView(long qdBookId, int chapterIndex) {

    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder espannableStringBuilder) {

    }
}
