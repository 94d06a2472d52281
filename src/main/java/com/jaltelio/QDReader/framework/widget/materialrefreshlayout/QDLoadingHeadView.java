/*
 * Shows a 40×20 dp bouncing-dot spinner centred in the header. It starts on onBegin, or on
 * onRefreshing when autoRefresh skips onBegin, and stops on onComplete. Pull progress and release
 * are ignored.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.threebounce.SpinKitView;

/**
 * Refresh header of the lists: three bouncing dots that run while the pull or refresh lasts.
 */
public class QDLoadingHeadView extends FrameLayout implements MaterialHeaderListener {
    private final SpinKitView mSpinKitView;

    public QDLoadingHeadView(Context context) {
        super(context);
        mSpinKitView = new SpinKitView(context);
        LayoutParams lp = new LayoutParams(DPUtil.dip2px(40), DPUtil.dip2px(20));
        lp.gravity = Gravity.CENTER;
        addView(mSpinKitView, lp);
    }

    @Override
    public void onComplete(MaterialRefreshLayout view) {
        // Called only after the header has finished closing.
        mSpinKitView.stopAnimation();
    }

    @Override
    public void onBegin(MaterialRefreshLayout view) {
        mSpinKitView.startAnimation();
    }

    @Override
    public void onPull(MaterialRefreshLayout view, float progress) {
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout view) {
        mSpinKitView.startAnimation();
    }

    @Override
    public void onRelease(MaterialRefreshLayout view, float progress) {
    }
}
