/*
 * Runs report requests on a small thread pool through a lazily built singleton. addRequest puts
 * requests on an unbounded queue. A dispatcher thread started in the constructor takes them one at
 * a time and hands each to the executor unless an equal request is still waiting in the executor's
 * queue. The executor's queue is a PriorityBlockingQueue, so queued requests are ordered by their
 * natural ordering and must be comparable with each other. executorLock keeps submitting and
 * scanning the queue from overlapping.
 */
package com.ixlefen.dataReporter;

import android.os.Build;

import com.ixlefen.dataReporter.model.request.EmptyRequest;
import com.ixlefen.dataReporter.model.request.Request;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReportHandler {

    private static final String TAG = "ReportHandler";
    private static volatile ReportHandler instance;
    private BlockingQueue<Request> preparedRequestsQueue = new LinkedBlockingQueue<>();
    public static final long keepAliveTime = 300L;
    private ThreadPoolExecutor threadPoolExecutor;
    private Thread readerTaskAddDispatch;
    private Object executorLock = new Object();

    private ReportHandler() {
        readerTaskAddDispatch = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("YWReportRequestAddDispatch Thread");
                try {
                    // take() blocks while the queue is empty. An interrupt ends the loop and the
                    // thread, and after that queued requests are no longer dispatched.
                    while (!Thread.currentThread().isInterrupted()) {
                        Request request = preparedRequestsQueue.take();
                        if (!isTaskInQueue(request)) {
                            addTaskToNetExecutor(request);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // The work queue is unbounded, so the pool stays at its two core threads and further
        // requests wait in the queue. The 300-second keep-alive applies only to threads above the
        // core size.
        threadPoolExecutor = new ThreadPoolExecutor(
                2,
                8,
                keepAliveTime,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        readerTaskAddDispatch.start();
    }

    public static ReportHandler getInstance() {
        if (instance == null) {
            synchronized (ReportHandler.class) {
                if (instance == null)
                    instance = new ReportHandler();
            }
        }
        return instance;
    }

    public void addRequest(Request request) {
        this.preparedRequestsQueue.add(request);
        //android 5.0以下额外塞入一个空的request
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.preparedRequestsQueue.add(new EmptyRequest("", "", null));
        }
    }

    private void addTaskToNetExecutor(Request request) {
        try {
            synchronized (executorLock) {
                threadPoolExecutor.execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTaskInQueue(Request request) {
        if (threadPoolExecutor != null)
            return isTaskInQueue(request, threadPoolExecutor);
        return false;
    }

    private boolean isTaskInQueue(Request request, ThreadPoolExecutor executor) {
        synchronized (executorLock) {
            // Only requests still waiting are compared, using Request.equals. A request that is
            // already running does not count, so a duplicate of it is still submitted.
            for (Runnable runnable : executor.getQueue()) {
                if (((Request) runnable).equals(request))
                    return true;
            }
            return false;
        }
    }
}
