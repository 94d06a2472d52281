/*
 * Base class for dialogs whose content view comes from a subclass's getView(). It wraps a
 * QDDialogBuilder that the constructor creates and calls create() on. The first show call builds
 * the view and passes it to the builder, using setView2 when the builder is transparent and
 * setView otherwise. Later shows reuse that view. Most setters pass straight through to the
 * builder.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class QDBaseDialog {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected QDDialogBuilder mBuilder;
	protected View mView;

	public QDBaseDialog(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		if (mBuilder == null) {
			mBuilder = new QDDialogBuilder(mContext);
		}
		mBuilder.create();
	}

	public void show(){
		// Zero is passed for both maxHeight and maxWidth, and the builder decides what that means.
		show(0, 0);
	}

	/**
	 * Sets centre gravity, WRAP_CONTENT width, background style 1 and the platform dialog
	 * animation. All of these are set before show so the builder has them when it shows.
	 */
	public void showAtCenter(){
		setGravity(Gravity.CENTER);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackGroundStyle(1);
		setWindowAnimations(android.R.style.Animation_Dialog);
		show(0, 0);
	}

	/**
	 * @param width
	 */
	public void showAtCenter(int width){
		setGravity(Gravity.CENTER);
		setWidth(width);
		setBackGroundStyle(1);
		setWindowAnimations(android.R.style.Animation_Dialog);
		show(0, 0);
	}

	public void show(int maxHeight, int maxWidth){
		if (mBuilder != null) {
			// The view is attached only once. Calling setTransparent after the first show does not
			// change which setView variant was used.
			if (mView == null) {
				mView = getView();
				if (mBuilder.transparent) {
					mBuilder.setView2(mView, maxHeight, maxWidth);
				}
				else {
					mBuilder.setView(mView, maxHeight, maxWidth);
				}
			}
			mBuilder.show();
		}
	}

	protected abstract View getView();

	public void setGravity(int gravity) {
		if(mBuilder!=null){
			mBuilder.setGravity(gravity);
		}
	}

	public void setWidth(int width) {
		if(mBuilder!=null){
			mBuilder.setWidth(width);
		}
	}

	public void setBackGroundStyle(int type) {
		if(mBuilder!=null){
			mBuilder.setBackGroundStyle(type);
		}
	}

	public void setTransparent(boolean transparent) {
		if(mBuilder!=null){
			mBuilder.setTransparent(transparent);
		}
	}

	public void setWindowAnimations(int animationStyle) {
		if(mBuilder!=null){
			mBuilder.setWindowAnimations(animationStyle);
		}
	}

	public void dismiss() {
		if(mBuilder!=null){
			mBuilder.dismiss();
		}
	}

	public boolean isShowing(){
		return !(mBuilder==null) && mBuilder.isShowing();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		if(mBuilder!=null){
			mBuilder.setOnDismissListener(onDismissListener);
		}
	}

	/**
	 * 是否点击外部取消
	 * @param cancelOnTouch
	 */
	public void touchDismiss(boolean cancelOnTouch){
		mBuilder.setCanceledOnTouchOutside(cancelOnTouch);
	}

	/**
	 * 当返回按钮点击时执行调用Activity的finish()方法
	 * @param activity
	 */
	public void onKeyBack(final Activity activity){
		mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back finishes the given Activity only while the dialog is showing, and then
				// returns true to consume the key. Otherwise it returns false so default handling
				// proceeds.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mBuilder != null && mBuilder.isShowing()) {
						activity.finish();
						return true;
					}
				}
				return false;
			}
		});
	}

	public QDDialogBuilder getBuilder() {
		return mBuilder;
	}
}
