package com.jaltelio.QDReader.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;

/** A confirm dialog: title, message and the confirm and cancel buttons, made by QDDialogBuilder. */
public class ConfirmDialog {

    public static QDDialogBuilder show(Context context, CharSequence title, CharSequence message, CharSequence confirmText,
                                       CharSequence cancelText, DialogInterface.OnClickListener confirmListener,
                                       DialogInterface.OnClickListener cancelListener) {
        QDDialogBuilder builder = new QDDialogBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(cancelText, cancelListener);
        builder.setPositiveButton(confirmText, confirmListener);
        return builder.show();
    }

    /**
     * Same, with the title in the given colour; cancelable tells whether back or a touch outside
     * closes it.
     */
    public static QDDialogBuilder showWithColor(Context context, boolean cancelable, CharSequence title, int titleColor,
                                                CharSequence message, CharSequence cancelText,
                                                DialogInterface.OnClickListener cancelListener, CharSequence confirmText,
                                                DialogInterface.OnClickListener confirmListener) {
        QDDialogBuilder builder = new QDDialogBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title).getTitleTextView().setTextColor(titleColor);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(cancelText, cancelListener);
        builder.setPositiveButton(confirmText, confirmListener);
        builder.getDialog().setCancelable(cancelable);
        return builder.show();
    }
}
