/*
 * Static helpers that build a dialog, fill its title, text or input fields and buttons, show it
 * centered, and return the builder so callers can reach its fields or dismiss it. The message-only
 * alert uses DialogBuilder, and all others use QDDialogBuilder. Every helper first returns null
 * when the context is a BaseActivity that is finishing, so callers must null-check the result.
 * Contexts of any other type are not checked. The input dialogs pass null button listeners.
 */
package com.daltetix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.DialogBuilder;

@Deprecated
public final class QDDialogUtils {
    /**
     * Shows a titled alert with two buttons, and each listener is wired to its own button.
     */
    public static <T extends CharSequence> QDDialogBuilder showAlert(final Context context, T title,
                                                                     T message, T positive, T negtive,
                                                                     DialogInterface.OnClickListener positiveListener,
                                                                     DialogInterface.OnClickListener negtiveListener) {
        // Avoids showing a dialog on an activity that is closing; the caller then gets null
        // instead of a builder.
        if ((context instanceof BaseActivity)) {
            if (((BaseActivity) context).isFinishing()) {
                return null;
            }
        }

        QDDialogBuilder qdDialogBuilder = new QDDialogBuilder(context);
        qdDialogBuilder.setTitle(title);
        qdDialogBuilder.setMessage(message);
        qdDialogBuilder.setPositiveButton(positive, positiveListener);
        qdDialogBuilder.setNegativeButton(negtive, negtiveListener);
        qdDialogBuilder.showAtCenter();
        return qdDialogBuilder;

    }

    public static <T extends CharSequence> QDDialogBuilder showAlertWithTwoMessage(final Context context,
                                                                                  T title, T message, T newMessage,
                                                                                  T positive, T negtive,
                                                                                  DialogInterface.OnClickListener positiveListener,
                                                                                  DialogInterface.OnClickListener negtiveListener) {
        if ((context instanceof BaseActivity)) {
            if (((BaseActivity) context).isFinishing()) {
                return null;
            }
        }
        QDDialogBuilder qdDialogBuilder = new QDDialogBuilder(context);
        qdDialogBuilder.setTitle(title);
        // Message and sub-message are set only when non-null and non-empty. For example, message
        // "" with newMessage "Note" shows only the sub-message.
        if (null != message && message.length() > 0) {
            qdDialogBuilder.setMessage(message);
        }
        if (null != newMessage && newMessage.length() > 0) {
            qdDialogBuilder.setSubMessage(newMessage);
        }
        // Fixes the width at 270 dp, converted to pixels for the current screen density.
        qdDialogBuilder.setWidth(DpUtil.dp2px(270));
        qdDialogBuilder.setPositiveButton(positive, positiveListener);
        qdDialogBuilder.setNegativeButton(negtive, negtiveListener);
        qdDialogBuilder.showAtCenter();

        return qdDialogBuilder;
    }

    public static QDDialogBuilder showInputDialog(Context context, String title, final String content, String hint, String positive, String negative) {
        if ((context instanceof BaseActivity)) {
            if (((BaseActivity) context).isFinishing()) {
                return null;
            }
        }

        QDDialogBuilder builder;
        builder = new QDDialogBuilder(context);
        EditText editText = builder.getEditText();
        // An empty title hides the title area instead of showing a blank one.
        if (TextUtils.isEmpty(title)) {
            builder.hideTitle();
        } else {
            builder.setTitle(title);
        }
        // Prefilled content and the hint are exclusive: the hint is set only when content is
        // empty. For example, content "abc" shows "abc" and no hint.
        if (TextUtils.isEmpty(content)) {
            builder.setHintText(hint);
        } else {
            editText.setText(content);
        }
        QDEditTextUtil.setSection(editText);
        // Both buttons get null listeners.
        builder.setPositiveButton(positive, null);
        builder.setNegativeButton(negative, null);
        // Keyboard display is requested before the dialog is shown.
        builder.showInputKeyboard();
        builder.showAtCenter();

        return builder;
    }


    public static QDDialogBuilder showInputDialogForTwo(Context context, String title, final String content
            , final String content2, String hint, String hint2) {
        if ((context instanceof BaseActivity)) {
            if (((BaseActivity) context).isFinishing()) {
                return null;
            }
        }

        QDDialogBuilder builder;
        builder = new QDDialogBuilder(context);
        EditText editText = builder.getEditText();
        EditText editText2 = builder.getEditText2();

        if (TextUtils.isEmpty(title)) {
            builder.hideTitle();
        } else {
            builder.setTitle(title);
        }
        // Uses StringUtil.isBlank, unlike the TextUtils.isEmpty title check. The first field's
        // text goes through builder.setText, while the second is written directly to editText2.
        if (!StringUtil.isBlank(content)) {
            builder.setText(content);
        }
        if (!StringUtil.isBlank(content2)) {
            editText2.setText(content2);
        }
        // Hints here are applied independently of the prefilled text, unlike in showInputDialog.
        if (!StringUtil.isBlank(hint)) {
            builder.setHintText(hint);
        }
        if (!StringUtil.isBlank(hint2)) {
            builder.setHintText2(hint2);
        }
        QDEditTextUtil.setSection(editText);
        QDEditTextUtil.setSection(editText2);
        // Both buttons get empty text and no listener.
        builder.setPositiveButton("", null);
        builder.setNegativeButton("", null);
        builder.showInputKeyboard();
        builder.showAtCenter();

        return builder;
    }


    /**
     * 仅有提示内容的显示
     *
     * @param context
     * @param message
     * @param positive
     * @param negtive
     * @param positiveListener
     * @param negtiveListener
     * @param <T>
     * @return
     */
    public static <T extends CharSequence> DialogBuilder showAlert(final Context context, T message, T positive, T negtive,
                                                                   DialogInterface.OnClickListener positiveListener,
                                                                   DialogInterface.OnClickListener negtiveListener) {
        if ((context instanceof BaseActivity)) {
            if (((BaseActivity) context).isFinishing()) {
                return null;
            }
        }
        // No title is set, so only the message and the two buttons appear.
        DialogBuilder dialogBuilder;
        dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(positive, positiveListener);
        dialogBuilder.setNegativeButton(negtive, negtiveListener);
        dialogBuilder.showAtCenter();

        return dialogBuilder;
    }

}
