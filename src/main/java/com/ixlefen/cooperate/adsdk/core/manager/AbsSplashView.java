/*
 * Abstract base for splash ad implementations built on AbsAdProcessor: subclasses fetch and show a
 * network's splash through showSplashAdView and call the protected report helpers to log each
 * stage. Every helper makes sure an extension map exists, stores the position type under
 * "ywad_pos" and, with a position bean, its group id (asked for with 3000L), then forwards to the
 * same-named AdReportUtil method. It fixes the processor's default timeout at 3000L and its
 * category at "1".
 */
package com.ixlefen.cooperate.adsdk.core.manager;

import com.ixlefen.cooperate.adsdk.core.ad.AbsAdProcessor;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsSplashView extends AbsAdProcessor {

    /**
     * Both values are passed unchanged to the AbsAdProcessor constructor.
     */
    public AbsSplashView(int platform, String c2sAdType) {
        super(platform, c2sAdType);
    }

    /** Fetches the network's splash into the wrapper's layout; the view getter hears the load, the listener the show. */
    public abstract void showSplashAdView(AdRequestParam adRequestParam, boolean isSplashColdStart, AdSplashAdWrapper adSplashAdWrapper,
                                          AdSelectStrategyBean adSelectStrategyBean, IAdViewGetListener iAdViewGetListener,
                                          ISplashAdShowListener iSplashAdShowListener);

    /**
     * Mirrors the reward video request helper except for the 3000L passed to getGroupId; a
     * caller's non-null map gets both keys written into it.
     */
    protected void doRequestReport( AdRequestParam requestParam, AdPositionBean adPositionBean,
                                    StrategyBean strategyBean, String splashPos, int adPosType, Map<String, String> adExtension) {
        // With no map given, a local one is made so the puts below never hit null.
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        // Position type is stored as text, e.g. 1 becomes "1".
        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doRequestReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * Like the request helper, plus isSucceed forwarded as given.
     */
    protected void doResponseReport(AdRequestParam requestParam, AdPositionBean adPositionBean,
                                    StrategyBean strategyBean, String splashPos, boolean isSucceed, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doResponseReport(requestParam, adPositionBean, strategyBean, splashPos, isSucceed, adExtension);
    }

    /**
     * Answer reports forward isSucceed as the response helper does.
     */
    protected void doAnswerReport(AdRequestParam requestParam, AdPositionBean adPositionBean,
                                  StrategyBean strategyBean, String splashPos, boolean isSucceed, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doAnswerReport(requestParam, adPositionBean, strategyBean, splashPos, isSucceed, adExtension);
    }

    /**
     * Show reports need no success flag; the map steps are the same.
     */
    protected void doShowReport(AdRequestParam requestParam, AdPositionBean adPositionBean,
                                StrategyBean strategyBean, String splashPos, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doShowReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * Exposure reports use the same map steps.
     */
    protected void doExposureReport(AdRequestParam requestParam, AdPositionBean adPositionBean,  StrategyBean strategyBean,
                                    String splashPos, int adPosType, Map<String, String> adExtension) {

        if (adExtension == null) {
            adExtension = new HashMap<>();
        }
        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doExposureReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * Click reports use the same map steps.
     */
    protected void doClickReport(AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                 String splashPos, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);
        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doClickReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }

    /**
     * Failure reports carry no success flag.
     */
    protected void doFailedReport( AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean,
                                   String splashPos, int adPosType, Map<String, String> adExtension) {
        if (adExtension == null) {
            adExtension = new HashMap<>();
        }

        adExtension.put("ywad_pos", "" + adPosType);

        if (adPositionBean != null) {
            adExtension.put(" ywad_group_id", adPositionBean.getGroupId(3000L));
        }

        AdReportUtil.doFailedReport(requestParam, adPositionBean, strategyBean, splashPos, adExtension);
    }


    /**
     * Every splash subclass that does not override this gives 3000L as the processor's default
     * timeout.
     */
    @Override
    public long getTimeoutDefaultValue() {
        return 3000L;
    }

    /**
     * The category is the fixed string "1" for every splash processor that keeps this override.
     */
    @Override
    public String getCategory() {
        return "1";
    }



}
