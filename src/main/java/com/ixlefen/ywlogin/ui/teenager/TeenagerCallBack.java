package com.ixlefen.ywlogin.ui.teenager;

import android.text.SpannableStringBuilder;

/** What the host app learns from the teenager-mode pages, and the agreement text it supplies. */
public interface TeenagerCallBack {
    /** The pages were left; status is the mode (0 off, 1 on) at that moment. */
    void onTeenagerBack(int status);

    /** The server said the session is no longer valid: the user must log in again. */
    void onTeenagerToLogin();

    /** The mode was switched on the server: 0 off, 1 on. */
    void onTeenagerStatusChanged(int status);

    /** The user-agreement line on the status page, with its links; null for none. */
    SpannableStringBuilder buildAgreement();
}
