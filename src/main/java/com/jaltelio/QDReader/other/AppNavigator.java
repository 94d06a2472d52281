/*
 * Passes an app link's string form, with an optional source tag, to the router singleton.
 */
package com.jaltelio.QDReader.other;

import android.content.Context;
import android.net.Uri;

import com.daltetix.router.HXRouter;

/** Opens an app link (ProtocolConstants.SCHEME_PREFIX) through the app's router. */
public class AppNavigator {

    public static void openUri(Context context, Uri uri, String source) {
        // A null uri is dropped, so nothing opens and no error is raised.
        if (uri != null) {
            HXRouter.getInstance().navigate(context, uri.toString(), source);
        }
    }

    public static void openUri(Context context, Uri uri) {
        openUri(context, uri, null);
    }
}
