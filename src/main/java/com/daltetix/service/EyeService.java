/*
 * Dims the screen with a full-screen overlay window that ignores input, and the alpha of the
 * overlay's background color sets how dark it is. onCreate stores the running instance in the
 * static eyeService and onDestroy clears it, and the static helpers reach the service through that
 * field. setBackground starts the service with an alpha extra when no instance exists;
 * onStartCommand then creates the overlay and applies the alpha. openFilter and closeFilter attach
 * and detach the same inflated view, and both act only when getEyeService finds the service listed
 * as running. startEyeService starts the service only when overlay drawing is allowed.
 */
package com.daltetix.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.R;

import java.util.List;

public class EyeService extends Service {
    /**
     * Extra holding an alpha from 0 to 255 that is shifted into the color's top byte; -1 leaves
     * the background unchanged.
     */
    public static final String COLOR_ALPHA = "COLOR_ALPHA";
    WindowManager mWindowManager;
    /**
     * Inflated once and reused, so the view is detached and reattached rather than recreated.
     */
    public View mFloatLayout = null;
    /**
     * Set to true by addFloatLayout and to false by cleanFloatLayout.
     */
    private boolean isFilter = false;
    /**
     * RGB in hex that is combined with the alpha; "000000" gives a black tint.
     */
    public static final String DEFAULT_COLOR = "000000";
    private static final String TAG = "EyeService";
    /**
     * Static handle used by setView, setBackground and getEyeService to reach the live instance.
     */
    private static EyeService eyeService=null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eyeService=this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

            // setView goes through the static eyeService, which onCreate has already set to this
            // instance. Only the first command creates the view; later commands only recolor it.
            if (mFloatLayout == null) {
                setView();
            }
            if (intent.hasExtra(COLOR_ALPHA)) {
                Log.d(TAG, "onStartCommand: setBackground color alpha");
                setBackground(intent.getIntExtra(COLOR_ALPHA, -1));
            } else {
                Log.d(TAG, "onStartCommand: setBackground -1 -1");
                setBackground(-1);
            }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void setView(){
        if (eyeService != null){
            eyeService.createFloatView();
        }
    }

    /**
     * Callers in this class reach it only when mFloatLayout is null, so only one view is added.
     */
    private void createFloatView() {
        // getWindowParam also assigns mWindowManager, so it must run before addView.
        WindowManager.LayoutParams wmParams = getWindowParam();

        mFloatLayout = LayoutInflater.from(getApplication()).inflate(R.layout.main_float_view, null);

        mWindowManager.addView(mFloatLayout, wmParams);

    }

    /**
     * Besides building the parameters, this assigns the mWindowManager field that createFloatView
     * and onDestroy use.
     */
    private WindowManager.LayoutParams getWindowParam() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        int LAYOUT_FLAG;
        // From API 26 onward, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_SYSTEM_ERROR.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // 设置window type
        wmParams.type = LAYOUT_FLAG;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.TRANSPARENT;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE|
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.TOP | Gravity.START;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据
        ScreenInfo screenInfo = new ScreenInfo(getApplicationContext());
        // Both sides use the longer screen dimension plus the bar heights, so the square covers
        // the display in either orientation.
        wmParams.width = screenInfo.getScreenHeight();
        wmParams.height = screenInfo.getScreenHeight();



        return wmParams;
    }

    private static class ScreenInfo {

        private int mScreenWidth;
        private int mScreenHeight;
        private Context mContext;

        public ScreenInfo(Context ctx) {
            mContext = ctx;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            this.mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            // For example, 1080 x 2340 pixels with a 126 px navigation bar and a 63 px status bar
            // gives 2340 + 126 + 63 = 2529.
            this.mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels) + DeviceUtil.getNavigationBarHeight() + DeviceUtil.getStatusBarHeight();
        }


        public int getScreenHeight() {
            return this.mScreenHeight;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points at this instance, so a newer instance is
        // not lost.
        if (eyeService == this) eyeService = null;
        // 移除悬浮窗口
        if (mFloatLayout != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached, for
                // example after closeFilter, and that case is caught.
                mWindowManager.removeView(mFloatLayout);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeFilter() {
        // Returns null unless the service is listed as running, so closeFilter does nothing
        // otherwise.
        EyeService mainService = getEyeService();
        if (mainService != null)
            mainService.cleanFloatLayout();
    }

    public static void openFilter() {
        EyeService mainService = getEyeService();
        if (mainService != null)
            mainService.addFloatLayout();
    }

    private void cleanFloatLayout() {
        try {
            if (null == mFloatLayout) {
                return;
            }
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(mFloatLayout);
            isFilter = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addFloatLayout() {
        try {
            if (mFloatLayout != null) {
                // A null parent means the view is not attached, and checking it avoids adding the
                // same view twice.
                if (null == mFloatLayout.getParent()) {
                    WindowManager.LayoutParams mLayoutParams = getWindowParam();
                    WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.addView(mFloatLayout, mLayoutParams);
                    isFilter = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the static instance only when ActivityManager lists this class among running
     * services. Any failure gives null.
     */
    public static EyeService getEyeService() {
        try {
            final ActivityManager manager = (ActivityManager) ApplicationContext.getInstance().getSystemService(
                    Context.ACTIVITY_SERVICE);

            // 获取正在运行的服务
            final List<ActivityManager.RunningServiceInfo> services = manager
                    .getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo info : services) {
                if (EyeService.class.getName().equals(info.service.getClassName())) {
                    return eyeService;
                }
            }

            return null;
        } catch (final Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public static void setBackground(int color) {
        try {
            Log.d(TAG, "setBackground alpha: " + color);
            if (eyeService == null) {
                Log.d(TAG, "setBackground: service == null");
                // The started service's onStartCommand calls setBackground again once the instance
                // exists, and that second call applies the color.
                startEyeService(color);
            } else {
                if (eyeService.mFloatLayout == null) {
                    Log.d(TAG, "setBackground: mFloatLayout == null");
                    setView();
                }
                String hex = DEFAULT_COLOR;
                // "000000" parses to 0, so the fill color is only the alpha byte.
                int mainColor = Integer.valueOf(hex, 16);
                if (color != -1) {
                    // For example, color 128 gives 128 << 24 = 0x80000000, which ORed with 0 is
                    // black at about half opacity.
                    int fillcolor = mainColor | (color << 24);
                    eyeService.mFloatLayout.setBackgroundColor(fillcolor);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "setBackground: " + e.toString());
        }
    }

    public static void destroyService(){
        try{
            EyeService eyeService = getEyeService();
            if(eyeService != null){
                eyeService.stopSelf();
            }
        }catch (Throwable e){

        }
    }

    public static boolean startEyeService(int alpha) {
        // Before API 23 no overlay permission check exists. From API 23 on, false is returned and
        // nothing starts unless Settings.canDrawOverlays allows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startService(alpha);
            return true;
        } else if (Settings.canDrawOverlays(ApplicationContext.getInstance())) {
            startService(alpha);
            return true;
        }
        return false;
    }

    private static void startService(int alpha) {
        Intent intent = new Intent(ApplicationContext.getInstance(), EyeService.class);
        intent.putExtra(EyeService.COLOR_ALPHA, alpha);
        ApplicationContext.getInstance().startService(intent);
    }

}
