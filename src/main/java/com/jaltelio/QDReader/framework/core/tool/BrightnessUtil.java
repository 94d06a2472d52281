/*
 * Changes and restores screen brightness for an activity, either by overriding the window's own
 * brightness or by writing the system brightness settings. On its first call, setLightBrightness
 * records whether auto mode was on and the system level, storing them in the public fields
 * IsAutoBrightness and OrginalBrightness. restoreBrightness later reads those fields to undo the
 * change, so it relies on setLightBrightness having run first. The constructor separately captures
 * a snapshot that is read back only through the two getters at the end. Most settings access
 * catches and prints exceptions instead of throwing.
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class BrightnessUtil {
    private Context mContext;
    // 存储修改系统亮度等级前的系统亮度等级（恢复时使用）
    private int mOriginalBrightness;
    // 存储修改系统亮度等级前的系统亮度模式
    private boolean mOriginalAutoBrightnessMode;

    /**
     * -1 means not yet recorded; setLightBrightness sets it to 1 for auto mode or 0 for manual.
     */
    public int IsAutoBrightness = -1;
    /**
     * -99999 marks "not yet recorded"; otherwise it holds the system level read before the first
     * change.
     */
    public int OrginalBrightness = -99999;

    public BrightnessUtil(Context context) {
        mContext = context;
        // Read once here and never refreshed; only the getters expose these values.
        mOriginalBrightness = getScreenBrightness(context);
        mOriginalAutoBrightnessMode = isAutoBrightnessMode(context);
    }

    /**
     * 首次调用时记录原亮度模式和亮度值，然后设置新亮度的值（0～255）
     */
    public void setLightBrightness(Activity activity, int newBrightness) {
        boolean isAuto = isAutoBrightnessMode(activity);
        // Only the first call records state, so repeated calls keep the values from before any
        // change was made.
        if (IsAutoBrightness == -1) {
            if (isAuto) {
                IsAutoBrightness = 1;
            } else {
                IsAutoBrightness = 0;
            }
        }
        if (OrginalBrightness == -99999) {
            OrginalBrightness = getScreenBrightness(activity);
        }

        setBrightness(activity, newBrightness);
    }

    /**
     * 恢复
     */
    public void restoreBrightness(Activity activity) {
        // If auto was on, the window's override is cleared, auto mode is switched back on and the
        // recorded level is written to system settings. Otherwise only this window's brightness is
        // set and system settings are left alone.
        if (IsAutoBrightness == 1) {
            followSystemAutoLight(activity);
            // restoreBrightness passes an Activity, so Java picks the private Activity overload
            // below rather than the public Context one.
            startAutoBrightness(activity);
            saveBrightness(activity.getContentResolver(), OrginalBrightness);
        } else {
            setBrightness(activity, OrginalBrightness);
        }
    }

    /**
     * 获取屏幕的亮度
     */
    public int getScreenBrightness(Context activity) {
        // 0 is returned if the setting cannot be read.
        int brightness = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * 设置亮度
     */
    public void setBrightness(Activity activity, int brightness) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Maps the 0–255 range to the window's 0.0–1.0 scale, for example 128 becomes about
            // 0.502; the float cast avoids integer division, which would give 0.
            float fBrightness = (float) brightness / 255;
            lp.screenBrightness = fBrightness;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启亮度自动调节
     */
    private void startAutoBrightness(Activity activity) {
        // Skips release strings starting with "1."; unlike setScreenMode, this method does not
        // catch failures from putInt.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            return;
        }
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 停止自动亮度调节
     */
    private static void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 保存当前的屏幕亮度值到系统设置
     */
    private void saveBrightness(ContentResolver resolver, int brightness) {
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ctrlBar
     *            是否控制手机按键亮灭状态
     * */
    public void setBackLight(Window window, boolean ctrlBar) {
        WindowManager.LayoutParams attribs = window.getAttributes();
        // OFF turns the key backlight off. NONE leaves it to the system.
        float value = ctrlBar ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        try {
            // buttonBrightness is looked up by name at runtime; if it is not present, the error is
            // printed and the unchanged attributes are still applied at the end.
            Class<?> attribsCls = attribs.getClass();

            Field bbrfield = attribsCls.getField("buttonBrightness");
            bbrfield.set(attribs, value);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        window.setAttributes(attribs);
    }

    /**
     * 将屏幕的亮度模式设为自动模式
     */
    public void startAutoBrightness(Context context) {
        setScreenMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 将屏幕的亮度模式设为手动模式
     */
    public void stopAutoBrightness(Context context) {
        setScreenMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 判断当前的亮度模式是否为自动模式
     */
    public boolean isAutoBrightnessMode(Context context) {
        // Releases starting with "1." always report manual (false) without reading settings.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            return false;
        }
        boolean isAuto = false;
        try {
            // getScreenMode already falls back to manual, so a read failure also yields false.
            int screenMode = getScreenMode(context);
            isAuto = screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAuto;
    }

    /**
     * 设置screen的亮度模式
     */
    private void setScreenMode(Context context, int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得当前的屏幕亮度模式
     */
    public int getScreenMode(Context context) {
        // An unreadable setting reads as manual.
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            mode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 跟随系统自动亮度调节
     */
    public void followSystemAutoLight(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Removing the window override lets the system level, including auto mode, apply.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * This is the level captured by the constructor, not OrginalBrightness from
     * setLightBrightness, and it is 0 if the setting could not be read.
     */
    public int getOriginalBrightness() {
        return mOriginalBrightness;
    }

    public boolean isOriginalAutoBrightnessMode() {
        return mOriginalAutoBrightnessMode;
    }

}
