/*
 * Wraps a status, a message and a list whose element type is v_car_lists.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfv_car_corps {
    public String Msg;
    public int Status;
    public List<v_car_lists> Data;
}
