/*
 * Wraps a status, a message and a list of Datadic entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseOfListOfDatadic {
    public int Status;
    public String Msg;
    public List<Datadic> Data;
}
