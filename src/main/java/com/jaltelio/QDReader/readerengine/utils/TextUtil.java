package com.jaltelio.QDReader.readerengine.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the reader: the form of a sentence that TTS compares, filters for author
 * comments shown in the chapter, count formatting and the price in a coupon text.
 */
public class TextUtil {
    /** Tencent emotion codes as comments carry them, e.g. "[em]e100[/em]". */
    private static final Pattern TENCENT_EMOTION = Pattern.compile("\\[em\\][^\\[]*\\[/em\\]");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * Strips whitespace, sentence punctuation, quotes, asterisks, dashes and the text "null", so
     * that a spoken string and a page's sentence can be compared.
     */
    public static String filterWords(String words) {
        if (words == null) {
            return "";
        }
        return words.replaceAll("\\s+", "")
                .replaceAll("[。？！，”“\"'*—]", "")
                .replaceAll("……", "")
                .replaceAll("null", "");
    }

    /** Replaces characters outside the basic plane (emoji) and the emoji symbol blocks. */
    public static String filterEmoji(String source, String replacement) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            boolean emoji = Character.charCount(cp) > 1
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0xFE00 && cp <= 0xFE0F)
                    || cp == 0x200D;
            if (emoji) {
                sb.append(replacement);
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static String filterTencentEmotion(String source, String replacement) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        return TENCENT_EMOTION.matcher(source).replaceAll(Matcher.quoteReplacement(replacement));
    }

    /** A count, in units of ten thousand from 10000 on ("1.2万"). */
    public static String formatIntToStr(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return new DecimalFormat("0.#").format(num / 10000.0) + "万";
    }

    /** The first number in a coupon text (the price it takes off), or -1 when it holds none. */
    public static int parseCoupon(String couponText) {
        if (TextUtils.isEmpty(couponText)) {
            return -1;
        }
        Matcher m = NUMBER.matcher(couponText);
        if (!m.find()) {
            return -1;
        }
        try {
            return Integer.parseInt(m.group());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
