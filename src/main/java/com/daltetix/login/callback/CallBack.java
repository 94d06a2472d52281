/*
 * Base callback contract shared by the login, register and union-login callback interfaces.
 */
package com.daltetix.login.callback;

public interface CallBack {

    void clearPageCache();

    void callback(final int code, final String msg);

    void newRegisteredUser(boolean isNewUser);

}
