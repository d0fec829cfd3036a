/*
 * Pairs a public int id with a String content.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class SelectMsg {

    /**
     * id : 1
     * content : 测试
     */

    public int id;
    public String content;
}
