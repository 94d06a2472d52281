/*
 * Does the work behind SwipeBackActivity. It inflates a SwipeBackLayout, gives it the parent's
 * weak reference, and attaches it to the activity in onPostCreate. In onCreate it registers a
 * listener and, when allowed, converts the activity from translucent; the first edge touch
 * converts it back so the page beneath shows during the drag. canConvertToTranslucentValid, set in
 * onCreate, decides in both the listener and scrollToFinishActivity whether to switch translucency
 * or only call onDrawComplete(true).
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.R;

import java.lang.ref.WeakReference;

/**
 * 关于不侵入侧滑页面， 处理方法
 */
public class SwipeBackActivityHelper {
    private SwipeBackLayout mSwipeBackLayout;
    private Activity mActivity;
    private WeakReference<Activity> mParentActivity;

    /**
     * Set once onCreate has done the translucency setup, so later calls skip it.
     */
    protected boolean mIsAddSwipeView = false;
    /**
     * Makes the edge-touch handling run only on the first touch. No shown code resets it.
     */
    private boolean mEdgeTouch = false;

    private boolean mIsActivityAlwaysTranslucent;//activity是否始终透明
    private boolean mIsLayoutFillWindow;
    private boolean canConvertToTranslucentValid;

    public SwipeBackActivityHelper(WeakReference<Activity> parentActivity, Activity activity) {
        mActivity = activity;
        mParentActivity = parentActivity;
        try {
            // A transparent window and a decor with no background let the page beneath show
            // through as the layout slides. Failures are only logged.
            mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Exception e) {
            Logger.exception(e);
        }
        mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.swipeback_layout, null);
        mSwipeBackLayout.setparentActivity(mParentActivity);
    }

    public void onCreate() {
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                if (!mEdgeTouch) {
                    mEdgeTouch = true;
                    // When conversion is not possible, onDrawComplete(true) is called directly, so
                    // the layout does not wait for a conversion callback.
                    if(canConvertToTranslucentValid){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsActivityAlwaysTranslucent) {
                                    Utils.convertActivityToTranslucent(mActivity, mSwipeBackLayout);
                                }else{
                                    mSwipeBackLayout.onDrawComplete(true);
                                }
                            }
                        });
                    }else {
                        mSwipeBackLayout.onDrawComplete(true);
                    }
                }
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScroll(float percent, int px) {

            }
        });

        // Runs only for pages that are not always translucent and that fill the window, and only
        // once per helper.
        if (!mIsActivityAlwaysTranslucent && !mIsAddSwipeView && mIsLayoutFillWindow) {
            if (Utils.canConvertToTranslucentValid(mActivity)) {
                canConvertToTranslucentValid = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Makes the window opaque for normal display; the first edge touch
                        // reverses this.
                        Utils.convertActivityFromTranslucent(mActivity);
                    }
                });
            } else {
                canConvertToTranslucentValid = false;
            }
            mIsAddSwipeView = true;
        }
    }

    public Activity getParentActivity(){
        if(mParentActivity != null){
            return mParentActivity.get();
        }
        return null;
    }

    public void setIsActivityAlwaysTranslucent(boolean isActivityAlwaysTranslucent){
        this.mIsActivityAlwaysTranslucent = isActivityAlwaysTranslucent;
    }

    public void setIsLayoutFillWindow(boolean isLayoutFillWindow){
        this.mIsLayoutFillWindow = isLayoutFillWindow;
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public void finish() {
        Activity parent = getParentActivity();
        if (parent != null) {
            ViewGroup decorView = (ViewGroup) parent.getWindow().getDecorView();
            // 2: drag state settling
            if (ViewHelper.getTranslationX(decorView) != 0f && mSwipeBackLayout.getViewDragState() != 2) {
                ViewHelper.setTranslationX(decorView, 0f);
            }
        }
    }


    public void onStart() {
    }

    public void scrollToFinishActivity() {
        // Mirrors the edge-touch handling: switch to translucent with no layout callback, or
        // signal draw completion directly, before starting the closing scroll.
        if(canConvertToTranslucentValid){
            Utils.convertActivityToTranslucent(mActivity, null);
        }else {
            mSwipeBackLayout.onDrawComplete(true);
        }
        getSwipeBackLayout().scrollToFinishActivity();
    }


    public boolean isNotInWaitingFinish() {
        // 2: drag state settling
        return mSwipeBackLayout.getViewDragState() == 2 && !mSwipeBackLayout.inWaitingFinish();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
