/*
 * Runs a target activity for result behind an almost invisible host and tells a callback when it
 * returns. start parks the listener and target class in static fields and launches this activity
 * in a new task. onCreate shrinks the window, then getIntentData moves those values into instance
 * fields and starts the target.
 */
package com.daltetix.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LoginHelpActivity extends AppCompatActivity {
    public static final int PLUGIN_LOGIN_REQUEST = 0x1770;
    private static OnLoginListener staticLoginListener;
    private static Class<?> staticTargetClass;
    private Class<?> mTargetClass;
    private LoginHelpActivity.OnLoginListener onLoginListener;


    /**
     * Pins the window to the top-left corner at 1 by 1 pixel, so the host shows nothing while the
     * target runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        getIntentData();
    }

    private void getIntentData() {
        onLoginListener = staticLoginListener;
        // The statics are cleared once copied, so a later launch cannot reuse them; with no target
        // class nothing starts and the host stays open.
        staticLoginListener = null;
        mTargetClass = staticTargetClass;
        staticTargetClass = null;
        if (mTargetClass != null) {
            startActivityForResult(new Intent(this, mTargetClass), PLUGIN_LOGIN_REQUEST);
        }
    }

    /**
     * Request and result codes are not checked, so the listener fires for any result, a cancel
     * included, before the host finishes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onLoginListener != null) {
            onLoginListener.onLoginResult();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTargetClass = null;
        onLoginListener = null;
    }

    /**
     * Only one launch can be pending: a second call before onCreate overwrites both statics.
     */
    public static void start(Context context, Class<?> clz, OnLoginListener onLoginListener) {
        Intent intent = new Intent(context, LoginHelpActivity.class);
        staticLoginListener = onLoginListener;
        staticTargetClass = clz;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface OnLoginListener {
        void onLoginResult();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
