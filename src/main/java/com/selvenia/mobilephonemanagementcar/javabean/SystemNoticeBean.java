/*
 * Holds one system notice as public fields, with read-only getters for six of them. createTime and
 * id have no getter and are read directly. publishTarget is an int and publishTargetSTr is a
 * separate String, and nothing here keeps the two consistent with each other.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

public class SystemNoticeBean implements Serializable {
    /**
     * noticeTitle : 测试下11
     * publishTarget : 100
     * noticeContent : 等级风景设置冻结分KVG哦啊就i就
     * publishTime : 2018-12-11 00:00:00
     * createTime : 2018-12-11 17:52:11
     * id : 18121117522409289193371172
     */

    public String noticeTitle;
    public int publishTarget;
    public String publishTargetSTr;
    public String noticeContent;
    public String publishTime;
    public String publishUser;
    public String createTime;
    public String id;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public int getPublishTarget() {
        return publishTarget;
    }

    public String getPublishTargetSTr() {
        return publishTargetSTr;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublishUser() {
        return publishUser;
    }
}
