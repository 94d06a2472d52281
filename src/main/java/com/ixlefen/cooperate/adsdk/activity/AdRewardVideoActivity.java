/*
 * Hosts a reward video ad from launch to close and reports each step through AdRewardVideoUtils
 * broadcasts. The caller passes a serialized request param and a flag; onCreate reads them, then
 * loads the ad position config either synchronously from the single-book config or through an
 * async loader. It then checks whether any platform adapter already holds a cached video, may ask
 * before using mobile data, and then walks the strategy list recursively, trying each platform
 * adapter in turn until one plays or the list runs out. Playback callbacks move mVideoState
 * forward, and finish() turns the last state into one final outcome broadcast.
 */
package com.ixlefen.cooperate.adsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.config.AdConfigManager;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.interf.IAdPositionsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IDialogListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoPlayListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.DialogBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.AdDialog;
import com.ixlefen.cooperate.adsdk.util.AdRewardVideoUtils;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.AdToast;
import com.ixlefen.cooperate.adsdk.util.NetWorkUtil;
import com.ixlefen.cooperate.adsdk.util.ScreenModeUtils;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告激励视频播放Activity
 */
public class AdRewardVideoActivity extends AdBaseActivity {
    private static final String TAG = "YWAD.AdRewardVideoActivity";
    // 激励视频广告请求参数对象
    private static final String INTENT_AD_REWARD_VIDEO = "intent_ad_reward_video_param";
    // 激励视频是否使用单书配置
    private static final String INTENT_REWARD_VIDEO_USE_SINGLE_BOOK_CONFIG = "INTENT_REWARD_VIDEO_USE_SINGLE_BOOK_CONFIG";

    /**
     * Null when the launching intent carries no param extra; checkRewardVideoData and finish both
     * guard against that.
     */
    private RewardVideoAdRequestParam mAdRequestParam;
    // 激励视频状态：1 展示，2 获得奖励，3 播放完成，4 失败，5 获得奖励后关闭，6 未获得奖励关闭
    private int mVideoState = 4;
    /**
     * Error text used only by the state-4 branch of finish(); it stays null unless
     * finishActivityWithError copied an error into it.
     */
    private String mVideoErrMsg;
    /**
     * Sentinel error code. It stays in the state-4 broadcast when the user closes the page before
     * any error was recorded, for example by tapping close while the progress view is still
     * showing.
     */
    private int mVideoErrCode = Integer.MIN_VALUE;
    // 激励视频广告状态回调上下文
    private AdContextInfo adContextInfo;
    // 是否使用单本书配置文件
    private boolean useSingleBookConfig;

