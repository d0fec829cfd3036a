/*
 * Holds one task record: a long Id, a name, times, car and driver ids, status fields and money
 * figures. PrePay, OilCardMoney, Input, Output and Balance are Strings, so values such as the
 * sample Output -8 and Balance 104 arrive and stay as text.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

public class v_driver_app_bill_task implements Serializable {
        /**
         * id : 19070733538819
         * Name : test1
         * StartTime : 2019-07-07 11:02:09
         * CarId : 6192
         * DriverId : 7
         * PrePay : 0
         * OilCardMoney : 0
         * Remark :
         * Status : 0
         * CreateBy : 2195
         * CreateTime : 2019-07-07 11:02:09
         * UpdateBy : 0
         * UpdateTime : 0000-00-00 00:00:00
         * IsDeleted : 0
         * Input : 0
         * Output : -8
         * Balance : 104
         */

        public long Id;
        public String Name;
        public String StartTime;
        public int CarId;
        public int DriverId;
        public String PrePay;
        public String OilCardMoney;
        public String Remark;
        public int Status;
        public int CreateBy;
        public String CreateTime;
        public int UpdateBy;
        public String UpdateTime;
        public int IsDeleted;
        public String car_num;
        public String driver_name;
        /**
         * Input, Output and Balance are independent Strings. Nothing here derives Balance from the
         * other two, so whoever sets them must keep them consistent.
         */
        public String Input;
        public String Output;
        public String Balance;
        public String mobile;

    @Override
    public String toString() {
        // Prints each field except mobile in declaration order, quoting Strings and leaving
        // numbers bare, with Id labelled as id. For example, a task with Id 5 and a null Name
        // starts v_driver_app_bill_task{id=5, Name='null'.
        return "v_driver_app_bill_task{" +
                "id=" + Id +
                ", Name='" + Name + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", CarId=" + CarId +
                ", DriverId=" + DriverId +
                ", PrePay='" + PrePay + '\'' +
                ", OilCardMoney='" + OilCardMoney + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Status=" + Status +
                ", CreateBy=" + CreateBy +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateBy=" + UpdateBy +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", IsDeleted=" + IsDeleted +
                ", car_num='" + car_num + '\'' +
                ", driver_name='" + driver_name + '\'' +
                ", Input='" + Input + '\'' +
                ", Output='" + Output + '\'' +
                ", Balance='" + Balance + '\'' +
                '}';
    }
}
