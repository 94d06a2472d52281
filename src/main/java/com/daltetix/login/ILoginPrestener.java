/*
 * Contract for a login presenter: attach to an activity, log in by type, and release on destroy.
 */
package com.daltetix.login;

import android.app.Activity;

public interface ILoginPrestener {
    void attach(Activity act);

    void loginByType(String type);

    void onDestroy();

}
