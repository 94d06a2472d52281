/*
 * Offers two routes that work on the app itself. One reports whether the app may post
 * notifications, and the other opens the system app-details settings page for this package. Both
 * work from the application context and return at once; gotoSettings returns a result with no
 * data.
 */
package com.daltetix.bridge.plugins;

import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class NotificationPlugin implements IHBPlugin {
    private Map<String, HBInvocation> invocationMap = new HashMap();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/notification/gotoSettings", "gotoSettings");
        generateInvocation("/notification/checkPermission", "checkPermission");
        return invocationMap;
    }

    private HBInvokeResult checkPermission() {
        HBInvokeResult result = new HBInvokeResult();
        // NotificationManagerCompat answers for this app's package, and the boolean is passed back
        // as the result data.
        boolean isEnabled = NotificationManagerCompat.from(ApplicationContext.getInstance()).areNotificationsEnabled();
        result.setResultData(isEnabled);
        return result;
    }

    private HBInvokeResult gotoSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme URI names this app, so the settings screen opens on its own details
        // page.
        intent.setData(Uri.fromParts("package", ApplicationContext.getInstance().getPackageName(), null));
        // started from the application context, so a new task is required
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationContext.getInstance().startActivity(intent);

        return new HBInvokeResult();
    }

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }
}
