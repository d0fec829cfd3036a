/*
 * Wraps a status, a message and one CarBillSummary payload.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//账单汇总
public class MsgBaseOfCarBillSummary {
    public int Status;
    public String Msg;
    public CarBillSummary Data;

}
