/*
 * Provides a load-more footer for the SmartRefresh layout. It inflates a layout with a loading
 * image and text into itself, and spins the image while the layout is in the Loading state. The
 * rotation animator is built once in init; it turns 0 to 360 degrees every 700 ms and repeats
 * without end. onStateChanged starts it on entering Loading and ends it on any other state. The
 * remaining callbacks either do nothing or return fixed values.
 */
package com.daltetix.pages.paragraph;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SimpleRefreshFooter extends LinearLayout implements RefreshFooter {
    /**
     * Rotation animator on mLoadingIv. It is created once and reused across every state change.
     */
    private ObjectAnimator mAnimationDrawable;
    private ImageView mLoadingIv;
    private TextView mLoadingTv;

    public SimpleRefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public SimpleRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // attachToRoot is true, so the returned view is this footer itself and the lookups below
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_more_view, this, true);
        mLoadingIv = view.findViewById(R.id.iv_loading);
        mLoadingTv = view.findViewById(R.id.tv_loading);
        mAnimationDrawable = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0, 360);
        mAnimationDrawable.setDuration(700);
        // With an infinite repeat, the spin only stops when onStateChanged calls end.
        mAnimationDrawable.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The layout moves this footer together with the content instead of keeping it fixed.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case Loading:
                // Loading is the state in which the layout is running a load-more.
                mAnimationDrawable.start();
                break;
            default:
                // end() jumps to the final value of 360 degrees, which looks the same as 0, so the
                // image is left upright.
                mAnimationDrawable.end();
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout for no extra delay before it completes the finish.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag has nothing to do.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetmax) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returns false for every call, without handling the no-more-data flag.
        return false;
    }


}
