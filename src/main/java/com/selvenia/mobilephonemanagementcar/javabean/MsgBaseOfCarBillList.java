/*
 * Wraps a status, a message and one CarBillList payload.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//车辆明细
public class MsgBaseOfCarBillList {
    public int Status;
    public String Msg;
    public CarBillList Data;

}
