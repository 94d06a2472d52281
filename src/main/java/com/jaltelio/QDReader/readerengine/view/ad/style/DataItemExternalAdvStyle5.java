/*
 * Binds one ad into the three-image layout. The title and description go through the shared
 * helpers, and the button is tagged with the material's raw title. It also sets the button label
 * and the three images. attachView ignores the super result and returns false only from its guard,
 * true otherwise.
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

/**
 * 格式： 三张横排图片 gdt_adv_type_hor3_img.xml
 */
public class DataItemExternalAdvStyle5 extends QRBaseDataItemAdvStyle {
	private static final String TAG = "DataItemAdvStyle5";

	public DataItemExternalAdvStyle5(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_hor3_img;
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

			adapterHelper.setText(R.id.ad_title, getTitle(materialBean));
			adapterHelper.setText(R.id.ad_des, getDes(materialBean));
			// The tag comes from materialBean.getTitle() directly, unlike the
			// getTitle(materialBean) value used for the title text.
			adapterHelper.setTag(R.id.ad_button, materialBean.getTitle());
			TextView tvClickText = (TextView) adapterHelper.getView(R.id.ad_button);
			if (tvClickText != null) {
				// The material's button text is shown and the button made visible when it is
				// non-empty. Otherwise a default label chosen by ad type is set.
				if (!TextUtils.isEmpty(materialBean.getButtonText())) {
					tvClickText.setVisibility(View.VISIBLE);
					tvClickText.setText(materialBean.getButtonText());
				} else {
					String adType = materialBean.getAdType();
					String buttonStr = "查看详情";
					// ad type "2" is a download ad
					if (adType != null && adType.equals("2")) {
						buttonStr = "立即下载";
					}
					tvClickText.setText(buttonStr);
				}
			}

			ImageView adb_imge_item1 = (ImageView) adapterHelper.getView(R.id.adb_imge_item1);
			ImageView adb_imge_item2 = (ImageView) adapterHelper.getView(R.id.adb_imge_item2);
			ImageView adb_imge_item3 = (ImageView) adapterHelper.getView(R.id.adb_imge_item3);
			String[] urls = materialBean.getImageUrls();
			// All three images load only when there are at least three URLs. With one or two URLs
			// nothing is shown, and URLs past the third are ignored.
			if (urls != null && urls.length > 2) {
				ImageUtils.displayImage(urls[0], adb_imge_item1);
				ImageUtils.displayImage(urls[1], adb_imge_item2);
				ImageUtils.displayImage(urls[2], adb_imge_item3);
			}
		}
		return true;
	}
}
