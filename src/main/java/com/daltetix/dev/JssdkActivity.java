/*
 * Opens a fixed web page through Navigator and closes itself at once, so it acts only as a
 * launcher. It sets no layout, and finish in onCreate means it does not stay behind the page.
 */
package com.daltetix.dev;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class JssdkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = "https://events.example/noah/857888140/index";
        Navigator.to(this, url);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
