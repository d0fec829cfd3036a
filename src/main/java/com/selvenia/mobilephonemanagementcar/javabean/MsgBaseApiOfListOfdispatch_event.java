/*
 * Wraps a status, a message and a list of dispatch_event entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfdispatch_event {
    public String Msg;
    public int Status;
    public List<dispatch_event> Data;
}
