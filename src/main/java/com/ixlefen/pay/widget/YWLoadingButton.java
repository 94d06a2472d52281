/*
 * Button-like frame that stacks a centred single-line label and a centred indeterminate spinner
 * and shows exactly one of them. setLoading swaps their visibility and records the flag that
 * isLoading reports. Both children are built in code during construction, so setText and
 * setLoading rely on initView having created them.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPay;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWLoadingButton extends FrameLayout {

	public YWLoadingButton(Context context) {
		super(context);
		initView();
	}

	public YWLoadingButton(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	public YWLoadingButton(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initView();
	}

	/**
	 * Background, text colour, text size and spinner drawable all come from resources or the theme
	 * helper; if any lookup throws, the error is logged and the children not yet added stay
	 * missing.
	 */
	private void initView() {
		try {
			setBackgroundDrawable(DrawResUtil.getMainBtn(getContext()));
			mTxv = new TextView(getContext());
			LayoutParams txvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			txvParams.gravity = Gravity.CENTER;
			mTxv.setLayoutParams(txvParams);

			// night theme flag
			if ((YWPay.YWPayTheme & 0x100) != 0) {
				mTxv.setTextColor(getContext().getResources().getColor(R.color.yw_pay_color_main_btn_night));
			} else {
				mTxv.setTextColor(getContext().getResources().getColor(R.color.yw_pay_color_ffffff));
			}
			mTxv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
					.getResources().getDimension(
							R.dimen.textsize_16));
			mTxv.setSingleLine();
			addView(mTxv);

			// The spinner is a square sized by the length_24 dimension and starts INVISIBLE rather
			// than GONE, so it still takes part in layout.
			mProgress = new ProgressBar(getContext());
			int len = getResources().getDimensionPixelSize(
					R.dimen.length_24);
			LayoutParams params = new LayoutParams(len, len);
			params.gravity = Gravity.CENTER;
			mProgress.setLayoutParams(params);

			mProgress.setIndeterminateDrawable(getContext().getResources()
					.getDrawable(R.drawable.ywpay_progress_small));
			mProgress.setVisibility(View.INVISIBLE);
			addView(mProgress);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	public void setText(CharSequence text) {
		mTxv.setText(text);
	}

	/**
	 * INVISIBLE keeps both children measured, so the button's size does not change when switching
	 * between text and spinner.
	 */
	public void setLoading(boolean load) {
		mIsLoading = load;
		mProgress.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
		mTxv.setVisibility(load ? View.INVISIBLE : View.VISIBLE);
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	private TextView mTxv;
	private ProgressBar mProgress;
	private boolean mIsLoading;
}
