/*
 * Builds a dimmed backdrop with a square panel in code and closes through one private step. That
 * step stops the shake, dismisses the window given by setPopupWindow and tells the callback.
 * setShakeView starts the shake at once, so it should be called when the lottery appears.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.components.api.LotteryCallback;

/**
 * The check-in lottery shown over the screen: the view that opened it (the shelf's check-in
 * button) shakes, and a tap anywhere closes it and tells the callback.
 */
public class LotteryView extends FrameLayout {
    private String mFrom;
    private TextView mShakeView;
    private LotteryCallback mCallback;
    private PopupWindow mPopupWindow;

    public LotteryView(Context context) {
        super(context);
        // Alpha 0x99 over black dims what lies behind.
        setBackgroundColor(0x99000000);
        TextView panel = new TextView(context);
        panel.setText("\u62bd\u5956");
        panel.setTextColor(Color.WHITE);
        panel.setTextSize(20);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xffe04b4b);
        // A square of 200 dp; at density 3.0 that is 600 pixels each way.
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        addView(panel, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /** Where the lottery was opened from ("0" the shelf, "1" a web page). */
    public void setFrom(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setShakeView(TextView shakeView) {
        mShakeView = shakeView;
        if (shakeView != null) {
            // Moves 8 pixels to either side horizontally for 60 ms, reversing on each repeat; 5
            // repeats make 6 runs, about 360 ms in all.
            TranslateAnimation shake = new TranslateAnimation(-8, 8, 0, 0);
            shake.setDuration(60);
            shake.setRepeatCount(5);
            shake.setRepeatMode(TranslateAnimation.REVERSE);
            shakeView.startAnimation(shake);
        }
    }

    public void setLotteryCallBack(LotteryCallback callback) {
        mCallback = callback;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    private void close() {
        // Clearing the animation stops a shake that is still running when the reader closes early.
        if (mShakeView != null) {
            mShakeView.clearAnimation();
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The callback is told even when no window was set or the window was already closed.
        if (mCallback != null) {
            mCallback.onLotteryClose();
        }
    }
}
