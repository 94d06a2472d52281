/*
 * Static helpers that turn raw app values into display text. They turn millisecond timestamps into
 * dates or relative ages, counts into short forms with R.string.wan or R.string.yi, and second or
 * millisecond durations into clock or unit strings. They also strip markup or whitespace from
 * strings, and a few write colored spans into a TextView. Unit words come from string resources,
 * read through ApplicationContext.getInstance() or a passed Context. The class has no fields, and
 * each SimpleDateFormat is created per call and uses the device's default time zone and locale.
 */
package com.daltetix.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class QDStringUtil {
    /**
     * Returns true only when the text parses as a JSON object; a valid JSON array or bare value
     * fails the JSONObject constructor and gives false.
     */
    public static boolean isJson (String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Strings no longer than maxLength come back unchanged. The "..." is added after the cut, so
     * the result can be maxLength + 3 characters long.
     */
    public static String FixString(String text, int maxLength,
                                   boolean withEllipsis) {
        if (text.length() <= maxLength)
            return text;
        return text.substring(0, maxLength)
                + (withEllipsis ? "..." : "");
    }

    /**
     * @param mTime 毫秒
     * @return 已修复的时间
     */
    public static String fixTime01(long mTime) {
        // Date and format use the device's default time zone and locale, so the same millis can
        // print differently on other devices.
        Date mDate = new Date(mTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(mDate);
    }

    /**
     * @param mTime 毫秒
     * @return 已修复的时间
     */
    public static String FixTime(long mTime) {
        long now = System.currentTimeMillis();
        // Age is now minus mTime, so a future mTime gives a negative age and also lands in this
        // first branch.
        if (now - mTime < 60000) {
            return ApplicationContext.getInstance().getString(R.string.yifenzhongyinei);
        }
        // Below an hour the count is whole minutes, truncated: an age of 150000 ms prints 2
        // followed by R.string.fenzhongyiqian.
        if (now - mTime < 3600000) {
            return (now - mTime) / 60000
                    + ApplicationContext.getInstance().getString(R.string.fenzhongyiqian);
        }
        if (now - mTime < 86400000) {
            return (now - mTime) / 3600000
                    + ApplicationContext.getInstance().getString(R.string.xiaoshiqian);
        }
        // 2592000000 ms is 30 days; ages from 30 up to 360 days (31104000000 ms) are shown as
        // whole 30-day blocks times 30 with R.string.tianqian, so 45 days gives 3888000000 /
        // 2592000000 = 1, printed as 30.
        if (now - mTime < 2592000000L) {
            return (now - mTime) / 86400000
                    + ApplicationContext.getInstance().getString(R.string.tianqian);
        }
        if (now - mTime < 31104000000L) {
            return (now - mTime) / 2592000000L * 30
                    + ApplicationContext.getInstance().getString(R.string.tianqian);
        }
        // Ages of 360 days or more give an empty string.
        return "";
    }

    /**
     * @param mTime 毫秒
     * @return 已修复的更新时间时间
     */
    public static String FixUpdateTime(long mTime) {
        long now = System.currentTimeMillis();
        // Unlike FixTime there is no under-a-minute case: a 30-second age prints 0 with
        // R.string.fenzhongyiqian.
        if (now - mTime < 3600000) {
            return (now - mTime) / 60000
                    + ApplicationContext.getInstance().getString(R.string.fenzhongyiqian);
        }
        if (now - mTime < 86400000) {
            return (now - mTime) / 3600000
                    + ApplicationContext.getInstance().getString(R.string.xiaoshiqian);
        }
        if (now - mTime < 2592000000L) {
            return (now - mTime) / 86400000
                    + ApplicationContext.getInstance().getString(R.string.tianqian);
        }
        if (now - mTime < 31104000000L) {
            // Months here are 30-day blocks, truncated, shown with R.string.yueqian.
            return (now - mTime) / 2592000000L
                    + ApplicationContext.getInstance().getString(R.string.yueqian);
        }
        // Years are 360-day blocks, truncated: an age of 400 days gives 1 with R.string.nianqian.
        return (now - mTime) / 31104000000L
                + ApplicationContext.getInstance().getString(R.string.nianqian);
    }

    public static String FixWords(int wordCount) {
            // The test is strictly above 10000 and division truncates: 10000 prints in full with
            // R.string.zi, while 25999 prints 2 with R.string.wanzi.
            if (wordCount > 10000) {
                return wordCount / 10000 + ApplicationContext.getInstance().getString(R.string.wanzi);
            }
            return wordCount + ApplicationContext.getInstance().getString(R.string.zi);
    }

    public static String FixWordsPublic(long count) {
        // The threshold is 100000 but the divisor is 10000, so 123456 prints 12 with R.string.wan,
        // while 100000 itself prints as 100000.
        if (count > 100000){
            return count / 10000 + ApplicationContext.getInstance().getString(R.string.wan);
        }
        return count + "";
    };

    public static String FixWordsPublic2(long count) {
        if (count >= 100000){
            // From 100000 up the count is rounded to the nearest 10000: 125000 / 10000F is 12.5,
            // which Math.round turns into 13.
            return Math.round(count / 10000F) + ApplicationContext.getInstance().getString(R.string.wan);
        }else if (count >= 10000){
            // Only exact multiples of 10000 print without a decimal, and this test uses the raw
            // count, so 19999 rounds to 20 thousands below and prints as 2.0.
            if (count % 10000 == 0){
                return count / 10000 + ApplicationContext.getInstance().getString(R.string.wan);
            }else {
                DecimalFormat df = new DecimalFormat("#.0");
                // Rounds to whole thousands first, then scales by 0.1F: 12345 gives
                // Math.round(12.345) = 12, times 0.1F is about 1.2, which the #.0 pattern prints
                // as 1.2.
                float currentwords = Math.round(count / 1000F) * 0.1F;
                return df.format(currentwords) + ApplicationContext.getInstance().getString(R.string.wan);
            }
        }
        return count + "";
    };

    /**
     * @param s 原始字符串
     * @return 没有nbsp的字符串
     */
    public static String nbspToSpace(String s) {
        // replaceAll reads each entry as a regular expression; this entry has no metacharacters,
        // so it matches literally.
        String[] nbsps = new String[]{"&nbsp;"};
        for (String nbsp : nbsps) {
            s = s.replaceAll(nbsp, " ");
        }
        return s;
    }

    public static String fixStr(String s) {
        // Entries are removed in array order, each read as a regular expression; the fourth entry
        // is the full-width ideographic space.
        String[] splashStr = new String[]{"\r", "<br>", "　", "</br>", "\r<br>"};
        return trans(s, splashStr);
    }

    private static String trans(String src, String[] splashStr) {
        for (String s : splashStr) {
            src = src.replaceAll(s, "");
        }
        return src;
    }

    public static String compileFixStr(String s) {
        String[] splashStr = new String[]{"\r", "<br>", "　", "</br>", "\r<br>"};
        for (String str : splashStr) {
            s = s.replaceAll(str, "");
        }
        // Without UNICODE_CHARACTER_CLASS, \s+ matches runs of ASCII whitespace, newlines
        // included, so interior spaces go too: a b\n\nc becomes abc.
        Pattern pattern = Pattern.compile("^\n|$\n|\\s+");
        Matcher matcher = pattern.matcher(s);
        s = matcher.replaceAll("");
        // Collapses any remaining run of newlines into a single one.
        pattern = Pattern.compile("\n+");
        matcher = pattern.matcher(s);
        s = matcher.replaceAll("\n");
        return s;
    }

    public static String switchWhereDevice(int whereDevice) {
        switch (whereDevice) {
            case 1:
                return ApplicationContext.getInstance().getString(R.string.from_android);
            case 2:
                return ApplicationContext.getInstance().getString(R.string.from_ios);
            default:
                // Any other device code, 0 included, returns null, so callers must handle a null
                // label.
                return null;
        }
    }

    /**
     * 连载中 日更
     *
     * @param dailyupdatewords 日更字数
     * @return 修复过的日更
     */
    public static String fixDailyUpdateWords(Context context, long dailyupdatewords) {
        // Only 0 to 4999 gives R.string.lianzai; negative values fall through to the daily-update
        // form.
        if (dailyupdatewords >= 0 && dailyupdatewords < 5000)
            return context.getString(R.string.lianzai);
        // Integer division truncates to whole thousands: 12500 gives R.string.rigeng followed by
        // 12K+.
        return context.getString(R.string.rigeng) + (long) (dailyupdatewords / 1000) + "K+";
    }

    /**
     * @param msgCreateTime 创建时间(毫秒)
     * @return 已修复的时间
     */
    public static String fixTimeForMsg(long msgCreateTime) {
        Date mDate = new Date(msgCreateTime);
        SimpleDateFormat formatter;
        String dateText;
        String date;
        long today = System.currentTimeMillis();
        // Yesterday and the day before are reached by stepping back whole 24-hour spans from now;
        // isToday then compares calendar days.
        long mYesterdayTime = today - 1 * 86400000;
        long mBeforeYesterdayTime = today - 2 * 86400000;
        // A message at 23:50 on the previous calendar day gives R.string.zuotian, a space and
        // 23:50; anything older than two calendar days, or later than today, gets the full date
        // and time.
        if (isToday(msgCreateTime, today)) {
            formatter = new SimpleDateFormat("HH:mm");
            dateText = formatter.format(mDate);
            return dateText;
        } else if (isToday(msgCreateTime, mYesterdayTime)) {
            formatter = new SimpleDateFormat("HH:mm");
            dateText = formatter.format(mDate);
            return ApplicationContext.getInstance().getString(R.string.zuotian) + " " + dateText;
        } else if (isToday(msgCreateTime, mBeforeYesterdayTime)) {
            formatter = new SimpleDateFormat("HH:mm");
            dateText = formatter.format(mDate);
            return ApplicationContext.getInstance().getString(R.string.qiantian) + " " + dateText;
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = formatter.format(mDate);
        }
        return date;
    }

    /**
     * 格式化时间2(输出类似于 1小时3分)
     */
    public static String formatSecond2(Context context, long second) {
        StringBuffer sb = new StringBuffer();
        // Zero seconds is shown as 1 second so the label never reads 0; negative input also lands
        // here and prints its raw value.
        if (second < 60) {
            if(second == 0){
                sb.append(String.valueOf(1) + context.getString(R.string.miao));
            }else {
                sb.append(String.valueOf(second) + context.getString(R.string.miao));
            }
        } else if ((second >= 60) && (second < 3600)) {
            // second / 60 is already integer division on a long, so Math.floor only converts the
            // truncated result: 125 gives 2 with R.string.fen.
            sb.append(String.valueOf((int) Math.floor(second / 60)) + context.getString(R.string.fen));
        } else if (second >= 3600) {
            // Hours are followed by the leftover whole minutes, with seconds dropped: 3725 gives 1
            // hour and 125 remaining seconds, so 1 R.string.xiaoshi 2 R.string.fen.
            int hourInt = (int) Math.floor(second / 3600);
            // 秒相对小时的余数
            second = second - hourInt * 3600;
            // 将剩余的总共秒数转换成整数 这里是总共多少分钟
            int minuteInt = (int) Math.floor(second / 60);
            sb.append(String.valueOf(hourInt) + context.getString(R.string.xiaoshi) + String.valueOf(minuteInt) + context.getString(R.string.fen));
        }
        return sb.toString();
    }

    public static String splitStr(String info) {
        // Length counts UTF-16 code units; text over 80 of them is cut to the first 80 with no
        // ellipsis.
        if (info.length() > 80) {
            String realInfo = info.substring(0, 80);
            return realInfo;
        } else {
            return info;
        }

    }

    public static String formatDate(Date date) {
        // This formatter and the next two use the device's default time zone; only the pattern
        // differs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }

    public static String formatData02(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        return time;
    }

    public static String formatData03(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String time = format.format(date);
        return time;
    }

    public static String getDate(String t) {
        // The string must hold a millisecond timestamp; trim removes surrounding spaces, and
        // non-numeric text makes parseLong throw NumberFormatException.
        long time = Long.parseLong(t.trim());
        Date d;
        d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // getIntTime drops the two dashes, turning yyyy-MM-dd HH:mm:ss.SSS text into yyyyMMdd
        // HH:mm:ss.SSS.
        return getIntTime(sdf.format(d));
    }

    private static String getIntTime(String t) {
        String[] s = t.split("-");
        String time = null;
        // Only the first three dash-separated parts are joined; fewer than three parts gives null.
        if (s.length > 2) {
            time = s[0] + s[1] + s[2];
        }
        return time;
    }

    private static String getIntTime02(String t) {
        String[] s = t.split("-");
        String time = null;
        // Needs at least two dash-separated parts, appends R.string.nian after the first and
        // R.string.yue after the second and drops the rest; fewer parts give null.
        if (s.length > 1) {
            time = s[0] + ApplicationContext.getInstance().getString(R.string.nian) + s[1] + ApplicationContext.getInstance().getString(R.string.yue);
        }
        return time;
    }

    public static String getTime02(long t) {
        Date d;
        d = new Date(t);
        // Month and day only, dot-separated, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        return sdf.format(d);
    }

    public static String formatSecond(Context context,int value) {
        StringBuffer sb = new StringBuffer();
        // Same bands as formatSecond2, but minutes use R.string.fenzhong and an hour or more shows
        // only whole hours: 3725 prints 1 with R.string.xiaoshi.
        if (value < 60) {
            if(value==0) {
                sb.append(String.valueOf(1)+context.getString(R.string.miao));
            }else {
                sb.append(String.valueOf(value) + context.getString(R.string.miao));
            }
        } else if ((value >= 60) && (value < 3600)) {
            sb.append(String.valueOf((int) Math.floor(value / 60)) + context.getString(R.string.fenzhong));
        } else if (value >= 3600) {
            sb.append(String.valueOf((int) Math.floor(value / 3600)) + context.getString(R.string.xiaoshi));
        }
        return sb.toString();
    }

    public static String formatDuringDigical(long mss) {
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Zero or negative durations give an empty string. Hours are taken modulo one day, so
        // whole days are dropped: 90061000 ms (1 day, 1 h, 1 min, 1 s) prints 01:01:01.
        if (mss > 0) {
            hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mss % (1000 * 60)) / 1000;
        } else {
            return "";
        }
        long[] timeLong = {hours, minutes, seconds};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < timeLong.length; i++) {
            // Single-digit fields get a leading zero so each part is at least two digits wide.
            if (timeLong[i] > -1 && timeLong[i] < 10) {
                sb.append("0").append(timeLong[i]);
            } else {
                sb.append(timeLong[i]);
            }

            // A colon goes between fields but not after the last one.
            if (i != timeLong.length - 1) {
                sb.append(":");

            }
        }
        return sb.toString();
    }

    public static boolean isNumeric(String str) {
        // Null or empty is not numeric. Character.isDigit accepts any Unicode decimal digit, such
        // as full-width digits, but no sign, space or point, so -5 and 1.5 give false.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            int sz = str.length();
            for (int i = sz; --i >= 0; ) { // 防止index出现-1;
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 积分大于10000转化为万
     */
    public static String formatNumToWan(Context context, long num) {
        String numString = "";
        // Integer division truncates: 19999 gives 1 with R.string.wan, and anything below 10000,
        // negatives included, prints unchanged.
        long tempWan = num / 10000;
        if (tempWan >= 1) {
            numString = String.valueOf(tempWan) + context.getString(R.string.wan);
        } else {
            numString = String.valueOf(num);
        }
        return numString;
    }


    public static void setColorSpanTextAppend(String temp, int color, TextView thisButton) {
        // Appends to the view's current text rather than replacing it; the whole appended piece is
        // colored, and an empty string or null view is skipped.
        if (!TextUtils.isEmpty(temp) && thisButton != null) {
            SpannableString mspan = new SpannableString(temp);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            mspan.setSpan(colorSpan, 0, mspan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            thisButton.append(mspan);
        }
    }

    /**
     * 设置字符串特定文字颜色
     *
     * @param temp             原始字符串
     * @param parmars          需要变更颜色的字符串
     * @param thisButton       设置到按钮上
     * @param foregroundcolors 颜色
     */
    public static void setForegroundColorSpan(String temp, String parmars, TextView thisButton, int foregroundcolors) {
        // Only the first occurrence of parmars is colored and the view's text is replaced by temp;
        // if parmars is absent the view is left untouched.
        if (!temp.contains(parmars)) {
            return;
        }
        // An empty parmars passes contains but fails this test, so nothing is set.
        if (temp.length() != 0 && parmars.length() != 0) {
            if (temp.length() < parmars.length()) return;
            SpannableString mspan = new SpannableString(temp);
            int start = temp.indexOf(parmars, 0);
            int end = 0;
            if (start > -1) {
                end = start + parmars.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(foregroundcolors);
                mspan.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            thisButton.setText(mspan);
        }
    }

    public static void setForegroundColorSpan(String temp, String parmars, TextView thisButton) {

        if (!temp.contains(parmars)) {
            return;
        }
        if (temp.length() != 0 && parmars.length() != 0) {
            if (temp.length() < parmars.length()) return;
            SpannableString mspan = new SpannableString(temp);
            int start = temp.indexOf(parmars, 0);
            int end = 0;
            if (start > -1) {
                end = start + parmars.length();
                // Same as the overload above, except the color is the skin-aware R.color.primary1
                // resolved from the view's own context.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(thisButton.getContext(),R.color.primary1));
                mspan.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            thisButton.setText(mspan);
        }
    }


    /**
     * 判断两个时间是否在同一天
     */
    public static boolean isToday(long check, long when) {
        // Both instants are split into fields in the default time zone with
        // android.text.format.Time; the check passes only when year, month and day of month all
        // match, whatever the time of day.
        Time time = new Time();
        time.set(check);

        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(when);
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    /**
     * 判断两个时间是否在同一年
     */
    public static boolean isThisYear(long create, long now) {
        // Same approach, comparing only the year.
        Time time = new Time();
        time.set(create);
        int thenYear = time.year;
        time.set(now);
        return (thenYear == time.year);
    }


    /**
     * 书籍点击量显示优化
     */
    public static String fixClickCount2(long history_click) {
        // Thresholds are strict and division truncates: 100000000 itself prints 10000 with
        // R.string.wan, 250000000 prints 2 with R.string.yi, and 10000 prints as 10000.
        if (history_click > 100000000) {
            return history_click / 100000000 + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (history_click > 10000) {
            return history_click / 10000 + ApplicationContext.getInstance().getString(R.string.wan);
        }
        return String.valueOf(history_click);
    }

    /**
     * 去除字符串中的所有非可见字符 包括java代码中写的 字符串中的空格
     *
     * @param str 待替换的字符串
     */
    public static String removeBlankSpace(String str) {
        // \s covers only ASCII whitespace (space, tab, newline, vertical tab, form feed, carriage
        // return), so non-breaking and full-width spaces stay; the empty matches of * replace
        // nothing.
        return str.replaceAll("\\s*", "");
    }

    /**
     * 获取相应字符串长度
     */
    public static String getStringByLength(String condition, int maxWordCount) {
        // Null or empty becomes an empty string, never null.
        if (TextUtils.isEmpty(condition)) {
            return "";
        }
        if (condition.length() <= maxWordCount) {
            return condition;
        } else {
            String content = condition.substring(0, maxWordCount);
            return content;
        }
    }

    /**
     * 列表页和详情页里的点击量显示逻辑统一
     */
    public static String FixClickCount2(long val) {
        // Same rules as fixClickCount2: strict thresholds with truncating division.
        if (val > 100000000) {
            return val / 100000000 + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (val > 10000) {
            return val / 10000 + ApplicationContext.getInstance().getString(R.string.wan);
        }
        return String.valueOf(val);
    }

    public static String FixWordsFanSiNumTwo(long votes) {
        if (votes >= 0 && votes < 100) {
            return String.valueOf(votes);
        } else if (votes >= 100 && votes < 1000) {
            // Hundreds are floored: 456 gives 400+.
            int val = (int) (votes / 100);
            return val * 100 + "+";
        } else if (votes >= 1000) {
            // From 1000 up the value is in units of 10000, truncated rather than rounded to one
            // decimal: 12345 gives 1.2345, then 12, then 1.2 with R.string.wan and +; 1000 gives
            // 0.1.
            double val = votes / 10000d;
            int val2 = (int) (val * 10);
            return val2 / 10d + ApplicationContext.getInstance().getString(R.string.wan) + "+";
        }
        // Only negative votes reach here, printed unchanged.
        return votes + "";
    }

    public static String formatDuring3(long mss) {
        String DateTimes = null;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Zero or negative durations leave every field at 0, giving 0 with R.string.tian followed
        // by :00:00:00.
        if (mss > 0) {
            days = mss / (1000 * 60 * 60 * 24);
            hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mss % (1000 * 60)) / 1000;
        }

        // Days are unpadded and carry the R.string.tian suffix before the first colon; hours stay
        // below 24 and minutes and seconds below 60, so time2String pads each to exactly two
        // digits.
        DateTimes = String.valueOf(days + ApplicationContext.getInstance().getString(R.string.tian)) + ":" + time2String(hours) + ":" + time2String(minutes) + ":" + time2String(seconds);
        return DateTimes;
    }

    private static String time2String(long time) {
        // Concatenates tens then units, so 7 becomes 07 and 45 stays 45; 100 or more prints all
        // digits, as 123 gives 12 then 3.
        return "" + time / 10 + time % 10;
    }

    public static String getTime2(long t) {
        Date d;
        d = new Date(t);
        // Same pattern as formatData02, but built from millis instead of a Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);

    }

    public static String formatDuring(long mss) {
        String DateTimes = null;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Same split as formatDuring3 with no padding and a unit after each field: 90061000 ms
        // gives 1 R.string.tian 1 R.string.xiaoshi 1 R.string.fen 1 R.string.miao; zero or
        // negative input gives all zeros.
        if (mss > 0) {
            days = mss / (1000 * 60 * 60 * 24);
            hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mss % (1000 * 60)) / 1000;
        }
        DateTimes = String.valueOf(days) + ApplicationContext.getInstance().getString(R.string.tian) + hours + ApplicationContext.getInstance().getString(R.string.xiaoshi) + minutes + ApplicationContext.getInstance().getString(R.string.fen) + seconds+ApplicationContext.getInstance().getString(R.string.miao);
        return DateTimes;
    }

    /**
     * 书库字数统计修改
     */
    public static String FixComicLibCount(long val) {

        // The long goes through its decimal string so the BigDecimal division is exact before
        // rounding HALF_UP to one decimal place.
        BigDecimal v1 = new BigDecimal(Long.toString(val));
        if (val > 100000000) {
            DecimalFormat df = new DecimalFormat("#.#");
            BigDecimal v2 = new BigDecimal(Double.toString(1e8));
            // 123456789 / 1e8 rounds to 1.2 and prints 1.2 with R.string.yi; 200000000 gives 2.0,
            // which the #.# pattern prints as 2.
            double temp = v1.divide(v2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = df.format(temp);
            return String.valueOf(result) + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (val > 100000) {//大于10万，不显示小数点
            // Above 100000 the one-decimal quotient is printed with #, which rounds with
            // DecimalFormat's default HALF_EVEN: 125000 gives 12.5 and prints 12, while 135000
            // gives 13.5 and prints 14.
            DecimalFormat df = new DecimalFormat("#");
            BigDecimal v2 = new BigDecimal(Double.toString(10000));
            double temp = v1.divide(v2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = df.format(temp);
            return String.valueOf(result) + ApplicationContext.getInstance().getString(R.string.wan);
        } else if (val > 10000) { // 万, 保留一位小数
            // From 10001 to 100000: 12345 gives 1.2345, rounded HALF_UP to 1.2; 100000 gives 10.0,
            // printed as 10.
            DecimalFormat df = new DecimalFormat("#.#");
            BigDecimal v2 = new BigDecimal(Double.toString(10000));
            double temp = v1.divide(v2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = df.format(temp);
            return String.valueOf(result) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            // 10000 and below, negatives included, print unchanged.
            return String.valueOf(val);
        }
    }

    public static String FixSearchCount(long val) {

        BigDecimal v1 = new BigDecimal(Long.toString(val));
        DecimalFormat df = new DecimalFormat("#.#");
        // Same as FixComicLibCount without the whole-number band, so 125000 prints 12.5 with
        // R.string.wan.
        if (val > 100000000) { // 亿,需要保留一位小数
            BigDecimal v2 = new BigDecimal(Double.toString(1e8));
            double temp = v1.divide(v2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = df.format(temp);
            return String.valueOf(result) + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (val > 10000) { // 万, 保留一位小数
            BigDecimal v2 = new BigDecimal(Double.toString(10000));
            double temp = v1.divide(v2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = df.format(temp);
            return String.valueOf(result) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            return String.valueOf(val);
        }
    }
    public static String removeHtml(String htmlStr) {
        // Removes every span from < to the next >, whatever it holds, then trims the ends;
        // entities such as &amp; stay, and a < b > c becomes a  c with two spaces.
        String regex = "<[^>]+>"; //定义HTML标签的正则表达式
        Pattern p_html = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); //匹配<word></word>
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签
        htmlStr = htmlStr.trim(); //过滤空白
        return htmlStr;
    }

    public static String formatNumToMoney(String balance) {
        // Reverses the text, cuts it into threes from what was the right end, joins them with
        // commas and reverses back: 1234567 becomes 765,432,1 and then 1,234,567. Every character
        // counts, so the input is expected to be digits only; an empty string returns empty.
        String temp = new StringBuilder(balance).reverse().toString();
        String res = "";
        for (int i = 0; i < temp.length(); i++) {
            int m = i * 3;
            // The last chunk may be shorter than three, and empty when the length is a multiple of
            // three, which is why a trailing comma is stripped below: 123456 builds 654,321,
            // before the strip.
            if ((m + 3) > temp.length()) {
                res += temp.substring(m, temp.length());
                break;
            } else {
                res += temp.substring(m, m + 3) + ",";
            }
        }
        if (res.endsWith(",")) {
            res = res.substring(0, res.length() - 1);
        }
        return new StringBuilder(res).reverse().toString();
    }

    /**
     * &#039; 单引号
     * &quot; 双引号
     * &lt; 小于号
     * &gt; 大于号
     * &amp; 和字符
     */
    public static String checkStr(String content) {
        // Text without & cannot hold an entity and is returned as is; entities other than the five
        // listed stay undecoded.
        if (content.contains("&")) {
            // &amp; is decoded last so each entity is decoded only once: "&amp;lt;" becomes
            // "&lt;", not "<".
            return content.replace("&#039;", "'")
                    .replace("&quot;", "\"")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&amp;", "&");
        } else {
            return content;
        }
    }

    /**
     * 批量删除换行符/回车符/空格
     */
    public static String filterNewLineAndReturnAndWhiteSpace(String str) {
        // \r returnChar \n newLine \s whiteSpace
        if (TextUtils.isEmpty(str)) return str;
        // \s already includes carriage return and newline; every run of ASCII whitespace anywhere
        // is removed, while null or empty input is returned as given.
        String regEx = "[\\r\\n\\s]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 去掉字符串前后空格
     */
    public static String filterHeadAndEndWhiteSpace(String str) {
        // \s whiteSpace
        if (TextUtils.isEmpty(str)) return str;
        // Strips leading and trailing ASCII whitespace only; interior runs stay.
        String regEx = "(^[\\s]+)|([\\s]+$)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public static String filterHeadEndWhiteSpaceNewLine(String str) {
        // \s whiteSpace
        if (TextUtils.isEmpty(str)) return str;
        String regEx = "(^[\\r\\n\\s]+)|([\\r\\n\\s]+$)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 埋点数据用的GB标识
     */
    public static String CmfuTrackerGBString(int gb) {
        // 0 maps to boy, 1 to girl, 3 to chuban, and every other value, 2 and negatives included,
        // to comic.
        return gb == 0 ? "boy" : (gb == 1 ? "girl" : (gb == 3 ? "chuban" : "comic"));
    }

}
