/*
 * Wraps the message-list reply: a status code and the paged payload; no message-text field is read
 * from this reply.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * 消息列表接口返回：Status / Data
 */
public class ResDataOfListOfCarNewJsonBean {

    private int Status;
    private ResDataOfListOfCarJsonBean Data;

    public int getStatus() {
        return Status;
    }

    public ResDataOfListOfCarJsonBean getData() {
        return Data;
    }
}
