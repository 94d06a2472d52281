/*
 * Listener that is told when the app switches from probation mode to normal mode.
 */
package com.daltetix.probation;

public interface ProbationObserver {
    void onChangeToNormalMode();
}
