/*
 * Shows a paged list of dispatch records for one shipper, car and time range, all taken from the
 * launching intent. initViews sets up the pull-to-refresh list and starts the first load.
 * onRefresh and onLoadMore set the page index and call getDispatchDetailsData, which cancels any
 * earlier request before sending a new GET. success() parses the JSON reply, replacing the rows
 * for page 0 and appending them for later pages, then posts message 666 so the handler stops the
 * refresh and load-more indicators and redraws the list. failure() shows the load-failed view and
 * posts the same message.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.DispatchDetailsAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfListOfv_dispatch;
import com.selvenia.mobilephonemanagementcar.javabean.v_dispatch;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 *司机统计详情
 */
public class DriverDispatchDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeMenuListView.IXListViewListener {

    //意图
    private Intent intent;
    //标题
    private TextView textViewTitle;
    //返回
    private LinearLayout check_backs;
    //列表适配器
    private DispatchDetailsAdapter dispatchDetailsAdapter;
    //无数据
    private RelativeLayout noDataRelate;
    //刷新listView
    private SwipeMenuListView driverSpendingListView;
    //刷新时间
    private SharedPreferences time;
    //加载失败
    private RelativeLayout loadFailRelate;
    //当前页数
    private int nowDispatchPager = 0;
    //车辆ID
    private int carId = -1;
    //货主id
    private int shipperId = -1;
    //开始时间
    private String startTime = "";
    //结束时间
    private String endTime = "";
    //实体类
    private MsgBaseApiOfListOfv_dispatch msgBaseApiOfListOfv_dispatch = new MsgBaseApiOfListOfv_dispatch();
    /**
     * Handle of the request in flight; getDispatchDetailsData cancels it before sending a new one
     * and onStop cancels it, so only the latest request is left running.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    //数据集合
    private List<v_dispatch> dispatchDetailsList = new ArrayList<v_dispatch>();


    /**
     * initViews must run before initEvents, because initEvents sets the listener on check_backs,
     * which initViews looks up; initViews also starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_dispatch_detatils);


        //初始化控件
        initViews();
        //初始化监听事件
        initEvents();
        //初始化参数
        init();
    }


    /**
     * Left empty: the parameters are read in initViews.
     */
    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        intent = getIntent();

        // Without an intent the ids stay -1 and the times stay empty strings, and they are still
        // sent as filters.
        if (intent != null) {
            shipperId = intent.getIntExtra("shipperId", -1);
            carId = intent.getIntExtra("carId", -1);
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
        }

        System.out.println("==========shipperId===========" + shipperId);
        System.out.println("==========carId===========" + carId);
        System.out.println("==========startTime===========" + startTime);
        System.out.println("==========endTime===========" + endTime);

