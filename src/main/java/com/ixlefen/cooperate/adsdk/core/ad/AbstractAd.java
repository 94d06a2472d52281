/*
 * Runs one ad load for an ad position by combining client-side (C2S) bidding with a floor-price
 * waterfall and handing a single result to the subclass on the UI thread. setAdPositionBean sorts
 * the position's strategies into per-type lists, and loadAd either defers until SDK init finishes
 * or starts the load. The load builds the waterfall, whose list arrives in onObtained and is
 * dispatched on the main thread, while BidManager runs the C2S bids in parallel. Each finished
 * branch calls tryCallBack2User, which delivers a result only once both branches are done or the
 * total timeout has fired. hasCallback2User limits each load to one result.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlefen.cooperate.adsdk.InitCallback;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.InitImp;
import com.ixlefen.cooperate.adsdk.core.bid.BidManager;
import com.ixlefen.cooperate.adsdk.core.bid.C2SBidCacheManager;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.interf.bid.AuctionCallback;
import com.ixlefen.cooperate.adsdk.interf.bid.BidApi;
import com.ixlefen.cooperate.adsdk.interf.waterfall.WaterfallListGetter;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.Error;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.bid.BidPrerequisite;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.ActLifecycle;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.util.ThreadUtil;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;
import com.ixlefen.cooperate.adsdk.util.waterfall.WaterFallHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAd implements InitCallback, AuctionCallback, WaterfallListGetter {

    private final static String TAG = "YWAD.AbstractAd";
    /**
     * 上下文
     */
    protected WeakReference<Context> contextRef;
    /**
     * 广告请求参数
     */
    protected NativeAdRequestParam adRequestParam;
    /**
     * 广告位bean
     */
    protected AdConfigDataResponse.AdPositionBean adPositionBean;
    /**
     * Copied from the request in the constructor; used as the C2S bid cache key in doCallback.
     */
    protected long adPosition;
    /**
     * s2s广告策略列表快照
     */
    protected List<AdConfigDataResponse.AdPositionBean.StrategyBean> s2sBiddingList;
    /**
     * c2s广告策略列表快照
     */
    protected List<AdConfigDataResponse.AdPositionBean.StrategyBean> c2sBiddingList;
    /**
     * 静态底价瀑布流广告策略列表快照
     */
    protected List<AdConfigDataResponse.AdPositionBean.StrategyBean> staticFloorPriceWaterfallList;
    /**
     * 动态底价瀑布流广告策略列表快照
     */
    protected List<AdConfigDataResponse.AdPositionBean.StrategyBean> dynamicFloorPriceWaterfallList;
    /**
     * 最终瀑布流列表
     */
    protected List<AdConfigDataResponse.AdPositionBean.StrategyBean> finalWaterfallList;
    /**
     * 瀑布流加载层批大小
     */
    protected int batchSize;
    /**
     * 是否已与业务方回调给结果
     */
    protected boolean hasCallback2User;
    /**
     * C2S竞价是否已经完成
     */
    protected boolean c2sBidCompleted;
    /**
     * 瀑布流是否已经完成
     */
    protected boolean waterfallCompleted;
    /**
     * 瀑布流经过广告源的处理后，形成的数据，准备下发给业务方
     */
    protected AbstractAdWrapper waterfallOutput;
    /**
     * 是否被销毁
     */
    protected volatile boolean isDestroyed;
    /**
     * Created anew by each startLoad and released and nulled by release.
     */
    private BidManager bidManager;
    /**
     * 当前正在层瀑布流的层级
     */
    protected int currentLevel;
    /**
     * Set from elapsedRealtime, which is monotonic, so it measures elapsed load time even if the
     * wall clock changes.
     */
    private long loadStartTime;
    /**
     * Once true, canCallback2User passes no matter how far the waterfall and bidding have got.
     */
    private boolean hasTimeout;
    /**
     * Bound to the main looper, so TimeoutRunnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Nulled by release, after which startTimeout and cancelTimeout do nothing.
     */
    private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();

    /**
     * Both arguments must be non-null. The context is held weakly, so it can be cleared later and
     * then replaced by checkContextRef. batchSize starts at 1 and is later used to split the
     * waterfall.
     */
    public AbstractAd(Context context, NativeAdRequestParam adRequestParam) {
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(adRequestParam, true);
        this.contextRef = new WeakReference<>(context);
        this.adRequestParam = adRequestParam;
        this.adPosition = adRequestParam.getAdPosition();
        s2sBiddingList = new ArrayList<>();
        c2sBiddingList = new ArrayList<>();
        staticFloorPriceWaterfallList = new ArrayList<>();
        dynamicFloorPriceWaterfallList = new ArrayList<>();
        finalWaterfallList = new ArrayList<>();
        batchSize = 1;
        isDestroyed = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        s2sBiddingList.clear();
        c2sBiddingList.clear();
        staticFloorPriceWaterfallList.clear();
        dynamicFloorPriceWaterfallList.clear();
        finalWaterfallList.clear();
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (bidManager != null) {
            bidManager.release();
            bidManager = null;
        }
        if (waterfallOutput != null) {
            waterfallOutput = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timeoutRunnable != null) {
            timeoutRunnable = null;
        }
        isDestroyed = true;
    }

    /**
     * Category string passed to every report this class sends.
     */
    protected abstract String getCategory();

    /**
     * Must be called before loadAd, because checkAvailable fails with 1105 while the position bean
     * is null.
     */
    public void setAdPositionBean(AdConfigDataResponse.AdPositionBean adPositionBean) {
        this.adPositionBean = adPositionBean;
        updateStrategyList();
    }

    /**
     * 根据最新的广告位配置,更新策略列表快照
     */
    private void updateStrategyList() {
        // If the bean or its platform list is null, the old lists are kept as they are.
        // finalWaterfallList is not touched here; it is rebuilt only in onObtained.
        if (adPositionBean != null && adPositionBean.getPlatforms() != null) {
            s2sBiddingList.clear();
            c2sBiddingList.clear();
            staticFloorPriceWaterfallList.clear();
            dynamicFloorPriceWaterfallList.clear();
            AdLog.i(TAG, "该广告位策略列表size:" + adPositionBean.getPlatforms().size());
            for (AdConfigDataResponse.AdPositionBean.StrategyBean bean : adPositionBean.getPlatforms()) {
                // Each strategy goes into the first type it matches, checked in the order S2S,
                // C2S, static floor, dynamic floor. A strategy matching none of them is dropped.
                if (bean.isS2SBiddingType()) {
                    s2sBiddingList.add(bean);
                } else if (bean.isC2SBiddingType()) {
                    c2sBiddingList.add(bean);
                } else if (bean.isStaticFloorPriceWaterfallType()) {
                    staticFloorPriceWaterfallList.add(bean);
                } else if (bean.isDynamicFloorPriceWaterfallType()) {
                    dynamicFloorPriceWaterfallList.add(bean);
                }
            }
        }
    }

    /**
     * While init is still running, this object is handed to AdManager as the init callback and the
     * method returns. If init has not run at all, the user gets error 1110 at once and a failed
     * exit report is sent.
     */
    public void loadAd() {
        if (InitImp.isInitRunning()) {
            AdManager.getInstance().pendingInit(this);
            return;
        }
        if (!InitImp.isInit()) {
            callbackErrorOnUIThread(new ErrorBean(1110,
                    "未初始化", new DefaultContextInfo(null)));
            Map<String, String> map = new HashMap<>();
            map.put("ywad_failed_reason", String.valueOf(13));
            NativeAdReportUtils.doResponseExitReport(adRequestParam, adPositionBean, null,
                    getCategory(), false, map);
            return;
        }
        AdLog.i(TAG, "committed step:开始广告加载流程");
        startLoad();
    }

    /**
     * Protected, so a subclass can add its own start-of-load work.
     */
    protected void onLoadStart() {
        this.loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The order matters. resetStatus clears the previous load's flags before the timeout is armed,
     * so a stale hasTimeout cannot release a result early. The timeout is started before bidding,
     * so it bounds both branches. The waterfall is built with a null S2S snapshot, and then C2S
     * bidding starts with this object as the auction callback.
     */
    private void startLoad() {
        if (isDestroyed) {
            return;
        }
        Error error = checkAvailable();
        if (error != null) {
            callbackErrorOnUIThread(new ErrorBean(error.getErrorCode(),
                    error.getErrorMessage(), new DefaultContextInfo(null)));
            Map<String, String> map = new HashMap<>();
            map.put("ywad_failed_reason", String.valueOf(14));
            NativeAdReportUtils.doResponseExitReport(adRequestParam, adPositionBean, null,
                    getCategory(), false, map);
            return;
        }
        resetStatus();
        onLoadStart();
        startTimeout();
        AdLog.i(TAG, "committed step:开始bidding流程,bidding size:" + c2sBiddingList.size());
        bidManager = new BidManager(contextRef.get(), adRequestParam, adPositionBean);
        onS2SBidStandBy(null);
        bidManager.c2sBid(c2sBiddingList, this);
    }

    private void resetStatus() {
        waterfallOutput = null;
        c2sBidCompleted = false;
        waterfallCompleted = false;
        hasTimeout = false;
        hasCallback2User = false;
    }

    /**
     * Checks run in order and the first failure wins. For example, a missing position bean with a
     * live context gives 1105.
     */
    private Error checkAvailable() {
        if (adRequestParam == null) {
            return new Error(1104, "参数异常");
        }
        if (adPositionBean == null) {
            return new Error(1105, "没有对应的广告配置");
        }
        if (!checkContextRef()) {
            return new Error(1106, "context异常");
        }
        if (isDestroyed) {
            return new Error(1107, "已经处于销毁状态");
        }
        return null;
    }

    /**
     * When the weak context is gone, it falls back to the current activity from ActLifecycle and
     * stores a new weak reference to it. It returns false only if neither is available.
     */
    protected boolean checkContextRef() {
        if (contextRef == null || contextRef.get() == null) {
            Activity activity = ActLifecycle.getInstance().getActivity();
            if (activity == null) {
                return false;
            }
            contextRef = new WeakReference<>(activity);
        }
        return true;
    }

    @Override
    public void onSuccess() {
        // Called when SDK init succeeds; starts the load with the normal availability checks.
        startLoad();
    }

    @Override
    public void onError(Error error) {
        // An init failure is reported to the user as 1110, carrying the init error's message.
        callbackErrorOnUIThread(new ErrorBean(1110, error.getErrorMessage(), new DefaultContextInfo(null)));
        Map<String, String> map = new HashMap<>();
        map.put("ywad_failed_reason", String.valueOf(13));
        NativeAdReportUtils.doResponseExitReport(adRequestParam, adPositionBean, null,
                getCategory(), false, map);
    }

    /**
     * 切换到主线程,回调错误
     *
     * @param errorBean 错误信息
     */
    void callbackErrorOnUIThread(final ErrorBean errorBean) {
        if (isDestroyed) {
            return;
        }
        // The flag is set at once, before the UI post runs, so any tryCallBack2User that runs in
        // between still sees that a result was given.
        hasCallback2User = true;
        AdLog.i(TAG, "committed step:向业务侧回调失败，" + "msg:" + errorBean.toString());
        ThreadUtil.runOnUiThread(() -> onAdErrorCallback(errorBean));
    }

    /**
     * 切换到主线程,回调结果
     *
     * @param strategyBean 策略bean
     * @param advBean      广告数据bean
     */
    void callbackAdReadyOnUIThread(final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, final AdvBean advBean) {
        if (isDestroyed) {
            return;
        }
        hasCallback2User = true;
        // Only C2S-type strategies tell their adapter they won, and this happens before the UI
        // post.
        if (strategyBean.isC2SBiddingType()) {
            notifyBidWin(AdapterUtil.getAdAdapter(strategyBean.getPlatform()), advBean);
        }
        AdLogUtils.logInfo(TAG, "committed step:向业务侧回调成功，携带素材，当前信息：" + advBean.toString(), adPositionBean, strategyBean);
        ThreadUtil.runOnUiThread(() -> {
            NativeAdParamWrapper nativeAdParamWrapper = new NativeAdParamWrapper();
            nativeAdParamWrapper.setStrategyBean(strategyBean);
            nativeAdParamWrapper.setAdvBean(advBean);
            onAdReadyCallback(nativeAdParamWrapper);
        });
    }

    /**
     * 通知竞价胜利
     *
     * @param adAdapter 广告适配器
     * @param advBean   广告数据bean
     */
    protected void notifyBidWin(AbsAdAdapter adAdapter, AdvBean advBean) {
        // Adapters that do not implement BidApi are skipped. The price passed is the winning
        // material's price.
        if (adAdapter instanceof BidApi) {
            ((BidApi) adAdapter).notifyWin(advBean, advBean.getMaterial().getPrice());
        }
    }

    /**
     * 通知竞价失败
     *
     * @param adAdapter 广告适配器
     * @param advBean   广告数据bean
     * @param reason    失败原因
     */
    public static void notifyBidLose(AbsAdAdapter adAdapter, AdvBean advBean, int reason) {
        // Static so that code without an ad instance can report a loss. The material's price is
        // passed along with the reason.
        if (adAdapter instanceof BidApi) {
            ((BidApi) adAdapter).notifyLose(advBean, reason, advBean.getMaterial().getPrice());
        }
    }

    @Override
    public void onS2SBidStandBy(List<BidPrerequisite> s2sSnapShotList) {
        // This object is passed as the WaterfallListGetter, so the built list comes back through
        // onObtained.
        WaterFallHelper.getWaterfall(s2sSnapShotList, staticFloorPriceWaterfallList, dynamicFloorPriceWaterfallList, this);
    }

    @Override
    public void onC2SBidComplete() {
        AdLog.i(TAG, "committed step:客户端竞价已完成");
        c2sBidCompleted = true;
        tryCallBack2User();
    }

    protected void tryCallBack2User() {
        // Returns if a result was already given, so a C2S completion and a timeout that both
        // arrive still produce one result.
        if (hasCallback2User || !canCallback2User()) {
            AdLog.d(TAG, "现在不能回调給用户结果，" +
                    "hasCallback2User:" + hasCallback2User + "," +
                    "hasTimeout:" + hasTimeout + "," +
                    "waterfallCompleted：" + waterfallCompleted + "，" +
                    "c2sBidCompleted：" + c2sBidCompleted);
            return;
        }
        doCallback();
    }

    private void doCallback() {
        // The timeout is cancelled first so it cannot fire after a result has been chosen.
        cancelTimeout();
        AbstractAdWrapper finalAdWrapper = this.waterfallOutput;
        // The C2S cache is polled when the waterfall produced nothing, or when the cache reports
        // an entry for this position against the waterfall's expected revenue. The short-circuit
        // means getExpectedRevenue is never called on a null output.
        if (finalAdWrapper == null || C2SBidCacheManager.getInstance().hasCache(adPosition, waterfallOutput.getExpectedRevenue())) {
            //获取C2S竞价缓存的广告信息
            finalAdWrapper = C2SBidCacheManager.getInstance().poll(adPosition);
            // A waterfall result that was passed over is not lost; it goes to the subclass's
            // cache.
            if (this.waterfallOutput != null) {
                cache(this.waterfallOutput);
            }
        }
        // For example, with no waterfall output and an empty cache, poll yields null and the user
        // gets 1101.
        if (finalAdWrapper != null) {
            callbackAdReadyOnUIThread(finalAdWrapper.getStrategyBean(), finalAdWrapper.getAdvBean());
        } else {
            callbackErrorOnUIThread(new ErrorBean(1101, "无填充", new DefaultContextInfo(null)));
            Map<String, String> map = new HashMap<>();
            map.put("ywad_failed_reason", String.valueOf(1));
            NativeAdReportUtils.doResponseExitReport(adRequestParam, adPositionBean, null,
                    getCategory(), false, map);
        }
    }

    /**
     * Receives a waterfall result that lost to a C2S cached ad.
     */
    protected abstract void cache(AbstractAdWrapper waterfallOutput);

    private boolean canCallback2User() {
        // Example: with the waterfall done, bidding still running and no timeout, this is false.
        // When the timeout fires it becomes true.
        return hasTimeout || (waterfallCompleted && c2sBidCompleted);
    }

    @Override
    public void onObtained(List<AdConfigDataResponse.AdPositionBean.StrategyBean> waterfallList) {
        // Replaced as a whole on each delivery, split by batchSize, which is 1 unless changed.
        finalWaterfallList.clear();
        finalWaterfallList.addAll(WaterFallHelper.splitWaterfallListByBatchSize(waterfallList, batchSize));
        AdLog.i(TAG, "committed step:准备开启瀑布流流程，瀑布流列表size:" + finalWaterfallList.size());
        //打印策略优先级
        AdLogUtils.logPriority(TAG, adPositionBean, finalWaterfallList);
        doLoadOnUIThread();
    }

    /**
     * 切换到主线程执行下发
     */
    private void doLoadOnUIThread() {
        // The waterfall list may arrive off the main thread, so dispatch is always posted to the
        // UI thread.
        ThreadUtil.runOnUiThread(() -> startDispatchAdRequest());
    }

    /**
     * Runs on the UI thread and is expected to work through finalWaterfallList.
     */
    protected abstract void startDispatchAdRequest();

    /**
     * 单级请求超时默认时间
     *
     * @return 超时时间
     */
    protected abstract long getSingleLevelTimeoutDefaultValue();

    /**
     * 总超时默认时间
     *
     * @return 超时时间
     */
    protected abstract long getEntireTimeoutDefaultValue();

    /**
     * Runs on the UI thread with the failure chosen by this class.
     */
    protected abstract void onAdErrorCallback(ErrorBean errorBean);

    /**
     * Runs on the UI thread with the chosen strategy and ad data.
     */
    protected abstract void onAdReadyCallback(NativeAdParamWrapper nativeAdParamWrapper);

    /**
     * Called by the timeout before the result is chosen, so no further waterfall requests go out.
     */
    protected abstract void stopDispatchAdRequest();

    /**
     * 开启超总时间监测
     */
    private void startTimeout() {
        // Does nothing after release, because the runnable and handler are nulled there.
        if (timeoutRunnable != null) {
            // The subclass default is passed in when the position gives no timeout.
            long timeout = TimeoutUtil.getTimeOutDelay(adPositionBean, getEntireTimeoutDefaultValue());
            AdLog.i(TAG, "开启超总时监测，timeout:" + timeout);
            if (handler != null) {
                handler.postDelayed(timeoutRunnable, timeout);
            }
        }
    }

    /**
     * 取消超总时间检测
     */
    private void cancelTimeout() {
        // Removes only the timeout runnable; other posts on the handler stay.
        if (timeoutRunnable != null && handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Inner class, so it reads and writes this load's state directly. It runs on the main looper.
     */
    public class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            AdLog.i(TAG, "到达超总时时间");
            // Set before tryCallBack2User, so canCallback2User passes even if neither branch has
            // finished.
            hasTimeout = true;
            Map<String, String> map = new HashMap<>();
            map.put("ywad_failed_reason", String.valueOf(11));
            // The report uses the subclass's default total timeout and the current waterfall
            // level.
            AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, null,
                    getCategory(), getEntireTimeoutDefaultValue(), false, currentLevel, map);
            stopDispatchAdRequest();
            // Picks the waterfall output or the C2S cache, or reports no fill, unless a result was
            // already delivered.
            tryCallBack2User();
        }
    }
}
