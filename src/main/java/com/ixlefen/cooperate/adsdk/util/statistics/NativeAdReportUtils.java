/*
 * Sits between native-ad callers and AdReportUtil. Each method puts event-specific fields into a
 * parameter map and forwards it to the matching AdReportUtil method, which adds the common fields
 * and records the event. A null statMap is replaced with a new HashMap. A non-null one is written
 * in place, so the caller's map keeps the slot position, the group id and any price fields. Most
 * methods pass 2000 as the default argument to getGroupId, while doPreloadAnswerReport passes the
 * caller's defaultAdId. The two mantle-download methods build and record their events themselves,
 * merging the caller's map last so its entries override their own fields.
 */
package com.ixlefen.cooperate.adsdk.util.statistics;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.ClickCoordinate;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.stat.AdStat;
import com.ixlefen.cooperate.adsdk.util.AdStatCommonUtil;
import com.ixlefen.cooperate.adsdk.util.bid.RevenueUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdReportUtils {

    /**
     * When a bid response is present, this adds the reason code, the raw material price and the
     * expected revenue before forwarding. The strategy bean is taken from the bid response. If
     * bidResponse is null, the strategy becomes null and no price fields are added.
     */
    public static void doCleanedReport(AdRequestParam adRequestParam ,
                                       AdConfigDataResponse.AdPositionBean adPositionBean,
                                       BidResponse bidResponse,
                                       int reason,
                                       String strategySource ,
                                       Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }

        if(bidResponse != null ){

            // The reason is stored as a decimal string; for example, reason 2 becomes "2".
            statMap.put("ywad_reason" , String.valueOf(reason));

            // The bid's ad and its material are read without null checks, so both must exist
            // whenever bidResponse is non-null.
            statMap.put("ywad_price" , String.valueOf(bidResponse.getAdvBean().getMaterial().getPrice()));
            // The expected revenue is rounded to four decimals; for example, 1.23456 becomes
            // "1.2346". String.format uses the default locale, so the decimal separator follows
            // that locale.
            statMap.put("ywad_weightedPrice" , String.format("%.4f" ,bidResponse.getExpectedRevenue()));


        }

        AdReportUtil.doCleanedReport(adRequestParam , adPositionBean
                , bidResponse != null ? bidResponse.getStrategyBean() : null , strategySource , statMap);

    }

    /**
     * Only swaps a null map for an empty one before forwarding. No position, group id or strategy
     * fields are added at this stage.
     */
    public static void doRequestEntranceReport(AdRequestParam adRequestParam ,
                                               AdConfigDataResponse.AdPositionBean adPositionBean,
                                               String strategySource ,
                                               Map<String, String > statMap){

        if(statMap == null){
            statMap = new HashMap<>();
        }
        AdReportUtil.doRequestEntranceReport(adRequestParam , adPositionBean, strategySource, statMap);
    }

    /**
     * Forwards the success flag and strategy unchanged after replacing a null map. No position or
     * group id is added.
     */
    public static void doResponseExitReport(AdRequestParam adRequestParam ,
                                            AdConfigDataResponse.AdPositionBean adPositionBean,
                                            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                            String strategySource,
                                            boolean isSuccess ,
                                            Map<String, String > statMap){

        if(statMap == null){
            statMap = new HashMap<>();
        }
        AdReportUtil.doResponseExitReport(adRequestParam , adPositionBean, strategyBean
                ,strategySource, isSuccess , statMap);

    }


    /**
     * Adds the slot position and the group id, then forwards to AdReportUtil.doRequestReport. That
     * method drops the event unless the request, the position and the strategy are all present.
     */
    public static void doRequestReport(AdRequestParam adRequestParam ,
                                AdConfigDataResponse.AdPositionBean adPositionBean,
                                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                String strategySource ,
                                int pos ,
                                Map<String, String > statMap){

        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , pos+"");

        if(adPositionBean != null){
            // The group id is read with 2000 as the argument to getGroupId. It is added only when
            // the position bean exists.
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doRequestReport(adRequestParam , adPositionBean, strategyBean
                , strategySource,  statMap);

    }
    /**
     * Same fields as doRequestReport, but forwarded to the preload request event.
     */
    public static void doPreloadRequestReport(AdRequestParam adRequestParam ,
                                       AdConfigDataResponse.AdPositionBean adPositionBean,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                       String strategySource ,
                                       int pos ,
                                       Map<String, String > statMap){

        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , pos+"");

        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doPreloadRequestReport(adRequestParam , adPositionBean, strategyBean
                , strategySource,  statMap);

    }

    /**
     * Adds the position and group id on top of the success flag, which
     * AdReportUtil.doResponseReport adds itself.
     */
    public static void doResponseReport(AdRequestParam adRequestParam ,
                                 AdConfigDataResponse.AdPositionBean adPositionBean,
                                 AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                 String strategySource,
                                 boolean isSuccess ,
                                 int pos ,
                                 Map<String, String > statMap){

        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , pos+"");

        if(adPositionBean != null){

            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doResponseReport(adRequestParam , adPositionBean, strategyBean
                , strategySource, isSuccess , statMap);
    }

    /**
     * The only forwarding method that takes the getGroupId argument from the caller (defaultAdId)
     * instead of using 2000. The preload answer event it reaches does not require a strategy.
     */
    public static void doPreloadAnswerReport(AdRequestParam adRequestParam ,
                                      AdConfigDataResponse.AdPositionBean adPositionBean,
                                      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                      String strategySource,
                                      long defaultAdId ,boolean isSuccess ,
                                      int position ,
                                      Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");

        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(defaultAdId));
        }
        AdReportUtil.doPreloadAnswerReport(adRequestParam , adPositionBean, strategyBean
                , strategySource, isSuccess , statMap);
    }

    /**
     * Beyond the position and group id, this adds two price fields when a strategy is present.
     * Both come from RevenueUtils using the strategy together with the bid ad. Without a strategy,
     * the price fields are skipped, and AdReportUtil.doShowReport then drops the event anyway.
     */
    public static void doShowReport(AdRequestParam adRequestParam ,
                            AdConfigDataResponse.AdPositionBean adPositionBean,
                            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                             AdvBean bidAdvBean ,
                            String strategySource ,
                            int position ,
                            Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");

        if(strategyBean != null){
            // The original price is stored through String.valueOf with no rounding, unlike the
            // weighted price below.
            statMap.put("ywad_price" , String.valueOf(RevenueUtils.getOriginalPrice(strategyBean, bidAdvBean)));
            float weightedPrice = RevenueUtils.calculateExpectedRevenue(strategyBean, bidAdvBean);
            // The float revenue is formatted with four decimals; for example, 0.5f becomes
            // "0.5000".
            statMap.put("ywad_weightedPrice" , String.format("%.4f" ,weightedPrice));
        }

        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doShowReport(adRequestParam , adPositionBean, strategyBean
                ,strategySource, statMap);
    }


    /**
     * Adds the same position, price and group-id fields as doShowReport, then forwards to the
     * exposure event.
     */
    public static void doExposureReport(AdRequestParam adRequestParam ,
                                        AdConfigDataResponse.AdPositionBean adPositionBean,
                                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                        AdvBean bidAdvBean ,
                                        String strategySource ,
                                        int position ,
                                        Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");
        if(strategyBean != null){
            statMap.put("ywad_price" , String.valueOf(RevenueUtils.getOriginalPrice(strategyBean, bidAdvBean)));
            float weightedPrice = RevenueUtils.calculateExpectedRevenue(strategyBean, bidAdvBean);
            statMap.put("ywad_weightedPrice" , String.format("%.4f" , weightedPrice));
        }
        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doExposureReport(adRequestParam , adPositionBean, strategyBean
                ,strategySource, statMap);
    }

    /**
     * Adds the same fields as doShowReport plus the click position. The click position is included
     * only when clickCoordinate is non-null, and its format is whatever ClickCoordinate.toString
     * produces.
     */
    public static void doClickReport(AdRequestParam adRequestParam ,
                                     AdConfigDataResponse.AdPositionBean adPositionBean,
                                     AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                     AdvBean bidAdvBean ,
                                        String strategySource ,
                                     int position ,
                                     ClickCoordinate clickCoordinate ,
                                     Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");
        if(strategyBean != null){
            statMap.put("ywad_price" , String.valueOf(RevenueUtils.getOriginalPrice(strategyBean, bidAdvBean)));
            float weightedPrice = RevenueUtils.calculateExpectedRevenue(strategyBean, bidAdvBean);
            statMap.put("ywad_weightedPrice" , String.format("%.4f" ,weightedPrice));
        }

        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }
        if(clickCoordinate != null){

            statMap.put("ywad_click_coordinate" , clickCoordinate.toString());
        }

        AdReportUtil.doClickReport(adRequestParam , adPositionBean, strategyBean,
                strategySource, statMap);
    }


    /**
     * Adds only the position and the group id. No price fields are added, because a failed load
     * has no bid ad to price.
     */
    public static void doFailedReport(AdRequestParam adRequestParam ,
                                      AdConfigDataResponse.AdPositionBean adPositionBean,
                                      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                      String strategySource ,
                                      int position ,
                                      Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");
        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doFailedReport(adRequestParam , adPositionBean,
                strategyBean, strategySource,  statMap);
    }


    /**
     * Adds the position and group id, then forwards the cached ad's strategy as the strategy for
     * the cache-use event.
     */
    public static void doUseCacheReport(AdRequestParam adRequestParam ,
                                        AdConfigDataResponse.AdPositionBean adPositionBean,
                                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBeanTarget,
                                        String strategysource,
                                        int position ,
                                        Map<String, String > statMap){
        if(statMap == null){
            statMap = new HashMap<>();
        }
        statMap.put("ywad_pos" , position+"");
        if(adPositionBean != null){
            statMap.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
        }

        AdReportUtil.doUseCacheReport(adRequestParam , adPositionBean,
                strategyBeanTarget , strategysource,  statMap);
    }


    /**
     * Builds "ad_internal_mantle_download" directly instead of going through AdReportUtil. It
     * requires the request, the position and the strategy. A null statMap is allowed here and is
     * not replaced; it simply adds nothing.
     */
    public static void doMantleDownloadReport(AdRequestParam adRequestParam ,
                                              AdConfigDataResponse.AdPositionBean adPositionBean,
                                              AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                              String strategySource,
                                              int position ,
                                              Map<String, String > statMap){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam,
                    adPositionBean, strategyBean, strategySource);

            args.put("ywad_pos" , position+"");
            if(adPositionBean != null){
                args.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
            }

            // The caller's entries are merged after the position and group id, so a
            // caller-supplied "ywad_pos" replaces the position argument.
            if(statMap != null && statMap.size() > 0){
                args.putAll(statMap);
            }
            AdStat.stat("ad_internal_mantle_download", args);
        }

    }

    /**
     * Like doMantleDownloadReport, but it also records the success flag for the finished download
     * under "ad_internal_mantle_download_finished".
     */
    public static void doMantleDownloadFinishedReport(AdRequestParam adRequestParam ,
                                                      AdConfigDataResponse.AdPositionBean adPositionBean,
                                                      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                                      String strategySource,
                                                      boolean isSuccess ,
                                                      int position,
                                                      Map<String, String > statMap){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean,
                    strategyBean, strategySource);

            // true becomes "1" and false becomes "0". Because the caller's map is merged later, a
            // statMap entry with this key overrides the flag.
            args.put("ywad_is_success" , isSuccess ? "1" : "0");

            args.put("ywad_pos" , position+"");
            if(adPositionBean != null){
                args.put(" ywad_group_id" , adPositionBean.getGroupId(2000));
            }

            if(statMap != null && statMap.size() > 0){
                args.putAll(statMap);
            }

            AdStat.stat("ad_internal_mantle_download_finished", args);
        }

    }

}
