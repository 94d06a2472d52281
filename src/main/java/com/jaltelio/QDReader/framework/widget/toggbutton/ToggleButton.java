/*
 * A switch view whose knob slides and whose colours blend between an on and an off look, driven by
 * a Rebound spring whose value runs from 0 (off) to 1 (on). toggle, setToggleOn and setToggleOff
 * set toggleOn and call takeEffect, which either animates the spring toward its end value or jumps
 * it there. While the view is attached, the spring listener passes each new value to
 * calculateEffect, which moves spotX, blends both colours and requests a redraw. onLayout fixes
 * the knob's travel range, and draw paints the track and the shadowed knob from these fields.
 */
package com.jaltelio.QDReader.framework.widget.toggbutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class ToggleButton extends View {

  /**
   * Its current value, 0 for off up to 1 for on, is what the knob position and both colours are
   * derived from.
   */
  private Spring spring;
  private SpringSystem springSystem;
  private RectF rect = new RectF();
  private Paint paint;

  private float startX;
  private float endX;
  /**
   * Knob centre x, kept between spotMinX and spotMaxX; set in onLayout and calculateEffect.
   */
  private float spotX;
  private float spotMinX;
  private float spotMaxX;
  private float centerY;
  private float radius;
  private Context ctx;

  /**
   * On colours: onColor for the knob and lightRedColor for the track, each blended with its off
   * colour in changeColor.
   */
  private int onColor = Color.parseColor("#cc3642");
  private int lightRedColor = Color.parseColor("#e9a09f");
  private int offBorderColor = Color.parseColor("#e6e6e6");
  private int offBorderColorTiao = Color.parseColor("#c7c6c6");
  /**
   * Current knob and track colours, starting at the off colours.
   */
  private int borderColor = offBorderColor;
  private int borderColorTiao = offBorderColorTiao;

  private boolean toggleOn = false;
  private int borderWidth = 2;
  private OnToggleChanged listener;

  public interface OnToggleChanged {
    /**
     * Fired when the toggle state changes.
     */
    void onToggle(boolean isOn);
  }

  private ToggleButton(Context context) {
    super(context);
    ctx = context;
  }

  public ToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    ctx = context;
    setup(attrs);
  }

  public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ctx = context;
    setup(attrs);
  }

  private void init() {
    int width = getResources().getDimensionPixelSize(45);
    int height = getResources().getDimensionPixelSize(10);
    ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(width, height));
    setLayoutParams(mLayoutParams);
  }

  /**
   * cancel spring listener.
   */
  @Override
  protected void onDetachedFromWindow() {
    // Removing the listener here and adding it back on attach means spring updates move the knob
    // only while the view is attached.
    super.onDetachedFromWindow();
    spring.removeListener(springListener);
  }

  /**
   * add spring listener.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    spring.addListener(springListener);
  }

  public void setup(AttributeSet attrs) {

    // drawable init
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeCap(Paint.Cap.ROUND);

    // spring init
    springSystem = SpringSystem.create();

    spring = springSystem.createSpring();
    // Tension 50 and friction 7; overshoot clamping ends the motion once the value reaches its end
    // instead of swinging past it.
    spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
    spring.setOvershootClampingEnabled(true);

    // on click toggle the state
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicks animate or jump depending on setAnimate, and unlike setToggleOn and setToggleOff
        // they notify the listener.
        toggle(defaultAnimate);
      }
    });
    borderColor = offBorderColor;
    borderColorTiao = offBorderColorTiao;
  }

  /**
   * Toggle the state with animation
   */
  public void toggle() {
    toggle(true);
  }

  /**
   * Toggle the sate
   */
  public void toggle(boolean isAnimate) {
    // Flips the state, applies it, then notifies the listener with the new state; setToggleOn and
    // setToggleOff change state without notifying.
    toggleOn = !toggleOn;
    takeEffect(isAnimate);
    if (listener != null) {
      listener.onToggle(toggleOn);
    }
  }

  public boolean isToggleOn() {
	  return toggleOn;
  }

  /**
   * Toggle on the switch
   */
  private void toggleOn() {
    setToggleOn();
    if (listener != null) {
      listener.onToggle(toggleOn);
    }
  }

  /**
   * Toggle off the switch
   */
  private void toggleOff() {
    setToggleOff();
    if (listener != null) {
      listener.onToggle(toggleOn);
    }
  }

  /**
   * Toggle on the switch
   */
  public void setToggleOn() {
	  setToggleOn(true);
  }
  
  /**
   * Toggle on the switch
   */
  public void setToggleOn(boolean isAnimate) {
	  toggleOn = true;
	  takeEffect(isAnimate);
  }

  /**
   * Toggle off the switch
   */
  public void setToggleOff() {
	  setToggleOff(true);
  }
  
  /**
   * Toggle off the switch
   */
  public void setToggleOff(boolean isAnimate) {
	  toggleOn = false;
	  takeEffect(isAnimate);
  }
  
  private void takeEffect(boolean isAnimate) {
    if (isAnimate) {
      // Animated: only the spring target changes, and the spring listener brings the view there
      // frame by frame.
      spring.setEndValue(toggleOn ? 1 : 0);
    } else {
      double value = toggleOn ? 1 : 0;
      // Jump: the value is set directly and calculateEffect is called here, so the view updates
      // even while the spring listener is not attached.
      spring.setCurrentValue(value);
      calculateEffect(value);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    Resources r = Resources.getSystem();
    // Wrap-content or unconstrained sizes become 50 by 30 dp using the system display metrics;
    // exact sizes are kept as given.
    if (widthMode == MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.UNSPECIFIED) {
      widthSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
    }
    if (heightMode == MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
      heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
    }

    setMeasuredDimension(widthSize , heightSize);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    int width = getWidth();
    int height = getHeight();

    // Example for a 100 by 60 pixel view: radius 30, startX 30 and endX 70, so with the 2-pixel
    // border width the knob centre travels from 32 to 68.
    radius = Math.min(width, height) * 0.5f;

    centerY = radius;
    startX = radius;
    endX = width - radius;

    spotMinX = startX + borderWidth;
    spotMaxX = endX - borderWidth;

    // Snaps the knob to the end for the current state, discarding any mid-animation position.
    spotX = toggleOn ? spotMaxX : spotMinX;
  }

  private int clamp(int value, int low, int high) {
    return Math.min(Math.max(value, low), high);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // Drawing errors are logged instead of thrown.
    try {
        paint.clearShadowLayer();
        // Track: a rounded bar from x 2 across the width, covering 15% to 85% of the height, with
        // a corner radius of 35% of the height.
        rect.set(2, getHeight() * 0.15f, getWidth(), getHeight() * 0.85f);
        paint.setColor(borderColorTiao);
        canvas.drawRoundRect(rect, (getHeight() * 0.7f) * 0.5f, (getHeight() * 0.7f) * 0.5f, paint);

        // Knob: a circle of the layout radius centred at spotX, inset by about one pixel at the
        // top and bottom.
        rect.set(spotX - radius,
                centerY - radius + 1.0f,
                spotX + radius + 1.1f,
                centerY + radius - 1);

        paint.setColor(borderColor);
        // On hardware-accelerated canvases before API 28, shadow layers on shapes are drawn only
        // with software rendering, so the view switches to a software layer.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, paint);

        paint.setShadowLayer(1f, 0, 0, Color.parseColor("#666666"));
        canvas.drawRoundRect(rect, radius - 1, radius - 1, paint);
    } catch (Exception e) {
        Logger.exception(e);
    }
  }

  /**
   * Draw according to the spring physics
   * @param value 0~1
   */
  private void calculateEffect(double value) {
    // Linear map of value 0..1 onto spotMinX..spotMaxX; in the layout example above, 0.5 gives 50.
    spotX = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, spotMinX, spotMaxX);
    borderColor = changeColor(0, value);
    borderColorTiao = changeColor(1, value);
    postInvalidate();
  }

  /**
   * Animate color change
   */
  private int changeColor(int type, double value) {
    int fromColor = 0;
    int toColor = 0;
    switch (type) {
      case 0:
        fromColor = onColor;
        toColor = offBorderColor;
        break;
      case 1:
        fromColor = lightRedColor;
        toColor = offBorderColorTiao;
        break;
    }

    int fromRed = Color.red(fromColor);
    int fromGreen = Color.green(fromColor);
    int fromBlue = Color.blue(fromColor);
    int toRed = Color.red(toColor);
    int toGreen = Color.green(toColor);
    int toBlue = Color.blue(toColor);

    // Using 1 - value makes value 1 yield fromColor (the on colour) and value 0 yield toColor (the
    // off colour). For the knob at 0.5, red lies halfway from 204 to 230, which is 217. Clamping
    // keeps each channel within 0 to 255 for values outside 0..1.
    int r = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, fromRed, toRed);
    int g = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, fromGreen, toGreen);
    int b = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, fromBlue, toBlue);

    r = clamp(r, 0, 255);
    g = clamp(g, 0, 255);
    b = clamp(b, 0, 255);
    return Color.rgb(r, g, b);
  }

  public void setOnToggleChanged(OnToggleChanged onToggleChanges) {
    listener = onToggleChanges;
  }

  /**
   * Read by the click listener: true animates clicks, false makes them jump.
   */
  private boolean defaultAnimate = true;
  public boolean isAnimate() {
	return defaultAnimate;
  }
  public void setAnimate(boolean defaultAnimate) {
	  this.defaultAnimate = defaultAnimate;
  }

  /**
   * Each spring update feeds the current value to calculateEffect; the listener is added and
   * removed with window attachment.
   */
  SimpleSpringListener springListener = new SimpleSpringListener() {
    @Override
    public void onSpringUpdate(Spring spring) {
      double value = spring.getCurrentValue();
      calculateEffect(value);
    }
  };

  public void setOnColor(int onColor) {
	  
	 // Takes effect on the next colour calculation; no redraw is requested here.
	 this.onColor = onColor;
  }
}
