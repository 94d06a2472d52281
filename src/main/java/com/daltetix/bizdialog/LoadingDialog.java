/*
 * Shows a centered loading animation that, once shown, stays on screen for at least
 * kMinMilliseconds. show records the start time and cancels any delayed dismiss left from an
 * earlier showing. dismiss either closes at once or posts the close for the remaining time on a
 * Handler created on first need. The image is loaded at creation, and again on show when the night
 * setting has changed since it was last checked.
 */
package com.daltetix.bizdialog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

import java.util.Date;

public class LoadingDialog extends YCenterSheet {
    private ImageView mIvLoading;
    private Date mBeginDate;
    /**
     * Minimum time on screen, in milliseconds; dismiss waits out whatever part of it is left.
     */
    private static long kMinMilliseconds = 600;//最短显示时间，单位毫秒
    private boolean mIsNightWhenCreate = false;
    private Handler mDismissHandler;


    public LoadingDialog(Context context) {
        super(context);
        setContentView(initView());
    }

    @Override
    public void show() {
        try {
            // Clearing pending callbacks first stops a close scheduled during an earlier showing
            // from closing this one. Any exception in show is logged and not thrown.
            if (mDismissHandler != null) {
                mDismissHandler.removeCallbacksAndMessages(null);
            }
            mBeginDate = new Date();
            if (hasSwitchTheme()) {
                // 主题切换后重新加载loading图
                loadWebp(mIvLoading, mIsNightWhenCreate);
            }
            super.show();
            // 不使背景变暗
            this.getWindow().setDimAmount(0);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 全屏沉浸式显示时，显示期间暂时设为不可获取焦点
     *
     * @param fullscreen
     */
    public void show(boolean fullscreen) {
        if (fullscreen) {
            // The window is kept unfocusable while it is shown. The immersive flags are applied to
            // the decor view after show, and only then is the flag cleared.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            show();
        }
    }

    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Below KitKat, no system UI flags are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void dismiss() {
        try {
            Date date = new Date();
            // Example: dismiss 250 ms after show gives 600 - 250 = 350, so the close is posted 350
            // ms later; at 700 ms the result is -100 and the dialog closes at once. If show never
            // ran, mBeginDate is null and the exception is logged, leaving the dialog as it is.
            long duration = date.getTime() - mBeginDate.getTime();//毫秒
            long extraDuration = kMinMilliseconds - duration;

            if (extraDuration > 0) {
                // new Handler() binds to the calling thread's Looper, so the first delayed dismiss
                // must come from a thread that has one.
                if (mDismissHandler == null) {
                    mDismissHandler = new Handler();
                }
                mDismissHandler.postDelayed(() -> {
                    // Calls the superclass dismiss directly so the minimum-time check does not run
                    // again.
                    LoadingDialog.super.dismiss();
                }, extraDuration);
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        mIvLoading = view.findViewById(R.id.iv_loading);
        // Remembers the night state so that hasSwitchTheme can detect a change before a later
        // show.
        mIsNightWhenCreate = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        loadWebp(mIvLoading, mIsNightWhenCreate);
        return view;
    }

    /**
     * Loads the asset image into iv with Glide. A null view is skipped, and load errors are
     * printed rather than thrown.
     */
    private void loadWebp(ImageView iv, boolean isNight) {
        if (iv == null) {
            return;
        }
        try {
            GlideApp.with(getContext())
                    .load("file:///android_asset/ic_loading.webp")
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stores the current state, so each change is reported once. Example: created in day mode
     * and now in night mode, it returns true and stores true; the next call returns false.
     */
    private boolean hasSwitchTheme() {
        int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        boolean changed = (isNight == 1) != mIsNightWhenCreate;
        mIsNightWhenCreate = isNight == 1;
        return changed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these arrow and volume keys while the dialog is showing, so they
        // never reach super.
        if (isShowing() && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
