/*
 * Switches a mask view's overlay color, with or without animation. Each change first cancels any
 * running color animator and stops any running frame drawable. An update fades the mask's
 * background from its current ColorDrawable color to the new color. At the same time it plays a
 * one-shot day-to-night frame animation in a centered child view. A remove fades to transparent
 * with a night-to-day frame animation and reports completion through the helper's Handle. The
 * frame drawables are held weakly and reused while still alive. The cancelByUpdate flag keeps a
 * remove that is interrupted by an update from reporting completion.
 */
package com.daltetix.theme;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.component.app.OverlayThemeHelper;
import com.jaltelio.QDReader.component.app.OverlayThemeTransformer;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;

import java.lang.ref.WeakReference;

public class QDOverlayThemeTransformer implements OverlayThemeTransformer {

    private final Context mContext;
    /**
     * Only one animator of each kind is kept. A new call replaces the field after cancelling the
     * old animator if it is still running.
     */
    private ValueAnimator mUpdateAnimator, mRemoveAnimator;
    /**
     * Weak references let the drawables be collected between theme switches. When one has been
     * cleared, it is loaded again on the next use.
     */
    private WeakReference<AnimationDrawable2> mDayNightAnimationDrawableRef,
            mNightDayAnimationDrawableRef;
    /**
     * The duration is shared by both color animators and both drawable loads. It stays 0 until
     * setDuration is called.
     */
    private int mDuration;
    /**
     * This flag is true only while updateOverlayColor cancels earlier animations. The remove
     * listeners read it to skip handle.processed, so a remove cut off by an update never reports
     * completion. A remove cut off by another remove still reports completion.
     */
    private boolean cancelByUpdate;

    public QDOverlayThemeTransformer(@NonNull Context context) {
        mContext = context;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void updateOverlayColor(final FrameLayout maskView, final int bizColor, boolean showAnimation) {
        cancelByUpdate = true;
        cancelRunningAnimation();
        cancelByUpdate = false;
        if (showAnimation) {
            // The start color is read before anything is changed, so the fade begins from the
            // color the mask currently shows.
            final int systemColor = parseViewBackgroundColor(maskView);

            View frameView = ensureFrameAnimationView(maskView);
            // frameview animator
            final AnimationDrawable2 dayNightAnimationDrawable;
            // The drawable is loaded when none has been cached yet, or when the weak reference has
            // been cleared by garbage collection.
            if (mDayNightAnimationDrawableRef == null || mDayNightAnimationDrawableRef.get() == null) {
                // 1: day to night
                dayNightAnimationDrawable = ThemeTransformHelper.loadDayNightAnimationDrawable(mContext, 1, mDuration);
                mDayNightAnimationDrawableRef = new WeakReference<>(dayNightAnimationDrawable);
            } else {
                dayNightAnimationDrawable = mDayNightAnimationDrawableRef.get();
                // A live cached drawable is stopped before it is started again, so it replays from
                // its own start.
                if (dayNightAnimationDrawable != null) {
                    mDayNightAnimationDrawableRef.get().stop();
                }
            }
            if (dayNightAnimationDrawable != null) {
                dayNightAnimationDrawable.setOneShot(true);
                ViewCompat.setBackground(frameView, dayNightAnimationDrawable);
                // When the frames finish, the frame view's background is cleared and the view
                // stays in place for reuse.
                dayNightAnimationDrawable.setAnimationFinishListener(new AnimationDrawable2.IAnimationFinishListener() {
                    @Override
                    public void onAnimationFinished() {
                        clearFrameAnimationView(maskView);
                    }
                });
                dayNightAnimationDrawable.start();
            }
            // maskview animator
            mUpdateAnimator = ThemeTransformHelper.createArgbAnimator(systemColor, bizColor);
            mUpdateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    maskView.setBackgroundColor(color);
                }
            });
            mUpdateAnimator.addListener(new Animator.AnimatorListener() {
                // Each listener gets its own flag, so a cancel affects only the animator it was
                // added to.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End keeps the new overlay color; cancel, which end follows, sets the mask
                    // back to systemColor, the color read before the fade began.
                    maskView.setBackgroundColor(cancelled ? systemColor : bizColor);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    maskView.setBackgroundColor(systemColor);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mUpdateAnimator.setDuration(mDuration);
            mUpdateAnimator.start();
        } else {
            // Without animation, the new color is applied immediately and no frame view is added.
            maskView.setBackgroundColor(bizColor);
        }
    }

