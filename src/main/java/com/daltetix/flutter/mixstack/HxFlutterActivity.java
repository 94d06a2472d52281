/*
 * Hosts Flutter pages on MXFlutterActivity, setting up a transparent status bar and a background
 * that follows the night setting. onActivityResult is forwarded to at most one listener registered
 * through the HxActivityResultListener methods. Setting a listener replaces any earlier one, and
 * removing it clears the reference.
 */
package com.daltetix.flutter.mixstack;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;
import com.daltetix.base.HxActivityResultListener;
import com.daltetix.login.ActivityResultListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.mix_stack.component.MXFlutterActivity;

/**
 * @describe flutter对应的Activity
 */
public class HxFlutterActivity extends MXFlutterActivity implements HxActivityResultListener {

    private ActivityResultListener mActivityResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Above Android 10 the fullscreen flag is set before super.onCreate, while the Android
        // 10-and-below path adds its flags after it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On Android 10 and below, the window draws the system bar background and uses a
        // translucent status bar instead of fullscreen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Night mode means the setting value 1; any other value selects the day background colour.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        getWindow().setBackgroundDrawableResource(isNight ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onFlutterViewInitCompleted() {
        super.onFlutterViewInitCompleted();


    }

    /**
     * 处理 onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before the superclass does; with no listener, only the
        // superclass receives it.
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        mActivityResultListener = activityResultListener;
    }

    @Override
    public void removeActivityResultListener() {
        mActivityResultListener = null;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change to AppMethodBeat together with this activity.
        AppMethodBeat.at(this, hasFocus);
    }
}
