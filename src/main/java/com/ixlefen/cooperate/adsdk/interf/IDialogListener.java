/*
 * Dialog callbacks: two button clicks, a cancel and a dismiss, none with arguments.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IDialogListener {
    void onPositiveButtonClicked();

    void onNegativeButtonClicked();

    void onDialogCancel();

    void onDialogDismiss();
}
