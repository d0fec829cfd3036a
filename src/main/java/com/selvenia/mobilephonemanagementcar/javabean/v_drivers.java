package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

/**
 * Holds one driver's ids, card numbers, name, boolean sex and two phone numbers as public fields.
 * toString lists all eight fields in declaration order.
 */
public class v_drivers implements Serializable {
    /**
     * car_drivers_id : 12950
     * sex : true
     * urgent_phone :
     * CreateByCorpID : 29
     * id : 65
     */

    public int car_driversID;
    public String card_nums;
    public int CreateByCorpID;
    public int id;
    public String driver_name;
    /**
     * A boolean, so it holds only two values and defaults to false when unset.
     */
    public boolean sex;
    public String mobile;
    public String urgent_phone;

    @Override
    public String toString() {
        return "v_drivers{" +
                "car_driversID=" + car_driversID +
                ", card_nums='" + card_nums + '\'' +
                ", CreateByCorpID=" + CreateByCorpID +
                ", id=" + id +
                ", driver_name='" + driver_name + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", urgent_phone='" + urgent_phone + '\'' +
                '}';
    }
}
