package com.jaltelio.QDReader;

import android.content.DialogInterface;

import com.daltetix.util.Navigator;

/** Agreeing to the real-name check opens the phone binding page in place of this screen. */
class RealNameConfirmListener implements DialogInterface.OnClickListener {
    private final CreateRecomBookListActivity activity;

    RealNameConfirmListener(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Navigator.openVerifyGuide(activity);
        activity.finish();
    }
}