    /**
     * 加载激励视频数据成功后，跳转激励视频界面
     *
     * @param activity       activity
     * @param param          广告请求参数
     * @param useSingleBookConfig 激励视频是否使用单书配置
     */
    public static void launch(Activity activity, RewardVideoAdRequestParam param, boolean useSingleBookConfig) {
        // A null activity or param makes launch return silently, so the caller receives no
        // broadcast in that case.
        if (activity == null || param == null) {
            return;
        }
        Intent intent = new Intent(activity, AdRewardVideoActivity.class);
        // The cast requires the runtime param object to implement Serializable; otherwise it
        // throws ClassCastException here, before the intent is sent.
        intent.putExtra(INTENT_AD_REWARD_VIDEO, (java.io.Serializable) param);
        intent.putExtra(INTENT_REWARD_VIDEO_USE_SINGLE_BOOK_CONFIG, useSingleBookConfig);
        // Passing 0 for both resources requests no transition animation on the calling activity.
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    /**
     * Close button and loading indicator; both are hidden once the ad reports it is showing.
     */
    private View ivClose;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ywad_activity_ad_reward_video);
        // The order matters: checkRewardVideoData reads mAdRequestParam and useSingleBookConfig,
        // so the intent must be parsed first.
        initIntentData();
        initView();
        checkRewardVideoData();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null if the extra is absent, which checkRewardVideoData
        // turns into a failure finish.
        mAdRequestParam = (RewardVideoAdRequestParam) intent.getSerializableExtra(INTENT_AD_REWARD_VIDEO);
        useSingleBookConfig = intent.getBooleanExtra(INTENT_REWARD_VIDEO_USE_SINGLE_BOOK_CONFIG, false);
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        progressView = findViewById(R.id.progress);
        // Closing here goes through the overridden finish(), so the outcome broadcast depends on
        // how far playback got; before any callback the state is still 4 and a failure is
        // reported.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭激励视频
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the navigation bar is black again after returning from
        // another window.
        ScreenModeUtils.setNavigationBarColor(this, Color.BLACK);
    }

    @Override
    public void finish() {
        // The cached video file for this ad position is released on every exit path, because every
        // close, failure and callback route ends in this method.
        if (mAdRequestParam != null) {
            AdManager.getInstance().releaseVideoFile(mAdRequestParam.getAdPosition());
        }
        // The outcome code depends on the last state reached: 1 to 3 mean the ad showed, rewarded
        // or completed without a close callback and map to -1; 4 sends the recorded error; 5 and 6
        // pass through as rewarded and unrewarded closes.
        switch (mVideoState) {
            case 1:
            case 2:
            case 3:
                // 激励视频播放加载未完成
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this, -1, mAdRequestParam, adContextInfo);
                break;
            case 4:
                // 激励视频播放加载失败
                ErrorBean errorBean = new ErrorBean(mVideoErrMsg, adContextInfo);
                // The error code travels on the ErrorBean rather than as a broadcast argument, so
                // receivers of code 4 read it from there.
                errorBean.setErrorCode(mVideoErrCode);
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this, 4,
                        mAdRequestParam, errorBean);
                break;
            case 5:
                // 获得激励视频奖励后，关闭激励视频（返回激励视频广告）
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this,
                        5, mAdRequestParam, adContextInfo);
                break;
            case 6:
                // 没获得奖励时关闭激励视频（返回激励视频广告）
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this,
                        6, mAdRequestParam, adContextInfo);
                break;
            default:
                break;
        }
        // super.finish() runs last, after the broadcast is sent, so the broadcast goes out while
        // the activity is still alive.
        super.finish();
    }

    /**
     * finish掉Activity并记录错误信息
     *
     * @param errorBean 错误实例
     */
    private void finishActivityWithError(ErrorBean errorBean) {
        // Forces the failure state and copies message, code and context into fields, because
        // finish() builds its state-4 broadcast from those fields.
        mVideoState = 4;
        mVideoErrMsg = errorBean.getErrorMsg();
        mVideoErrCode = errorBean.getErrorCode();
        adContextInfo = errorBean.getAdContextInfo();
        finish();
    }


    /**
     * 检查激励视频状态
     */
    public void checkRewardVideoData() {
        // A position of -1L is treated as invalid in the same way as a missing param.
        if (mAdRequestParam == null
                || mAdRequestParam.getAdPosition() == -1L) {
            finishActivityWithError(new ErrorBean("AdRewardVideoActivity.checkRewardVideoData() -> 请求参数异常", new DefaultContextInfo(null)));
            return;
        }
        // The single-book path reads the config synchronously and may hand null to
        // onGetAdConfigDataSuccess, which then finishes with an error.
        if(useSingleBookConfig) {// 单书配置激励视频
            AdConfigDataResponse.AdPositionBean adPositionBean = AdConfigManager.getInstance().getSingleBookAdConfigData(mAdRequestParam.getBookId(), mAdRequestParam.getAdPosition());
            onGetAdConfigDataSuccess(mAdRequestParam.getAdPosition(), adPositionBean, mAdRequestParam.isShowNetWarnDialog());
        } else {// 正常流程
            // 拉取广告配置信息
            AdConfigManager.getInstance().getAdConfigDataByAdPosition(mAdRequestParam.getAdPosition(), false, new IAdPositionsLoadListener() {
                @Override
                public void onSuccess(AdConfigDataResponse.AdPositionBean adPositionBean) {
                    // Only onSuccess is overridden in this listener, so this is the only place the
                    // async path continues.
                    onGetAdConfigDataSuccess(mAdRequestParam.getAdPosition(), adPositionBean, mAdRequestParam.isShowNetWarnDialog());
                }
            });
        }
    }

    /**
     * 获取广告配置数据成功
     */
    private void onGetAdConfigDataSuccess(long adPosition, AdConfigDataResponse.AdPositionBean adPositionBean, boolean isShowNetWarnDialog) {
        // 如果广告配置为空或者没有平台配置
        if (adPositionBean == null || adPositionBean.getPlatforms() == null) {
            // The platform list is required because it drives both the cache scan and the strategy
            // conversion.
            finishActivityWithError(new ErrorBean("AdRewardVideoActivity.checkRewardVideoData() -> 该广告位没有配置信息", new DefaultContextInfo(null)));
            return;
        }

        // One bean is reused while scanning. setSelectedStrategy overwrites it on each pass, so
        // after the break it holds exactly the strategy whose adapter reported a cache.
        AdSelectStrategyBean cachedAdStrategySelectBean = new AdSelectStrategyBean();
        cachedAdStrategySelectBean.setAdPositionBean(adPositionBean);
        // 操作前需先判断是否有平台缓存，有则跳过弹窗校验
        boolean hasVideoCache = false;
        for (StrategyBean strategyBean : adPositionBean.getPlatforms()) {
            if (strategyBean == null) {
                // Null entries are skipped so a single bad entry does not stop the scan.
                continue;
            }

            // 判断是否有激励视频缓存，如果有，立即播放
            AbsAdAdapter tempAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
            cachedAdStrategySelectBean.setSelectedStrategy(strategyBean);
            if (tempAdapter != null && tempAdapter.isVideoAdCached(cachedAdStrategySelectBean)) {
                hasVideoCache = true;
                break;
            }
        }
        // A cached video skips the mobile-data dialog and plays at once, with isCached true, so
        // that its first failure rebuilds a full strategy group.
        if (hasVideoCache) {
            AdLogUtils.logPriority(TAG, "当前有激励视频缓存", cachedAdStrategySelectBean);
            showRewardVideo(mAdRequestParam, cachedAdStrategySelectBean, true);
        } else {
            // Without a cache, a fresh selection bean is built from the whole position config
            // instead of reusing the scan bean.
            AdSelectStrategyBean undoAnswerDefaultAdStrategySelectBean =
                    AdStrategyUtil.convertToAdStrategySelectBean(adPositionBean);

            // 判断流量权限
            if (isShowNetWarnDialog && NetWorkUtil.isMobileAvailable(AdApplication.getApplication())) {
                showNetWarnDialog(mAdRequestParam, undoAnswerDefaultAdStrategySelectBean);
            } else {
                AdLogUtils.logPriority(TAG, "当前没有激励视频缓存", undoAnswerDefaultAdStrategySelectBean);
                showRewardVideo(mAdRequestParam, undoAnswerDefaultAdStrategySelectBean, false);
            }
        }
    }

    /**
     * Builds the mobile-data warning. Continue plays from the fresh strategy bean, and cancel
     * finishes with an error. onDialogCancel and onDialogDismiss are empty, so dismissing the
     * dialog leaves the activity open with the progress view visible.
     */
    private void showNetWarnDialog(final AdRequestParam adRequestParam, final AdSelectStrategyBean undoAnswerDefaultAdStrategySelectBean) {
        // 显示流量弹窗
        DialogBean dialogBean = new DialogBean();
        dialogBean.setTitle(getString(R.string.ywad_warn));
        dialogBean.setMessage(getString(R.string.ywad_is_using_flow));
        dialogBean.setPositiveButtonText(getString(R.string.ywad_continue_play));
        dialogBean.setNegativeButtonText(getString(R.string.ywad_cancel));
        dialogBean.setDialogListener(new IDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                showRewardVideo(adRequestParam, undoAnswerDefaultAdStrategySelectBean, false);
            }

            @Override
            public void onNegativeButtonClicked() {
                finishActivityWithError(new ErrorBean("AdRewardVideoActivity.showNetWarnDialog() -> 不同意使用流量播放激励视频", new DefaultContextInfo(null)));
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        AdDialog.showDialog(AdRewardVideoActivity.this, dialogBean);
    }

    /**
     * Starts each attempt chain with a new StringBuilder, so failure messages collect only within
     * this chain. isCached is passed on as the flag that decides how the first retry picks its
     * next strategy.
     */
    private void showRewardVideo(
            final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, boolean isCached) {
        AdLogUtils.logStrategy(TAG, "开始播放激励视频", adSelectStrategyBean);
        absShowRewardVideo(new StringBuilder(), adRequestParam, adSelectStrategyBean, new IAbsRewardVideoPlayListener() {
            @Override
            public void onAdShow(AdContextInfo adContextInfo) {
                // State 1 is broadcast at once, and the close button and progress view are hidden
                // so the ad's own UI takes over.
                mVideoState = 1;
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this,
                        1,
                        mAdRequestParam, adContextInfo);
                if (ivClose != null) {
                    ivClose.setVisibility(View.GONE);
                }
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReward(AdContextInfo adContextInfo) {
                // Reward and completion each update the state and broadcast right away. If the
                // page then finishes without a close callback, finish() reports -1.
                mVideoState = 2;
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this,
                        2,
                        mAdRequestParam, adContextInfo);
            }

            @Override
            public void onADClick(AdContextInfo adContextInfo) {
            }

            @Override
            public void onVideoComplete(AdContextInfo adContextInfo) {
                mVideoState = 3;
                AdRewardVideoUtils.sendRewardVideoBroadCast(AdRewardVideoActivity.this,
                        3,
                        mAdRequestParam, adContextInfo);
            }

            @Override
            public void onADClose(boolean isHasRewarded, AdContextInfo adContextInfo) {
                // The adapter's rewarded flag picks state 5 or 6, and finish() then broadcasts
                // that code.
                if (isHasRewarded) {
                    mVideoState = 5;
                } else {
                    mVideoState = 6;
                }
                finish();
            }

            @Override
            public void onADExpose(AdContextInfo adContextInfo) {

            }

            @Override
            public void onFail(final ErrorBean errorBean) {
                // This outer onFail is reached only from absShowRewardVideo's terminal branches:
                // no network, an exhausted or invalid strategy group, or a finishing activity.
                // Adapter failures are retried before they get here.
                finishActivityWithError(errorBean);
            }
        }, isCached);
    }

    /**
     * Tries one strategy and recurses on the next after a skip or failure. The same builder is
     * passed through every recursion, so the final error message joins the messages from all
     * attempts with newlines. Only the first call may carry isNeedCreatePositionStrategy as true;
     * every retry passes false.
     */
    private void absShowRewardVideo(StringBuilder builder, final AdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean, final IAbsRewardVideoPlayListener iAbsRewardVideoPlayListener, final boolean isNeedCreatePositionStrategy) {
        // 如果网络不可用
        if (!NetWorkUtil.isNetworkAvaiable(AdApplication.getApplication())) {
            AdLog.i(TAG, "AdRewardVideoActivity--goVideoAd--neterror---网络错误");
            AdToast.showToast_Short(this, getString(R.string.ywad_reward_video_net_error));
            if (iAbsRewardVideoPlayListener != null) {
                builder.append("\n");
                builder.append("AdRewardVideoActivity.checkRewardVideoData() -> 网络不可用");
                iAbsRewardVideoPlayListener.onFail(new ErrorBean(builder.toString(), new DefaultContextInfo(null)));
            }
            return;
        }
        // 如果策略组无效或者策略遍历完毕
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            AdLog.i(TAG, "AdRewardVideoActivity--goVideoAd--dataerror---当前策略不可用或已遍历完");
            if (iAbsRewardVideoPlayListener != null) {
                builder.append("\n");
                builder.append("AdRewardVideoActivity.checkRewardVideoData() -> 当前策略不合法或策略列表已遍历完");
                iAbsRewardVideoPlayListener.onFail(new ErrorBean(builder.toString(), new DefaultContextInfo(null)));
            }
            return;
        }
        // 如果当前策略不合法，跳过
        StrategyBean currentStrategyBean = adSelectStrategyBean.getSelectedStrategy();
        // An unusable strategy is reported as a failed answer with code "2" before the chain moves
        // on to the next strategy.
        if (!AdStrategyUtil.isAdStrategyAvailable(currentStrategyBean)) {
            // 应答策略不可用
            AdLog.i(TAG, "AdRewardVideoActivity--goVideoAd--dataerror---广告配置策略不可用");
            // 返回广告策略不可用
            builder.append("\n");
            builder.append("AdRewardVideoActivity.checkRewardVideoData() -> 当前策略不可用");
            // 接口应答失败
            Map<String, String> answerReportExtraInfoMap = new HashMap<>();
            // The failure reason value is sent as a string in the report's extra map.
            answerReportExtraInfoMap.put("ywad_failed_reason",
                    String.valueOf(12));
            doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(), "2", false, adSelectStrategyBean.getCurrentIndex(), answerReportExtraInfoMap);
            // 继续下次策略调用播放
            AdSelectStrategyBean retryAdSelectStrategyBean = getNewSelectStrategyBean(adSelectStrategyBean, isNeedCreatePositionStrategy);
            absShowRewardVideo(builder, adRequestParam, retryAdSelectStrategyBean, iAbsRewardVideoPlayListener, false);
            return;
        }
        // 如果经过几次页面判断后，Activity已经被销毁
        if (isFinishing() || isDestroyed()) {
            AdLog.i(TAG, "AdRewardVideoActivity--goVideoAd--dataerror---AdRewardVideoActivity页面已经销毁");
            // Activity已经销毁
            if (iAbsRewardVideoPlayListener != null) {
                builder.append("\n");
                builder.append("AdRewardVideoActivity.checkRewardVideoData() -> Activity已经销毁");
                iAbsRewardVideoPlayListener.onFail(new ErrorBean(builder.toString(), new DefaultContextInfo(null)));
            }
            return;
        }
        // A missing adapter for a platform is not fatal; its platform is noted in the builder and
        // the next strategy is tried.
        AbsAdAdapter adManager = AdManager.getInstance().getAbsAdAdapter(adSelectStrategyBean.getSelectedStrategy().getPlatform());
        if (adManager == null) {
            AdLog.i(TAG, "AdRewardVideoActivity--goVideoAd--manager为空，请求其他策略");
            builder.append("platform = ").append(adSelectStrategyBean.getSelectedStrategy().getPlatform()).append(
                    ", adManager is null");
            AdSelectStrategyBean retryAdSelectStrategyBean = getNewSelectStrategyBean(adSelectStrategyBean, isNeedCreatePositionStrategy);
            absShowRewardVideo(builder, adRequestParam, retryAdSelectStrategyBean, iAbsRewardVideoPlayListener, false);
            return;
        }
        AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "start", adSelectStrategyBean);
        // The wrapper logs each callback against the strategy that produced it and forwards the
        // callback unchanged to the outer listener.
        adManager.playRewardVideo(AdRewardVideoActivity.this, adRequestParam, adSelectStrategyBean, new IAbsRewardVideoPlayListener() {
            @Override
            public void onAdShow(AdContextInfo adContextInfo) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "show", adSelectStrategyBean);
                if (iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onAdShow(adContextInfo);
                }
            }

            @Override
            public void onADExpose(AdContextInfo info) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "onADExpose", adSelectStrategyBean);
                if(iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onADExpose(info);
                }
            }

            @Override
            public void onReward(AdContextInfo adContextInfo) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "onReward", adSelectStrategyBean);
                if (iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onReward(adContextInfo);
                }
            }

            @Override
            public void onADClick(AdContextInfo adContextInfo) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "onADClick", adSelectStrategyBean);
                if (iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onADClick(adContextInfo);
                }
            }

            @Override
            public void onVideoComplete(AdContextInfo adContextInfo) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "onPlayComplete", adSelectStrategyBean);
                if (iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onVideoComplete(adContextInfo);
                }
            }

            @Override
            public void onADClose(boolean isHasRewarded, AdContextInfo adContextInfo) {
                AdLogUtils.logStrategy(TAG, "AdRewardVideoActivity.absShowRewardVideo() -> " + "onADClose", adSelectStrategyBean);
                if (iAbsRewardVideoPlayListener != null) {
                    iAbsRewardVideoPlayListener.onADClose(isHasRewarded, adContextInfo);
                }
            }

            @Override
            public void onFail(final ErrorBean errorBean) {
                // An adapter failure is logged and added to the shared builder, then the next
                // strategy is tried instead of failing the whole chain.
                String errorMsg = errorBean.getErrorMsg();
                AdLogUtils.logError(TAG, errorMsg);
                builder.append("\n").append(errorMsg);
                AdSelectStrategyBean retryAdSelectStrategyBean = getNewSelectStrategyBean(adSelectStrategyBean, isNeedCreatePositionStrategy);
                absShowRewardVideo(builder, adRequestParam, retryAdSelectStrategyBean, iAbsRewardVideoPlayListener, false);
            }
        });
    }

    /**
     * 记录应答后逻辑
     *
     * @param adRequestParam 广告请求参数
     * @param positionBean   广告配置信息
     * @param strategyBean   广告策略信息
     * @param answerCode     应答返回码
     * @param isAnswerSuccess  应答返回结果，是否成功
     * @param index          下标
     */
    private void doAnswerReport(AdRequestParam adRequestParam, AdPositionBean positionBean, StrategyBean strategyBean,
                                String answerCode, boolean isAnswerSuccess, int index, Map<String, String> reportExtraInfoMap) {
        // A null map is replaced so the index and group entries can always be added before
        // reporting.
        if (reportExtraInfoMap == null) {
            reportExtraInfoMap = new HashMap<>();
        }
        // 记录策略下标
        reportExtraInfoMap.put("ywad_pos", "" + index);
        // 记录广告分组id
        if (positionBean != null) {
            reportExtraInfoMap.put(" ywad_group_id", positionBean.getGroupId(2000L));
        }
        // Delegates the actual report, with the enriched extra map, to AdReportUtil.
        AdReportUtil.doAnswerReport(adRequestParam, positionBean, strategyBean, answerCode, isAnswerSuccess, reportExtraInfoMap);
    }

    /**
     * 获取新的广告策略组
     *
     * @param currentAdSelectStrategyBean     当前广告策略组
     * @param isCreateNewAdPositionStrategy 是否创建新的的广告策略组（如果是，重新生成AdStrategySelectBean，如果否，在当前策略组中取策略）
     * @return 新的广告策略组
     */
    private AdSelectStrategyBean getNewSelectStrategyBean(
            AdSelectStrategyBean currentAdSelectStrategyBean, boolean isCreateNewAdPositionStrategy) {

        // True builds a new group from the whole position config, which is used after a failed
        // cached attempt. False asks retrySelectStrategy for the next strategy in the current
        // group.
        return isCreateNewAdPositionStrategy
                ? AdStrategyUtil.convertToAdStrategySelectBean(currentAdSelectStrategyBean.getAdPositionBean())
                : AdStrategyUtil.retrySelectStrategy(currentAdSelectStrategyBean);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to the Matrix trace library along with the super call.
        AppMethodBeat.at(this, hasFocus);
    }
}
