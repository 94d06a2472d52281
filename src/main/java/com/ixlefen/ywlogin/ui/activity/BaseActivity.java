/*
 * Base screen for the login UI that removes the title bar and passes window focus changes to
 * AppMethodBeat.at for tracing.
 */
package com.ixlefen.ywlogin.ui.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 统一登录授权BaseActivity
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
