/*
 * Shows a paged list of bills for one chosen month and one chosen category, with the income and
 * outgo totals the server sends for them. onCreateView builds the view only once, sets up a month
 * popup and a category grid popup, then starts the first page request and the category request.
 * Every bill request goes through getGetDriverSpendingDateData, which reads the shared fields
 * nowDispatchPager, starTime, endTime and the category id. Refresh resets the page to 0 and
 * load-more raises it, while an empty or failed load-more steps it back. Each bill response posts
 * message 888, whose handler stops the list's refresh and load-more indicators.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.EditBillActivity;
import com.selvenia.mobilephonemanagementcar.adapter.ConstellationAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.DateBillAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper.MyRequestCallBack;
import com.selvenia.mobilephonemanagementcar.javabean.Datadic;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskDetailList;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfListOfDatadic;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView.IXListViewListener;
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

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * Acts as its own list listener, row click listener, HTTP callback and view click listener; bill
 * responses arrive in this class's success and failure, while category responses go to
 * categoryCallBack.
 */
public class DateBillFragmentTemp extends Fragment implements IXListViewListener, OnItemClickListener,
        XUtilsHelper.MyRequestCallBack, OnClickListener {

    private View mView;
    private SwipeMenuListView mLstDate;
    private TextView mTvSelectTime, mTvCategory, mTvTotalInc, mTvTotalOut, mTvTotalBal, mTvSelectLine;
    private LinearLayout mLlCategory, mLlSelectTime;
    private Cancelable cancelable;
    private DateBillAdapter dateAdapter;
    private RelativeLayout dateLoadFailRelate, dateNoDataRelate;
    /**
     * Zero-based page index sent as pageIndex; when a response arrives, 0 means it replaces the
     * list and anything above 0 means it is appended.
     */
    private int nowDispatchPager = 0;
    /**
     * The default range is the current month, written as a date plus a time of day; both ends are
     * URL-encoded before sending because of the space and colons.
     */
    private String starTime = TXDateUtil.getFirstDayOfMonth() + " 00:00:00";
    private String endTime = TXDateUtil.getLastDayOfMonth() + " 23:59:59";
    /**
     * Filled by categoryCallBack, which assigns a new list here, so adapters built over an earlier
     * list do not see it.
     */
    private List<Datadic> categorys = new ArrayList<Datadic>();
    /**
     * A page-0 success replaces this reference with the server's list, so the adapter must be
     * given the field again through setData after each response.
     */
    private List<v_driver_app_bill_nodispatch> dateTasks = new ArrayList<v_driver_app_bill_nodispatch>();
    /**
     * Holds three month labels followed by the custom entry; the positions 0 to 3 match the switch
     * in the month popup's item listener.
     */
    private ArrayList<String> dateTypeList = new ArrayList<String>();
    /**
     * Stays "0" until a category is picked and is sent as categoryId.
     */
    private String categoryid = "0";
    private PopupWindow dateTypesPop, categoryTypesPop;
    private FiltListAdapter dateTypeFiltListAdapter;
    private GridView constellation;
    private ConstellationAdapter typeAdapter;
    private ColorDrawable cd;
    private WindowManager.LayoutParams lp;
    /**
     * Read with key "time4" for the list's refresh-time label, falling back to the current time
     * when the key is absent.
     */
    private SharedPreferences time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // mView is kept across calls, so when the fragment view is created again the cached view
        // is first removed from its old parent; Android refuses to add a view that still has a
        // parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // Only the first call reaches this branch, so the popups, adapters and the first
            // requests are set up once per fragment instance.
            time = getActivity().getSharedPreferences("time", Context.MODE_PRIVATE);
            mView = inflater.inflate(R.layout.layout_date, container, false);
            mLstDate = (SwipeMenuListView) mView.findViewById(R.id.layout_date_driverSpendingListView);
            dateNoDataRelate = (RelativeLayout) mView.findViewById(R.id.noDataRelate);
            dateLoadFailRelate = (RelativeLayout) mView.findViewById(R.id.loadFailRelate);
            mLlSelectTime = (LinearLayout) mView.findViewById(R.id.layout_date_selecttime);
            mTvSelectTime = (TextView) mView.findViewById(R.id.layout_date_time);
            mLlCategory = (LinearLayout) mView.findViewById(R.id.layout_date_ll_category);
            mTvCategory = (TextView) mView.findViewById(R.id.layout_date_tv_category);
            mTvTotalInc = (TextView) mView.findViewById(R.id.layout_date_tv_totalinc);
            mTvTotalOut = (TextView) mView.findViewById(R.id.layout_date_tv_totalout);
            mTvTotalBal = (TextView) mView.findViewById(R.id.layout_date_tv_totalbal);
            mTvSelectLine = (TextView) mView.findViewById(R.id.layout_date_tv_categoryline);
            dateTypeFiltListAdapter = new FiltListAdapter(getActivity());
            // Must follow the creation of dateTypeFiltListAdapter, since it fills that adapter
            // with the month labels.
            initDateTypesPop();
            // At this point categorys is still empty; categoryCallBack builds the grid again once
            // the categories arrive.
            initCategoryTypesPop();
            mLlCategory.setOnClickListener(this);
            mLlSelectTime.setOnClickListener(this);
            mLstDate.setOnItemClickListener(this);
            dateAdapter = new DateBillAdapter(getActivity());
            mLstDate.setAdapter(dateAdapter);
            dateAdapter.notifyDataSetChanged();
            mLstDate.setPullLoadEnable(true);
            mLstDate.setPullRefreshEnable(true);
            // The code 0 comes back as listViewCode in onRefresh and onLoadMore, where it is not
            // used.
            mLstDate.setXListViewListener(this, 0);
            // Both requests store their handle in cancelable, so after these two calls it holds
            // the category request, the last one started.
            onRefresh(0);
            getCategory();
        }
        return mView;
    }

    /*
     * 初始化选择时间 PopupWindow
     */
    private void initDateTypesPop() {
        // Adds the three month labels first, so "自定义" is appended as the fourth entry at position
        // 3.
        getSelectTimeList();
        dateTypeList.add("自定义");
        dateTypeFiltListAdapter.setDataList(dateTypeList);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_filt, null);
        dateTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ListView popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
        popupWindowLv.setAdapter(dateTypeFiltListAdapter);
        // Highlights position 0, the current month, which matches the default starTime and
        // endTime.
        dateTypeFiltListAdapter.setItemTextBg(0);
        popupWindowLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateTypeFiltListAdapter.setItemTextBg(position);
                dateTypesPop.dismiss();
                mTvSelectTime.setText(dateTypeList.get(position));
                // The totals and rows are cleared before the request, so the previous selection's
                // figures do not stay on screen while the new ones load.
                mTvTotalInc.setText("0");
                mTvTotalOut.setText("0");
                mTvTotalBal.setText("0");
                dateTasks.clear();
                dateAdapter.setData(dateTasks);
                dateAdapter.notifyDataSetChanged();
                // Positions 0, 1 and 2 set the range from TXDateUtil helpers and reload from page
                // 0; position 3 keeps starTime and endTime as they are and reloads with them.
                switch (position) {
                    case 0:
                        starTime = TXDateUtil.getFirstDayOfMonth() + " 00:00:00";
                        endTime = TXDateUtil.getLastDayOfMonth() + " 23:59:59";
                        nowDispatchPager = 0;
                        dateTasks.clear();
                        dateAdapter.setData(dateTasks);
                        dateAdapter.notifyDataSetChanged();
                        getGetDriverSpendingDateData(categoryid);
                        break;
                    case 1:
                        starTime = TXDateUtil.getPreviousMonthFirst() + " 00:00:00";
                        endTime = TXDateUtil.getPreviousMonthEnd() + " 23:59:59";
                        nowDispatchPager = 0;
                        dateTasks.clear();
                        dateAdapter.setData(dateTasks);
                        dateAdapter.notifyDataSetChanged();
                        getGetDriverSpendingDateData(categoryid);
                        break;
                    case 2:
                        starTime = TXDateUtil.getPPreviousMonthFirst() + " 00:00:00";
                        endTime = TXDateUtil.getPPreviousMonthEnd() + " 23:59:59";
                        nowDispatchPager = 0;
                        dateTasks.clear();
                        dateAdapter.setData(dateTasks);
                        dateAdapter.notifyDataSetChanged();
                        getGetDriverSpendingDateData(categoryid);
                        break;
                    case 3:
                        nowDispatchPager = 0;
                        dateTasks.clear();
                        dateAdapter.setData(dateTasks);
                        dateAdapter.notifyDataSetChanged();
                        getGetDriverSpendingDateData(categoryid);
                        break;
                }
                System.out.println("============司机开支界面starttime===============" + starTime);
                System.out.println("==============司机开支界面endTime=============" + endTime);
            }
        });
        // 设置PopupWindow获取焦点
        dateTypesPop.setFocusable(true);
        // 设置弹窗外点击消失
        dateTypesPop.setBackgroundDrawable(new BitmapDrawable());
        dateTypesPop.setOutsideTouchable(true);
        // Runs however the popup closes: after a pick, after a tap outside, or after onClick
        // dismisses it. In each case the arrow returns to pointing down.
        dateTypesPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setDateChecked(false);
            }
        });

    }

    /*
     * 初始化收支类别 PopupWindow
     */
    private void initCategoryTypesPop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_layout, null);
        categoryTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        constellation = (GridView) contentView.findViewById(R.id.constellation);
        // The adapter holds the list that categorys refers to at this moment, which on the first
        // call is the empty initial list.
        typeAdapter = new ConstellationAdapter(getActivity(), categorys);
        constellation.setAdapter(typeAdapter);
        // With an empty list this passes -1, since size() is 0.
        typeAdapter.setCheckItem(categorys.size() - 1); // 设置默认显示
        constellation.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                // The numeric ID is turned into a string because it is sent as the categoryId
                // query value.
                categoryid = categorys.get(position).ID + "";
                categoryTypesPop.dismiss();
                mTvCategory.setText(categorys.get(position).Name);
                mTvTotalInc.setText("0");
                mTvTotalOut.setText("0");
                mTvTotalBal.setText("0");
                // A new category starts again at page 0, like a new month.
                nowDispatchPager = 0;
                dateTasks.clear();
                dateAdapter.setData(dateTasks);
                dateAdapter.notifyDataSetChanged();
                getGetDriverSpendingDateData(categoryid);
            }
        });
        // 设置PopupWindow获取焦点
        categoryTypesPop.setFocusable(true);
        // 设置弹窗外点击消失
        categoryTypesPop.setBackgroundDrawable(new BitmapDrawable());
        categoryTypesPop.setOutsideTouchable(true);
        categoryTypesPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setCategoryChecked(false);
            }
        });
    }

    /**
     * Swaps the arrow beside the time label, up while the popup is open and down after it closes;
     * both branches set the same text colour.
     */
    public void setDateChecked(boolean state) {
        Drawable drawable;
        if (state) {
            drawable = getResources().getDrawable(R.drawable.icon_select_uppublic);
            mTvSelectTime.setTextColor(getResources().getColor(R.color.RGB333333));
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_select_downpublic);
            mTvSelectTime.setTextColor(getResources().getColor(R.color.RGB333333));
        }
        mTvSelectTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 控制选择科目下拉框图标
     */
    public void setCategoryChecked(boolean state) {
        Drawable drawable;
        if (state) {
            drawable = getResources().getDrawable(R.drawable.icon_select_uppublic);
            mTvCategory.setTextColor(getResources().getColor(R.color.RGB333333));
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_select_downpublic);
            mTvCategory.setTextColor(getResources().getColor(R.color.RGB333333));
        }
        mTvCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /*
     * 获取选择时间List
     */
    private void getSelectTimeList() {
        // Starts from now and steps back one month twice. A March date gives March, February and
        // January, and Calendar.add rolls the year, so a January date gives January, then December
        // and November of the year before.
        Calendar lastDate = Calendar.getInstance();
        String month = getFormatDates(lastDate.getTime());
        dateTypeList.add(month);
        System.out.println("=====本月===" + month);
        lastDate.add(Calendar.MONTH, -1);
        String lastMonth = getFormatDates(lastDate.getTime());
        dateTypeList.add(lastMonth);
        System.out.println("上月日期===" + lastMonth);
        lastDate.add(Calendar.MONTH, -1);// 月份加-1,相当于减1个月
        String llastMonth = getFormatDates(lastDate.getTime());
        System.out.println("上上月日期===" + llastMonth);
        dateTypeList.add(llastMonth);
    }

    /**
     * 获取格式化的日期
     */
    public static String getFormatDates(Date currentTime) {
        // The pattern yields the year and a two-digit month, each followed by its Chinese unit
        // character.
        SimpleDateFormat dfDates = new SimpleDateFormat("yyyy年MM月");
        String dates = dfDates.format(currentTime);
        return dates;

    }

    @Override
    public void onRefresh(int listViewCode) {
        // Resetting to 0 makes the next success replace the list instead of appending to it.
        nowDispatchPager = 0;
        mLstDate.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getGetDriverSpendingDateData(categoryid);
    }

    @Override
    public void onLoadMore(int listViewCode) {
        // The index is raised before the request; success on an empty page and failure both lower
        // it again, so a retry asks for the same page.
        nowDispatchPager++;
        mLstDate.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getGetDriverSpendingDateData(categoryid);
    }

    private void getGetDriverSpendingDateData(String categoryid) {
        // The user and corp IDs fall back to -1 when not stored, and are then sent as the text
        // "-1".
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", nowDispatchPager + "");
        // Pages hold 10 rows, so page n covers rows 10n to 10n+9 on the server's side.
        map.put("pageSize", "10");
        map.put("keyWord", "");
        map.put("userId", TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1) + "");
        map.put("categoryId", categoryid);
        map.put("corpId", TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1) + "");
        try {
            // UTF-8 is always available in Java, so the catch branch does not run in practice; if
            // it did, the time keys would simply be missing from the map.
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL is the base address plus the query string that Constants.getPath builds from the
        // map.
        RequestParams params = new RequestParams(Constants.CETBILLLISTBYTIME + Constants.getPath(map));

        // The handle is kept so that onStop and a row tap can cancel the request while it is
        // pending.
        cancelable = XUtilsHelper.getInstance(getActivity()).httpGet(params, this);
    }

    @Override
    public void success(String result) {
        System.out.println("按日期账单=====" + result);
        // Both status layouts are hidden first; the branches below show again the one that
        // applies.
        dateLoadFailRelate.setVisibility(View.GONE);
        dateNoDataRelate.setVisibility(View.GONE);
        Gson gson = new Gson();
        MsgBaseApiOfBillTaskDetailList msgBaseApiOfBillTaskDetailList = new MsgBaseApiOfBillTaskDetailList();
        // The object created on the line before is discarded; the null check below covers a parse
        // that yields nothing.
        msgBaseApiOfBillTaskDetailList = gson.fromJson(result, MsgBaseApiOfBillTaskDetailList.class);
        // Status 1 means rows were returned, 0 means nothing more, and any other status or a null
        // result counts as failure.
        if (msgBaseApiOfBillTaskDetailList != null && msgBaseApiOfBillTaskDetailList.Status == 1) {
            // 下拉时
            if (nowDispatchPager == 0) {
                // On page 0 the old rows are dropped; if Data is null the list stays empty.
                dateTasks.clear();
                if (msgBaseApiOfBillTaskDetailList.Data != null) {
                    dateTasks = msgBaseApiOfBillTaskDetailList.Data.BillList;
                }
            } else {
                // 上拉时
                if (msgBaseApiOfBillTaskDetailList.Data != null) {
                    // On later pages the new rows go after the ones already shown.
                    dateTasks.addAll(msgBaseApiOfBillTaskDetailList.Data.BillList);
                }
            }
            if (msgBaseApiOfBillTaskDetailList.Data != null) {
                // Only income and outgo come from the server; the balance label is only ever set
                // to "0" in this class.
                mTvTotalInc.setText(msgBaseApiOfBillTaskDetailList.Data.TotalInput);
                mTvTotalOut.setText(msgBaseApiOfBillTaskDetailList.Data.TotalOutput);
            }
            dateAdapter.setData(dateTasks);
            dateAdapter.notifyDataSetChanged();
        } else if (msgBaseApiOfBillTaskDetailList != null && msgBaseApiOfBillTaskDetailList.Status == 0) {
            // 上拉
            if (nowDispatchPager != 0) {
                // The page that brought nothing is asked for again by the next load-more.
                nowDispatchPager--;
                Toast.makeText(getActivity(), "没有更多车辆", Toast.LENGTH_SHORT).show();
                // The no-data layout appears only when nothing at all has been loaded, not merely
                // when the last page was empty.
                if (dateTasks.size() == 0) {
                    dateNoDataRelate.setVisibility(View.VISIBLE);
                } else {
                    dateNoDataRelate.setVisibility(View.GONE);
                }
            } else {
                // An empty first page shows the no-data layout and the server's message, or a
                // default text when Msg is null or empty.
                dateNoDataRelate.setVisibility(View.VISIBLE);
                if (msgBaseApiOfBillTaskDetailList.Msg != null && !msgBaseApiOfBillTaskDetailList.Msg.equals("")) {
                    Toast.makeText(getActivity(), msgBaseApiOfBillTaskDetailList.Msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "没有更多车辆", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // 数据获取失败
            Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            // Failure on a later page steps the index back so that the next load-more retries that
            // page; page 0 is left as it is.
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
            dateLoadFailRelate.setVisibility(View.VISIBLE);
            dateNoDataRelate.setVisibility(View.GONE);
        }
        // Every branch ends here, so the refresh and load-more indicators stop whatever the
        // outcome.
        dateHandler.sendEmptyMessage(888);
    }

    @Override
    public void failure() {
        // Network failure also posts 888, so a failed request does not leave the list spinning.
        dateHandler.sendEmptyMessage(888);
        // A failed load-more leaves the index on the page before it, so the next one asks again.
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        dateLoadFailRelate.setVisibility(View.VISIBLE);
        dateNoDataRelate.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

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
                default:
                    break;
            }
        }

    };

    /**
     * Stops both the pull-down and the pull-up indicators, because one handler serves refresh and
     * load-more alike.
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
    public void onClick(View v) {
        // Each area toggles its own popup; both drop down under mTvSelectLine, and the arrow icon
        // follows the open state.
        switch (v.getId()) {
            case R.id.layout_date_ll_category:
                if (categoryTypesPop.isShowing()) {
                    categoryTypesPop.dismiss();
                    setCategoryChecked(false);
                } else {
                    setCategoryChecked(true);
                    categoryTypesPop.showAsDropDown(mTvSelectLine);
                }
                break;
            case R.id.layout_date_selecttime:
                System.out.println("选择时间==============");
                if (dateTypesPop.isShowing()) {
                    dateTypesPop.dismiss();
                    setDateChecked(false);
                } else {
                    setDateChecked(true);
                    dateTypesPop.showAsDropDown(mTvSelectLine);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancels the request whose handle is kept in cancelable before leaving for the edit
        // screen.
        if (cancelable != null) {
            cancelable.cancel();
        }
        dateHandler.sendEmptyMessage(666);
        // Positions are offset by one: position 0 opens nothing, and position n opens entry n-1 of
        // dateTasks.
        if (position - 1 >= 0) {
            Intent intent = new Intent(getActivity(), EditBillActivity.class);
            Bundle bundle = new Bundle();
            // The bill goes to EditBillActivity as a Serializable extra under the key "datetask".
            bundle.putSerializable("datetask", dateTasks.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 账单获取收支内容
     */
    private void getCategory() {
        // Asks for categoryType 0, page 0 with 10 entries, and the same time range as the bill
        // list.
        Map<String, String> map = new HashMap<String, String>();
        map.put("categoryType", "0");
        map.put("pageIndex", "0");
        map.put("pageSize", "10");
        map.put("keyWord", "");
        try {
            map.put("startTime", URLEncoder.encode(starTime, "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(Constants.CETBILLCATEGORY + Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(getActivity()).httpGet(params, categoryCallBack);
    }

    private MyRequestCallBack categoryCallBack = new MyRequestCallBack() {

        @Override
        public void success(String result) {
            System.out.println("收支类型=======" + result);
            Gson gson = new Gson();
            MsgBaseOfListOfDatadic msgBaseOfListOfDatadic = new MsgBaseOfListOfDatadic();
            msgBaseOfListOfDatadic = gson.fromJson(result, MsgBaseOfListOfDatadic.class);
            if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 1) {
                // A fresh empty list is used when Data is null, so categorys is never left
                // pointing at the old list.
                categorys = new ArrayList<Datadic>();
                if (msgBaseOfListOfDatadic.Data != null) {
                    categorys = msgBaseOfListOfDatadic.Data;
                }
                // The adapter must be rebuilt because categorys now refers to a different list;
                // the last entry is checked only when the list is not empty, which avoids passing
                // -1.
                typeAdapter = new ConstellationAdapter(getActivity(), categorys);
                constellation.setAdapter(typeAdapter);
                if (categorys != null && categorys.size() > 0) {
                    typeAdapter.setCheckItem(categorys.size() - 1); // 设置默认显示
                }
                // Inflates a new grid and adapter over the same list and replaces
                // categoryTypesPop, so the popup shown later uses those.
                initCategoryTypesPop();
            } else if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 10) {
                if (msgBaseOfListOfDatadic.Msg != null && !msgBaseOfListOfDatadic.Msg.equals("")) {
                    Toast.makeText(getActivity(), msgBaseOfListOfDatadic.Msg, Toast.LENGTH_SHORT).show();
                }
                Constants.deleteIdPasswordToLocal(getActivity());
            } else if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 0) {
                // Status 0 only shows the server message; the category grid keeps its current
                // contents.
                Toast.makeText(getActivity(), msgBaseOfListOfDatadic.Msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure() {
            Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Only the request whose handle was stored last is cancelled here.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
