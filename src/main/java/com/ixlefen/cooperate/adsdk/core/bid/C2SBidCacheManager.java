/*
 * Keeps a process-wide cache of client-side bid responses, one BidResponseQueue per ad position
 * id, shared through a lazily created singleton. refresh() asks the position's queue which
 * strategies need new bids, runs a BidLoader for only those and adds the results to the queue
 * through addAll, including single results that arrive after a timeout. Callers use hasCache to
 * test the head response's revenue and poll to take it. Responses dropped by a queue are reported
 * as cleaned and notified as lost.
 */
package com.ixlefen.cooperate.adsdk.core.bid;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.bid.BidCacheLoadListener;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCacheRefreshListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.bid.BidResponseQueue;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class C2SBidCacheManager {

    private static final String TAG = "YWAD.bidding.C2SBidCacheManager";
    /**
     * 缓存池容量
     */
    public static final int CAPACITY = 5;

    /**
     * volatile together with the second null check under the class lock gives double-checked
     * locking, so only one instance is built.
     */
    private volatile static C2SBidCacheManager instance;

    private C2SBidCacheManager() {
    }

    public static C2SBidCacheManager getInstance() {
        if (instance == null) {
            synchronized (C2SBidCacheManager.class) {
                if (instance == null) {
                    instance = new C2SBidCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by ad position id; a queue is created on the first non-empty addAll for that id and
     * stays until clearAll.
     */
    private Map<Long, BidResponseQueue> cacheMap = new ConcurrentHashMap<>();

    public void refresh(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                        List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList, BidCacheRefreshListener bidCacheRefreshListener) {
        // The lookup uses the request's ad position while addAll stores by adPositionBean.getId().
        // Both must be the same id for an existing queue to decide what to refresh.
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> needRefreshStrategyBeanList =
                checkRefreshStatus(adRequestParam.getAdPosition(), strategyBeanList);
        if (needRefreshStrategyBeanList != null && !needRefreshStrategyBeanList.isEmpty()) {
            // onSucceed fires when the round completes whatever the individual outcomes, because
            // loadComplete is called even when every bid failed and the list is empty.
            BidCacheLoadListener bidCacheLoadListener = new BidCacheLoadListener() {
                @Override
                public void loadComplete(List<BidResponse> bidResponseList) {
                    addAll(adRequestParam, adPositionBean, bidResponseList);
                    if (bidCacheRefreshListener != null) {
                        bidCacheRefreshListener.onSucceed();
                    }
                }

                @Override
                public void timeoutThenSucceed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, BidResponse bidResponse) {
                    // 对最后的竞价成功进行数据补充
                    if (bidResponse != null) {
                        List<BidResponse> bidResponseList = new ArrayList<>();
                        bidResponseList.add(bidResponse);
                        addAll(adRequestParam, adPositionBean, bidResponseList);
                    }
                }

                // A late failure needs no cache change, so nothing is done here.
                @Override
                public void timeoutThenFailed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, ErrorBean errorBean) {

                }
            };
            // A new loader is built for each refresh, so its single-use load() guard starts fresh.
            BidLoader loader = new BidLoader(context, adRequestParam, adPositionBean, needRefreshStrategyBeanList, bidCacheLoadListener);
            try {
                loader.load();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // load时候抛出异常了，手动告诉外部 load()结束了
                bidCacheLoadListener.loadComplete(null);
            }
        } else {
            // With nothing to refresh, the caller is still told the refresh succeeded.
            if (bidCacheRefreshListener != null) {
                bidCacheRefreshListener.onSucceed();
            }
        }
    }

    /**
     * Synchronized so two rounds finishing together cannot each create a queue for the same
     * position; a null or empty list is ignored.
     */
    private synchronized void addAll(final NativeAdRequestParam adRequestParam, final AdConfigDataResponse.AdPositionBean adPositionBean, List<BidResponse> bidResponseList) {
        if (bidResponseList != null && bidResponseList.size() > 0) {
            long adPositionId = adPositionBean.getId();
            BidResponseQueue cacheQueue = cacheMap.get(adPositionId);
            if (cacheQueue == null) {
                int capacity = getCapacity(adPositionBean);
                AdLog.i(TAG, "场景id:" + adPositionId + ",竞价缓存队列最大容量:" + capacity);
                final BidResponseQueue finalCacheQueue = new BidResponseQueue(capacity);
                cacheQueue = finalCacheQueue;

                // The listener captures the request and position of the call that created the
                // queue, so later removals are reported with those values.
                cacheQueue.setRemoveListener(new BidResponseQueue.RemoveListener() {
                    @Override
                    public void onRemove(List<BidResponse> removeList, int count) {
                        // 被移除的竞价结果做清除上报
                        for (BidResponse bidResponse : removeList) {
                            NativeAdReportUtils.doCleanedReport(adRequestParam, adPositionBean, bidResponse,
                                    count, "3", null);
                        }

                        finalCacheQueue.notifyBidLose(removeList);
                    }
                });
            }
            cacheQueue.addAll(bidResponseList);
            // Putting an existing queue again changes nothing; this line matters for a newly
            // created queue.
            cacheMap.put(adPositionBean.getId(), cacheQueue);
        }
    }

    /**
     * 获取配置的缓存数据条数，没有的话使用默认
     */
    private int getCapacity(AdConfigDataResponse.AdPositionBean adPositionBean) {

        // A configured size above zero is used, otherwise 5; for example, 8 gives 8 and 0 gives 5.
        return (adPositionBean != null && adPositionBean.getMaxSizeOfCache() > 0) ? adPositionBean.getMaxSizeOfCache() : CAPACITY;
    }

    /**
     * 检查是否要刷新
     *
     * @return 要刷新的策略list. null或size=0则可以不进行刷新操作
     */
    private List<AdConfigDataResponse.AdPositionBean.StrategyBean> checkRefreshStatus(long adPositionId, List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList) {
        // Returns null for a null or empty list, the full list when the position has no queue yet,
        // and otherwise whatever the queue reports as needing refresh.
        if (strategyBeanList != null && strategyBeanList.size() > 0) {
            BidResponseQueue cacheQueue = cacheMap.get(adPositionId);
            if (cacheQueue != null) {
                return cacheQueue.collectNeedRefresh(strategyBeanList);
            }
            AdLog.i(TAG, "当前场景没有对应的竞价缓存队列，列表中的所有策略都需要做拉取行为");
            return strategyBeanList;
        }
        return null;
    }

    public boolean hasCache(long adPositionId, float minExpectedRevenue) {
        BidResponseQueue cacheQueue = cacheMap.get(adPositionId);
        if (cacheQueue != null) {
            BidResponse bidResponse = cacheQueue.peek();
            // Only the head is inspected and the test is strict, so a revenue equal to
            // minExpectedRevenue gives false.
            if (bidResponse != null && bidResponse.getExpectedRevenue() > minExpectedRevenue) {
                AdLog.i(TAG, "查询是否有价值大于" + minExpectedRevenue + "的bidding缓存，结果为true,价值为：" + bidResponse.getExpectedRevenue());
                return true;
            }
        }
        AdLog.i(TAG, "查询是否有价值大于" + minExpectedRevenue + "的bidding缓存，结果为false");
        return false;
    }

    public BidResponse poll(long adPositionId) {
        BidResponseQueue cacheQueue = cacheMap.get(adPositionId);
        if (cacheQueue != null) {
            // Removes and returns the head, or null when the position has no queue.
            return cacheQueue.poll();
        }
        return null;
    }

    /**
     * 清除缓存队列
     */
    public void clear(long positionId) {
        BidResponseQueue cacheQueue = cacheMap.get(positionId);
        if (cacheQueue != null) {
            // The emptied queue stays in the map, keeping its capacity and removal listener for
            // later adds.
            cacheQueue.clear();
        }
    }

    public void clearAll() {
        Set<Long> set = cacheMap.keySet();
        // Each queue is cleared before the map is emptied; iterating a ConcurrentHashMap key set
        // while other threads change it does not throw.
        for (long key : set) {
            clear(key);
        }
        cacheMap.clear();
    }
}
