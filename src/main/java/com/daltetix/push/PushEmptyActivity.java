/*
 * Short-lived activity that PushReceiver opens after a notification click, because a receiver
 * cannot hand the URL to the main screen directly. When the intent comes from push and carries a
 * non-empty actionUrl, it starts MainActivity with the same two extras. In every case it finishes
 * itself at once, so it never stays in the back stack.
 */
package com.daltetix.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.pages.main.MainActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PushEmptyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The constant is compared first, so a missing "from" extra gives false instead of a
        // NullPointerException.
        if ("push".equals(intent.getStringExtra("from"))) {
            if (!TextUtils.isEmpty(intent.getStringExtra("actionUrl"))) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("from", "push");
                mainIntent.putExtra("actionUrl", intent.getStringExtra("actionUrl"));
                startActivity(mainIntent);
                finish();
                return;
            }
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
