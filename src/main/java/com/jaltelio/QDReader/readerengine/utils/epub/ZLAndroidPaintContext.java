package com.jaltelio.QDReader.readerengine.utils.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;
import format.epub.image.ZLAndroidImageData;
import format.epub.paint.BitmapScaleHelper;
import format.epub.paint.ZLPaintContext;
import format.epub.view.ZLTextImageElement;
import format.epub.view.ZLTextStyle;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The EPUB layout's paint context on Android: text is measured and drawn with a Paint in the
 * reader's typeface, images are scaled into the text area (or the whole page).
 *
 * @param width, height the text area; fullWidth, fullHeight the page; paddingLeft, paddingRight
 *               the text area's distance from the page's sides.
 */
public final class ZLAndroidPaintContext extends ZLPaintContext {
    private final Paint myTextPaint = new Paint();
    private final Paint myLinePaint = new Paint();
    private final Paint myFillPaint = new Paint();
    private final Paint myOutlinePaint = new Paint();

    private final int myWidth;
    private final int myHeight;
    private final int myScrollbarWidth;
    private final int myFullWidth;
    private final int myFullHeight;
    private final int myPaddingLeft;
    private final int myPaddingRight;
    private boolean myDrawText = true;

    public ZLAndroidPaintContext(int width, int height, int scrollbarWidth, int fullWidth, int fullHeight,
                                 int paddingLeft, int paddingRight) {
        myWidth = width - scrollbarWidth;
        myHeight = height;
        myScrollbarWidth = scrollbarWidth;
        myFullWidth = fullWidth;
        myFullHeight = fullHeight;
        myPaddingLeft = paddingLeft;
        myPaddingRight = paddingRight;

        myTextPaint.setLinearText(false);
        myTextPaint.setAntiAlias(true);
        myTextPaint.setSubpixelText(false);
        myLinePaint.setStyle(Paint.Style.STROKE);
        myOutlinePaint.setColor(Color.rgb(255, 127, 0));
        myOutlinePaint.setAntiAlias(true);
        myOutlinePaint.setStyle(Paint.Style.STROKE);
        myOutlinePaint.setStrokeWidth(4);
    }

    @Override
    public int getWidth() {
        return myWidth;
    }

    @Override
    public int getHeight() {
        return myHeight;
    }

    @Override
    public int getPaddingLeft() {
        return myPaddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return myPaddingRight;
    }

    @Override
    public int getFullWidth() {
        return myFullWidth;
    }

    @Override
    public int getFullHeight() {
        return myFullHeight;
    }

    /**
     * Covers the page with the wallpaper image, tiled; an unreadable file leaves the page as it
     * is.
     */
    @Override
    public void clear(ZLFile wallpaperFile, boolean externalFlag, Canvas canvas) {
        if (wallpaperFile == null || canvas == null) {
            return;
        }
        Bitmap wallpaper = null;
        try {
            InputStream stream = wallpaperFile.getInputStream();
            wallpaper = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            wallpaper = null;
        }
        if (wallpaper == null || wallpaper.getWidth() <= 0 || wallpaper.getHeight() <= 0) {
            return;
        }
        for (int x = 0; x < myFullWidth; x += wallpaper.getWidth()) {
            for (int y = 0; y < myFullHeight; y += wallpaper.getHeight()) {
                canvas.drawBitmap(wallpaper, x, y, myFillPaint);
            }
        }
    }

    @Override
    public void clear(ZLColor color, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        myFillPaint.setColor(Color.rgb(color.Red, color.Green, color.Blue));
        canvas.drawRect(0, 0, myFullWidth, myFullHeight, myFillPaint);
    }

