/*
 * Pull-to-refresh header for SmartRefreshLayout: a 60dp row with a spinning loading icon, plus a
 * finish panel whose text shows a reason supplied before the refresh ends. The layout drives it
 * through onStateChanged, which starts the rotation on release and, on RefreshFinish, stops it and
 * swaps the icon for the finish panel. onFinish writes the stored reason into the text, so
 * setReason must be called before the refresh is finished.
 */
package com.belveren.recommend;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RecommendRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView mHeaderText;
    private ObjectAnimator mAnimationDrawable;
    private ImageView mLoadingIv;
    private String reason;
    private LinearLayout llRefreshFinish;
    /**
     * A shared linear interpolator keeps the icon turning at a constant speed.
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();


    /**
     * Only stored; nothing is drawn until onFinish copies it into the header text, so a null
     * reason leaves the text empty.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public RecommendRefreshHeader(Context context) {
        this(context, null);
    }

    public RecommendRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // Inflated without attaching so it can be added with explicit params: full width, 60dp
        // high, centered.
        View view = LayoutInflater.from(context).inflate(R.layout.header_recommend_refresh, this, false);
        mHeaderText = view.findViewById(R.id.tv_header_recommend);
        llRefreshFinish = view.findViewById(R.id.ll_recommend_refresh_finish);
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DpUtil.dp2px(60f));
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
        mLoadingIv = view.findViewById(R.id.iv_loading);
        // One full turn per second (0 to 360 over 1000 ms), repeated indefinitely, so the icon
        // spins steadily until end() is called in RefreshFinish.
        mAnimationDrawable = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0f, 360f);
        mAnimationDrawable.setDuration(1000);
        mAnimationDrawable.setInterpolator(LINEAR_INTERPOLATOR);
        mAnimationDrawable.setRepeatCount(ValueAnimator.INFINITE);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content instead of being stretched or
        // drawn behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mHeaderText.setText(reason);
        // The returned value is the delay in milliseconds that the layout keeps the finished
        // header on screen before closing it, so the reason stays visible for one second.
        return 1000;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
            // None is grouped with PullDownToRefresh so that returning to idle restores the icon
            // and hides the finish panel for the next pull.
            case None:
                mLoadingIv.setVisibility(VISIBLE);
                llRefreshFinish.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                // The spin starts on release rather than on Refreshing; states not listed here
                // leave the views as they are.
                mAnimationDrawable.start();
                break;
            case RefreshFinish:
                mAnimationDrawable.end();
                llRefreshFinish.setVisibility(VISIBLE);
                mLoadingIv.setVisibility(GONE);
                break;
        }

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }
}
