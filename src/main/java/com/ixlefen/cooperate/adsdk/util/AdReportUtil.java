/*
 * Builds key/value maps that describe an ad event and commits each one as an AdReportBean tagged
 * with a numeric stat type. Most methods look up the app id through the AdManager adapter for the
 * strategy's platform, read the strategy's position and id, and pass them to the seven-argument
 * getClickReportDataMap, which drops empty values. doReport then builds and commits the bean. Show
 * and click events take two steps: the caller first builds a map with getShowReportDataMap or the
 * four-argument getClickReportDataMap, then passes it to doShowReport or doClickReport and to the
 * matching callback report.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdReportBean;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 广告上报工具类
 * <p><p>
 */

public class AdReportUtil {

    /**
     * Every report in this class ends here. The builder sets the position id, stat type and map,
     * and commit submits the bean. No check is made on positionId or statMap.
     */
    public static void doReport(String positionId, Map<String, String> statMap, int statType){
        AppMethodBeat.i(6953);
        AdReportBean adReportBean = new AdReportBean.Builder()
                .setPositionId(positionId)
                .setStatType(statType)
                .setStatMap(statMap)
                .build();
        adReportBean.commit();
        AppMethodBeat.o(6953);
    }

    /**
     * 请求上报
     * @param adPosition
     * @param strategyBean      策略
     * @param bid
     */
    public static void doRequestReport(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String bid) {
        AppMethodBeat.i(6954);
        // A null strategy sends nothing. The matching AppMethodBeat.o is still called before
        // returning so the trace markers stay paired.
        if (strategyBean == null) {
            AppMethodBeat.o(6954);
            return;
        }

        // The app id stays null when no adapter is registered for the platform, and the map then
        // has no appid key.
        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = String.valueOf("" + strategyBean.getId());

        // No ext1 or adtype is passed. For example, position 12, strategy id 5 and bid "b1" give
        // fd_adid=12, strategyid=5 and bid=b1, plus appid and posid when they are non-empty,
        // committed with stat type 4444.
        Map<String, String> clickReportMap = getClickReportDataMap(adPosition + "", null, null, appId, posId, strategyId, bid);
        doReport(adPosition + "",clickReportMap, 4444);

        AppMethodBeat.o(6954);
    }


    /***
     * 响应上报
     * @param adPosition
     * @param strategyBean      策略
     * @param bid
     * @param adType
     */
    public static void doResponseReport(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String bid, String adType){
        AppMethodBeat.i(6955);
        if (strategyBean == null) {
            AppMethodBeat.o(6955);
            return;
        }

        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = "" + strategyBean.getId();

        // Same fields as the request report, plus adtype when given, committed with stat type
        // 5555. ext1 is not derived here even when adType is set.
        Map<String, String> clickReportMap = getClickReportDataMap(adPosition + "", null, adType, appId, posId, strategyId, bid);
        doReport(adPosition + "",clickReportMap, 5555);

        AppMethodBeat.o(6955);
    }

    /**
     * 开屏失败上报
     * @param adPosition
     * @param strategyBean   策略
     * @param errorCode
     * @param errorMsg
     */
    public static void doSplashFailReport(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String errorCode,
                                          String errorMsg){
        AppMethodBeat.i(6956);
        if (strategyBean == null) {
            AppMethodBeat.o(6956);
            return;
        }

        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());

        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = String.valueOf(strategyBean.getId());

        // Splash failures build their own map. fd_adid is always present, while appid, posid,
        // strategyid, errcode and errmsg are added only when non-empty. The stat type is 1111.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("fd_adid", String.valueOf(adPosition));
        if (!TextUtils.isEmpty(appId)) {
            dataMap.put("appid", appId);
        }
        if (!TextUtils.isEmpty(posId)) {
            dataMap.put("posid", posId);
        }
        if (!TextUtils.isEmpty(strategyId)) {
            dataMap.put("strategyid", strategyId);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            dataMap.put("errcode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            dataMap.put("errmsg", errorMsg);
        }
        doReport(String.valueOf(adPosition), dataMap, 1111);

        AppMethodBeat.o(6956);
    }

    /**
     * 展现上报
     * @param positionId
     * @param statMap
     */
    public static void doShowReport(String positionId, Map<String, String> statMap){
        AppMethodBeat.i(6957);
        // Only the stat type (3233) is fixed here. The map is passed through unchanged, and the
        // interstitial view supplies one from getShowReportDataMap.
        doReport(positionId, statMap, 3233);
        AppMethodBeat.o(6957);
    }

    /**
     * 点击上报
     * @param posId
     * @param statMap
     */
    public static void doClickReport(String posId, Map<String, String> statMap){
        AppMethodBeat.i(6958);
        // Stat type 2333. The first argument becomes the report's position id.
        doReport(posId, statMap, 2333);
        AppMethodBeat.o(6958);
    }

    /**
     *
     * @param adPosition
     * @param strategyBean 策略
     * @param adType
     * @param finish
     */
    public static void doVideoPlayReport(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adType, int finish){
        AppMethodBeat.i(6959);
        if (strategyBean == null) {
            AppMethodBeat.o(6959);
            return;
        }

        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());

        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = "" + strategyBean.getId();

        // bid is passed as null, so no bid key appears. finish is then added as decimal text (1
        // becomes "1"), and the record uses stat type 9003.
        Map<String, String> clickReportMap = getClickReportDataMap(adPosition + "", null, adType, appId, posId, strategyId, null);
        clickReportMap.put("finish", finish + "");
        doReport(adPosition + "",clickReportMap, 9003);

