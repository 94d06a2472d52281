/*
 * Replacement span that draws a rounded pill in one color behind its characters. It then redraws
 * those characters with its own text color, text size and typeface. getSize measures the
 * characters with the line's paint, and draw uses that width for the pill. draw then measures
 * again with the changed paint so it can center the smaller text inside the pill. The paint passed
 * in keeps the new color, size and typeface after draw returns.
 */
package com.daltetix.view.tagtextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;

public class HotCommetSpan extends ReplacementSpan {
	private int mColor;
	private int mTvColor;
	private int mTvSize;

	public HotCommetSpan(int color, int tvColor, int tvSize) {
		mColor = color;
		mTvColor = tvColor;
		mTvSize = tvSize;
	}
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

		// Clamps end to the text length when it runs past the end; with a 5-character text and end
		// 7, it measures up to 5.
		return (int) paint.measureText(text, start, (text.length() - end) < 0 ? text.length() : end);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

		paint.setColor(mColor);
		// Line height from ascent to descent, taken before the text size changes, so it describes
		// the surrounding line and not the tag text.
		int size = Math.round(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
		// Same width that getSize reported to layout, so the pill fills exactly the space reserved
		// for the span.
		int width = getSize(paint, text, start, end, paint.getFontMetricsInt());
		RectF rectf = new RectF(x, y + paint.getFontMetrics().top, x + width, y + paint.getFontMetrics().bottom );

		canvas.drawRoundRect(rectf, (paint.getFontMetrics().bottom + y)/ 2, (y + paint.getFontMetrics().bottom)/2, paint);
		// These setters change the caller's paint and are not undone.
		paint.setColor(mTvColor);
		paint.setTextSize(mTvSize);
		paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
		int tvFontSize = Math.round(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
		// Measures the span's own characters with the tag paint.
		int tvSize = getSize(paint, text, start, end, paint.getFontMetricsInt());
		// Horizontal centering: for example, a 60px pill with 40px of tag text starts the text
		// 10px in.
		canvas.drawText(text, start, end,
				x + (width - tvSize) / 2,
				y - (size - tvFontSize) / 2 + (size - y) / 2,
				paint);
	}

}
