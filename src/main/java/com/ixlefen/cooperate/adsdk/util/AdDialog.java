/*
 * Shows a library dialog over a live activity, using the host's implementation when one is set.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.dialog.CustomDialog;
import com.ixlefen.cooperate.adsdk.model.DialogBean;

/** Dialogs of the library, shown by the host's AdDialogImp, else by the library's CustomDialog. */
public class AdDialog {

    public interface AdDialogImp {
        void showDialog(Activity activity, DialogBean dialogBean);
    }

    private static volatile AdDialogImp adDialogImp;

    public static void setAdDialogImp(AdDialogImp imp) {
        adDialogImp = imp;
    }

    public static void showDialog(Activity activity, DialogBean dialogBean) {
        // Nothing is shown over a missing or finishing activity, and the caller gets no signal of
        // this.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A local copy keeps the check and the call on one implementation.
        AdDialogImp imp = adDialogImp;
        if (imp != null) {
            imp.showDialog(activity, dialogBean);
        } else {
            new CustomDialog(activity, dialogBean).show();
        }
    }
}
