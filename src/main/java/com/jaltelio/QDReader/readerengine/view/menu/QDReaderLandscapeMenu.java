/*
 * Builds the menu in code: the constructor fills a horizontal bar with five text buttons made by
 * addButton and pins the bar to the bottom of the frame. The frame and every button close the menu
 * through dismiss, which acts only after setPopWin has given it the hosting window. A button
 * closes the menu first and then posts its event code on the bus. The auto-scroll button is kept
 * in a field so setAutoClickable can toggle it later.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;

/**
 * The reader's menu in landscape: a bar along the bottom whose buttons post the same menu events
 * as the portrait menu (back, directory, auto scroll, night mode, settings). A tap above the bar
 * closes the menu.
 */
public class QDReaderLandscapeMenu extends FrameLayout {
    private QDPopupWindow mPopWin;
    private final TextView mAutoButton;

    public QDReaderLandscapeMenu(Activity activity) {
        super(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xF0222222);
        // Clickable, so taps on the bar's empty space are consumed by the bar and never reach the
        // frame's listener, which would close the menu.
        bar.setClickable(true);
        addButton(bar, R.string.landscape_menu_back, QDMenuEvent.EVENT_GO_BACK);
        addButton(bar, R.string.landscape_menu_directory, QDMenuEvent.EVENT_GO_DIRECTORY);
        mAutoButton = addButton(bar, R.string.landscape_menu_auto_scroll, QDMenuEvent.EVENT_START_AUTOSCROLL);
        addButton(bar, R.string.landscape_menu_night, QDMenuEvent.EVENT_SWITCH_LIGHT);
        addButton(bar, R.string.landscape_menu_setting, QDMenuEvent.EVENT_GO_MORE_SETTING);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(bar, lp);
    }

    private TextView addButton(LinearLayout bar, int textRes, final int eventCode) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // The padding is 14 dp converted to pixels by the screen density, e.g. 42 px at density 3.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before posting means the menu is gone whatever the event handler does; a
                // failing post is only logged and does not escape the click.
                dismiss();
                try {
                    BusProvider.getInstance().post(new QDMenuEvent(eventCode));
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the bar, a fifth each for the
        // five buttons.
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setPopWin(QDPopupWindow popWin) {
        mPopWin = popWin;
    }

    /** Auto scroll can't start on a buy page; the button then shows disabled. */
    public void setAutoClickable(boolean clickable) {
        mAutoButton.setEnabled(clickable);
        mAutoButton.setAlpha(clickable ? 1f : 0.4f);
    }

    private void dismiss() {
        // Before setPopWin has been called, or while the window is already hidden, this does
        // nothing.
        if (mPopWin != null && mPopWin.isShowing()) {
            mPopWin.dismiss();
        }
    }
}
