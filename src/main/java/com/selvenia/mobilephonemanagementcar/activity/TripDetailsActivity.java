/*
 * Shows one trip task passed in the triptask extra together with its bills, and lets the user
 * approve, settle or delete it. init reads the task and time range, initViews wires the buttons
 * and the pull-to-refresh list and requests the first bill page; success and failure serve bill
 * requests only, while approve, settle and delete use their own callback in taskAction. A
 * successful action sets changed, then either redraws the status or leaves, and back turns changed
 * into the result code. The latest bill request is cancelled in onStop.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.DateBillAdapter;
import com.selvenia.mobilephonemanagementcar.customviews.BanlanceDialog;
import com.selvenia.mobilephonemanagementcar.customviews.CommonAlertDialog;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBase;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskDetailList;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;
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
 * 趟次详情：显示任务及其账单，待审核的任务可审核通过，待结算的任务可结算，任务可删除。
 * 返回时任务有变动setResult(3)让列表刷新，没有变动setResult(8)。
 */
public class TripDetailsActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener, View.OnClickListener {

    private TextView mTvState;//任务状态
    private TextView mTvName;//任务名称
    private TextView mTvCarNum;//车牌
    private TextView mTvDriver;//司机
    private TextView mTvStartTime;//出车时间
    private TextView mTvMoney;//出车金额、油卡
    private TextView mTvIncome;//收入
    private TextView mTvOutput;//支出
    private TextView mTvBalance;//结余
    private TextView mTvApprove;//审核通过
    private TextView mTvSettle;//结算
    private TextView mTvDelete;//删除
    private TextView mTvNoData;//无账单
    private SwipeMenuListView mLstBill;//账单列表

