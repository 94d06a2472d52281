/*
 * A Runnable task that can be stopped and queried for progress and state.
 */
package com.belveren.manager;

interface BaseTask extends Runnable {
    void stop(boolean isCancel);

    int getProgress();

    int getState();
}
