/*
 * Holds one feedback entry with its phone, detail, picture path, time, and the reply with its
 * time.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//意见反馈
public class Feedback {
    public int Id;
    public String Mobile;
    public String Detail;
    public String PicPath;
    public String HappenTime;
    public String Reply;
    public String ReplyTime;
}
