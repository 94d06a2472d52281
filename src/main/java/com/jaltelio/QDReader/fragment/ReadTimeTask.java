/*
 * Fetches today's reading minutes and hands them to the shelf. The request runs on whichever
 * thread calls run, then the result is posted to the main looper. There the fragment shows a
 * formatted text, or null when there is no data.
 */
package com.jaltelio.QDReader.fragment;

import android.os.Handler;
import android.os.Looper;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.component.api.ReadTimeApi;
import com.jaltelio.QDReader.component.entity.ReadTime;
import com.welvitec.app.R;

/** Asks the server how long the user read today and shows it on the shelf; logged out, nothing shows. */
class ReadTimeTask implements Runnable {
    private final BookShelfFragment fragment;

    ReadTimeTask(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ReadTime readTime = QDUserManager.getInstance().isLogin() ? ReadTimeApi.getReadTime() : null;
        // -1 marks "no data": logged out, no reply, or no Data object. A reply of 45 minutes
        // becomes the bookshelf_read_time text filled with 45.
        final int minutes = readTime == null || readTime.getData() == null ? -1 : readTime.getData().getTotalMins();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the post runs; then nothing is shown.
                if (fragment.getActivity() != null) {
                    fragment.showReadTime(minutes < 0 ? null : fragment.getString(R.string.bookshelf_read_time, minutes));
                }
            }
        });
    }
}
