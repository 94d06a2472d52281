/*
 * Shows a fixed not-found screen whose back button just finishes the activity, and passes every
 * window focus change to the AppMethodBeat tracer.
 */
package com.daltetix.pages;

import android.os.Bundle;

import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class NotFoundPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_fount);
        findViewById(R.id.btnBack).setOnClickListener((view) -> finish());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
