/*
 * Wraps xUtils3 HTTP calls behind a process-wide singleton with a simple success/failure callback.
 * The GET, POST and DELETE (httpPut) helpers stamp UID, TOKEN and VER headers read from
 * TXShareFileUtil, then parse each successful response as CommenBean. Status 10 shows the server's
 * Msg as a toast and calls Constants.deleteIdPasswordToLocal instead of the caller's callback;
 * anything else is passed on as raw text. The login POST adds no headers and passes every response
 * through. getInstance must be called with a context before a request, since toasts use the stored
 * one.
 */
package com.selvenia.mobilephonemanagementcar.httputils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.javabean.CommenBean;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtilsHelper {
    private static XUtilsHelper xUtilsHelper = null;
    /**
     * Shared by every request and overwritten by each call, so it holds only the latest handle;
     * each method returns it right after assigning it.
     */
    private static Callback.Cancelable cancelable;
    /**
     * Replaced on every getInstance call, so toasts from any pending request use the context
     * passed most recently.
     */
    private static Context mContext;

    /**
     * Lazily creates the single instance without synchronization; the context is stored even when
     * the instance already exists.
     */
    public static XUtilsHelper getInstance(Context context) {
        mContext = context;
        if (xUtilsHelper == null) {
            xUtilsHelper = new XUtilsHelper();
        }
        return xUtilsHelper;
    }

    /**
     * 自定义网络请求回调接口
     */
    public interface MyRequestCallBack {
        /**
         * success receives the raw response body as text; failure carries no error detail.
         */
        public void success(String result);

        public void failure();
    }

    /**
     * get请求
     *
     * @param requestParams
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpGet(RequestParams requestParams, final MyRequestCallBack callBack) {
        // The user id is read as an int and turned into text, so with no stored id the header is
        // "-1"; an absent token or version is sent as an empty header.
        requestParams.addHeader("UID", "" +TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        requestParams.addHeader("TOKEN", TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
        String appVersion = TXShareFileUtil.getInstance().getString(Constants.APPVERSION, "");
        requestParams.addHeader("VER", appVersion);
        System.out.println("=============GET请求添加的版本号===========" + appVersion);
        // The request runs asynchronously; the returned Cancelable lets the caller abort it.
        cancelable = x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // An empty body yields null and falls through to callBack.success; a body that is
                // not valid JSON makes fromJson throw here, before any callback runs.
                CommenBean commenBean = gson.fromJson(result, CommenBean.class);
                System.out.println("============封装解析=========" + (commenBean != null ? commenBean.Status : null));
                // Status 10 ends the request here: after the optional toast and the local
                // deletion, the caller gets neither success nor failure.
                if (commenBean != null && commenBean.Status == 10) {
                    if(commenBean.Msg!=null&&!commenBean.Msg.equals("")){
                        Toast.makeText(mContext, commenBean.Msg, Toast.LENGTH_SHORT).show();
                    }
                    Constants.deleteIdPasswordToLocal(mContext);
                } else
                    callBack.success(result);
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server error reaches the caller as failure() with the exception
                // discarded.
                callBack.failure();
            }

            // Cancellation is not reported to callBack, so a cancelled request ends silently for
            // the caller.
            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        return cancelable;
    }

    /**
     * post请求
     *
     * @param requestParams
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpPost(RequestParams requestParams, final MyRequestCallBack callBack) {
        // Same header set as httpGet, read fresh on every call so a newly stored token is picked
        // up.
        requestParams.addHeader("UID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        requestParams.addHeader("TOKEN", TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
        String appVersion = TXShareFileUtil.getInstance().getString(Constants.APPVERSION, "");
        requestParams.addHeader("VER", appVersion);
        System.out.println("=============POST请求添加的版本号===========" + appVersion);
        cancelable = x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CommenBean commenBean = gson.fromJson(result, CommenBean.class);
                System.out.println("============封装解析=========" + (commenBean != null ? commenBean.Status : null));
                // Same Status 10 handling as httpGet.
                if (commenBean != null && commenBean.Status == 10) {
                    if(commenBean.Msg!=null&&!commenBean.Msg.equals("")){
                        Toast.makeText(mContext,commenBean.Msg, Toast.LENGTH_SHORT).show();
                    }
                    Constants.deleteIdPasswordToLocal(mContext);
                } else
                    callBack.success(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.failure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return cancelable;
    }

    /**
     * put请求（以DELETE方式发送）
     *
     * @param requestParams
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpPut(RequestParams requestParams, final MyRequestCallBack callBack) {
        requestParams.addHeader("UID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        requestParams.addHeader("TOKEN", TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
        String appVersion = TXShareFileUtil.getInstance().getString(Constants.APPVERSION, "");
        requestParams.addHeader("VER", appVersion);
        System.out.println("=============PUT请求添加的版本号===========" + appVersion);
        // Apart from the HTTP verb, header and response handling match httpGet exactly.
        cancelable = x.http().request(HttpMethod.DELETE, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CommenBean commenBean = gson.fromJson(result, CommenBean.class);
                System.out.println("============封装解析=========" + (commenBean != null ? commenBean.Status : null));
                if (commenBean != null && commenBean.Status == 10) {
                    if(commenBean.Msg!=null&&!commenBean.Msg.equals(""))
                    {
                       Toast.makeText(mContext,commenBean.Msg, Toast.LENGTH_SHORT).show();
                    }
                    Constants.deleteIdPasswordToLocal(mContext);
                }else
                    callBack.success(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.failure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return cancelable;
    }

    /**
     * post登录请求
     *
     * @param requestParams
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpPostLogin(RequestParams requestParams, final MyRequestCallBack callBack) {
        // No UID, TOKEN or VER headers are added and no Status check is made, so every successful
        // body, including one with Status 10, goes straight to success.
        cancelable = x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callBack.success(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error and the isOnCallback flag are printed before failure() is called.
                System.out.println("============登录失败==========="+ex.toString()+"==========="+isOnCallback);
                callBack.failure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return cancelable;
    }
}
