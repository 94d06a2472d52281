/*
 * Custom check box that inflates a layout with two stacked images and shows the checked state by
 * swapping which image is visible, with an optional short scale-in animation on the image just
 * shown. The single isCheck flag is the state every path reads and writes. A finger lift and
 * setCheckAnimation go through the animated setters, which also notify the registered listener,
 * while setCheck uses the silent setters that neither animate nor notify. Each setter returns
 * early when the state already matches, so repeated calls cause no visibility change or callback.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWCheckBox extends RelativeLayout {

	private Context mContext;

	public YWCheckBox(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public YWCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private View mView;

	private LayoutInflater mInflater;

	private boolean isCheck = false;

	/**
	 * Attaches the inflated layout directly to this view (attachToRoot is true) and keeps both
	 * images for the setters; the checked image takes its background from the drawable helper, and
	 * any exception here is logged rather than thrown.
	 */
	private void initView() {
		try {
			if (mContext != null && mInflater == null) {
				mInflater = LayoutInflater.from(mContext);
			}
			mView = mInflater.inflate(R.layout.yw_pay_checkbox_layout, this,
					true);
			checkImg = (ImageView) mView.findViewById(R.id.ywpay_checkImg);
			checkImg.setBackgroundDrawable(DrawResUtil
					.getCheckBoxCheckedBG(getContext()));
			unCheckImg = (ImageView) mView.findViewById(R.id.ywpay_unCheckImg);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	/**
	 * Down and cancel return true so the view keeps receiving the gesture, and only the up event
	 * toggles, so a tap fires once on release; other actions such as move return false, and a
	 * disabled view consumes nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isEnabled()) {
			return false;
		}
		boolean opt = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			setStatus();
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		default:
			opt = false;
		}
		return opt;
	}

	private OnCheckedChangeListener mListener;

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(YWCheckBox btn, boolean isCheckd);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	private void setStatus() {
		if (isCheck) {
			setUnCheck();
		} else {
			setChecked();
		}
	}

	/**
	 * Sets the state silently: no animation and no listener call.
	 */
	public void setCheck(boolean isCheck) {
		if (isCheck) {
			setCheckedNoAnimation();
		} else {
			setUnCheckNoAnimation();
		}
	}

	/**
	 * Reaches the same state as setCheck, but animated and reported to the listener when the state
	 * actually changes.
	 */
	public void setCheckAnimation(boolean isCheck) {
		if (isCheck) {
			setChecked();
		} else {
			setUnCheck();
		}
	}

	private void setCheckedNoAnimation() {
		if (isCheck) {
			return;
		}
		isCheck = true;
		checkImg.setVisibility(View.VISIBLE);
		unCheckImg.setVisibility(View.GONE);
	}

	private void setUnCheckNoAnimation() {
		if (!isCheck) {
			return;
		}
		isCheck = false;
		checkImg.setVisibility(View.GONE);
		unCheckImg.setVisibility(View.VISIBLE);
	}

	private void setChecked() {
		if (isCheck) {
			return;
		}
		isCheck = true;
		checkImg.setVisibility(View.VISIBLE);
		unCheckImg.setVisibility(View.GONE);
		startAnimation(checkImg);
		if (mListener != null) {
			mListener.onCheckedChanged(this, isCheck);
		}
	}

	private void setUnCheck() {
		if (!isCheck) {
			return;
		}
		isCheck = false;
		checkImg.setVisibility(View.GONE);
		unCheckImg.setVisibility(View.VISIBLE);
		startAnimation(unCheckImg);
		if (mListener != null) {
			mListener.onCheckedChanged(this, isCheck);
		}
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Scales the image from 80% to full size about its centre over 150 ms; the Handler is created
	 * lazily on the calling thread, and posting delays the start until after the visibility change
	 * has been queued.
	 */
	private void startAnimation(final ImageView view) {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f,
				0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				view.startAnimation(scaleAnimation);
			}
		});
	}

	private Handler mHandler;

	private ImageView checkImg;

	private ImageView unCheckImg;
}
