/*
 * Shows custom toasts from any thread. Static Show overloads resolve string resources and can skip
 * the toast unless a named activity is on top of the task; they then build a YWToast holding the
 * text, duration and icon type. showQDToast posts to the main looper, where initQDToast reuses or
 * creates the cached Toast for the Context, fills a bottom or centre layout through initView, sets
 * gravity and duration, and shows it. Static state carries over between calls: the last message,
 * the last show time, the bottom margin and the default Y offset.
 */
package com.ixlefen.pay.widget;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.pay.R;

import java.util.HashMap;
import java.util.List;

public class YWToast {

	private static final int POSITION_THEME_DEFAULT = 0; // 默认位置，底部偏上

	/**
	 * POSITION_THEME_DEFAULT and POSITION_THEME_BOTTOM share the value 0, so a position of 0
	 * always takes the bottom branches.
	 */
	public static final int POSITION_THEME_BOTTOM = 0; // 底部

	public static final int POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM = 3; // 底部可以自定义margin
																			// bottom
	public static final int POSITION_THEME_CENTER = 1; // 居中

	private static final int TYPE_DEFAULT = -1;

	private static final int TYPE_WHITE_FAIL_PIC = 0; // 失败

	private static final int TYPE_WHITE_SUCCESS_PIC = 1; // 成功

	/**
	 * Passed straight to Toast.setDuration for success and failure toasts, in place of
	 * LENGTH_SHORT or LENGTH_LONG.
	 */
	private static final int LENGTH_PIC = 3000;

	public static final int LENGTH_SHORT = 0;

	public static final int LENGTH_LONG = 1;

	/**
	 * One Toast per Context, created on first use and kept for later calls from that Context until
	 * another Context needs a new one.
	 */
	public static HashMap<Context, Toast> toastList = new HashMap<Context, Toast>();

	private static String oldMsg;

	private static long timeFirstClick;
	private static int marginBottom = 0;
	/**
	 * Stays -1 until the first Toast is created, then holds that Toast's own Y offset, which plain
	 * bottom placement reuses.
	 */
	private static int qdToastDefultYoffset = -1;

	private YWToast(Context context) {
		this.context = context;
	}

	private Context context;
	private View qdToastLayout;
	private String qdToastText;
	private int qdToastDuration;

	private int qdOnSuccessPic = TYPE_DEFAULT;

	private static YWToast qdCreateToast(Context context, String Text,
			int duration) {
		return qdCreateToast(context, Text, duration, TYPE_DEFAULT);
	}

	private static YWToast qdCreateToast(Context context, String Text,
			int duration, int type) {
		YWToast qdToast = new YWToast(context);
		qdToast.qdToastText = Text;
		qdToast.qdToastDuration = duration;
		qdToast.qdOnSuccessPic = type;
		return qdToast;
	}

