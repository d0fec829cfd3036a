/*
 * Holds the login reply: a status code, the message text and, in Data, the signed-in user's
 * details as a UserInfoBean.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * 登录返回
 * Status : 1
 * Msg : 登录成功
 * Data : {"ID":12,"Account":"zhangsan","NickName":"张三",...}
 */
public class LoginBean {

    private int Status;
    private String Msg;
    private UserInfoBean Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public UserInfoBean getData() {
        return Data;
    }
}
