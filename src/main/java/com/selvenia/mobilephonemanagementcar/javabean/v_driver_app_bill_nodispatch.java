/*
 * Holds one bill record as public fields with no accessors. Money is a String, and BTId is a long
 * while Id is an int. toString lists all twenty-one fields in declaration order.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

public class v_driver_app_bill_nodispatch implements Serializable {


    public int Id;
    public String Remark;
    public String PicLink;
    /**
     * Money stays text, so arithmetic needs parsing first, and parsing a null or non-numeric value
     * throws.
     */
    public String Money;
    public long DId;
    public int carId;
    public int Type;
    public int Category;
    public int CreateBy;
    public String CreateTime;
    public int UpdateBy;
    public String UpdateTime;
    public int IsDeleted;
    public String HappenTime;
    public String Address;
    public long BTId;
    public int PaymentType;
    public String TaskName;
    public String CategoryName;
    public String car_num;
    public String NickName;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric fields are not, so a null Remark
        // prints as Remark='null'. Any new field has to be appended here by hand to appear in the
        // output.
        return "v_driver_app_bill_nodispatch{" +
                "Id=" + Id +
                ", Remark='" + Remark + '\'' +
                ", PicLink='" + PicLink + '\'' +
                ", Money='" + Money + '\'' +
                ", DId=" + DId +
                ", carId=" + carId +
                ", Type=" + Type +
                ", Category=" + Category +
                ", CreateBy=" + CreateBy +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateBy=" + UpdateBy +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", IsDeleted=" + IsDeleted +
                ", HappenTime='" + HappenTime + '\'' +
                ", Address='" + Address + '\'' +
                ", BTId=" + BTId +
                ", PaymentType=" + PaymentType +
                ", TaskName='" + TaskName + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", car_num='" + car_num + '\'' +
                ", NickName='" + NickName + '\'' +
                '}';
    }
}
