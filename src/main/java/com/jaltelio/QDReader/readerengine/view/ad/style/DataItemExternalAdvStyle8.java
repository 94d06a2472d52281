/*
 * Binds one ad's material into its layout: title, description, a 44dp icon and a call-to-action
 * label. attachView reads the holder and item data kept by the base class, and uses the base
 * helpers for text fallbacks, the icon URL and the close button. It does not call the base
 * attachView, so the base root and logo listeners are not attached for this style.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public class DataItemExternalAdvStyle8 extends QRBaseDataItemAdvStyle {

    public DataItemExternalAdvStyle8(Context context, int platform, int styleId) {
        super(context, platform, styleId);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.gdt_adv_type_left_img_right_text_fixed_bottom;
    }

    @Override
    public boolean attachView() throws Exception {
        // Returns false when the holder is gone or the data or context is missing, and nothing is
        // bound.
        if (mViewHolder == null || mItemData == null || mViewHolder.get() == null || mContext == null) {
            return false;
        }

        BaseAdViewHolder viewHolder = mViewHolder.get();

        // Wired before the material check, so the close button still works when there is no
        // material and the method returns true with empty fields.
        initCloseAdBtn(viewHolder);

        if (mItemData == null || mItemData.getMaterial() == null) {
            return true;
        }

        AdvMaterialBean itemData = mItemData.getMaterial();
        viewHolder.setText(R.id.ad_title, getTitle(itemData));
        viewHolder.setText(R.id.ad_des, getDes(itemData));
        viewHolder.setTag(R.id.ad_button, getTitle(itemData));

        //广告小标
        ImageView adLogo = (ImageView) viewHolder.getView(R.id.ad_poster);
        String iconImageUrl = getIconUrl(itemData);
        // The icon is sized to 44dp before loading; without an icon URL the default logo becomes
        // its background instead.
        setLogoWH(adLogo);
        if (adLogo != null && !TextUtils.isEmpty(iconImageUrl)) {
            ImageUtils.displayImage(iconImageUrl, adLogo);
        }
        if (adLogo != null && TextUtils.isEmpty(iconImageUrl)) {
            adLogo.setBackground(mContext.getResources().getDrawable(R.drawable.adv_default_logo));
        }

        //按钮
        TextView adButton = (TextView) viewHolder.getView(R.id.ad_button);
        if (adButton != null) {
            // Non-empty button text is shown as given and made visible. Otherwise ad type "2" gets
            // the download label, and any other type, null included, gets the view-details label,
            // with visibility left as the layout sets it.
            if (!TextUtils.isEmpty(itemData.getButtonText()) ){
                adButton.setVisibility(View.VISIBLE);
                adButton.setText(itemData.getButtonText());
            }else {
                String adType = itemData.getAdType();
                if(adType != null && adType.equals("2")){
                    adButton.setText("立即下载");
                }else{
                    adButton.setText("查看详情");
                }
            }
        }
        return true;
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the icon must sit directly in a RelativeLayout; a
     * null icon is skipped.
     */
    private void setLogoWH(ImageView adLogo) {
        if( adLogo == null ){
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
        layoutParams.width = DPUtil.dip2px(44);
        layoutParams.height = DPUtil.dip2px(44);
        adLogo.setLayoutParams(layoutParams);
    }
}
