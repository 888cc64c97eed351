/*
 * Static helpers that format Dates into fixed text patterns, parse strings back into Dates, and
 * turn the gap between two instants into short Chinese phrases, countdown text or clock-style
 * durations. Parsing falls back to the current time for empty input in the one-argument overloads
 * and to a year-2000 date on any parse failure, so callers never get null from those parsers. The
 * gap methods share one pattern: take a millisecond or second difference, split it with integer
 * division and remainder, then choose a phrase by the largest non-zero unit. Each method builds
 * its own SimpleDateFormat, so no formatter instance is shared between calls. Elapsed-time
 * measurement uses either a Cost object or the static key map, where beginTimeCalculate must run
 * before getTimeCalculate for the same key.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 时间工具类
 */
public class TimeUtil {
    /**
     * Keys into sCalTimeMap; clearStartTimeCalculate removes the entries stored under both.
     */
    public static final String COLD_START = "cold_start";
    public static final String HOT_START = "hot_start";
    /**
     * Pattern used by the one-argument getDateFromString, getCurrentMoment and formatDateString's
     * parse step (the latter writes the same pattern literally).
     */
    private static String defaultDatePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds start times in epoch milliseconds per key, written by beginTimeCalculate and removed
     * by getTimeCalculate or clearTimeCalculate.
     */
    private static HashMap<String, Long> sCalTimeMap = new HashMap<String, Long>();
    /**
     * Reset to 0 by clearStartTimeCalculate together with the cold and hot start keys.
     */
    public static long sColdStartTime = 0;

    // 时间转字符串
    public static String getStringFromDate(Date d) {
        // Formats in the device's default time zone and locale, as every pattern-based method here
        // does.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String res = df.format(d);
        return res;
    }

    // 时间转字符串
    public static String getStringFromDate(Date d, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        String res = df.format(d);
        return res;
    }

    /**
     * 获取最大时间
     */
    public static String getMaxTimeInSec() {
        // The fixed string is parsed in the default time zone, so the returned epoch seconds shift
        // with the device zone; milliseconds are truncated by the division.
        return Long.toString((getDateFromString("2099-01-01 00:00:00").getTime()) / 1000);
    }

    /**
     * 获取时间
     */
    public static String getCurrentInSec() {
        // Integer division drops the milliseconds, so 1999 ms past a second still reports that
        // second.
        return Long.toString((new Date().getTime()) / 1000);
    }

    /**
     * 获取当前时间字符串
     */
    public static String getCurrentInString() {
        // Gives a 14-digit stamp with no separators whose order of characters sorts the same as
        // time order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    /**
     * 日期转化为月. 日
     */
    public static String getSimpleMonthDayStringFromDate(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("MM.dd");
        String res = df.format(d);
        return res;
    }

    /**
     * 日期转化为 年-月-日
     */
    public static String getSimpleDayStringFromDate(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String res = df.format(d);
        return res;
    }

    public static String getSimpleDayStringFromDate2(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String res = df.format(d);
        return res;
    }

    public static String getSimpleDayStringFromDate3(Date d) {
        // HH is the 24-hour field, unlike getSimpleStringFromDate, where hh turns 14:05 into
        // 02:05.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        String res = df.format(d);
        return res;
    }

    public static String getSimpleDayStringFromDate4(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");
        String res = df.format(d);
        return res;
    }

    /**
     * 日期转化为 月-日 hh:mm
     */
    public static String getSimpleStringFromDate(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd hh:mm");
        String res = df.format(d);
        return res;
    }

    /**
     * 创建日期的字符串格式
     */
    public static String geCreateStringFromDate(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        String res = df.format(d);
        return res;
    }

    /**
     * 获取当前 日期（时间）
     */
    public static String getCurrentMoment() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(defaultDatePattern);
        String dateNowStr = simpleDateFormat.format(date);
        return dateNowStr;
    }

    public static String formatCreateTime(String str) {
        // 将字符串转为日期格式
        Date date = getDateFromString(str);
        // 采用期望的格式进行格式化
        String resDate = geCreateStringFromDate(date);
        return resDate;
    }

