/*
 * Gives the first and last day of a month numbered 1 to 12, formatted as text in the yyyy-MM-dd
 * pattern.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import java.util.Calendar;

/**
 * 指定年月（月份1-12）的第一天和最后一天，yyyy-MM-dd
 */
public class AndroidUtil {

    public static String getFirstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time of day, so only the date that is set next remains.
        calendar.clear();
        // Calendar counts months from 0, so month 2 is passed as 1, which is February.
        calendar.set(year, month - 1, 1);
        return TXDateUtil.date2Str(calendar.getTime(), "yyyy-MM-dd");
    }

    public static String getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum depends on the year: for 2024, month 2 it is 29, and for 2023 it is 28.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return TXDateUtil.date2Str(calendar.getTime(), "yyyy-MM-dd");
    }
}
