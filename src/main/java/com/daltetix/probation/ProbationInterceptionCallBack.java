/*
 * Receives the user's answer from the probation dialogs; onAgree also fires at once when probation
 * mode is off.
 */
package com.daltetix.probation;

public interface ProbationInterceptionCallBack {
    public void onAgree();

    public void onRefuse();
}