        time = getSharedPreferences("time", MODE_PRIVATE);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("统计详情");

        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);
        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);

        driverSpendingListView = (SwipeMenuListView) findViewById(R.id.driverSpendingListView);
        dispatchDetailsAdapter = new DispatchDetailsAdapter(DriverDispatchDetailsActivity.this);
        // The adapter gets the same list object that success() fills, but success() swaps in a new
        // list on page 0, so it calls setData again after each reply.
        dispatchDetailsAdapter.setData(dispatchDetailsList);
        driverSpendingListView.setAdapter(dispatchDetailsAdapter);
        // 允许上拉加载
        driverSpendingListView.setPullLoadEnable(true);
        // 允许下拉刷新
        driverSpendingListView.setPullRefreshEnable(true);
        // Registers this activity for refresh and load-more; onRefresh and onLoadMore take a list
        // code but do not branch on it.
        driverSpendingListView.setXListViewListener(this, 0);
        // Loads the first page straight away, since nothing else here starts the initial fetch.
        onRefresh(0);

    }

    @Override
    public void initEvents() {
        check_backs.setOnClickListener(this);


    }

    /**
     * 刷新*
     */
    @Override
    public void onRefresh(int listViewCode) {
        // Going back to page 0 makes success() replace the rows instead of appending to them.
        nowDispatchPager = 0;
        // Shows the time stored under time4 in the time preferences, or the current time if none
        // is stored.
        driverSpendingListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getDispatchDetailsData();
    }

    /**
     * 获取详细运单*
     */
    private void getDispatchDetailsData() {
        //友盟统计
        MobclickAgent.onEvent(this, "getShippingOfEachCarDispatch");
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<String, String>();
        // pageIndex is zero-based: refresh asks for 0 and load-more for the number of full or
        // partial pages already shown.
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", "10");
        map.put("carId", carId + "");
        map.put("shipperId", shipperId + "");
        map.put("keyWord", "");
        try {
            // Spaces are stripped before URL encoding, so a date and a time separated by a space
            // are sent run together.
            map.put("startTime", URLEncoder.encode(startTime.replaceAll(" ", ""), "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime.replaceAll(" ", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the time filters from that point on are left out of the map and
            // the request still goes out.
            e.printStackTrace();
        }
        // The query that Constants.getPath builds from the map is appended to the base address.
        RequestParams params = new RequestParams(Constants.MSGBASEAPIOFLISTOFV_DISPATCH + Constants.getPath(map));
        // A request still in flight belongs to the old page, so it is dropped.
        if (cancelable != null) {
            cancelable.cancel();
        }
        // The helper receives this activity, whose success() and failure() handle the reply.
        cancelable = XUtilsHelper.getInstance(this)
                .httpGet(params, this);
    }

    /**
     * Message 666 is the only one handled; both success() and failure() send it, so the list
     * indicators stop and the list redraws after every reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    onLoad(666);
                    dispatchDetailsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 停止刷新等待控件*
     */
    private void onLoad(int what) {
        // Only what == 666 does anything; any other value leaves the indicators running.
        switch (what) {
            case 666:
                // 重置header高度
                driverSpendingListView.resetHeaderHeight();
                // 停止刷新动作，重置header视图
                driverSpendingListView.stopRefresh();
                // 停止获取更多动作，重置footer视图
                driverSpendingListView.stopLoadMore();
                // 更新最新刷新的时间
                driverSpendingListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    /**
     * 上拉加载*
     */
    @Override
    public void onLoadMore(int listViewCode) {
        // The next page is fetched with the same filters. It is the page after the rows already
        // shown (ten to a page), so a page whose request failed or was cancelled is asked for
        // again; success() appends the rows of any page but the first.
        nowDispatchPager = (dispatchDetailsList.size() + 9) / 10;

        System.out.println("=======11111111onLoadMore========" + listViewCode);
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        // Worked through the formula above: with 10 rows shown the next page is 1; with 15 rows it
        // is 2, since the half page counts as one; with 0 rows it is 0, so success() treats the
        // reply as a first load and replaces the list.
        getDispatchDetailsData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Back hides any loading indicator before finishing the activity.
        switch (v.getId()) {
            case R.id.check_backs:
                hideLoading();
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
        // Cancelling here keeps a reply from arriving after the activity has left the screen.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 成功
     */
    @Override
    public void success(String result) {

        // Any reply first hides the failure view; it is shown again only if the status is neither
        // 1 nor 0.
        System.out.println("=====成功arg0arg0====="+result);
        loadFailRelate.setVisibility(View.GONE);
        hideLoading();
        Gson gson = new Gson();
        // A null result or a status other than 0 or 1 falls to the last branch and is shown as a
        // load failure.
        msgBaseApiOfListOfv_dispatch = gson.fromJson(
                result, MsgBaseApiOfListOfv_dispatch.class);
        if (msgBaseApiOfListOfv_dispatch != null
                && msgBaseApiOfListOfv_dispatch.Status == 1) {

            if (msgBaseApiOfListOfv_dispatch.Data != null) {
                // On page 0 the old list is emptied and then replaced by the reply's own list
                // object, so later pages append to that new list; setData below points the adapter
                // at it.
                if (nowDispatchPager == 0) {
                    dispatchDetailsList.clear();
                    dispatchDetailsList = msgBaseApiOfListOfv_dispatch.Data;
                } else {
                    // Status 1 with null Data leaves the current rows unchanged.
                    dispatchDetailsList.addAll(msgBaseApiOfListOfv_dispatch.Data);
                }

                dispatchDetailsAdapter.setData(dispatchDetailsList);
                dispatchDetailsAdapter.notifyDataSetChanged();
            }

            // The empty view follows the row count after the merge, so a first page with zero rows
            // shows it.
            if (dispatchDetailsList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }

            System.out.println("========111111111111111getExeDispJsonBean========" + result);

        } else if (msgBaseApiOfListOfv_dispatch != null && msgBaseApiOfListOfv_dispatch.Status == 0) {
            // Status 0 on a later page keeps the rows already shown and only says there are no
            // more.
            if (nowDispatchPager != 0) {
                Toast.makeText(DriverDispatchDetailsActivity.this,
                        "没有更多运单数据", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The first page has no rows, so the rows of an earlier load go.
                dispatchDetailsList.clear();
                // The server message is shown when it is non-empty; otherwise a fixed no-more-data
                // text is shown.
                if (msgBaseApiOfListOfv_dispatch.Msg != null&&!msgBaseApiOfListOfv_dispatch.Msg.equals("")) {
                    Toast.makeText(DriverDispatchDetailsActivity.this,
                            msgBaseApiOfListOfv_dispatch.Msg, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(DriverDispatchDetailsActivity.this,
                            "没有更多运单数据", Toast.LENGTH_SHORT)
                            .show();
                }

            }

            if (dispatchDetailsList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed reply hides the empty view so only the failure view shows, while the rows
            // already loaded stay in the list.
            noDataRelate.setVisibility(View.GONE);
            loadFailRelate.setVisibility(View.VISIBLE);
            Toast.makeText(DriverDispatchDetailsActivity.this,
                    "获取数据失败，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
        }

        // Sent in every branch so the header and footer stop and the adapter redraws, which also
        // shows the list emptied in the status 0 branch.
        handler.sendEmptyMessage(666);
    }
    /**
     * 失败*
     */
    @Override
    public void failure() {
        // The queued message stops the header and footer animations and redraws the list; the rows
        // already loaded are kept.
        handler.sendEmptyMessage(
                666);
        noDataRelate.setVisibility(View.GONE);
        loadFailRelate.setVisibility(View.VISIBLE);
        hideLoading();
        Toast.makeText(DriverDispatchDetailsActivity.this,
                "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
