/*
 * Flattens a wrapped ad's creative into string statistics fields. It returns an empty map when the
 * wrapper or its ad is null.
 */
package com.ixlefen.cooperate.adsdk.util.statistics;

import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;
import com.ixlefen.cooperate.adsdk.util.bid.RevenueUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdStatisticsUtils {
    public static Map<String ,String > extractAdInfo(AbstractAdWrapper abstractAdWrapper){
        Map<String ,String > result = new HashMap<>();
        if(abstractAdWrapper != null ){
            AdvBean advBean = abstractAdWrapper.getAdvBean();
            if(advBean != null){
                // The full image URL list is stored as JSON under "ywad_apid".
                result.put("ywad_apid" , getAdMaterialId(advBean.getMaterial().getImageUrls()));
                result.put("ywad_title" , advBean.getMaterial().getTitle());
                result.put("ywad_desc" , advBean.getMaterial().getContent());
                result.put("ywad_icon" , getAdIconUrl(advBean.getMaterial().getIconUrls()));
                result.put("ywad_style" , String.valueOf(advBean.getStyleId()));
                // The price is computed from the wrapper's strategy and ad.
                result.put("ywad_price" , String.valueOf(RevenueUtils.getOriginalPrice(abstractAdWrapper.getStrategyBean() , abstractAdWrapper.getAdvBean())));
            }
        }
        return result;
    }

    /**
     * A null array gives "". Otherwise every URL is serialized by GsonUtil as a JSON list.
     */
    public static String getAdMaterialId(String[] imageUrls){
        if (imageUrls!=null){
            return  GsonUtil.parseListToJson(Arrays.asList(imageUrls));

        }
        return "";
    }

    /**
     * Only the first icon URL is kept. A null or empty list gives "".
     */
    public static  String getAdIconUrl(List<String>  iconUrls){
        if (iconUrls!=null&&iconUrls.size()>0){
            return  iconUrls.get(0);

        }
        return "";
    }

}
