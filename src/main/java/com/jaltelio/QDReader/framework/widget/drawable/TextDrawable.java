/*
 * Draws one CharSequence with a TextPaint whose size, colour, alpha and colour filter setters each
 * call invalidateSelf so the host redraws. Its intrinsic size comes from the paint: measureText
 * gives the width and the font metrics from ascent to descent give the height. draw places the
 * baseline so that the ascent lands on the top of the bounds.
 */
package com.jaltelio.QDReader.framework.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/** A drawable of one line of text, as large as the text: drawn at the top left of its bounds. */
public class TextDrawable extends Drawable {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextDrawable(Context context) {
        this.context = context;
    }

    public void setText(CharSequence text) {
        // Null becomes the empty string, so measureText and drawText are never given null.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        // The unit is a TypedValue unit; for example, 14 in COMPLEX_UNIT_SP at a scaledDensity of
        // 2 gives 28 px.
        paint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounds up, so a measured 40.2 px reports 41 and the last glyph is not clipped.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Ascent is negative, so descent 7 minus ascent -26 gives a height of 33 px.
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // drawText takes a baseline y; subtracting the negative ascent pushes the baseline below
        // bounds.top so the text's top sits on it.
        canvas.drawText(text, 0, text.length(), bounds.left, bounds.top - paint.getFontMetricsInt().ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
