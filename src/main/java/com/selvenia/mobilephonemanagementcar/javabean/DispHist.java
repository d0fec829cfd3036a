/*
 * Holds a short history line for one dispatch order. It records the order id, sender and receiver
 * area names, shipper, driver name and phone, creation time, year and month numbers, and a
 * time-span string. Fields are private and are reached through getter and setter pairs, or filled
 * by the ten-argument constructor.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//调度单明细
public class DispHist {
    private long DId;
    private String ConsignerAreaName;
    private String ReceiverAreaName;
    private String ShipperName;
    private String driver_name;
    private String mobile;
    private String CreateTime;
    /**
     * Year and month are separate ints beside the CreateTime string; nothing derives them from it,
     * so they can disagree if set apart.
     */
    private int YearNo;
    private int MonthNo;
    private String TimeSpan;

    /**
     * Copies all ten arguments into fields unchecked. yearNo and monthNo are adjacent ints, so
     * passing them swapped compiles silently.
     */
    public DispHist(long DId, String consignerAreaName, String receiverAreaName, String shipperName, String driver_name, String mobile, String createTime, int yearNo, int monthNo, String timeSpan) {
        this.DId = DId;
        ConsignerAreaName = consignerAreaName;
        ReceiverAreaName = receiverAreaName;
        ShipperName = shipperName;
        this.driver_name = driver_name;
        this.mobile = mobile;
        CreateTime = createTime;
        YearNo = yearNo;
        MonthNo = monthNo;
        TimeSpan = timeSpan;
    }

    /**
     * Leaves YearNo and MonthNo at 0 and the Strings at null until setters fill them.
     */
    public DispHist() {
    }

    public long getDId() {
        return DId;
    }

    public void setDId(long DId) {
        this.DId = DId;
    }

    public String getConsignerAreaName() {
        return ConsignerAreaName;
    }

    public void setConsignerAreaName(String consignerAreaName) {
        ConsignerAreaName = consignerAreaName;
    }

    public String getReceiverAreaName() {
        return ReceiverAreaName;
    }

    public void setReceiverAreaName(String receiverAreaName) {
        ReceiverAreaName = receiverAreaName;
    }

    public String getShipperName() {
        return ShipperName;
    }

    public void setShipperName(String shipperName) {
        ShipperName = shipperName;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getYearNo() {
        return YearNo;
    }

    public void setYearNo(int yearNo) {
        YearNo = yearNo;
    }

    public int getMonthNo() {
        return MonthNo;
    }

    public void setMonthNo(int monthNo) {
        MonthNo = monthNo;
    }

    public String getTimeSpan() {
        return TimeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        TimeSpan = timeSpan;
    }
}
