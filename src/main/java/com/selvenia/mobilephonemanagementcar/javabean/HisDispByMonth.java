/*
 * Groups DispHist rows for one month, together with the month number, its display name and a total
 * receive gross weight.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//调度单明细
public class HisDispByMonth {
    /**
     * The month number and its name are kept separately, and nothing checks that MothName matches
     * Moth.
     */
    private int Moth;
    private String MothName;
    private java.util.List<DispHist> MonthList;
    /**
     * The total is stored as given rather than summed from MonthList, so it goes stale if the list
     * changes.
     */
    private double ReceiveGrossTotal;

    public HisDispByMonth(int moth, String mothName, List<DispHist> monthList, double receiveGrossTotal) {
        Moth = moth;
        MothName = mothName;
        MonthList = monthList;
        ReceiveGrossTotal = receiveGrossTotal;
    }

    public HisDispByMonth() {
    }

    public int getMoth() {
        return Moth;
    }

    public void setMoth(int moth) {
        Moth = moth;
    }

    public String getMothName() {
        return MothName;
    }

    public void setMothName(String mothName) {
        MothName = mothName;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<DispHist> getMonthList() {
        return MonthList;
    }

    public void setMonthList(List<DispHist> monthList) {
        MonthList = monthList;
    }

    public double getReceiveGrossTotal() {
        return ReceiveGrossTotal;
    }

    public void setReceiveGrossTotal(double receiveGrossTotal) {
        ReceiveGrossTotal = receiveGrossTotal;
    }
}
