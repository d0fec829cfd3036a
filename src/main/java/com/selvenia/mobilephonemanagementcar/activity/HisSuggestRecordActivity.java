/*
 * Shows the user's feedback records in a pull-to-refresh list, fetched from the server ten at a
 * time by HTTP GET. nowDispatchPager is the state everything shares: refresh resets it to 0,
 * load-more raises it before the request is built, and the callbacks lower it again when a later
 * page is empty or fails. The success and failure callbacks update feedBackList, which the adapter
 * also holds, and switch the no-data and load-failure panels. Both callbacks then post message 666
 * to the handler, which ends the list's refresh or load-more state and redraws the rows.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.HisSuggestRecordAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.Feedback;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfListOfFeedback;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/******
 * 历史反馈
 */

public class HisSuggestRecordActivity extends BaseActivity implements XUtilsHelper.MyRequestCallBack, View.OnClickListener, SwipeMenuListView.IXListViewListener {

    private TextView textViewTitle;
    private SwipeMenuListView hisSuggestListView;
    private LinearLayout check_backs;
    private HisSuggestRecordAdapter hisSuggestRecordAdapter;
    /**
     * Zero-based page index sent as pageIndex; at 0 a non-empty result replaces the list, above 0
     * it is appended.
     */
    private int nowDispatchPager = 0;
    /**
     * Same list instance given to the adapter, so success changes it in place by clear and addAll.
     */
    private List<Feedback> feedBackList = new ArrayList<>();
    /**
     * Handle of the latest request, kept for onStop; each new request overwrites it, so only the
     * last one can be cancelled there.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Preferences file "time", read only for the refresh time under key time4.
     */
    private SharedPreferences time;
    private RelativeLayout noDataRelate;
    private RelativeLayout loadFailRelate;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    onLoad(666);
                    hisSuggestRecordAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hissuggestrecord);
        initViews();
        initEvents();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_backs:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        time = getSharedPreferences("time", Activity.MODE_PRIVATE);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("我的反馈");
        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);
        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);
        hisSuggestListView = (SwipeMenuListView) findViewById(R.id.hisSuggestListViews);
        hisSuggestRecordAdapter = new HisSuggestRecordAdapter(this, feedBackList);
        hisSuggestListView.setAdapter(hisSuggestRecordAdapter);
        hisSuggestRecordAdapter.notifyDataSetChanged();
        // Both pull directions are on; the listener code 0 reaches onRefresh and onLoadMore as
        // listViewCode, which they ignore.
        hisSuggestListView.setPullLoadEnable(true);
        hisSuggestListView.setPullRefreshEnable(true);
        hisSuggestListView.setXListViewListener(this, 0);
        // Starts from page 0 as soon as the list is set up.
        onRefresh(0);
        getHisSuggestRecord();
    }

    @Override
    public void init() {

    }

    @Override
    public void initEvents() {
        check_backs.setOnClickListener(this);
    }


    /*****
     * 获取我的反馈记录数据
     */
    private void getHisSuggestRecord() {
        // Query: ten records per page, empty start and end time, platform 6, and UserID -1 when no
        // user id is stored.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + nowDispatchPager);
        map.put("pageSize", "10");
        map.put("UserID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        map.put("startTime", "");
        map.put("endTime", "");
        map.put("platform", "6");
        System.out.println("==========我的反馈请求地址=======" + Constants.MYFEEDBACKDETAILS + getPath(map));
        // getPath appends the pairs as "?pageIndex=0&pageSize=10&...", in HashMap iteration order,
        // which is not fixed.
        RequestParams params = new RequestParams(Constants.MYFEEDBACKDETAILS + getPath(map));
        // The response comes back through success or failure, with this activity as the callback.
        cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
    }

    /**
     * Status 1 is the only accepted result. On page 0 the list is replaced; on later pages records
     * are appended, and an empty later page shows a "no more" toast and steps back a page.
     */
    @Override
    public void success(String result) {
        System.out.println("===========我的反馈========" + result);
        // Gson returns null for an empty body, which falls into the error branch below.
        MsgBaseApiOfListOfFeedback msgBaseApiOfListOfFeedback = new Gson().fromJson(result, MsgBaseApiOfListOfFeedback.class);
        if (msgBaseApiOfListOfFeedback != null && msgBaseApiOfListOfFeedback.Status == 1) {
            loadFailRelate.setVisibility(View.GONE);
            if (msgBaseApiOfListOfFeedback.Data != null) {
                if (msgBaseApiOfListOfFeedback.Data.size() > 0) {
                    if (nowDispatchPager == 0) {
                        feedBackList.clear();
                    }
                    feedBackList.addAll(msgBaseApiOfListOfFeedback.Data);
                    noDataRelate.setVisibility(View.GONE);
                } else {
                    if (nowDispatchPager != 0) {
                        // Stay on the last page, so the next load-more asks for the page after it.
                        nowDispatchPager--;
                        Toast.makeText(HisSuggestRecordActivity.this, "没有更多反馈数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // A refresh that finds no records drops the ones shown before.
                        feedBackList.clear();
                        noDataRelate.setVisibility(View.VISIBLE);
                        System.out.println("++=========================");
                    }
                }
                /**
                 * 把数据设置到反馈列表
                 */
                hisSuggestRecordAdapter.setDataList(feedBackList);
                hisSuggestRecordAdapter.notifyDataSetChanged();
            } else {
                if (msgBaseApiOfListOfFeedback.Msg != null && !msgBaseApiOfListOfFeedback.Msg.equals("")) {
                    Toast.makeText(HisSuggestRecordActivity.this, msgBaseApiOfListOfFeedback.Msg, Toast.LENGTH_SHORT).show();
                }
                System.out.println("==================什么时候执行这里？==============");
            }
        } else {
            // A rejected response on a later page steps the index back, as failure does, so the
            // next load-more asks for that page again.
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
            loadFailRelate.setVisibility(View.VISIBLE);
            noDataRelate.setVisibility(View.GONE);
            Toast.makeText(this, "获取数据异常,请稍后再试", Toast.LENGTH_SHORT).show();
        }
        // Sent on every path, so the header or footer spinner always stops.
        handler.sendEmptyMessage(666);
    }

    @Override
    public void failure() {
        hideLoading();
        // The page that failed is asked for again by the next load-more.
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        handler.sendEmptyMessage(666);
        noDataRelate.setVisibility(View.GONE);
        loadFailRelate.setVisibility(View.VISIBLE);
        Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each pair is written with a trailing "&" and the last character is then dropped; with an
     * empty map that removes the "?" itself and returns "".
     */
    private String getPath(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (String key : map.keySet()) {
            sb.append(key).append("=").append(map.get(key)).append("&");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the last request still pending once the screen is no longer visible.
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(int listViewCode) {
        nowDispatchPager = 0;
        // Shows the time stored under time4, or the current time if none is stored; this screen
        // never writes that key.
        hisSuggestListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getHisSuggestRecord();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(int listViewCode) {
        // Move to the next page before requesting it; success then appends the results, and an
        // empty or failed page steps back.
        nowDispatchPager++;
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        getHisSuggestRecord();
    }

    /**
     * 停止加载
     */
    private void onLoad(int listViewCode) {
        // Only code 666 does anything: it collapses the header, ends both the refresh and
        // load-more states, and refreshes the time label.
        switch (listViewCode) {
            case 666:
                hisSuggestListView.resetHeaderHeight();
                hisSuggestListView.stopRefresh();
                hisSuggestListView.stopLoadMore();
                hisSuggestListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }
}
