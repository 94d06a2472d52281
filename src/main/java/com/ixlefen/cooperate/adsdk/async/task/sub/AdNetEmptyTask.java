/*
 * Network task with an empty run, so executing it performs no work.
 */
package com.ixlefen.cooperate.adsdk.async.task.sub;

import com.ixlefen.cooperate.adsdk.async.task.basic.AdNetTask;

public class AdNetEmptyTask extends AdNetTask {
    @Override
    public void run() {
    }
}
