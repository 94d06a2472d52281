package com.jaltelio.QDReader;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

/**
 * Shows the gift tip over the activity, unless it is closing by then; a new player's tip can't be
 * closed by a touch outside it.
 */
public class GiftTipDismissTask implements Runnable {
    private final Activity activity;
    private final boolean isNewPlayer;
    private final PopupWindow popupWindow;

    public GiftTipDismissTask(Activity activity, boolean isNewPlayer, PopupWindow popupWindow) {
        this.activity = activity;
        this.isNewPlayer = isNewPlayer;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.setOutsideTouchable(!isNewPlayer);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
