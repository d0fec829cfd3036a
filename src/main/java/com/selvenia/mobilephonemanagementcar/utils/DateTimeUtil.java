/*
 * Gives the start and end dates of this week, this month and the last three months as yyyy-MM-dd
 * text, by delegating to TimeUtil and TXDateUtil.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import java.util.Calendar;

/**
 * 本周、本月、近三月的起止日期，都是yyyy-MM-dd
 */
public class DateTimeUtil {

    //本周一
    public static String getBenZhouDateStart() {
        return TimeUtil.getMondayOFWeek();
    }

    //本周日
    public static String getBenZhouDateEnd() {
        return TimeUtil.getCurrentWeekday();
    }

    //本月第一天
    public static String getBenYueDateStart() {
        return TXDateUtil.getFirstDayOfMonth();
    }

    //本月最后一天
    public static String getBenYueDateEnd() {
        return TXDateUtil.getLastDayOfMonth();
    }

    //三个月前的今天
    public static String getJinSanYueDateStart() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day: on the 31st, when the month three back has 30 days, the
        // result is its 30th.
        calendar.add(Calendar.MONTH, -3);
        return TXDateUtil.date2Str(calendar.getTime(), "yyyy-MM-dd");
    }

    //今天
    public static String getJinSanYueDateEnd() {
        return TimeUtil.getNowTime("yyyy-MM-dd");
    }
}
