/*
 * Callback for teen-mode status changes; fromPwd marks changes reported by the mode screens.
 */
package com.daltetix.login.teenager;

public interface TeenagerObserver {
    void onTeenagerStatusChanged(int type, boolean fromPwd);
}
