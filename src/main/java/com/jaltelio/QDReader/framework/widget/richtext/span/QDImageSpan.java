/*
 * Inline image span for rich text that shows a picture, either from a bitmap given up front or
 * from a source string read as a resource id or a content uri. The drawable is built lazily in
 * getDrawable and cached in mDrawable, so getSize and draw, which text layout calls, reuse it once
 * a load succeeds. Every drawable goes through getBitmapDrawable, which scales it to the screen
 * width less the margins and padding that initMargin reads from dimensions. getSize then stretches
 * the line's font metrics by marginVertical so the picture gets vertical room.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.R;

import java.io.InputStream;

public class QDImageSpan extends DynamicDrawableSpan {
    protected Drawable mDrawable;
    protected Context mContext;
    protected int mResourceId;
    protected Uri mContentUri;
    protected String mSource;
    /**
     * Shared by all instances. While true, every picture is stretched or shrunk to the available
     * width. While false, only pictures wider than that width are shrunk.
     */
    public static boolean IMG_FILL_HORIZONTAL = true;

    /**
     * These sizes are read from dimension resources in initMargin and stay zero when there is no
     * context.
     */
    protected int paddingHorizontal = 0;
    protected int marginHorizontal = 0;
    protected int marginVertical = 0;

    public QDImageSpan(Context context, Bitmap bitmap) {
        super(ALIGN_BOTTOM);
        this.mContext = context;
        // initMargin must run before getBitmapDrawable, because the scaled width subtracts the
        // margins and padding.
        initMargin();
        this.mDrawable = getBitmapDrawable(context, bitmap);
    }

    public QDImageSpan(Context context, String source) {
        super(ALIGN_BOTTOM);
        this.mContext = context;
        this.mSource = source;
        initMargin();

        // a numeric source is a resource id, anything else is a content uri
        try {
            // A source such as "42" sets mResourceId and leaves mContentUri null, so getDrawable
            // decodes that resource. Text that does not parse falls to the catch and is kept as a
            // uri.
            this.mResourceId = Integer.valueOf(source);
        } catch (Exception e) {
            e.printStackTrace();
            this.mContentUri = Uri.parse(source);
        }
    }

    private void initMargin() {
        if(mContext != null){
            marginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_20);
            paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_0);
            marginVertical = mContext.getResources().getDimensionPixelSize(R.dimen.length_15);
        }
    }

    private BitmapDrawable getBitmapDrawable(Context context, Bitmap bitmap){
        BitmapDrawable bitmapDrawable;
        if (context != null)
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        else {
            bitmapDrawable = new BitmapDrawable(bitmap);
        }

        int width = bitmapDrawable.getIntrinsicWidth();
        int height = bitmapDrawable.getIntrinsicHeight();

        if (context != null) {
            // With a 1080 px screen, margins resolving to 40 px and zero padding, the room is 1000
            // px. A 500 by 300 bitmap then becomes 1000 by 600, keeping its aspect ratio.
            int screenWidth = DeviceUtil.getScreenWidthInPixels() - 2 * marginHorizontal - 2 * paddingHorizontal;
            if (IMG_FILL_HORIZONTAL || width > screenWidth) {
                width = screenWidth;
                height = bitmapDrawable.getIntrinsicHeight() * screenWidth / bitmapDrawable.getIntrinsicWidth();
            }
        } else {
            width = bitmapDrawable.getIntrinsicWidth();
            height = bitmapDrawable.getIntrinsicHeight();
        }
        // Bounds start at paddingHorizontal on the left, so the right edge, which getSize returns
        // as the span width, includes that padding. Non-positive sizes collapse to zero.
        bitmapDrawable.setBounds(paddingHorizontal, 0, width > 0 ? width + paddingHorizontal : 0, height > 0 ? height : 0);

        return bitmapDrawable;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable;
        // mDrawable is null before the first build and after a failed load, so a failed load is
        // tried again on the next call.
        if (this.mDrawable == null)
            if (this.mContentUri != null) {
                BitmapDrawable bitmapDrawable = null;
                InputStream inputStream = null;
                try {
                    // The stream is closed in the finally block whether decoding succeeds or not.
                    // Errors are only logged and leave the drawable null.
                    inputStream = this.mContext.getContentResolver().openInputStream(this.mContentUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmapDrawable = getBitmapDrawable(mContext, bitmap);
                } catch (Exception e) {
                    Logger.exception(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                }
                drawable = bitmapDrawable;
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), this.mResourceId);
                    drawable = getBitmapDrawable(mContext, bitmap);
                } catch (Exception e) {
                    Logger.exception(e);
                    drawable = null;
                }
            }
        else
            drawable = this.mDrawable;
        // Caches the result so later getSize and draw calls skip decoding.
        this.mDrawable = drawable;
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // The ascent rises by the image height less one marginVertical, and the descent
            // reaches two marginVertical below the baseline. A 600 px image with a 30 px margin
            // gives ascent -570 and descent 60, which is a 630 px line.
            fm.ascent = (-rect.bottom + marginVertical);
            fm.descent = (0 + 2 * marginVertical);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the bounds' right edge, so the left padding counts toward the span's
        // advance.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A picture that could not be loaded takes no room (see getSize) and draws nothing.
        if (getDrawable() == null) {
            return;
        }
        // DynamicDrawableSpan draws the cached drawable bottom-aligned, as chosen by ALIGN_BOTTOM
        // in both constructors.
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
