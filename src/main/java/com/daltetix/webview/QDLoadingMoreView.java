/*
 * A list footer that shows either a spinner with a loading message or an end-of-list message with
 * the spinner hidden. Both child views are found once, after inflation, so setLoadComplete needs
 * an instance inflated from a layout holding both ids.
 */
package com.daltetix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;
import com.jaltelio.QDReader.framework.widget.loadingview.CircleProgressBar;

public class QDLoadingMoreView extends LinearLayout {
    private TextView infoText;
    private CircleProgressBar loadView;

    public QDLoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDLoadingMoreView(Context context) {
        super(context);
    }

    /**
     * Children exist only after inflation finishes, so the lookups happen here rather than in the
     * constructors.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        loadView = findViewById(R.id.loading_more_view);
        infoText = findViewById(R.id.loading_more_info);
    }

    public void setLoadComplete(boolean isFinish) {
        if (isFinish) {
            loadView.setVisibility(View.GONE);
            infoText.setText(R.string.meiyou_gengduo);
            return;
        }
        loadView.setVisibility(View.VISIBLE);
        infoText.setText(R.string.zhengzai_jiazai);
    }

    /**
     * The spinner follows the footer's visibility; loadView is null until onFinishInflate runs, so
     * the check skips it before then.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (loadView != null) {
            loadView.setVisibility(visibility);
        }
    }
}
