/*
 * Shows one overlay window above other apps, chosen by the ViewType extra. Type 0 is a 30dp tip
 * strip along the bottom of the screen, and type 1 is a 320dp panel with confirm and cancel texts.
 * Each start command that carries extras removes the current overlay, then showView builds and
 * adds a new one. onDestroy removes whatever overlay is shown at that time.
 */
package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.customerview.FloatView;

import java.lang.reflect.Field;

public class FloatViewService extends Service {

	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private FloatView floatView;
	Bundle extras;
	int viewType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * An intent without extras leaves the current overlay unchanged. A missing ViewType reads as
	 * 0, which is the tip strip.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				viewType = extras.getInt("ViewType");

				// Every start command replaces the shown window, so onDestroy removes the only one.
				if (floatView != null) {
					windowManager.removeView(floatView);
					floatView = null;
				}
				showView();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("FloatViewService", "oncreat");
	}

	@Override
	public void onDestroy() {// 销毁这个view，也就是窗口
		super.onDestroy();
		if (floatView != null) {// 避免空指针
			windowManager.removeView(floatView);
		}
	}

	/**
	 * TYPE_PHONE windows need the overlay permission. FLAG_NOT_FOCUSABLE keeps key input with the
	 * app underneath, WATCH_OUTSIDE_TOUCH delivers outside touches as ACTION_OUTSIDE, and
	 * NO_LIMITS lets the window extend past the screen edges.
	 */
	private void showView() {
		floatView = new FloatView(getApplicationContext());
		LayoutInflater inflate = LayoutInflater.from(getApplicationContext());// 加载这个view的布局对象

		// 创建WindowManager窗口
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// 创建LayoutParams，用于通管理器管理
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888; // 设置为透明色
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.alpha = 1.0f;
		// Any other ViewType adds an empty FloatView with the default full-size params.
		switch (viewType) {
			case 0:
				final View view_tip = inflate.inflate(R.layout.floatview_type_tip, null);
				final TextView tips = (TextView) view_tip.findViewById(R.id.tips);
				RelativeLayout view_tip_layout=(RelativeLayout)view_tip.findViewById(R.id.view_tip);
				view_tip_layout.setOnClickListener(new TipClickListener(this));
				tips.setText(R.string.floatview_service_title);
				floatView.addView(view_tip);
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.x = 0;// left
				// With TOP gravity, y places the strip at the bottom. For example, a screen height
				// of 1920, 30dp at density 3 (90 px) and a status bar of 72 px give y = 1758.
				layoutParams.y = height - DpUtil.dp2px(getApplicationContext(), 30F) - getStatusBarHeight();// top
				layoutParams.width = width;// 屏幕宽度
				layoutParams.height = DpUtil.dp2px(getApplicationContext(), 30F);
				break;
			case 1:
				final View view_weixin_tip = inflate.inflate(R.layout.floatview_type_weixin_tip, null);
				TextView sure_weixin = (TextView) view_weixin_tip.findViewById(R.id.sure);
				TextView NO_weixin = (TextView) view_weixin_tip.findViewById(R.id.NO_weixin);
				TextView cancel = (TextView) view_weixin_tip.findViewById(R.id.cancel);
				cancel.setOnClickListener(new CancelClickListener(this));
				sure_weixin.setOnClickListener(new SureClickListener(this, NO_weixin));
				floatView.addView(view_weixin_tip);
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				floatView.setBackgroundColor(Color.parseColor("#e6e6e6"));
				layoutParams.x = 0;// left
				// Uses the same rule as the tip strip, with a height of 320dp.
				layoutParams.y = height - DpUtil.dp2px(getApplicationContext(), 320F) - getStatusBarHeight();// top
				layoutParams.width = width;// 屏幕宽度
				layoutParams.height = DpUtil.dp2px(getApplicationContext(), 320F);
				break;
		}

		floatView.setParams(layoutParams);// 在绑定到窗口之前设置layoutParams
		// 把view绑定到窗口上
		windowManager.addView(floatView, layoutParams);
	}

	/**
	 * 获得状态栏高度
	 */
	int statusBarHeight;

	/**
	 * Reads the internal status_bar_height resource id by reflection and caches the pixel size.
	 * After a failure the value stays 0, so the lookup runs again on the next call and the overlay
	 * position ignores the status bar.
	 */
	private int getStatusBarHeight() {

		if (statusBarHeight == 0) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int statusBarHeightId = (Integer) field.get(dimen);
				statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				QDLog.exception(e);
			}
		}
		return statusBarHeight;
	}
}
