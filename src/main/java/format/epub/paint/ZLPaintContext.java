/*
 * Base for a drawing surface that tracks the current font and caches font metrics, leaving all
 * real drawing and measuring to subclasses. setFont compares the requested family, size and style
 * flags with the last ones. Only on a change, or while forced, does it call setFontInternal and
 * mark the cached metrics stale. The metric getters fill their cache from the matching Internal
 * method on first use after a reset, with -1 meaning not yet measured. The String and no-alpha
 * overloads forward to the abstract char-array and alpha forms.
 */
package format.epub.paint;

import android.graphics.Canvas;

import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;
import format.epub.view.ZLTextImageElement;
import format.epub.view.ZLTextStyle;

import java.util.ArrayList;

public abstract class ZLPaintContext {
	/**
	 * Filled by fillFamiliesList on the first fontFamilies call that finds it empty, and returned
	 * as the same list afterwards.
	 */
	private final ArrayList<String> myFamilies = new ArrayList<String>();
	/**
	 * While true, setFont reapplies the font on every call even when nothing changed.
	 */
	private boolean mForceSetTypeface;

	/**
	 * Starts true, so the first setFont always applies a font. Setting it true through
	 * setMyResetFont makes the next setFont reapply.
	 */
	private boolean myResetFont = true;
	private String myFontFamily = "";
	private int myFontSize;
	private boolean myFontIsBold;
	private boolean myFontIsItalic;
	private boolean myFontIsUnderlined;
	private boolean myFontIsStrikeThrough;
	/**
	 * Each metric below holds -1 until it is measured after the latest font change.
	 */
	private float mySpaceWidth = -1;
	private float myStringHeight = -1;
	private float myRealStringHeight = -1;
	private float myDescent = -1;
	private float myAscent = -1;

	protected ZLPaintContext() {
	}

	public boolean isMyResetFont() {
		return myResetFont;
	}

	public void setMyResetFont(boolean mResetFont) {
		this.myResetFont = mResetFont;
	}

	public abstract int getWidth();

	public abstract int getPaddingLeft();

	public abstract int getPaddingRight();

	public abstract int getHeight();

	public abstract int getFullWidth();

	public abstract int getFullHeight();

	public abstract void clear(ZLFile wallpaperFile, boolean externalFlag, Canvas canvas);

	public abstract void clear(ZLColor color, Canvas canvas);

	public final void setFont(String family, int size, boolean bold, boolean italic, boolean underline, boolean strike, StyleSheetTable.TextShadow shadow) {
		// A null family keeps the previous family. Each changed field sets myResetFont, and the
		// stored fields always end up equal to the request.
		if (family != null && !myFontFamily.equals(family)) {
			myFontFamily = family;
			myResetFont = true;
		}
		if (myFontSize != size) {
			myFontSize = size;
			myResetFont = true;
		}
		if (myFontIsBold != bold) {
			myFontIsBold = bold;
			myResetFont = true;
		}
		if (myFontIsItalic != italic) {
			myFontIsItalic = italic;
			myResetFont = true;
		}
		if (myFontIsUnderlined != underline) {
			myFontIsUnderlined = underline;
			myResetFont = true;
		}
		if (myFontIsStrikeThrough != strike) {
			myFontIsStrikeThrough = strike;
			myResetFont = true;
		}

		// The shadow is not compared, so a different shadow alone does not reapply the font unless
		// it is forced.
		if (myResetFont || mForceSetTypeface) {
			myResetFont = false;
			// Passes the stored family, which is the previous one when the argument was null.
			setFontInternal(myFontFamily, size, bold, italic, underline, strike, shadow);

			// The cached metrics belong to the old font, so all five are marked stale and
			// re-measured on demand.
			mySpaceWidth = -1;
			myStringHeight = -1;
			myRealStringHeight = -1;
			myDescent = -1;
			myAscent = -1;
		}
	}

	public abstract void setTextColor(ZLColor color);

	public abstract void setLineColor(ZLColor color, int alpha);

	public final void setLineColor(ZLColor color) {
		// Forwards with alpha 0. How alpha is applied is left to the subclass.
		setLineColor(color, 0);
	}

	public abstract void setLineWidth(int width);

	public abstract void setFillColor(ZLColor color, int alpha);

	public final void setFillColor(ZLColor color) {
		setFillColor(color, 0);
	}

