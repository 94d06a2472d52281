/*
 * Image span that centers its drawable on the middle of the text line, both in the line metrics it
 * reports and where it draws, instead of resting it on the baseline.
 */
package com.daltetix.pages.paragraph.comment.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class HxVerticalImageSpan extends ImageSpan {

    public HxVerticalImageSpan(Drawable b) {
        super(b);

    }

    /**
     * Reports the drawable's right edge as its width. When metrics are requested, it recentres
     * them on the text: ascent -30 and descent 8 give a center of -11, so a 20 px drawable sets
     * ascent to -21 and descent to -1.
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Same centering as getSize, relative to the baseline: with y 100, descent 8, font height
        // 38 and drawable height 20, the top lands at 100 + 8 - 19 - 10 = 79.
        int transY = y + fm.descent;
        int fontHeight = fm.descent - fm.ascent;
        transY -= fontHeight / 2;
        int bHeight = b.getBounds().bottom - b.getBounds().top;
        transY -= bHeight / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
