package com.jaltelio.QDReader.webview.engine.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the engine; it tells a listener when its content scrolls.
 */
public class X5WebView extends WebView {

    /** Hears the scroll position of the page. */
    public interface ScrollInterface {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface mScrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollInterface listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
