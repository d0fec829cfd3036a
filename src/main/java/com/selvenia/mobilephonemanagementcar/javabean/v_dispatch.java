/*
 * Holds a dispatch's long DId, send and receive gross as doubles, a leave time String and an int
 * Status.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class v_dispatch {
    public String CreateTime;

    /**
     * DId : 171125582370422
     * SendGross : 40
     * ReceiveGross : 0
     * LeaveDeliverTime :
     * Status : 5
     */

    public long DId;
    public double SendGross;
    public double ReceiveGross;
    public String LeaveDeliverTime;
    public int Status;

    public v_dispatch() {


    }

}
