/*
 * Runs a waterfall of ad strategies for one ad position, walking finalWaterfallList in batches of
 * batchSize entries and handing each entry to the subclass's loadOneInBatchOnUIThread. Subclasses
 * report back through onOneInBatchLoadSuccess, which ends the waterfall, or onOneInBatchLoadError,
 * which nulls the entry and moves to the next batch once its whole group has failed. The waterfall
 * also stops early when the bid cache can serve a strategy in the upcoming batch. The list, flags
 * and level are inherited state shared with the base class.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.core.bid.C2SBidCacheManager;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHybridAd extends AbstractAd {

    private static final String TAG = "YWAD.AbstractHybridAd";

    public AbstractHybridAd(Context context, NativeAdRequestParam adWrapper) {
        super(context, adWrapper);

    }

    /**
     * The waterfall only advances past a group through onOneInBatchLoadError and only finishes
     * with a result through onOneInBatchLoadSuccess, so each started strategy is reported through
     * one of them.
     */
    protected abstract void loadOneInBatchOnUIThread(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean);

    @Override
    protected void startDispatchAdRequest() {
        AdLog.i(TAG, "committed step:开启瀑布流请求");
        startNext(0);
    }

    @Override
    protected void stopDispatchAdRequest() {
        // Once set, any later startNext returns at once: loads already in flight keep running, but
        // no new layer starts.
        waterfallCompleted = true;
    }

    private void startNext(int startPos) {

        if (waterfallCompleted) {
            // 当前瀑布流已经被终止了
            return;
        }

        if (finalWaterfallList == null) {
            waterfallCompleted();
            return;
        }

        currentLevel = startPos;
        if (finalWaterfallList.size() <= startPos) {
            waterfallCompleted();
            return;
        }

        // Checked before anything in the batch loads; if the bid cache can answer at one of these
        // strategies' values, the waterfall completes without loading them.
        if (shouldChooseBid(adPosition, startPos, batchSize)) {

            AdLog.i(TAG, "bidding缓存队首的价值比本层高，停止瀑布流，当前为第:" + startPos + "层");
            waterfallCompleted();

            return;
        }

        // Starts at most batchSize strategies. For example, batchSize 3 and startPos 6 tries
        // entries 6, 7 and 8, stopping sooner at the list end or once the user has been called
        // back.
        int maxCount = batchSize;
        while (true) {

            if (hasCallback2User) {
                break;
            }

            if (maxCount <= 0 || startPos >= finalWaterfallList.size()) {
                break;
            }

            maxCount--;

            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = finalWaterfallList.get(startPos);

            AdLogUtils.logStrategy(TAG, "瀑布流逻辑,开启第" + startPos + "层,策略信息：", adPosition, strategyBean);

            startPos++;

            if (!AdStrategyUtil.isAdStrategyAvailable(strategyBean)) {
                Map<String, String> extInfo = new HashMap<>();
                extInfo.put("ywad_failed_reason", String.valueOf(12));

                AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, getCategory(), getSingleLevelTimeoutDefaultValue(), false, strategyBean.getGroupIndex(), extInfo);

                AdLog.e("YWAD.AbsAdHandler.ergodic", "业务侧广告位：" + adPositionBean.getId() + ",请求自渲染广告，递归遍历, "
                        + "当前选中的策略不可用，开始漏到下一层");

                // An unavailable strategy takes the same path as a failed load, and that path may
                // start the next group before this loop resumes.
                onOneInBatchLoadError(strategyBean, new ErrorBean(1102, 100101, "strategy_unavailable", new DefaultContextInfo(null)));
                continue;
            }

            loadOneInBatchOnUIThread(strategyBean);
        }

        // 没有获取到广告，需要启动超时功能
        if (!hasCallback2User) {
            startTimeout();
        }
    }

    /**
     * Scans the same window startNext is about to load and returns true on the first strategy
     * whose expected revenue hasCache accepts for this position.
     */
    private boolean shouldChooseBid(long adPosition, int startPos, int batchSize) {
        if (finalWaterfallList != null) {
            for (int i = startPos; i < startPos + batchSize && i < finalWaterfallList.size(); i++) {
                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = finalWaterfallList.get(i);
                float currentExperRevenue = strategyBean.getExpectedRevenue();
                if (C2SBidCacheManager.getInstance().hasCache(adPosition, currentExperRevenue)) {
                    return true;
                } else {
                    AdLog.i(TAG, "竞价缓存队列中没有大于该价值的缓存：" + currentExperRevenue);
                }
            }

        }

        return false;
    }

    protected void onOneInBatchLoadError(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, ErrorBean errorBean) {
        AdLogUtils.logStrategy(TAG, "单层拉取失败，原因：" + errorBean.toString(), adPositionBean.getId(), strategyBean);
        int failureGroupIndex = strategyBean.getGroupIndex();

        boolean failureAll = true;
        boolean failureCurrent = true;
        // Nulls the failed entry, matched by identity, then scans what is left. failureAll stays
        // true only if every entry is now null, and failureCurrent only if no remaining entry
        // shares the failed group index.
        for (int index = 0, size = finalWaterfallList.size(); index < size; index++) {
            AdConfigDataResponse.AdPositionBean.StrategyBean tempBean = finalWaterfallList.get(index);
            if (tempBean == strategyBean) {
                finalWaterfallList.set(index, null);
            }

            if (finalWaterfallList.get(index) != null) {
                failureAll = false;
                if (tempBean.getGroupIndex() == failureGroupIndex) {
                    failureCurrent = false;
                }
            }
        }

        if (hasCallback2User) {
            AdLog.i(TAG, "之前已经回调给用户了，终止瀑布流");
            return;
        }

        if (failureAll) {
            waterfallCompleted();
            return;
        }

        // Resumes at the first position of the next group, taking group g to start at g *
        // batchSize; with batchSize 3, a failed group 1 resumes at position 6.
        if (failureCurrent) {
            // 单层所有策略都失败了，需要去下一层
            startNext((failureGroupIndex + 1) * batchSize);
        }
    }

    protected void onOneInBatchLoadSuccess(AbstractAdWrapper adDataWrapper) {

        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = adDataWrapper.getStrategyBean();
        AdLogUtils.logStrategy(TAG, "瀑布流拉取成功，", adPosition, strategyBean);
        // A result arriving after the user was served is cached, and it still becomes the
        // waterfall output before completion runs.
        if (hasCallback2User) {
            // 已经回调给用户，结果放入缓存
            cache(adDataWrapper);
        }

        waterfallOutput = adDataWrapper;
        waterfallCompleted();
    }

    /**
     * Stops dispatch first so no new layer starts, then asks the base class to call back the user.
     */
    private void waterfallCompleted() {
        stopDispatchAdRequest();
        tryCallBack2User();
    }

    @Override
    public void release() {
        super.release();
    }

    private void startTimeout() {
    }

    private void cancelTimeout() {
    }
}