    private DateBillAdapter billAdapter;
    /**
     * Given to the adapter once in initViews, then cleared and appended in place.
     */
    private List<v_driver_app_bill_nodispatch> bills = new ArrayList<>();
    private v_driver_app_bill_task tripTask;
    private String starTime;
    private String endTime;
    /**
     * Zero-based page index sent as pageIndex; 0 marks a refresh that replaces the list, higher
     * values append.
     */
    private int billPager = 0;//账单列表的加载页数
    private boolean changed = false;//任务是否有变动
    /**
     * Preferences file named time; its time4 key is shown as the list's last-refresh time,
     * defaulting to the current time.
     */
    private SharedPreferences time;
    /**
     * Handle of the latest bill request, cancelled in onStop; action requests are not stored here.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripdetails);
        // This activity is the title click listener, so the back view lands in onClick below.
        initTitle(this, R.id.activity_tripdetails_title, this, "趟次详情", noFunction);
        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        time = getSharedPreferences("time", Context.MODE_PRIVATE);
        mTvState = (TextView) findViewById(R.id.activity_tripdetails_tv_state);
        mTvName = (TextView) findViewById(R.id.activity_tripdetails_tv_name);
        mTvCarNum = (TextView) findViewById(R.id.activity_tripdetails_tv_carnum);
        mTvDriver = (TextView) findViewById(R.id.activity_tripdetails_tv_driver);
        mTvStartTime = (TextView) findViewById(R.id.activity_tripdetails_tv_starttime);
        mTvMoney = (TextView) findViewById(R.id.activity_tripdetails_tv_money);
        mTvIncome = (TextView) findViewById(R.id.activity_tripdetails_tv_income);
        mTvOutput = (TextView) findViewById(R.id.activity_tripdetails_tv_output);
        mTvBalance = (TextView) findViewById(R.id.activity_tripdetails_tv_balance);
        mTvApprove = (TextView) findViewById(R.id.activity_tripdetails_tv_approve);
        mTvSettle = (TextView) findViewById(R.id.activity_tripdetails_tv_settle);
        mTvDelete = (TextView) findViewById(R.id.activity_tripdetails_tv_delete);
        mTvNoData = (TextView) findViewById(R.id.activity_tripdetails_tv_nodata);
        mLstBill = (SwipeMenuListView) findViewById(R.id.activity_tripdetails_lst_bill);

        // A triptask extra is required: setTaskMsg and every request read tripTask directly.
        tripTask = (v_driver_app_bill_task) getIntent().getExtras().getSerializable("triptask");
        starTime = getIntent().getStringExtra("starTime");
        endTime = getIntent().getStringExtra("endTime");
        System.out.println("传过来的趟次====" + tripTask + "====" + starTime + "====" + endTime);
    }

    @Override
    public void initViews() {
        mTvApprove.setOnClickListener(this);
        mTvSettle.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        billAdapter = new DateBillAdapter(this);
        billAdapter.setData(bills);
        mLstBill.setAdapter(billAdapter);
        // Both pull directions call back into onRefresh and onLoadMore below; the list code 0 is
        // not read by those methods.
        mLstBill.setPullLoadEnable(true);
        mLstBill.setPullRefreshEnable(true);
        mLstBill.setXListViewListener(this, 0);

        // The header is filled from the passed task before the first bill page is requested.
        setTaskMsg();
        onRefresh(0);
    }

    @Override
    public void initEvents() {

    }

    /**
     * 显示任务信息：待审核可审核通过，待结算可结算
     */
    private void setTaskMsg() {
        // Status 0, 1 and 2 map to pending review, pending settlement and settled; any other value
        // leaves the badge text and background unchanged.
        if (tripTask.Status == 0) {
            mTvState.setText("待审核");
            mTvState.setBackgroundResource(R.drawable.tripbill_tv_bg_waitcheck);
        } else if (tripTask.Status == 1) {
            mTvState.setText("待结算");
            mTvState.setBackgroundResource(R.drawable.tripbill_tv_bg_waitbalance);
        } else if (tripTask.Status == 2) {
            mTvState.setText("已结算");
            mTvState.setBackgroundResource(R.drawable.tripbill_tv_bg_balance);
        }
        mTvName.setText(tripTask.Name);
        mTvCarNum.setText("车辆：" + tripTask.car_num);
        mTvDriver.setText("司机：" + tripTask.driver_name + "(" + tripTask.mobile + ")");
        // StartTime arrives with a T between date and time, which is shown as a space.
        mTvStartTime.setText("出车时间：" + tripTask.StartTime.replace("T", " "));
        mTvMoney.setText("出车金额：" + getTwoResult(tripTask.PrePay) + "元    油卡：" + getTwoResult(tripTask.OilCardMoney) + "元");
        mTvIncome.setText("收入：" + getTwoResult(tripTask.Input));
        mTvOutput.setText("支出：" + getTwoResult(tripTask.Output));
        mTvBalance.setText("结余：" + getTwoResult(tripTask.Balance));
        // Only the action valid for the current status is visible: approve for 0, settle for 1,
        // neither for 2; delete stays visible.
        mTvApprove.setVisibility(tripTask.Status == 0 ? View.VISIBLE : View.GONE);
        mTvSettle.setVisibility(tripTask.Status == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取该趟次的账单
     */
    private void getBillByTask() {
        Map<String, String> map = new HashMap<>();
        // The query carries the task id, the page index, a fixed page size of 10 and the
        // URL-encoded start and end times passed in.
        map.put("taskId", tripTask.Id + "");
        map.put("pageIndex", billPager + "");
        map.put("pageSize", "10");
        // UTF-8 is always supported in Java, so the catch is not expected to run.
        try {
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The map, passed through Constants.getPath, is appended to the bill URL.
        RequestParams requestData = new RequestParams(Constants.CETBILLBYTASK + Constants.getPath(map));
        // This activity is the callback, so the reply arrives in success or failure below.
        cancelable = XUtilsHelper.getInstance(this).httpGet(requestData, this);
    }

    @Override
    public void onRefresh(int listViewCode) {
        // Refresh restarts from page 0 so success replaces the list instead of appending.
        billPager = 0;
        mLstBill.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getBillByTask();
    }

    @Override
    public void onLoadMore(int listViewCode) {
        // Load-more asks for the next page; success appends it, or toasts when the server reports
        // no more data.
        billPager++;
        getBillByTask();
    }

    /**
     * 账单列表请求返回
     */
    @Override
    public void success(String result) {
        System.out.println("==========趟次账单====" + result);
        stopLoad();
        MsgBaseApiOfBillTaskDetailList billList = new Gson().fromJson(result, MsgBaseApiOfBillTaskDetailList.class);
        // Status 1 carries data: page 0 first clears the list, then the page's BillList is
        // appended, and the no-data label shows only while the list is still empty.
        if (billList != null && billList.Status == 1) {
            if (billPager == 0) {
                bills.clear();
            }
            if (billList.Data != null && billList.Data.BillList != null) {
                bills.addAll(billList.Data.BillList);
            }
            mTvNoData.setVisibility(bills.size() > 0 ? View.GONE : View.VISIBLE);
            billAdapter.notifyDataSetChanged();
        } else if (billList != null && billList.Status == 0) {
            if (billPager != 0) {
                Toast.makeText(this, "没有更多账单", Toast.LENGTH_SHORT).show();
            } else {
                bills.clear();
                billAdapter.notifyDataSetChanged();
                mTvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure() {
        stopLoad();
        Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    private void stopLoad() {
        // Ends both the refresh and load-more states, whichever one started the request, then
        // resets the refresh-time label.
        mLstBill.resetHeaderHeight();
        mLstBill.stopRefresh();
        mLstBill.stopLoadMore();
        mLstBill.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_back:
                back();
                break;
            case R.id.activity_tripdetails_tv_approve://审核通过：待审核→待结算
                // Approve sends newStatus 1, so a success moves the task to pending settlement and
                // swaps the approve button for settle.
                taskAction(Constants.BILLTASKAPPROVED, 1, "审核成功");
                break;
            case R.id.activity_tripdetails_tv_settle://结算：待结算→已结算，先确认结余
                // Settling first asks for confirmation showing the current balance; only the right
                // button sends the request with newStatus 2.
                new BanlanceDialog(this, R.style.alert_dialog, "结算", "本趟次结余" + getTwoResult(tripTask.Balance) + "元，确定结算吗？",
                        "取消", "确定", new BanlanceDialog.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        taskAction(Constants.BILLTASKSETTLED, 2, "结算成功");
                    }
                }).show();
                break;
            case R.id.activity_tripdetails_tv_delete://删除
                // Delete also asks first; -1 marks the request as a delete in taskAction.
                CommonAlertDialog alertDialog = new CommonAlertDialog(this, R.style.alert_dialog);
                alertDialog.show();
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确定删除该趟次吗？");
                alertDialog.setAlertDialogListener("取消", "确定", new CommonAlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        taskAction(Constants.DELETEBILLTASK, -1, "删除成功");
                    }

                    @Override
                    public void OnCancelClickListener() {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 审核通过、结算（POST）或删除（httpPut以DELETE方式发送）趟次，newStatus为-1时是删除
     */
    private void taskAction(String url, final int newStatus, final String done) {
        // A loading overlay covers the screen until either callback hides it.
        showLoadingContent("提交中...");
        Map<String, String> map = new HashMap<>();
        map.put("Id", tripTask.Id + "");
        // The task id goes in the query string for all three actions.
        RequestParams params = new RequestParams(url + Constants.getPath(map));
        XUtilsHelper.MyRequestCallBack callBack = new XUtilsHelper.MyRequestCallBack() {
            @Override
            public void success(String result) {
                System.out.println("==========趟次操作====" + result);
                hideLoading();
                MsgBase msgBase = new Gson().fromJson(result, MsgBase.class);
                // On success changed is set so leaving returns 3; a delete leaves at once, other
                // actions update the local status and redraw the header without refetching.
                if (msgBase != null && msgBase.Status == 1) {
                    Toast.makeText(TripDetailsActivity.this, done, Toast.LENGTH_SHORT).show();
                    changed = true;
                    if (newStatus == -1) {
                        back();
                    } else {
                        tripTask.Status = newStatus;
                        setTaskMsg();
                    }
                } else if (msgBase != null && msgBase.Msg != null && !msgBase.Msg.equals("")) {
                    Toast.makeText(TripDetailsActivity.this, msgBase.Msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TripDetailsActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
                hideLoading();
                Toast.makeText(TripDetailsActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        };
        // Delete goes through httpPut, approve and settle through httpPost; none of these is
        // stored in cancelable, so onStop does not cancel them.
        if (newStatus == -1) {
            XUtilsHelper.getInstance(this).httpPut(params, callBack);
        } else {
            XUtilsHelper.getInstance(this).httpPost(params, callBack);
        }
    }

    /**
     * 有变动返回3让趟次列表刷新，没有变动返回8
     */
    private void back() {
        // Both the title back view and the system back key end here, so every exit reports whether
        // anything changed.
        setResult(changed ? 3 : 8, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides any loading overlay and cancels the latest bill request.
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
