/*
 * A Worker whose run does nothing. Once started, it keeps the queue blocked until
 * removeWorkAndNext is called for it.
 */
package com.daltetix.main;

//不执行任何操作的任务
public class SimpleWorker extends Worker {
    public SimpleWorker(int priority) {
        super(priority);
    }

    @Override
    public void run() {
    }


}
