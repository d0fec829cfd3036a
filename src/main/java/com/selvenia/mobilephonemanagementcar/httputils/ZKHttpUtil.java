package com.selvenia.mobilephonemanagementcar.httputils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.HttpEntity;

/**
 * 工具类，对AsyncHttpClient的封装
 */
public class ZKHttpUtil {
    /**
     * One shared AsyncHttpClient. Headers added through the methods below stay on it and are sent
     * with every later request.
     */
    private static ZKHttpUtil httpUtil;
    private AsyncHttpClient asyncHttpClient;

    private ZKHttpUtil() {
        asyncHttpClient = new AsyncHttpClient();
        // 设置连接及响应超时为60秒
        asyncHttpClient.setConnectTimeout(60000);
        asyncHttpClient.setResponseTimeout(60000);
    }

    public static ZKHttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new ZKHttpUtil();
        }
        return httpUtil;
    }

    /**
     * 用一个完整url发送get请求
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.get(url, params, responseHandler);
    }

    /**
     * 用一个完整url发送post请求
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    public void post(String url, RequestParams params,
                     AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.post(url, params, responseHandler);
    }

    /**
     * 将JSON数据POST到服务器
     *
     * @param context
     * @param url
     * @param entity
     * @param contentType
     * @param responseHandler
     */
    public void post(Context context, String url, HttpEntity entity,
                     String contentType, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.post(context, url, entity, contentType,
                responseHandler);
    }

    /**
     * 用一个完整url发送get请求
     *
     * @param url
     * @param params
     * @param tag     包装在ResponseEvent中
     */
    public void get(String url, RequestParams params, String tag) {
        // The tag variants report results as a ZKResponseEvent on EventBus, carrying this tag,
        // instead of a direct callback.
        ZKResponseHandler handler = new ZKResponseHandler();
        handler.setRequestTag(tag);
        get(url, params, handler);
    }

    public void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.delete(null, url, null, params, responseHandler);
    }

    /**
     * 用一个完整url发送post请求
     *
     * @param url
     * @param params
     * @param tag     包装在ResponseEvent中
     */
    public void post(String url, RequestParams params, String tag) {
        ZKResponseHandler handler = new ZKResponseHandler();
        handler.setRequestTag(tag);
        post(url, params, handler);
    }

    /**
     * 将JSON数据POST到服务器
     *
     * @param context
     * @param url
     * @param entity
     * @param contentType
     * @param tag         包装在ResponseEvent中
     */
    public void post(Context context, String url, HttpEntity entity,
                     String contentType, String tag) {
        ZKResponseHandler handler = new ZKResponseHandler();
        handler.setRequestTag(tag);
        post(context, url, entity, contentType, handler);
    }

    /**
     * 获取AsyncHttpCilent实例对象
     *
     * @return
     */
    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * 获取SyncHttpCilent实例对象
     *
     * @return
     */
    public AsyncHttpClient getSyncHttpClient() {
        // Returns a new SyncHttpClient on each call. It has none of the timeouts or headers set on
        // the shared client, and it blocks the calling thread.
        return new SyncHttpClient();
    }

    /**
     * 为请求添加content-type字段
     *
     * @param content_type 类型
     */
    public void addContentType(String content_type) {
        // Client-wide, so it stays on every later request, not just the next one.
        asyncHttpClient.addHeader("Content-Type", content_type);
    }

	/*
     * 为请求添加Headers
	 */
    /**
     * 为请求添加UID字段
     *
     * @param UID UID
     */
    public void addHeader(String UID) {
        asyncHttpClient.addHeader("UID", UID);
    }

    /**
     * 为请求添加Token字段
     *
     * @param Token Token
     */
    public void addHeaderToken(String Token) {
        // The token goes in Authorization here, while XUtilsHelper sends it as a TOKEN header.
        asyncHttpClient.addHeader("Authorization", Token);
    }

    /**
     * 为请求添加APPID字段
     *
     * @param AppId AppId
     */
    public void addHeaderAppId(String AppId) {
        asyncHttpClient.addHeader("APPID", AppId);
    }

    /**
     * 为请求添加VER字段
     *
     * @param Version Version
     */
    public void addHeaderVersion(String Version) {
        asyncHttpClient.addHeader("VER", Version);
    }
}
