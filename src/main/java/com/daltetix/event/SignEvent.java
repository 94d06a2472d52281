/*
 * Holds a sign result as a boolean; the two constants are simply true and false.
 */
package com.daltetix.event;

public class SignEvent {

    public static final boolean CODE_SIGN_SUCC = true;
    public static final boolean CODE_SIGN_FAIL = false;


    public boolean code;

    public SignEvent(boolean code) {
        this.code = code;
    }
}
