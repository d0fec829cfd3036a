/*
 * Holds an event's creation time, its int type and its info text, which in the sample carries HTML
 * markup.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class dispatch_event {
    public String CreateTime;

    /**
     * event_type : 3
     * event_info : <p>[事件类型：执行装货 时间：2018-03-26 12:09:02]</p>
     */

    public int event_type;
    public String event_info;

    public dispatch_event() {


    }
}
