/*
 * Holds the password-change reply: a status code and the message text that goes with it.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * 修改密码接口返回：Status / Msg
 */
public class UpdatePassBean {

    private int Status;
    private String Msg;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }
}
