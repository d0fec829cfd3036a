/*
 * Carries one vehicle event as a mutable value object. It records the dispatch order and vehicle,
 * the company and area, and a numeric event type with its text form. It also holds the position as
 * latitude, longitude and a location string, the start and end times, a linked GPS record id, and
 * creation data. Every field is private and is reached through a getter and setter pair, or filled
 * at once by the full constructor. Times are plain strings, so nothing here checks their format or
 * whether start comes before end.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * 车辆事件
 */
public class CarEvent {

    /**
     * Record id, which stays 0 when the no-argument constructor is used and no setter is called.
     */
    private int id;
    /**
     * 任务单ID
     */
    private String dispatch_sn;
    /**
     * 车牌号
     */
    private String car_num;
    /**
     * 公司ID
     */
    private int CorpID;
    /**
     * 公司区域ID
     */
    private int area_id;
    /**
     * 事件类型
     */
    private int event_type;
    /**
     * 事件内容
     */
    private String event_info;
    /**
     * 备注
     */
    private String Remark;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lon;
    /**
     * 位置
     */
    private String location;
    /**
     * 调度单状态
     */
    private int dispatch_status;
    /**
     * 事件开始时间
     */
    private String start_time;
    /**
     * 事件的结束时间
     */
    private String end_time;
    /**
     * GPS记录ID
     */
    private int gps_record_id;
    /**
     * 创建时间
     */
    private String CreateTime;
    /**
     * Creator id, stored as an int next to the string creation time; it reads 0 if never set.
     */
    private int CreateBy;
    /**
     * 该数据来源于哪个系统
     */
    private String CreateByDataSource;
    /**
     * 里程
     */
    private int Miles;
    /**
     * 事件类型的字符串
     */
    private String EventTypeStr;

    /**
     * Copies all twenty arguments into the fields with no checks, so null strings and zero or
     * out-of-range coordinates are kept as given. lat and lon are neighbouring doubles, so passing
     * them swapped compiles silently.
     */
    public CarEvent(int id, String dispatch_sn, String car_num, int corpID, int area_id, int event_type, String event_info, String remark, double lat, double lon, String location, int dispatch_status, String start_time, String end_time, int gps_record_id, String createTime, int createBy, String createByDataSource, int miles, String eventTypeStr) {
        this.id = id;
        this.dispatch_sn = dispatch_sn;
        this.car_num = car_num;
        CorpID = corpID;
        this.area_id = area_id;
        this.event_type = event_type;
        this.event_info = event_info;
        Remark = remark;
        this.lat = lat;
        this.lon = lon;
        this.location = location;
        this.dispatch_status = dispatch_status;
        this.start_time = start_time;
        this.end_time = end_time;
        this.gps_record_id = gps_record_id;
        CreateTime = createTime;
        CreateBy = createBy;
        CreateByDataSource = createByDataSource;
        Miles = miles;
        EventTypeStr = eventTypeStr;
    }

    /**
     * Leaves every int and double at 0 and every String at null, for callers that fill the object
     * through setters afterwards.
     */
    public CarEvent() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDispatch_sn() {
        return dispatch_sn;
    }

    public void setDispatch_sn(String dispatch_sn) {
        this.dispatch_sn = dispatch_sn;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public int getCorpID() {
        return CorpID;
    }

    public void setCorpID(int corpID) {
        CorpID = corpID;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    /**
     * Numeric event code. The readable label lives separately in EventTypeStr and is not derived
     * from this value, so both must be set together to stay in step.
     */
    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getEvent_info() {
        return event_info;
    }

    public void setEvent_info(String event_info) {
        this.event_info = event_info;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Latitude comes first here and in the constructor, and nothing limits it to the range -90 to
     * 90.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getDispatch_status() {
        return dispatch_status;
    }

    public void setDispatch_status(int dispatch_status) {
        this.dispatch_status = dispatch_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * The end time is a free string that may be null for an event built without one, and nothing
     * compares it with start_time.
     */
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getGps_record_id() {
        return gps_record_id;
    }

    public void setGps_record_id(int gps_record_id) {
        this.gps_record_id = gps_record_id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(int createBy) {
        CreateBy = createBy;
    }

    public String getCreateByDataSource() {
        return CreateByDataSource;
    }

    public void setCreateByDataSource(String createByDataSource) {
        CreateByDataSource = createByDataSource;
    }

    /**
     * Mileage is an int, so only whole units are held.
     */
    public int getMiles() {
        return Miles;
    }

    public void setMiles(int miles) {
        Miles = miles;
    }

    public String getEventTypeStr() {
        return EventTypeStr;
    }

    public void setEventTypeStr(String eventTypeStr) {
        EventTypeStr = eventTypeStr;
    }
}
