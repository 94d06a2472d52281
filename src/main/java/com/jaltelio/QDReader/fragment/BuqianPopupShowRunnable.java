/*
 * Posted to run later, this shows the re-check-in popup centred on the fragment's root view. It
 * does so only while the activity exists, isn't finishing and the root view is set, because a
 * popup needs a live window.
 */
package com.jaltelio.QDReader.fragment;

import android.view.Gravity;
import android.widget.PopupWindow;

/** Shows the re-check-in popup over the page, once the page is laid out. */
class BuqianPopupShowRunnable implements Runnable {
    private final BookShelfFragment fragment;
    private final PopupWindow popupWindow;

    BuqianPopupShowRunnable(BookShelfFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.rootView != null) {
            popupWindow.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
        }
    }
}
