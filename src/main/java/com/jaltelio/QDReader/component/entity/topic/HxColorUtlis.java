/*
 * Converts color strings and applies them to Android views and drawables. Hex strings of three or
 * six digits are validated by regex, widened to six digits and optionally given an alpha prefix.
 * RGB strings such as rgb(r,g,b) are parsed by stripping the letters and parentheses and splitting
 * on commas. The view helpers call mutate on the GradientDrawable background before changing it,
 * so its state is not shared with other drawables loaded from the same resource. Pattern work goes
 * through RegUtils.
 */
package com.jaltelio.QDReader.component.entity.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public class HxColorUtlis {
    /**
     * Holds the last error message written by hex2Rgb or rgb2Hex; being static, it is shared
     * across every caller and thread.
     */
    private static String msg = "";
    /**
     * Whole-string match of '#' plus exactly 3 or 6 hex digits, so "#fff" and "#A0B1C2" pass but
     * an eight-digit form such as "#80ffffff" does not.
     */
    private static String regHex = "^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6})$";
    /**
     * Matches runs of rgb, RGB and parentheses, which getRGB deletes to leave only "r,g,b".
     */
    private static String regRepRgb = "(rgb|\\(|\\)|RGB)*";
    /**
     * Accepts one to three digits per component, so values up to 999 pass this check; isRgb adds
     * the 0 to 255 range test.
     */
    private static String regRgb = "^(RGB\\(|rgb\\()([0-9]{1,3},){2}[0-9]{1,3}\\)$";

    /**
     * One color sets a solid fill; two or more set the gradient orientation and colors. Null or
     * empty colors do nothing. Colors skip colorMake, and Color.parseColor rejects three-digit
     * hex. Any exception, such as a non-GradientDrawable background or a bad color, is printed and
     * swallowed.
     */
    public static void updateShapeGradientColor(View mView, GradientDrawable.Orientation orientation, String... colors) {
        if (colors != null && colors.length != 0) {
            try {
                GradientDrawable bg = (GradientDrawable) mView.getBackground();
                if (colors.length == 1) {
                    bg.mutate();
                    bg.setColor(Color.parseColor(colors[0]));
                    return;
                }
                // Every color is parsed before mutate, so one bad entry throws before the drawable
                // is touched.
                int[] color = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    color[i] = Color.parseColor(colors[i]);
                }
                bg.mutate();
                bg.setOrientation(orientation);
                bg.setColors(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses a left-to-right gradient orientation.
     */
    public static void updateShapeGradientColor(View mView, String... colors) {
        updateShapeGradientColor(mView, GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * colorMake runs first, so "#f0a" reaches Color.parseColor as "#ff00aa". A background that is
     * not a GradientDrawable is skipped silently. An unparsable color still throws, since nothing
     * here catches it.
     */
    public static void updateShapeSolidColor(View mView, String color) {
        if (!TextUtils.isEmpty(color)) {
            color = colorMake(color);
            if (mView.getBackground() instanceof GradientDrawable) {
                GradientDrawable bg = (GradientDrawable) mView.getBackground();
                bg.mutate();
                bg.setColor(Color.parseColor(color));
            }
        }
    }

    /**
     * Doubles each digit of a #RGB color, so "#f0a" becomes "#ff00aa". Other strings shorter than
     * seven characters are padded by repeating the last character: "#1234" becomes "#123444".
     * Longer strings are returned unchanged.
     */
    private static String colorMake(String color) {
        // Empty input returns an eight-digit color with alpha 00, which is fully transparent.
        if (TextUtils.isEmpty(color)) {
            return "#00000000";
        }
        if (isHex(color)) {
            color = expandHex(color);
        }
        if (color.length() < 7) {
            StringBuffer sbColor = new StringBuffer();
            sbColor.append(color);
            int n = 7 - color.length();
            // Needs at least one character, which the emptiness check above guarantees.
            String lastChar = color.substring(color.length() - 1);
            for (int i = 0; i < n; i++) {
                sbColor.append(lastChar);
            }
            color = sbColor.toString();
        }
        return color;
    }

    /**
     * Normalizes like updateShapeSolidColor; stroke is the width passed straight to setStroke.
     */
    public static void updateStrokeColor(View mView, int stroke, String color) {
        if (!TextUtils.isEmpty(color)) {
            color = colorMake(color);
            if (mView.getBackground() instanceof GradientDrawable) {
                GradientDrawable bg = (GradientDrawable) mView.getBackground();
                bg.mutate();
                bg.setStroke(stroke, Color.parseColor(color));
            }
        }
    }

    /**
     * Only API levels strictly above LOLLIPOP render the drawable at its intrinsic size into a new
     * ARGB_8888 bitmap, tinted when color is non-empty. API 21 and below decode the resource
     * untinted. If the drawable lookup or bitmap creation throws, the method returns null.
     */
    public static Bitmap getVectorBitmap(Context mContext, int drawableId, String color) {
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = mContext.getDrawable(drawableId);
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds match the canvas, so the drawable fills the whole bitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                if (!TextUtils.isEmpty(color)) {
                    drawable.setTint(Color.parseColor(color));
                }
                drawable.draw(canvas);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only a four-character string ('#' plus three digits) is widened; six-digit hex and anything
     * else come back as is. Callers check isHex first, so indexes 1 to 3 hold hex digits.
     */
    private static String expandHex(String color) {
        if (color.length() != 4) {
            return color;
        }
        StringBuilder sb = new StringBuilder("#");
        for (int i = 1; i < 4; i++) {
            char c = color.charAt(i);
            sb.append(c).append(c);
        }
        return sb.toString();
    }

    /**
     * Prefixes the alpha byte 80 (128 of 255, about half opacity) in #AARRGGBB form: "#f0a"
     * becomes "#ff00aa", then "#80ff00aa". Empty or non-hex input comes back unchanged.
     */
    public static String getTranslucentColor(String color) {
        try {
            if (TextUtils.isEmpty(color) || !isHex(color)) {
                return color;
            }
            StringBuilder builder = new StringBuilder(expandHex(color));
            builder.insert(1, "80");
            return builder.toString();
        } catch (Exception e) {
            return color;
        }
    }

    public static String getTranslucentColor(String color, float alpha) {
        try {
            if (TextUtils.isEmpty(color) || !isHex(color)) {
                return color;
            }
            StringBuilder builder = new StringBuilder(expandHex(color));
            // The alpha is scaled and truncated: 0.5 gives (int) 127.5 = 127 = "7f", so "#123456"
            // becomes "#7f123456".
            builder.insert(1, String.format("%02x", (int) (255.0f * alpha)));
            return builder.toString();
        } catch (Exception e) {
            return color;
        }
    }

    /**
     * Upper-cases the string, drops '#' and turns each digit pair into decimal, doubling single
     * digits in the short form: "#f0a" gives "F0A", then RGB(255,0,170). Invalid input sets msg
     * and returns null.
     */
    public static String hex2Rgb(String strHex) {
        StringBuilder sbRgb = new StringBuilder();
        if (!isHex(strHex)) {
            msg = "颜色十六进制格式 【" + strHex + "】 不合法，请确认！";
            return null;
        }
        String strHex2 = RegUtils.replace(strHex.toUpperCase(), "#", "");
        return sbRgb.append("RGB(" + (strHex2.length() == 3 ? Integer.parseInt(strHex2.substring(0, 1) + strHex2.substring(0, 1), 16) + "" : Integer.parseInt(strHex2.substring(0, 2), 16) + "") + "," + (strHex2.length() == 3 ? Integer.parseInt(strHex2.substring(1, 2) + strHex2.substring(1, 2), 16) + "" : Integer.parseInt(strHex2.substring(2, 4), 16) + "") + "," + (strHex2.length() == 3 ? Integer.parseInt(strHex2.substring(2, 3) + strHex2.substring(2, 3), 16) + "" : Integer.parseInt(strHex2.substring(4, 6), 16) + "") + ")").toString();
    }

    /**
     * Each component becomes upper-case hex, left-padded with 0 when it is one digit: "rgb(255, 0,
     * 10)" gives "#FF000A". Invalid input sets msg and returns null.
     */
    public static String rgb2Hex(String rgb) {
        StringBuilder sbHex = new StringBuilder();
        if (!isRgb(rgb)) {
            msg = "颜色 RGB 格式【" + rgb + "】 不合法，请确认！";
            return null;
        }
        String r = Integer.toHexString(getRed(rgb)).toUpperCase();
        String g = Integer.toHexString(getGreen(rgb)).toUpperCase();
        String b = Integer.toHexString(getBlue(rgb)).toUpperCase();
        return sbHex.append("#").append(r.length() == 1 ? "0" + r : r).append(g.length() == 1 ? "0" + g : g).append(b.length() == 1 ? "0" + b : b).toString();
    }

    /**
     * These three getters do no validation: a non-numeric part throws NumberFormatException, and
     * fewer than three parts throw ArrayIndexOutOfBoundsException.
     */
    public static int getRed(String strRgb) {
        return Integer.valueOf(getRGB(strRgb)[0]).intValue();
    }

    public static int getGreen(String strRgb) {
        return Integer.valueOf(getRGB(strRgb)[1]).intValue();
    }

    public static int getBlue(String strRgb) {
        return Integer.valueOf(getRGB(strRgb)[2]).intValue();
    }

    /**
     * Removes whitespace, then the letters and parentheses, then splits on commas: "RGB( 1, 2,3 )"
     * gives "1,2,3", then ["1","2","3"].
     */
    public static String[] getRGB(String strRgb) {
        return RegUtils.replace(RegUtils.replaceSpace(strRgb), regRepRgb, "").split(",");
    }

    public static boolean isHex(String strHex) {
        return RegUtils.reg(strHex, regHex);
    }

    public static boolean isRgb(String strRgb) {
        // The format is checked first so malformed input is rejected instead of failing to parse
        return isRgbFormat(strRgb) && getRed(strRgb) >= 0 && getRed(strRgb) <= 255 && getGreen(strRgb) >= 0 && getGreen(strRgb) <= 255 && getBlue(strRgb) >= 0 && getBlue(strRgb) <= 255;
    }

    /**
     * Whitespace is removed before matching, so "rgb(1, 2, 3)" passes.
     */
    public static boolean isRgbFormat(String strRgb) {
        return RegUtils.reg(RegUtils.replaceSpace(strRgb), regRgb);
    }
}
