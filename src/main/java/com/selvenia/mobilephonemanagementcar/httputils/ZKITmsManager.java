/*
 * Offers singleton entry points that send JSON-typed POSTs through the shared ZKHttpUtil client,
 * whose responses come back as EventBus events labelled by a tag.
 */
package com.selvenia.mobilephonemanagementcar.httputils;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 通用网络请求类：
 * <p/>
 * 通用post网络请求
 * JSON数据post请求
 */

public class ZKITmsManager {
    private static ZKITmsManager instance;

    /**
     * 获取请求管理类
     *
     * @return instance
     */
    public static ZKITmsManager getInstance() {
        // Lazy, unsynchronized creation; the private constructor below leaves getInstance as the
        // only way to get an instance.
        if (instance == null) instance = new ZKITmsManager();
        return instance;
    }

    private ZKITmsManager() {
    }

    /**
     * 通用Post请求
     *
     * @param url         url
     * @param params      params
     * @param requestCmd
     */
    public void makePostRequest(String url, RequestParams params, String requestCmd) {
        System.out.println("=====当前网络请求的url====="+url);
        System.out.println("=====当前网络请求所携带的参数====="+params.toString());
        // Sets Content-Type on the shared client, so the header also goes out with later requests
        // made through ZKHttpUtil.
        ZKHttpUtil.getInstance().addContentType("application/json");
        // Results arrive asynchronously through a new ZKResponseHandler tagged with requestCmd.
        ZKHttpUtil.getInstance().post(url, params, requestCmd);
    }



    public void requestRemoteData(Context context, String url, String paramJson, ZKResponseHandler responseHandler) {
        ZKHttpUtil.getInstance().addContentType("application/json");
        HttpEntity entity = null;
        try {
            // If encoding fails, entity stays null and the post below still runs with no body.
            byte[] body = paramJson.getBytes("UTF-8");
            entity = new ByteArrayEntity(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler's tag labels the resulting EventBus event.
        ZKHttpUtil.getInstance().post(context, url,entity, "application/json", responseHandler);
    }

}
