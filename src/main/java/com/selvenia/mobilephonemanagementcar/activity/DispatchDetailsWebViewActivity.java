/*
 * Shows, in a WebView, the URL passed in the urlString extra, titling the screen as playback when
 * the URL begins with Constants.PLAY_BACK_URL and as tracking otherwise. onCreate reads the extra
 * and sets the title before init finds the WebView and initViews configures and loads it, so that
 * order has to be kept.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;

/**
 * 运单跟踪/轨迹回放页面：用WebView打开传来的urlString
 */
public class DispatchDetailsWebViewActivity extends BaseActivity {

    private WebView webView;
    private String urlString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_details_webview);
        urlString = getIntent().getStringExtra("urlString");
        // The playback page and the tracking page are told apart by the URL they start with.
        String title = "车辆跟踪";
        // A missing extra falls through to the tracking title.
        if (urlString != null && urlString.startsWith(Constants.PLAY_BACK_URL)) {
            title = "轨迹回放";
        }
        initTitle(this, R.id.dispatch_details_webview_title, clickListener, title, noFunction);
        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        webView = (WebView) findViewById(R.id.dispatch_details_webview);
    }

    @Override
    public void initViews() {
        // The map page routes on its hash in JavaScript, so scripts must run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        System.out.println("==========加载的地址=========" + urlString);
        webView.loadUrl(urlString);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void success(String result) {

    }

    @Override
    public void failure() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the shared title bar's back view finishes the screen; other ids are ignored.
            switch (v.getId()) {
                case R.id.common_title_tv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
