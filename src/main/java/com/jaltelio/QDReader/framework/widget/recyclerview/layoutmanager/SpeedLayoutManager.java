package com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager;

import android.content.Context;

import com.daltetix.webview.QDSpeedLayoutManager;

/**
 * Grid layout whose scrolling runs at a set speed ratio ({@link QDSpeedLayoutManager}).
 */
public class SpeedLayoutManager extends QDSpeedLayoutManager {
    public SpeedLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
