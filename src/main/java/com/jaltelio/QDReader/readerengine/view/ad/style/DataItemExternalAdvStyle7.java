/*
 * Binds an icon-style ad into the vertical-image layout. The poster shows the first icon URL
 * rather than an image URL. The title and description take the material's raw title and content
 * instead of the shared getTitle and getDes helpers. It does not call super.attachView and does
 * not touch the button.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.List;

/**
 * 格式： 图标 样式
 * */
public class DataItemExternalAdvStyle7 extends QRBaseDataItemAdvStyle {
	private static final String TAG = "DataItemAdvStyle7";

	public DataItemExternalAdvStyle7(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_vertical_img;
	}

	@Override
	public boolean attachView() throws Exception {
		if (mViewHolder == null || mItemData == null
				|| mViewHolder.get() == null || mContext == null) {
			return false;
		}

		BaseAdViewHolder adapterHelper = mViewHolder.get();

		if (mItemData != null && mItemData.getMaterial() != null) {
			AdvMaterialBean iMaterial = mItemData.getMaterial();

			ImageView imgAdPoster = (ImageView) adapterHelper.getView(R.id.ad_poster);
			List<String> urls = iMaterial.getIconUrls();
			// With no icon URLs the poster stays unloaded; only the first icon is used.
			if (urls != null && urls.size() > 0) {
				ImageUtils.displayImage(urls.get(0), imgAdPoster);
			}

			TextView adTitle = (TextView) adapterHelper.getView(R.id.ad_title);
			// Both text views are null-checked, so a layout lacking either one is skipped rather
			// than failing.
			if (adTitle != null) {
				adTitle.setText(iMaterial.getTitle());
			}

			TextView adDes = (TextView) adapterHelper.getView(R.id.ad_des);
			if (adDes != null) {
				adDes.setText(iMaterial.getContent());
			}
		}

		return true;
	}
}
