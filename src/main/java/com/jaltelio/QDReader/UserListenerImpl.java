package com.jaltelio.QDReader;

import com.jaltelio.QDReader.components.user.UserListener;

/** The main screen's follower of the signed-in user. */
class UserListenerImpl implements UserListener {
    private final MainGroupActivity activity;

    UserListenerImpl(MainGroupActivity activity) {
        this.activity = activity;
    }
}
