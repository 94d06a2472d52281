/*
 * Event holding a boolean sign result; the two constants give names to true and false.
 */
package com.belveren.event;

public class SignEvent {
    public boolean code;
    public static final boolean CODE_SIGN_SUCC = true;
    public static final boolean CODE_SIGN_FAIL = false;
    public SignEvent(boolean code){
        this.code = code;
    }
}
