/*
 * Carries the same twelve public message fields as the notification bean, but has no constructor
 * or accessors, so callers read and write the fields directly.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

public class PushMessageBean implements Serializable {
    public int ID;
    public String MessageCode;
    public String MsgTitle;
    public int MsgType;
    public String MsgContent;
    public String PictureUrl;
    public String VideoUrl;
    public String CreateTime;
    public String SendMessageUserName;
    public String Parameter;
    public boolean thisH5;
    public String h5Url;
}
