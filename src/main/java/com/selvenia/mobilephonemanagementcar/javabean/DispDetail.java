/*
 * Holds the full detail of one dispatch order as a mutable value object. This covers the order id
 * and finish flag, sender and receiver areas and names, shipper, driver name and phone, and the
 * order number. It also covers the current location, time estimates, mileage, product, status,
 * send and receive weights with any deduction, and a TransState history list. The vehicle plate,
 * creation and finish times and a latitude/longitude pair complete it. Fields are private and are
 * reached through getter and setter pairs, or filled all at once by the thirty-argument
 * constructor. Nothing here validates or derives values, so every figure and string is kept
 * exactly as supplied.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//调度单明细

public class DispDetail {
    /**
     * The order id is a long, so ids above the int limit of 2147483647 still fit.
     */
    private long DId;
    /**
     * The finish flag is an int kept apart from Status; the two are set independently and nothing
     * keeps them consistent.
     */
    private int FinishFlag;
    private String ConsignerAreaName;
    private String ReceiverAreaName;
    private String ConsignerName;
    private String ReceiverName;
    private String ShipperName;
    private String driver_name;
    private String mobile;
    private String DispatchSN;
    private String CurrentLocation;
    /**
     * Estimate and run times are strings, so any arithmetic on them needs parsing first.
     */
    private String EstimateTime;
    private String CurRunTime;
    private String TotalRunTime;
    /**
     * Current and total mileage are doubles, and nothing checks that the current value stays at or
     * below the total.
     */
    private double CurMile;
    private double TotalMile;
    private String ProductName;
    private int Status;
    /**
     * Send and receive weights are each a gross and tare pair stored as given. Nothing here
     * subtracts tare from gross or applies DeductWeight, so any net figure is left to the caller.
     */
    private double SendGross;
    private double SendTare;
    private double ReceiveGross;
    private double ReceiveTare;
    private double DeductWeight;
    private String DeductReason;
    /**
     * Held by reference: the constructor and setter store the caller's list and the getter returns
     * that same object, so a change made through either side shows up in both.
     */
    private java.util.List<TransState> StateHistory;
    private String car_num;
    private String CreateTime;
    private String FinishTime;
    /**
     * Lat and Lng default to 0.0 when unset, which cannot be told apart from a real zero
     * coordinate.
     */
    private double Lat;
    private double Lng;

    /**
     * Assigns all thirty arguments to fields in parameter order with no checks. Many are
     * neighbouring doubles or Strings, so a swapped argument compiles and goes unnoticed.
     */
    public DispDetail(long DId, int finishFlag, String consignerAreaName, String receiverAreaName, String consignerName, String receiverName, String shipperName, String driver_name, String mobile, String dispatchSN, String currentLocation, String estimateTime, String curRunTime, String totalRunTime, double curMile, double totalMile, String productName, int status, double sendGross, double sendTare, double receiveGross, double receiveTare, double deductWeight, String deductReason, List<TransState> stateHistory, String car_num, String createTime, String finishTime, double lat, double lng) {
        this.DId = DId;
        FinishFlag = finishFlag;
        ConsignerAreaName = consignerAreaName;
        ReceiverAreaName = receiverAreaName;
        ConsignerName = consignerName;
        ReceiverName = receiverName;
        ShipperName = shipperName;
        this.driver_name = driver_name;
        this.mobile = mobile;
        DispatchSN = dispatchSN;
        CurrentLocation = currentLocation;
        EstimateTime = estimateTime;
        CurRunTime = curRunTime;
        TotalRunTime = totalRunTime;
        CurMile = curMile;
        TotalMile = totalMile;
        ProductName = productName;
        Status = status;
        SendGross = sendGross;
        SendTare = sendTare;
        ReceiveGross = receiveGross;
        ReceiveTare = receiveTare;
        DeductWeight = deductWeight;
        DeductReason = deductReason;
        StateHistory = stateHistory;
        this.car_num = car_num;
        CreateTime = createTime;
        FinishTime = finishTime;
        Lat = lat;
        Lng = lng;
    }

    /**
     * Leaves numbers at 0 and the Strings and StateHistory at null, so callers must null-check
     * getStateHistory before iterating.
     */
    public DispDetail() {
    }

    public long getDId() {
        return DId;
    }

    public void setDId(long DId) {
        this.DId = DId;
    }

    public int getFinishFlag() {
        return FinishFlag;
    }

    public void setFinishFlag(int finishFlag) {
        FinishFlag = finishFlag;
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

    public String getConsignerName() {
        return ConsignerName;
    }

    public void setConsignerName(String consignerName) {
        ConsignerName = consignerName;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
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

    public String getDispatchSN() {
        return DispatchSN;
    }

    public void setDispatchSN(String dispatchSN) {
        DispatchSN = dispatchSN;
    }

    public String getCurrentLocation() {
        return CurrentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        CurrentLocation = currentLocation;
    }

    public String getEstimateTime() {
        return EstimateTime;
    }

    public void setEstimateTime(String estimateTime) {
        EstimateTime = estimateTime;
    }

    public String getCurRunTime() {
        return CurRunTime;
    }

    public void setCurRunTime(String curRunTime) {
        CurRunTime = curRunTime;
    }

    public String getTotalRunTime() {
        return TotalRunTime;
    }

    public void setTotalRunTime(String totalRunTime) {
        TotalRunTime = totalRunTime;
    }

    public double getCurMile() {
        return CurMile;
    }

    public void setCurMile(double curMile) {
        CurMile = curMile;
    }

    public double getTotalMile() {
        return TotalMile;
    }

    public void setTotalMile(double totalMile) {
        TotalMile = totalMile;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public double getSendGross() {
        return SendGross;
    }

    public void setSendGross(double sendGross) {
        SendGross = sendGross;
    }

    public double getSendTare() {
        return SendTare;
    }

    public void setSendTare(double sendTare) {
        SendTare = sendTare;
    }

    public double getReceiveGross() {
        return ReceiveGross;
    }

    public void setReceiveGross(double receiveGross) {
        ReceiveGross = receiveGross;
    }

    public double getReceiveTare() {
        return ReceiveTare;
    }

    public void setReceiveTare(double receiveTare) {
        ReceiveTare = receiveTare;
    }

    public double getDeductWeight() {
        return DeductWeight;
    }

    public void setDeductWeight(double deductWeight) {
        DeductWeight = deductWeight;
    }

    public String getDeductReason() {
        return DeductReason;
    }

    public void setDeductReason(String deductReason) {
        DeductReason = deductReason;
    }

    public java.util.List<TransState> getStateHistory() {
        return StateHistory;
    }

    public void setStateHistory(java.util.List<TransState> stateHistory) {
        StateHistory = stateHistory;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}
