/*
 * Overlays a loading view or an error view on top of a given FrameLayout, inflating each one on
 * first use. Showing loading posts Event 1411 on the default EventBus, and hiding it posts Event
 * 1410. Hidden views are dropped and inflated again the next time they are shown.
 */
package com.belveren.activity.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;
import com.belveren.bus.Event;

import org.greenrobot.eventbus.EventBus;

public class EmptyViewDelegate {
    private FrameLayout mRootLayout;
    private View mEmptyView;
    private ImageView mErrorIv;
    private TextView mErrorTv;
    private View mLoadingView;
    private ImageView mLoadImage;
    private LayoutInflater mLayoutInflater;
    private AnimationDrawable mAnimationDrawable;

    public EmptyViewDelegate(Context context, FrameLayout layout) {
        this.mRootLayout = layout;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Adding at the child count puts the overlay above all current children. Call hideLoading
     * before showing loading again, because adding a view that already has a parent throws
     * IllegalStateException.
     */
    public void showLoading() {
        View loadingView = getLoadingView();
        loadingView.setBackgroundResource(R.color.color_bg5);
        mRootLayout.addView(loadingView, mRootLayout.getChildCount());
        mAnimationDrawable.start();
        EventBus.getDefault().post(new Event(1411));
    }

    /**
     * Same as showLoading except for the background colour resource.
     */
    public void showTransparentLoading() {
        View loadingView = getLoadingView();
        loadingView.setBackgroundResource(R.color.color_layer);
        mRootLayout.addView(loadingView, mRootLayout.getChildCount());
        mAnimationDrawable.start();
        EventBus.getDefault().post(new Event(1411));
    }

    /**
     * Does nothing and posts no event unless a loading view is present; the animation and views
     * are released, so the next show inflates new ones.
     */
    public void hideLoading() {
        if (mLoadingView != null) {
            mRootLayout.removeView(mLoadingView);
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
            mLoadImage = null;
            mLoadingView = null;
            EventBus.getDefault().post(new Event(1410));
        }
    }

    /**
     * The same rule holds as for loading: call hideError before showing another error, because the
     * view is reused and is already attached.
     */
    public void showError(String message) {
        View errorView = getEmptyView();
        mErrorTv.setText(message);
        mRootLayout.addView(errorView, mRootLayout.getChildCount());
    }

    public void showError(int code) {
        View errorView = getEmptyView();
        // Example: code 404 shows "Error code:404".
        mErrorTv.setText("Error code:" + code);
        mRootLayout.addView(errorView, mRootLayout.getChildCount());
    }

    public void hideError() {
        if (mEmptyView != null) {
            mRootLayout.removeView(mEmptyView);
            mEmptyView = null;
        }
    }

    // 空视图
    private View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mLayoutInflater.inflate(R.layout.empty_view, null);
            mErrorTv = (TextView) mEmptyView.findViewById(R.id.empty_tv);
            mErrorIv = (ImageView) mEmptyView.findViewById(R.id.empty_iv);
            mEmptyView.setClickable(true); // 防止事件透明传递
        }
        return mEmptyView;
    }

    // 加载视图
    private View getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = mLayoutInflater.inflate(R.layout.loading_view, null);
            mLoadImage = (ImageView) mLoadingView.findViewById(R.id.load_iv);
            // The loading image's background must be an AnimationDrawable, or this cast fails.
            mAnimationDrawable = (AnimationDrawable) mLoadImage.getBackground();
            mAnimationDrawable.setOneShot(false);
            mLoadingView.setClickable(true); // 防止事件透明传递
        }
        return mLoadingView;
    }

}