        AppMethodBeat.o(6959);
    }

    /**
     *
     * @param adPosition
     * @param strategyBean 策略
     * @param adType
     * @param time
     */
    public static void doVideoLoadReport(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adType, long time){
        AppMethodBeat.i(6960);
        if (strategyBean == null) {
            AppMethodBeat.o(6960);
            return;
        }

        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());

        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = String.valueOf("" + strategyBean.getId());

        // Like the play report, but the time value is added as text under "time" and the stat type
        // is 6666.
        Map<String, String> clickReportMap = getClickReportDataMap(adPosition + "", null, adType, appId, posId, strategyId, null);
        clickReportMap.put("time", time + "");
        doReport(adPosition + "",clickReportMap, 6666);


        AppMethodBeat.o(6960);
    }

    /**
     * 广告曝光回调
     * @param positionId
     * @param statMap
     */
    public static void doShowCallbackReport(String positionId, Map<String, String> statMap){
        AppMethodBeat.i(6961);
        // Stat type 7777. The interstitial view passes the same map it gave doShowReport.
        doReport(positionId, statMap, 7777);
        AppMethodBeat.o(6961);
    }

    /**
     * 广告点击回调
     * @param positionId
     * @param statMap
     */
    public static void doClickCallbackReport(String positionId, Map<String, String> statMap){
        AppMethodBeat.i(6962);
        // Stat type 8888. The interstitial view passes the same map it gave doClickReport.
        doReport(positionId, statMap, 8888);
        AppMethodBeat.o(6962);
    }

    public static Map<String, String> getShowReportDataMap(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adType, String bid){
        AppMethodBeat.i(6963);
        // Returns null instead of a map when the strategy is null.
        if (strategyBean == null) {
            AppMethodBeat.o(6963);
            return null;
        }

        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
        String appId = null;
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        String posId = strategyBean.getPosition();
        String strategyId = "" + strategyBean.getId();

        AppMethodBeat.o(6963);
        // Unlike the four-argument getClickReportDataMap, this never sets ext1, because null is
        // passed where getAdExt1's result would go.
        return getClickReportDataMap(adPosition + "", null, adType, appId, posId, strategyId, bid);
    }

    //埋点
    public static Map<String, String> getClickReportDataMap(long adPosition, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adType, String bid) {
        AppMethodBeat.i(6964);
        String appId = null;
        String posId = null;

        // strategyBean is dereferenced with no null check, so callers must pass a non-null
        // strategy.
        AbsAdAdapter adAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
        if (adAdapter != null) {
            appId = adAdapter.getAppId();
        }

        posId = strategyBean.getPosition();
        String strategyId = String.valueOf("" + strategyBean.getId());

        // For example, adType "4" yields a map with ext1=8 and adtype=4.
        String ext = getAdExt1(adType);
        Map<String, String> dataMap = getClickReportDataMap(adPosition + "", ext, adType, appId, posId, strategyId, bid);

        AppMethodBeat.o(6964);
        return dataMap;
    }

    /**
     * Maps an ad type to the ext1 value: "2" gives "1", "3" gives "7" and "4" gives "8". Null or
     * any other type gives null, which leaves ext1 out of the map.
     */
    private static String getAdExt1(String adType) {
        AppMethodBeat.i(6965);
        String extString = null;

        if (adType == null) {
            AppMethodBeat.o(6965);
            return null;
        }

        switch (adType) {
            case "2":
                extString = String.valueOf(1);
                break;
            case "4":
                extString = String.valueOf(8);
                break;
            case "3":
                extString = String.valueOf(7);
                break;
            default:
                break;
        }
        AppMethodBeat.o(6965);
        return extString;
    }

    //埋点
    public static Map<String, String> getClickReportDataMap(String adid, String ext, String adtype, String appId, String posId, String strategyId, String bid) {
        AppMethodBeat.i(6966);
        // A new HashMap is built on each call. Each of the seven values is added under its fixed
        // key only when non-empty, so null and empty strings are both dropped and the map can be
        // empty. Callers such as doVideoPlayReport add further keys to the returned map.
        Map<String, String> dataMap = new HashMap<>();

        if (!TextUtils.isEmpty(adid)) {
            dataMap.put("fd_adid", adid);
        }

        if (!TextUtils.isEmpty(ext)) {
            dataMap.put("ext1", ext);
        }

        if (!TextUtils.isEmpty(adtype)) {
            dataMap.put("adtype", adtype);
        }

        if (!TextUtils.isEmpty(appId)) {
            dataMap.put("appid", appId);
        }

        if (!TextUtils.isEmpty(posId)) {
            dataMap.put("posid", posId);
        }

        if (!TextUtils.isEmpty(strategyId)) {
            dataMap.put("strategyid", strategyId);
        }

        if (!TextUtils.isEmpty(bid)) {
            dataMap.put("bid", bid);
        }

        AppMethodBeat.o(6966);
        return dataMap;
    }

    /**
     * 安装包处理上报
     *
     * @param statType
     * @param statMap
     */
    public static void doHandleApkReport(String positionId, int statType, Map<String, String> statMap) {
        AppMethodBeat.i(6967);
        // Unlike the other send methods, the stat type comes from the caller and goes unchanged to
        // doReport.
        doReport(positionId, statMap, statType);
        AppMethodBeat.o(6967);
    }
}
