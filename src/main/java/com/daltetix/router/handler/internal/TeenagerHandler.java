/*
 * Sets the teenager-mode theme colors from the current theme, then opens teenager mode on an
 * Activity. A MainApplication context uses the application's current activity when there is one,
 * and any other context opens nothing. The callback always gets 200.
 */
package com.daltetix.router.handler.internal;

import android.app.Activity;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.MainApplication;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class TeenagerHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        // The current theme's primary color is the normal color, and the same color at half
        // opacity (alpha 0x80) the disable color.
        String primaryColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        // A primary color of "#FF5500" gives a disable color of "#80FF5500", because substring(1)
        // drops the leading "#". A null primary gives null for both colors.
        TeenagerManager.getInstance().setThemeColor(primaryColor, primaryColor == null ? null : "#80" + primaryColor.substring(1));
        if (request.context instanceof Activity) {
            TeenagerManager.getInstance().openTeenagerMode((Activity) request.context);
        } else if (request.context instanceof MainApplication) {
            MainApplication application = (MainApplication) request.context;
            if (application.getActivity() != null) {
                TeenagerManager.getInstance().openTeenagerMode(application.getActivity());
            }
        }
        callback.onComplete(200);
    }
}
