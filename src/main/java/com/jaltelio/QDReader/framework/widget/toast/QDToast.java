/*
 * Shows short messages as custom-styled Android toasts, optionally with a success image, at the
 * screen bottom, at the centre or above a caller-given bottom margin. Every public show overload
 * funnels into one of two five-argument show methods, which first check needShow and then build a
 * QDToast carrying text, duration and image type. showQDToast posts to the main looper, where
 * initQDToast reuses or replaces the single cached Toast, fills the layout through initView, sets
 * gravity from the position type and shows it. Static fields such as marginBottom, oldMsg and the
 * default Y offset are shared across all calls.
 */
package com.jaltelio.QDReader.framework.widget.toast;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.core.config.AppInfo;
import com.jaltelio.QDReader.framework.widget.QDWidgetTheme;
import com.jaltelio.QDReader.framework.widget.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class QDToast {

	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
    private static final int POSITION_THEME_DEFAULT = 0;
    /**
     * Equals the private default of 0, so passing it takes the same bottom path as the overloads
     * that use the default.
     */
    public static final int POSITION_THEME_BOTTOM = 0;// 底部Toast
    public static final int POSITION_THEME_CENTER = 1;// 屏幕中间Toast
    /**
     * Selects bottom gravity with the Y offset held in marginBottom.
     */
    public static final int POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM = 3;
    private static final int TYPE_WHITE_FAIL_PIC = 0;
    private static final int TYPE_WHITE_SUCCESS_PIC = 1;
    private static final int TYPE_DEFAULT = -1;
    /**
     * Passed unchanged to Toast.setDuration by the boolean overloads, in place of LENGTH_SHORT or
     * LENGTH_LONG.
     */
    private static final int LENGTH_PIC = 3000;
	private int qdToastDuration;
	/**
	 * -1 means no image; otherwise it holds TYPE_WHITE_FAIL_PIC or TYPE_WHITE_SUCCESS_PIC and is
	 * read in initView.
	 */
	private int onSuccess = -1;
	private Context context;
	private String qdToastText;
	private static String oldMsg; // 上一次的数据
	private static long timeFirstClick; // 最近一次显示的时间
	private View toastLayout; // Toast视图
	/**
	 * Stays -1 until the first Toast is created, then holds the platform's default Y offset,
	 * captured again each time a new Toast replaces the cached one, for the default bottom
	 * position.
	 */
	private static int toastDefaultYOffset = -1; // Y轴偏移量

	/**
	 * One Toast is kept for the most recent Context and reused, so repeated calls replace its
	 * view rather than stacking new toasts.
	 */
	public static HashMap<Context, Toast> toastList = new HashMap<Context, Toast>();
    /**
     * Static and read only when the posted runnable runs, so it holds whatever value the most
     * recent bottomPadding overload set.
     */
    private static int marginBottom;

    private QDToast(Context context) {
		this.context = context;
	}

	/**
	 * 构造新的Toast
	 */
	private static QDToast makeText(Context context, String text, int duration) {
        return makeText(context, text, duration, TYPE_DEFAULT);
    }

    private static QDToast makeText(Context context, String q, int duration, int onSuccess) {
        QDToast result = new QDToast(context);
        result.qdToastText = q;
        result.qdToastDuration = duration;
        result.onSuccess = onSuccess;
		return result;
	}

	/**
	 * Toast前置条件(Activity不相同则不显示Toast)
	 */
	private static Boolean needShow(Context act, String desiredActivityName){
		// An empty or null name disables the check. Otherwise the toast shows only when the top
		// activity of the first running task has exactly that class name; with no task info it is
		// suppressed.
		if (TextUtils.isEmpty(desiredActivityName)) return true;
		ActivityManager mActivityManager = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti != null && rti.size() > 0){
			String name = rti.get(0).topActivity.getClassName();
			if (desiredActivityName.equals(name)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * 从资源文件中读取提示信息来显示Toast
	 */
    public static void show(Context act, int resourceId, int duration) {
        show(act, act.getString(resourceId), duration, null, POSITION_THEME_DEFAULT);
    }

    /**
     * 显示屏幕中间Toast
     */
    public static void showAtCenter(Context act, int resourceId, int duration) {
        show(act, act.getString(resourceId), duration, null, POSITION_THEME_CENTER);
    }

    public static void showAtCenter(Context act, String message, int duration) {
        show(act, message, duration, null, POSITION_THEME_CENTER);
    }

    public static void show(Context act, int resourceId, int duration, String desiredActivityName) {
        show(act, act.getString(resourceId), duration, desiredActivityName, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, int resourceId, boolean onSuccess) {
        show(act, act.getString(resourceId), onSuccess, null, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, int resourceId, boolean onSuccess, String desiredActivityName) {
        show(act, act.getString(resourceId), onSuccess, desiredActivityName, POSITION_THEME_DEFAULT);
    }

	public static void show(Context act, String message, int duration) {
        show(act, message, duration, null, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, String message, int duration, int bottomPadding) {
        marginBottom = bottomPadding;
        show(act, message, duration, null, POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM);
    }

    public static void show(Context act, String message, int duration, String desiredActivityName) {
        show(act, message, duration, desiredActivityName, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, String message, boolean onSuccess) {
        show(act, message, onSuccess, null, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, String message, boolean onSuccess, String desiredActivityName) {
        show(act, message, onSuccess, desiredActivityName, POSITION_THEME_DEFAULT);
    }

    public static void show(Context act, String message, boolean onSuccess, String desiredActivityName, int type) {
        if (!needShow(act, desiredActivityName)) {
            return;
        }
        // Boolean overloads take no duration and use LENGTH_PIC, with the image type chosen from
        // onSuccess.
        makeText(act, message, LENGTH_PIC, onSuccess ? TYPE_WHITE_SUCCESS_PIC : TYPE_WHITE_FAIL_PIC).showQDToast(type);
    }

    public static void show(Context act, String message, int duration, String desiredActivityName, int type) {
        if (!needShow(act, desiredActivityName)) {
            return;
        }
        makeText(act, message, duration).showQDToast(type);
    }

    /**
	 * 开始显示QDToast
	 */
    private void showQDToast(final int type) {
		// 切换到主线程显示
		Handler handlerToast = new Handler(Looper.getMainLooper());
		// Runs on the main thread, where the Toast is created and shown; oldMsg is updated to the
		// latest text, and every branch ends in initQDToast.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(oldMsg)) { // 如果oldMsg为空,记录当前内容
					oldMsg = qdToastText;
					// 唤起Toast
                    initQDToast(type, AppInfo.IsNightMode);
				} else {
					if (qdToastText.equals(oldMsg)) { // 如果当前Toast显示的内容和上一个Toast显示的内容相同
                        initQDToast(type, AppInfo.IsNightMode);
					} else {
						// 如果当前Toast显示的内容和上一个Toast显示的内容和不同
						oldMsg = qdToastText;
                        initQDToast(type, AppInfo.IsNightMode);
					}
				}
			}
		};
		handlerToast.post(run);
	}

	/**
	 * 初始化QDToast
	 */
    private void initQDToast(int position, int mode) {
		if (context == null)
			return;
		// A Context different from the cached one clears the map, so at most one Toast is held and
		// a Toast from an earlier Context is not reused.
		Toast t = toastList.get(context);
		if (t == null) {
			t = new Toast(context);
			toastList.clear();
			toastList.put(context, t);
			toastDefaultYOffset = t.getYOffset();
		}
        initView(position, mode);
        t.setView(toastLayout);
		// On API 25 only, the view's context is swapped through setContextCompat for a
		// SafeToastContext built on the original.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			setContextCompat(t.getView(), new SafeToastContext(context));
		}
        // The three checks are exclusive by value; any other position, such as 2, leaves gravity
        // as the Toast already had it.
        if (position == POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {//预留控件底部间距模式
            t.setGravity(Gravity.BOTTOM, 0, marginBottom);
        }
        if (position == POSITION_THEME_DEFAULT) {//底部模式
            t.setGravity(Gravity.BOTTOM, 0, toastDefaultYOffset);
        }
        if (position == POSITION_THEME_CENTER) {//屏幕中间
			t.setGravity(Gravity.CENTER, 0, 0);
		}
        t.setDuration(qdToastDuration);
		timeFirstClick = System.currentTimeMillis();
		t.show();
	}

	/**
	 * 初始化View
	 */
	private void initView(int position, int mode) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // toastLayout belongs to this QDToast, which each show call creates anew, so the bottom
        // layout is inflated on every show; in night mode its night view is made visible with the
        // dark background.
        if (position == POSITION_THEME_DEFAULT || position == POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {
            if (toastLayout == null) {
                toastLayout = inflate.inflate(R.layout.qd_toast_bottom_layout,null);
            }

            if (QDWidgetTheme.isNight()) {
                View view = toastLayout.findViewById(R.id.night);

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.qdtoast_background_night_42);
                }
            }
			// With empty text initView returns before setting image or text, and initQDToast still
			// shows the bare layout.
			if (TextUtils.isEmpty(qdToastText))
				return;
		} else  {
			toastLayout = inflate.inflate(R.layout.qd_toast_layout, null);
			if (TextUtils.isEmpty(qdToastText)) {
				return;
			} else {
				toastLayout.setBackgroundResource(R.drawable.qdtoast_bg_light);
			}
		}
        ImageView img = (ImageView) toastLayout.findViewById(R.id.qdtoast_img);
        // Success makes the success image visible; the failure type and the default type both
        // leave the image hidden.
        if (onSuccess != -1) {
            switch (onSuccess) {
                case TYPE_WHITE_FAIL_PIC:
                    img.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.qdtoast_failure);
                    break;
                case TYPE_WHITE_SUCCESS_PIC:
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.qdtoast_sucess);
            }
        } else {
            img.setVisibility(View.GONE);
        }

		TextView textView = (TextView) toastLayout.findViewById(R.id.qdtoast_text);
		textView.setText(qdToastText);
    }

    /**
     * Replaces the View's private mContext field by reflection; the version check is repeated
     * here, and any failure is printed and ignored so the toast still shows.
     */
    private static void setContextCompat(View view, Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(view, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
