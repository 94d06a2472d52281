/*
 * Computes where a bitmap is drawn inside a box that is space wide and height tall, with its left
 * edge at left and its bottom edge on the line y. Each scaling type first puts the target width in
 * rect.right and the target height in rect.bottom. The tail then turns these into absolute edges
 * that place the image above y. Types that set no size, and bitmaps that fail a branch's size
 * check, give a zero-size rectangle at (left, y).
 */
package format.epub.paint;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;

import com.jaltelio.QDReader.framework.epubengine.config.EpubConfig;

import format.epub.common.utils.Utility;

public class BitmapScaleHelper {
	public static Rect getBitmapDrawRect(Bitmap bitmap, int space, int height, int left, int y, ZLPaintContext.ScalingType scalingType) {
		if (bitmap == null) {
			return null;
		}
		Rect rect = new Rect();
		int bmpWidth = 0;
		int bmpHeight = 0;
		switch (scalingType) {
			case IntegerCoefficient:
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				// Images that already fit are not enlarged to the box, e.g. a 100x50 image in a
				// 600x800 box stays 100x50 unless it is narrower than one character.
				if (bmpWidth <= 0 || bmpHeight <= 0 || (bmpWidth <= space && bmpHeight <= height)) {
					// images narrower than one CJK character are widened to that width
					TextPaint textPaint = new TextPaint();
					textPaint.setTextSize(EpubConfig.getTextSize());
					int charWidth = (int) Utility.getWidthCharWithoutBufferedValue('中', textPaint);
					if (bmpWidth < charWidth) {
						rect.right = charWidth;
						// Height grows by the same ratio to keep the aspect, e.g. a 20x10 image
						// with a 40-pixel character becomes 40x20.
						rect.bottom = (int) (bmpHeight * ((float) charWidth / (float) bmpWidth));
					} else {
						rect.right = bmpWidth;
						rect.bottom = bmpHeight;
					}
				} else {
					// Cross-multiplying compares aspect ratios without dividing. E.g. 1200x600
					// into a 600x800 box gives 960000 > 360000, so the width fills 600 and the
					// height becomes 360000/1200 = 300. Math.max keeps each side at least 1 pixel.
					int heightAfterWidth = space * bmpHeight;
					int widthAfterHeight = height * bmpWidth;
					if (widthAfterHeight > heightAfterWidth) {
						height = Math.max(1, heightAfterWidth / bmpWidth);
					} else {
						space = Math.max(1, widthAfterHeight / bmpHeight);
					}
					rect.right = space;
					rect.bottom = height;

				}
				break;
			case FitMaximum:
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				// Scales only when the image exceeds the box.
				if (bmpWidth > 0 && bmpHeight > 0
						&& (bmpWidth > space || bmpHeight > height)) {
					int heightAfterWidth = space * bmpHeight;
					int widthAfterHeight = height * bmpWidth;
					if (widthAfterHeight > heightAfterWidth) {
						height = Math.max(1, heightAfterWidth / bmpWidth);
					} else {
						space = Math.max(1, widthAfterHeight / bmpHeight);
					}
					rect.right = space;
					rect.bottom = height;

				}
				break;
			case SCALEWH:
				//原始尺寸为宽高缩放尺寸
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				if (bmpWidth > 0 && bmpHeight > 0) {
					// Uses the bitmap's own size and ignores the box.
					rect.right = bmpWidth;
					rect.bottom = bmpHeight;
				}
				break;
			case SCALEHEIGHT:
				//高度适应屏幕
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				if (bmpWidth > 0 && bmpHeight > 0) {
					// Fits the height first and falls back to the width when the image is too
					// wide. E.g. 800x400 into a 300x600 box gives a width of 1200, which exceeds
					// 300, so the result is 300 by 400*(300/800) = 150.
					rect.right = (int) (height / (float) bmpHeight * bmpWidth);
					rect.bottom = height;
					if (rect.right > space) {
						rect.right = space;
						rect.bottom = (int) (bmpHeight * (space / (float) bmpWidth));
					}
				}
				break;
			// FILLSCREEN falls through and is sized exactly like SCALEWIDTH.
			case FILLSCREEN:
			case SCALEWIDTH:
				//宽度适应屏幕
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				if (bmpWidth > 0 && bmpHeight > 0) {
					// Fits the width first and falls back to the height when the image is too
					// tall. E.g. 300x900 in a 600x800 box would be 1800 tall, so the height
					// becomes 800 and the width 300*(800/900), truncated to 266.
					rect.right = space;
					rect.bottom = (int) (space / (float) bmpWidth * bmpHeight);
					if (rect.bottom > height) {
						rect.right = (int) (bmpWidth * (height / (float) bmpHeight));
						rect.bottom = height;
					}
				}
				break;
			case FULLSCREEN:
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				if (bmpWidth > 0 && bmpHeight > 0) {
					// orientation 0 fits the width first, any other fits the height first;
					// the other side is scaled along
					int realScreenWidth = 0;
					int realScreenHeight = 0;
					float scale = 1.0f;
					if (Utility.getScreenOrientation() == 0) {
						int realScreenHeightDummy = getHeightByWidth(space, bmpWidth, bmpHeight);
						//宽度最大时高度没有大于高度最大
						if (realScreenHeightDummy > height) {
							realScreenHeight = height;
							realScreenWidth = getWidthByHeight(height, bmpWidth, bmpHeight);
						} else {

							realScreenWidth = space;
							realScreenHeight = realScreenHeightDummy;
						}
					} else {
						realScreenWidth = getWidthByHeight(height, bmpWidth, bmpHeight);
						if (realScreenWidth > space) {
							realScreenHeight = getHeightByWidth(space, bmpWidth, bmpHeight);
							realScreenWidth = space;
						} else {
							realScreenHeight = getHeightByWidth(realScreenWidth, bmpWidth, bmpHeight);
						}
					}

					// rect.bottom is derived from the width's ratio rather than from
					// realScreenHeight, so truncating the width can leave it a pixel shorter. When
					// no resizing happened, scale stays 1.
					if (realScreenWidth != bmpWidth || realScreenHeight != bmpHeight) {
						scale = realScreenWidth / (float) bmpWidth;
					}
					rect.right = realScreenWidth;
					rect.bottom = (int) (bmpHeight * scale);
				}
				break;

			case OriginalSize:
			default:
				break;
		}
		// Turns the size into edges with the image sitting on y, e.g. left 10, y 500 and a size of
		// 600x300 give (10, 200) to (610, 500).
		rect.left = left;
		rect.top = y - rect.bottom;
		rect.right = rect.left + rect.right;
		rect.bottom = rect.top + rect.bottom;
		return rect;

	}

	/**
	 * Scales the height by width/bmpW and truncates, e.g. width 600 for a 1200x600 bitmap gives
	 * 300.
	 */
	private static int getHeightByWidth(int width, int bmpW, int bmpH) {
		float scale = width / (float) bmpW;
		return (int) (bmpH * scale);
	}

	/**
	 * Scales the width by height/bmpH and truncates, e.g. height 300 for a 1200x600 bitmap gives
	 * 600.
	 */
	private static int getWidthByHeight(int height, int bmpW, int bmpH) {
		float scale = height / (float) bmpH;
		return (int) (bmpW * scale);
	}

}
