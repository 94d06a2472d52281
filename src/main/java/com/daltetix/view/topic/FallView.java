/*
 * FrameLayout that animates eight small images dropping across its top in a staggered, endless
 * loop. init makes the eight ImageViews, each sized by a scale factor, offset by a top margin and
 * placed at a percentage of the screen width. It then builds one AnimatorSet that restarts itself
 * when it ends naturally. Each drop has two stages: stage 1 moves down 30dp while fading out, and
 * stage 2 moves a further 50dp while fading back in. An image shows the drop drawable only while
 * one of its translations runs. setDropDrawable supplies the drawable, and pause and start cancel
 * or restart the loop.
 */
package com.daltetix.view.topic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltelio.QDReader.core.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow removal comes after the default styling so it overrides anything the base class applied.
 */
public class FallView extends FrameLayout {

    /**
     * Selects which stage's start and end values the animator builders use.
     */
    private static final int STEP1 = 1;
    private static final int STEP2 = 2;
    /**
     * Duration in milliseconds of each single stage.
     */
    private static final int DEFAULT_DURATION = 2000;
    /**
     * Base image size in dp; each image scales it by its factor in mScaleArr.
     */
    private static final int DEFAULT_IMAGE_SIZE_DP = 20;
    private Animator mAnimator;
    private List<ImageView> mFallIvs = new ArrayList<>();
    private Drawable mDropDrawable;
    //以dp为单位的默认值
    private int[] mTopMarginDpArr = new int[]{4, -16, -2, -10, -1, -8, 2, -2};
    /**
     * Filled in init from the dp offsets; it is both the layout top margin and the base of each
     * translation.
     */
    private int[] mTopMarginPxArr = new int[8];//topMargin 以px为单位的
    /**
     * Horizontal positions as percentages of the screen width, one per image.
     */
    private float[] mLeftPercentArr = new float[]{3.2f, 10.6f, 21.3f, 35.7f, 50.7f, 66.1f, 80.0f, 91.2f};
    /**
     * Scale per image: the 0.5 images are 10dp, index 2 is 15dp and index 5 is a full 20dp.
     */
    private float[] mScaleArr = new float[]{0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 1, 0.5f, 0.5f};
    private int mStep1TranY = DpUtil.dp2px(30.0f);
    private int mStep2TranY = DpUtil.dp2px(50.0f);

    public FallView(Context context) {
        super(context);
        init();
    }

    public FallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Positions are taken from the display width, not from this view's measured width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < 8; i++) {
            ImageView iv = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    DpUtil.dp2px(DEFAULT_IMAGE_SIZE_DP * mScaleArr[i]),
                    DpUtil.dp2px(DEFAULT_IMAGE_SIZE_DP * mScaleArr[i]));
            mTopMarginPxArr[i] = DpUtil.dp2px(mTopMarginDpArr[i]);
            layoutParams.topMargin = mTopMarginPxArr[i];
            // For example, index 3 on a 1080px screen gets 1080 × 35.7 / 100 = 385.56, truncated
            // to 385px.
            layoutParams.leftMargin = (int) (screenWidth * mLeftPercentArr[i] / 100);
            addView(iv, layoutParams);
            mFallIvs.add(iv);
        }
        // Each view's step 2 runs together with the next view's step 1, so consecutive drops
        // overlap in the order 2,5,0,3,7,4,1,6. Each stage lasts 2000ms, so one pass takes 9 ×
        // 2000ms = 18s.
        Animator ator = playSequentially(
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
        ator.start();
        ator.addListener(new Animator.AnimatorListener() {
            // Cancelling an AnimatorSet also ends it. This flag tells a pause from a natural
            // finish, so that only a natural finish restarts the loop.
            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // Reset on each start, so the loop keeps repeating after start() follows an
                // earlier pause().
                isCancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel) {
                    // Restarts the whole sequence on a natural end, which makes the loop endless.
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
        mAnimator = ator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Wraps the animators in a set that runs them one after another, in argument order.
     */
    private Animator playSequentially(Animator ... animators) {
        AnimatorSet res = new AnimatorSet();
        res.playSequentially(animators);
        return res;
    }

    /**
     * Wraps two animators in a set that starts them at the same moment.
     */
    private Animator playWith(Animator a, Animator b) {
        AnimatorSet res = new AnimatorSet();
        res.play(a).with(b);
        return res;
    }

    /**
     * Pairs the movement and the fade of one image for one stage; both last the same duration.
     */
    private Animator getFallAnimator(int index, int step) {
        ObjectAnimator transYAnimator = getTranYAnimator(index, step);
        ObjectAnimator alphaAnimator = getAlphaAnimator(index, step);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transYAnimator).with(alphaAnimator);
        return animatorSet;
    }

    private ObjectAnimator getTranYAnimator(int index, int step) {
        // Stage 2 starts where stage 1 stopped. For index 1 with a -16dp margin, stage 1 runs from
        // -16dp to 14dp and stage 2 from 14dp to 64dp.
        int start = step == STEP1 ? mTopMarginPxArr[index] : mTopMarginPxArr[index] + mStep1TranY;
        int end = step == STEP1 ? mTopMarginPxArr[index] + mStep1TranY : mTopMarginPxArr[index] + mStep1TranY + mStep2TranY;
        ImageView imageView = mFallIvs.get(index);
        ObjectAnimator res = ObjectAnimator.ofFloat(imageView, "translationY", start, end);
        res.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The drawable is read when each translation starts, so one set later appears on
                // the next stage. Clearing it at the end leaves the image blank between its own
                // stages.
                imageView.setImageDrawable(mDropDrawable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        res.setDuration(DEFAULT_DURATION);
        return res;
    }

    private ObjectAnimator getAlphaAnimator(int index, int step) {
        // Stage 1 fades from opaque to clear; stage 2 fades back from clear to opaque.
        float start = step == STEP1 ? 1f : 0f;
        float end = step == STEP1 ? 0f : 1f;
        ImageView imageView = mFallIvs.get(index);
        ObjectAnimator res = ObjectAnimator.ofFloat(imageView, "alpha", start, end);
        res.setDuration(DEFAULT_DURATION);
        return res;
    }

    public void pause() {
        if (mAnimator != null) {
            // Cancelling marks the loop as cancelled, so it does not restart itself.
            mAnimator.cancel();
        }
    }

    public void start() {
        if (mAnimator != null) {
            // start() with no drawable still runs the loop, but the images stay blank.
            mAnimator.start();
        }
    }

    public void setDropDrawable(Drawable drawable) {
        mDropDrawable = drawable;
        // A null drawable stops the loop; a non-null drawable does not start it, which is left to
        // start().
        if (drawable == null){
            mAnimator.cancel();
        }
    }
}
