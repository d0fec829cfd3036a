/*
 * Wraps a status, a message and a list of v_driver_app_bill_nodispatch entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfv_driver_app_bill_nodispatch {
    public String Msg;
    public int Status;
    public List<v_driver_app_bill_nodispatch> Data;

}
