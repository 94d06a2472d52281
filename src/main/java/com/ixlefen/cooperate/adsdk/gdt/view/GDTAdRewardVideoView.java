/*
 * Loads and plays one rewarded video through the TangramRewardAD SDK class for the ad adapter
 * framework. downloadRewardVideo checks its inputs, arms the adapter's load timeout, builds the
 * SDK ad with a listener, sends a request report, merges pass-through parameters and starts the
 * load. The listener turns SDK events into response, answer, show, exposure and click reports. It
 * hands the load result to the download listener only if the adapter still holds one, and forwards
 * play events to the listener stored by playRewardVideo. The fields mVideoHasCached and
 * mTangramRewardAD, shared between the listener and the public methods, decide whether a video can
 * be played.
 */
package com.ixlefen.cooperate.adsdk.gdt.view;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListener;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.core.manager.AbsRewardVideoView;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTAdContextInfo;
import com.ixlefen.cooperate.adsdk.gdt.utils.GDTAdUtils;
import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoPlayListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GDTAdRewardVideoView extends AbsRewardVideoView {

    private static final String TAG = "YWAD.GDTAdRewardVideoView";
    private static final String TAG_TIMEOUT = "YWAD.GDTAdRewardVideoView.timeout.single";

    private TangramRewardAD mTangramRewardAD;
    /**
     * Set true only on the success path of onADLoad; cleared by a new download, completion, close,
     * error and release.
     */
    private boolean mVideoHasCached;
    /**
     * Read by the load listener at the moment each event fires, so events go to whichever listener
     * playRewardVideo stored last, and are dropped while it is null.
     */
    private IAbsRewardVideoPlayListener mIAbsRewardVideoPlayListener;
    private long startLoadTime;
    /**
     * Only read and written through the accessors below; downloadRewardVideo uses a local of the
     * same name taken from the selected strategy.
     */
    private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
    //这里去记录拉去广告时的开始时间【key:uuid+index,value:请求的开始时间】
    private Map<String, Long> timeMap = Collections.synchronizedMap(new HashMap<String, Long>());

    public GDTAdRewardVideoView(AbsAdAdapter absAdAdapter) {
        super(absAdAdapter);
    }

    @Override
    public boolean isVideoCached() {
        // All three must hold: a successful load, an SDK instance still held, and that instance
        // not yet shown.
        if (mVideoHasCached && mTangramRewardAD != null && !mTangramRewardAD.hasShown()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isVideoExpired() {
        if (mTangramRewardAD != null) {
            // The ad counts as expired 10000 ms before its expire timestamp, compared against
            // elapsedRealtime; with a timestamp of 60000, any time after 50000 returns true. With
            // no instance it reports not expired.
            return SystemClock.elapsedRealtime() > (mTangramRewardAD.getExpireTimestamp() - 10000);
        }
        return false;
    }

    public AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
        return strategyBean;
    }

    public void setStrategyBean(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    @Override
    public void downloadRewardVideo(final Activity activity, final String appId, final AdRequestParam requestParam, final AdSelectStrategyBean adSelectStrategyBean, final IAbsRewardVideoDownloadListener absRewardVideoDownloadListener) {
        // Cleared before validation so that a rejected or failing download leaves isVideoCached
        // false.
        mVideoHasCached = false;
        AdStrategyUtil.getAdPositionId(adSelectStrategyBean);
        // On any invalid input the failure goes to the listener with a context built from a null
        // strategy, and the method returns before a timeout is armed or a report is sent.
        if (activity == null || activity.isDestroyed() || TextUtils.isEmpty(appId) || requestParam == null || !AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (absRewardVideoDownloadListener != null) {
                absRewardVideoDownloadListener.onFail(new ErrorBean("GDTAdRewardVideoView.downloadRewardVideo() -> activity被销毁||appId == null||没有可用的策略", new GDTAdContextInfo(null)));
            }
            return;
        }

        // Captured as finals because the listener below reads them later; index together with the
        // request uuid forms the key for both the timeout listener and timeMap.
        final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
        final int index = adSelectStrategyBean.getCurrentIndex();
        AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> " + "开始加载, AppId = " + appId, adSelectStrategyBean, strategyBean);

        // 2000 is passed as the fallback; the download listener and the resulting delay are handed
        // to the adapter, whose removeListener later decides whether the result arrives in time.
        long timeout = absAdAdapter.getTimeOutDelay(strategyBean.getProperties(), 2000L);
        absAdAdapter.sendAdLoadTimeoutDelay(requestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(), index, absRewardVideoDownloadListener, "2", timeout);

        // Each download replaces the held instance, but its listener shares mVideoHasCached with
        // any earlier instance's listener.
        mTangramRewardAD = new TangramRewardAD(activity, appId, strategyBean.getPosition(), new TangramRewardADListener() {
            // Per-load flags: isVideoPlayToReward is reported on close, and hasRewarded keeps
            // onReward from reaching the play listener more than once.
            boolean isVideoPlayToReward = false;
            boolean hasRewarded = false;//防止多次回调
            @Override
            public void onADLoad() {
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> " + "广点通激励视频拉取成功", adSelectStrategyBean, strategyBean);
                // The SDK's pass-through data, if any, is reported as the eCPM level in the
                // response extras.
                String ecpmLevel = "";
                if (mTangramRewardAD != null){
                    Object passThroughData = mTangramRewardAD.getPassThroughData();
                    if (passThroughData != null){
                        ecpmLevel = passThroughData.toString();
                    }
                }

                AdLog.i(TAG, "收到返回的ecpmLevel:"+ecpmLevel);
                Map<String, String> extras = new HashMap<>();
                extras.put("ywad_ecpm_level_response", ecpmLevel);

                // Elapsed load time is added only if the start entry exists; the entry is written
                // after loadAD returns, so a callback arriving before that reports no ywad_time.
                String requestId = AbsAdAdapter.getUniqueRequestId(requestParam.getUuid(), index);
                if (timeMap.containsKey(requestId)) {
                    Long startTime = timeMap.remove(requestId);
                    if (startTime != null) {
                        extras.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    }
                }

                // The response report is sent even when the result comes after the timeout; the
                // answer report below is sent only when the result is delivered.
                doResponseReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", true, index, extras);
                // Removing the listener claims the result; if it is gone or of another type, the
                // load is treated as having already timed out and is only logged.
                IAdBaseErrorListener callback = absAdAdapter.removeListener(requestParam.getUuid(), index);
                if (callback instanceof IAbsRewardVideoDownloadListener) {
                    AdLog.i(TAG_TIMEOUT, "拉取广告成功，未单层超时");
                    // release() may have dropped the instance between load start and this
                    // callback.
                    if (mTangramRewardAD == null) {
                        AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> " + "onADLoad():REWARD_VIDEO_LOAD_FAIL", adSelectStrategyBean, strategyBean);
                        callback.onFail(new ErrorBean("GDTAdRewardVideoView.downloadRewardVideo() -> mIegRewardVideoAD == null", new GDTAdContextInfo(strategyBean)));
                        return;
                    }
                    if (mTangramRewardAD.hasShown()) {
                        AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> " + "onADLoad():REWARD_VIDEO_ERROR---广告数据已经展示过了", adSelectStrategyBean, strategyBean);
                        callback.onFail(new ErrorBean("GDTAdRewardVideoView.downloadRewardVideo() -> 当前的激励视频已经播放过了", new GDTAdContextInfo(strategyBean)));
                        return ;
                    }
                    doAnswerReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", true, index, extras);
                    // Marked cached before onSuccess so the listener can call playRewardVideo
                    // right away and pass isVideoCached.
                    mVideoHasCached = true;
                    ((IAbsRewardVideoDownloadListener) callback).onSuccess(new GDTAdContextInfo(strategyBean));
                } else {
                    AdLog.i(TAG_TIMEOUT, "拉取广告成功，已经单层超时了");
                }
            }

            @Override
            public void onADPlay(TangramRewardADData adData) {
                AdLog.i(TAG, "广点通激励视频播放，当前正在播放的广告id：" + adData.getAdId());
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频播放", adSelectStrategyBean, strategyBean);
            }

            @Override
            public void onADCached() {
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频缓存成功", adSelectStrategyBean, strategyBean);
            }

            @Override
            public void onADShow() {
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频展示了", adSelectStrategyBean, strategyBean);
                // Reported on show and exposure whether or not a play listener is set.
                doShowReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", index, null);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onAdShow(new GDTAdContextInfo(strategyBean));
                }
            }

            @Override
            public void onADExpose() {
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频曝光了", adSelectStrategyBean, strategyBean);
                doExposureReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", index, null);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onADExpose(new GDTAdContextInfo(strategyBean));
                }
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频点击了", adSelectStrategyBean, strategyBean);
                doClickReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", index, null);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onADClick(new GDTAdContextInfo(strategyBean));
                }
            }

            @Override
            public void onADComplete() {
                // Clearing here and on close makes isVideoCached false once playback ends.
                mVideoHasCached = false;
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频播放完成了", adSelectStrategyBean, strategyBean);
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onVideoComplete(new GDTAdContextInfo(strategyBean));
                }
            }

            @Override
            public void onADClose() {
                mVideoHasCached = false;
                // Only the first branch is reached if onReward fired at some point during this
                // load's lifetime.
                if (isVideoPlayToReward) {
                    AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频关闭:已经播放到可以下发奖励", adSelectStrategyBean, strategyBean);
                } else {
                    AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频关闭:没有播放到可以下发奖励", adSelectStrategyBean, strategyBean);
                }
                if (mIAbsRewardVideoPlayListener != null) {
                    mIAbsRewardVideoPlayListener.onADClose(isVideoPlayToReward, new GDTAdContextInfo(strategyBean));
                }
            }

            @Override
            public void onError(AdError error) {
                // A null error yields an empty message, no error code on the ErrorBean, and empty
                // code extras.
                String msg = error == null ? "" : "code = " + error.getErrorCode() + ",subCode=" + error.getSubErrorCode() + " ,msg = " + error.getErrorMsg();
                AdLogUtils.logError("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频报错, error : " + msg, adSelectStrategyBean, strategyBean);
                mVideoHasCached = false;
                GDTAdContextInfo adContextInfo = new GDTAdContextInfo(strategyBean);
                ErrorBean errorBean = new ErrorBean("GDTAdRewardVideoView.downloadRewardVideo() -> onError(), error : " + msg, adContextInfo);
                if (error != null) {
                    errorBean.setErrorCode(error.getErrorCode());
                }
                Map<String, String> extras = new HashMap<>();
                extras.put("ywad_failed_reason", String.valueOf(8));
                extras.put("ywad_error_code", error == null ? "" : error.getErrorCode() + "");
                extras.put("ywad_sub_error_code", error == null ? "" : error.getSubErrorCode() + "");

                String requestId = AbsAdAdapter.getUniqueRequestId(requestParam.getUuid(), index);
                if (timeMap.containsKey(requestId)) {
                    Long startTime = timeMap.remove(requestId);
                    if (startTime != null) {
                        extras.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    }
                }

                doResponseReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", false, index, extras);
                // Unlike onADLoad, any non-null listener accepts the failure, since onFail is on
                // the base error listener.
                IAdBaseErrorListener callback = absAdAdapter.removeListener(requestParam.getUuid(), index);
                if (callback != null) {
                    AdLog.i(TAG_TIMEOUT, "拉取广告失败，未单层超时");
                    doAnswerReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", false, index, extras);
                    callback.onFail(errorBean);
                    // The failure also goes to the play listener, because onError can fire during
                    // playback after the download listener has already been removed.
                    if (mIAbsRewardVideoPlayListener != null) {
                        mIAbsRewardVideoPlayListener.onFail(errorBean);
                    }
                } else {
                    AdLog.i(TAG_TIMEOUT, "拉取广告失败，已经单层超时了");
                }
            }

            @Override
            public void onReward(RewardResult rewardResult) {
                // Set on every call so close reports the reward state, while the forward below
                // happens at most once per load.
                isVideoPlayToReward = true;
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdRewardVideoView.load() -> 广点通激励视频播放到可以下发奖励", adSelectStrategyBean, strategyBean);
                if (!hasRewarded) {
                    hasRewarded = true;
                    if (mIAbsRewardVideoPlayListener != null) {
                        mIAbsRewardVideoPlayListener.onReward(new GDTAdContextInfo(strategyBean));
                    }
                }
            }
        });

        //上报请求
        doRequestReport(requestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "2", index, null);
        startLoadTime = System.currentTimeMillis();
        // Parameters from the strategy come first and the request's pass-through map is merged
        // over them, so a key present in both takes the request's value.
        LoadAdParams loadAdParams = GDTAdUtils.getLoadParams(strategyBean);
        Map<String, String> localPassThroughInfoMap = loadAdParams.getPassThroughInfo();
        // A fresh map is used when the strategy params have none.
        if (localPassThroughInfoMap == null) {
            localPassThroughInfoMap = new HashMap<>();
        }
        localPassThroughInfoMap.putAll(requestParam.getPassThroughMap());
        loadAdParams.setPassThroughInfo(localPassThroughInfoMap);
        AdLog.i(TAG, "loadAdParams:"+loadAdParams.toString());

        // Parameters must be set before loadAD, which starts the asynchronous load whose result
        // arrives in the listener above.
        mTangramRewardAD.setLoadAdParams(loadAdParams);
        mTangramRewardAD.loadAD();
        String requestId = AbsAdAdapter.getUniqueRequestId(requestParam.getUuid(), index);
        // Recorded after loadAD; onADLoad and onError remove the entry to compute ywad_time.
        timeMap.put(requestId, SystemClock.elapsedRealtime());
    }

    @Override
    public void playRewardVideo(final Activity activity, final AdRequestParam param, IAbsRewardVideoPlayListener absRewardVideoPlayListener) {
        // Stored before the checks so that a rejected play is reported to this listener.
        mIAbsRewardVideoPlayListener = absRewardVideoPlayListener;
        // A video already shown, never loaded, or released fails here, as do any closed or ended
        // states recorded in mVideoHasCached.
        if (activity == null || activity.isDestroyed() || !isVideoCached()) {
            if (mIAbsRewardVideoPlayListener != null) {
                mIAbsRewardVideoPlayListener.onFail(new ErrorBean("GDTAdRewardVideoView.playRewardVideo() -> activity已经被销毁了", new GDTAdContextInfo(null)));
            }
            return;
        }
        // Close dialog and top-left tips are set only for the reward-specific request type; any
        // exception is printed and the ad is still shown.
        if (param instanceof RewardVideoAdRequestParam) {
            try {
                mTangramRewardAD.setCloseDialogTips(((RewardVideoAdRequestParam) param).getDialogText(),
                        ((RewardVideoAdRequestParam) param).getConfirmButtonText(), ((RewardVideoAdRequestParam) param).getCancelButtonText());
                mTangramRewardAD.setLeftTopTips(((RewardVideoAdRequestParam) param).getUnmetTipsText(), ((RewardVideoAdRequestParam) param).getHasDoneTipsText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mTangramRewardAD.showAD();

    }

    @Override
    public void release() {
        // Dropping the instance makes isVideoCached and isVideoExpired both false; a load still in
        // flight can call back into its listener, which then sees a null instance.
        mVideoHasCached = false;
        mTangramRewardAD = null;
    }
}
