/*
 * Abstract task layer that supplies a fixed name through getTaskName for its subclasses.
 */
package com.ixlefen.cooperate.adsdk.async.task.basic;

public abstract class AdIOTask extends AdTask {

    private static final String TASKNAME = "YAPM.AdIOTask";

    protected String getTaskName() {
        return TASKNAME;
    }

}
