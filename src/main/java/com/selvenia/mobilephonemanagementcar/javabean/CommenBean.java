/*
 * Holds a numeric status code and a message string.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class CommenBean {
    public int Status;
    public String Msg;
}