	public final float getStringWidth(String string) {
		// Measures the whole string through the char-array form. A null string throws
		// NullPointerException.
		return getStringWidth(string.toCharArray(), 0, string.length());
	}

	public abstract float getStringWidth(char[] string, int offset, int length);

	public final float getSpaceWidth() {
		// Measured once after each font change, then served from the cache. The other metric
		// getters below follow the same pattern.
		if (mySpaceWidth == -1) {
			mySpaceWidth = getSpaceWidthInternal();
		}
		return mySpaceWidth;
	}

	public final float getStringHeight() {
		if (myStringHeight == -1) {
			myStringHeight = getStringHeightInternal();
		}
		return myStringHeight;
	}

	public final float getStringRealHeight() {
		if (myRealStringHeight == -1) {
			myRealStringHeight = getStringRealHeightInternal();
		}
		return myRealStringHeight;
	}

	public final float getDescent() {
		if (myDescent == -1) {
			myDescent = getDescentInternal();
		}
		return myDescent;
	}

	public final float getAscent() {
		if (myAscent == -1) {
			myAscent = getAscentInternal();
		}
		return myAscent;
	}

	public abstract void drawLine(float x0, float y0, float x1, float y1, Canvas plugin);

	public final void drawString(float x, float y, String string, Canvas canvas) {
		drawString(x, y, string.toCharArray(), 0, string.length(), canvas);
	}

	public abstract void drawString(float x, float y, char[] string, int offset, int length, Canvas canvas);

	public abstract void drawImage(float x, float y, ZLTextImageElement imageElement, ZLTextMetrics metric, ScalingType scalingType, Canvas canvas);

	public abstract int imageWidth(ZLTextImageElement imageElement, ZLTextMetrics metric, ScalingType scalingType, ZLTextStyle style);

	public abstract int imageHeight(ZLTextImageElement imageElement, ZLTextMetrics metric, ScalingType scalingType);

	public abstract void fillRectangle(float x0, float y0, float x1, float y1, Canvas canvas);

	public abstract void drawFilledCircle(float x, float y, float r, Canvas canvas);

	public abstract void drawOutline(float[] x, float[] y, Canvas canvas);

	public ArrayList<String> fontFamilies() {
		// If fillFamiliesList adds nothing, the list stays empty and the fill is repeated on every
		// call.
		if (myFamilies.isEmpty()) {
			fillFamiliesList(myFamilies);
		}
		return myFamilies;
	}

	public abstract void setPaintMode(boolean isDrawText);

	public abstract boolean hasPaintMode();

	/**
	 * 根据显示的名称获取实际的字体名称
	 */
	public abstract String realFontFamilyName(String show);

	protected abstract void setFontInternal(String family, int size, boolean bold, boolean italic, boolean underline, boolean strike, StyleSheetTable.TextShadow shadow);

	protected abstract void fillFamiliesList(ArrayList<String> families);

	protected abstract float getSpaceWidthInternal();

	protected abstract float getStringHeightInternal();

	protected abstract float getStringRealHeightInternal();

	protected abstract float getDescentInternal();

	protected abstract float getAscentInternal();

	/**
	 * Resetting the family to empty makes the next setFont with any non-empty family count as a
	 * change and reapply the font.
	 */
	public void clearFonts() {
		myFontFamily = "";
		clearCacheFonts();
		clearFontMetrics();
	}

	public abstract void clearCacheFonts();

	/**
	 * Leaves mySpaceWidth in place. Only setFont resets that cache.
	 */
	public void clearFontMetrics() {
		myAscent = -1;
		myDescent = -1;
		myStringHeight = -1;
		myRealStringHeight = -1;
	}

	/**
	 * Sets the flag that setFont reads. It stays in force until it is set back to false.
	 */
	public void forceSetTypeFace(boolean force) {
		mForceSetTypeface = force;
	}

	/**
	 * Selects how BitmapScaleHelper sizes an image there. OriginalSize leaves the size at zero,
	 * and FILLSCREEN is handled like SCALEWIDTH.
	 */
	public enum ScalingType {
		OriginalSize,
		IntegerCoefficient,
		FitMaximum,
		FULLSCREEN,
		SCALEWIDTH,
		FILLSCREEN,
		SCALEHEIGHT,
		SCALEWH

	}

}
