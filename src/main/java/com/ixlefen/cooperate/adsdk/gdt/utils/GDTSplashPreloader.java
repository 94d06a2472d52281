package com.ixlefen.cooperate.adsdk.gdt.utils;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.tg.splash.TGSplashAD;

import java.util.Map;

/** Splash requests of GDT: their values, and the preload of the next splash once one was shown. */
public class GDTSplashPreloader {

    /** The strategy's values plus the request's pass-through map and whether this is a cold start. */
    public static LoadAdParams getLoadAdParams(AdRequestParam adRequestParam,
                                               AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                               boolean isColdStart) {
        LoadAdParams params = GDTAdUtils.getLoadParams(strategyBean);
        Map<String, String> passThrough = params.getPassThroughInfo();
        if (adRequestParam != null) {
            passThrough.putAll(adRequestParam.getPassThroughMap());
        }
        passThrough.put("cold_start", isColdStart ? "1" : "0");
        params.setPassThroughInfo(passThrough);
        return params;
    }

    public static void preLoadSplashAd(Context context, AdRequestParam adRequestParam,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                       boolean isColdStart, String appId, String posId) {
        TGSplashAD splashAD = new TGSplashAD(context, appId, posId, null, 0);
        splashAD.setLoadAdParams(getLoadAdParams(adRequestParam, strategyBean, isColdStart));
        splashAD.preLoad();
    }
}
