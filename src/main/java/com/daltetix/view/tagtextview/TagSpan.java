/*
 * Replacement span that draws its characters over a rounded rectangle. It takes a background
 * color, a foreground color, a corner radius and horizontal padding. getSize reports the text
 * width plus the padding. draw fills a rectangle of that width from the font ascent to the
 * descent. It then draws the text half the padding in, so the padding is split evenly on the left
 * and right.
 */
package com.daltetix.view.tagtextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;

/**
 * 类似tag的Span
 */
public class TagSpan extends ReplacementSpan{
    public static final String TAG = "TagSpan";
    private int mBackgroundColor;
    private int mForegroundColor;
    /**
     * Reused on every draw rather than created each time.
     */
    private RectF mRect;
    private int mRoundRadius = 0;
    /**
     * Default horizontal padding in pixels, used when no constructor supplies one.
     */
    private float mPadding = 5;

    public TagSpan(int backgroundColor, int foregroundColor) {
        mRect = new RectF();
        mBackgroundColor = backgroundColor;
        mForegroundColor = foregroundColor;
    }

    public TagSpan(int backgroundColor, int foregroundColor, int roundRadius) {
        this(backgroundColor, foregroundColor);
        mRoundRadius = roundRadius;
    }

    public TagSpan(int backgroundColor, int foregroundColor, int roundRadius, float padding) {
        this(backgroundColor, foregroundColor, roundRadius);
        mPadding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Spans from ascent to descent around the baseline. Its width matches getSize, apart from
        // getSize's rounding.
        mRect.set(x, y + fm.ascent, x + paint.measureText(text, start, end) + mPadding, y + fm.descent);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, paint);
        paint.setColor(mForegroundColor);
        // Half the padding on the left; with 18px of padding, the text starts 9px after x.
        int position = Math.round(x + mPadding / 2);
        int textCenterVerticalBaselineY = (bottom + top) / 2;
        float distanceY = paint.descent() + paint.ascent();
        // The typeface is swapped only for a TextPaint, after the color is set and before the text
        // is drawn.
        if (paint instanceof TextPaint) {
            paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        }
        // Drawn on the line's own baseline, so the tag text lines up with the text around it.
        canvas.drawText(text, start, end, position, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded to whole pixels; for example, 40.4px of text plus 18px of padding reserves 58px.
        return Math.round(paint.measureText(text, start, end) + mPadding);
    }
}
