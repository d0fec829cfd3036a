/*
 * Holds the avatar-upload reply, of which only the status code is read.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * 上传头像接口返回：Status
 */
public class UserHeaderImgJavaBean {

    private int Status;

    public int getStatus() {
        return Status;
    }
}
