/*
 * The dialog closes at once, and the slow disk clearing runs on a new thread so the tap returns at
 * once.
 */
package com.jaltelio.QDReader;

import android.content.DialogInterface;

import com.bumptech.glide.Glide;

/** Clears the cached pictures off the main thread, then tells the screen through MoreHandler. */
class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    private final MoreActivity activity;

    ClearCacheConfirmListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final MoreHandler handler = new MoreHandler(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache has to run off the main thread.
                Glide.get(activity.getApplicationContext()).clearDiskCache();
                // This is sent only after clearing returns, so the screen hears of it once the
                // files are gone.
                handler.sendEmptyMessage(MoreHandler.MSG_CACHE_CLEARED);
            }
        }).start();
    }
}
