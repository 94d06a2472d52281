/*
 * Shows short messages through the platform Toast with a custom view, optionally only when a named
 * activity is on top. Every Show overload resolves a string resource if given one and ends in one
 * of two five-argument forms. These check shouldShow, build a fresh QDToast holding message,
 * duration and icon type, and post its display to the main looper. Display picks a layout and
 * gravity from a location code: 0 is bottom at the platform default offset, 3 is bottom at
 * customYOffset, and 1 is centred with the full layout. Shared state lives in statics: the reused
 * Toast per application Context, both y offsets and the last show time.
 */
package com.jaltelio.QDReader.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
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

import com.jaltelio.QDReader.components.setting.NightModeSetting;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.HashMap;
import java.util.List;

/**
 * Each Show call builds a new QDToast and displays it on the main thread, reusing one platform
 * Toast keyed by the application Context.
 */
public class QDToast
{
	/**
	 * Set to the current time each time a toast is shown.
	 */
	static long	lastToastTime;
	static String lastMessage;
	/**
	 * -1 means no icon, 0 failure and 1 success; only 1 ends up visible in setupView.
	 */
	private int		iconType	= -1;
	private Context context;
	private View toastView;
	String message;
	int duration;
    /**
     * One Toast keyed by the application Context, created on first display and reused afterwards.
     */
    public static HashMap<Context, Toast> toastsByContext = new HashMap<Context, Toast>();

	private QDToast(Context context)
	{
		this.context = context;
	}
	/**
	 * Set only by the customYOffset overload, and kept for later location-3 toasts until it is
	 * changed again.
	 */
	private static int customYOffset = 0;
    /**
     * Filled from the first Toast created, before any gravity is applied, so location 0 can
     * restore the platform's own offset after a toast was repositioned; it is -1 until then.
     */
    private static int defaultYOffset = -1;

	private static QDToast createToast(Context context, String text, int duration)
	{
		return createToastWithIcon(context, text, duration, -1);
	}
	
	private static QDToast createToastWithIcon(Context context, String text, int duration, int iconType)
	{
		QDToast toast = new QDToast(context);
		toast.message = text;
		toast.duration = duration;
		toast.iconType = iconType;
		return toast;
	}
	// Shows when no activity is given or the given activity is on top
	private static Boolean shouldShow(Context context ,String activity){
		if(TextUtils.isEmpty(activity)){
			QDLog.e("QDToast需要显示" );
			return true;
		}else{
			 // Only the first running task is queried. Its top activity's full class name must
			 // equal the given name exactly, so callers must pass a fully qualified name.
			 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);    
			 List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);     
			
