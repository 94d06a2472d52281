/*
 * Static helpers for sign-in reward animations built on ViewPropertyAnimator. cloneAnimationView
 * snapshots a view into a positioned ImageView. startRewardAnimation adds such a view to a
 * container, pops it up and flies it toward the point from getEndPoint. The fade and rotation
 * helpers each run a single property animation, and no state is kept between calls.
 */
package com.daltetix.signin;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.core.util.DpUtil;

public class SignViewAnimationUtils {

    public static void startRewardAnimation(View view, ViewGroup group, Animator.AnimatorListener listener) {
        group.addView(view);
        view.animate().setDuration(300).scaleX(1.3f).scaleY(1.3f).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int[] ints = getEndPoint(DpUtil.dp2px(50), view.getContext());
                // Runs after the 300 ms pop-up ends. Its setListener replaces this inner listener
                // with the caller's, so the caller hears only the 1000 ms flight and this callback
                // does not fire again.
                view.animate().setDuration(1000).alpha(0.2f).scaleX(0.2f).scaleY(0.2f).x(ints[0]).y(ints[1])
                        .setInterpolator(new AccelerateInterpolator()).setListener(listener).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Returns {display width - dp2px, display height} in pixels: for a 1080x1920 display and 150
     * it gives {930, 1920}. When no window manager is available it returns {0, 0}.
     */
    public static int[] getEndPoint(int dp2px, Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return new int[]{displayMetrics.widthPixels - dp2px, displayMetrics.heightPixels};

        }
        return new int[]{0, 0};
    }

    public static void startAlphaAnimation(View view, int duration) {
        // The duration argument is used as the start delay; the fade to fully transparent always
        // takes 300 ms.
        view.animate().setDuration(300).setStartDelay(duration).alpha(0f).start();
    }

    public static void startRotationAnimation(View view, int rotation, int duration, Animator.AnimatorListener listener) {
        // rotation is an absolute target in degrees, not an increment, so passing the current
        // angle again changes nothing.
        view.animate().rotation(rotation).setDuration(duration).setListener(listener).start();
    }

    private static Animation createAnimation(int[] startPoint, int[] endPoint) {
        AnimationSet set = new AnimationSet(false);
        Animation xAnim = new TranslateAnimation(0, (endPoint[0] - startPoint[0]), 0, 0);
        xAnim.setInterpolator(new LinearInterpolator());
        Animation yAnim = new TranslateAnimation(0, 0, 0, (endPoint[1] - startPoint[1]));
        yAnim.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.2f);
        set.addAnimation(xAnim);
        set.addAnimation(yAnim);
        set.addAnimation(alphaAnim);
        set.setFillAfter(true);
        set.setDuration(1000);
        return set;
    }

    public static ImageView cloneAnimationView(View view) {
        // The view must already be laid out: a zero width or height makes Bitmap.createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        ImageView gift = new ImageView(view.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        gift.setLayoutParams(layoutParams);
        gift.setImageBitmap(bitmap);

        int[] startAt = new int[2];
        // Window coordinates go into setX and setY, which are relative to the parent, so the copy
        // covers the original only when its parent starts at the window origin.
        view.getLocationInWindow(startAt);
        gift.setX(startAt[0]);
        gift.setY(startAt[1]);

        return gift;
    }
}
