/*
 * Carries a single flag, mResetJSSDK, fixed at construction.
 */
package com.daltetix.event;

public class ResetEvent {
    public boolean mResetJSSDK;

    public ResetEvent(boolean resetJSSDK) {
        this.mResetJSSDK = resetJSSDK;
    }
}
