package com.ixlefen.cooperate.adsdk.async.task.basic;

/**
 * A task that talks to a server: the address (set by the subclass) and the HTTP method, GET
 * unless the subclass says otherwise.
 */
public abstract class AdNetTask extends AdTask {
    private static final String TASK_NAME = "AdSDK.AdNetTask";

    protected String url;

    public String getMethod() {
        return "GET";
    }

    @Override
    protected String getTaskName() {
        return TASK_NAME;
    }
}
