/*
 * Wraps the fleet-cars reply: a status code, a message, and a GetHisExeDispJsonBean page that
 * holds the total car count and this page's OwnCar entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Envelope of GetOwnCars_New: {"Status":1,"Msg":"...","Data":{"PageCount":n,"Data":[...]}}.
 */
public class GetOwnCarsJsonBeanNew {
    private int Status;
    private String Msg;
    private GetHisExeDispJsonBean Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public GetHisExeDispJsonBean getData() {
        return Data;
    }
}
