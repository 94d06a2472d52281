package com.belveren.util;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * The schedulers of the comic reader's data sources: requests on the IO pool, database work on
 * one thread of its own (so writes keep their order), results on the main thread.
 */
public class RxJavaHelper {
    private static final Scheduler DISK = Schedulers.from(Executors.newSingleThreadExecutor());

    public static Scheduler getNetScheduler() {
        return Schedulers.io();
    }

    public static Scheduler getDiskScheduler() {
        return DISK;
    }

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
