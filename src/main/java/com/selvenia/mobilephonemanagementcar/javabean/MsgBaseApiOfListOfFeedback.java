/*
 * Wraps a status, a message and a list of Feedback entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class MsgBaseApiOfListOfFeedback {
    public String Msg;
    public int Status;
    public List<Feedback> Data;
}
