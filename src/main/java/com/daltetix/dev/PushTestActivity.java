package com.daltetix.dev;

import android.content.Intent;

import com.daltetix.push.PushReceiver;

/**
 * Sends a push click for the typed action address through PushReceiver, as a tapped notification
 * does.
 */
public class PushTestActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "hxreader://book/1";
    }

    @Override
    protected String buttonText() {
        return "模拟点击推送";
    }

    @Override
    protected void onAction(String input) {
        Intent intent = new Intent(PushReceiver.ACTION_CLICK);
        intent.setPackage(getPackageName());
        intent.putExtra("msgId", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("action", input);
        intent.putExtra("msgBody", "push test");
        sendBroadcast(intent);
    }
}
