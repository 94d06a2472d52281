package com.jaltelio.QDReader.fragment.charge;

import android.content.Context;
import android.content.Intent;
import com.daltetix.webview.common.ui.BrowserActivity;

/** Opens a charge page (agreement, channel notice, pay page) in the app's browser. */
final class ChargeBrowser {
    private ChargeBrowser() {
    }

    static void open(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }
}
