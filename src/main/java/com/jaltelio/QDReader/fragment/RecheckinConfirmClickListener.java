package com.jaltelio.QDReader.fragment;

import android.content.DialogInterface;
import com.jaltelio.QDReader.components.api.CheckInManager;

/** The user pays for the missed days: they are checked in afterwards. */
class RecheckinConfirmClickListener implements DialogInterface.OnClickListener {
    private final BookShelfFragment fragment;

    RecheckinConfirmClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckInManager.getInstance().reCheckIn(fragment.activity, fragment.checkInStatusListener, null);
    }
}
