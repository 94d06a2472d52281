/*
 * Runs one round of client-side bids for a list of strategies and reports the collected
 * BidResponse list once every strategy has settled. load() looks up a BidApi adapter for each
 * strategy's platform, arms a main-thread timeout and starts the bid. Each adapter callback or
 * timeout then goes through certainBidSucceed, certainBidFailed or certainBidTimeout; these cancel
 * the timer, record a state in bidStateMap and call notifyBidCompleted once isBidComplete sees
 * every strategy finished. A result that arrives after that notification, for a strategy already
 * marked as timed out, goes to the listener's timeoutThenSucceed or timeoutThenFailed instead. An
 * instance can be loaded once; a second load() throws.
 */
package com.ixlefen.cooperate.adsdk.core.bid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlefen.cooperate.adsdk.interf.bid.BidApi;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCacheLoadListener;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCallback;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.util.RequestUtils;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.util.bid.BidAdapterUtils;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdStatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BidLoader {
    private static final String TAG = "YWAD.bidding.BidLoader";
    /**
     * Bid start times from SystemClock.elapsedRealtime(), keyed by the request id RequestUtils
     * builds from the request uuid and strategy index. An entry lives from recordLoadStartTime
     * until the first calculateLoadDuring for that index.
     */
    private final Map<String, Long> timeMap = new ConcurrentHashMap<>();
    private Context context;
    private NativeAdRequestParam adRequestParam;
    private AdConfigDataResponse.AdPositionBean adPositionBean;
    private List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList;
    private List<BidResponse> bidResponseList;
    /**
     * Per-strategy state codes: 0 after reset, 1 while bidding, 2 timed out, 3 failed, 4
     * succeeded. isBidComplete treats 2, 3 and 4 as finished.
     */
    private Map<AdConfigDataResponse.AdPositionBean.StrategyBean, Integer> bidStateMap;
    /**
     * Holds the runnable posted for each strategy, so cancelTimeout can remove exactly the one
     * that was scheduled.
     */
    private Map<AdConfigDataResponse.AdPositionBean.StrategyBean, BidTimeout> bidTimeoutMap;
    /**
     * Tested and set under the instance lock in load(), so a loader runs at most once.
     */
    private volatile boolean executed = false;
    /**
     * Becomes true inside notifyBidCompleted; hasTimeout uses it to tell late results apart from
     * normal ones.
     */
    private volatile boolean notifiedBidCompleted = false;
    private BidCacheLoadListener bidCacheLoadListener;

    /**
     * Timeouts are posted to the main looper, so BidTimeout.run and the state change it makes
     * happen on the main thread, whichever thread the adapters call back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds passed to postDelayed for each strategy's timeout.
     */
    private long timeout;

    public BidLoader(Context context,
                     NativeAdRequestParam adRequestParam,
                     AdConfigDataResponse.AdPositionBean adPositionBean,
                     List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList,
                     BidCacheLoadListener bidCacheLoadListener) {
        // strategyBeanList is not checked here; load() and isBidComplete treat a null list like an
        // empty one.
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(adRequestParam, true);
        Preconditions.checkNotNull(adPositionBean, true);
        this.context = context;
        this.adRequestParam = adRequestParam;
        this.adPositionBean = adPositionBean;
        this.strategyBeanList = strategyBeanList;
        this.bidCacheLoadListener = bidCacheLoadListener;

        this.bidResponseList = new ArrayList<>();
        this.bidStateMap = new ConcurrentHashMap<>();
        this.bidTimeoutMap = new ConcurrentHashMap<>();

        // TimeoutUtil computes the delay from adPositionBean, with 10000L given as its second
        // argument.
        this.timeout = TimeoutUtil.getTimeOutDelay(adPositionBean, 10000L);
    }

    public void load() {
        // The check and set of executed happen under the lock, so two concurrent load() calls
        // cannot both proceed; the second one throws IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            } else {
                executed = true;
            }
        }

        // Every strategy starts at state 0, so isBidComplete stays false while the loop below has
        // not yet started later strategies, even if an earlier one settles synchronously.
        resetBidStateMap();
        // 保证 BidComplete 回调只执行一次
        notifiedBidCompleted = false;
        bidResponseList.clear();

        // With a null or empty list there is nothing to wait for, so the listener gets
        // loadComplete with the empty list at once.
        if (strategyBeanList != null && strategyBeanList.size() > 0) {
            for (int i = 0, size = strategyBeanList.size(); i < size; i++) {
                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = strategyBeanList.get(i);
                BidApi bidAdapter = BidAdapterUtils.getBidAdapter(strategyBean.getPlatform());
                // A platform without an adapter counts as failed with code 100204, and no timeout
                // is armed for it.
                if (bidAdapter == null) {
                    AdLog.e(TAG, "bidAdapter为空！！！");
                    certainBidFailed(strategyBean, new ErrorBean(1120, 100204, "bid失败",
                            new DefaultContextInfo(strategyBean)));
                    continue;
                }

                // 先标记为请求中并开启超时，避免同步回调的结果被覆盖
                bidStateMap.put(strategyBean, 1);
                startTimeout(strategyBean, i);
                executeBid(bidAdapter, strategyBean, i);
            }
        } else {
            notifyBidCompleted();
        }
    }

    private void resetBidStateMap() {
        bidStateMap.clear();

        if (strategyBeanList != null && strategyBeanList.size() > 0) {
            for (AdConfigDataResponse.AdPositionBean.StrategyBean sb : strategyBeanList) {
                bidStateMap.put(sb, 0);
            }
        }
    }

    /**
     * Wraps the adapter call in a callback that measures the duration and reports the answer. It
     * then sends the outcome either to the normal settle path or, when the strategy timed out
     * after the round completed, to the listener's late-result methods.
     */
    private void executeBid(BidApi bidApi, final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, final int strategyIndex) {
        BidCallback bidCallback = new BidCallback() {
            @Override
            public void bidSucceed(BidResponse bidResponse) {

                // Only the first callback for an index gets a real duration; any later one gets
                // -1, because the start time has already been removed.
                long currentBidLoadDuring = calculateLoadDuring(adRequestParam, strategyIndex);
                // If the strategy timed out but the round has not been reported complete,
                // hasTimeout is false. A late success then still goes through certainBidSucceed,
                // which changes state 2 to 4 and adds the response to this round's list.
                if (hasTimeout(strategyBean)) {
                    AdLog.i(TAG, "已经回调bid完成，本次通知外部超时后最后成功了，bidAdapter:" + strategyBean.getPlatform());

                    // 回调bid完成 && 当前策略对应bidResponse已被标识为超时 --> 则认定为超时后的最后到达的最后一个成功回调
                    notifyTimeoutThenSucceed(strategyBean, bidResponse);
                } else {
                    // 正常成功回调
                    Map<String, String> extMap = new HashMap<>();
                    // extMap copies the extracted ad info and adds the measured duration under
                    // ywad_time.
                    Map<String, String> extraMap = NativeAdStatisticsUtils.extractAdInfo(bidResponse);
                    extMap.putAll(extraMap);
                    extMap.put("ywad_time", String.valueOf(currentBidLoadDuring));
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3",
                            2000L, true, strategyIndex, extMap);
                    certainBidSucceed(strategyBean, bidResponse);
                }
            }

            @Override
            public void bidFailed(ErrorBean errorBean) {

                long currentBidLoadDuring = calculateLoadDuring(adRequestParam, strategyIndex);
                // In the same way, a late failure that arrives before completion changes state 2
                // to 3 through certainBidFailed.
                if (hasTimeout(strategyBean)) {
                    AdLog.i(TAG, "已经回调bid完成，本次通知外部超时后最后失败了，bidAdapter:" + strategyBean.getPlatform());

                    // 回调bid完成 && 当前策略对应bidResponse已被标识为超时 --> 则认定为超时后的最后到达的最后一个失败回调
                    notifyTimeoutThenFailed(strategyBean, errorBean);
                } else {
                    // 正常失败回调
                    Map<String, String> extMap = new HashMap<>();
                    // This path reports failed reason 8, while BidTimeout reports reason 2, so the
                    // two kinds of failure stay distinct in reports.
                    extMap.put("ywad_failed_reason", String.valueOf(8));
                    extMap.put("ywad_time", String.valueOf(currentBidLoadDuring));
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3",
                            2000L, false, strategyIndex, extMap);
                    certainBidFailed(strategyBean, errorBean);
                }
            }
        };

        // A throw from the adapter becomes a bidFailed with code 100202, so the strategy still
        // settles and its timer is cancelled.
        try {
            recordLoadStartTime(adRequestParam, strategyIndex);
            bidApi.executeBid(context, adRequestParam, adPositionBean, strategyBean, strategyIndex, bidCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            bidCallback.bidFailed(new ErrorBean(1120, 100202, "bid失败",
                    new DefaultContextInfo(strategyBean)));
        }
    }

    /**
     * Stores the start time under this strategy's request id; a second record for the same id
     * replaces the first.
     */
    protected void recordLoadStartTime(AdRequestParam request, int index) {
        String requestId = RequestUtils.getUniqueRequestId(request.getUuid(), index, true);
        timeMap.put(requestId, SystemClock.elapsedRealtime());
    }

    /**
     * Returns the milliseconds elapsed since recordLoadStartTime and removes the entry, or -1 if
     * there is none. For example, a start at 1000 and a callback at 1350 give 350. The
     * containsKey/remove pair runs under the map lock, so two callbacks for one index cannot both
     * read the start time.
     */
    protected Long calculateLoadDuring(AdRequestParam request, int index) {
        String requestId = RequestUtils.getUniqueRequestId(request.getUuid(), index, true);
        synchronized (timeMap) {
            if (timeMap.containsKey(requestId)) {
                Long recordTime = timeMap.remove(requestId);
                long currentTime = SystemClock.elapsedRealtime();
                return currentTime - recordTime;
            }
        }
        return -1L;
    }

    /**
     * Forwards a success that arrived after the round was reported and the strategy was marked
     * timed out; nothing happens without a listener.
     */
    private void notifyTimeoutThenSucceed(final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                          BidResponse bidResponse) {
        if (bidCacheLoadListener != null) {
            bidCacheLoadListener.timeoutThenSucceed(strategyBean, bidResponse);
        }
    }

    private void notifyTimeoutThenFailed(final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                         ErrorBean errorBean) {
        if (bidCacheLoadListener != null) {
            bidCacheLoadListener.timeoutThenFailed(strategyBean, errorBean);
        }
    }

    /**
     * 对应的策略是否已bid完成&&是否已超时
     */
    private boolean hasTimeout(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        // Both conditions are needed: state 2 alone also holds between a timeout and the end of
        // the round, when late results are still merged normally.
        return notifiedBidCompleted && bidStateMap.containsKey(strategyBean) && bidStateMap.get(strategyBean) == 2;
    }

    /**
     * Settles a strategy whose timer fired; its timer entry is removed, so a later cancelTimeout
     * finds nothing.
     */
    private void certainBidTimeout(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                   ErrorBean errorBean) {
        AdLog.i(TAG, "bidAdapter:" + strategyBean.getPlatform() + "，bid失败(因为超时),msg:" + (Preconditions.checkNotNull(errorBean) ? errorBean.getErrorMsg() : ""));

        cancelTimeout(strategyBean);

        // 当前策略修改为超时状态
        bidStateMap.put(strategyBean, 2);
        // This pre-check without a lock only skips work; notifyBidCompleted itself guards against
        // a second notification.
        if (!notifiedBidCompleted && isBidComplete()) {
            AdLog.i(TAG, "本次bidding请求已全部结束.");
            notifyBidCompleted();
        }
    }

    private void certainBidFailed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                  ErrorBean errorBean) {
        AdLog.i(TAG, "bidAdapter:" + strategyBean.getPlatform() + "，bid失败,msg:" + (Preconditions.checkNotNull(errorBean) ? errorBean.getErrorMsg() : ""));

        cancelTimeout(strategyBean);
        // 当前策略修改为失败状态
        bidStateMap.put(strategyBean, 3);
        if (!notifiedBidCompleted && isBidComplete()) {
            AdLog.i(TAG, "本次bidding请求已全部结束.");
            notifyBidCompleted();
        }
    }

    private void certainBidSucceed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                   BidResponse bidResponse) {
        AdLog.i(TAG, "bidAdapter:" + bidResponse.getPlatform() + "，bid成功.");

        cancelTimeout(strategyBean);

        // 当前策略修改为成功状态
        bidStateMap.put(strategyBean, 4);

        // The list is locked while appending because adapters may succeed on different threads.
        synchronized (bidResponseList) {
            // 添加数据
            bidResponseList.add(bidResponse);
        }
        if (!notifiedBidCompleted && isBidComplete()) {
            AdLog.i(TAG, "本次bidding请求已全部结束.");
            notifyBidCompleted();
        }
    }

    /**
     * Removing both the handler callback and the map entry stops the strategy's timeout from
     * firing after its result is settled.
     */
    private void cancelTimeout(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        BidTimeout bidTimeout = bidTimeoutMap.get(strategyBean);
        if (bidTimeout != null) {
            handler.removeCallbacks(bidTimeout);
            bidTimeoutMap.remove(strategyBean);
        }
    }

    /**
     * Reuses a runnable still in the map for this strategy, or creates one, then posts it with the
     * configured delay.
     */
    private void startTimeout(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int strategyIndex) {
        BidTimeout bidTimeout = bidTimeoutMap.get(strategyBean);
        if (bidTimeout == null) {
            bidTimeout = new BidTimeout(strategyBean, strategyIndex);
            bidTimeoutMap.put(strategyBean, bidTimeout);
        }
        AdLog.i(TAG, "bidAdapter:" + strategyBean.getPlatform() + "," + "开启超时任务，超时时间：" + timeout);
        handler.postDelayed(bidTimeout, timeout);
    }

    /**
     * 是否bid完成
     *
     * @return true:已结束 false:未结束
     */
    private boolean isBidComplete() {
        // Any strategy at 0 or 1, or absent from the map (read as 0), keeps the round open; a null
        // or empty list counts as complete.
        if (strategyBeanList != null && strategyBeanList.size() > 0) {
            for (AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean : strategyBeanList) {
                int state = bidStateMap.containsKey(strategyBean) ? bidStateMap.get(strategyBean) : 0;
                if (state != 2 && state != 3 && state != 4) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Synchronized so the flag test and set happen once, even if a main-thread timeout and an
     * adapter callback finish the round together. The listener receives the loader's own list, not
     * a copy.
     */
    private synchronized void notifyBidCompleted() {
        if (!notifiedBidCompleted) {
            notifiedBidCompleted = true;

            if (bidCacheLoadListener != null) {
                bidCacheLoadListener.loadComplete(bidResponseList);
            }
        }
    }

    /**
     * Runnable posted for each strategy. When it fires, it reports a timeout answer with failed
     * reason 2 and settles the strategy as timed out with code 100203.
     */
    private class BidTimeout implements Runnable {

        private final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;

        private final int index;

        BidTimeout(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int index) {
            this.strategyBean = strategyBean;
            this.index = index;
        }

        @Override
        public void run() {
            Map<String, String> extMap = new HashMap<>();
            extMap.put("ywad_failed_reason", String.valueOf(2));
            AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3",
                    2000L, false, index, extMap);
            certainBidTimeout(strategyBean, new ErrorBean(1120, 100203,
                    "bid失败", new DefaultContextInfo(strategyBean)));
        }
    }
}
