package com.jaltelio.QDReader.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvitec.app.R;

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

    /**
     * The nickname editor: the reader types the new name; the confirm button goes to the listener
     * with the name as its tag (the nickname can be changed once, so the caller checks that first).
     */
    public static QDDialogBuilder show(Context context, final View.OnClickListener listener) {
        final QDDialogBuilder builder = new QDDialogBuilder(context);
        builder.setTitle(context.getString(R.string.nicheng_xiugai));
        builder.setHintText(R.string.nicheng_shuru);
        builder.setNegativeButton(context.getString(R.string.quxiao), null);
        builder.setPositiveButton(context.getString(R.string.queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText input = builder.getEditText();
                input.setTag(builder.getEditTextString().trim());
                listener.onClick(input);
            }
        });
        return builder.show();
    }
}