    @Override
    public void removeOverlayColor(final FrameLayout maskView, boolean showAnimation, final OverlayThemeHelper.Handle handle) {
        cancelRunningAnimation();
        if (showAnimation) {
            final int systemColor = parseViewBackgroundColor(maskView);
            // A mask with no color, or with a background that is not a ColorDrawable, gives 0
            // here. There is nothing to fade, so completion is reported at once.
            if (systemColor == Color.TRANSPARENT) {
                handle.processed();
                return;
            }
            View frameView = ensureFrameAnimationView(maskView);
            // frameview animator
            final AnimationDrawable2 nightDayAnimationDrawable;
            if (mNightDayAnimationDrawableRef == null || mNightDayAnimationDrawableRef.get() == null) {
                // 2: night to day
                nightDayAnimationDrawable = ThemeTransformHelper.loadDayNightAnimationDrawable(mContext, 2, mDuration);
                mNightDayAnimationDrawableRef = new WeakReference<>(nightDayAnimationDrawable);
            } else {
                nightDayAnimationDrawable = mNightDayAnimationDrawableRef.get();
                if (nightDayAnimationDrawable != null) {
                    nightDayAnimationDrawable.stop();
                }
            }
            if (nightDayAnimationDrawable != null) {
                nightDayAnimationDrawable.setOneShot(true);
                ViewCompat.setBackground(frameView, nightDayAnimationDrawable);
                nightDayAnimationDrawable.setAnimationFinishListener(new AnimationDrawable2.IAnimationFinishListener() {
                    @Override
                    public void onAnimationFinished() {
                        clearFrameAnimationView(maskView);
                    }
                });
                nightDayAnimationDrawable.start();
            }
            // maskview animator
            mRemoveAnimator = ThemeTransformHelper.createArgbAnimator(systemColor, Color.TRANSPARENT);
            mRemoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    maskView.setBackgroundColor(color);
                }
            });
            mRemoveAnimator.setDuration(mDuration);
            mRemoveAnimator.addListener(new Animator.AnimatorListener() {
                // This flag guards against calling processed twice, because a cancelled animator
                // also goes on to call its end callback.
                private boolean handleProcessed;

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Animator.cancel() calls onAnimationCancel and then onAnimationEnd, so a
                    // cancelled remove reaches both callbacks but calls processed() only once.
                    if (!cancelByUpdate && !handleProcessed) {
                        handleProcessed = true;
                        handle.processed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (!cancelByUpdate && !handleProcessed) {
                        handleProcessed = true;
                        handle.processed();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mRemoveAnimator.start();
        } else {
            // Without animation, the mask color is left as it is and completion is reported right
            // away.
            handle.processed();
        }

    }

    /**
     * Any background that is not a ColorDrawable, including no background at all, returns 0. That
     * value equals Color.TRANSPARENT.
     */
    private int parseViewBackgroundColor(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    /**
     * Only running animators and drawables are cancelled or stopped, so finished ones do not fire
     * their listeners again.
     */
    private void cancelRunningAnimation() {
        if (mUpdateAnimator != null && mUpdateAnimator.isRunning()) {
            mUpdateAnimator.cancel();
        }
        if (mRemoveAnimator != null && mRemoveAnimator.isRunning()) {
            mRemoveAnimator.cancel();
        }
        if (mDayNightAnimationDrawableRef != null) {
            AnimationDrawable2 dayNightAnimationDrawable = mDayNightAnimationDrawableRef.get();
            if (dayNightAnimationDrawable != null && dayNightAnimationDrawable.isRunning()) {
                dayNightAnimationDrawable.stop();
            }
        }
        if (mNightDayAnimationDrawableRef != null) {
            AnimationDrawable2 nightDayAnimationDrawable = mNightDayAnimationDrawableRef.get();
            if (nightDayAnimationDrawable != null && nightDayAnimationDrawable.isRunning()) {
                nightDayAnimationDrawable.stop();
            }
        }
    }

    /**
     * The frame view is found by id, so repeated calls reuse one child per mask. An existing child
     * has its old background cleared. Otherwise a new 240×240 dp view is centered in the mask.
     */
    private View ensureFrameAnimationView(FrameLayout maskView) {
        View frameView;
        View target = maskView.findViewById(R.id.animation_theme_transform);
        if (target != null) {
            frameView = target;
            ViewCompat.setBackground(frameView, null);
        } else {
            frameView = new View(mContext);
            frameView.setId(R.id.animation_theme_transform);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DPUtil.dip2px(240), DPUtil.dip2px(240));
            layoutParams.gravity = Gravity.CENTER;
            maskView.addView(frameView, layoutParams);
        }
        return frameView;
    }

    /**
     * Only the background is cleared, and the view stays attached for the next
     * ensureFrameAnimationView call.
     */
    private void clearFrameAnimationView(FrameLayout maskView) {
        View target = maskView.findViewById(R.id.animation_theme_transform);
        if (target != null) {
            ViewCompat.setBackground(target, null);
        }
    }
}
