/*
 * Carries what one dialog shows and the listener for its buttons. The caller fills it through the
 * setters and the dialog code reads it back through the getters.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.graphics.Bitmap;

import com.ixlefen.cooperate.adsdk.interf.IDialogListener;

/** What a library dialog shows (icon, title, message, buttons) and who hears its buttons. */
public class DialogBean extends ProguardKeeper {
    /**
     * The icon and iconUrl have getters but no setters here, so they stay null unless written some
     * other way. Whoever shows the dialog has to cope with both being null.
     */
    private Bitmap icon;
    private String iconUrl;
    private String title;
    private String message;
    private String positiveButtonText;
    /**
     * Can be set, but this class has no getter for it.
     */
    private String negativeButtonText;
    /**
     * May be null, and nothing here checks it, so the caller of getDialogListener must.
     */
    private IDialogListener dialogListener;

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public IDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
