/*
 * Pops a FloatingTextView in with a spring-driven scale, moves it by translateY while fading it
 * out, then detaches it. A spring drives scale from 0 to 1, one ValueAnimator moves translationY
 * and a second fades alpha. Only the translation animator's end listener resets and detaches the
 * view.
 */
package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.jaltelio.QDReader.framework.widget.floattextview.FloatingTextView;
import com.jaltelio.QDReader.framework.widget.toggbutton.SimpleSpringListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.Spring;

public class StraightFloatingAnimator extends BaseFloatingAnimator {

    /**
     * Offset along y, where negative moves up; duration in ms is shared by the move and the fade.
     */
    private float translateY = -100;
    private long duration = 1500;

    public StraightFloatingAnimator() {
    }

    public StraightFloatingAnimator(float translateY, long duration) {
        this.translateY = translateY;
        this.duration = duration;
    }

    @Override
    public void applyFloatingAnimation(final FloatingTextView view) {
        if (view == null) {
            return;
        }

        // Resets a possibly reused view so that scale starts at 0 for the spring.
        view.setTranslationY(0);
        view.setAlpha(1);
        view.setScaleX(0f);
        view.setScaleY(0f);

        Spring xSpring = createSpring(10.0,15.0).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (spring == null) {
                    return;
                }

                // Mapping 0..1 onto 0..1 passes the spring value straight through as the scale.
                float v = transition((float) spring.getCurrentValue(), 0, 1.0f);
                view.setScaleX(v);
                view.setScaleY(v);
            }
        });

        ValueAnimator animator = ObjectAnimator.ofFloat(0, translateY);
        animator.setDuration(duration);
        // The move starts 50 ms after the fade, so the fade ends 50 ms before the move does.
        animator.setStartDelay(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                view.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Detaching happens only here, after the delayed move, when the view is already
                // faded out.
                view.setTranslationY(0);
                view.setAlpha(0);
                view.dettachFromWindow();
            }
        });

        ValueAnimator animator1 = ObjectAnimator.ofFloat(1, 0f);
        animator1.setDuration(duration);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                view.setAlpha((float) animation.getAnimatedValue());
            }
        });

        // The spring gets its target of 1 only after its listener is attached.
        xSpring.setEndValue(1);

        animator1.start();
        animator.start();
    }
}
