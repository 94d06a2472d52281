/*
 * Shows at most one toast per instance telling how long a free period has left, worked out from
 * the end time and the current clock.
 */
package com.belveren.activity.delegate;

import android.content.Context;
import android.widget.Toast;

import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.belveren.manager.PluginManager;

public class LimitFreeDelegate {
    private Context context;
    private boolean isToasted = false;
    public LimitFreeDelegate(Context context) {
        this.context = context;
    }

    public void showToast(long endTime) {
        if (isToasted) {
            return;
        }

        // Set before the time check, so even a call that shows nothing uses up the one toast.
        isToasted = true;

        // Uses the signed difference, so a past end time shows nothing. Within 60000 ms (one
        // minute) nothing is shown.
        long dValue = endTime - System.currentTimeMillis();
        // Example: an end time two hours ahead gives 7,200,000 ms, which is formatted into the
        // message.
        if (dValue <= 60000) {
            return;
        }

        String timeToEnd = QDStringUtil.formatDuring3(dValue);
        String tips = context.getString(R.string.time_to_end_free, timeToEnd);
        PluginManager.getInstance().getToastImpl().showToast(context, tips, Toast.LENGTH_LONG);
    }
}