    // 日期转化为 分钟格式
    public static String getSimpleMinuteFromDate(Date d) {
        String currentTime = d.toString();
        // 获取当前日期
        Date now = new Date();
        long ms = now.getTime() - d.getTime();
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60);
        long min = ms / (1000 * 60);
        long second = ms / 1000;
        // Only the whole-day count is used: a gap under 24 hours, or a future date whose negative
        // gap truncates to 0 or below, prints just HH:mm even when the date falls on the previous
        // calendar day.
        if (day < 1) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            return df.format(d);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String res = df.format(d);
        return res;
    }

    // 字符串转为日期
    public static Date getDateFromString(String str) {
        // Empty or null input gives the current instant rather than the fallback date used for
        // unparsable text.
        if (TextUtils.isEmpty(str)) {
            return new Date();
        }
        SimpleDateFormat df = new SimpleDateFormat(defaultDatePattern);
        Date d = null;
        try {
            d = df.parse(str);
        } catch (ParseException e) {
            // Fallback for unparsable input. The deprecated Date(int, int, int) adds 1900 to the
            // year and counts months from 0, so this is 1 January 2000.
            d = new Date(100, 0, 1);
        }
        return d;
    }

    public static Date getDayFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return new Date();
        }
        // parse(String) reads from the start and ignores trailing text, so a full date-time string
        // still parses here to midnight of its day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = df.parse(str);
        } catch (ParseException e) {
            d = new Date(100, 0, 1);
        }
        return d;
    }

    // 时间戳转化为日期
    public static Date getDateFromTimestamp(long timestamp) {
        Date d = new Date(timestamp);
        return d;
    }

    /**
     * 日期相差days天的日期
     */
    public static Date getDateFromDateGap(Date d, int days) {
        // The 24L literal makes the product long; with int arithmetic 30 days would be
        // 2,592,000,000 ms and overflow. Negative days move backwards, and the shift is in exact
        // milliseconds, not calendar days.
        long time = d.getTime() + days * 24L * 60 * 60 * 1000;
        Date newDate = new Date();
        newDate.setTime(time);
        return newDate;
    }

    // 从日期中取出分钟
    public static String getMinFromDate(Date d) {
        // Uses the deprecated local-zone minute field and pads to two digits, so 7 becomes "07"
        // while 42 stays "42".
        int minutes = d.getMinutes();
        if (minutes < 10) {
            return "0" + minutes;
        }
        return "" + minutes;
    }

    /**
     * 计算时间差，单位为毫秒
     */
    public static long calcTimeGapInMSec(Date d) {
        return new Date().getTime() - d.getTime();
    }

    /**
     * 计算 当前时间与输入时间 的时间差，返回自定义的大致格式字符串
     */
    public static String calcTimeGapInStr(String timeStr) {
        Date d = TimeUtil.getDateFromString(timeStr);
        return calcTimeGapInStr(d);
    }

    /**
     * 计算 当前时间与输入时间 的时间差，返回自定义的大致格式字符串
     */
    public static String calcWeekTimeGapInStr(String timeStr) {
        // Unlike calcTimeGapInStr(String), an empty string returns "" instead of being measured
        // against the current time.
        if (!TextUtils.isEmpty(timeStr)) {
            Date d = TimeUtil.getDateFromString(timeStr);
            return calcWeekTimeGapInStr(d);
        } else {
            return "";
        }
    }

    /**
     * 计算 当前时间与输入时间 的时间差，返回自定义的大致格式字符串
     */
    public static String calcWeekTimeGapInStr(Date d) {
        String currentTime = d.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前日期
        Date now = new Date();
        long ms = now.getTime() - d.getTime();
        // day counts whole 24-hour periods; hour and min are what remains after removing them, so
        // 26h5m gives day 1, hour 2, min 5.
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60) - day * 24;
        long min = ms / (1000 * 60) - day * 24 * 60 - hour * 60;
        long second = ms / 1000;
        // Choice by gap: 30 days or more shows the date; 1 to 29 days gives "N天前"; under a day
        // gives hours, else minutes, else "刚刚" for under one minute.
        if (day >= 30) {
            return sdf.format(d);
        } else if (day == 0) {
            if (hour != 0) {
                return hour + "小时前";
            } else {
                if (min != 0) {
                    return min + "分钟前";
                }
                return "刚刚";
            }
        } else {
            return day + "天前";
        }
    }

    /**
     * 计算 当前时间与输入时间 的时间差，返回自定义的大致格式字符串
     */
    public static String calcTimeGapInStr(Date d) {
        String currentTime = d.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前日期
        Date now = new Date();
        long ms = now.getTime() - d.getTime();
        // Same split as calcWeekTimeGapInStr: for a 3h20m gap day is 0 and hour is 3, so the
        // result is "3小时前". A future date makes ms negative and the counts negative, since
        // division truncates toward zero.
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60) - day * 24;
        long min = ms / (1000 * 60) - day * 24 * 60 - hour * 60;
        long second = ms / 1000;
        if (day >= 30) {
            return sdf.format(d);
        } else if (day == 0) {
            if (hour != 0) {
                return hour + "小时前";
            } else {
                if (min != 0) {
                    return min + "分钟前";
                }
                return "刚刚";
            }
        } else {
            return day + "天前";
        }
    }

    /**
     * 计算时间差，单位为"天", 返回Long类型。
     * 当天数 > 0 时 +1
     */
    public static long calcTimeGapInDays(Date d, Date other) {
        // Positive fractions round up by adding 1 then truncating, so 1.2 days gives 2, but an
        // exact 2.0 also gives 3; negative values truncate toward zero, so -1.5 gives -1, and zero
        // stays 0.
        double gonwei = (d.getTime() - other.getTime()) * 1.0 / (24 * 60 * 60 * 1000);
        return gonwei > 0 ? (long) (gonwei + 1) : (long) gonwei;
    }

    /**
     * 计算剩余时间--“天”
     */
    public static long calcTimeLeftInDays(String timeStr) {
        Date now = new Date();
        // An unparsable or empty string becomes the 1 January 2000 fallback date, so this returns
        // a negative day count.
        Date d = TimeUtil.getDateFromString(timeStr, "yyyy-MM-dd HH:mm");
        return calcTimeGapInDays(d, now);
    }

    /**
     * 计算剩余时间--“天”
     */
    public static long calcTimeLeftInDays(Date d) {
        // Positive when d is later than now, using the rounding of calcTimeGapInDays.
        Date now = new Date();
        return calcTimeGapInDays(d, now);
    }

    /**
     * 计算时间差，单位为"秒"
     */
    public static long calcTimeGapInSec(Date d) {
        return (new Date().getTime() - d.getTime()) / 1000;
    }

    /**
     * 判断两个日期是否同天
     */
    public static boolean isSameDay(String date1, String date2) {
        // Empty input turns into the current instant with its time of day, not midnight, so it
        // does not match a parsed day unless that instant is exactly midnight.
        int result = getDayFromString(date1).compareTo(getDayFromString(date2));
        return result == 0;
    }

    /**
     * 格式化日期
     */
    public static String formatDateString(String dateString, String pattern) {
        // Input must match the full yyyy-MM-dd HH:mm:ss pattern; on failure the year-2000 fallback
        // is formatted with the requested pattern instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = format.parse(dateString);
        } catch (ParseException e) {
            d = new Date(100, 0, 1);
        }
        return new SimpleDateFormat(pattern).format(d);
    }


    /**
     * @return 出错时返回 new Date(100, 0, 1)，即 2000-01-01
     */
    public static Date getDateFromString(String timeString, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            // Empty input also yields the year-2000 fallback here, unlike the one-argument
            // overload, which returns the current instant.
            if (!TextUtils.isEmpty(timeString)) {
                d = format.parse(timeString);
            } else {
                d = new Date(100, 0, 1);
            }

        } catch (ParseException e) {
            d = new Date(100, 0, 1);
        }
        return d;
    }

    public static Date getDateFromTimeStamp(Long timestamp, String pattern) {
        // The Long parameter is unboxed here, so a null argument throws NullPointerException.
        Timestamp ts = new Timestamp(timestamp);
        Date date = new Date(ts.getTime());
        return date;
    }


    /**
     * 计算时间差，计算两个时间相差小时数
     */
    public static long calcDateGapInHour(String start, String end, String pattern) {
        Date s = getDateFromString(start, pattern);
        Date e = getDateFromString(end, pattern);
        // Integer division truncates toward zero, so 90 minutes gives 1 and -90 minutes gives -1;
        // an unparsable end or start becomes the year-2000 date.
        long l = (e.getTime() - s.getTime()) / 3600 / 1000;
        return l;
    }

    /**
     * 计算时间差，计算两个时间相差分钟数
     *
     * @param startTimeStamp：时间戳
     * @param endTime：时间
     */
    public static String calcDateGapInHourAndMinute(long startTimeStamp, String endTime, String pattern) {
        return calcDateGap(startTimeStamp, endTime, pattern, false);
    }

    /**
     * @param startTimeStamp：时间戳
     * @param endTime：时间
     */
    public static String calcDateGap(long startTimeStamp, String endTime, String pattern, boolean isNeedDaysText) {
        Date start = getDateFromTimestamp(startTimeStamp);
        Date end = getDateFromString(endTime, pattern);
        // The difference is whole seconds; Java's remainder keeps the sign of the dividend, so a
        // negative difference makes at least one of the four parts negative.
        long difference = (end.getTime() - start.getTime()) / 1000;
        //计算差多少天
        long day = difference / (24 * 3600);

        //计算差多少小时
        long hour = difference % (24 * 3600) / 3600;
        //计算差多少分钟
        long minute = difference % (24 * 3600) % 3600 / 60;
        //计算差多少秒
        long second = difference % (24 * 3600) % 3600 % 60;
        String time = "";
        // With day text requested, a gap of a day or more shows only "N天" and drops hours and
        // minutes; otherwise all three units are built and the zero ones are removed below.
        if (isNeedDaysText) {
            if (day > 0) {
                time = day + "天";
            } else {
                time = hour + "小时" + minute + "分钟";
            }
        } else {
            time = day + "天" + hour + "小时" + minute + "分钟";
        }
        // Each zero unit is removed as text: 1 day, 0 hours, 5 minutes becomes "1天5分钟". A
        // preceding number always ends in a unit character, so these replacements match only the
        // zero unit itself.
        if (0 == day) {
            time = time.replace("0天", "");
        }
        if (0 == hour) {
            time = time.replace("0小时", "");
        }
        if (0 == minute) {
            time = time.replace("0分钟", "");
        }
        // Under one minute minute is 0, so the expression is just the difference: 45 seconds gives
        // "45秒" and an equal start and end give "0秒".
        if (0 == day && 0 == hour && 0 == minute) {
            time = (difference - 60 * minute) + "秒";
        }
        // Any negative difference, meaning the end is before the start, returns "" instead of a
        // phrase.
        if (day < 0 || hour < 0 || minute < 0 || second < 0) {
            return "";
        }
        return time;
    }


    public static CharSequence calcDataGapSpannable(long startTimeStamp,
                                                 String endTime, String pattern, int color, boolean isNeedDaysText) {
        Date start = getDateFromTimestamp(startTimeStamp);
        Date end = getDateFromString(endTime, pattern);
        long difference = (end.getTime() - start.getTime()) / 1000;
        //计算差多少天
        long day = difference / (24 * 3600);
        //计算差多少小时
        long hour = difference % (24 * 3600) / 3600;
        //计算差多少分钟
        long minute = difference % (24 * 3600) % 3600 / 60;

        int typeFaceIndex = 0;
        // The prefix is two characters; typeFaceIndex always marks where the next number starts,
        // so each coloured span covers only digits.
        SpannableStringBuilder spannable = new SpannableStringBuilder("剩余");
        typeFaceIndex = spannable.length();
        if (isNeedDaysText) {
            if (day > 0) {
                spannable.append(String.valueOf(day));
                // color is passed to ContextCompat.getColor, so it is a color resource id resolved
                // through the application context. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
                // stretching over the unit text appended next.
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append("天");
                typeFaceIndex = spannable.length();
            } else {
                if (hour > 0) {
                    spannable.append(String.valueOf(hour));
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.append("小时");
                    typeFaceIndex = spannable.length();
                }
                if (minute > 0) {
                    spannable.append(String.valueOf(minute));
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.append("分钟");
                    typeFaceIndex = spannable.length();
                }
            }
        } else {
            if (day > 0) {
                spannable.append(String.valueOf(day));
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append("天");
                typeFaceIndex = spannable.length();
            }
            if (hour > 0) {
                spannable.append(String.valueOf(hour));
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append("小时");
                typeFaceIndex = spannable.length();
            }
            if (minute > 0) {
                spannable.append(String.valueOf(minute));
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LibraryHelper.getAppContext(), color)), typeFaceIndex, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append("分钟");
                typeFaceIndex = spannable.length();
            }
        }

        // Both lengths stay at 2 when no unit was appended, which happens for gaps under a minute,
        // a past end time or a fallback-date end, so the text becomes "剩余已结束".
        if (spannable.length() <= 2 || typeFaceIndex <= 2) {
            spannable.append("已结束");
        }
        return spannable;
    }

    /**
     * 计算时间差
     */
    public static String calcDateGapSimple(long startTimeStamp, String endTime, String pattern) {
        String time = "";
        Date start = getDateFromTimestamp(startTimeStamp);
        Date end = getDateFromString(endTime, pattern);
        long difference = (end.getTime() - start.getTime()) / 1000;
        long day = difference / (24 * 3600);
        long hour = difference % (24 * 3600) / 3600;
        long minute = difference % (24 * 3600) % 3600 / 60;
        long second = difference % (24 * 3600) % 3600 % 60;
        // Only the largest non-zero unit is kept: 2 days 5 hours gives "2天" and 90 seconds gives
        // "1分钟".
        if (day > 0) {
            time = day + "天";
        } else if (hour > 0) {
            time = hour + "小时";
        } else if (minute > 0) {
            time = minute + "分钟";
        } else if (0 == day && 0 == hour && 0 == minute) {
            // Reached only for a difference of 0 to 59 seconds; minute is 0 there, so the text is
            // the raw second count. Negative differences return "" below.
            time = (difference - 60 * minute) + "秒";
        }
        if (day < 0 || hour < 0 || minute < 0 || second < 0) {
            return "";
        }
        return time;
    }

    /**
     * 时间戳计算时间差--分钟
     *
     * @param startTimeStamp：开始时间时间戳 到 结束时间时间戳
     */
    public static String calcTimeStampGapInMinute(long startTimeStamp, long endTimeStamp) {
        String time = "";
        Date start = getDateFromTimestamp(startTimeStamp);
        Date end = getDateFromTimestamp(endTimeStamp);
        long difference = (end.getTime() - start.getTime()) / 1000;
        // Hours are not capped at 24 and both units always appear, so 26 hours gives "26小时0分钟" and
        // a reversed pair gives negative numbers.
        long hour = difference / 3600;
        long minute = (difference - hour * 3600) / 60;
        time = hour + "小时" + minute + "分钟";
        return time;
    }

    /**
     * 计算时间差--分钟
     *
     * @param difference：时间
     */
    public static String calcTimeGapInSecond(long difference) {
        // The argument is in seconds. Below one hour only minutes appear, truncated, so 59 gives
        // "0分钟"; above, a zero minute part is dropped: 3600 gives "1小时", 3725 gives "1小时2分钟".
        if (difference < 3600) {
            return difference / 60 + "分钟";
        }
        long hour = difference / 3600;
        long minute = (difference - hour * 3600) / 60;
        String time = hour + "小时" + (minute == 0 ? "" : minute + "分钟");
        return time;
    }

    /**
     * @param startTimeStamp：开始时间时间戳 到 结束时间timeStr
     */
    public static String calcDateGapInString(long startTimeStamp, String timeStr, String pattern) {
        Date d = getDateFromString(timeStr, pattern);
        Date now = getDateFromTimestamp(startTimeStamp);

        // Measured from the parsed time up to startTimeStamp, so a parsed time earlier than the
        // start yields positive counts.
        long ms = now.getTime() - d.getTime();
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60) - day * 24;
        long min = ms / (1000 * 60) - day * 24 * 60 - hour * 60;
        long second = ms / 1000;
        // Stays "刚刚" when both hour and minute parts are zero, that is for a gap under one minute.
        String result = "刚刚";
        if (day >= 30) {
            result = new SimpleDateFormat("yyyy-MM-dd").format(d);
        } else if (day != 0 && day < 30) {
            result = day + "天前";
        } else if (day == 0) {
            if (hour != 0) {
                result = hour + "小时前";
            } else {
                if (min != 0) {
                    result = min + "分钟前";
                }
            }
        }
        return result;
    }

    /**
     * 时间转 时：分：秒
     *
     * @param second 总共秒数
     */
    public static String formatDurationHMS(int second) {
        // Hours do not wrap at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00; %02d only sets a
        // minimum width, so 100 hours prints three digits.
        int minute = second / 60;
        int hour = minute / 60;
        minute = minute - hour * 60;
        second = second - minute * 60 - hour * 60 * 60;
        // Formatting with the default locale uses that locale's digits, so the output is not
        // always ASCII.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 时间转 时：分：秒
     *
     * @param second 总共秒数
     */
    public static String formatDurationHMS(long second) {
        long minute = second / 60;
        long hour = minute / 60;
        minute = minute - hour * 60;
        second = second - minute * 60 - hour * 60 * 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 时间转 分秒
     *
     * @param second 总共秒数
     */
    public static String formatDurationMS(int second) {
        // Minutes are not capped at 60, so 3725 seconds gives 62:05.
        int minute = second / 60;
        second = second - minute * 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    public static long getSecondsFromFormatString(String time) {
        if (StringUtil.isEmpty(time)) {
            return 0;
        }
        long second = 0;
        long minute = 0;
        long hour = 0;
        int index = 0;
        // Walks from the right collecting digits only, so separators are ignored: "01:02:05" reads
        // 5, 0, 2, 0, 1, 0 and gives 3725. A single-digit field shifts the others, so "2:5" gives
        // 25 seconds.
        for (int i = time.length() - 1; i >= 0; i--) {
            char c = time.charAt(i);
            if (!Character.isDigit(c)) {
                continue;
            }

            int cNum = Character.getNumericValue(c);
            // Position counts digits, not fields: positions 0-1 are seconds, 2-3 minutes, 4-5
            // hours, and digits beyond the sixth add nothing.
            if (index == 0) {
                second += cNum;
            }
            if (index == 1) {
                second += cNum * 10;
            }

            if (index == 2) {
                minute += cNum;
            }
            if (index == 3) {
                minute += cNum * 10;
            }

            if (index == 4) {
                hour += cNum;
            }
            if (index == 5) {
                hour += cNum * 10;
            }

            index++;
        }
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Measures wall-clock time between start and end; calling get before end subtracts startTime
     * from 0 and returns a negative value, and reset returns both stamps to 0.
     */
    public static class Cost {
        long startTime = 0L;
        long endTime = 0L;

        public static Cost create() {
            return new Cost();
        }

        public void reset() {
            startTime = 0L;
            endTime = 0L;
        }

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void end() {
            endTime = System.currentTimeMillis();
        }

        public long get() {
            long cost = endTime - startTime;
            // Truncates to whole seconds, so 1999 ms reports 1.
            return TimeUnit.MILLISECONDS.toSeconds(cost);
        }

        public long endAndGet() {
            end();
            return get();
        }

    }

    public static void beginTimeCalculate(String key) {
        long begin = System.currentTimeMillis();
        // A second call with the same key overwrites the earlier start time.
        sCalTimeMap.put(key, begin);
    }

    public static long getTimeCalculate(String key) {
        long end = System.currentTimeMillis();
        Long l = sCalTimeMap.get(key);
        if (l == null) {
            return -1;
        }
        // The entry is removed after reading, so one begin allows only one reading; a later call
        // or an unknown key returns -1.
        sCalTimeMap.remove(key);
        return end - l;
    }

    public static void clearTimeCalculate(String key) {
        sCalTimeMap.remove(key);
    }

    public static void clearStartTimeCalculate() {
        clearTimeCalculate(TimeUtil.HOT_START);
        clearTimeCalculate(TimeUtil.COLD_START);
        // Clears both start keys from the shared map and the cold start time together.
        sColdStartTime = 0;
    }

    /**
     * 判断距给定时间是否已过去至少7天
     */
    public static boolean calcTimeLeftWeek(String timeStr) {
        Date d = TimeUtil.getDateFromString(timeStr, "yyyy-MM-dd HH:mm");
        long ms = new Date().getTime() - d.getTime();
        // An unparsable or empty string becomes the 1 January 2000 fallback date, giving a gap of
        // far more than 7 days and so true.
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60);
        long min = ms / (1000 * 60);
        long second = ms / 1000;
        // day counts whole 24-hour periods, so a gap of exactly 7×24 hours already returns true,
        // while a future date gives a negative count and false.
        return day >= 7;
    }
}
