/*
 * Outer wrapper pairing a status code with a GetDispHisJsonBean that holds the page count and the
 * monthly dispatch groups.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Envelope of GetDispHisByYear_New: {"Status":1,"Data":{"PageCount":n,"Data":[months]}}.
 */
public class GetDispHisNewJsonBean {
    private int Status;
    private GetDispHisJsonBean Data;

    public int getStatus() {
        return Status;
    }

    public GetDispHisJsonBean getData() {
        return Data;
    }
}
