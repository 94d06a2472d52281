/*
 * Blurs the given bitmap with RenderScript's intrinsic blur and returns it. Any Throwable during
 * setup or the run falls back to FastBlur. The finally block destroys the RenderScript context
 * whether the blur succeeds or fails.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blur of a bitmap by RenderScript (radius up to 25); where RenderScript is not there, by
 * {@link FastBlur}.
 */
public class RSBlur {
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // The radius is clamped to 1..25 for the intrinsic, so 40 becomes 25 and 0 becomes 1.
            // The FastBlur fallback gets the radius unclamped.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            // The blurred pixels are copied back into the caller's bitmap, which is then returned
            // itself.
            output.copyTo(bitmap);
            return bitmap;
        } catch (Throwable e) {
            return FastBlur.blur(bitmap, radius, true);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
