/*
 * Wraps a status, a message and a Data block holding total input and output as strings, plus a
 * list of v_driver_app_bill_nodispatch rows.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfBillTaskDetailList {
    public int Status;
    public String Msg;
    public BillTaskDetailList Data;

    /**
     * The inner class is non-static, so creating it directly needs an enclosing instance.
     */
    public class BillTaskDetailList {
        public String TotalInput;
        public String TotalOutput;
        public List<v_driver_app_bill_nodispatch> BillList;
    }

}
