/*
 * Extends the SVG image view into a spinner. It overrides parseAnimation so that the
 * is_start_rotate_animation attribute starts, during inflation, an endless one-second linear spin
 * about the view's centre. Callers can also start and stop that spin with startAnimation and
 * stopAnimation.
 */
package com.ixlefen.library.widgets.svgimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixlefen.library.widgets.R;

public class HxSvgProgressView extends HxSvgImageView {

  public HxSvgProgressView(Context context) {
    super(context);
  }

  public HxSvgProgressView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    init(attrs, 0);
  }

  public HxSvgProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  public void startAnimation() {

    // Clearing first means repeated calls restart the spin from 0° instead of stacking animations.
    clearAnimation();

    RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    LinearInterpolator linearInterpolator = new LinearInterpolator();

    rotateAnimation.setInterpolator(linearInterpolator);
    rotateAnimation.setDuration(1000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setFillAfter(true);
    // Delays the first turn by 100 ms after start.
    rotateAnimation.setStartOffset(100);

    setAnimation(rotateAnimation);
    startAnimation(rotateAnimation);
  }

  @Override
  protected void parseAnimation(TypedArray typedArray) {

    // Read from the HxSvgImageView styleable because the parent passes its own TypedArray to this
    // hook.
    boolean is_start_rotate_animation = typedArray.getBoolean(R.styleable.HxSvgImageView_is_start_rotate_animation, false);

    if (is_start_rotate_animation) {
      startAnimation();
    }
  }

  public void stopAnimation() {
    clearAnimation();
  }
}
