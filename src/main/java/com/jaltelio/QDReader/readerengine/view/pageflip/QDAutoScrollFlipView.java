/*
 * Auto-scroll page view that stacks three children: the current page, the next page clipped to the
 * top mOffsetHeight pixels, and a 20-pixel shadow strip at that boundary. Scrolling is driven
 * through setOffsetHeight, which lays out the next view and the shadow again. Once the offset
 * nears the bottom, leaving room for a fixed bottom ad, the shadow fades out. Most flip and touch
 * hooks from QDBaseFlipView do nothing here, and doTouchEvent consumes nothing. The current page
 * item is kept so touch interception can recognise image pages.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDShadowView;

public class QDAutoScrollFlipView extends QDBaseFlipView {
    private QDRichPageItem mCurrentPageItem;
    private QDRichPageItem mNextPageItem;
    private QDShadowView mShadowView;
    /**
     * Height in pixels of the visible part of the next page, measured from the top; it is also the
     * top edge of the shadow.
     */
    private int mOffsetHeight;
    /**
     * Set when the fade-out starts so it runs only once per pass; cleared when the offset falls
     * back below the threshold.
     */
    public boolean isStartHideAnimation;

    public QDAutoScrollFlipView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // The current page fills the view, the next page covers only rows 0 to mOffsetHeight, and
        // the shadow covers the 20 rows below that.
        mCurrentView.layout(0, 0, mWidth, mHeight);
        mNextView.layout(0, 0, mWidth, mOffsetHeight);
        mShadowView.layout(0, mOffsetHeight, mWidth, mOffsetHeight+20);
    }

    @Override
    protected void handleOverScroll() {

    }

    @Override
    protected void handleScroll(float disX) {
    }

    @Override
    protected void handleReturnBack() {
    }

    @Override
    protected void handleTouch() {
    }

    @Override
    public void stopAnimAndRefresh() {

    }

    @Override
    public void prevPage() {

    }

    @Override
    public void nextPage() {

    }

    @Override
    public void startAnim() {

    }

    @Override
    public void startAnimByReturnBack() {

    }

    @Override
    protected boolean dragToRight() {
        return false;
    }

    @Override
    public void resetXY() {

    }

    @Override
    public void resetLayout() {

    }

    @Override
    public void init() {
        // Existing children are removed first so repeated init calls do not stack duplicate views.
        // The shadow must be created here because onLayout and setOffsetHeight use it without a
        // null check.
        this.removeAllViews();
        initCurrentView();
        initNextView();
        initShadowView();
    }

    private void initShadowView() {
        // The 20-pixel height matches the strip size used in onLayout and setOffsetHeight.
        mShadowView = new QDShadowView(getContext(), mWidth, 20, true);
        addView(mShadowView, LayoutParams.MATCH_PARENT, 20);
    }

    @Override
    protected void checkScrollLoad(float xX, float xY) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float posY = ev.getY();
        // A press inside the revealed next-page area is claimed only when the current item is an
        // image page. For example, with mOffsetHeight 600, a down at y 500 is intercepted and a
        // down at y 700 goes to the base class.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && posY <= mOffsetHeight && mCurrentPageItem instanceof ImgQDRichPageItem){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean doTouchEvent(MotionEvent event, boolean doubleClick) {
        return false;
    }

    @Override
    public void onDestroy() {
        // The shadow's resources are released before the base class cleans up.
        if (mShadowView != null) {
            mShadowView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setCurrentPageItem(QDRichPageItem currentItem,
            QDSpannableStringBuilder spanBuilder, IPageViewCallBack call) {
        super.setCurrentPageItem(currentItem, spanBuilder, call);
        mCurrentPageItem = currentItem;
    }

    @Override
    public void setNextPageItem(QDRichPageItem nextItem,
            QDSpannableStringBuilder spanBuilder, IPageViewCallBack call) {
        super.setNextPageItem(nextItem, spanBuilder, call);
        mNextPageItem = nextItem;
    }

    public int getOffsetHeight() {
        return mOffsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        this.mOffsetHeight = offsetHeight;
        // The fade threshold is mHeight minus (ad height - dip2px(15)) when an ad height is set,
        // otherwise mHeight. For example, with mHeight 1920, ad 150 and 15dp = 45 px, the
        // threshold is 1815: an offset of 1800 keeps the shadow at rows 1800 to 1820, and an
        // offset of 1815 starts the fade.
        mNextView.layout(0,0, mWidth, offsetHeight);
        // 底部固定广告占用的高度
        final int compareHeight = ImgStrategyManager.getInstance().getSolidADHight() > 0 ?
                ImgStrategyManager.getInstance().getSolidADHight()-DPUtil.dip2px(15) : 0;
        // Below the threshold the shadow is made fully opaque, and clearing the flag lets a later
        // fade run again. At or past the threshold the 400 ms fade, after a 200 ms delay, starts
        // only once, and the shadow keeps its last position.
        if(offsetHeight < mHeight-compareHeight){
            isStartHideAnimation = false;
            mShadowView.setAlpha(1);
            mShadowView.layout(0, offsetHeight, mWidth, offsetHeight+20);
        }else if(!isStartHideAnimation){
            isStartHideAnimation = true;
            mShadowView.animate().setDuration(400).setStartDelay(200).alpha(0).start();
        }
    }
}
