/*
 * Binds one ad into the vertical-image layout: title, description, button tag, the poster from the
 * first image URL, and the logo from the icon URL or a default drawable. The button label is set
 * last. It ignores the super attachView result and returns false only from its guard, true
 * otherwise, including when material is absent.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public class DataItemExternalAdvStyle6 extends QRBaseDataItemAdvStyle {
	private static final String TAG = "DataItemAdvStyle6";

	public DataItemExternalAdvStyle6(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_vertical_img;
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

			TextView tv_adtitle = (TextView) adapterHelper.getView(R.id.ad_title);
			// ad_title and ad_des are dereferenced without checks, so the layout must provide
			// both.
			tv_adtitle.setText(getTitle(materialBean));
			TextView tv_addes = (TextView) adapterHelper.getView(R.id.ad_des);
			tv_addes.setText(getDes(materialBean));
			adapterHelper.setTag(R.id.ad_button, getTitle(materialBean));

			ImageView imgAdPoster = (ImageView) adapterHelper.getView(R.id.ad_poster);

			String[] urls = materialBean.getImageUrls();
			// An empty or missing URL array leaves the poster unloaded.
			if (urls != null && urls.length > 0) {
				ImageUtils.displayImage(urls[0], imgAdPoster);
			}

			ImageView adLogoImage = (ImageView) adapterHelper.getView(R.id.material_logo);
			String iconUrl = getIconUrl(materialBean);
			// The checks exclude each other, so an existing logo view gets either the icon or the
			// default background.
			if (adLogoImage != null && !TextUtils.isEmpty(iconUrl)) {
				ImageUtils.displayImage(iconUrl, adLogoImage);
			}
			if (adLogoImage != null && TextUtils.isEmpty(iconUrl)) {
				adLogoImage.setBackground(mContext.getResources()
						.getDrawable(R.drawable.adv_default_logo));
			}

			TextView mAdButton = (TextView) adapterHelper.getView(R.id.ad_button);
			if (mAdButton != null) {
				// The material's button text is shown and the button made visible when it is
				// non-empty. Otherwise a default label chosen by ad type is set, without changing
				// visibility.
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
		}

		return true;
	}
}
