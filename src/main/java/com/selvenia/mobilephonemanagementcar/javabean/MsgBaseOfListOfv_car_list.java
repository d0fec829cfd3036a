/*
 * Wraps a status, a message and a list of v_car_list entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseOfListOfv_car_list {
    public int Status;
    public String Msg;
    public List<v_car_list> Data;

}
