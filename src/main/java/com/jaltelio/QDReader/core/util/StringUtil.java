package com.jaltelio.QDReader.core.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The core's string helpers: those of {@link QDStringUtil} and the ones below.
 */
public class StringUtil extends QDStringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String fixNullStringToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** Time of a message: just now, minutes, hours or days ago, else the date. */
    public static String fixMsgTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(long time) {
        return fixMsgTime(time);
    }

    public static String replaceAllBlankAndLine(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s*|\t|\r|\n", "");
    }

    /** Appends text in the given colour to the text view. */
    public static void appendColorText(String text, int color, TextView textView) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /** A count, in units of ten thousand from 10000 on. */
    public static String FixNum2TenThousand(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return new java.text.DecimalFormat("0.#").format(num / 10000.0) + "万";
    }

    /** Indents each paragraph by two full-width spaces. */
    public static String textIndent(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] lines = content.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replaceAll("^[\\s\u3000]+", "");
            if (line.length() > 0) {
                sb.append("\u3000\u3000").append(line);
            }
            if (i < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** Cuts the text to len characters, with an ellipsis where asked. */
    public static String truncate(String str, int len, boolean ellipsis) {
        if (str == null || str.length() <= len) {
            return str;
        }
        return str.substring(0, len) + (ellipsis ? "..." : "");
    }
}
