/*
 * Search screen that pages through the user's trip bill tasks for the current month. It sends no
 * request until the user types a keyword and presses the search button or the keyboard's enter
 * key. Each search clears the list, resets to page 0 and calls search(). The answer comes back in
 * success() or failure(), which fill the adapter and post message 666 to the handler so the list's
 * refresh and load-more indicators stop. nowDispatchPager is shared by every path: pull-to-refresh
 * sets it to 0, load-more raises it by one, and a failed or cancelled load-more lowers it again.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.TripBillAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskList;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.sortlistview.ClearEditText;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXVerifyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 搜索主页面
 * Search screen for trip bill tasks. The first request is sent only after a keyword is
 * entered, and results are fetched ten per page.
 */
public class AllSearchActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TextView mTvBack;
    private ClearEditText mEdtSearch;
    private TextView mTvSearch;
    private SwipeMenuListView mLstContents;
    private TripBillAdapter tripAdapter;
    /**
     * Zero-based page index sent as pageIndex; page n covers tasks n*10 to n*10+9.
     */
    private int nowDispatchPager = 0;// 当前页数
    /**
     * Tasks shown so far, passed to the adapter by setData. A first-page answer replaces this
     * reference with the server's list.
     */
    private List<v_driver_app_bill_task> tripTasks = new ArrayList<>();
    /**
     * Handle of the request in flight, or null once it has ended or been cancelled.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Both bounds are fixed when the activity is created, so the range covers the whole month that
     * was current at that time, from its first second to its last.
     */
    private String starTime = TXDateUtil.getFirstDayOfMonth() + " 00:00:00";
    private String endTime = TXDateUtil.getLastDayOfMonth() + " 23:59:59";
    private RelativeLayout noDataRelate, loadFailRelate;
    /**
     * Preferences file "time"; its "time4" entry is the refresh time shown on the list, with the
     * current time used when it is absent.
     */
    private SharedPreferences time;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    onLoad(666);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() must run before initViews(), because init() finds the views that initViews()
        // attaches listeners to.
        setContentView(R.layout.activity_allsearch);

        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        mTvBack = (TextView) findViewById(R.id.activity_allsearch_tv_back);
        mTvSearch = (TextView) findViewById(R.id.activity_allsearch_tv_search);
        mLstContents = (SwipeMenuListView) findViewById(R.id.activity_allsearch_lst);
        mEdtSearch = (ClearEditText) findViewById(R.id.activity_allsearch_edt_searchcontent);
        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);
        time = getSharedPreferences("time",Context.MODE_PRIVATE);
        mLstContents.setOnItemClickListener(this);
        tripAdapter = new TripBillAdapter(this);
        mLstContents.setAdapter(tripAdapter);
        tripAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        mTvBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void initEvents() {
        mEdtSearch.setOnKeyListener(new View.OnKeyListener() {// 设置软件盘搜索按钮点击监听器
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of enter starts a search, so one key press does not
                // search twice. Both branches return false, so the key event is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The search goes ahead only when TXVerifyUtil.isEmpty reports the field as
                    // not empty.
                    if (!TXVerifyUtil.isEmpty(mEdtSearch, "关键字")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(AllSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        nowDispatchPager = 0;
                        tripTasks.clear();
                        tripAdapter.setData(tripTasks);
                        tripAdapter.notifyDataSetChanged();
                        showLoading();
                        search();
                    }
                    return false;
                }
                return false;
            }
        });

        // Pull gestures stay off until the first search, because there is nothing to refresh or
        // page through before a keyword is given. search() turns them on.
        mLstContents.setPullLoadEnable(false);
        mLstContents.setPullRefreshEnable(false);

        // Resets the list header and shows the stored refresh time on an empty list.
        onLoad(666);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_allsearch_tv_back:
                finish();
                break;
            case R.id.activity_allsearch_tv_search:
                // This button path checks the text with TextUtils and shows its own toast. The
                // keyboard path leaves that check to TXVerifyUtil.
                if (!TextUtils.isEmpty(mEdtSearch.getText())) {
                    InputMethodManager inputMgr =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(
                            AllSearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    nowDispatchPager = 0;
                    tripTasks.clear();
                    tripAdapter.setData(tripTasks);
                    tripAdapter.notifyDataSetChanged();
                    showLoading();
                    search();
                } else {
                    Toast.makeText(AllSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void success(String result) {
        System.out.println("=====成功arg0arg0=====" + result);
        cancelable = null;
        loadFailRelate.setVisibility(View.GONE);
        noDataRelate.setVisibility(View.GONE);
        hideLoading();
        Gson gson = new Gson();
        MsgBaseApiOfBillTaskList msgBaseApiOfBillTaskList = gson.fromJson(result, MsgBaseApiOfBillTaskList.class);
        // Status 1 carries tasks. Status 0 means no data. Anything else, or a body that parses to
        // null, counts as a failed load.
        if (msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 1) {
            // Page 0 replaces the list, for a new search or a refresh. Later pages append, so with
            // 20 tasks shown, page 2 adds tasks 20 to 29.
            if (nowDispatchPager == 0) {
                tripTasks.clear();
                if (msgBaseApiOfBillTaskList.Data != null) {
                    tripTasks = msgBaseApiOfBillTaskList.Data.TaskList;
                }
            } else {
                if (msgBaseApiOfBillTaskList.Data != null) {
                    tripTasks.addAll(msgBaseApiOfBillTaskList.Data.TaskList);
                }
            }
            tripAdapter.setData(tripTasks);
            tripAdapter.notifyDataSetChanged();
        } else if(msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 0){
            // An empty load-more page keeps what is already shown. The empty-state view appears
            // only when nothing was loaded at all.
            if (nowDispatchPager != 0) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                if (tripTasks.size() == 0) {
                    noDataRelate.setVisibility(View.VISIBLE);
                }else{
                    noDataRelate.setVisibility(View.GONE);
                }
            }else{
                noDataRelate.setVisibility(View.VISIBLE);
                if(msgBaseApiOfBillTaskList.Msg!=null&&!msgBaseApiOfBillTaskList.Msg.equals("")) {
                    Toast.makeText(this, msgBaseApiOfBillTaskList.Msg, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // The page was not loaded, so the next load-more asks for it again.
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
            Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            loadFailRelate.setVisibility(View.VISIBLE);
            noDataRelate.setVisibility(View.GONE);
        }
        // The indicators stop on every branch, including errors.
        handler.sendEmptyMessage(666);
    }

    @Override
    public void failure() {
        cancelable = null;
        // The page asked for never arrived, so the counter goes back one. With nowDispatchPager at
        // 3, it drops to 2 and the next load-more asks for page 3 again.
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        handler.sendEmptyMessage(666);
        hideLoading();
        loadFailRelate.setVisibility(View.VISIBLE);
        noDataRelate.setVisibility(View.GONE);
        Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh(int listViewCode) {
        nowDispatchPager = 0;
        // A refresh keeps the keyword in the field, so it reloads page 0 of the same search.
        mLstContents.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        search();
    }

    @Override
    public void onLoadMore(int listViewCode) {
        // Raised before the request. success() and failure() lower it again if the page does not
        // arrive.
        nowDispatchPager++;
        search();
    }

    /***************************** search text *****************************/
    private void search() {
        // The first search turns on both pull gestures and makes this activity the list's
        // listener, so refresh and load-more only work after a search.
        mLstContents.setPullLoadEnable(true);
        mLstContents.setPullRefreshEnable(true);
        mLstContents.setXListViewListener(this, 0);
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<String, String>();
        // For example, nowDispatchPager 2 sends pageIndex=2 and pageSize=10. userId and corpId
        // fall back to -1 when they are not stored.
        map.put("pageIndex", (nowDispatchPager + ""));
        map.put("pageSize", 10 + "");
        map.put("userId", TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1) + "");
        map.put("corpId", TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1) + "");
        try {
            // The dates contain a space and colons, so they are URL-encoded in UTF-8 before
            // Constants.getPath joins them into the query.
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
            // An empty field sends an empty keyWord. Otherwise the trimmed text is sent encoded.
            if (TextUtils.isEmpty(mEdtSearch.getText())) {
                map.put("keyWord","");
            }else {
                map.put("keyWord", URLEncoder.encode(mEdtSearch.getText().toString().trim(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(Constants.CETBILLTASKLIST + Constants.getPath(map));
        // Kept until the answer comes, so that onStop() and onItemClick() can cancel a request
        // that is still running.
        cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
    }

    /**
     * Collapses the list header, ends any refresh or load-more animation and shows the stored
     * refresh time. Only code 666 does anything.
     */
    private void onLoad(int what) {
        switch (what) {
            case 666:
                mLstContents.resetHeaderHeight();
                mLstContents.stopRefresh();
                mLstContents.stopLoadMore();
                mLstContents.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending request when the screen leaves the foreground. A cancelled
        // load-more got no page, so the next one asks for it again.
        super.onStop();
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap drops the pending request, so a page that arrives later cannot change the list
        // behind the detail screen. The page counter goes back one, as in onStop().
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
        }
        handler.sendEmptyMessage(666);
        // Row 0 holds no task, so row n shows tripTasks[n-1]. A tap on row 0 opens nothing.
        if ((position - 1) >= 0) {
            Intent intent = new Intent(this, TripDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("triptask", tripTasks.get(position - 1));
            // The detail screen gets the tapped task together with the same month range used for
            // the search.
            intent.putExtra("starTime",starTime);
            intent.putExtra("endTime",endTime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
