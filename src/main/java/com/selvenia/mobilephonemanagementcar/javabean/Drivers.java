/*
 * Holds one driver's profile as public fields: ids, name, photo, phone, identity and card data,
 * address, emergency phone, flags and change metadata.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//车队
public class Drivers {
    public String CarStr;
    public int UserId;
    public int car_driversID;
    public int id;
    public String driver_name;
    public String photo;
    public String mobile;
    public String identity_num;
    /**
     * The sex field is a boolean, so an unset value reads as false.
     */
    public boolean sex;
    public String card_num;
    public String card_type;
    public boolean approved;
    public String address;
    public String urgent_phone;
    public int IsDeleted;
    public String CreateTime;
    public int CreateBy;
    public String UpdateTime;
    public int UpdateBy;
}
