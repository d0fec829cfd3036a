/*
 * Wraps a message and status code with a single int payload.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class FeedbackBean {
    public String Msg;
    public int Status;
    public int Data;
}
