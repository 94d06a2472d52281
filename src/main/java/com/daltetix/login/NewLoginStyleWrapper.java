/*
 * Runs the login screen's visual effects on a caller-supplied Activity. init must run first,
 * because every other method reads mActivity or mHintTxtv. loadImg uses Glide to load an animated
 * WebP into imgv_animated. When the result is a WebpDrawable, it plays once, then the view
 * switches to a static background and a bounce animation that restarts itself. setTimerText
 * separately waits 1500 ms with RxJava and then fades in the hint text on the main thread.
 */
package com.daltetix.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.daltetix.R;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class NewLoginStyleWrapper {
    /**
     * Stays null until init runs; loadImg, startPopsAnimTrans's restart check and everything else
     * that touches views depend on it.
     */
    private Activity mActivity;
    /**
     * Hint label that playAnimationText fades in from transparent.
     */
    private TextView mHintTxtv;
    /**
     * Remote animated image for loadImg; if it fails, the local login_guide_after_animated_bg is
     * shown instead.
     */
    private static final String URL = "http://images.example/boss/9436_%E6%96%B0%E4%BA%BA%E7%99%BB%E9%99%86.webp";

    /**
     * Precondition for the other methods. If the current layout lacks tx_privacypolicy,
     * findViewById returns null and the next line throws.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mHintTxtv = mActivity.findViewById(R.id.tv_hint);
        PrivacyPolicyTextView tx_privacypolicy = mActivity.findViewById(R.id.tx_privacypolicy);
        tx_privacypolicy.setWhiteMode(true);
    }

    //Glide加载过程中
    public void loadImg() {
        // The Glide listener captures this view, both to swap its image and to animate it after
        // playback ends.
        ImageView imageView = mActivity.findViewById(R.id.imgv_animated);
        // The error drawable is the same resource the view switches to after the animation, so
        // both the failure path and the success path end on the same still image.
        GlideApp.with(mActivity)
                .load(URL)
                .error(R.drawable.login_guide_after_animated_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, which then puts the
                        // error drawable into the view.
                        return false;
                    }
                    //图片load成功，确定为webp格式
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Drawables of any other type are displayed as loaded, with no loop limit
                        // and no end callback, so the bounce never starts for them.
                        if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            // A loop count of 1 makes playback finish after one pass. With endless
                            // looping, onAnimationEnd would never fire, and neither the image swap
                            // nor the bounce would happen.
                            webpDrawable.setLoopCount(1);
                            webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    // Replaces the animation's last frame with the static
                                    // background before the bounce starts on the same view.
                                    imageView.setImageResource(R.drawable.login_guide_after_animated_bg);
                                    startPopsAnimTrans(imageView);
                                }
                            });
                        }
                        // Returning false lets Glide put the drawable into the view and start it,
                        // which is what triggers the callback registered above.
                        return false;
                    }
                })
                .into(imageView);
    }

    //启动动画
    private void playAnimation(ImageView imageView) {
        // Moves the view from its current translationY to 800 px while it turns a full circle,
        // flickers its alpha 0→1→0→1 and grows to 1.1×.
        ObjectAnimator popsAnimation = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), 800);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(imageView, "rotation",
                0.0f, 360f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha",
                0f, 1f, 0.0f, 1.0f);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(imageView, "scaleX",
                1f, 1.1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(imageView, "scaleY",
                1f, 1.1f);

        AnimatorSet set = new AnimatorSet();
        // The with() chain starts all five animators together with popsAnimation.
        set.play(popsAnimation).with(scaleX1).with(scaleY1).with(rotationAnim).with(alpha);
        // The set's duration overrides each child's duration, so every property change spans 5000
        // ms.
        set.setDuration(5000);
    }

    //弹跳动画，无限重复
    private void startPopsAnimTrans(ImageView imageView) {
        // One cycle moves the view 5 px down and back while scaling 1→1.1→1. At 2000 ms of the
        // 4000 ms cycle it sits at 5 px and 1.1×.
        ObjectAnimator popsAnimation = ObjectAnimator.ofFloat(imageView, "translationY", 0, 5f, 0f);
        ObjectAnimator popsAnimationX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator popsAnimationY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(popsAnimation, popsAnimationX, popsAnimationY);
        // This duration applies to all three children, which keeps them in step.
        animatorSet.setDuration(4000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarting from onAnimationEnd repeats the 4000 ms bounce until the activity finishes.
                if (!mActivity.isFinishing()) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Only the first run starts here; every later run is started from the onAnimationEnd
        // listener above.
        animatorSet.start();
    }

    //定时器
    private void setTimerText() {
        // Observable.timer emits once after 1500 ms on a background scheduler. observeOn moves
        // delivery to the main thread, because playAnimationText changes views.
        Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                          Observer<Long>() {
                                                                                                              @Override
                                                                                                              public void onSubscribe(Disposable d) {

                                                                                                              }

                                                                                                              @Override
                                                                                                              public void onNext(Long value) {
                                                                                                                  // The emitted value is ignored; only the delay
                                                                                                                  // matters.
                                                                                                                  playAnimationText();
                                                                                                              }

                                                                                                              @Override
                                                                                                              public void onError(Throwable e) {

                                                                                                              }

                                                                                                              @Override
                                                                                                              public void onComplete() {

                                                                                                              }
                                                                                                          });

    }

    //提示语动画
    private void playAnimationText() {
        mHintTxtv.setVisibility(View.VISIBLE);
        // Alpha is set to zero in the same pass as VISIBLE, so the label never draws opaque before
        // the 500 ms fade to 1 starts.
        mHintTxtv.setAlpha(0F);
        ObjectAnimator Showalpha = ObjectAnimator.ofFloat(mHintTxtv, "alpha", 0F, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(Showalpha);
        set.setDuration(500);
        set.start();
    }
}
