/*
 * A SpannableStringBuilder for chapter text that adds HTML-parsed appends with spans over the new
 * text, bounds-clamped span setting, and in-place regex replacement that keeps existing spans
 * outside the replaced ranges. Errors in span setting and replacement are logged rather than
 * thrown.
 */
package com.jaltelio.QDReader.readerengine.entity;

import android.text.Html;
import android.text.SpannableStringBuilder;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QDSpannableStringBuilder extends SpannableStringBuilder {
    /**
     * The text is always parsed by Html.fromHtml, and isFromHtml only adds a trailing "<br/>".
     * Each tag spans from the old length to the new one, so with 10 chars before the call every
     * tag covers 10 up to the end.
     */
    public QDSpannableStringBuilder append(CharSequence text, boolean isFromHtml, Object... tags) {
        int start = length();
        String htmlText = text + (isFromHtml ? "<br/>" : "");
        append(Html.fromHtml(htmlText));
        for (Object tag : tags) {
            setSpan(tag, start, length(), 17);
        }
        return this;
    }

    /**
     * Appends instead of replacing, so any text already in the builder is kept.
     */
    public QDSpannableStringBuilder setText(CharSequence text) {
        append(text);
        return this;
    }

    /**
     * Both ends are clamped into [0, length()], so with length 5 a call with -2 and 9 spans 0..5.
     * If start still ends up past end, setSpan throws and the error is only logged.
     */
    public void addSpan(Object what, int start, int end) {
        start = Math.min(start, length());
        end = Math.min(end, length());
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        try {
            setSpan(what, start, end, 17);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Matches come from a snapshot string taken before any edit. Each replacement shifts later
     * positions, so indexDifference holds the total shrink so far. For "aXXbXX" with regex "XX"
     * and "Y", the first match 1..3 leaves "aYbXX" and sets the difference to 1. The second match
     * 4..6 then maps to 3..5, giving "aYbY". A bad regex is logged, and edits already made are
     * kept.
     */
    public void replaceAll(String regex, String newStr) {
        try {
            if (newStr == null) {
                newStr = "";
            }
            String strText = toString();
            if (strText != null) {
                Matcher matcher = Pattern.compile(regex).matcher(strText);
                int indexDifference = 0;
                while (matcher.find()) {
                    int indexStart = matcher.start() - indexDifference;
                    int indexEnd = matcher.end() - indexDifference;
                    if (indexEnd >= indexStart) {
                        replace(indexStart, indexEnd, newStr);
                        indexDifference += (indexEnd - indexStart) - newStr.length();
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
