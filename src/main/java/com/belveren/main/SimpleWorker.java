/*
 * Worker with a fixed priority whose run does nothing.
 */
package com.belveren.main;

public class SimpleWorker extends Worker  {
    public SimpleWorker(int priority) {
        super(priority);
    }

    @Override
    public void run() {
    }
}
