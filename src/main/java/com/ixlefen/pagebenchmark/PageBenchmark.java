/*
 * Tracks one page's first load as a small state machine and sends the render outcome and launch
 * duration through the callback held by YWPageBenchmark. load() records the start time and arms a
 * timeout on the main-thread handler, updateNormal and updateBlank set the status, and onResume
 * and onPause change visibility. Each of these calls compute, which maps moment, status and
 * visibility to an internal state through getTempStatus and acts only when that state changes.
 * Blank and normal are each reported at most once. Launch time is reported only for the first
 * visible change from pending to normal.
 */
package com.ixlefen.pagebenchmark;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixlefen.pagebenchmark.model.YWPageBenchmarkReportModel;
import com.ixlefen.pagebenchmark.status.YWPageBenchmarkReportType;
import com.ixlefen.pagebenchmark.status.YWPageBenchmarkStatus;
import com.ixlefen.pagebenchmark.util.YWPageBenchmarkLog;

/**
 * 页面启动时间测量
 */
public class PageBenchmark implements LifecycleObserver {

    //页面打开的最大时间，大于该值丢弃
    private final static int PAGE_OPEN_MAX_TIME = 30 * 1000;
    /**
     * Error codes placed in report models. PAGE_TIME_OUT goes into the HTTP error code when the
     * load timer fires before the page has finished.
     */
    private final static int PAGE_SUCCESS = 0;
    private final static int PAGE_FAIL = 1;
    private final static int PAGE_TIME_OUT = 20002;


    /**
     * Static and tied to the main looper, so every instance's timeout runnable runs on the main
     * thread, and a queued runnable keeps its PageBenchmark reachable until it fires.
     */
    private final static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds from load() to the blank check. supportTime only controls the hot and
     * cold launch-time reports, not the blank and normal ones.
     */
    private long timeout = 10 * 1000;
    private boolean supportTime = true;
    //记录页面开始时间
    private long startTime = 0;

    /**
     * Starts false, so until onResume runs every status maps to a HIDDEN_ state.
     */
    private boolean isPageVisible = false;//页面是否可见

    private boolean isAlreadyReportNormal = false;//是否已经上报过一次非白屏数据
    private boolean isAlreadyReportBlank = false;//是否已经上报过一次白屏数据
    /**
     * Set once any non-pending state is reached and never cleared. It stops the timeout from
     * reporting blank and blocks all later launch-time reports.
     */
    private boolean isPageLoadFinished = false;//是否已经加载完成过

    /*
     * 当前内部状态
     */
    private YWInternalStatus current;


    private String name;

    /**
     * Stays null until load or an update runs. getTempStatus returns null for a null status, which
     * equals the initial current, so compute does nothing before then.
     */
    private YWPageBenchmarkStatus currentStatus = null;

    /**
     * Model attached to the blank and normal reports. It is cleared after a blank report.
     */
    private YWPageBenchmarkReportModel extra;
    private boolean isCache;

    /**
     * Says why compute was called. LOAD resets the state to pending and UPDATE follows
     * currentStatus. Visibility changes pass null, which maps the same way as UPDATE.
     */
    enum Moment {
        LOAD,
        UPDATE;
    }

    /**
     * normal : 非白屏状态
     * blank : 白屏状态
     */
    enum YWInternalStatus {
        PENDING,
        NORMAL,
        BLANK,
        HIDDEN_PENDING,
        HIDDEN_NORMAL,
        HIDDEN_BLANK
    }

    public PageBenchmark(String name, long timeout, boolean supportTime) {
        // Without a LifecycleOwner, the caller must call onResume and onPause itself, or
        // isPageVisible stays false.
        this.name = name;
        this.timeout = timeout;
        this.supportTime = supportTime;
    }

