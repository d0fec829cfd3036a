package com.selvenia.mobilephonemanagementcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.DateBillAdapter;
import com.selvenia.mobilephonemanagementcar.customviews.BanlanceDialog;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBase;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskDetailList;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 趟次详情：显示任务及其账单，待审核的任务可修改、删除、审核通过，待结算的任务可结算。
 * 返回时任务有变动则setResult(11)让列表刷新，没有变动则setResult(8)。
 */
public class TripDetailsActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView mTvState;//任务状态
    private TextView mTvCarNum;//车牌
    private TextView mTvDriver;//司机
    private TextView mTvStartTime;//出车时间
    private TextView mTvIncome;//收入
    private TextView mTvOutput;//支出
    private TextView mTvBalance;//结余
    private EditText mEdtName;//任务名称
    private EditText mEdtPrePay;//出车金额
    private EditText mEdtCardMoney;//油卡金额
    private EditText mEdtRemark;//备注
    private TextView mTvSave;//保存修改
    private TextView mTvApprove;//审核通过
    private TextView mTvSettle;//结算
    private TextView mTvDelete;//删除
    private TextView mTvNoData;//无账单
    private SwipeMenuListView mLstBill;//账单列表

    private DateBillAdapter billAdapter;
    private List<v_driver_app_bill_nodispatch> bills = new ArrayList<>();
    private v_driver_app_bill_task tripTask;
    private String starTime;
    private String endTime;
    private int billPager = 0;//账单列表的加载页数
    private boolean changed = false;//任务是否有变动
    private SharedPreferences time;
    private org.xutils.common.Callback.Cancelable cancelable;

    private static final int APPROVE = 1;
    private static final int SETTLE = 2;
    private static final int DELETE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripdetails);
        initTitle(this, R.id.activity_tripdetails_title, this, "趟次详情", noFunction);
        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        time = getSharedPreferences("time", Context.MODE_PRIVATE);
        mTvState = (TextView) findViewById(R.id.activity_tripdetails_tv_state);
        mTvCarNum = (TextView) findViewById(R.id.activity_tripdetails_tv_carnum);
        mTvDriver = (TextView) findViewById(R.id.activity_tripdetails_tv_driver);
        mTvStartTime = (TextView) findViewById(R.id.activity_tripdetails_tv_starttime);
        mTvIncome = (TextView) findViewById(R.id.activity_tripdetails_tv_income);
        mTvOutput = (TextView) findViewById(R.id.activity_tripdetails_tv_output);
        mTvBalance = (TextView) findViewById(R.id.activity_tripdetails_tv_balance);
        mEdtName = (EditText) findViewById(R.id.activity_tripdetails_edt_name);
        mEdtPrePay = (EditText) findViewById(R.id.activity_tripdetails_edt_prepay);
        mEdtCardMoney = (EditText) findViewById(R.id.activity_tripdetails_edt_cardmoney);
        mEdtRemark = (EditText) findViewById(R.id.activity_tripdetails_edt_remark);
        mTvSave = (TextView) findViewById(R.id.activity_tripdetails_tv_save);
        mTvApprove = (TextView) findViewById(R.id.activity_tripdetails_tv_approve);
        mTvSettle = (TextView) findViewById(R.id.activity_tripdetails_tv_settle);
        mTvDelete = (TextView) findViewById(R.id.activity_tripdetails_tv_delete);
        mTvNoData = (TextView) findViewById(R.id.activity_tripdetails_tv_nodata);
        mLstBill = (SwipeMenuListView) findViewById(R.id.activity_tripdetails_lst_bill);

        tripTask = (v_driver_app_bill_task) getIntent().getExtras().getSerializable("triptask");
        starTime = getIntent().getStringExtra("starTime");
        endTime = getIntent().getStringExtra("endTime");
        System.out.println("传过来的趟次====" + tripTask + "====" + starTime + "====" + endTime);
    }

    @Override
    public void initViews() {
        mTvSave.setOnClickListener(this);
        mTvApprove.setOnClickListener(this);
        mTvSettle.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        billAdapter = new DateBillAdapter(this);
        billAdapter.setData(bills);
        mLstBill.setAdapter(billAdapter);
        mLstBill.setOnItemClickListener(this);
        mLstBill.setPullLoadEnable(true);
        mLstBill.setPullRefreshEnable(true);
        mLstBill.setXListViewListener(this, 0);

        setTaskMsg();
        onRefresh(0);
    }

    @Override
    public void initEvents() {

    }

    /**
     * 显示任务信息，并按状态决定可做的操作：待审核可修改、删除、审核通过，待结算可结算
     */
    private void setTaskMsg() {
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
        mTvCarNum.setText("车辆：" + tripTask.car_num);
        mTvDriver.setText("司机：" + tripTask.driver_name + "(" + tripTask.mobile + ")");
        mTvStartTime.setText("出车时间：" + tripTask.StartTime.replace("T", " "));
        mTvIncome.setText("收入：" + getTwoResult(tripTask.Input));
        mTvOutput.setText("支出：" + getTwoResult(tripTask.Output));
        mTvBalance.setText("结余：" + getTwoResult(tripTask.Balance));

        mEdtName.setText(tripTask.Name);
        mEdtPrePay.setText(tripTask.PrePay == null ? "" : tripTask.PrePay);
        mEdtCardMoney.setText(tripTask.OilCardMoney == null ? "" : tripTask.OilCardMoney);
        mEdtRemark.setText(tripTask.Remark == null ? "" : tripTask.Remark);

        boolean waitCheck = tripTask.Status == 0;
        mEdtName.setEnabled(waitCheck);
        mEdtPrePay.setEnabled(waitCheck);
        mEdtCardMoney.setEnabled(waitCheck);
        mEdtRemark.setEnabled(waitCheck);
        mTvSave.setVisibility(waitCheck ? View.VISIBLE : View.GONE);
        mTvDelete.setVisibility(waitCheck ? View.VISIBLE : View.GONE);
        mTvApprove.setVisibility(waitCheck ? View.VISIBLE : View.GONE);
        mTvSettle.setVisibility(tripTask.Status == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取该趟次的账单
     */
    private void getBillByTask() {
        Map<String, String> map = new HashMap<>();
        map.put("taskId", tripTask.Id + "");
        map.put("pageIndex", billPager + "");
        map.put("pageSize", "10");
        try {
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestData = new RequestParams(Constants.CETBILLBYTASK + Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(this).httpGet(requestData, this);
    }

    @Override
    public void onRefresh(int listViewCode) {
        billPager = 0;
        mLstBill.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getBillByTask();
    }

    @Override
    public void onLoadMore(int listViewCode) {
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
        Gson gson = new Gson();
        MsgBaseApiOfBillTaskDetailList billList = gson.fromJson(result, MsgBaseApiOfBillTaskDetailList.class);
        if (billList != null && billList.Status == 1) {
            if (billPager == 0) {
                bills.clear();
            }
            if (billList.Data != null && billList.Data.BillList != null) {
                bills.addAll(billList.Data.BillList);
            }
            mTvNoData.setVisibility(bills.size() > 0 ? View.GONE : View.VISIBLE);
            billAdapter.setData(bills);
            billAdapter.notifyDataSetChanged();
        } else if (billList != null && billList.Status == 0) {
            if (billPager != 0) {
                Toast.makeText(this, "没有更多账单", Toast.LENGTH_SHORT).show();
            } else {
                bills.clear();
                billAdapter.notifyDataSetChanged();
                mTvNoData.setVisibility(View.VISIBLE);
                if (billList.Msg != null && !billList.Msg.equals("")) {
                    Toast.makeText(this, billList.Msg, Toast.LENGTH_SHORT).show();
                }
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
        mLstBill.resetHeaderHeight();
        mLstBill.stopRefresh();
        mLstBill.stopLoadMore();
        mLstBill.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
    }

    //点击账单查看详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row, so the bill index is position - 1.
        if (position - 1 >= 0 && position - 1 < bills.size()) {
            Intent intent = new Intent(this, EditBillActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("datetask", bills.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_back:
                back();
                break;
            case R.id.activity_tripdetails_tv_save:
                if (TextUtils.isEmpty(mEdtName.getText())) {
                    mEdtName.requestFocus();
                    Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mEdtPrePay.getText())) {
                    mEdtPrePay.requestFocus();
                    Toast.makeText(this, "请输入出车金额", Toast.LENGTH_SHORT).show();
                } else {
                    updateBillTask();
                }
                break;
            case R.id.activity_tripdetails_tv_approve:
                showConfirm("确定审核通过该趟次吗？", APPROVE);
                break;
            case R.id.activity_tripdetails_tv_settle:
                showConfirm("确定结算该趟次吗？", SETTLE);
                break;
            case R.id.activity_tripdetails_tv_delete:
                showConfirm("确定删除该趟次吗？", DELETE);
                break;
            default:
                break;
        }
    }

    private void showConfirm(String content, final int what) {
        BanlanceDialog dialog = new BanlanceDialog(this, R.style.alert_dialog, "提示", content, "取消", "确定",
                new BanlanceDialog.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        taskAction(what);
                    }
                });
        dialog.show();
    }

    /**
     * 审核通过、结算、删除趟次
     */
    private void taskAction(final int what) {
        showLoadingContent("提交中...");
        Map<String, String> map = new HashMap<>();
        map.put("Id", tripTask.Id + "");
        XUtilsHelper.MyRequestCallBack callBack = new XUtilsHelper.MyRequestCallBack() {
            @Override
            public void success(String result) {
                System.out.println("==========趟次操作====" + what + "====" + result);
                hideLoading();
                MsgBase msgBase = new Gson().fromJson(result, MsgBase.class);
                if (msgBase != null && msgBase.Status == 1) {
                    changed = true;
                    if (what == DELETE) {
                        Toast.makeText(TripDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        back();
                        return;
                    }
                    if (what == APPROVE) {
                        Toast.makeText(TripDetailsActivity.this, "审核成功", Toast.LENGTH_SHORT).show();
                        tripTask.Status = 1;
                    } else {
                        Toast.makeText(TripDetailsActivity.this, "结算成功", Toast.LENGTH_SHORT).show();
                        tripTask.Status = 2;
                    }
                    setTaskMsg();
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
        switch (what) {
            case APPROVE:
                XUtilsHelper.getInstance(this).httpPost(new RequestParams(Constants.BILLTASKAPPROVED + Constants.getPath(map)), callBack);
                break;
            case SETTLE:
                XUtilsHelper.getInstance(this).httpPost(new RequestParams(Constants.BILLTASKSETTLED + Constants.getPath(map)), callBack);
                break;
            case DELETE:
                // httpPut sends the request as DELETE.
                XUtilsHelper.getInstance(this).httpPut(new RequestParams(Constants.DELETEBILLTASK + Constants.getPath(map)), callBack);
                break;
        }
    }

    /**
     * 修改趟次：字段与新增任务相同，Id为该趟次的Id
     */
    private void updateBillTask() {
        showLoadingContent("提交中...");
        final String name = mEdtName.getText().toString().trim();
        final String prePay = mEdtPrePay.getText() + "";
        final String cardMoney = mEdtCardMoney.getText() + "";
        final String remark = mEdtRemark.getText().toString().trim();
        RequestParams params = new RequestParams(Constants.UPDATEBILLTASK);
        params.addBodyParameter("Id", tripTask.Id + "");
        params.addBodyParameter("Name", name);
        params.addBodyParameter("StartTime", tripTask.StartTime.replace("T", " "));
        params.addBodyParameter("CarId", tripTask.CarId + "");
        params.addBodyParameter("DriverId", tripTask.DriverId + "");
        params.addBodyParameter("PrePay", prePay);
        params.addBodyParameter("OilCardMoney", cardMoney);
        params.addBodyParameter("Remark", remark);
        params.addBodyParameter("Status", tripTask.Status + "");
        params.addBodyParameter("CreateBy", tripTask.CreateBy + "");
        params.addBodyParameter("CreateTime", tripTask.CreateTime.replace("T", " "));
        params.addBodyParameter("UpdateBy", "" + TXShareFileUtil.getInstance().getInt("USER_ID", -1));
        params.addBodyParameter("UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        params.addBodyParameter("IsDeleted", tripTask.IsDeleted + "");
        XUtilsHelper.getInstance(this).httpPost(params, new XUtilsHelper.MyRequestCallBack() {
            @Override
            public void success(String result) {
                System.out.println("==========修改趟次====" + result);
                hideLoading();
                MsgBase msgBase = new Gson().fromJson(result, MsgBase.class);
                if (msgBase != null && msgBase.Status == 1) {
                    Toast.makeText(TripDetailsActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    changed = true;
                    tripTask.Name = name;
                    tripTask.PrePay = prePay;
                    tripTask.OilCardMoney = cardMoney;
                    tripTask.Remark = remark;
                } else {
                    Toast.makeText(TripDetailsActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
                hideLoading();
                Toast.makeText(TripDetailsActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 有变动返回11让趟次列表刷新，没有变动返回8
     */
    private void back() {
        setResult(changed ? 11 : 8, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
