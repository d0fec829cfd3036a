/*
 * Holds a status code and a message; toString renders Status 1 with Msg ok as MsgBase{Status=1,
 * Msg='ok'}.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class MsgBase {
    public int Status;
    public String Msg;

    @Override
    public String toString() {
        return "MsgBase{" +
                "Status=" + Status +
                ", Msg='" + Msg + '\'' +
                '}';
    }
}