    public PageBenchmark(String name, long timeout, boolean supportTime, LifecycleOwner lifecycleOwner) {
        this.name = name;
        this.timeout = timeout;
        this.supportTime = supportTime;
        if (lifecycleOwner != null) {
            // addObserver brings the observer up to the owner's current state, so an owner that is
            // already resumed calls onResume at once.
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }


    public PageBenchmark(String name) {
        this(name, 10 * 1000, true);
    }

    public PageBenchmark(String name, long timeout) {
        this(name, timeout, true);
    }

    public PageBenchmark(String name, LifecycleOwner lifecycleOwner) {
        this(name, 10 * 1000, true, lifecycleOwner);
    }

    public PageBenchmark(String name, long timeout, LifecycleOwner lifecycleOwner) {
        this(name, timeout, true, lifecycleOwner);
    }

    private PageBenchmark() {

    }

    //标记页面开始，测量页面渲染时间
    public void load() {
        // The start time is taken here so the launch time measured later counts from this call.
        // Each load posts a new timer, and timers from earlier loads stay queued.
        startTime = System.currentTimeMillis();
        currentStatus = YWPageBenchmarkStatus.PENDING;
        YWPageBenchmarkLog.d("load");
        compute(Moment.LOAD);
        //页面加载超时
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(this);
                // If nothing has moved the page past pending by the end of the delay, it is
                // reported blank with the timeout code, replacing any model set through add().
                if (!isPageLoadFinished) {
                    YWPageBenchmarkReportModel model = new YWPageBenchmarkReportModel();
                    model.setHttpErrorCode(PAGE_TIME_OUT);
                    updateBlank(model);
                }
            }
        }, timeout);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isPageVisible = true;
        YWPageBenchmarkLog.d("onResume");
        // Visibility alone can change the state. For example, NORMAL becomes HIDDEN_NORMAL on
        // pause, and a later resume returns it to NORMAL without any report.
        compute(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        isPageVisible = false;
        YWPageBenchmarkLog.d("onPause");
        compute(null);
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    //页面渲染成功调用
    public void updateNormal() {
        updateNormal(false);
    }

    public void updateNormal(boolean isCache) {
        // Overwrites isCache, so the no-argument overload resets any value from setCache to false.
        // isCache decides between hot and cold launch time.
        this.isCache = isCache;
        currentStatus = YWPageBenchmarkStatus.NORMAL;
        YWPageBenchmarkLog.d("updateNormal");
        compute(Moment.UPDATE);
    }

    public void add(YWPageBenchmarkReportModel model) {
        extra = model;
    }

    //页面渲染失败调用
    public void updateBlank() {
        // Reports the model stored by add(), which may be null.
        updateBlank(extra);
    }

    public void updateBlank(YWPageBenchmarkReportModel model) {
        currentStatus = YWPageBenchmarkStatus.BLANK;
        extra = model;
        YWPageBenchmarkLog.d("updateBlank");
        compute(Moment.UPDATE);
    }

    private void compute(Moment moment) {
        long now = System.currentTimeMillis();
        YWInternalStatus temp = getTempStatus(moment, currentStatus);
        // An unchanged state, including null before the first load, means there is nothing to do.
        if (temp == current) {
            return;
        }
        YWInternalStatus prev = current;
        current = temp;
        YWPageBenchmarkLog.d("prev " + prev + ", current " + current);
        //上报 白屏 和 非白屏
        boolean isReportSuccess = false;
        // Blank is reported when entering visible BLANK from PENDING, NORMAL or HIDDEN_BLANK.
        // Entering from HIDDEN_PENDING or HIDDEN_NORMAL reports nothing.
        if (prev == YWInternalStatus.PENDING && current == YWInternalStatus.BLANK
                || prev == YWInternalStatus.NORMAL && current == YWInternalStatus.BLANK
                || prev == YWInternalStatus.HIDDEN_BLANK && current == YWInternalStatus.BLANK) {
            // Returning here also skips the launch-time and finished checks below.
            if (isAlreadyReportBlank) {
                YWPageBenchmarkLog.d("已上报过白屏数据，不重复上报");
                return;
            }
            isAlreadyReportBlank = true;
            if (YWPageBenchmark.getReportCallback() != null) {
                YWPageBenchmark.getReportCallback().report(name, YWPageBenchmarkReportType.BLANK, extra);
            }
            // Cleared so the same model is not sent with a later report.
            extra = null;
        } else if (prev == YWInternalStatus.PENDING && current == YWInternalStatus.NORMAL
                || prev == YWInternalStatus.BLANK && current == YWInternalStatus.NORMAL) {
            // Normal is reported only when entering from visible PENDING or BLANK. A
            // hidden-to-visible NORMAL change reports nothing.
            if (isAlreadyReportNormal) {
                YWPageBenchmarkLog.d("已上报过非白屏数据，不重复上报");
                return;
            }
            isAlreadyReportNormal = true;
            isReportSuccess = true;
            if (YWPageBenchmark.getReportCallback() != null) {
                YWPageBenchmark.getReportCallback().report(name, YWPageBenchmarkReportType.NORMAL, extra);
            }
        }

        // isPageLoadFinished still holds its value from before this call, so the first move into a
        // finished state can still report its launch time.
        if (isPageLoadFinished) {
            YWPageBenchmarkLog.d("曾经加载完成过的页面，即使再重新加载也不再上报启动时长");
            return ;
        }
        //上报 热启动 和 冷启动
        if (prev == YWInternalStatus.PENDING && current == YWInternalStatus.NORMAL) {
            long time = now - startTime;
            // Any launch longer than 30000 ms from load() is dropped and not reported.
            if (time > PAGE_OPEN_MAX_TIME) {
                YWPageBenchmarkLog.d("冷启动时长超过30s的数据丢弃");
            } else {
                YWPageBenchmarkReportModel model = new YWPageBenchmarkReportModel();
                model.setPageErrorCode(isReportSuccess ? PAGE_SUCCESS : PAGE_FAIL);
                if (isCache) {
                    model.setHotLaunchTime(time);
                } else {
                    model.setCodeLaunchTime(time);
                }
                if (supportTime) {
                    if (YWPageBenchmark.getReportCallback() != null) {
                        YWPageBenchmark.getReportCallback().report(name, isCache ? YWPageBenchmarkReportType.HOT_LAUNCH_TIME : YWPageBenchmarkReportType.COLD_LAUNCH_TIME, model);
                    }
                }
            }
        }
        // Any non-pending state ends the first load, which also stops the timeout from reporting
        // blank.
        if (current == YWInternalStatus.NORMAL
                || current == YWInternalStatus.BLANK
                || current == YWInternalStatus.HIDDEN_NORMAL
                || current == YWInternalStatus.HIDDEN_BLANK
        ) {
            YWPageBenchmarkLog.d("当前状态是 " + current + ", 页面已加载过一次");
            isPageLoadFinished = true;
        }
    }

    private YWInternalStatus getTempStatus(Moment moment, YWPageBenchmarkStatus status) {
        // LOAD maps every non-null status to pending, visible or hidden.
        if (moment == Moment.LOAD) {
            if (YWPageBenchmarkStatus.PENDING == status) {
                return isPageVisible ? YWInternalStatus.PENDING : YWInternalStatus.HIDDEN_PENDING;
            } else if (YWPageBenchmarkStatus.NORMAL == status) {
                return isPageVisible ? YWInternalStatus.PENDING : YWInternalStatus.HIDDEN_PENDING;
            } else if (YWPageBenchmarkStatus.BLANK == status) {
                return isPageVisible ? YWInternalStatus.PENDING : YWInternalStatus.HIDDEN_PENDING;
            }
        } else if (moment == Moment.UPDATE) {
            if (YWPageBenchmarkStatus.PENDING == status) {
                return isPageVisible ? YWInternalStatus.PENDING : YWInternalStatus.HIDDEN_PENDING;
            } else if (YWPageBenchmarkStatus.NORMAL == status) {
                return isPageVisible ? YWInternalStatus.NORMAL : YWInternalStatus.HIDDEN_NORMAL;
            } else if (YWPageBenchmarkStatus.BLANK == status) {
                return isPageVisible ? YWInternalStatus.BLANK : YWInternalStatus.HIDDEN_BLANK;
            }
        } else {
            if (YWPageBenchmarkStatus.PENDING == status) {
                return isPageVisible ? YWInternalStatus.PENDING : YWInternalStatus.HIDDEN_PENDING;
            } else if (YWPageBenchmarkStatus.NORMAL == status) {
                return isPageVisible ? YWInternalStatus.NORMAL : YWInternalStatus.HIDDEN_NORMAL;
            } else if (YWPageBenchmarkStatus.BLANK == status) {
                return isPageVisible ? YWInternalStatus.BLANK : YWInternalStatus.HIDDEN_BLANK;
            }
        }
        // Reached only when status is null.
        return null;
    }
}
