/*
 * Wraps a status, a message and a list of Drivers entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//车队
public class MsgBaseOfListOfdrivers {
    public int Status;
    public String Msg;
    public List<Drivers> Data;
}
