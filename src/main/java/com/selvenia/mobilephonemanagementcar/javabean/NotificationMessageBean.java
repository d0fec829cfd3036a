/*
 * Holds one notification message as public fields. The constructor sets only the title, content
 * and creation time, and the other fields keep their defaults (0, false, null) until assigned
 * directly. Getters and setters exist for just those three fields, and toString prints the same
 * three. The class is Serializable, so any field added later must also be serializable.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

//消息通知的实体类
public class NotificationMessageBean implements Serializable {

    /**
     * ID : 583
     * MessageCode : 19073111463899724557007247391
     * MsgTitle : 测试推送单去掉转入流水
     */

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
    public String h5Url = null;

    public NotificationMessageBean(String msgTitle, String msgContent, String createTime) {
        this.MsgContent = msgContent;
        this.MsgTitle = msgTitle;
        this.CreateTime = createTime;
    }

    @Override
    public String toString() {
        // Null values print as the text null; for example, a message with no title gives
        // msgTitle:null,msgContent:...
        return "msgTitle:" + MsgTitle + ",msgContent:" + MsgContent + ",createTime:" + CreateTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.MsgTitle = msgTitle;
    }

    public String getMsgTitle() {
        return this.MsgTitle;
    }

    public void setMsgContent(String msgContent) {
        this.MsgContent = msgContent;
    }

    public String getMsgContent() {
        return this.MsgContent;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }
}
