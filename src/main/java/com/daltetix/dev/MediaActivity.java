/*
 * Opens a fixed video page through Navigator and finishes at once, acting only as a launcher with
 * no layout of its own.
 */
package com.daltetix.dev;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class MediaActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current time in milliseconds is added as the t parameter, so each launch builds a
        // different URL.
        String url = "http://video-pages.example/be-video/index.html?t=" + System.currentTimeMillis() + "&&viewmode=0";
        Navigator.to(this, url);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
