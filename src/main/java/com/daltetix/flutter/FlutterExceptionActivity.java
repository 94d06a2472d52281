/*
 * Shows a title and a content text passed in the launching intent under the extras "title" and
 * "content". launcher adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a non-activity
 * context, such as the application. Focus changes are also reported to the Matrix trace
 * AppMethodBeat.
 */
package com.daltetix.flutter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FlutterExceptionActivity extends BaseActivity {
    public static void launcher(Context context, String title, String content) {
        Intent intent = new Intent(context, FlutterExceptionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flutter_exception);
        // A missing extra gives null, which the TextView shows as empty text.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
