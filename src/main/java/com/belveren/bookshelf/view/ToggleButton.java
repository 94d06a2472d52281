/*
 * Draws an animated on/off switch: a rounded track with a shadowed round knob that slides between
 * its ends. A click or a toggle call flips toggleOn, then either drives a Rebound spring toward 1
 * or 0 or jumps straight there. While the view is attached, each spring update maps the value to a
 * knob position and blended colors, then requests a redraw. onLayout sets the knob's range from
 * the view size, and draw paints from that shared state. Only toggle calls the listener.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.daltetix.R;

import skin.support.content.res.SkinCompatResources;

public class ToggleButton extends View {

	private Paint paint;

	private RectF rect;
	private SpringSystem springSystem;
	/**
	 * Runs from 0 (off) to 1 (on) and drives the knob position and the colors.
	 */
	private Spring spring;

	private float startX,endX;
	private float centerY,radius;
	private float spotMinX,spotMaxX,spotX;

	private OnToggleChanged listener;
	private boolean toggleOn = false;//设置默认状态

	//用于设置圆点和滑条的颜色
	private int onColor;					//toggleOn==true时圆点的颜色
	private int offBorderColor;				//toggleOn==false时圆点的颜色
	private int offBorderColorTiao;				//toggleOn==false时滑条的颜色
	private int borderColor = offBorderColor;				//当前圆点的颜色
	private int borderColorTiao = offBorderColorTiao;				//当前滑条的颜色
	private int lightRedColor;				//toggleOn==true时滑条的颜色

	private int borderWidth = 2;
	private boolean defaultAnimate = true;
	private Context ctx;
	/**
	 * Registered only while the view is attached, so spring motion redraws the view only then.
	 */
	SimpleSpringListener springListener = new SimpleSpringListener() {
		@Override
		public void onSpringUpdate(Spring spring) {
			double value = spring.getCurrentValue();
			calculateEffect(value);
		}
	};

	private ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.ctx = context;
		init(ctx);
	}

	private void init(Context context) {
		rect = new RectF();

		offBorderColor = SkinCompatResources.getInstance().getColor(R.color.color_bg12);
		offBorderColorTiao = SkinCompatResources.getInstance().getColor(R.color.color_bg11);
		onColor = SkinCompatResources.getInstance().getColor(R.color.color_bg13);
		lightRedColor = SkinCompatResources.getInstance().getColor(R.color.primary2);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);

		springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// Overshoot clamping stops the knob at its end instead of bouncing past it.
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
		spring.setOvershootClampingEnabled(true);
		this.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Reads defaultAnimate at click time, so setAnimate affects later clicks.
				toggle(defaultAnimate);
			}
		});

		// Starts in the off look to match toggleOn's default; this must follow the lookups above
		// so that the loaded colors are copied.
		borderColor = offBorderColor;
		borderColorTiao = offBorderColorTiao;
	}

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

	public void toggle() {
		toggle(true);
	}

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

	/**
	 * Unlike toggle, these setters never notify the listener.
	 */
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
	 * When animated, only the spring's target moves and its listener updates each frame. Otherwise
	 * the spring is placed at the end value and calculateEffect applies it at once, even when the
	 * view is detached.
	 */
	private void takeEffect(boolean animate) {
		if (animate) {
			spring.setEndValue(toggleOn ? 1 : 0);
		} else {
			spring.setCurrentValue(toggleOn ? 1 : 0);
			calculateEffect(toggleOn ? 1 : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width, height;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		Resources resources = Resources.getSystem();
		// Wrap content or no limit falls back to 50 by 30 dp using the system display metrics, for
		// example 150 by 90 px at density 3; an exact size is kept as given.
		if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
			float defaultWidth = 50;			//设置默认宽度
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultWidth, resources.getDisplayMetrics());
			MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
			float defaultHeight = 30;   		//设置默认高度
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, resources.getDisplayMetrics());
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = getWidth();
		int h = getHeight();
		// The knob radius is half the shorter side. At 150 by 90 px, radius and centerY are 45,
		// the track ends are at 45 and 105, and the knob center runs from 47 to 103.
		radius = Math.min(w, h) * 0.5f;
		centerY = radius;
		startX = radius;
		endX = w - radius;
		spotMinX = startX + borderWidth;
		spotMaxX = endX - borderWidth;
		// Places the knob for the current state without recalculating the colors.
		spotX = toggleOn ? spotMaxX : spotMinX;
	}


	private int clamp(int value, int low, int high) {
		return Math.min(Math.max(value, low), high);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		paint.clearShadowLayer();

		// The track covers the middle 70% of the height; corners of 35% of the height round its
		// ends fully.
		rect.set(2, (getHeight() * 0.15f), (getWidth()), (getHeight() * 0.85f));

		//draw border
		paint.setColor(borderColorTiao);
		canvas.drawRoundRect(rect, getHeight() * 0.7f * 0.5f, getHeight() * 0.7f * 0.5f, paint);

		//draw spot
		rect.set(spotX - radius, centerY - radius + 1, spotX + 1.1f + radius, centerY + radius - 1);

		paint.setColor(borderColor);
		// On older Android versions, hardware acceleration does not draw shadow layers on shapes,
		// hence the software layer before the shadowed knob.
		ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, paint);
		paint.setShadowLayer(1, 0.0f, 0, Color.parseColor("#666666"));
		canvas.drawRoundRect(rect, radius - 1, radius - 1, paint);
	}

	private void calculateEffect(double value) {
		// With the range above, a value of 0.5 gives spotX 75.
		spotX = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, spotMinX, spotMaxX);
		borderColor = changeColor(0, value);
		borderColorTiao = changeColor(1, value);
		postInvalidate();
	}

	/**
	 * Position 0 blends the knob colors and position 1 the track colors. Each channel runs
	 * linearly from startColor at value 1 to endColor at value 0. For example, red 200 when on and
	 * 100 when off gives 200 + 0.75 × (100 − 200) = 125 at value 0.25. The result is opaque.
	 */
	private int changeColor(int position, double value) {
		int startColor = 0, endColor = 0;
		switch (position) {
			case 0:
				startColor = onColor;
				endColor = offBorderColor;
				break;
			case 1:
				startColor = lightRedColor;
				endColor = offBorderColorTiao;
				break;
		}
		int offBlue = Color.blue(startColor);
		int offRed = Color.red(startColor);
		int offGreen = Color.green(startColor);
		int onBlue = Color.blue(endColor);
		int onRed = Color.red(endColor);
		int onGreen = Color.green(endColor);

		int blue = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, offBlue, onBlue);
		int red = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, offRed, onRed);
		int green = (int) SpringUtil.mapValueFromRangeToRange(1 - value, 0, 1, offGreen, onGreen);

		// Keeps each channel within 0–255 if the value strays outside 0–1.
		blue = clamp(blue, 0, 255);
		red = clamp(red, 0, 255);
		green = clamp(green, 0, 255);


		return Color.rgb(red, green, blue);

	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public boolean isAnimate(){
		return this.defaultAnimate;
	}

	/**
	 * Affects clicks only; the other toggle and setter calls take their own flag.
	 */
	public void setAnimate(boolean animate){
		this.defaultAnimate = animate;
	}

	/**
	 * @param onColor the onColor to set
	 */
	public void setOnColor(int onColor) {
		// Used from the next color update; nothing is redrawn here.
		this.onColor = onColor;
	}
}
