/*
 * Wraps a status, a message and a Data block with total input, output and balance, plus a list of
 * v_driver_app_bill_task entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfBillTaskList {
    public int Status;
    public String Msg;
    public BillTaskList Data;

    /**
     * The totals are strings, so summing or comparing them needs parsing first.
     */
    public class BillTaskList {
        public String TotalInput;
        public String TotalOutput;
        public String TotalBalance;
        public List<v_driver_app_bill_task> TaskList;
    }

}
