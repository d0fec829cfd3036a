/*
 * Wraps a status, a message and a list of v_drivers. toString prints all three, with Data shown
 * through the list's toString, which renders each element with its own toString.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfv_drivers {
    public int Status;
    public String Msg;
    public List<v_drivers> Data;

    @Override
    public String toString() {
        return "MsgBaseApiOfListOfv_drivers{" +
                "Status=" + Status +
                ", Msg='" + Msg + '\'' +
                ", Data=" + Data +
                '}';
    }
}
