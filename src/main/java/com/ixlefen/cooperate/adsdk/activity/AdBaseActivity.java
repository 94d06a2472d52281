/*
 * Base activity for ad screens: it paints the status bar black on creation and reports every
 * window focus change to the AppMethodBeat tracer.
 */
package com.ixlefen.cooperate.adsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.util.ScreenModeUtils;

public class AdBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the activity's window already exists when the status bar
        // colour is applied.
        ScreenModeUtils.setStatusBarWithColor(this, Color.BLACK);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);

    }
}
