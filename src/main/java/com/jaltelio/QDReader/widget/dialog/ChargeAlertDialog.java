package com.jaltelio.QDReader.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;

/**
 * The older screens' name for the app's alert dialog builder; it adds the buttons that run a task
 * when tapped.
 */
public class ChargeAlertDialog extends QDDialogBuilder {

    public ChargeAlertDialog(Context context) {
        super(context);
    }

    public QDDialogBuilder setPositiveButton(CharSequence text, final Runnable action) {
        return setPositiveButton(text, new RunListener(action));
    }

    public QDDialogBuilder setNegativeButton(CharSequence text, final Runnable action) {
        return setNegativeButton(text, new RunListener(action));
    }

    private static class RunListener implements DialogInterface.OnClickListener {
        private final Runnable action;

        RunListener(Runnable action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            action.run();
        }
    }
}
