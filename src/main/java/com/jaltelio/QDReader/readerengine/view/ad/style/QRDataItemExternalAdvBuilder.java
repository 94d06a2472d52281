/*
 * Chooses which ad style class renders an ad, based on its style id, and inflates the view holder
 * that the style binds into.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.jaltelio.QDReader.readerengine.view.ad.QRBaseAdViewHolder;
import com.ixlefen.cooperate.adsdk.dataitem.AbsDataItemExternalAdvBuilder;
import com.ixlefen.cooperate.adsdk.dataitem.BaseDataItemAdv;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

/**
 * 第三方广告QR Builder
 */
public class QRDataItemExternalAdvBuilder extends AbsDataItemExternalAdvBuilder {

    private static final String TAG = "QRDataItemAdvBuilder";

    @Override
    protected BaseDataItemAdv<AdvBean> getAbsBaseDataItemAdv(Context context, AdvBean advBean) {
        // Style ids 1 through 8 map to the style class with the same number, and each gets the
        // platform and id; for example, id 8 yields DataItemExternalAdvStyle8. Any other id
        // returns null, so callers must handle having no style.
        int styleId = advBean.getStyleId();
        int platform = advBean.getPlatform();
        // Logged at error level on every build, with the style id, match and platform.
        Log.e(TAG, "styleId:" + styleId + ",match:" + advBean.getMatch() + ",platForm: " + platform);
        if( styleId == 1) {
            return  new DataItemExternalAdvStyle1(context, platform,styleId);
        }else if(styleId == 2) {
            return new DataItemExternalAdvStyle2(context, platform,styleId);
        }else if(styleId == 3){
            return new DataItemExternalAdvStyle3(context, platform,styleId);
        }else if(styleId == 4){
            return new DataItemExternalAdvStyle4(context, platform,styleId);
        }else if(styleId == 5){
            return new DataItemExternalAdvStyle5(context, platform,styleId);
        }else if(styleId == 6){
            return new DataItemExternalAdvStyle6(context, platform,styleId);
        }else if(styleId == 7){
            return new DataItemExternalAdvStyle7(context, platform,styleId);
        }else if(styleId == 8){
            return new DataItemExternalAdvStyle8(context, platform,styleId);
        }
        return null;
    }

    /**
     * The night layout id is not used. The day resource is inflated with a null parent, so the
     * root's layout_ attributes are not turned into layout params.
     */
    @Override
    protected BaseAdViewHolder generateViewHolder(Context context, int resId, int nighResId) {
        return new QRBaseAdViewHolder(LayoutInflater.from(context).inflate(resId, null));
    }
}
