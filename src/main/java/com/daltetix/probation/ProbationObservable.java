/*
 * Process-wide singleton of ProbationObserver objects, which ProbationManager notifies once the
 * app leaves probation mode; observer storage comes from HXObservable.
 */
package com.daltetix.probation;

import com.welvitec.framework.base.HXObservable;

public class ProbationObservable extends HXObservable<ProbationObserver> {
    private static volatile ProbationObservable mInstance;

    public static ProbationObservable getInstance() {
        if (mInstance == null) {
            synchronized (ProbationObservable.class) {
                if (mInstance == null) {
                    mInstance = new ProbationObservable();
                }
            }
        }
        return mInstance;
    }

    public void notifyChangeToNormalMode() {
        // Observers are called in turn on the thread that called changeToNormalMode.
        for (ProbationObserver observer : observers) {
            observer.onChangeToNormalMode();
        }
    }
}
