/*
 * Draws a two-state switch from one flag and two colours, and repaints whenever either changes.
 * The colours start at fixed defaults and can be replaced with colour text. The flag is protected,
 * so a subclass can flip it but must repaint itself. Measurement asks for 44 by 24 dp unless the
 * parent limits the size.
 */
package com.ixlefen.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round thumb: on shows the theme colour with the thumb at the
 * right, off grey with the thumb at the left. The state changes only through setToggleOn/Off; the
 * owner handles clicks.
 */
public class HxCheckButtonView1 extends View {
    private static final int DEFAULT_ON_COLOR = 0xFFFF5A5A;
    private static final int DEFAULT_OFF_COLOR = 0xFFD8D8D8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * onDraw reads this to pick the colour and the thumb side, so any writer has to call
     * invalidate() afterwards.
     */
    protected boolean toggleOn;
    private int onColor = DEFAULT_ON_COLOR;
    private int offColor = DEFAULT_OFF_COLOR;

    public HxCheckButtonView1(Context context) {
        super(context);
    }

    public HxCheckButtonView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxCheckButtonView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours as "#RRGGBB" text; null or unreadable text keeps the current colour.
     */
    public void setThemeColor(String offColorText, String onColorText) {
        offColor = parse(offColorText, offColor);
        onColor = parse(onColorText, onColor);
        invalidate();
    }

    private static int parse(String text, int fallback) {
        // Empty text is treated like null. Color.parseColor throws IllegalArgumentException on
        // text it can't read, and that also falls back.
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default unless the spec is EXACTLY, or AT_MOST and smaller. At
        // density 2.0 the default is 88 by 48 px.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height rounds the track ends fully and also places the thumb centre; a 48 px
        // view gets a radius of 24.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(toggleOn ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Shrinking the thumb by a tenth of the height leaves a rim of track around it. With h =
        // 48 the thumb radius is 24 - 4.8 = 19.2.
        float inset = h * 0.1f;
        float cx = toggleOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
