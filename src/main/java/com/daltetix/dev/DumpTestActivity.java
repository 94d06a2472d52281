/*
 * Crashes the app on purpose, with a different error for each of four buttons, to exercise crash
 * reporting. Each lambda throws on the main thread and nothing catches it, so the process's
 * uncaught-exception handling receives the error.
 */
package com.daltetix.dev;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class DumpTestActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dump_test);

        findViewById(R.id.null_pointer_btn).setOnClickListener(v -> {
            throw new NullPointerException("Dump测试————NullPointerException");
        });
        findViewById(R.id.index_out_btn).setOnClickListener(v -> {
            throw new IndexOutOfBoundsException("Dump测试————IndexOutOfBoundsException");
        });
        findViewById(R.id.illegal_argument_btn).setOnClickListener(v -> {
            throw new IllegalArgumentException("Dump测试————IllegalArgumentException");
        });
        findViewById(R.id.oom_btn).setOnClickListener(v -> {
            // The error is thrown directly with a message; no memory is actually used up.
            throw new OutOfMemoryError("Dump测试————OutOfMemoryError");
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
