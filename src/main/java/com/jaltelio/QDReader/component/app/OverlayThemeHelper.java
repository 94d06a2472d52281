/*
 * Draws a full-screen coloured mask over an activity by adding a FrameLayout as its own window
 * through the activity's WindowManager, and leaves the colour change and fade-out to a pluggable
 * transformer. updateOverlayColor builds the mask and its layout params on first use, attaches the
 * mask once the decor view has a window token, then applies an optional background resource and
 * passes the colour to the transformer. removeOverlay asks the transformer to clear the colour and
 * detaches the mask window only when the transformer calls back through Handle. With no mask or no
 * transformer, it detaches at once.
 */
package com.jaltelio.QDReader.component.app;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class OverlayThemeHelper {
    private boolean isMaskViewAdded;
    private final Activity mActivity;
    private OverlayThemeTransformer mTransformer;
    private WindowManager.LayoutParams mMaskLayoutParams;

    /**
     * The default window type. setWindowType only affects a mask not yet created, because the
     * layout params are built once and then reused.
     */
    private int mWindowType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
    private FrameLayout mMaskView;

    public OverlayThemeHelper(@NonNull Activity activity) {
        mActivity = activity;
        mTransformer = new SimpleOverlayThemeTransformer();
    }

    public void setTransformer(OverlayThemeTransformer transformer) {
        mTransformer = transformer;
    }

    public void setWindowType(int type) {
        mWindowType = type;
    }

    public void updateOverlayColor(@ColorRes int backgroundRes, @ColorInt int color, boolean animate) {
        View decorView = mActivity.getWindow().getDecorView();
        // Without a window token the mask window cannot be added, so the call does nothing and the
        // colour is not remembered.
        if (decorView == null || decorView.getWindowToken() == null) return;

        if (mMaskView == null) {
            mMaskView = new FrameLayout(mActivity);
            mMaskLayoutParams = new WindowManager.LayoutParams(mWindowType);
            // A sub-panel window needs its parent's token. The decor view's token ties the mask to
            // this activity's window.
            mMaskLayoutParams.token = decorView.getWindowToken();
            mMaskLayoutParams.format = PixelFormat.TRANSLUCENT;
            // Not focusable and not touchable, so input passes through the mask to the activity
            // below.
            mMaskLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mMaskLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMaskLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        }

        // The mask is added only when both the flag and the attached state say it is absent, so
        // repeated updates never add it twice.
        if (!isMaskViewAdded && !ViewCompat.isAttachedToWindow(mMaskView)) {
            mActivity.getWindowManager().addView(mMaskView, mMaskLayoutParams);
            isMaskViewAdded = true;
        }

        // With a null transformer the mask is attached, but neither the background nor the colour
        // is set.
        if (mTransformer != null) {
            // 0 means no resource, and the current background is left as it is.
            if (backgroundRes != 0) {
                mMaskView.setBackgroundResource(backgroundRes);
            }
            mTransformer.updateOverlayColor(mMaskView, color, animate);
        }
    }

    public void removeOverlay(@ColorRes int backgroundRes, boolean animate) {
        if (mMaskView != null && mTransformer != null) {
            if (backgroundRes != 0) {
                mMaskView.setBackgroundResource(backgroundRes);
            }
            // Detaching waits until the transformer calls processed, so a fade-out stays visible
            // until it ends.
            mTransformer.removeOverlayColor(mMaskView, animate, new Handle() {
                @Override
                public void processed() {
                removeMaskView();
            }
        });
        } else {
            removeMaskView();
        }
    }

    private void removeMaskView() {
        // If removeViewImmediate throws, the exception is dropped and the flag stays true.
        if (mMaskView != null && isMaskViewAdded && ViewCompat.isAttachedToWindow(mMaskView)) {
            try {
                mActivity.getWindowManager().removeViewImmediate(mMaskView);
                isMaskViewAdded = false;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Called by the transformer once the overlay colour has been cleared, so the mask window can
     * be detached.
     */
    public interface Handle {
        void processed();
    }
}
