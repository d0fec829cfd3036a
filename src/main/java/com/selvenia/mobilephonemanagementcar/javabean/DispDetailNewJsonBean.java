/*
 * Outer wrapper whose Data holds a DispDetailJsonBean, which in turn holds the dispatch details;
 * fields use the JSON key names, capitals included.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Envelope of GetDispDetail_New: {"Status":1,"Data":{"Data":{dispatch details}}}.
 */
public class DispDetailNewJsonBean {
    private int Status;
    private DispDetailJsonBean Data;

    public int getStatus() {
        return Status;
    }

    public DispDetailJsonBean getData() {
        return Data;
    }
}
