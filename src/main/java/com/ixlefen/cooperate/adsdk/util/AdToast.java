/*
 * Only short toasts are offered.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the library, shown by the host's AdToastImp, else by android.widget.Toast. */
public class AdToast {

    public interface AdToastImp {
        void showToast(String toast, int duration);

        void showToast(Context context, String toast, int duration);
    }

    private static volatile AdToastImp adToastImp;

    public static void setAdToastImp(AdToastImp imp) {
        adToastImp = imp;
    }

    public static void showToast_Short(Context context, String toast) {
        AdToastImp imp = adToastImp;
        if (imp != null) {
            // The host implementation gets the context as passed, even when it is null.
            imp.showToast(context, toast, Toast.LENGTH_SHORT);
        } else if (context != null) {
            // The fallback needs a context, so without one nothing is shown.
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }
}
