/*
 * Base for dialog controllers that keeps the delegate passed to its constructor; subclasses build
 * their dialog in initDialog.
 */
package com.ixlefen.readx.floatwindow;

import android.content.Context;

public abstract class BaseDialogControler {

    protected DialogDelegate dialogDelegate;

    public BaseDialogControler(Context context, DialogDelegate dialogDelegate) {
        this.dialogDelegate = dialogDelegate;
    }

    public abstract void initDialog(Context context);
}
