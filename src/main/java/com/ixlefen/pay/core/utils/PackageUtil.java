/*
 * Launches the activity that handles a scheme URL as a new task, so any context, not only an
 * activity, can start it.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageUtil {
    /** Opens the app that handles the scheme URL; false when none is installed. */
    public static boolean startPackageWithSchema(Context context, String schemaUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemaUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The handler is checked first, so a missing one returns false instead of throwing.
            // Any other failure, including a null context, is logged and also returns false.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.exception(e);
            return false;
        }
    }
}
