/*
 * Shows a looping falling-drop animation across eight ImageViews laid out in a row over the view.
 * Each image gets its size, top margin and horizontal position from parallel arrays at
 * construction. Each drop moves in two steps: in step one it slides down 30dp while fading out,
 * and in step two it slides a further 50dp while fading back in. The steps are chained so one
 * drop's second step runs alongside the next drop's first step. The drop image is shown only while
 * a drop is moving and is taken from mDropDrawable at that moment, so setDropDrawable, start and
 * pause control what runs.
 */
package com.belveren.topic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltelio.QDReader.core.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class FallView extends FrameLayout {

    private List<ImageView> mFallIvs = new ArrayList<>();
    /**
     * All four arrays are indexed by image position 0 to 7, and init loops over this array's
     * length, so they must stay the same length.
     */
    private int[] mTopMarginDpArr = {4, -16, -2, -10, -1, -8, 2, -2};
    private int[] mTopMarginPxArr = new int[mTopMarginDpArr.length];
    /**
     * Left margin as a percentage of the screen width. For example, 50.7 on a 1080 px wide screen
     * gives (int)(1080 * 50.7 / 100) = 547 px.
     */
    private float[] mLeftPercentArr = {3.2f, 10.6f, 21.3f, 35.7f, 50.7f, 66.1f, 80f, 91.2f};
    /**
     * Multiplies the 20dp base size: 0.5 gives 10dp, 0.75 gives 15dp and 1 gives 20dp square
     * images.
     */
    private float[] mScaleArr = {0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 1f, 0.5f, 0.5f};

    private Drawable mDropDrawable;
    private Animator mAnimator;

    /**
     * Step one moves a drop 30dp, and step two moves it another 50dp, so a full fall is 80dp below
     * its top margin.
     */
    private int mStep1TranY = DpUtil.dp2px(30f);
    private int mStep2TranY = DpUtil.dp2px(50f);

    private static final int STEP1 = 1, STEP2 = 2;
    private static final int DEFAULT_IMAGE_SIZE_DP = 20;
    private static final int DEFAULT_DURATION = 2000;

    public FallView(@NonNull Context context) {
        super(context);
        init();
    }

    public FallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int winWidth = dm.widthPixels;
        ImageView fallIv;
        FrameLayout.LayoutParams lp;
        int leftMargin;
        for (int i = 0; i < mTopMarginDpArr.length; i++) {
            fallIv = new ImageView(getContext());
            lp = new LayoutParams(
                    DpUtil.dp2px(mScaleArr[i] * DEFAULT_IMAGE_SIZE_DP),
                    DpUtil.dp2px(mScaleArr[i] * DEFAULT_IMAGE_SIZE_DP));
            mTopMarginPxArr[i] = DpUtil.dp2px(mTopMarginDpArr[i]);
            lp.topMargin = mTopMarginPxArr[i];
            // Uses the display width rather than this view's width. Positions are fixed here, and
            // onSizeChanged does nothing extra to change them.
            leftMargin = (int) (winWidth * mLeftPercentArr[i] / 100f);
            lp.leftMargin = leftMargin;
            addView(fallIv, lp);
            mFallIvs.add(fallIv);
        }

        // Drops move in the order 2, 5, 0, 3, 7, 4, 1, 6. Nine stages of 2000 ms each make one
        // cycle of 18 seconds.
        Animator animator = playSequentially(
                getFallAnimator(2, STEP1),
                playWith(getFallAnimator(2, STEP2), getFallAnimator(5, STEP1)),
                playWith(getFallAnimator(5, STEP2), getFallAnimator(0, STEP1)),
                playWith(getFallAnimator(0, STEP2), getFallAnimator(3, STEP1)),
                playWith(getFallAnimator(3, STEP2), getFallAnimator(7, STEP1)),
                playWith(getFallAnimator(7, STEP2), getFallAnimator(4, STEP1)),
                playWith(getFallAnimator(4, STEP2), getFallAnimator(1, STEP1)),
                playWith(getFallAnimator(1, STEP2), getFallAnimator(6, STEP1)),
                getFallAnimator(6, STEP2)
        );
        // The listener is added after start, but it is still attached before the set ends, so the
        // loop below still takes effect.
        animator.start();
        // Repeats the cycle by restarting it on end. A cancel marks the flag so the end that
        // follows does not restart, and the next start clears it.
        animator.addListener(new Animator.AnimatorListener() {
            //执行了cancel
            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                isCancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator = animator;
    }


    /**
     * Only calls super; the drops keep the positions set in init.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private Animator playSequentially(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        return animatorSet;
    }

    private Animator playWith(Animator animator1, Animator animator2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        return animatorSet;
    }

    /**
     * Pairs a translation and a fade for one drop. Both last 2000 ms, so they finish together.
     */
    private Animator getFallAnimator(int index, int step) {
        ObjectAnimator fallAnimator = getTranYAnimator(index, step);
        ObjectAnimator alphaAnimator = getAlphaAnimator(index, step);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fallAnimator).with(alphaAnimator);
        return animatorSet;
    }

    private ObjectAnimator getTranYAnimator(int index, int step) {
        // In step two a drop starts where step one ended. For drop 1 with a -16dp margin, step one
        // runs from -16dp to 14dp and step two from 14dp to 64dp, in pixels.
        int startTranY = step == STEP1 ?
                mTopMarginPxArr[index] : mTopMarginPxArr[index] + mStep1TranY;
        int endTranY = step == STEP1 ?
                mTopMarginPxArr[index] + mStep1TranY : mTopMarginPxArr[index] + mStep1TranY + mStep2TranY;
        final ImageView imageView = mFallIvs.get(index);
        ObjectAnimator tranYAnimator = ObjectAnimator.ofFloat(
                imageView,
                "translationY",
                startTranY, endTranY);
        tranYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The drawable is read when each step starts, so a new drawable shows from the
                // next step on. Clearing it on end hides the image between its steps and until its
                // next turn.
                imageView.setImageDrawable(mDropDrawable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageView.setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        tranYAnimator.setDuration(DEFAULT_DURATION);
        return tranYAnimator;
    }

    private ObjectAnimator getAlphaAnimator(int index, int step) {
        // Step one fades from fully shown to hidden, and step two fades back in.
        float startAlpha = step == STEP1 ? 1f : 0f;
        float endAlpha = step == STEP1 ? 0f : 1f;
        ImageView imageView = mFallIvs.get(index);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", startAlpha, endAlpha);
        alphaAnimator.setDuration(DEFAULT_DURATION);
        return alphaAnimator;
    }

    /**
     * Cancels the whole set. The loop listener sees the cancel and does not restart, and a later
     * start() begins again from the first stage.
     */
    public void pause() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void start() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    /**
     * A null drawable stops the loop. A non-null one does not start anything, so the caller must
     * call start() for drops to appear.
     */
    public void setDropDrawable(Drawable drawable) {
        mDropDrawable = drawable;
        if (mDropDrawable == null) {
            mAnimator.cancel();
        }
    }
}
