/*
 * Event carrying a request's tag, status code, message and extra result objects in public fields
 * set once by the constructor.
 */
package com.selvenia.mobilephonemanagementcar.httputils;

/**
 * ZKResponseHandler 通过 EventBus 发出的请求结果事件
 */
public class ZKResponseEvent {
    public String requestTag;
    public int statusCode;
    public String message;
    public Object[] object;

    public ZKResponseEvent(String requestTag, int statusCode, String message, Object[] object) {
        this.requestTag = requestTag;
        this.statusCode = statusCode;
        this.message = message;
        this.object = object;
    }
}
