/*
 * Builds its dimmed backdrop, white panel, texts and buttons in code. The caller must hand over
 * the PopupWindow that shows it through setPopupWindow; otherwise a button only tells the
 * callback, and the tip stays open.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip over the screen with a title, a text and two buttons (their labels given by the caller);
 * a button closes it and tells the callback which one it was.
 */
public class GiftTipView extends FrameLayout {
    private final GiftTipCallback mCallback;
    private final int mRank;
    private final int mPos;
    private PopupWindow mPopupWindow;

    public GiftTipView(Context context, String title, String tip, int rank, GiftTipCallback callback,
                       String firstButton, String secondButton, int pos) {
        super(context);
        mCallback = callback;
        mRank = rank;
        mPos = pos;
        // ARGB with alpha 0x99 over black, so the screen behind stays dimly visible.
        setBackgroundColor(0x99000000);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels: at density 2.0 this is 32, and the cast drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        panel.addView(titleView);
        TextView tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setTextColor(Color.DKGRAY);
        panel.addView(tipView);
        // The which values 0 and 1 follow the order of the two buttons, as the callback's contract
        // says.
        panel.addView(button(context, firstButton, 0));
        panel.addView(button(context, secondButton, 1));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private Button button(Context context, String text, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is closed before the callback is told, and a window that is not showing
                // is left alone.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // With a null callback, the button still closes the tip.
                if (mCallback != null) {
                    mCallback.onButtonClick(which);
                }
            }
        });
        return button;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }
}
