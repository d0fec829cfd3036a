/*
 * Checks the date-range helpers of TXDateUtil, AndroidUtil, DateTimeUtil and TimeUtil against
 * dates that java.time computes from today, so the expected values move with the run date instead
 * of being fixed; only the AndroidUtil calls get a fixed year and month.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * The ranges the date menus send: plain yyyy-MM-dd, callers append the time of day.
 */
public class DateRangeTest {

    @Test
    public void thisLastAndBeforeLastMonth() {
        // Every month bound is derived from the first of the current month: one month on, minus a
        // day, is the last day, so 2024-03-01 gives 2024-03-31.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        assertEquals(first.toString(), TXDateUtil.getFirstDayOfMonth());
        assertEquals(first.plusMonths(1).minusDays(1).toString(), TXDateUtil.getLastDayOfMonth());
        assertEquals(first.minusMonths(1).toString(), TXDateUtil.getPreviousMonthFirst());
        assertEquals(first.minusDays(1).toString(), TXDateUtil.getPreviousMonthEnd());
        // PP means two months back: a run in March 2024 expects 2024-01-01 to 2024-01-31.
        assertEquals(first.minusMonths(2).toString(), TXDateUtil.getPPreviousMonthFirst());
        assertEquals(first.minusMonths(1).minusDays(1).toString(), TXDateUtil.getPPreviousMonthEnd());
        // February 2024 checks the leap-year end, 29 rather than 28.
        assertEquals("2024-02-01", AndroidUtil.getFirstDayOfMonth(2024, 2));
        assertEquals("2024-02-29", AndroidUtil.getLastDayOfMonth(2024, 2));
    }

    @Test
    public void thisWeekThisMonthLastThreeMonthsAndYear() {
        LocalDate today = LocalDate.now();
        // with(MONDAY) stays inside the ISO Monday-to-Sunday week, so a Sunday run expects the
        // Monday six days earlier.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        assertEquals(monday.toString(), DateTimeUtil.getBenZhouDateStart());
        assertEquals(monday.plusDays(6).toString(), DateTimeUtil.getBenZhouDateEnd());
        assertEquals(monday.toString(), TimeUtil.getMondayOFWeek());
        assertEquals(monday.plusDays(6).toString(), TimeUtil.getCurrentWeekday());
        assertEquals(today.withDayOfMonth(1).toString(), DateTimeUtil.getBenYueDateStart());
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), DateTimeUtil.getBenYueDateEnd());
        // minusMonths clamps to the month's length, so 2024-05-31 expects 2024-02-29.
        assertEquals(today.minusMonths(3).toString(), DateTimeUtil.getJinSanYueDateStart());
        assertEquals(today.toString(), DateTimeUtil.getJinSanYueDateEnd());
        assertEquals(today.getYear() + "-01-01", TimeUtil.getCurrentYearFirst());
        assertEquals(today.getYear() + "-12-31", TimeUtil.getCurrentYearEnd());
    }
}
