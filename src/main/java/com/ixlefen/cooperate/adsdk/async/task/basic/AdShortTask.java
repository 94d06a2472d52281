/*
 * Abstract layer over AdIOTask that replaces the inherited task name with its own fixed name.
 */
package com.ixlefen.cooperate.adsdk.async.task.basic;

public abstract class AdShortTask extends AdIOTask {

    private static final String TASK_NAME = "AdSDK.AdShortTask";

    @Override
    protected String getTaskName() {
        return TASK_NAME;
    }

}
