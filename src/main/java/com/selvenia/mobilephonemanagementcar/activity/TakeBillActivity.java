/*
 * Shows a driver's bills in two modes, by trip and by date, which a radio group switches by
 * swapping fragments inside one container. Trip mode asks the server for pages of ten tasks inside
 * a start/end time window. A popup sets that window to the current month, one of the two months
 * before it, or a custom range. Each response is parsed with Gson into the adapter, the empty and
 * failure overlays are updated, and a Handler message then stops the pull indicators. Date mode
 * has its own request, callback and handler, plus a category request that fills a grid popup. Both
 * modes share one page counter, one time window and one cancel handle.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.ConstellationAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.DateBillAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.TripBillAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.fragment.DateBillFragment;
import com.selvenia.mobilephonemanagementcar.fragment.TripBillFragment;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.Datadic;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskDetailList;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskList;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfListOfDatadic;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * The activity is its own listener for the radio group, for clicks, for pull refresh and load more
 * on the trip list, and for list item clicks. The success and failure overrides below receive the
 * trip list responses.
 */
public class TakeBillActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener {
    private TextView mTvBack;
    private ImageView mIvSearch;
    private RelativeLayout mRlSendCar;
    private SwipeMenuListView mLstTrip;//按趟次
    private SwipeMenuListView mLstDate;//按日期
    private TripBillAdapter tripAdapter;
    private PopupWindow dateTypesPop;//日期类型弹窗
    private PopupWindow categoryTypesPop;//支出类型弹窗
    private GridView constellation;//支出类型
    private DateBillAdapter dateAdapter;
    private ConstellationAdapter typeAdapter;
    private DateBillFragment dateBillFragment;
    private TripBillFragment tripBillFragment;
    private FiltListAdapter dateTypeFiltListAdapter;
    /**
     * Both popups' dismiss listeners write alpha 1.0 into these window attributes and apply them,
     * so the activity window is fully opaque again after a popup closes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Zero-based page index sent as pageIndex. The trip list and the date list share it. At 0 a
     * response replaces the list; above 0 it is appended.
     */
    private int nowDispatchPager = 0;//加载更多页数
    private ArrayList<String> dateTypeList = new ArrayList<>();//日期类型
    /**
     * Starts as the first day of the current month at 00:00:00 and, with endTime, bounds every
     * bill request. Popup choices 0 to 2 rewrite both values.
     */
    private String starTime = TXDateUtil.getFirstDayOfMonth() + " 00:00:00";//查询开始时间
    private String endTime = TXDateUtil.getLastDayOfMonth() + " 23:59:59";//查询结束时间
    /**
     * A page-0 response can replace this field with the list parsed from the response instead of
     * filling the existing one, so later pages append to that parsed list.
     */
    private List<v_driver_app_bill_task> tripTasks = new ArrayList<>();//趟次

    private RelativeLayout tripNoDataRelate;
    private RelativeLayout tripLoadFailRelate;
    private RelativeLayout dateNoDataRelate;
    private RelativeLayout dateLoadFailRelate;
    private FloatingActionButton floatingActionButton;

    private List<v_driver_app_bill_nodispatch> dateTasks = new ArrayList<>();//非调度
    /**
     * Its checked button decides which fragment is shown and sets the trip flag.
     */
    RadioGroup radioGroup;
    //按钮切换
    private boolean trip = true;
    /**
     * Holds the key "time4" that gives the pull header's refresh-time label. When the key is
     * absent, Utils.getCurrentTime() is used instead.
     */
    private SharedPreferences time;
    private List<Datadic> categorys = new ArrayList<Datadic>();
    /**
     * Every request method assigns this field, so it holds only the request started most recently.
     */
    private org.xutils.common.Callback.Cancelable cancelable;//接口停止

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init finds the views, initViews attaches listeners to them and builds
        // the popups, and initEvents wires the floating button.
        setContentView(R.layout.activity_takebill);

        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        time = getSharedPreferences("time", MODE_PRIVATE);
        radioGroup = (RadioGroup) findViewById(R.id.activity_takebill_rGroupData);
        mTvBack = (TextView) findViewById(R.id.activity_takebill_tv_back);
        mIvSearch = (ImageView) findViewById(R.id.activity_takebill_iv_search);
        mRlSendCar = (RelativeLayout) findViewById(R.id.activity_takebill_layout_sendcar);
        // 默认显示第一个Fragment
        tripBillFragment = new TripBillFragment();
        // Both fragments are created at once so that onCheckedChanged can reuse the same instances
        // when the mode is switched.
        dateBillFragment = new DateBillFragment();
        android.support.v4.app.FragmentManager fragmentManagerManage = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransactionManage = fragmentManagerManage.beginTransaction();

