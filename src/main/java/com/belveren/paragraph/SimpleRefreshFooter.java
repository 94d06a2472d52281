/*
 * Serves as a SmartRefreshLayout footer for loading more. It shows a spinner image that turns
 * while the layout is in the Loading state and stops in any other state. The drag, release and
 * finish callbacks are empty, so the footer shows no progress while it is being pulled. All three
 * constructors run init, which inflates the layout into this view and builds the rotation
 * animator.
 */
package com.belveren.paragraph;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
    private TextView mLoadingTv;
    private ImageView mLoadingIv;
    private ObjectAnimator mAnimationDrawable;

    public SimpleRefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public SimpleRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this one.
        View contentView = LayoutInflater.from(context).inflate(R.layout.loading_more_view, this, true);
        mLoadingIv = (ImageView) contentView.findViewById(R.id.iv_loading);
        mLoadingTv = (TextView) contentView.findViewById(R.id.tv_loading);
        // One full turn every 700 ms, repeated until ended. The animator is created once and
        // reused for every load.
        mAnimationDrawable = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0f, 360f);
        mAnimationDrawable.setDuration(700);
        mAnimationDrawable.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // There is no finish animation, so 0 is returned as the delay.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag below has nothing to do.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // end() jumps the image to 360 degrees, which looks the same as 0, so the spinner rests in
        // its starting pose for the next start.
        switch (newState) {
            case Loading:
                mAnimationDrawable.start();
                break;
            default:
                mAnimationDrawable.end();
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returns false and leaves the view unchanged when there is no more data.
        return false;
    }
}
