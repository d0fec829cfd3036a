/*
 * Wraps an int Status and a Msg around a nested UpdateAction in Data, matching the sample above.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class UpdateVersionBean {


    /**
     * Status : 1
     * Msg : 查询成功
     * Data : {"UpdateFlag":1,"ForceFlag":1,"newFeature":"测试下获取推送","appLink":"http://update.example:7777/BriefJson/Download/app.apk"}
     */

    public int Status;
    public String Msg;
    public UpdateAction Data;

}
