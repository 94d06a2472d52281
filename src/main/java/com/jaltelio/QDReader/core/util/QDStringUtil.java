/*
 * Static helpers turn raw values into display text. Millisecond timestamps become relative ages or
 * formatted dates, durations become unit strings, and large counts are shortened into units of
 * 10000 or 100000000 with suffixes taken from string resources. Other helpers strip or replace
 * markup and whitespace, group digits with commas, test strings for JSON or digits, and color text
 * in a TextView. No state is kept between calls. Resource text comes either from a passed Context
 * or from ApplicationContext.getInstance(), so the helpers that use the latter depend on that
 * singleton.
 */
package com.jaltelio.QDReader.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jaltelio.QDReader.core.R;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QDStringUtil {
	/**
	 * Only a JSON object parses. A top-level array or plain value throws JSONException and gives
	 * false, and the parsed object is discarded.
	 */
	public static boolean isJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
    /**
     * The cut keeps the first iLen characters and the ellipsis is added after it, so with iLen 10
     * and an ellipsis the result is 13 characters long.
     */
    public static String FixString(String str, int iLen, boolean bNeedEllipsis) {
        if (str.length() <= iLen) {
            return str;
        }
        return str.substring(0, iLen) + (bNeedEllipsis ? "..." : "");
    }

    public static String fixTime01(long time) {
        // Creating a new SimpleDateFormat on each call means no formatter is shared across
        // threads; it formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);

        return sdf.format(date);
    }

    /**
     * The age of a timestamp is bucketed as under a minute, minutes, hours, days, then 30-day
     * months shown as days. It returns an empty string at 360 days or more. A future time gives a
     * negative difference and lands in the first bucket.
     */
    public static String FixTime(long date) {
        long timeDiff = System.currentTimeMillis() - date;
        long hours = 60 * 60 * 1000;
        long days = 24 * hours;
        long months = 30 * days;
        long years = 12 * months;
        if (timeDiff < 60 * 1000) {
            return ApplicationContext.getInstance().getString(R.string.yifenzhongyinei);
        } else if (timeDiff < hours) {
            return timeDiff / (60 * 1000) + ApplicationContext.getInstance().getString(R.string.fenzhongyiqian);
        } else if (timeDiff < days) {
            return timeDiff / hours + ApplicationContext.getInstance().getString(R.string.xiaoshiqian);
        } else if (timeDiff < months) {
            return timeDiff / days + ApplicationContext.getInstance().getString(R.string.tianqian);
        } else if (timeDiff < years) {
            // Months are counted and then multiplied back into days, so a 45-day-old time gives 1
            // month, shown as 30 with the R.string.tianqian suffix.
            return (timeDiff / months) * 30 + ApplicationContext.getInstance().getString(R.string.tianqian);
        } else {
            return "";
        }
    }

    /**
     * Unlike FixTime there is no under-a-minute text and no cutoff. For example, 30 seconds gives
     * 0 minutes, and 400 days gives 1 year because years here are 360 days.
     */
    public static String FixUpdateTime(long date) {
        long timeDiff = System.currentTimeMillis() - date;
        long hours = 60 * 60 * 1000;
        long days = 24 * hours;
        long months = 30 * days;
        long years = 12 * months;
        if (timeDiff < hours) {
            return (timeDiff / (60 * 1000)) + ApplicationContext.getInstance().getString(R.string.fenzhongyiqian);
        } else if (timeDiff < days) {
            return timeDiff / hours + ApplicationContext.getInstance().getString(R.string.xiaoshiqian);
        } else if (timeDiff < months) {
            return timeDiff / days + ApplicationContext.getInstance().getString(R.string.tianqian);
        } else if (timeDiff < years) {
            return (timeDiff / months) + ApplicationContext.getInstance().getString(R.string.yueqian);
        } else {
            return (timeDiff / years) + ApplicationContext.getInstance().getString(R.string.nianqian);
        }
    }

    /**
     * Only counts strictly above 10000 are divided and truncated, so 25600 gives 2 with
     * R.string.wanzi, while exactly 10000 stays 10000 with R.string.zi.
     */
    public static String FixWords(int Words) {
        if (Words > 10000) {
            return (Words / 10000) + ApplicationContext.getInstance().getString(R.string.wanzi);
        } else {
            return (Words + ApplicationContext.getInstance().getString(R.string.zi));
        }
    }

    /**
     * The threshold is 100000 but the divisor is 10000, so 250000 gives 25 with R.string.wan while
     * 100000 itself stays plain.
     */
    public static String FixWordsPublic(long Words) {
        if (Words > 100000) {
            return (Words / 10000) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            return ("" + Words);
        }
    }

    /**
     * From 100000 up, the count is rounded to whole units of 10000, so 150000 gives 15. From 10000
     * to 99999, exact multiples show a whole number and others show one decimal. Below 10000, the
     * raw number is returned.
     */
    public static String FixWordsPublic2(long Words) {
        if (Words >= 100000) {
            return (Math.round(Words / 10000f)) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            if (Words >= 10000) {
                if (Words % 10000 == 0) {
                    return (Words / 10000) + ApplicationContext.getInstance().getString(R.string.wan);
                } else {
                    // The count is rounded to thousands and then scaled by 0.1: 12345 / 1000 =
                    // 12.345, which rounds to 12, and times 0.1 gives 1.2.
                    return new DecimalFormat("#.0").format(Math.round((Words / 1000f)) * 0.1f) + ApplicationContext.getInstance().getString(R.string.wan);
                }
            } else {
                return (Words + "");
            }
        }
    }

    public static String nbspToSpace(String str) {
        String[] s = new String[]{"&nbsp;"};
        return trans(str, s, " ");
    }

    public static String fixStr(String str) {
        // Carriage returns, the listed break tags and the full-width space character are removed,
        // each pattern applied by trans in array order.
        String[] s = new String[]{"\r", "<br>", "　", "</br>", "\r<br>"};
        return trans(str, s, "");
    }

    /**
     * Every entry goes through replaceAll, so it is read as a regular expression and applied to
     * the result of the previous replacement. An empty array returns the input unchanged.
     */
    private static String trans(String str, String[] s, String target) {
        if (s.length < 1)
            return str;
        String ss;
        for (int i = 0; i < s.length; i++) {
            ss = s[i];
            str = str.replaceAll(ss, target);
        }
        return str;
    }

    /**
     * Only os 1 and 2 map to a resource string; any other value returns null.
     */
    public static String switchWhereDevice(int os) {
        String mDevice = null;
        switch (os) {
            case 1:
                mDevice = ApplicationContext.getInstance().getString(R.string.from_android);
                break;
            case 2:
                mDevice = ApplicationContext.getInstance().getString(R.string.from_ios);
                break;
            default:
                break;
        }
        return mDevice;
    }

    /**
     * Values 0 to 4999 return R.string.lianzai. Every other value, negatives included, shows
     * R.string.rigeng and the count in truncated thousands, so 12800 gives 12K+.
     */
    public static String fixDailyUpdateWords(Context ctx, long words) {
        if (words < 0 || words >= 5000) {
            return ctx.getString(R.string.rigeng) + (words / 1000) + "K+";
        } else {
            return ctx.getString(R.string.lianzai);
        }
    }

    /**
     * Each reference time goes through isToday, which compares calendar days. So the second branch
     * matches any time on the calendar day that contains the moment 24 hours before now, not a
     * 24-hour window.
     */
    public static String fixTimeForMsg(long time) {
        Date date = new Date(time);
        long now = System.currentTimeMillis();
        long oneDayTime = now - 24 * 60 * 60 * 1000;
        long twoDayTime = now - 2 * 24 * 60 * 60 * 1000;
        if (isToday(time, now)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            return sdf.format(date);
        } else if (isToday(time, oneDayTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String yesterdayStr = ApplicationContext.getInstance().getString(R.string.zuotian);
            return yesterdayStr + " " + sdf.format(date);
        } else if (isToday(time, twoDayTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String ytdtStr = ApplicationContext.getInstance().getString(R.string.qiantian);
            return ytdtStr + " " + sdf.format(date);
        } else {
            // Times outside those three calendar days, future days included, fall back to the full
            // date and time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(date);
        }
    }

    /**
     * 格式化秒数
     *
     * @param times
     * @return
     */
    public static String formatSecond2(Context context, long times) {
        // Zero is shown as 1 second, and other values below 60, negatives included, are shown as
        // they are. From 3600 up, hours and leftover minutes are both shown, so 3700 gives 1 hour
        // and 1 minute.
        StringBuffer buffer = new StringBuffer();
        if (times < 60) {
            if (times == 0) {
                buffer
                        .append(String.valueOf(1)
                                + context.getString(R.string.miao));
            } else {
                buffer
                        .append(String.valueOf(times)
                                + context.getString(R.string.miao));
            }
        } else if (times >= 60 && times < 3600) {
            // times / 60 is already integer division, so Math.floor leaves it unchanged: 150 gives
            // 2.
            buffer.append(String.valueOf((int) Math.floor(times / 60))
                    + context.getString(R.string.fen));
        } else if (times >= 3600) {
            int hours = (int) Math.floor(times / 3600);
            int minute = (int) Math
                    .floor((times - hours * 3600) / 60);
            buffer.append(String.valueOf(hours)
                    + context.getString(R.string.xiaoshi)
                    + String.valueOf(minute)
                    + context.getString(R.string.fen));
        }
        return buffer.toString();
    }

    public static String splitStr(String str) {
        // The string is capped at 80 characters with no ellipsis.
        if (str.length() > 80) {
            str = str.substring(0, 80);
        }
        return str;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatData02(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatData03(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(date);
    }

    /**
     * The pattern is chosen by comparing the date's calendar year with the current year. The same
     * year gives month, day and time; any other year gives year, month and day without the time.
     * Each pattern puts literal characters between its fields.
     */
    public static String formatData04(Date date) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        int nowYear = nowCalendar.get(Calendar.YEAR);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(date);
        int todayYear = todayCalendar.get(Calendar.YEAR);
        SimpleDateFormat sdf;
        if (nowYear == todayYear) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        }

        return sdf.format(date);
    }

    /**
     * 毫秒时间戳 -> yyyyMMdd HH:mm:ss.SSS
     *
     * @param str
     * @return
     */
    public static String getDate(String str) {
        // The input must be a millisecond timestamp written as decimal text. Surrounding
        // whitespace is trimmed, and non-numeric text throws NumberFormatException.
        str = str.trim();
        Date date = new Date(Long.parseLong(str));
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        str = sdf.format(date);
        // getIntTime splits on "-" into year, month and the rest (day plus time) and joins them,
        // so only the hyphens are dropped.
        return getIntTime(str);
    }

    private static String getIntTime(String str) {
        String r = null;
        String tmp[] = str.split("-");
        // With fewer than three pieces the result is null.
        if (tmp.length > 2) {
            r = tmp[0] + tmp[1] + tmp[2];
            return r;
        }
        return r;
    }

    // yyyy-MM-dd HH:mm:ss => yyyy年MM月
    private static String getIntTime02(String str) {
        String r = null;
        String tmp[] = str.split("-");
        if (tmp.length > 1) {
            r = tmp[0]
                    + ApplicationContext.getInstance().getString(
                    R.string.nian)
                    + tmp[1]
                    + ApplicationContext.getInstance().getString(R.string.yue);
            return r;
        }
        return r;
    }

    public static String getTime02(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 格式化秒数
     *
     * @param times
     * @return
     */
    public static String formatSecond(Context context, int times) {
        // The buckets match formatSecond2, except that from 3600 up only whole hours are kept, so
        // 3700 gives 1 with R.string.xiaoshi. Minutes use R.string.fenzhong.
        StringBuffer buffer = new StringBuffer();
        if (times < 60) {
            if (times == 0) {
                buffer
                        .append(String.valueOf(1)
                                + context.getString(R.string.miao));
            } else {
                buffer
                        .append(String.valueOf(times)
                                + context.getString(R.string.miao));
            }
        } else if (times >= 60 && times < 3600) {
            buffer.append(String.valueOf((int) Math.floor(times / 60))
                    + context.getString(R.string.fenzhong));
        } else if (times >= 3600) {
            buffer.append(String.valueOf((int) Math.floor(times / 3600))
                    + context.getString(R.string.xiaoshi));
        }
        return buffer.toString();
    }

    /**
     * The result is hh:mm:ss, but the hour is taken modulo a day. So 90061000 ms (1 day, 1 hour, 1
     * minute, 1 second) gives 01:01:01. Zero or negative input gives an empty string.
     */
    public static String formatDuringDigical(long mss) {

        if (mss <= 0) {
            return "";
        }
        // The divisors are int products, and 86400000 fits in an int, so they do not overflow
        // before the long arithmetic.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        long[] ary = {hours, minutes, seconds};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ary.length; i++) {
            long val = ary[i];
            // Single digits get a leading zero; all three values are non-negative because mss is
            // positive.
            if (val > -1 && val < 10) {
                sb.append("0").append(val);
            } else {
                sb.append(val);
            }
            if (i != ary.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();

    }


    /**
     * 判断字符串是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Character.isDigit accepts any Unicode decimal digit, while a sign, decimal point or
        // space makes the result false. Null or empty input is false.
        if (TextUtils.isEmpty(str))
            return false;
        int length = str.length();
        while (--length >= 0) {
            if (!Character.isDigit(str.charAt(length))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数值转汉字的方式,如果数值大于10000 则按XX万表示,如果已经是合法数值则直接返回数值的字符串
     *
     * @param context
     * @param singleCount
     * @return
     */
    public static String formatNumToWan(Context context, long singleCount) {
        // Integer division truncates: 9999 stays 9999 and 25600 gives 2 with R.string.wan.
        // Negative counts fall through to the plain number.
        long wan = singleCount / 10000;
        if (wan >= 1)
            return String.valueOf(wan) + context.getString(R.string.wan);
        else
            return String.valueOf(singleCount);
    }

    /**
     * 批量设置字符串前景色
     *
     * @param text
     * @param color
     * @param tv
     */
    public static void setColorSpanTextAppend(String text, int color, TextView tv) {
        // The text is appended rather than replacing the view's text, so repeated calls build up
        // differently colored runs. Empty text or a null view does nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (tv == null) {
            return;
        }
        SpannableString ss1 = new SpannableString(text);

        ss1.setSpan(new ForegroundColorSpan(color),
                0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ss1);
    }

    /**
     * Only the first occurrence of str is colored, with the fixed ARGB value below, and the view's
     * text is replaced. If text lacks str, or str is empty, the view is left untouched.
     */
    public static void setForegroundColorSpan(String text, String str, TextView textView) {
        if (!text.contains(str)) {
            return;
        }
        if (text.length() == 0 || str.length() == 0) {
            return;
        }
        if (text.length() < str.length()) {
            return;
        }
        SpannableString ss1 = new SpannableString(text);
        int start = text.indexOf(str, 0);
        if (start > -1) {
            ss1.setSpan(new ForegroundColorSpan(0xffcc3642),
                    start, start + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss1);
    }

    public static boolean isToday(long time1, long time2) {
        // Time.set works in the device's default time zone. Two instants count as the same day
        // when their local year, month and day all match.
        Time t = new Time();
        t.set(time1);
        int year = t.year;
        int month = t.month;
        int day = t.monthDay;
        t.set(time2);
        return year == t.year && month == t.month && day == t.monthDay;
    }

    public static boolean isThisYear(long time1, long time2) {
        // The same approach is used here, but only the local year is compared.
        Time t = new Time();
        t.set(time1);
        int year = t.year;
        t.set(time2);
        return year == t.year;
    }

    /**
     * Above 100000000 the count is truncated to R.string.yi units, and above 10000 to R.string.wan
     * units. The bounds are exclusive, so exactly 100000000 gives 10000 with R.string.wan.
     */
    public static String fixClickCount2(long clickCount) {
        if (clickCount > 100000000) {
            return (clickCount / 100000000) + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (clickCount > 10000) {
            return (clickCount / (10000)) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            return clickCount + "";
        }
    }

    /**
     * 去除所有空白字符
     *
     * @param str
     * @return
     */
    public static String removeBlankSpace(String str) {
        // "\\s*" also matches empty runs, which are replaced with nothing, so the net effect is
        // that every whitespace character is removed.
        return str.replaceAll("\\s*", "");
    }

    public static String getStringByLength(String str, int len) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() <= len) {
            return str;
        }
        return str.substring(0, len);
    }

    public static String FixClickCount2(long clickCount) {
        // This has the same branches and output as fixClickCount2; only the case of the name
        // differs.
        if (clickCount > 100000000) {
            return (clickCount / 100000000) + ApplicationContext.getInstance().getString(R.string.yi);
        } else if (clickCount > 10000) {
            return (clickCount / (10000)) + ApplicationContext.getInstance().getString(R.string.wan);
        } else {
            return clickCount + "";
        }
    }

    //少于100(0,99)   ——  显示实际数字。
    //超过100(100,999) —— 直接砍掉个位和十位   例如：118  -》 100+
    //超过1000         —— 以万为单位，截断保留小数后1位 例如：11620  ——》 1.1万+
    public static String FixWordsFanSiNumTwo(long Words) {
        // Negative values skip every range and print as they are in the last branch.
        if (Words >= 0 && Words < 100) {
            return (Words + "");
        } else if (Words >= 100 && Words < 1000) {
            Words = (Words / 100) * 100;
            return Words + "+";
        } else if (Words >= 1000) {
            double w = Words / 10000D;
            // The int cast truncates rather than rounds: 19990 / 10000 = 1.999, times 10 is 19.99,
            // cut to 19, giving 1.9.
            w = ((int) (w * 10)) / 10.0;
            return (w + ApplicationContext.getInstance().getString(R.string.wan) + "+");
        } else {
            return ("" + Words);
        }
    }


    // 天:时:分:秒
    public static String formatDuring3(long mss) {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Zero or negative input leaves every field at zero. Days are unbounded, while the other
        // fields are remainders, so 90061000 ms gives 1, R.string.tian, then :01:01:01.
        if (mss > 0) {
            days = mss / (1000 * 60 * 60 * 24);
            hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mss % (1000 * 60)) / 1000;
        }

        return days + ApplicationContext.getInstance().getString(R.string.tian)
                + ":" + time2String(hours) + ":"
                + time2String(minutes) + ":"
                + time2String(seconds);
    }

    /**
     * This pads values from 0 to 99 to two digits: 7 becomes "0" then "7", and 45 stays "45".
     */
    private static String time2String(long i) {
        return i / 10 + "" + i % 10;
    }

    public static String getTime2(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * The split matches formatDuring3, but each field is followed by its unit string without
     * padding: 3661000 ms gives 0 days, 1 hour, 1 minute, 1 second.
     */
    public static String formatDuring(long mss) {

        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        if (mss > 0) {
            days = mss / (1000 * 60 * 60 * 24);
            hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mss % (1000 * 60)) / 1000;
        }

        return days + ApplicationContext.getInstance().getString(R.string.tian)
                + hours + ApplicationContext.getInstance().getString(R.string.xiaoshi)
                + minutes + ApplicationContext.getInstance().getString(R.string.fen)
                + seconds + ApplicationContext.getInstance().getString(R.string.miao);

    }

    /**
     * There are three bands with exclusive lower bounds. Above 100000000 the count shows one
     * decimal in R.string.yi units, above 100000 whole R.string.wan units, and above 10000 one
     * decimal in R.string.wan units. "#.#" drops a trailing .0, so 12345 gives 1.2 and exactly
     * 100000 gives 10.
     */
    public static String FixComicLibCount(long count) {
        BigDecimal bd = new BigDecimal(Long.toString(count));
        if (count > 100000000) {
            // The division is done at scale 1 with half-up rounding before formatting, so
            // 123456789 gives 1.2.
            return String.valueOf(new DecimalFormat("#.#").format(bd.divide(new BigDecimal(Double.toString(100000000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.yi));
        } else if (count > 100000) {
            return String.valueOf(new DecimalFormat("#").format(bd.divide(new BigDecimal(Double.toString(10000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.wan));
        } else if (count > 10000) {
            return String.valueOf(new DecimalFormat("#.#").format(bd.divide(new BigDecimal(Double.toString(10000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.wan));
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 处理搜索页面人气数高于1W时,精度只有整数的问题
     * 12523-->1.3w
     */
    public static String FixSearchCount(long count) {
        BigDecimal bd = new BigDecimal(Long.toString(count));
        DecimalFormat df = new DecimalFormat("#.#");
        // Unlike FixComicLibCount there is no whole-number band, so 155000 gives 15.5 with
        // R.string.wan. Exactly 10000 stays 10000.
        if (count > 100000000) {
            return String.valueOf(df.format(bd.divide(new BigDecimal(Double.toString(100000000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.yi));
        } else if (count > 10000) {
            return String.valueOf(df.format(bd.divide(new BigDecimal(Double.toString(10000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.wan));
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 删除html标签并去除首尾空白
     */
    public static String removeHtml(String inputString) {

        // Anything from "<" to the next ">" is removed. Entities such as &lt; are left for
        // checkStr to decode, and a "<" with no closing ">" is kept.
        Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(inputString);
        String text = m.replaceAll("");
        text = text.trim();
        return text;
    }

    public static String formatNumToMoney(String money) {
        // Commas are added every three characters from the right by reversing, chunking and
        // reversing back: "1234567" becomes "7654321", chunks to 765,432,1, and reverses to
        // 1,234,567.
        money = new StringBuilder(money).reverse().toString();
        String grouped = "";
        for (int i = 0; i < money.length(); i++) {

            if (i * 3 + 3 > money.length()) {
                grouped += money.substring(i * 3, money.length());
                break;
            }

            grouped += money.substring(i * 3, i * 3 + 3) + ",";

        }

        // This step is needed when the length is a multiple of three: "123456" chunks to 654,321,
        // plus an empty tail, which leaves a trailing comma.
        if (grouped.endsWith(",")) {
            grouped = grouped.substring(0, grouped.length() - 1);
        }

        return new StringBuilder(grouped).reverse().toString();

    }

    public static String checkStr(String str) {
        // Strings without "&" cannot contain an entity and are returned unchanged.
        if (str.contains("&")) {
            // "&amp;" is decoded last so that "&amp;lt;" becomes "&lt;" rather than "<".
            return str.replace("&#039;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        }
        return str;
    }

    public static String fixCount2(long clickCount) {
        BigDecimal bd = new BigDecimal(Long.toString(clickCount));
        // Counts above 10000 are shown in R.string.wan units, rounded half-up to one decimal with
        // a trailing .0 dropped: 15000 gives 1.5 and 20000 gives 2.
        if (clickCount > 10000) {
            return String.valueOf(new DecimalFormat("#.#").format(bd.divide(new BigDecimal(Double.toString(10000)), 1, BigDecimal.ROUND_HALF_UP).doubleValue()) + ApplicationContext.getInstance().getString(R.string.wan));
        } else {
            return clickCount + "";
        }
    }

    public static String filterHeadAndEndWhiteSpace(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        // Leading and trailing regex whitespace (space, tab, line breaks, form feed, vertical tab)
        // is removed. Null or empty input is returned as it is.
        return str.replaceAll("(^[\\s]+)|([\\s]+$)", "");
    }

    /**
     * 统计标记（GB）：0=boy 1=girl 3=chuban 其他=comic
     *
     * @param gb
     * @return
     */

    public static String CmfuTrackerGBString(int gb) {
        return gb == 0 ? "boy" : gb == 1 ? "girl" : gb == 3 ? "chuban" : "comic";
    }
}
