/*
 * Binds one ad's material into the left-image, right-text layout. After the guard and the
 * close-button setup it fills the title and description and tags the button with the title. It
 * then sizes the poster from the image's aspect ratio before loading the first image URL, and
 * picks the button label. attachView returns false only when the holder, item data or context is
 * missing. With no material it still returns true, with nothing bound.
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

public class DataItemExternalAdvStyle1 extends QRBaseDataItemAdvStyle {

    public DataItemExternalAdvStyle1(Context context, int styleId, int adPlatformId) {
        super(context, styleId, adPlatformId);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.gdt_adv_type_left_img_right_text_fixed_bottom;
    }

    @Override
    public boolean attachView() throws Exception {
        if (mViewHolder == null || mItemData == null ||
                mViewHolder.get() == null || mContext == null) {
            return false;
        }

        BaseAdViewHolder adapterHelper = mViewHolder.get();

        // Runs before the material check, so the close button is set up even when the item has no
        // material.
        initCloseAdBtn(adapterHelper);

        if (mItemData != null && mItemData.getMaterial() != null) {
            AdvMaterialBean gdtMaterial = mItemData.getMaterial();
            adapterHelper.setText(R.id.ad_title, getTitle(gdtMaterial));
            adapterHelper.setText(R.id.ad_des, getDes(gdtMaterial));
            adapterHelper.setTag(R.id.ad_button, getTitle(gdtMaterial));
            ImageView adPoster = (ImageView) adapterHelper.getView(R.id.ad_poster);
            String[] urls = gdtMaterial.getImageUrls();
            // With no image URLs, the poster keeps its layout size and gets no image.
            if (urls != null && urls.length > 0) {
                setImgWH(adPoster, gdtMaterial.getWidth(), gdtMaterial.getHeight(), mPlatform);
                ImageUtils.displayImage(urls[0], adPoster);
            }
            TextView mAdButton = (TextView) adapterHelper.getView(R.id.ad_button);
            if (mAdButton != null) {
                // The material's own button text wins and makes the button visible. Otherwise a
                // default label is chosen by ad type, and visibility stays as the layout set it.
                if (!TextUtils.isEmpty(gdtMaterial.getButtonText())) {
                    mAdButton.setVisibility(View.VISIBLE);
                    mAdButton.setText(gdtMaterial.getButtonText());
                } else {
                    String adType = gdtMaterial.getAdType();
                    String buttonStr = "查看详情";
                    // ad type "2" is a download ad
                    if (adType != null && adType.equals("2")) {
                        buttonStr = "立即下载";
                    }
                    mAdButton.setText(buttonStr);
                }
            }
        }
        return true;
    }

    /**
     * Fixes the poster height at 44dp and scales the width by the image's aspect ratio, clamped
     * between a minimum (50dp on platform 4, 64dp otherwise) and 84dp. Example at density 1:
     * 1280x720 gives 44*1.78 = 78px, which is kept. 100x100 gives 44, raised to 64 (50 on platform
     * 4). 400x200 gives 88, cut to 84. A zero or negative size skips resizing, which also avoids
     * dividing by zero.
     */
    private void setImgWH(ImageView adPoster, int width, int height, int platform) {

        if (adPoster != null && width > 0 && height > 0) {
            int standardHeight = DPUtil.dip2px(44f);
            int maxWidth = DPUtil.dip2px(84f);
            int minWidth = DPUtil.dip2px(64f);

            switch (platform) {
                case 2:
                    minWidth = DPUtil.dip2px(64f);
                    break;
                case 4:
                    minWidth = DPUtil.dip2px(50f);
                    break;
                default:
                    break;
            }

            // Assumes the poster sits in a RelativeLayout; any other params type would fail this
            // cast.
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) adPoster.getLayoutParams();
            l.width = (int) (standardHeight * (width * 1.0f / height));
            l.height = standardHeight;

            if (l.width > maxWidth) {
                l.width = maxWidth;
            }
            if (l.width < minWidth) {
                l.width = minWidth;
            }
            adPoster.setLayoutParams(l);
        }
    }
}
