/*
 * Applies the reader's own screen brightness to one activity and later puts the earlier brightness
 * back. initBrightness records whether the system was in auto mode and applies the stored level
 * unless the follow-system setting equals 1. reStoreBrightness relies on that record, so
 * initBrightness must run first.
 */
package com.belveren.activity.delegate;

import android.app.Activity;

import com.jaltelio.QDReader.framework.core.tool.BrightnessUtil;
import com.belveren.manager.PluginManager;

public class BrightnessDelegate {

    private Activity mActivity;

    private BrightnessUtil mBrightnessUtil;
    private boolean mIsAutoBrightnessMode;

    public BrightnessDelegate(Activity activity) {
        mActivity = activity;
        mBrightnessUtil = new BrightnessUtil(activity);
    }

    public void setBrightness(int brightness) {
        // Values outside 1..255 are dropped silently: nothing is stored and the screen does not
        // change.
        if (brightness < 1 || brightness > 255) {
            return;
        }
        PluginManager.getInstance().getReaderSettingImpl().setSettingBrightness(brightness);

        mBrightnessUtil.IsAutoBrightness = 0;
        mBrightnessUtil.setLightBrightness(mActivity, brightness);
    }

    public void initBrightness() {
        mIsAutoBrightnessMode = mBrightnessUtil.isAutoBrightnessMode(mActivity);
        boolean isSystemBrightness = PluginManager.getInstance().getReaderSettingImpl().getSettingSystemBrightness() == 1;
        if (!isSystemBrightness) {
            int brightness = PluginManager.getInstance().getReaderSettingImpl().getSettingBrightness(mActivity);
            mBrightnessUtil.setBrightness(mActivity, brightness);
        }
    }

    public void reStoreBrightness() {
        boolean isSystemBrightness = PluginManager.getInstance().getReaderSettingImpl().getSettingSystemBrightness() == 1;

        if (!isSystemBrightness) {
            // The mode recorded in initBrightness picks the path: auto mode is handed back to the
            // system, otherwise the brightness saved by the utility is set again.
            if (mIsAutoBrightnessMode) {
                mBrightnessUtil.followSystemAutoLight(mActivity);
            } else {
                int originalBrightness = mBrightnessUtil.getOriginalBrightness();
                mBrightnessUtil.setBrightness(mActivity, originalBrightness);
            }
        }
    }
}
