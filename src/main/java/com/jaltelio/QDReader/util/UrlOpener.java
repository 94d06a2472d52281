package com.jaltelio.QDReader.util;

import android.content.Context;
import android.content.Intent;

import com.daltetix.webview.common.ui.BrowserActivity;

/** Opens a web page (a pay plugin's page) in the app's browser, then runs the caller's next step. */
public class UrlOpener {
    private UrlOpener() {
    }

    public static void open(Context context, String url, Runnable afterOpen) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("Url", url);
        context.startActivity(intent);
        if (afterOpen != null) {
            afterOpen.run();
        }
    }
}
