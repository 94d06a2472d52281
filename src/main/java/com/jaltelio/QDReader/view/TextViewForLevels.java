/*
 * Draws a level badge: a pill-shaped rounded rectangle filled with a color picked from an author
 * or reader table by levelType and level, with the text drawn centred on top. onDraw builds the
 * path once from the view size and the background padding, then chooses the fill on every draw. An
 * out-of-range level fills with fallbackColor and draws the text in the view's default text color
 * instead of white. setLevel, the padding setters, setCancelDraw and setCustomColor only store
 * values that the next draw reads.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvitec.app.R;

/**
 * 画圆角背景
 */
public class TextViewForLevels extends TextView {
	/**
	 * Used when levelType is 0; its four entries cover levels 0 to 3.
	 */
	private int					authorColors[]	= new int[] {
			getResources().getColor(R.color.level_author_zuojia),
			getResources().getColor(R.color.level_author_dengji),
			getResources().getColor(R.color.level_author_dashen),
			getResources().getColor(R.color.level_author_baijin) };

	/**
	 * Used when levelType is 1; its eleven entries cover levels 0 to 10, with several neighbouring
	 * levels sharing one color resource.
	 */
	private int					readerColors[]	= new int[] {
			getResources().getColor(R.color.level_reader_jianxi),
			getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu),
			getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu),
			getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu),
			getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu),
			getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu),
			getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu),
			getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao),
			getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao),
			getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao),
			getResources().getColor(R.color.level_reader_mengzhu) };

	private int					textColor		= getResources().getColor(R.color.white);
	/**
	 * Fill for out-of-range levels, replaceable through setCustomColor.
	 */
	private int					fallbackColor	= getResources().getColor(R.color.transparent);
	private boolean				useFallbackColor = false;

	/**
	 * The defaults match neither table, so no level color is chosen until setLevel runs.
	 */
	private int					levelType		= -1;
	private int					level			= -2;
	/**
	 * Built on the first draw and never rebuilt, so later size or padding changes do not reshape
	 * the badge.
	 */
	private Path				path;
	private Paint				paint;
	private boolean				cancelDraw		= false;
	private float				backgroundHorizontalPadding = 0f;
	private float				backgroundVerticalPadding   = 0f;

	public TextViewForLevels(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param levelType 0:写手，1：读者
	 * @param level 等级
	 */
	public TextViewForLevels(Context context, int levelType, int level, CharSequence text) {
		super(context);
		setText(text);
		setLevel(levelType, level);
	}

	public TextViewForLevels(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TextViewForLevels(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The normal text is drawn first; the badge is painted over it and the text drawn again on
		// top.
		super.onDraw(canvas);
		// 划圆角矩形
		if (!cancelDraw) {
			setBackgroundColor(0);
			if (path == null) {
				path = new Path();
				float l = 0 + backgroundHorizontalPadding;
				float t = 0 + backgroundVerticalPadding;
				float r = getWidth() - backgroundHorizontalPadding;
				float b = getHeight() - backgroundVerticalPadding;
				// Taking min and max keeps the rectangle valid when the padding exceeds half the
				// width or height.
				RectF rect = new RectF((l < r ? l : r), (t < b ? t : b), (r > l ? r : l), (b > t ? b : t));
				// Half the rectangle height as every corner radius gives round ends: height 40
				// with vertical padding 4 gives t=4, b=36 and a radius of 16.
				float a = (b > t ? (b - t) / 2 : (t - b) / 2);
				path.addRoundRect(rect, new float[] { a, a, a, a, a, a, a, a }, Path.Direction.CCW);
			}
			// This is the view's own text paint, so the antialias and fill style set here stay on
			// it. For a levelType other than 0 or 1 its current color is used and useFallbackColor
			// keeps its last value.
			paint = getPaint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			if (levelType == 0) {
				if (level < 0 || level > authorColors.length - 1) {
					paint.setColor(fallbackColor);
					useFallbackColor = true;
				}
				else {
					paint.setColor(authorColors[level]);
					useFallbackColor = false;
				}
			}
			else if (levelType == 1) {
				if (level < 0 || level > readerColors.length - 1) {
					paint.setColor(fallbackColor);
					useFallbackColor = true;
				}
				else {
					paint.setColor(readerColors[level]);
					useFallbackColor = false;
				}
			}
			canvas.drawPath(path, paint);
			paint.setColor(useFallbackColor ? getTextColors().getDefaultColor():textColor);
			// The baseline is at (height - (descent + ascent)) / 2; with height 40, ascent -30 and
			// descent 8 the sum is -22, so the text is drawn at y = 31, centring the glyphs
			// vertically.
			canvas.drawText(getText().toString(), (getWidth() - getTextWidth()) / 2, (getHeight() - getTextHeight()) / 2, paint);
		}
	}

	private float getTextWidth() {
		return getPaint().measureText(getText().toString());
	}

	private float getTextHeight() {
		// Ascent is negative, so this sum is the offset that centres the baseline, not the line
		// height.
		return getPaint().getFontMetrics().descent + getPaint().getFontMetrics().ascent;
	}

	/**
	 * 
	 * @param levelType 0:写手，1：读者
	 * @param level 等级
	 */
	public void setLevel(int levelType, int level) {
		this.levelType = levelType;
		this.level = level;
	}

	/**
	 * Takes effect only before the first draw, because the path is cached after that.
	 */
	public void setBackgroundHorizonalPadding(float horizontalPadding) {
		backgroundHorizontalPadding = horizontalPadding;
	}

	public void setBackgroundVerticalPadding(float verticalPadding) {
		backgroundVerticalPadding = verticalPadding;
	}

	public void setCancelDraw(boolean flag) {
		cancelDraw = flag;
	}

	public void setCustomColor(int color) {
		fallbackColor = color;
	}

}
