/*
 * Turns ad lifecycle events into internal statistics events. Each reporting method that records
 * something first checks its required inputs and silently drops the event if any is null. It then
 * builds the common parameter map with AdStatCommonUtil.buildInternalStatMap and, for outcome
 * events, adds a "ywad_is_success" flag. The caller's extra parameters are merged last, so on a
 * key clash the caller's value wins over the common fields and the flag. The finished map goes to
 * AdStat.stat under a fixed event name. The methods are static and share no state, so the order of
 * calls only matters to whatever reads the events.
 */
package com.ixlefen.cooperate.adsdk.util.statistics;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.stat.AdStat;
import com.ixlefen.cooperate.adsdk.util.AdStatCommonUtil;

import java.util.HashMap;
import java.util.Map;

public class AdReportUtil {
    /**
     * Records "ad_internal_request". The request, the position and the strategy must all be
     * non-null, otherwise nothing is recorded. extParams may be null or empty, and then only the
     * common fields are sent.
     */
    public static void doRequestReport(AdRequestParam adRequestParam ,
                                       AdConfigDataResponse.AdPositionBean adPositionBean,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                       String strategySource ,
                                       Map<String , String > extParams){
        // The three-way guard is the only validation. A null here ends the call quietly instead of
        // reaching buildInternalStatMap.
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean,
                    strategyBean, strategySource);

            // putAll runs after the common map is built, so an extParams entry whose key matches a
            // common field replaces that field for this event only. A null or empty map is
            // skipped.
            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_request", args);
        }
    }

    public static  void doRequestEntranceReport(AdRequestParam adRequestParam ,
                                                AdConfigDataResponse.AdPositionBean parse,
                                                String strategySource ,
                                                Map<String , String > extParams){


    }

    /**
     * Records "ad_internal_response" with the same three-way guard as the request event, plus the
     * success flag.
     */
    public static void doResponseReport(AdRequestParam adRequestParam ,
                                 AdConfigDataResponse.AdPositionBean adPositionBean,
                                 AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                 String strategySource,
                                 boolean isSuccess ,
                                 Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean,
                    strategyBean, strategySource);

            // true becomes "1" and false becomes "0". It is written before the extParams merge, so
            // a caller entry under "ywad_is_success" would replace it.
            args.put("ywad_is_success" , isSuccess ? "1" : "0");


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_response", args);
        }
    }

    public static void doResponseExitReport(AdRequestParam adRequestParam ,
                                            AdConfigDataResponse.AdPositionBean adPositionBean,
                                            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                            String strategySource,
                                            boolean isSuccess ,
                                            Map<String, String > extParams){


    }

    /**
     * This overload adds the slot position and group id and then delegates to the six-argument
     * doAnswerReport. A non-null extParams is changed in place, so the caller's map still holds
     * "ywad_pos" and the group id afterwards. If adPositionBean is null, the group id is skipped
     * here and the delegate then drops the event because of its own guard.
     */
    public static void doAnswerReport(AdRequestParam adRequestParam ,
                               AdConfigDataResponse.AdPositionBean adPositionBean,
                               AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                               String strategySource,
                               long defaultAdId ,boolean isSuccess ,
                               int position ,
                               Map<String, String > extParams){
        // The null map is replaced so the puts below have a map to write into. In that case the
        // caller never sees the added keys.
        if(extParams == null){
            extParams = new HashMap<>();
        }
        // The position is stored as a decimal string; for example, position 3 becomes "3".
        extParams.put("ywad_pos" , position+"");
        if(adPositionBean != null){
            // The group id comes from the position bean, with defaultAdId passed as the argument
            // to getGroupId.
            extParams.put(" ywad_group_id" , adPositionBean.getGroupId(defaultAdId));
        }

        doAnswerReport(adRequestParam , adPositionBean , strategyBean , strategySource
        , isSuccess , extParams);

    }

    /**
     * Records "ad_internal_answer". Unlike most events, the guard does not require strategyBean,
     * so a null strategy is passed straight to buildInternalStatMap and the event is still
     * recorded.
     */
    public static void  doAnswerReport(AdRequestParam adRequestParam ,
                                AdConfigDataResponse.AdPositionBean adPositionBean,
                                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                String strategySource,
                                boolean isSuccess ,
                                Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);

            args.put("ywad_is_success" , isSuccess ? "1" : "0");

            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_answer", args);
        }

    }


    /**
     * Same inputs and guard as doRequestReport, but the event name is "ad_internal_request_pre",
     * which keeps preloads apart from live requests.
     */
    public static void doPreloadRequestReport(AdRequestParam adRequestParam ,
                                       AdConfigDataResponse.AdPositionBean adPositionBean,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                       String strategySource ,
                                       Map<String , String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean,
                    strategyBean, strategySource);

            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_request_pre", args);
        }
    }

    /**
     * Same as the six-argument doAnswerReport, including the guard that allows a null strategy,
     * but the event name is "ad_internal_answer_pre".
     */
    public static void doPreloadAnswerReport(AdRequestParam adRequestParam ,
                                      AdConfigDataResponse.AdPositionBean adPositionBean,
                                      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                      String strategySource,
                                      boolean isSuccess ,
                                      Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);

            args.put("ywad_is_success" , isSuccess ? "1" : "0");

            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_answer_pre", args);
        }

    }


    /**
     * Records "ad_internal_shown". It requires all three of request, position and strategy, and
     * adds no success flag.
     */
    public static void doShowReport(AdRequestParam adRequestParam ,
                                     AdConfigDataResponse.AdPositionBean adPositionBean,
                                     AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                     String strategySource,
                                     Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_shown", args);
        }

    }

    /**
     * Records "ad_internal_use_cache" with the same three-way guard and caller-wins merge as the
     * shown event.
     */
    public static void doUseCacheReport(AdRequestParam adRequestParam ,
                                        AdConfigDataResponse.AdPositionBean adPositionBean,
                                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                        String strategySource,
                                        Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_use_cache", args);
        }

    }

    /**
     * Records "ad_internal_exposed". It has the same structure as the shown event and differs only
     * in the event name.
     */
    public static void doExposureReport(AdRequestParam adRequestParam ,
                                        AdConfigDataResponse.AdPositionBean adPositionBean,
                                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                        String strategySource,

                                        Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_exposed", args);
        }
    }


    /**
     * Records "ad_internal_clicked". Any click details must come in through extParams, because
     * this method adds nothing of its own.
     */
    public static void doClickReport(AdRequestParam adRequestParam ,
                                     AdConfigDataResponse.AdPositionBean adPositionBean,
                                     AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                     String strategySource,
                                     Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_clicked", args);
        }
    }


    /**
     * Records "ad_internal_failed". Failure details must come in through extParams, because no
     * success flag is added here.
     */
    public static void doFailedReport(AdRequestParam adRequestParam ,
                                      AdConfigDataResponse.AdPositionBean adPositionBean,
                                      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                      String strategySource,
                                      Map<String, String > extParams){
        if(adRequestParam != null  && adPositionBean != null && strategyBean != null ){

            Map<String,String> args = AdStatCommonUtil.buildInternalStatMap(adRequestParam, adPositionBean, strategyBean,strategySource);


            if(extParams != null && extParams.size() > 0){
                args.putAll(extParams);
            }

            AdStat.stat("ad_internal_failed", args);
        }

    }


    public static void doCleanedReport(AdRequestParam adRequestParam ,
                                       AdConfigDataResponse.AdPositionBean adPositionBean,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBeanTarget,
                                       String strategySource,
                                       Map<String, String > extParams){


    }


}
