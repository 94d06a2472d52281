/*
 * Binds one ad into the vertical-video layout and adds a playback-linked fade of an info overlay.
 * attachView fills the title, description, button label, poster and logo, keeping the button in
 * tvClickText. onVideoComplete sets isReplay. onVideoStartPlay runs the delayed fade only while
 * isReplay is false and isWifi is true, so the overlay fades at most on the first play. The show
 * and hide helpers animate a given view's alpha and position.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;
import com.ixlefen.ywlogin.ui.utils.DPUtil;

public class DataItemExternalAdvStyle4 extends QRBaseDataItemAdvStyle {
	TextView tvClickText;

	/**
	 * Set true by onVideoComplete and not reset in this class, so later starts on the same object
	 * skip the fade.
	 */
	boolean isReplay = false;
	/**
	 * Must be true for onVideoStartPlay to start the fade.
	 */
	boolean isWifi = false;

	/**
	 * The overlay faded by startPlayAnimation; while it is null, that method does nothing.
	 */
	View ad_info_view;

	public DataItemExternalAdvStyle4(Context context, int styleId, int adPlatformId) {
		super(context, styleId, adPlatformId);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.gdt_adv_type_vertical_video;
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
			// ad_title and ad_des are used without null checks, so the layout must contain both.
			tv_adtitle.setText(getTitle(materialBean));
			TextView tv_addes = (TextView) adapterHelper.getView(R.id.ad_des);
			tv_addes.setText(getDes(materialBean));
			adapterHelper.setTag(R.id.ad_button, getTitle(materialBean));
			tvClickText = (TextView) adapterHelper.getView(R.id.ad_button);
			if (tvClickText != null) {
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
			ImageView imgAdPoster = (ImageView) adapterHelper.getView(R.id.ad_poster);
			String[] urls = materialBean.getImageUrls();
			if (urls != null && urls.length > 0) {
				ImageUtils.displayImage(urls[0], imgAdPoster);
			}

			// The logo is touched only when the material has an icon URL; otherwise the logo view
			// is left as it is.
			if (!TextUtils.isEmpty(getIconUrl(materialBean))) {
				ImageView adLogoImage = (ImageView) adapterHelper.getView(R.id.material_logo);
				String iconUrl = getIconUrl(materialBean);
				if (adLogoImage != null && !TextUtils.isEmpty(iconUrl)) {
					ImageUtils.displayImage(iconUrl, adLogoImage);
				}
				if (adLogoImage != null && TextUtils.isEmpty(iconUrl)) {
					adLogoImage.setBackground(mContext.getResources()
							.getDrawable(R.drawable.adv_default_logo));
				}
			}
		}
		return true;
	}

	/**
	 * Waits 2500ms, then fades the overlay from fully opaque to transparent over 160ms; the
	 * listener reacts to no event.
	 */
	private void startPlayAnimation() {
		if (ad_info_view == null) {
			return;
		}
		ObjectAnimator h = ObjectAnimator.ofFloat(ad_info_view,
				"alpha", 1.0f, 0f);
		AnimatorSet playAnimatorSet = new AnimatorSet();
		playAnimatorSet.setDuration(160);
		playAnimatorSet.setStartDelay(2500);
		playAnimatorSet.playTogether(h);
		playAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		playAnimatorSet.start();

	}

	/**
	 * Fades the view in while sliding it up from 10dp below into place, both over 280ms together.
	 */
	private void playShowAnimation(View view) {
		if (view != null) {
			ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			ObjectAnimator translationyAnim = ObjectAnimator.ofFloat(view, "translationY",
					new float[]{DPUtil.dip2px(10.0f), 0});
			AnimatorSet showAnimatorSet = new AnimatorSet();
			showAnimatorSet.setDuration(280);
			showAnimatorSet.playTogether(a, translationyAnim);
			showAnimatorSet.start();

		}
	}

	private void playHideAdvAnimation(View view) {
		// Skips views already at alpha 0, so a hidden view is not snapped back to opaque just to
		// fade again.
		if (view != null && view.getAlpha() > 0f) {
			ObjectAnimator h = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
			AnimatorSet hideAnimatorSet = new AnimatorSet();
			hideAnimatorSet.cancel();
			hideAnimatorSet.setDuration(160);
			hideAnimatorSet.playTogether(h);
			hideAnimatorSet.start();
		}
	}

	@Override
	public void onVideoStartPlay() {
		// The super call runs first, and only then is the fade considered.
		super.onVideoStartPlay();

		if (!isReplay) {
			if (isWifi) {
				startPlayAnimation();
			}
		}
	}

	@Override
	public void onVideoComplete() {
		super.onVideoComplete();
		isReplay = true;
	}
}