        // A newly created fragment is not added yet, so this first transaction puts the trip
        // fragment into the container.
        if (!tripBillFragment.isAdded()) {
            if (tripBillFragment == null) {
                tripBillFragment = new TripBillFragment();
            }
            // 用参数中的内容区替换空的FrameLayout
            fragmentTransactionManage.replace(R.id.activity_takebill_framelayout, tripBillFragment);
            // 提交
            fragmentTransactionManage.commit();
        }
    }


    @Override
    public void initViews() {
//        初始化
        radioGroup.setOnCheckedChangeListener(this);
        mTvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mRlSendCar.setOnClickListener(this);
        // The adapter has to exist before initDateTypesPop runs, because that method fills it and
        // attaches it to the popup list.
        dateTypeFiltListAdapter = new FiltListAdapter(this);
        initDateTypesPop();
        initCategoryTypesPop();
    }

    @Override
    public void initEvents() {

        // The floating button uses startActivity, so no result comes back and onActivityResult
        // does not refresh the list. The send-car layout uses startActivityForResult instead.
        floatingActionButton = (FloatingActionButton) findViewById(R.id.activity_takebill_fab_sendcar);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TakeBillActivity.this, SendCarManagerActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_takebill_tv_back://返回
                // Any loading indicator is hidden before the activity finishes.
                hideLoading();
                TakeBillActivity.this.finish();
                break;
            case R.id.activity_takebill_iv_search://查询
                Intent intent = new Intent(TakeBillActivity.this, AllSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_takebill_layout_sendcar://派车
                Intent sendCarIntent = new Intent(TakeBillActivity.this, SendCarManagerActivity.class);
                // The request code is 5. onActivityResult tests only the result code, so a result
                // of 5 or 3 refreshes the trip list.
                startActivityForResult(sendCarIntent, requestCodes);
                break;
        }
    }

    //监听事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.activity_takebill_radiobutton_trip://趟次
                mIvSearch.setVisibility(View.VISIBLE);
                // The popup click handlers and onItemClick read this flag. The search icon is
                // visible only in trip mode.
                trip = true;
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The fragment is replaced only if it is not already added, so tapping the checked
                // button again leaves the current fragment in place.
                if (!tripBillFragment.isAdded()) {

                    if (tripBillFragment == null) {
                        tripBillFragment = new TripBillFragment();
                    }
                    // 用参数中的内容区替换空的FrameLayout
                    fragmentTransaction.replace(R.id.activity_takebill_framelayout, tripBillFragment);
                    // 提交
                    fragmentTransaction.commit();
                }
                break;
            case R.id.activity_takebill_radiobutton_date://日期
                mIvSearch.setVisibility(View.GONE);
                trip = false;
                android.support.v4.app.FragmentManager fragmentManagerManage = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransactionManage = fragmentManagerManage.beginTransaction();
                // This mirrors the trip branch for the date fragment. In date mode the search icon
                // is hidden.
                if (!dateBillFragment.isAdded()) {
                    if (dateBillFragment == null) {
                        dateBillFragment = new DateBillFragment();
                    }
                    // 用参数中的内容区替换空的FrameLayout
                    fragmentTransactionManage.replace(R.id.activity_takebill_framelayout, dateBillFragment);
                    // 提交
                    fragmentTransactionManage.commit();
                }
                break;
        }
    }

    /**
     * Result codes checked in onActivityResult. A result of 5 or 3 reloads the trip list, and 8
     * only logs.
     */
    public static final int requestCode = 3;
    public static final int requestCodes = 5;

    public static final int noRequestCodes = 8;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 判断请求码和结果码否与上面设置的一致
         */
        System.out.println(requestCode + "=======activity===返回的参数===========" + resultCode);
        // The parameter requestCode hides the static field, so the field is named by its class:
        // a result of 5 or 3 (a task was created) refreshes the trip list.
        if (resultCode == requestCodes || resultCode == TakeBillActivity.requestCode) {
            System.out.println("创建任务返回======activity=======");
            if (tripBillFragment != null) {
                // The trip fragment is asked to reload.
                tripBillFragment.onRefresh(0);//创建任务刷新
            }
        }
        if (resultCode == noRequestCodes) {
            System.out.println("创建任务返回======activity不用数据调用=======");
        }
    }


    /**
     * Wires up the trip list inside a fragment's view: the two overlays, the adapter, pull refresh
     * and load more, and this activity as listener with list code 0. It ends by loading the first
     * page. mLstTrip, tripAdapter and the overlays stay null until this method runs.
     */
    private void initTrip(View view) {
//        设置初始化
        tripNoDataRelate = (RelativeLayout) view.findViewById(R.id.noDataRelate);
        tripLoadFailRelate = (RelativeLayout) view.findViewById(R.id.loadFailRelate);
        mLstTrip = (SwipeMenuListView) view.findViewById(R.id.layout_trip_driverSpendingListView);
        mLstTrip.setOnItemClickListener(this);
        tripAdapter = new TripBillAdapter(this);
        mLstTrip.setAdapter(tripAdapter);
        tripAdapter.notifyDataSetChanged();
        mLstTrip.setPullLoadEnable(true);
        mLstTrip.setPullRefreshEnable(true);
        mLstTrip.setXListViewListener(this, 0);
        onRefresh(0);
    }

    /**
     * Wires up the date list the same way, with dateListener as its listener. It then calls
     * getCategory to fill the category grid.
     */
    private void initDate(View view) {
        mLstDate = (SwipeMenuListView) view.findViewById(R.id.layout_date_driverSpendingListView);
        dateNoDataRelate = (RelativeLayout) view.findViewById(R.id.noDataRelate);
        dateLoadFailRelate = (RelativeLayout) view.findViewById(R.id.loadFailRelate);
        mLstDate.setOnItemClickListener(this);
        dateAdapter = new DateBillAdapter(this);
        mLstDate.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
        mLstDate.setPullLoadEnable(true);
        mLstDate.setPullRefreshEnable(true);
        mLstDate.setXListViewListener(dateListener, 0);
        dateListener.onRefresh(0);
        getCategory();
    }


    /**
     * 初始化日期类型弹窗
     */
    private void initDateTypesPop() {
        //获取月份选择时间
        getSelectTimeList();
        //添加自定义
        dateTypeList.add("自定义");
        // The list order fixes the click indexes: the three month labels from getSelectTimeList
        // come first, then the custom entry. Index 0 is the current month and index 3 is custom.
        dateTypeFiltListAdapter.setDataList(dateTypeList);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_filt, null);
        dateTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ListView popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
        popupWindowLv.setAdapter(dateTypeFiltListAdapter);
        // Highlights index 0 at the start, which matches the default window of the current month.
        dateTypeFiltListAdapter.setItemTextBg(0);
        popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateTypeFiltListAdapter.setItemTextBg(position);
                dateTypesPop.dismiss();
                // In trip mode the list is cleared before the branch runs. In date mode, positions
                // 0 to 2 only highlight the item and close the popup.
                if (trip) {
                    //清空列表
                    tripTasks.clear();
                    tripAdapter.setData(tripTasks);
                    tripAdapter.notifyDataSetChanged();
                }
                // For example, picking position 1 in trip mode sets the window to the previous
                // month's first and last days. It resets the page to 0 and requests page 0 again.
                switch (position) {
                    case 0://本月
                        if (trip) {
                            starTime = TXDateUtil.getFirstDayOfMonth() + " 00:00:00";
                            endTime = TXDateUtil.getLastDayOfMonth() + " 23:59:59";
                            // The page is reset to 0 so that success replaces the list instead of
                            // appending to the old window's rows.
                            nowDispatchPager = 0;
                            tripTasks.clear();
                            tripAdapter.setData(tripTasks);
                            tripAdapter.notifyDataSetChanged();
                            showLoading();
                            getGetDriverSpendingData(starTime, endTime);
                        }
                        break;
                    case 1://上月
                        if (trip) {
                            starTime = TXDateUtil.getPreviousMonthFirst() + " 00:00:00";
                            endTime = TXDateUtil.getPreviousMonthEnd() + " 23:59:59";
                            nowDispatchPager = 0;
                            tripTasks.clear();
                            tripAdapter.setData(tripTasks);
                            tripAdapter.notifyDataSetChanged();
                            showLoading();
                            getGetDriverSpendingData(starTime, endTime);
                        }
                        break;
                    case 2://上上月
                        if (trip) {
                            starTime = TXDateUtil.getPPreviousMonthFirst() + " 00:00:00";
                            endTime = TXDateUtil.getPPreviousMonthEnd() + " 23:59:59";
                            nowDispatchPager = 0;
                            tripTasks.clear();
                            tripAdapter.setData(tripTasks);
                            tripAdapter.notifyDataSetChanged();
                            showLoading();
                            getGetDriverSpendingData(starTime, endTime);
                        }
                        break;
                    case 3://自定义
                        // Custom does not change starTime or endTime, so it requests page 0 again
                        // for the current window. It does this in both modes.
                        nowDispatchPager = 0;
                        tripTasks.clear();
                        tripAdapter.setData(tripTasks);
                        tripAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData(starTime, endTime);
                        break;
                }
                System.out.println("============司机开支界面starttime===============" + starTime);
                System.out.println("==============司机开支界面endTime=============" + endTime);

            }
        });
        // Outside-touchable together with focusable lets a tap outside the popup, or the back key,
        // close it.
        dateTypesPop.setOutsideTouchable(true);
        dateTypesPop.setFocusable(true);
        dateTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 初始化支出类型弹窗
     */
    private void initCategoryTypesPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_layout, null);
        categoryTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        constellation = (GridView) contentView.findViewById(R.id.constellation);
        // The adapter is built on categorys, which is still empty here. categoryCallBack later
        // sets a new adapter built on the loaded list.
        typeAdapter = new ConstellationAdapter(this, categorys);
        constellation.setAdapter(typeAdapter);
        // The argument is categorys.size() - 1, which is -1 while the list is empty. The callback
        // repeats this once the list has loaded, to check the last category.
        typeAdapter.setCheckItem(categorys.size() - 1);
        constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the chosen cell, closes the popup and empties the trip list. This handler
                // starts no request.
                typeAdapter.setCheckItem(position);
                categoryTypesPop.dismiss();
                //清空列表
                tripTasks.clear();
                tripAdapter.setData(tripTasks);
                tripAdapter.notifyDataSetChanged();
            }
        });
        categoryTypesPop.setOutsideTouchable(true);
        categoryTypesPop.setFocusable(true);
        categoryTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 获取选择时间当前月 上月 上上月
     */
    private void getSelectTimeList() {
        // Adds three labels: the current month, one month back and two months back. Calendar.add
        // rolls the year over, so if the current month is January, the next two labels are
        // December and November of the previous year.
        Calendar lastDate = Calendar.getInstance();
        String month = getFormatDates(lastDate.getTime());
        dateTypeList.add(month);
        System.out.println("=====本月===" + month);
        lastDate.add(Calendar.MONTH, -1);// 日期减
        String lastMonth = getFormatDates(lastDate.getTime());
        dateTypeList.add(lastMonth);
        System.out.println("上月日期===" + lastMonth);
        lastDate.add(Calendar.MONTH, -1);// 日期减
        String llastMonth = getFormatDates(lastDate.getTime());
        System.out.println("上上月日期===" + llastMonth);
        dateTypeList.add(llastMonth);
    }

    /**
     * Creates a new formatter on each call. The pattern gives a four-digit year and a zero-padded
     * two-digit month, each followed by its Chinese unit character.
     */
    public static String getFormatDates(Date date) {
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy年MM月");
        return sfd.format(date);
    }


    /**
     * 按趟次请求
     *
     * @param result
     */
    @Override
    public void success(String result) {
        // The trip request passes this activity as its callback, so this method receives the raw
        // response text of getGetDriverSpendingData.
        System.out.println("==========按趟次记账====" + result);
        // Both overlays are hidden first. The status branches below show one again if it is
        // needed.
        tripLoadFailRelate.setVisibility(View.GONE);
        tripNoDataRelate.setVisibility(View.GONE);
        hideLoading();
        Gson gson = new Gson();
        // Gson returns null for empty input. A null result falls through to the failure branch at
        // the end.
        MsgBaseApiOfBillTaskList msgBaseApiOfBillTaskList = gson.fromJson(result, MsgBaseApiOfBillTaskList.class);
        if (msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 1) {
            // On page 0 the parsed TaskList replaces the list. On later pages it is appended to
            // tripTasks.
            if (nowDispatchPager == 0) {
                tripTasks.clear();
                if (msgBaseApiOfBillTaskList.Data != null)
                    tripTasks = msgBaseApiOfBillTaskList.Data.TaskList;
            } else {
                if (msgBaseApiOfBillTaskList.Data != null)
                    tripTasks.addAll(msgBaseApiOfBillTaskList.Data.TaskList);
            }
            tripAdapter.setData(tripTasks);
            tripAdapter.notifyDataSetChanged();

        } else if (msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 0) {
            // Status 0 on a later page means paging has ended. The empty overlay appears only if
            // nothing was loaded before.
            if (nowDispatchPager != 0) {
                Toast.makeText(TakeBillActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                if (tripTasks.size() == 0) {
                    tripNoDataRelate.setVisibility(View.VISIBLE);
                } else {
                    tripNoDataRelate.setVisibility(View.GONE);
                }
            } else {
                // Status 0 on page 0 means the window is empty. The server's Msg is shown if
                // present, otherwise a fixed no-more-data text.
                tripNoDataRelate.setVisibility(View.VISIBLE);
                if (msgBaseApiOfBillTaskList.Msg != null && !msgBaseApiOfBillTaskList.Msg.equals("")) {
                    Toast.makeText(TakeBillActivity.this, msgBaseApiOfBillTaskList.Msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TakeBillActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Any other status, or a response that could not be parsed, shows the load-failure
            // overlay.
            Toast.makeText(TakeBillActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            tripLoadFailRelate.setVisibility(View.VISIBLE);
            tripNoDataRelate.setVisibility(View.GONE);
        }
        // Every branch ends by posting 666, so the pull refresh and load more indicators stop
        // whatever the outcome.
        tripHandler.sendEmptyMessage(666);
    }

    @Override
    public void failure() {
        // A failed request also posts 666 to stop the indicators, then shows the failure overlay
        // instead of the empty one.
        tripHandler.sendEmptyMessage(666);
        tripNoDataRelate.setVisibility(View.GONE);
        tripLoadFailRelate.setVisibility(View.VISIBLE);
        hideLoading();
        Toast.makeText(TakeBillActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 按趟次刷新
     *
     * @param listViewCode
     */
    @Override
    public void onRefresh(int listViewCode) {
        // Pull to refresh starts again at page 0 with the current window, so success replaces the
        // list.
        nowDispatchPager = 0;
        mLstTrip.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getGetDriverSpendingData(starTime, endTime);
    }

    /**
     * 按趟次加载
     *
     * @param listViewCode
     */
    @Override
    public void onLoadMore(int listViewCode) {
        // For example, after page 0 has loaded, the first pull-up sends pageIndex 1 and success
        // appends its rows.
        nowDispatchPager++;
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        getGetDriverSpendingData(starTime, endTime);
    }

    /**
     * 我的开支 按趟次
     */
    private void getGetDriverSpendingData(String starTime, String endTime) {
        // If no user id is stored, -1 is logged and sent.
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<>();
        // The page size is fixed at 10, and the keyword is always empty here.
        map.put("pageIndex", "" + nowDispatchPager);
        map.put("pageSize", "10");
        map.put("keyWord", "");
        map.put("userId", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        map.put("corpId", "" + TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1));
        try {
            // The times go into the query of a GET URL, so they are URL-encoded: the space becomes
            // "+" and each ":" becomes %3A. UTF-8 is always supported in Java, so the catch is not
            // expected to run.
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Constants.getPath turns the map into the path that is appended to the task-list
        // endpoint.
        RequestParams params = new RequestParams(Constants.CETBILLTASKLIST + Constants.getPath(map));
        // Passing this makes success and failure above handle the response. The returned handle
        // replaces the previous value of cancelable.
        cancelable = XUtilsHelper.getInstance(TakeBillActivity.this).httpGet(params, this);
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so its messages
     * run on the UI thread. 666 ends the trip list's pull states and refreshes the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler tripHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    tripOnLoad(666);
                    tripAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Resets the header height, stops both refresh and load more, and updates the refresh-time
     * label.
     */
    private void tripOnLoad(int what) {
        switch (what) {
            //趟次
            case 666:
                mLstTrip.resetHeaderHeight();
                mLstTrip.stopRefresh();
                mLstTrip.stopLoadMore();
                mLstTrip.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
            default:
                break;
        }
    }

    /**
     * 列表点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the trip list is handled. Clicks on the date list match no case.
        switch (parent.getId()) {
            case R.id.layout_trip_driverSpendingListView:
                // Any running request is cancelled before leaving the screen, and 666 is posted so
                // the indicators do not stay active.
                if (cancelable != null) {
                    cancelable.cancel();
                }
                tripHandler.sendEmptyMessage(666);
                // Positions are one higher than the list indexes. Position 1 opens
                // tripTasks.get(0), and position 0 opens nothing. The detail screen opens only in
                // trip mode.
                if (position - 1 >= 0 && trip) {
                    Intent intent = new Intent(TakeBillActivity.this, TripDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("triptask", tripTasks.get(position - 1));
                    // The current window is passed on so that the detail screen uses the same
                    // range.
                    intent.putExtra("starTime", starTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * 按日期刷新
     */
    private SwipeMenuListView.IXListViewListener dateListener = new SwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh(int listViewCode) {
            // Resets the page counter that the trip list also uses, and updates the refresh-time
            // label.
            nowDispatchPager = 0;
            mLstDate.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        }

        @Override
        public void onLoadMore(int listViewCode) {
            // Increments the shared page counter and updates the refresh-time label.
            nowDispatchPager++;
            mLstDate.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        }
    };

    /**
     * Builds the trip query plus categoryId and sends it to the by-time bill endpoint. It reads
     * starTime and endTime from the fields, and its response goes to dateCallBack.
     */
    private void getGetDriverSpendingDateData(String categoryid) {
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + nowDispatchPager);
        map.put("pageSize", "10");
        map.put("keyWord", "");
        map.put("userId", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        map.put("corpId", "" + TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1));
        map.put("categoryId", categoryid);
        try {
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(Constants.CETBILLLISTBYTIME + Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(TakeBillActivity.this).httpGet(params, dateCallBack);
    }

    /**
     * Mirrors the trip success path with BillList and dateTasks. Its no-more-data text differs,
     * and it posts 888 instead of 666.
     */
    private XUtilsHelper.MyRequestCallBack dateCallBack = new XUtilsHelper.MyRequestCallBack() {
        @Override
        public void success(String result) {
            System.out.println("按日期账单=====" + result);
            dateLoadFailRelate.setVisibility(View.GONE);
            dateNoDataRelate.setVisibility(View.GONE);
            hideLoading();
            Gson gson = new Gson();
            MsgBaseApiOfBillTaskDetailList msgBaseApiOfBillTaskDetailList = gson.fromJson(result, MsgBaseApiOfBillTaskDetailList.class);
            if (msgBaseApiOfBillTaskDetailList != null && msgBaseApiOfBillTaskDetailList.Status == 1) {
                // On page 0 the parsed BillList replaces dateTasks by reference; on later pages it
                // is appended.
                if (nowDispatchPager == 0) {
                    dateTasks.clear();
                    if (msgBaseApiOfBillTaskDetailList.Data != null)
                        dateTasks = msgBaseApiOfBillTaskDetailList.Data.BillList;
                } else {
                    if (msgBaseApiOfBillTaskDetailList.Data != null)
                        dateTasks.addAll(msgBaseApiOfBillTaskDetailList.Data.BillList);
                }
                dateAdapter.setData(dateTasks);
                dateAdapter.notifyDataSetChanged();

            } else if (msgBaseApiOfBillTaskDetailList != null && msgBaseApiOfBillTaskDetailList.Status == 0) {
                // Status 0 after page 0 marks the end of paging. The empty overlay appears only if
                // dateTasks is still empty.
                if (nowDispatchPager != 0) {
                    Toast.makeText(TakeBillActivity.this, "没有更多车辆", Toast.LENGTH_SHORT).show();
                    if (dateTasks.size() == 0) {
                        dateNoDataRelate.setVisibility(View.VISIBLE);
                    } else {
                        dateNoDataRelate.setVisibility(View.GONE);
                    }
                } else {
                    dateNoDataRelate.setVisibility(View.VISIBLE);
                    if (msgBaseApiOfBillTaskDetailList.Msg != null && !msgBaseApiOfBillTaskDetailList.Msg.equals("")) {
                        Toast.makeText(TakeBillActivity.this, msgBaseApiOfBillTaskDetailList.Msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TakeBillActivity.this, "没有更多车辆", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Any other status, or a response that could not be parsed, shows the date failure
                // overlay.
                Toast.makeText(TakeBillActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dateLoadFailRelate.setVisibility(View.VISIBLE);
                dateNoDataRelate.setVisibility(View.GONE);
            }
            // Posted in every branch so the date list's pull indicators stop.
            dateHandler.sendEmptyMessage(888);
        }

        @Override
        public void failure() {
            // A failed request still posts 888 and shows the date failure overlay.
            dateHandler.sendEmptyMessage(888);
            hideLoading();
            dateLoadFailRelate.setVisibility(View.VISIBLE);
            dateNoDataRelate.setVisibility(View.GONE);
            Toast.makeText(TakeBillActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs on the main thread. 888 stops the date list's pull states and refreshes dateAdapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler dateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 888:
                    dateOnLoad(888);
                    dateAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Does the same for mLstDate as tripOnLoad does for the trip list.
     */
    private void dateOnLoad(int what) {
        switch (what) {
            case 888:
                mLstDate.resetHeaderHeight();
                mLstDate.stopRefresh();
                mLstDate.stopLoadMore();
                mLstDate.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels whichever request started last, because each request overwrites cancelable.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 收支类型
     */
    private XUtilsHelper.MyRequestCallBack categoryCallBack = new XUtilsHelper.MyRequestCallBack() {
        @Override
        public void success(String result) {
            // Parses the category list. Status 1 fills the grid, 10 shows Msg and calls
            // Constants.deleteIdPasswordToLocal, and 0 shows Msg. Any other status only hides the
            // loading indicator.
            System.out.println("收支类型=======" + result);
            hideLoading();
            Gson gson = new Gson();
            MsgBaseOfListOfDatadic msgBaseOfListOfDatadic = gson.fromJson(result, MsgBaseOfListOfDatadic.class);
            if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 1) {
                // Both the field and the adapter are replaced, because the popup's first adapter
                // holds the earlier empty list.
                categorys = msgBaseOfListOfDatadic.Data;
                typeAdapter = new ConstellationAdapter(TakeBillActivity.this, categorys);
                constellation.setAdapter(typeAdapter);
                // The list is checked for null and emptiness before the last index is checked, so
                // an empty result never passes -1 here.
                if (categorys != null && categorys.size() > 0) {
                    typeAdapter.setCheckItem(categorys.size() - 1);
                }
            } else if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 10) {
                // The server message is shown only when it is non-empty, before the stored login
                // data is deleted.
                if (msgBaseOfListOfDatadic.Msg != null && !msgBaseOfListOfDatadic.Msg.equals("")) {
                    Toast.makeText(TakeBillActivity.this, msgBaseOfListOfDatadic.Msg, Toast.LENGTH_SHORT).show();
                }
                Constants.deleteIdPasswordToLocal(TakeBillActivity.this);
            } else if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 0) {
                Toast.makeText(TakeBillActivity.this, msgBaseOfListOfDatadic.Msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure() {
            // On failure only a toast is shown; the grid keeps its current adapter.
            hideLoading();
            Toast.makeText(TakeBillActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Asks for the categories with categoryType "0", page 0 and size 10, over the current time
     * window. Unlike the bill requests, it sends no user or corp id.
     */
    private void getCategory() {
        //获取网络
        Map<String, String> categoryMap = new HashMap<>();
        categoryMap.put("categoryType", "0");
        categoryMap.put("pageIndex", "" + 0);
        categoryMap.put("pageSize", "10");
        categoryMap.put("keyWord", "");
        try {
            categoryMap.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            categoryMap.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        {
            // The response goes to categoryCallBack. The returned handle replaces cancelable, so
            // onStop would cancel this request if it is the latest one.
            RequestParams requestParams = new RequestParams(Constants.CETBILLCATEGORY + Constants.getPath(categoryMap));
            cancelable = XUtilsHelper.getInstance(TakeBillActivity.this).httpGet(requestParams, categoryCallBack);
        }
    }

}
