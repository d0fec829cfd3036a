/*
 * Gives today's date in any pattern, plus the Monday and Sunday of the current week, the first day
 * of this month, and the first and last day of this year, all as yyyy-MM-dd text. Week days are
 * found by counting back to Monday, so a week always runs Monday to Sunday, whatever the locale's
 * first day of the week.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 今天、本周、本月、今年的日期，都是yyyy-MM-dd（getNowTime按传入格式）
 */
public class TimeUtil {

    public static String getNowTime(String pattern) {
        return TXDateUtil.date2Str(new Date(), pattern);
    }

    /**
     * 本周的第dayOffset天，周一为0，周日为6
     */
    private static String dayOfThisWeek(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        //周日DAY_OF_WEEK为1，周一为2，换算成距周一的天数
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // On a Wednesday fromMonday is 2, so an offset of 0 moves back 2 days to Monday and an
        // offset of 6 moves ahead 4 days to Sunday.
        calendar.add(Calendar.DATE, dayOffset - fromMonday);
        return TXDateUtil.date2Str(calendar.getTime(), "yyyy-MM-dd");
    }

    //本周一
    public static String getMondayOFWeek() {
        return dayOfThisWeek(0);
    }

    //本周日
    public static String getCurrentWeekday() {
        return dayOfThisWeek(6);
    }

    //本月第一天
    public static String getFirstDayOfMonth() {
        return TXDateUtil.getFirstDayOfMonth();
    }

    //今年第一天
    public static String getCurrentYearFirst() {
        // Built from the year alone, since every year starts on January 1 and ends on December 31.
        return Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
    }

    //今年最后一天
    public static String getCurrentYearEnd() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-12-31";
    }
}
