/*
 * Draws an eye-protection overlay of two tinted views across the whole window by adding it to the
 * decor view. Their opacity comes from two numeric settings in QDConfig, which are read when the
 * overlay is enabled and written back by each setter. Disabling detaches the overlay but keeps it
 * for reuse.
 */
package com.belveren.activity.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.core.config.QDConfig;

public class EyeProtectDelegate {
    private View mAlphaView;

    private View mBlueView;

    private FrameLayout mEyeProtectionView;

    private static final String DEFAULT_EYE_PRO_ALPHA_VALUE = "5";

    private static final String DEFAULT_EYE_PRO_BLUE_VALUE = "30";
    /**
     * 控制护眼模式开关
     */
    protected void showEyeProtection(Activity activity, boolean enable) {
        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        if (enable) {
            if (mEyeProtectionView == null) {
                mEyeProtectionView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_eye_protection, null);
                mAlphaView = (View) mEyeProtectionView.findViewById(R.id.alphaView);
                mBlueView = (View) mEyeProtectionView.findViewById(R.id.blueView);
            }

            // Stored values are parsed with Integer.valueOf, so a non-numeric setting throws
            // NumberFormatException.
            int alphaValue = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProAlphaValue", DEFAULT_EYE_PRO_ALPHA_VALUE));
            setEyeProAlphaValue(alphaValue);
            int blueValue = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProBlueValue", DEFAULT_EYE_PRO_BLUE_VALUE));
            setEyeProBlueValue(blueValue);
            // The parent check stops a second enable from adding the overlay twice.
            if (mEyeProtectionView.getParent() == null) {
                vg.addView(mEyeProtectionView);
            }

        } else {
            if (mEyeProtectionView != null) {
                if (mEyeProtectionView.getParent() != null) {
                    vg.removeView(mEyeProtectionView);
                }
            }
        }
    }

    protected void setEyeProBlueValue(int value) {
        if (mBlueView != null) {
            // A value of 30 gives 30 × 0.2 / 100 = 0.06 opacity; 100 gives 0.2.
            mBlueView.setAlpha((float) ((value * 0.2) / 100.0));
        }
        // Saved even when the view has not been inflated yet.
        QDConfig.getInstance().SetSetting("SettingEyeProBlueValue", String.valueOf(value));
    }

    protected void setEyeProAlphaValue(int value) {
        if (mAlphaView != null) {
            // A value of 5 gives 5 / 100 × 0.5 = 0.025 opacity; 100 gives 0.5.
            mAlphaView.setAlpha((float) ((value / 100.0) * 0.5));
        }
        QDConfig.getInstance().SetSetting("SettingEyeProAlphaValue", String.valueOf(value));
    }
}
