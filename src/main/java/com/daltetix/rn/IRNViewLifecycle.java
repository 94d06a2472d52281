/*
 * Declares a pair of start and stop callbacks named for React Native calls.
 */
package com.daltetix.rn;

public interface IRNViewLifecycle {
    void startFromRN();
    void stopFromRN();
}
