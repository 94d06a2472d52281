/*
 * Default transformer that sets the mask's background colour directly or fades it with a
 * ValueAnimator using ARGB interpolation. It keeps one animator for updates and one for removal,
 * and cancels any running one before each new request, so only one fade runs at a time. The
 * starting colour is read back from the mask's ColorDrawable background, so a fade begins from
 * whatever is shown. Removal fades to transparent and then calls the handle, which lets the helper
 * detach the mask.
 */
package com.jaltelio.QDReader.component.app;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleOverlayThemeTransformer implements OverlayThemeTransformer {

    private ValueAnimator mUpdateAnimator;
    private ValueAnimator mRemoveAnimator;
    /**
     * Duration in milliseconds. It only applies to animators created after it is set.
     */
    private int mDuration = 1000;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void updateOverlayColor(final FrameLayout maskView, int color, boolean animate) {
        // A new request always cancels the previous fade. A running removal is cancelled without
        // firing its handle, so the mask stays attached.
        if (mRemoveAnimator != null) {
            // The listeners must be dropped before the cancel below. In the other order,
            // onAnimationCancel would run and the helper would detach the mask.
            mRemoveAnimator.removeAllListeners();
        }
        cancelRunningAnimation();
        if (animate) {
            // A background that is not a ColorDrawable, such as a resource drawable the helper
            // set, counts as transparent, so the fade starts from transparent.
            final int currentColor = parseViewBackgroundColor(maskView);
            // When the shown colour already matches, no animator is created and nothing changes.
            if (currentColor != color) {
                mUpdateAnimator = createArgbAnimator(currentColor, color);
                mUpdateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (int) animation.getAnimatedValue();
                        maskView.setBackgroundColor(color);
                    }
                });
                mUpdateAnimator.setDuration(mDuration);
                mUpdateAnimator.start();
            }
        } else {
            // The change is immediate. Any running fade was already cancelled above, so it cannot
            // overwrite this colour later.
            maskView.setBackgroundColor(color);
        }
    }

    @Override
    public void removeOverlayColor(final FrameLayout maskView, boolean animate, final OverlayThemeHelper.Handle handle) {
        // Unlike an update, this keeps the listeners of an earlier removal. Cancelling a running
        // removal therefore still calls its handle.
        cancelRunningAnimation();
        if (animate) {
            final int currentColor = parseViewBackgroundColor(maskView);
            // Nothing to fade, so the handle is called at once, on the caller's thread.
            if (currentColor == Color.TRANSPARENT) { //already transparent.
                handle.processed();
            } else {
                mRemoveAnimator = createArgbAnimator(currentColor, Color.TRANSPARENT);
                mRemoveAnimator.setDuration(mDuration);
                mRemoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (int) animation.getAnimatedValue();
                        maskView.setBackgroundColor(color);
                    }
                });
                mRemoveAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        handle.processed();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled
                        // removal reports twice. The checks in removeMaskView make the second call
                        // do nothing.
                        handle.processed();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mRemoveAnimator.start();
            }
        } else {
            // The colour is left as is, because the mask window is detached right away.
            handle.processed();
        }
    }

    private int parseViewBackgroundColor(View view) {
        // For example, a ColorDrawable of 0x80000000 returns that value, while a null or image
        // background returns Color.TRANSPARENT.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : Color.TRANSPARENT;
    }

    private ValueAnimator createArgbAnimator(int... values) {
        ValueAnimator valueAnimator;
        // ValueAnimator.ofArgb exists from API 21. Older versions use an int animator with the
        // evaluator below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator = ValueAnimator.ofArgb(values);
        } else {
            valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(values);
            // Each channel is unpacked to 0..1, RGB is raised to 2.2, all channels are mixed
            // linearly, and RGB is raised back to 1/2.2. For black to white at fraction 0.5, the
            // linear value 0.5 becomes 0.5^(1/2.2) ≈ 0.7297 × 255 ≈ 186, giving 0xFFBABABA instead
            // of 0xFF808080.
            valueAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    int startInt = (Integer) startValue;
                    float startA = ((startInt >> 24) & 0xff) / 255.0f;
                    float startR = ((startInt >> 16) & 0xff) / 255.0f;
                    float startG = ((startInt >> 8) & 0xff) / 255.0f;
                    float startB = ((startInt) & 0xff) / 255.0f;
                    int endInt = (Integer) endValue;
                    float endA = ((endInt >> 24) & 0xff) / 255.0f;
                    float endR = ((endInt >> 16) & 0xff) / 255.0f;
                    float endG = ((endInt >> 8) & 0xff) / 255.0f;
                    float endB = ((endInt) & 0xff) / 255.0f;
                    // convert from sRGB to linear
                    startR = (float) Math.pow(startR, 2.2);
                    startG = (float) Math.pow(startG, 2.2);
                    startB = (float) Math.pow(startB, 2.2);
                    endR = (float) Math.pow(endR, 2.2);
                    endG = (float) Math.pow(endG, 2.2);
                    endB = (float) Math.pow(endB, 2.2);
                    // compute the interpolated color in linear space
                    float a = startA + fraction * (endA - startA);
                    float r = startR + fraction * (endR - startR);
                    float g = startG + fraction * (endG - startG);
                    float b = startB + fraction * (endB - startB);
                    // convert back to sRGB in the [0..255] range
                    a *= 255.0f;
                    r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
                    g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
                    b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;
                    // Alpha is mixed without gamma. An alpha of 128 or more sets the sign bit
                    // after the shift, which is the normal packed ARGB int.
                    return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
                }
            });
        }
        return valueAnimator;
    }

    /**
     * Only running animators are cancelled. Finished ones stay referenced and are replaced by the
     * next request.
     */
    private void cancelRunningAnimation() {
        if (mUpdateAnimator != null && mUpdateAnimator.isRunning()) {
            mUpdateAnimator.cancel();
        }

        if (mRemoveAnimator != null && mRemoveAnimator.isRunning()) {
            mRemoveAnimator.cancel();
        }
    }
}
