/*
 * Draws an animated on/off switch: a dark outer track, an inner track whose fill fades between two
 * colors, and a round knob that slides from the left end (off) to the right end (on). A rebound
 * spring runs from 0 (off) to 1 (on). Each spring update, or a direct call when animation is off,
 * goes through calculateEffect, which maps the value to the knob's x position and both colors and
 * asks for a redraw. The knob range is only known after onLayout, and the spring listener is
 * attached only while the view is in a window.
 */
package com.daltetix.widget;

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

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.daltetix.R;

public class ToggleButtonEcy extends View {
    private SpringSystem springSystem;
    private Spring spring;
    private Paint paint;
    private Context ctx;

    /**
     * Knob color at the on end; calculateEffect blends it toward offBorderColor as the spring
     * value falls to 0.
     */
    private int onColor = Color.parseColor("#FFFFFF");//from
    /**
     * Inner track color at the on end; it blends toward offBorderColorTiao as the switch turns
     * off.
     */
    private int lightRedColor = Color.parseColor("#FFC049");
    private int offBorderColor = Color.parseColor("#FFFFFF");//to
    private int offBorderColorTiao = Color.parseColor("#f2f3f5");//toTiao
    /**
     * Outer track color, drawn under everything else and never animated.
     */
    private int bottomKuangBorderColor = Color.parseColor("#1a1b1c");

    /**
     * Current knob and inner track colors. They start at the off colors to match toggleOn being
     * false, and calculateEffect overwrites them on every spring update.
     */
    private int borderColor = offBorderColor;
    private int borderColorTiao = offBorderColorTiao;

    /**
     * Leftmost and rightmost knob centers, set in onLayout; spring value 0 maps to spotMinX and 1
     * maps to spotMaxX.
     */
    private float spotMinX;
    private float spotMaxX;

    /**
     * Current knob center x, read by draw and moved by calculateEffect.
     */
    private float spotX;
    private float startX;
    private float endX;

    private float centerY;
    /**
     * Half the smaller view side, used as the knob radius and as centerY, so the knob sits at
     * mid-height when the height is the smaller side.
     */
    private float radius;

    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private RectF rect = new RectF();
    /**
     * Whether clicks animate; the click listener set in setup reads it.
     */
    private boolean defaultAnimate = true;

