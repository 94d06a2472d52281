/*
 * Supplies the three-horizontal-image layout for this style. Its attachView only checks that the
 * holder, item data and context are present. It returns false if any is missing and true
 * otherwise, without binding any content.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;

import com.jaltelio.QDReader.readerengine.R;

public class DataItemExternalAdvStyle2 extends QRBaseDataItemAdvStyle {
	private static final String TAG = "DataItemAdvStyle2";

	public DataItemExternalAdvStyle2(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_hor3_img;
	}

	@Override
	public boolean attachView() throws Exception {
		if (mViewHolder == null || mItemData == null
				|| mViewHolder.get() == null || mContext == null) {
			return false;
		}
		return true;
	}
}
