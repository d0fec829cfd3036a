package com.selvenia.mobilephonemanagementcar.javabean;

public class v_driver_app_bill {


    /**
     * DId : 2019010731240196
     * carId : 6635
     * Type : 1
     * Category : 2
     * Money : 5
     * HappenTime : 2019-01-05 00:00:00
     * Address : 贵阳维修
     * areaDetail : 0
     * Id : 4
     * Remark : 打算
     * PicLink :
     * CreateBy : 2195
     * CreateTime : 2019-01-07 11:08:58
     * UpdateBy : 2195
     * UpdateTime : 2019-01-07 13:51:04
     * IsDeleted : 0
     * CategoryName : 维修
     */

    public long DId;
    public int carId;
    public int Type;
    public int Category;
    /**
     * A double here but a String in v_driver_app_bill_nodispatch, so moving an amount between the
     * two needs parsing.
     */
    public double Money;
    public String HappenTime;
    public String Address;
    /**
     * A String even though the sample value is 0.
     */
    public String areaDetail;
    public int Id;
    public String Remark;
    public String PicLink;
    public int CreateBy;
    public String CreateTime;
    public int UpdateBy;
    public String UpdateTime;
    public int IsDeleted;
    public String CategoryName;


}
