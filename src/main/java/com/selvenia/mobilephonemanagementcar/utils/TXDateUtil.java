/*
 * Builds yyyy-MM-dd strings for the first and last day of the current month and the two months
 * before it, and formats any Date with a given pattern. Every month method goes through monthDay,
 * which moves back a number of whole months.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，月份的起止日期都是yyyy-MM-dd，调用者自己拼接时分秒
 */
public class TXDateUtil {

    public static String date2Str(Date date, String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; it uses the
        // default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 往前推monthsAgo个月的那个月的第一天或最后一天
     */
    private static String monthDay(int monthsAgo, boolean first) {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 before stepping back keeps add from clamping the day, and it already
        // gives the answer when first is true.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsAgo);
        if (!first) {
            // getActualMaximum depends on the month reached, so February gives 28 or 29 and April
            // gives 30.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return date2Str(calendar.getTime(), "yyyy-MM-dd");
    }

    //本月第一天
    public static String getFirstDayOfMonth() {
        return monthDay(0, true);
    }

    //本月最后一天
    public static String getLastDayOfMonth() {
        return monthDay(0, false);
    }

    //上月第一天
    public static String getPreviousMonthFirst() {
        return monthDay(1, true);
    }

    //上月最后一天
    public static String getPreviousMonthEnd() {
        return monthDay(1, false);
    }

    //上上月第一天
    public static String getPPreviousMonthFirst() {
        return monthDay(2, true);
    }

    //上上月最后一天
    public static String getPPreviousMonthEnd() {
        return monthDay(2, false);
    }
}
