/*
 * Wraps a status, a message and a list of v_dispatch entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfv_dispatch {
    public String Msg;
    public int Status;
    public List<v_dispatch> Data;
}
