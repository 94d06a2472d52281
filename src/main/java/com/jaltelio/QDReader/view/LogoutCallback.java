package com.jaltelio.QDReader.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.component.login.QDLoginManager;

/** The reader confirmed signing out: the program signs them out and the profile page turns to the visitor's. */
class LogoutCallback implements DialogInterface.OnClickListener {
    private final UserCenterView view;

    LogoutCallback(UserCenterView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        QDLoginManager.loginOut(view.baseActivity);
        view.setRefreshingSuper(false);
    }
}
