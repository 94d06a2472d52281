/*
 * Binds one ad into the big-image layout: title, visible description, button label, the first
 * image URL as poster, and a round logo from the icon URL or a default drawable. The super
 * attachView result is ignored. The method returns false only from its own guard and true
 * otherwise, even when the item has no material.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.widget.RoundImageView;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public class DataItemExternalAdvStyle3 extends QRBaseDataItemAdvStyle {
	private static final String TAG = "DataItemAdvStyle3";

	public DataItemExternalAdvStyle3(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_big_img;
	}

	@Override
	public boolean attachView() throws Exception {
		super.attachView();
		if (mViewHolder == null || mItemData == null
				|| mViewHolder.get() == null || mContext == null) {
			return false;
		}

		BaseAdViewHolder adapterHelper = mViewHolder.get();

		if (mItemData != null && mItemData.getMaterial() != null) {
			AdvMaterialBean materialBean = mItemData.getMaterial();
			
			TextView titleText = (TextView) adapterHelper.getView(R.id.ad_title);
			// No null check here, so the layout must contain ad_title or this line throws.
			titleText.setText(getTitle(materialBean));

			TextView mAdDes = (TextView) adapterHelper.getView(R.id.ad_des);
			if (mAdDes != null) {
				mAdDes.setVisibility(View.VISIBLE);
				mAdDes.setText(getDes(materialBean));
			}
				
			TextView mAdButton = (TextView) adapterHelper.getView(R.id.ad_button);
			if (mAdButton != null) {
				// Uses the material's button text when present; otherwise a default label is
				// chosen by ad type.
				if (!TextUtils.isEmpty(materialBean.getButtonText())) {
					mAdButton.setVisibility(View.VISIBLE);
					mAdButton.setText(materialBean.getButtonText());
				} else {
					String adType = materialBean.getAdType();
					String buttonStr = "查看详情";
					// ad type "2" is a download ad
					if (adType != null && adType.equals("2")) {
						buttonStr = "立即下载";
					}
					mAdButton.setText(buttonStr);
				}
			}
			
			ImageView adPoster = (ImageView) adapterHelper.getView(R.id.ad_poster);
			String[] urls = materialBean.getImageUrls();
			// Only the first URL is used; with none, the poster stays unloaded.
			if (urls != null && urls.length > 0) {
				ImageUtils.displayImage(urls[0], adPoster);
			}
			
			RoundImageView adLogoImage = (RoundImageView) adapterHelper.getView(R.id.material_logo);
			String iconUrl = getIconUrl(materialBean);

			// The two checks exclude each other, so an existing logo view gets either the loaded
			// icon or the default background, never both.
			if (adLogoImage != null && !TextUtils.isEmpty(iconUrl)) {
				ImageUtils.displayImage(iconUrl, adLogoImage);
			}
			if (adLogoImage != null && TextUtils.isEmpty(iconUrl)) {
				adLogoImage.setBackground(mContext.getResources()
						.getDrawable(R.drawable.adv_default_logo));
			}
		}
		return true;
	}
}
