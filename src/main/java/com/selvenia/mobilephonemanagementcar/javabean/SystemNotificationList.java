/*
 * Wraps a nullable Boolean success flag, a message and a notice list.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class SystemNotificationList {
    public Boolean success;
    public String msg;
    public List<SystemNoticeBean> data;

}
