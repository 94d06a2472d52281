/*
 * Describes the ad strategy returned by fetchImgAdsConfig: channel-wide flags and an expiry time
 * plus four strategy lists. The lists are split into normal and vertical variants, and into basic
 * and extended entry types. StrategyConfig extends BasicStrategyConfig with product, amount and
 * tip fields, so code that needs only placement and frequency can treat every entry as the base
 * type. Every type here is Serializable, so the whole config can be stored or passed as one object
 * graph.
 */
package com.daltetix.http.model.ads;

import java.io.Serializable;
import java.util.List;

public class ChannelAdsStrategyConfig implements Serializable {

    /**
     * A sample response in JSON: an envelope with code and msg around a data object whose
     * strategyList entries use StrategyConfig's keys.
     */
    public static String DATA = "{\n" +
            "    \"code\": 0,\n" +
            "    \"msg\": \"成功\",\n" +
            "    \"data\": {\n" +
            "        \"isChannelFree\": 0,\n" +
            "        \"isBuyAdsFree\": 0,\n" +
            "        \"strategyList\": [\n" +
            "            {\n" +
            "                \"id\": \"8328264972852252\",\n" +
            "                \"adsShowType\": 1,\n" +
            "                \"adsPosition\": 2,\n" +
            "                \"adsFrequency\": 7,\n" +
            "                \"adsFloorLimit\": 0,\n" +
            "                \"adFreeDays\": 5,\n" +
            "                \"adFreeAmount\": 8,\n" +
            "                \"adFreeYwAmount\": 25\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": \"5155439747337848\",\n" +
            "                \"adsShowType\": 1,\n" +
            "                \"adsPosition\": 1,\n" +
            "                \"adsFrequency\": 7,\n" +
            "                \"adsFloorLimit\": 1,\n" +
            "                \"adFreeDays\": 8,\n" +
            "                \"adFreeAmount\": 8,\n" +
            "                \"adFreeYwAmount\": 61\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";

    /**
     * These flags are ints rather than booleans, 0 in the sample, and they also stay 0 when never
     * set.
     */
    public int isChannelFree;
    public int isBuyAdsFree;
    public long expiredTime;

    public List<BasicStrategyConfig> normalStrategyList;
    public List<BasicStrategyConfig> normalVerticalStrategyList;

    public List<StrategyConfig> strategyList;
    public List<StrategyConfig> verticalStrategyList;

    /**
     * adsPosition takes AD_POSITION_CHAPTER (1) or AD_POSITION_PAGE (2); an unset value stays 0
     * and matches neither.
     */
    public static class BasicStrategyConfig implements Serializable {
        public String id;
        public int adsShowType;
        /**
         * 广告位置：1-章末；2-页面
         */
        public int adsPosition;
        public long adsShowTime;
        public int adsFrequency;
        public int adsFloorLimit;

        public final static int AD_POSITION_CHAPTER = 1;
        public final static int AD_POSITION_PAGE = 2;

    }

    public static class StrategyConfig extends BasicStrategyConfig {
        public String productId;
        /**
         * adFreeDays is a String while the two amounts are numeric, so the sample's adFreeAmount
         * of 8 would be held as 8.0f.
         */
        public String adFreeDays;
        public float adFreeAmount;
        public long adFreeYwAmount;
        public String adFreeTips;
    }

    public @interface ADsPosition {

    }
}
