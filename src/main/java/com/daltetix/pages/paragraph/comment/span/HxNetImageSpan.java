/*
 * Shows a network image inline in text as a small round icon. The span starts with a placeholder
 * bitmap. When the image loads, it is scaled to a square of twice 7 dp, cropped to a circle and
 * swapped in for the placeholder. The swap writes the parent span's private drawable field by
 * reflection and clears the cached drawable reference, then calls the callback so the owner can
 * redraw. draw centers whichever drawable is current on the text line.
 */
package com.daltetix.pages.paragraph.comment.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;

import java.lang.reflect.Field;

public class HxNetImageSpan extends ImageSpan {

    private String url;
    private boolean picShowed;
    private Context context;
    private NetImageSpanCallback callback;

    public HxNetImageSpan(Context context, String url, Bitmap b, NetImageSpanCallback callback) {
        super(context, b);
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public Drawable getDrawable() {
        // Until the swap succeeds, each call starts a new image request. The call returns the
        // current drawable, which stays the placeholder until the swap.
        if (!picShowed) {
            ImageUtils.requestBitmap(context, url, (status, bitmap) -> {
                // Only status 1 is handled; any other status leaves the placeholder in place.
                if (1 == status) {
                    bitmap = getCircleBitmap(getBitmap(bitmap, DPUtil.dip2px(7f)));
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // swap the placeholder drawable for the loaded one and drop the cached reference
                    try {
                        Field f1 = ImageSpan.class.getDeclaredField("mDrawable");
                        f1.setAccessible(true);
                        f1.set(HxNetImageSpan.this, drawable);
                        // The base class's cached-drawable lookup, used by getSize, would
                        // otherwise keep returning the placeholder.
                        Field f2 = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        f2.setAccessible(true);
                        f2.set(HxNetImageSpan.this, null);
                        picShowed = true;
                        callback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return super.getDrawable();
    }


    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: y 100, ascent -30 and descent 8 give a midpoint of 89. A drawable whose bottom
        // is 28 is then placed at 89 - 14 = 75.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;//算出居中的transY
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Scales the source to a square of side 2 * radiu pixels and copies it onto a new ARGB_8888
     * bitmap; radiu 21 gives 42 by 42.
     */
    public Bitmap getBitmap(Bitmap bitmap, int radiu) {
        Bitmap output;
        bitmap = Bitmap.createScaledBitmap(bitmap, radiu * 2, radiu * 2, true);
        output = Bitmap.createBitmap(radiu * 2,
                radiu * 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        return output;

    }

    /**
     * Crops the top-left square of side min(width, height), then keeps only the pixels inside its
     * inscribed circle, using a drawn disc as a DST_IN mask. Null in gives null out. Errors are
     * printed, and the bitmap is returned as it stands at that point.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int a;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            a = width > height ? height : width;
            Bitmap roundBmp = Bitmap.createBitmap(a, a, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(a / 2, a / 2, a / 2, paint);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, a, a);
            canvas = new Canvas(bitmap);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(roundBmp, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public interface NetImageSpanCallback {
        void onSuccess();
    }

}
