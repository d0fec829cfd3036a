/*
 * Wraps the running-dispatch reply: a status code, a message, and a GetExeDispJsonBean page that
 * holds the total row count and this page's dispatch rows.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Envelope of GetExeDisp_New: {"Status":1,"Msg":"...","Data":{"PageCount":n,"Data":[...]}}.
 */
public class GetExeDispJsonBeanCommenNew {
    private int Status;
    private String Msg;
    private GetExeDispJsonBean Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public GetExeDispJsonBean getData() {
        return Data;
    }
}
