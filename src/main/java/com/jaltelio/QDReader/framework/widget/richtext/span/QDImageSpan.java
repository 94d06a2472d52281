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

/**
 * Inline image span that scales its picture to the text column. It is built from a bitmap, a
 * resource id or a content uri. The drawable is made on first use and then kept.
 */
public class QDImageSpan extends DynamicDrawableSpan {
    protected Drawable mDrawable;
    protected Context mContext;
    protected int mResourceId;
    protected Uri mContentUri;
    protected String mSource;
    /**
     * Shared by all spans. When true, every image that has a context is scaled to the column
     * width, small ones included. When false, only images wider than the column are scaled down.
     */
    public static boolean IMG_FILL_HORIZONTAL = true;

    protected int paddingHorizontal = 0;
    protected int marginHorizontal = 0;
    protected int marginVertical = 0;

    public QDImageSpan(Context paramContext, Bitmap paramBitmap) {
        super(ALIGN_BOTTOM);
        this.mContext = paramContext;
        // Margins must be set before getBitmapDrawable, which subtracts them from the screen
        // width.
        initMargin();
        this.mDrawable = getBitmapDrawable(paramContext, paramBitmap);
    }

    public QDImageSpan(Context paramContext, String paramString) {
        super(0);
        this.mContext = paramContext;
        this.mSource = paramString;
        initMargin();

        // a numeric source is a resource id, anything else is a content uri
        try {
            // When parsing fails, mResourceId stays 0 and mContentUri is set, so getDrawable takes
            // the uri path.
            this.mResourceId = Integer.valueOf(paramString);
        } catch (Exception e) {
            e.printStackTrace();
            this.mContentUri = Uri.parse(paramString);
        }
    }

    /**
     * Without a context all three stay 0, so images get no margin.
     */
    private void initMargin() {
        if(mContext != null){
            marginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_20);
            paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_0);
            marginVertical = mContext.getResources().getDimensionPixelSize(R.dimen.length_15);
        }
    }

    private BitmapDrawable getBitmapDrawable(Context context, Bitmap bitmap){
        BitmapDrawable localBitmapDrawable;
        if (context != null)
            localBitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        else {
            localBitmapDrawable = new BitmapDrawable(bitmap);
        }

        int width = localBitmapDrawable.getIntrinsicWidth();
        int height = localBitmapDrawable.getIntrinsicHeight();

        if (context != null) {
            // Example: a 1080 screen with margin 60 and padding 0 gives a 960 column, and an
            // 800x400 image becomes 960x480.
            int screenWidth = DeviceUtil.getScreenWidthInPixels() - 2 * marginHorizontal - 2 * paddingHorizontal;
            if (IMG_FILL_HORIZONTAL || width > screenWidth) {
                width = screenWidth;
                // Keeps the aspect ratio. Multiplying before the integer division truncates only
                // once.
                height = localBitmapDrawable.getIntrinsicHeight() * screenWidth / localBitmapDrawable.getIntrinsicWidth();
            }
        } else {
            width = localBitmapDrawable.getIntrinsicWidth();
            height = localBitmapDrawable.getIntrinsicHeight();
        }
        // Bounds are shifted right by paddingHorizontal. A non-positive size collapses to 0.
        localBitmapDrawable.setBounds(paddingHorizontal, 0, width > 0 ? width + paddingHorizontal : 0, height > 0 ? height : 0);

        return localBitmapDrawable;
    }

    @Override
    public Drawable getDrawable() {
        Drawable localDrawable;
        if (this.mDrawable == null)
            if (this.mContentUri != null) {
                BitmapDrawable localBitmapDrawable = null;
                InputStream localInputStream = null;
                try {
                    localInputStream = this.mContext.getContentResolver().openInputStream(this.mContentUri);
                    Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
                    localBitmapDrawable = getBitmapDrawable(mContext, localBitmap);
                } catch (Exception localException1) {
                    Logger.exception(localException1);
                } finally {
                    if (localInputStream != null) {
                        try {
                            localInputStream.close();
                        } catch (Exception localException3) {
                            Logger.exception(localException3);
                        }
                    }
                }
                localDrawable = localBitmapDrawable;
            } else {
                try {
                    Bitmap localBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), this.mResourceId);
                    BitmapDrawable localBitmapDrawable = getBitmapDrawable(mContext, localBitmap);
                    localDrawable = localBitmapDrawable;
                } catch (Exception localException2) {
                    Logger.exception(localException2);
                    localDrawable = null;
                }
            }
        else
            localDrawable = this.mDrawable;
        this.mDrawable = localDrawable;
        return localDrawable;
    }

    @Override
    public int getSize(Paint paramPaint, CharSequence paramCharSequence, int paramInt1, int paramInt2, Paint.FontMetricsInt paramFontMetricsInt) {
        Drawable localDrawable = getDrawable();
        if (localDrawable == null) {
            return 0;
        }
        Rect localRect = localDrawable.getBounds();
        if (paramFontMetricsInt != null) {
            paramFontMetricsInt.ascent = (-localRect.bottom + marginVertical);
            paramFontMetricsInt.descent = (0 + 2 * marginVertical);
            paramFontMetricsInt.top = paramFontMetricsInt.ascent;
            paramFontMetricsInt.bottom = paramFontMetricsInt.descent;
        }
        return localRect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A picture that could not be loaded takes no room (see getSize) and draws nothing.
        if (getDrawable() == null) {
            return;
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
