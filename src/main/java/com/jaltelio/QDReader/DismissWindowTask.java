package com.jaltelio.QDReader;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

/** Shows a full-screen popup over the activity, unless the activity is closing by then. */
public class DismissWindowTask implements Runnable {
    private final Activity activity;
    private final PopupWindow popupWindow;

    public DismissWindowTask(Activity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
