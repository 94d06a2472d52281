/*
 * Keeps per-request timing and timeout bookkeeping shared by ad processors for different
 * platforms, with subclasses supplying the tag, the category and the default timeout. A request's
 * strategy load is stamped with recordLoadStartTime and measured with calculateLoadDuring.
 * startTimeout posts a TimeoutRunnable on the main looper, and cancelTimeout withdraws it when the
 * load finishes first. If the delay passes first, the runnable calls the onTimeout hook, drops its
 * own map entry, sends a failure answer report and calls the error listener's onFail.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;
import com.ixlefen.cooperate.adsdk.util.RequestUtils;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsAdProcessor {

    protected int platform;
    protected String appId;

    /**
     * Maps each unique request id to its start time from elapsedRealtime, which keeps counting
     * through deep sleep and ignores wall-clock changes.
     */
    private final Map<String, Long> timeMap = new ConcurrentHashMap<>();
    /**
     * Holds one pending timeout task per request and layer; it is a plain HashMap, so every access
     * here is inside synchronized blocks on the map itself.
     */
    private final Map<String, TimeoutRunnable> timeoutRunnableMap = new HashMap<>();
    /**
     * Bound to the main looper, so every TimeoutRunnable, and with it onTimeout and the listener
     * callback, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AbsAdProcessor(int platform, String appId) {
        this.platform = platform;
        this.appId = appId;
    }

    public abstract long getTimeoutDefaultValue();

    /**
     * For example, a TAG of "Splash" gives "Splash.timeout.single", which keeps timeout logs apart
     * from the processor's other logs.
     */
    protected String getTimeOutTag() {
        return getTAG() + ".timeout.single";
    }

    /**
     * 将平台编号转换为平台名称，未知编号返回编号本身
     */
    public String getPlatformString(int platform) {
        String ret;

        // Numbers with no case, such as 99, fall through to the default branch and come back as
        // "99".
        switch (platform) {
            case 2:
                ret = "CSJ";
                break;
            case 16:
                ret = "TA";
                break;
            case 12:
                ret = "Baidu";
                break;
            case 4:
                ret = "GDT";
                break;
            case 9:
                ret = "KS";
                break;
            case 5:
                ret = "JD";
                break;
            case 14:
                ret = "JIXIN";
                break;
            case 15:
                ret = "RG";
                break;
            case 1:
                ret = "OWN";
                break;
            default:
                ret = String.valueOf(platform);
                break;
        }

        return ret;
    }

    /**
     * 获取当前的category
     */
    public abstract String getCategory();

    /**
     * 获取当前的TAG
     */
    public abstract String getTAG();

    /**
     * Subclasses can override this to give the error callback richer context; by default it only
     * wraps the strategy.
     */
    protected AdContextInfo getContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        return new DefaultContextInfo(strategyBean);
    }

    /**
     * 开始记录当前广告某个策略的开始时间
     * @param adRequestParam       广告请求参数
     * @param adPositionIndex      广告坑位内所属的层级
     * @param isSyncRequestAd      是否是同步请求的广告
     */
    protected void recordLoadStartTime(AdRequestParam adRequestParam, int adPositionIndex,
                                       boolean isSyncRequestAd) {
        // The key combines uuid, layer index and the sync flag, so the same uuid loaded at two
        // layers, or both sync and async, gets separate start times.
        String uuid = RequestUtils.getUniqueRequestId(adRequestParam.getUuid(),
                adPositionIndex, isSyncRequestAd);
        // Calling this again for the same key overwrites the earlier start, so the measured time
        // runs from the last call.
        timeMap.put(uuid, SystemClock.elapsedRealtime());
    }

    /**
     * 计算当前请求的时间
     * @param adRequestParam       广告请求参数
     * @param adPositionIndex      广告坑位内所属的层级
     * @param isSyncRequestAd      是否是同步请求的广告
     */
    protected Long calculateLoadDuring(AdRequestParam adRequestParam, int adPositionIndex,
                                       boolean isSyncRequestAd) {
        String uuid = RequestUtils.getUniqueRequestId(adRequestParam.getUuid(), adPositionIndex,
                isSyncRequestAd);
        // The check and removal share one lock, so among callers of this method each recorded
        // start is consumed at most once.
        synchronized (timeMap) {
            if (timeMap.containsKey(uuid)) {
                Long startTime = timeMap.remove(uuid);
                // For example, a start of 10000 ms and a current reading of 10350 ms give a result
                // of 350 ms.
                return SystemClock.elapsedRealtime() - startTime;
            }
        }

        // Returned when no start was recorded or it was already consumed, so callers can tell "not
        // measured" apart from a real duration.
        return -1L;
    }



    /**
     * 开启超时任务
     * @param adRequestParam       广告请求参数
     * @param adPositionBean       广告对象
     * @param strategyBean         对应的策略
     * @param adPositionIndex      广告坑位内所属的层级
     * @param adBaseErrorListener  请求失败后的回调方法
     */
    protected void startTimeout(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int adPositionIndex,
                                IAdBaseErrorListener adBaseErrorListener) {
        String uuid = adRequestParam.getUuid();
        long adPositionId = adPositionBean.getId();
        // The sync flag is always false here, so timeout keys do not depend on the sync flag the
        // way timing keys do; cancelTimeout builds its key the same way.
        String key = RequestUtils.getUniqueRequestId(uuid, adPositionIndex, false);
        synchronized (timeoutRunnableMap) {
            // An existing task for the key is reused rather than replaced, so the listener from
            // the first start stays attached.
            TimeoutRunnable runnable = timeoutRunnableMap.get(key);
            if (null == runnable) {
                runnable = new TimeoutRunnable(adRequestParam, adPositionBean, strategyBean,
                        adPositionIndex, adBaseErrorListener);
                timeoutRunnableMap.put(key, runnable);
            }

            // The delay comes from the strategy's properties, with the subclass default as the
            // fallback.
            long timeOutDelay = TimeoutUtil.getTimeOutDelay(strategyBean.getProperties(), getTimeoutDefaultValue());
            if (handler != null) {
                handler.postDelayed(runnable, timeOutDelay);
            }
            AdLog.d(getTimeOutTag(), "开启超时任务，当前广告位：" + adPositionId + "，广告唯一标识="
                    + uuid + ",当前层级：" + adPositionIndex + "，超时时间=" + timeOutDelay + ",当前策略："
                    + GsonUtil.objectToJson(strategyBean));
        }


    }

    /**
     * 取消超时任务，无论是否有超时，都可以尝试移除，在startTimeout 中会new出来对象
     * @param adRequestParam       广告请求参数
     * @param adPositionBean       广告对象
     * @param strategyBean         对应的策略
     * @param adPositionIndex      广告坑位内所属的层级
     * @return TimeoutRunnable     返回取消掉的任务
     */
    protected TimeoutRunnable cancelTimeout(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int adPositionIndex) {
        String uuid = adRequestParam.getUuid();
        long adPositionId = adPositionBean.getId();
        StringBuilder sb = new StringBuilder();
        sb.append("取消超时任务，当前广告位：").append(adPositionId).append("，广告唯一标识=")
                .append(uuid).append(",当前层级：").append(adPositionIndex);
        String key = RequestUtils.getUniqueRequestId(adRequestParam.getUuid(), adPositionIndex, false);
        synchronized (timeoutRunnableMap) {
            // Trying to cancel is harmless when nothing was started; it logs and returns null.
            TimeoutRunnable runnable = timeoutRunnableMap.get(key);
            if (runnable != null) {
                sb.append(",已从map中找到超时任务并成功移除");
                AdLog.d(getTimeOutTag(), sb.toString());
                if (handler != null) {
                    // The pending post is withdrawn before the entry is removed, so a cancelled
                    // task never fires later.
                    handler.removeCallbacks(runnable);
                }
                // The removed task is returned so the caller can still reach its listener through
                // getAdBaseErrorListener.
                return timeoutRunnableMap.remove(key);
            }

            sb.append(",未从map中找到超时任务");
            AdLog.d(getTimeOutTag(), sb.toString());
        }

        return null;
    }

    /**
     * 当前请求超时后的回调，子类可重写
     * @param adRequestParam       广告请求参数
     * @param adPositionBean       广告对象
     * @param strategyBean         对应的策略
     * @param adPositionIndex      广告坑位内所属的层级
     */
    protected void onTimeout(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                             AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int adPositionIndex) {

    }

    /**
     * It is an inner class so that it can reach the enclosing processor's tag, hooks and maps;
     * each instance carries everything needed to report a failure for one strategy layer.
     */
    public class TimeoutRunnable implements Runnable {

        private AdRequestParam adRequestParam;
        private AdConfigDataResponse.AdPositionBean adPositionBean;
        private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
        private int adPositionIndex;
        private IAdBaseErrorListener adBaseErrorListener;

        public TimeoutRunnable(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                               AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                               int adPositionIndex, IAdBaseErrorListener adBaseErrorListener) {
            this.adRequestParam = adRequestParam;
            this.adPositionBean = adPositionBean;
            this.strategyBean = strategyBean;
            this.adPositionIndex = adPositionIndex;
            this.adBaseErrorListener = adBaseErrorListener;
        }

        public IAdBaseErrorListener getAdBaseErrorListener() {
            return adBaseErrorListener;
        }

        @Override
        public void run() {
            String uuid = adRequestParam.getUuid();
            long adPositionId = adRequestParam.getAdPosition();
            AdLogUtils.logStrategy(getTimeOutTag(), "到达超时时间，请求广告超时了 ,uuid：" + uuid + ",层级："
                    + adPositionIndex + ",直接回调单层请求失败", adPositionId, strategyBean);
            // The subclass hook runs before the map entry is dropped and before the report is
            // sent, so it still sees the request's timeout state.
            onTimeout(adRequestParam,adPositionBean,strategyBean,adPositionIndex);
            // 移除超时任务
            cancelTimeout(adRequestParam,adPositionBean,strategyBean,adPositionIndex);

            // 这块数据上报逻辑 单个策略请求超时 上报一次应答
            Map<String, String> extras = new HashMap<>();
            // 上报内容为单个策略 上报失败
            extras.put("ywad_failed_reason", String.valueOf(2));
            // Sends one answer report marked as unsuccessful for this strategy; the duration
            // argument is the subclass's default timeout, not a measured time.
            AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, getCategory(), getTimeoutDefaultValue(), false, adPositionIndex, extras);

            if (null != adBaseErrorListener) {
                // The local-time stamp in the message only shows when the timeout fired; elapsed
                // time is not part of it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                StringBuilder sb = new StringBuilder();
                sb.append(getTAG()).append("请求广告超时了,uuid=").append(uuid).append(",层级：")
                        .append(adPositionIndex).append(",time=").append(simpleDateFormat.format(new Date()));
                // Without a listener the timeout is still logged and reported, but the caller is
                // not told of the failure.
                adBaseErrorListener.onFail(new ErrorBean(sb.toString(), getContextInfo(strategyBean)));
            }
        }
    }
}