    /**
     * The reader's own typeface (QDDrawStateManager) in the weight and slant asked for; without
     * one, the family by name.
     */
    @Override
    protected void setFontInternal(String family, int size, boolean bold, boolean italic, boolean underline,
                                   boolean strike, StyleSheetTable.TextShadow shadow) {
        final int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface base = QDDrawStateManager.getInstance().getTypeface();
        Typeface typeface = base != null ? Typeface.create(base, style) : Typeface.create(realFontFamilyName(family), style);
        myTextPaint.setTypeface(typeface);
        myTextPaint.setFakeBoldText(bold && (typeface == null || !typeface.isBold()));
        myTextPaint.setTextSkewX(italic && (typeface == null || !typeface.isItalic()) ? -0.25f : 0);
        myTextPaint.setTextSize(size);
        myTextPaint.setUnderlineText(underline);
        myTextPaint.setStrikeThruText(strike);
        if (shadow != null) {
            myTextPaint.setShadowLayer(shadow.Radius, shadow.Dx, shadow.Dy, shadow.Color);
        } else {
            myTextPaint.clearShadowLayer();
        }
    }

    @Override
    public void setTextColor(ZLColor color) {
        if (color != null) {
            myTextPaint.setColor(Color.rgb(color.Red, color.Green, color.Blue));
        }
    }

    @Override
    public void setLineColor(ZLColor color, int alpha) {
        if (color != null) {
            myLinePaint.setColor(Color.argb(alpha == 0 ? 255 : alpha, color.Red, color.Green, color.Blue));
        }
    }

    @Override
    public void setLineWidth(int width) {
        myLinePaint.setStrokeWidth(width);
    }

    @Override
    public void setFillColor(ZLColor color, int alpha) {
        if (color != null) {
            myFillPaint.setColor(Color.argb(alpha == 0 ? 255 : alpha, color.Red, color.Green, color.Blue));
        }
    }

    @Override
    public float getStringWidth(char[] string, int offset, int length) {
        if (length <= 0) {
            return 0;
        }
        return myTextPaint.measureText(string, offset, length);
    }

    @Override
    protected float getSpaceWidthInternal() {
        return myTextPaint.measureText(" ");
    }

    @Override
    protected float getStringHeightInternal() {
        return (int) (myTextPaint.getTextSize() + 0.5f);
    }

    /**
     * The height the glyphs really take: from the font's ascent to its descent.
     */
    @Override
    protected float getStringRealHeightInternal() {
        return myTextPaint.descent() - myTextPaint.ascent();
    }

    @Override
    protected float getDescentInternal() {
        return myTextPaint.descent();
    }

    @Override
    protected float getAscentInternal() {
        return myTextPaint.ascent();
    }

    @Override
    public void drawLine(float x0, float y0, float x1, float y1, Canvas canvas) {
        if (canvas != null) {
            canvas.drawLine(x0, y0, x1, y1, myLinePaint);
        }
    }

    @Override
    public void drawString(float x, float y, char[] string, int offset, int length, Canvas canvas) {
        if (canvas != null && myDrawText && length > 0) {
            canvas.drawText(string, offset, length, x, y, myTextPaint);
        }
    }

    /**
     * The bitmap of an image element, decoded for the room it may take; null without one.
     */
    private Bitmap bitmap(ZLTextImageElement imageElement, ScalingType scalingType) {
        if (!(imageElement.ImageData instanceof ZLAndroidImageData)) {
            return null;
        }
        final boolean full = scalingType == ScalingType.FULLSCREEN;
        return ((ZLAndroidImageData) imageElement.ImageData).getBitmap(
                full ? myFullWidth : myWidth, full ? myFullHeight : myHeight, scalingType);
    }

    /**
     * A length the image's tag gives ("50%" of the room, "120px" or "120"); the room when unset or
     * unreadable.
     */
    private static int tagLength(String value, int room) {
        if (value == null) {
            return room;
        }
        String v = value.trim().toLowerCase();
        try {
            if (v.endsWith("%")) {
                return Math.min(room, (int) (room * Float.parseFloat(v.substring(0, v.length() - 1)) / 100));
            }
            if (v.endsWith("px")) {
                v = v.substring(0, v.length() - 2);
            }
            return Math.min(room, (int) Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return room;
        }
    }

    /**
     * Where the image goes, its bottom on y; an image that the scaling leaves at no size keeps its
     * own size, within the room.
     */
    private Rect imageRect(ZLTextImageElement imageElement, Bitmap bitmap, ZLTextStyle style, float x, float y,
                           ScalingType scalingType) {
        final boolean full = scalingType == ScalingType.FULLSCREEN;
        int space = full ? myFullWidth : myWidth;
        int height = full ? myFullHeight : myHeight;
        if (scalingType == ScalingType.SCALEWIDTH) {
            if (imageElement.isLeftBleed() && imageElement.isRightBleed()) {
                space = myFullWidth;
            } else if (style != null && style.getSelfWidth() > 0) {
                space = Math.min(space, style.getSelfWidth());
            } else {
                space = tagLength(imageElement.width, space);
            }
            if (imageElement.width == null && imageElement.height != null) {
                height = tagLength(imageElement.height, height);
            }
        }
        Rect rect = BitmapScaleHelper.getBitmapDrawRect(bitmap, space, height, (int) x, (int) y, scalingType);
        if (rect == null) {
            return null;
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > space) {
                h = h * space / w;
                w = space;
            }
            if (h > height) {
                w = w * height / Math.max(1, h);
                h = height;
            }
            rect.set((int) x, (int) y - h, (int) x + w, (int) y);
        }
        return rect;
    }

