/*
 * Groups HisDispByMonth entries for one year with the year number and display name, forming the
 * top of a year, month, row history tree.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//调度单明细
public class HisDispByYear {
    private int Year;
    private String YearName;
    /**
     * Held by reference and null until set; the getter returns the same list that the constructor
     * or setter received.
     */
    private java.util.List<HisDispByMonth> YearList;

    public HisDispByYear(int year, String yearName, List<HisDispByMonth> yearList) {
        Year = year;
        YearName = yearName;
        YearList = yearList;
    }

    public HisDispByYear() {
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public String getYearName() {
        return YearName;
    }

    public void setYearName(String yearName) {
        YearName = yearName;
    }

    public List<HisDispByMonth> getYearList() {
        return YearList;
    }

    public void setYearList(List<HisDispByMonth> yearList) {
        YearList = yearList;
    }
}
