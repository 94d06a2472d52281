/*
 * Callback that runs when the store guide is not needed or after either of its dialog buttons is
 * pressed.
 */
package com.daltetix.probation;

public interface ProbationGuideCallBack {
    public void afterGuide();
}
