/*
 * Read-only holder for a push message's title and content, with fields named after the payload
 * keys.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Pass-through push payload: {"MsgTitle":"...","MsgContent":"..."}.
 */
public class GeTuiMsgJsonBean {
    private String MsgTitle;
    private String MsgContent;

    public String getMsgTitle() {
        return MsgTitle;
    }

    public String getMsgContent() {
        return MsgContent;
    }
}
