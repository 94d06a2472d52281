package com.daltetix.util.apputils;

import android.widget.TextView;

import com.daltetix.util.QDStringUtil;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers of the app: blank checks, joining, and times shown to the reader.
 */
public class StringUtil {

    /**
     * True for null, the empty string and strings of white space only.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static String join(String separator, Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * An update time as "n minutes/hours/days/months/years ago".
     */
    public static String parseTime(long time) {
        return QDStringUtil.FixUpdateTime(time);
    }

    /**
     * A message time: the hour today, "yesterday"/"the day before" with the hour, else the date.
     */
    public static String fixMsgTime(long time) {
        return QDStringUtil.fixTimeForMsg(time);
    }

    public static boolean isToday(long check, long when) {
        return QDStringUtil.isToday(check, when);
    }

    public static boolean isThisYear(long create, long now) {
        return QDStringUtil.isThisYear(create, now);
    }

    public static String FixString(String s, int maxLength, boolean ellipsis) {
        return QDStringUtil.FixString(s, maxLength, ellipsis);
    }

    /**
     * The time left of a limited-free offer, e.g. "1天:02:03:04".
     */
    public static String fixFreeTime(long remainingMs) {
        return QDStringUtil.formatDuring3(remainingMs);
    }

    /**
     * Appends text to the view in the given colour.
     */
    public static void setColorSpanTextAppend(String text, int color, TextView view) {
        QDStringUtil.setColorSpanTextAppend(text, color, view);
    }
}