			 if(runningTaskInfos != null && runningTaskInfos.size()>0 ){     
				 ComponentName cpn = runningTaskInfos.get(0).topActivity;    
				 QDLog.e("cpn.getClassName()", cpn.getClassName() );
				 if(activity.equals(cpn.getClassName()))
				 {
					 QDLog.e("QDToast需要显示" );    		
					 return true;
				 }
			 }   
			 // An empty task list and a different top activity both land here and suppress the
			 // toast.
			 QDLog.e("QDToast无需显示" );
			 return false; 
		}
		
	}
	public static void Show(Context context, int message, int duration)
	{
		Show(context, context.getString(message), duration,null);
	}
	public static void Show(Context context, int message, int duration,String activity)
	{
		Show(context, context.getString(message), duration,activity);
	}
	public static void Show(Context context, int message, boolean success)
	{
		Show(context, context.getString(message), success,null);
	}
	public static void Show(Context context, int message, boolean success,String activity)
	{
		Show(context, context.getString(message), success,activity);
	}
	public static void Show(Context context, String message, int duration)
	{
		Show(context, message, duration,null);
	}
	/**
	 * Stores the offset in the shared static before showing at location 3, so it also applies to
	 * later location-3 toasts.
	 */
	public static void Show(Context context, String message, int duration,int customYOffset)
	{
        QDToast.customYOffset = customYOffset;
		Show(context, message, duration,null,3);
	}
	public static void Show(Context context, String message, int duration,String activity)
	{
		Show(context, message, duration,activity,0);
	}
	public static void Show(Context context, String message, boolean success)
	{
		Show(context, message, success,null);
	}
	public static void Show(Context context, String message, boolean success,String activity)
	{
		Show(context, message, success,activity,0);
	}
	/**
	 * Success and failure toasts always use duration 3000; success maps to icon 1 and failure to
	 * 0.
	 */
	public static void Show(Context context, String message, boolean success,String activity,int location)
	{
		if(shouldShow(context, activity)){
			createToastWithIcon(context, message, 3000, success ? 1 : 0).showOnMainThread(location);
		}
	}
	public static void Show(Context context, String message, int duration,String activity,int location)
	{
		if(shouldShow(context, activity)){
			createToast(context, message, duration).showOnMainThread(location);
		}
	}
	private void showOnMainThread( int location)
	{
		// Posting to a main-looper Handler lets Show be called from any thread; the view setup and
		// show run later on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new ToastShowTask(this, location));
	}

	final void displayToast(int location)
	{
		if (context != null)
		{
            Context appContext = context.getApplicationContext();
            // All QDToast instances under one application share this Toast, so each display
            // reconfigures one platform Toast instead of creating another.
            Toast toast = toastsByContext.get(appContext);
            if (toast == null) {
                toast = new Toast(appContext);
                toastsByContext.put(appContext, toast);
                defaultYOffset = toast.getYOffset();
            }
			setupView(location);
			toast.setView(toastView);
			// Gravity is set again on each display because the Toast is shared; a location other
			// than 0, 1 or 3 keeps whatever gravity the previous toast left.
			if(location==3){
				toast.setGravity(Gravity.BOTTOM, 0, customYOffset);
			}
			if(location==0){
				toast.setGravity(Gravity.BOTTOM, 0, defaultYOffset);
			}
			if(location==1){
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.setDuration(duration);
			lastToastTime = System.currentTimeMillis();
			toast.show();
		}
		
	}

	private void setupView(int location)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int mode = NightModeSetting.getMode();
		// Locations 0 and 3 use the bottom layout; any other code, 1 included, inflates the
		// centred layout.
		if(location==3||location==0){
			// Each Show creates a new QDToast, so in practice this inflates on every display; the
			// null check only spares repeat calls on one instance.
			if(toastView==null){
				toastView = inflater.inflate(R.layout.qd_toast_bottom_layout, null);
			}
			// Night mode 1 shows the layout's night overlay with its dark background.
			if(mode==1){
				View night = toastView.findViewById(R.id.night);
				if(night!=null){
					night.setVisibility(View.VISIBLE);
					night.setBackgroundResource(R.drawable.qdtoast_background_night_42);
				}else{
						night.setVisibility(View.GONE);
				}
			}
			// An empty message returns before the icon and text are filled, yet displayToast still
			// shows the view with the layout's own contents.
			if(!TextUtils.isEmpty(message))
			{
				
			}else{
				return;
			}
		}else{
			toastView = inflater.inflate(R.layout.qd_toast_layout, null);
			if (!TextUtils.isEmpty(message))
			{
				// Mode 0 takes the v5_qdtoast_bg background; any other mode takes the light
				// variant.
				if (mode == 0)
				{
					toastView.setBackgroundResource(R.drawable.v5_qdtoast_bg);
				} else
				{
					toastView.setBackgroundResource(R.drawable.v5_qdtoast_bg_light);
				}
			}else{
				return;
			}
		}
		ImageView imageView = (ImageView) toastView.findViewById(R.id.qdtoast_img);
		
		// Failure (0) loads its image but keeps the view hidden, so only success shows an icon;
		// any other value leaves the layout's default visibility.
		switch (iconType)
		{
		case -1:
			imageView.setVisibility(View.GONE);
			break;
		case 0:
			imageView.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.qdtoast_failure);
			break;
		case 1:
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.qdtoast_sucess);
			break;
		}

		TextView tv = (TextView) toastView.findViewById(R.id.qdtoast_text);
		tv.setText(message);
	}

}
