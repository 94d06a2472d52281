/*
 * Response of HomeService.getRechargeAds: a list of ads, each with day and night image URLs, an
 * int id and a jump URL.
 */
package com.daltetix.http.model.home;

import java.util.List;

public class RechargeAdsBran {

    public List<RechargeAdInfo> rechargeAdsTypeList;

    public static class RechargeAdInfo {

        public String imgUrl;

        public String nightImgUrl;

        public int adId;

        public String jumpUrl;
    }
}
