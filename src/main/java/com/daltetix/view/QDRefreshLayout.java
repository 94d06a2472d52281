/*
 * A pull-to-refresh layout that replaces the parent's header with a QDLoadingHeadView 73 dp tall,
 * in a configurable background colour. On each finger lift it reaches the header field declared
 * two classes up by reflection and calls onRefreshing. finishRefresh delays the real
 * finishRefreshing by 900 ms.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialHeaderView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDLoadingHeadView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;

import java.lang.reflect.Field;

public class QDRefreshLayout extends QDOverScrollRefreshLayout {
    private QDLoadingHeadView mLoadingView;
    private int color = Color.parseColor("#f5f7fa");

    /**
     * Rebuilds the whole header with the new colour, including a fresh QDLoadingHeadView.
     */
    public void setLoadingHeadBackgroud(int color) {
        this.color = color;
        init();
    }

    private void init() {
        setHeaderBackgroundColor(color);
        mLoadingView = new QDLoadingHeadView(getContext());
        setIsOverLay(false);
        resetHeaderView(mLoadingView);
        setHeaderHeight(DPUtil.dip2px(73.0F));
    }

    public QDRefreshLayout(Context context) {
        super(context);
        init();
    }

    public QDRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public QDRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            setOnFreshByRelect(); // 松手时再刷新一下头部指示点的状态
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 通过反射取到父类的头部视图，松手时调用其 onRefreshing
     */
    private void setOnFreshByRelect() {
        try {
            // The lookup starts from the runtime class, so it depends on the exact class depth. In
            // a subclass of this layout, it would search a different ancestor and end in the
            // catch.
            Field mCustomMaterialHeaderView = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mCustomMaterialHeaderView");
            if (mCustomMaterialHeaderView != null) {
                mCustomMaterialHeaderView.setAccessible(true);
                MaterialHeaderView materialHeaderView = (MaterialHeaderView) mCustomMaterialHeaderView.get(this);
                materialHeaderView.onRefreshing(this);
            }

        } catch (Exception e) {
            // Any reflection failure is only logged, and the touch event still goes to
            // super.onTouchEvent.
            Log.e(Tag, e.toString());
        }
    }

    @Override
    public void finishRefresh() {
        // 默认的刷新停留时间
        int STAY_TIME = 900;
        // finishRefreshing runs on the UI thread 900 ms later. A second call within that window
        // queues another delayed call.
        postDelayed(() -> {
            finishRefreshing();
        }, STAY_TIME);
    }
}