    @Override
    public void drawImage(float x, float y, ZLTextImageElement imageElement, ZLTextMetrics metric,
                          ScalingType scalingType, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        final Bitmap bitmap = bitmap(imageElement, scalingType);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final Rect dst = imageRect(imageElement, bitmap, null, x, y, scalingType);
        if (dst != null) {
            if (imageElement.mScaleWidth > 0 && imageElement.mScaleHeight > 0) {
                dst.set(dst.left, (int) y - imageElement.mScaleHeight, dst.left + imageElement.mScaleWidth, (int) y);
            }
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, myFillPaint);
        }
    }

    @Override
    public int imageWidth(ZLTextImageElement imageElement, ZLTextMetrics metric, ScalingType scalingType,
                          ZLTextStyle style) {
        final Bitmap bitmap = bitmap(imageElement, scalingType);
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        final Rect rect = imageRect(imageElement, bitmap, style, 0, 0, scalingType);
        if (rect == null) {
            return 0;
        }
        imageElement.mScaleWidth = rect.width();
        imageElement.mScaleHeight = rect.height();
        return rect.width();
    }

    @Override
    public int imageHeight(ZLTextImageElement imageElement, ZLTextMetrics metric, ScalingType scalingType) {
        if (imageElement.mScaleHeight > 0) {
            return imageElement.mScaleHeight;
        }
        final Bitmap bitmap = bitmap(imageElement, scalingType);
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        final Rect rect = imageRect(imageElement, bitmap, null, 0, 0, scalingType);
        return rect != null ? rect.height() : 0;
    }

    @Override
    public void fillRectangle(float x0, float y0, float x1, float y1, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1) + 1, Math.max(y0, y1) + 1, myFillPaint);
    }

    @Override
    public void drawFilledCircle(float x, float y, float r, Canvas canvas) {
        if (canvas != null) {
            canvas.drawCircle(x, y, r, myFillPaint);
        }
    }

    @Override
    public void drawOutline(float[] xs, float[] ys, Canvas canvas) {
        if (canvas == null || xs.length == 0 || xs.length != ys.length) {
            return;
        }
        final Path path = new Path();
        path.moveTo(xs[xs.length - 1], ys[ys.length - 1]);
        for (int i = 0; i < xs.length; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        canvas.drawPath(path, myOutlinePaint);
    }

    /**
     * With false, text is measured but not drawn.
     */
    @Override
    public void setPaintMode(boolean isDrawText) {
        myDrawText = isDrawText;
    }

    @Override
    public boolean hasPaintMode() {
        return myDrawText;
    }

    @Override
    public String realFontFamilyName(String show) {
        if (show == null || show.length() == 0) {
            return "sans-serif";
        }
        final String name = show.toLowerCase();
        if (name.contains("mono") || name.contains("courier")) {
            return "monospace";
        }
        if (name.contains("serif") && !name.contains("sans")) {
            return "serif";
        }
        return "sans-serif";
    }

    @Override
    protected void fillFamiliesList(ArrayList<String> families) {
        families.add("sans-serif");
        families.add("serif");
        families.add("monospace");
    }

    @Override
    public void clearCacheFonts() {
        setMyResetFont(true);
    }
}
