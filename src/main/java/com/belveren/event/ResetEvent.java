/*
 * Event holding a single boolean flag, mResetJSSDK, that is fixed at construction.
 */
package com.belveren.event;

public class ResetEvent {
    public boolean mResetJSSDK;
    public ResetEvent(boolean resetJSSDK){
        this.mResetJSSDK = resetJSSDK;
    }
}
