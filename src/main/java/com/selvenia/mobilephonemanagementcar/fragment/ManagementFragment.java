/*
 * Hosts an H5 page in a WebView with JavaScript on and an AndroidJavaScript bridge exposed to the
 * page. Each history change reports to the host through CallBackContrBottomRelat: 1 while the
 * WebView can go back, 0 on its first page, and 0 again when the view is destroyed. The back key
 * walks the WebView history before the activity sees it, and onDestroyView detaches and destroys
 * the WebView.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.data.AndroidJavaScript;
import com.selvenia.mobilephonemanagementcar.data.Constants;

/**
 * 车行易管车首页（H5页面）
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "ValidFragment"})
public class ManagementFragment extends Fragment {

    private View mView;
    private WebView managementWebView;

    // 接口回调：控制底部导航栏的显示和隐藏
    private CallBackContrBottomRelat callBack;

    public interface CallBackContrBottomRelat {
        void callBackBottomRelat(int flag);
    }

    // Leaves callBack null, so every bar callback is skipped, as happens when the framework
    // recreates the fragment through this constructor.
    public ManagementFragment() {

    }

    public ManagementFragment(CallBackContrBottomRelat callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.managementfragment, container, false);
        managementWebView = (WebView) mView.findViewById(R.id.managementWebView);
        managementWebView.getSettings().setJavaScriptEnabled(true);
        // H5页面通过 window.AndroidJavaScript 打开调度列表、支出管理、调度统计、系统通知
        managementWebView.addJavascriptInterface(new AndroidJavaScript(getActivity()), "AndroidJavaScript");
        managementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // 进入H5子页面时隐藏底部导航栏，回到首页时显示
                if (callBack != null) {
                    // E.g. opening a sub page makes canGoBack true and sends 1; going back to the
                    // first page sends 0.
                    if (view.canGoBack()) {
                        callBack.callBackBottomRelat(1);
                    } else {
                        callBack.callBackBottomRelat(0);
                    }
                }
            }
        });
        // 在H5子页面按返回键时回到上一页
        managementWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && managementWebView.canGoBack()) {
                    // Navigation happens on key up only, but both down and up are consumed so the
                    // activity never gets the back press while history remains.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        managementWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        managementWebView.loadUrl(Constants.WEBURLMANAGERMENT);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // 离开本页时恢复底部导航栏
        if (callBack != null) {
            callBack.callBackBottomRelat(0);
        }
        if (managementWebView != null) {
            ((ViewGroup) mView).removeView(managementWebView);
            managementWebView.destroy();
            managementWebView = null;
        }
        super.onDestroyView();
    }
}
