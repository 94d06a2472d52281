package com.daltetix.pages.chapterdownload;

/**
 * Runnable that hands its work to a callback (used to run a request on a pool thread).
 */
public class MyRunnable implements Runnable {
    private final MyInterface mInterface;

    public MyRunnable(MyInterface myInterface) {
        mInterface = myInterface;
    }

    @Override
    public void run() {
        if (mInterface != null) {
            mInterface.doSomething();
        }
    }

    public interface MyInterface {
        void doSomething();
    }
}
