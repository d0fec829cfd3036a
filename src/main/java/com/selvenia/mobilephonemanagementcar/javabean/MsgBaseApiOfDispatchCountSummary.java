/*
 * Wraps a status, a message and one DispatchCountSummary payload.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class MsgBaseApiOfDispatchCountSummary {
    public String Msg;
    public int Status;
    public DispatchCountSummary Data;
}