    /**
     * Runs on each spring step and drives the knob position and colors from the spring's current
     * value.
     */
    SimpleSpringListener springListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            double value = spring.getCurrentValue();
            calculateEffect(value);
        }
    };

    private void init(Context ctx) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ctx.getResources().getDimensionPixelSize(R.dimen.xlength_45), ctx.getResources().getDimensionPixelSize(R.dimen.xlength_22));
        setLayoutParams(layoutParams);
    }

    private ToggleButtonEcy(Context context) {
        super(context);
        this.ctx = context;
    }

    public ToggleButtonEcy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        setup(attrs);
    }

    public ToggleButtonEcy(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.ctx = context;
        setup(attrs);
    }

    /**
     * Removes the spring listener so a running spring stops updating a detached view;
     * onAttachedToWindow adds it back on every attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.removeListener(springListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        spring.addListener(springListener);
    }

    public void setup(AttributeSet attrs) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Each view gets its own spring system and spring.
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();

        // Tension 50 and friction 7 set how fast and how bouncy the knob moves. Overshoot clamping
        // stops the value at its target instead of swinging past 0 or 1, so the knob never leaves
        // its track.
        spring.setSpringConfig(SpringConfig
                .fromOrigamiTensionAndFriction(50, 7));

        spring.setOvershootClampingEnabled(true);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses defaultAnimate, so after setAnimate(false) a click jumps straight to the
                // new state.
                toggle(defaultAnimate);
            }
        });

        borderColor = offBorderColor;
        borderColorTiao = offBorderColorTiao;
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * Flips the state, starts the visual change, then reports the new state to the listener.
     * setToggleOn and setToggleOff change the state without notifying.
     */
    public void toggle(boolean animate) {
        toggleOn = !toggleOn;
        takeEffect(animate);

        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }


    public boolean isToggleOn() {
        return toggleOn;
    }

    private void toggleOn() {
        setToggleOn();

        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    private void toggleOff() {
        setToggleOff();

        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        setToggleOn(true);
    }

    public void setToggleOn(boolean animate) {
        toggleOn = true;
        takeEffect(animate);
    }

    public void setToggleOff() {
        setToggleOff(true);
    }

    public void setToggleOff(boolean animate) {
        toggleOn = false;
        takeEffect(animate);
    }

    /**
     * With animation, the spring moves toward the target and the listener updates the view step by
     * step. Without it, the spring is placed at the target and calculateEffect is called here, so
     * the knob and colors change at once.
     */
    private void takeEffect(boolean animate) {
        if (animate) {
            spring.setEndValue(toggleOn ? 1 : 0);
        } else {
            spring.setCurrentValue(toggleOn ? 1 : 0);
            calculateEffect(toggleOn ? 1 : 0);
        }
    }

    /**
     * In EXACTLY mode the parent's size is used. Otherwise the view falls back to 50dp by 30dp
     * using the system display density, e.g. 100 by 60 px at density 2.0. The result replaces what
     * super.onMeasure set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        Resources r = Resources.getSystem();
        if (widthMode == MeasureSpec.UNSPECIFIED
                || widthMode == MeasureSpec.AT_MOST) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, r.getDisplayMetrics());

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED
                || heightMode == MeasureSpec.AT_MOST) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30, r.getDisplayMetrics());

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Derives the knob track from the laid-out size: for a 100 by 60 px view, radius is 30,
     * centerY is 30, and the knob center moves between x 30 and 70. spotX is reset from toggleOn,
     * not from the spring's current value.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        radius = Math.min(width, height) * 0.5f;
        centerY = radius;

        startX = radius;
        endX = width - radius;

        spotMinX = startX;
        spotMaxX = endX;


        spotX = toggleOn ? spotMaxX : spotMinX;
    }

    /**
     * Bounds value to the range start to end, e.g. 300 becomes 255 for a color channel.
     */
    private int clamp(final int value, final int start, final int end) {
        return Math.min(Math.max(value, start), end);
    }

    /**
     * Paints three layers in order, each covering the last: the full outer track, the inner track
     * inset by 2dp, then the knob.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.clearShadowLayer();

        //画底色
        rect.set(0, getHeight() * 0f, getWidth(), getHeight() * 1f);
        paint.setColor(bottomKuangBorderColor);
        canvas.drawRoundRect(rect, getHeight() * 0.5f, getHeight() * 0.5f, paint);

        // Insetting by 2dp on every side leaves a 2dp ring of the outer color visible around the
        // inner track.
        rect.set(CommonUtil.dip2px(ctx, 2), getHeight() * 0f + CommonUtil.dip2px(ctx, 2), getWidth() - CommonUtil.dip2px(ctx, 2), getHeight() * 1f - CommonUtil.dip2px(ctx, 2));//画线
        paint.setColor(borderColorTiao);
        canvas.drawRoundRect(rect, getHeight() * 0.5f, getHeight() * 0.5f, paint);

        // The knob is the square of side twice radius around (spotX, centerY), shrunk by 2dp per
        // side. Its corner radius of radius - 1 is at least half the shrunk side, so it draws as a
        // circle.
        rect.set(spotX - radius + CommonUtil.dip2px(ctx, 2),
                centerY - radius + CommonUtil.dip2px(ctx, 2),
                spotX + radius - CommonUtil.dip2px(ctx, 2),
                centerY + radius - CommonUtil.dip2px(ctx, 2));

        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius - 1, radius - 1, paint);

    }

    /**
     * Maps spring value 0..1 linearly onto the knob range, e.g. 0.5 with range 30 to 70 gives x
     * 50, then recomputes both colors. postInvalidate allows the redraw request from any thread.
     */
    private void calculateEffect(double value) {
        spotX = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, spotMinX,
                spotMaxX);

        borderColor = changeColor(0, value);
        borderColorTiao = changeColor(1, value);

        this.postInvalidate();
    }

    /**
     * @param type  0:圆点，1:细框
     * @param value 变化值
     * @return 新的颜色
     */
    private int changeColor(int type, double value) {
        int colorFrom = 0;
        int colorTo = 0;

        // Inverts the value so that on (1) yields colorFrom and off (0) yields colorTo.
        value = 1 - value;

        switch (type) {
            case 0:
                colorFrom = onColor;
                colorTo = offBorderColor;
                break;
            case 1:
                colorFrom = lightRedColor;
                colorTo = offBorderColorTiao;
                break;
        }

        int bC = Color.blue(colorFrom);
        int rC = Color.red(colorFrom);
        int gC = Color.green(colorFrom);

        int bC1 = Color.blue(colorTo);
        int rC2 = Color.red(colorTo);
        int gC2 = Color.green(colorTo);

        // Each channel is blended linearly and truncated. For example, a channel going from 255 to
        // 242 at spring value 0.25 becomes 0.75 here and gives 255 + 0.75 * (242 - 255) = 245.25,
        // stored as 245.
        bC = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, bC, bC1);
        rC = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, rC, rC2);
        gC = (int) SpringUtil.mapValueFromRangeToRange(value, 0, 1, gC, gC2);

        bC = clamp(bC, 0, 255);


        // Color.rgb makes the result fully opaque, so any alpha in the source colors is dropped.
        return Color.rgb(clamp(rC, 0, 255), clamp(gC, 0, 255), bC);
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * Callback for toggle state changes.
     */
    public static interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public boolean isAnimate() {
        return defaultAnimate;
    }

    public void setAnimate(boolean animate) {
        defaultAnimate = animate;
    }

    /**
     * Takes effect at the next spring update or non-animated state change, since no redraw is
     * requested here.
     */
    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    public void setLightRedColor(int lightRedColor) {
        this.lightRedColor = lightRedColor;
    }

}
