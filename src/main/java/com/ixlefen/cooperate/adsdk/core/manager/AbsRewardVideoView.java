/*
 * Abstract base for a reward video ad implementation: subclasses supply the cached and expired
 * checks, loading, playing and release, and call the protected report helpers at each stage of an
 * ad's life (request, response, answer, show, exposure, click, failure). Every helper has the same
 * shape. It makes sure there is an extension map, writes the position type under "ywad_pos" and,
 * when a position bean is given, its group id, then hands all arguments to the same-named
 * AdReportUtil method. A map passed in is changed in place, so the caller sees the added keys
 * afterwards.
 */
package com.ixlefen.cooperate.adsdk.core.manager;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoPlayListener;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告：广告上报模块
 */
public abstract class AbsRewardVideoView {

    /**
     * Set once by the constructor and kept for subclasses; nothing in this base reads it.
     */
    protected AbsAdAdapter absAdAdapter; //广告实现者

    public AbsRewardVideoView(AbsAdAdapter absAdAdapter) {
        this.absAdAdapter = absAdAdapter;
    }

    /** A video is loaded and not yet shown. */
    public abstract boolean isVideoCached();

    /** The loaded video is about to expire (or has). */
    public abstract boolean isVideoExpired();

    /**
     * The outcome of the load reaches the caller only through the listener, since the method
     * returns nothing.
     */
    public abstract void downloadRewardVideo(Activity activity, String appId, AdRequestParam requestParam,
                                             AdSelectStrategyBean adSelectStrategyBean, IAbsRewardVideoDownloadListener listener);

    /**
     * Plays a video loaded earlier; isVideoCached tells whether one is ready, and playback events
     * go to the listener.
     */
    public abstract void playRewardVideo(Activity activity, AdRequestParam param, IAbsRewardVideoPlayListener listener);

    public abstract void release();

    /**
     * 请求上报
     */
    protected void doRequestReport( AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                    String splashPos, int adPosType, Map<String, String> adExtension) {
        // A null map is replaced with a fresh local one, so the puts below always have a target;
        // that new map is not visible to the caller.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        // The position type goes in as decimal text, e.g. adPosType 4 becomes "4"; any earlier
        // value under this key is overwritten.
        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            // The group id is added only when there is a bean; with null the report still goes
            // out, just without this key. This base passes 2000L to getGroupId, where the splash
            // base passes 3000L.
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }

        // All other arguments are forwarded unchanged; only the extension map has been added to.
        AdReportUtil.doRequestReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * 响应上报
     */
    protected void doResponseReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                    String splashPos, boolean isSucceed, int adPosType, Map<String, String> adExtension) {
        // Same map preparation as the request helper; isSucceed is forwarded untouched so the
        // report carries whether the response succeeded.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }

        AdReportUtil.doResponseReport(requestParam, adPositionBean, strategyBean, splashPos, isSucceed, adExtension);
    }

    /**
     * 回调上报
     */
    protected void doAnswerReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                  String splashPos, boolean isSucceed, int adPosType, Map<String, String> adExtension) {
        // Answer reports reuse the request steps and also forward isSucceed.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }
        AdReportUtil.doAnswerReport(requestParam, adPositionBean, strategyBean, splashPos, isSucceed, adExtension);
    }

    /**
     * 展示上报
     */
    protected void doShowReport( AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                 String splashPos, int adPosType, Map<String, String> adExtension) {
        // Show reports take no success flag; the map is prepared exactly as for a request.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }
        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }
        AdReportUtil.doShowReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * 曝光上报
     */
    protected void doExposureReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                    String splashPos, int adPosType, Map<String, String> adExtension) {

        // Exposure reports follow the same steps; a caller reusing one map across reports gets the
        // keys overwritten each time.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }
        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }

        AdReportUtil.doExposureReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * 广告点击上报
     */
    protected void doClickReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                 String splashPos, int adPosType, Map<String, String> adExtension) {
        // Click reports follow the same steps as the others.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }

        AdReportUtil.doClickReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * 失败上报
     */
    protected void doFailedReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                  String splashPos, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        // Failure reports carry no success flag; the failure itself is the event being reported.
        adExtension.put("ywad_pos", "" + adPosType);

        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(2000L));
        }

        AdReportUtil.doFailedReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

}
