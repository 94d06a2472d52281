/*
 * Shows a transparent Flutter activity with the same status-bar setup as HxFlutterActivity. On
 * back press it asks the page manager for its page history to choose between normal back handling
 * and closing itself. When it closes this way, it posts an ActivityCloseEvent on the bus.
 */
package com.daltetix.flutter.mixstack;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.event.ActivityCloseEvent;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.mix_stack.component.MXFlutterActivity;
import com.ixlefen.mix_stack.core.MXPageManager;

/**
 * @describe flutter透明页面
 */
public class HxFlutterTransparentActivity extends MXFlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onBackPressed() {
        MXPageManager mxPageManager = getPageManager();
        // With no page manager, the back press does nothing at all.
        if (mxPageManager != null) {
            mxPageManager.getPageHistory(mxPages -> {
                // For example, three pages in history run the default back handling, while two or
                // fewer pages or a null list finish the activity and post the close event.
                if (mxPages != null && mxPages.size() > 2) {
                    super.onBackPressed();
                } else {
                    finish();
                    //发送页面关闭的事件
                    BusProvider.getInstance().post(new ActivityCloseEvent());
                }
                return null;
            });
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change to AppMethodBeat together with this activity.
        AppMethodBeat.at(this, hasFocus);
    }

}
