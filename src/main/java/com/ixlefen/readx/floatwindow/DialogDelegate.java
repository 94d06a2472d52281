/*
 * Receives a built dialog plus confirm and cancel callbacks.
 */
package com.ixlefen.readx.floatwindow;

import android.app.Dialog;

public interface DialogDelegate {

    void setDialog(Dialog popDialog);
    void onConfirm();
    void onCancel();

}
