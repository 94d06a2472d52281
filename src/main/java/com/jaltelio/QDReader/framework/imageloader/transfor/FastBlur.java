/*
 * Blurs a bitmap by setting each pixel to the average of its neighbours within the radius. It runs
 * one pass along the rows into a scratch array, then one along the columns back into the pixel
 * array, and writes the result to the bitmap. Splitting the work by axis keeps the cost per pixel
 * near 2r+1 reads per pass, not (2r+1) squared.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.graphics.Bitmap;

/**
 * Stack blur of a bitmap, in Java.
 */
public class FastBlur {
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The source is reused only when the caller allows it and it is mutable. Otherwise a
        // mutable ARGB_8888 copy is blurred and returned, and the source is untouched.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap without blurring it. It may still be the copy made
        // above.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass, along the rows or the columns. */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n counts only real pixels. With r 2, i 0
                // covers k 0..2 and n is 3, while a middle pixel gets n 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = rows ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set. The
                    // masked shifts below take out red, green and blue.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average is truncated and is at most 255, so no channel spills into the next
                // byte when the four are packed again.
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (rows) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