	/**
	 * Returns true when no activity name is given; otherwise it asks ActivityManager for the most
	 * recent task and compares its top activity's class name. It returns false on a mismatch or an
	 * empty list; for example, name X with top activity X shows the toast, while top activity Y
	 * hides it.
	 */
	private static Boolean check(Context context, String activityName) {
		// 条件如果满足直接返回true，
		boolean isShow = true;
		if (TextUtils.isEmpty(activityName)) {
			return isShow;
		}

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取栈顶Activity
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			if (activityName.equals(runningTaskInfos.get(0).topActivity
					.getClassName())) {
				isShow = true;
			} else
				isShow = false;
		} else
			isShow = false;
		return isShow;
	}

	public static void Show(Context context, int rid, int duration) {
		Show(context, context.getString(rid), duration);
	}

	public static void Show(Context context, int resId, int duration,
			String currentActivityName) {
		Show(context, context.getString(resId), duration, currentActivityName);
	}

	public static void Show(Context context, int rid, boolean isSuccess) {
		Show(context, context.getString(rid), isSuccess);
	}

	public static void Show(Context context, int resId, boolean isSuccess,
			String currentActivityName) {
		Show(context, context.getString(resId), isSuccess, currentActivityName);
	}

	public static void Show(Context context, String text, int duration) {
		Show(context, text, duration, null);
	}

	/**
	 * The margin is kept in a static field, so it persists and becomes the Y offset of every later
	 * toast that uses the margin-bottom position.
	 */
	public static void Show(Context context, String text, int duration,
			int margin) {
		marginBottom = margin;
		Show(context, text, duration, null, POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM);
	}

	public static void Show(Context context, String text, int duration,
			String currentActivityName) {
		Show(context, text, duration, currentActivityName, POSITION_THEME_BOTTOM);
	}

	public static void Show(Context context, String text, boolean isSuccess) {
		Show(context, text, isSuccess, null);
	}

	public static void Show(Context context, String text, boolean isSuccess,
			String currentActivityName) {
		Show(context, text, isSuccess, currentActivityName, POSITION_THEME_BOTTOM);
	}

	/**
	 * Success and failure toasts always use LENGTH_PIC and an icon type chosen from isSuccess.
	 */
	public static void Show(Context context, String text, boolean isSuccess,
			String currentActivityName, int position) {

		if (check(context, currentActivityName)) {
			YWToast qdToast = qdCreateToast(context, text, LENGTH_PIC,
					isSuccess ? TYPE_WHITE_SUCCESS_PIC : TYPE_WHITE_FAIL_PIC);
			qdToast.showQDToast(position);

		}
	}

	public static void Show(Context context, String text, int duration,
			String currentActivityName, int position) {
		if (check(context, currentActivityName)) {
			YWToast qdToast = qdCreateToast(context, text, duration);
			qdToast.showQDToast(position);

		}
	}

	private void showQDToast(final int position) {
		// 必须得在主线程中执行
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Every branch ends in initQDToast, so each call shows a toast; the comparisons
				// only decide whether oldMsg is replaced by the new text.
				if (TextUtils.isEmpty(oldMsg)) {// 第一次点击的时候,oldmsg为空
					oldMsg = qdToastText;
					initQDToast(position);
				} else {
					if (qdToastText.equals(oldMsg)) {// 再次点击，如果内容相同
						long timeNow = System.currentTimeMillis();// 获取系统当前时间
						if (timeNow - timeFirstClick < (qdToastDuration == LENGTH_SHORT ? Toast.LENGTH_SHORT
								: Toast.LENGTH_LONG)) {// 在时间范围内显示
							initQDToast(position);
						} else {// 超出时间范围，显示
							initQDToast(position);
						}
					} else {// 再次点击之时，内容改变了
						oldMsg = qdToastText;
						initQDToast(position);
					}
				}
			}
		});

	}

	private void initQDToast(int position) {
		if (context == null) {
			return;
		}
		// The cache holds at most one entry: a new Context clears it first, which drops the
		// earlier Toast, and the new Toast's default Y offset is recorded before any gravity is
		// applied.
		Toast qdToast = toastList.get(context);
		if (qdToast == null) {
			qdToast = new Toast(context);
			toastList.clear();
			toastList.put(context, qdToast);
			qdToastDefultYoffset = qdToast.getYOffset();
		}

		initView(position);
		qdToast.setView(qdToastLayout);

		if (position == POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {
			qdToast.setGravity(Gravity.BOTTOM, 0, marginBottom);
		}

		if (position == POSITION_THEME_BOTTOM) {

			qdToast.setGravity(Gravity.BOTTOM, 0,
					qdToastDefultYoffset);
		}
		if (position == POSITION_THEME_CENTER) {
			qdToast.setGravity(Gravity.CENTER, 0, 0);
		}
		qdToast.setDuration(qdToastDuration);
		// Stamped on every show, so the next call measures elapsed time from the latest toast.
		timeFirstClick = System.currentTimeMillis();
		qdToast.show();

	}

	private void initView(int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 显示在底部
		if (position == POSITION_THEME_BOTTOM
				|| position == POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {
			// A bottom layout is inflated once per YWToast instance and then reused; empty text
			// returns before the icon and text are filled in.
			if (qdToastLayout == null)
				qdToastLayout = inflater.inflate(
						R.layout.yw_pay_toast_bottom_layout, null);

			if (TextUtils.isEmpty(qdToastText)) {
				return;
			}
		} else {// 显示在屏幕中央
			// The centre layout is inflated anew on each call, and empty text likewise leaves it
			// unfilled.
			qdToastLayout = inflater.inflate(R.layout.yw_pay_toast_layout,
					null);
			if (TextUtils.isEmpty(qdToastText)) {
				return;
			}
			// 中央位置设置背景
			qdToastLayout.setBackgroundResource(R.drawable.ywpay_toast_bg);

		}

		ImageView qdToastImg = (ImageView) qdToastLayout
				.findViewById(R.id.qdtoast_img);

		// Only the success type shows the icon; the failure type sets its image but leaves it
		// GONE, and the default type hides it.
		switch (qdOnSuccessPic) {
		case TYPE_WHITE_FAIL_PIC:
			qdToastImg.setVisibility(View.GONE);
			qdToastImg.setImageResource(R.drawable.ywpay_toast_failure);
			break;
		case TYPE_WHITE_SUCCESS_PIC:
			qdToastImg.setVisibility(View.VISIBLE);
			qdToastImg.setImageResource(R.drawable.ywpay_toast_sucess);
			break;
		case TYPE_DEFAULT:
			qdToastImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		TextView qdToastTxt = (TextView) qdToastLayout
				.findViewById(R.id.qdtoast_text);
		qdToastTxt.setText(qdToastText);

	}
}
