/*
 * Shows a paged list of billing records for one date range, together with income, expense and
 * balance totals, and lets the user pick the range by month. Pull-to-refresh sets the page counter
 * to 0 and load-more raises it. Both call getGetDriverSpendingData, which sends a GET through
 * XUtilsHelper with this fragment as the callback. success parses the JSON with Gson, replaces the
 * list on page 0 or appends on later pages, and fills the totals. failure and undelivered pages
 * roll the counter back, and every outcome posts message 666 to stop the list's refresh and
 * load-more indicators. The page counter, the start and end times, tripTasks and the
 * pending-request handle are shared by the refresh, paging, month-picker, click and lifecycle
 * code.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.SendCarManagerActivity;
import com.selvenia.mobilephonemanagementcar.activity.TripDetailsActivity;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.TripBillAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.dateselect.DateChooseWheelViewDialog;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfBillTaskList;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.AndroidUtil;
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
 * The fragment is its own list listener, request callback and click listener, so one instance
 * receives refresh and load-more events, network results, row taps and button taps.
 */
public class TripBillFragment extends Fragment implements SwipeMenuListView.IXListViewListener,AdapterView.OnItemClickListener,XUtilsHelper.MyRequestCallBack,View.OnClickListener{

    private View mView;//布局
    private TextView mTvSelectLine;//头标分割线
    private LinearLayout mLlSelectTime;//选择时间
    private TextView mTvSelectTime;
    private TextView mTvTotalInc;//合计收入
    private TextView mTvTotalOut;//合计支出
    private TextView mTvTotalBal;//合计结余
    private RelativeLayout mRlSendCar;//布局派车管理
    private View mVMask;//蒙板
    private SwipeMenuListView mLstTrip;//跑车记录

    /**
     * Equals one of the two result codes that onActivityResult treats as a request to reload. The
     * method's parameter of the same name hides this field.
     */
    public static final int resultCode = 11;
    private TripBillAdapter tripAdapter;
    /**
     * Zero-based page index sent as pageIndex. Page 0 replaces the list and any other page appends
     * to it. Whenever a page is not delivered, the counter is stepped back.
     */
    private int nowDispatchPager = 0;//派车列表的加载页数
    private RelativeLayout tripLoadFailRelate;//加载失败标示
    private RelativeLayout tripNoDataRelate;//无数据表示
    /**
     * Non-null only while a list request is in flight. success and failure clear it, so a later
     * cancel never hits a finished request.
     */
    private org.xutils.common.Callback.Cancelable cancelable;//派车列表请求网络取消接口

    /**
     * The default range covers the whole current month: the start of its first day through the
     * last second of its last day.
     */
    private String starTime = TXDateUtil.getFirstDayOfMonth()+" 00:00:00";
    private String endTime = TXDateUtil.getLastDayOfMonth()+" 23:59:59";
    /**
     * Holds the loaded rows in list order. onItemClick maps list position n to tripTasks.get(n -
     * 1).
     */
    private List<v_driver_app_bill_task> tripTasks = new ArrayList<>();
    private FiltListAdapter dateTypeFiltListAdapter;
    /**
     * Filled by initDateTypesPop with three month labels (this month, last month, the month
     * before), then the custom entry. The custom entry is always last, at index 3.
     */
    private ArrayList<String> dateTypeList = new ArrayList<>();
    private PopupWindow dateTypesPop;

    /**
     * Preferences file "time". Its key "time4" supplies the list's last-refresh label and falls
     * back to the current time when the key is absent.
     */
    private SharedPreferences time;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached. On later calls it is detached from its old parent
        // before being returned, because a View can have only one parent. Only the first call
        // builds widgets and starts a load.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }else{

            // The preferences must be loaded before the onRefresh call below, because onRefresh
            // reads them for the refresh label.
            time = getActivity().getSharedPreferences("time", Context.MODE_PRIVATE);


            mView = inflater.inflate(R.layout.layout_trip, container, false);

            tripNoDataRelate = (RelativeLayout)mView.findViewById(R.id.noDataRelate);
            tripLoadFailRelate = (RelativeLayout) mView.findViewById(R.id.loadFailRelate);
            mTvSelectLine = (TextView)mView.findViewById(R.id.layout_trip_txtline);
            mLlSelectTime = (LinearLayout)mView.findViewById(R.id.layout_trip_selecttime);
            mTvSelectTime = (TextView)mView.findViewById(R.id.layout_trip_time);
            mTvTotalInc = (TextView)mView.findViewById(R.id.layout_trip_tv_totalinc);
            mTvTotalOut = (TextView)mView.findViewById(R.id.layout_trip_tv_totalout);
            mTvTotalBal = (TextView)mView.findViewById(R.id.layout_trip_tv_totalbal);
            mRlSendCar = (RelativeLayout)mView.findViewById(R.id.layout_trip_layout_sendcar);
            mRlSendCar.setOnClickListener(this);
            mVMask = mView.findViewById(R.id.layout_trip_view_mask);
            mVMask.setOnClickListener(this);
            //初始化所有时间适配器
            dateTypeFiltListAdapter = new FiltListAdapter(getActivity());
            //时间选择弹出框初始化
            initDateTypesPop();
            mLlSelectTime.setOnClickListener(this);
            mLstTrip = (SwipeMenuListView) mView.findViewById(R.id.layout_trip_driverSpendingListView);
            mLstTrip.setOnItemClickListener(this);
            tripAdapter = new TripBillAdapter(getActivity());
            mLstTrip.setAdapter(tripAdapter);
            tripAdapter.notifyDataSetChanged();
            mLstTrip.setPullLoadEnable(true);
            mLstTrip.setPullRefreshEnable(true);
            // The code 0 given here is passed back to onRefresh and onLoadMore, which ignore it.
            mLstTrip.setXListViewListener(this, 0);

            // First load: page 0 of the current month.
            onRefresh(0);

        }
        return mView;
    }

    /**
     * Builds the query for one page of 10 rows within the given range. The user and company ids
     * come from TXShareFileUtil and are sent as -1 when not stored.
     */
    private void getGetDriverSpendingData(String starTime,String endTime) {
        System.out.println("==========uid========="+ TXShareFileUtil.getInstance().getInt(Constants.USER_ID,-1));
        Map<String, String> map = new HashMap<>();//参数列表K,V
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", "10");
        map.put("keyWord", "");
        map.put("userId", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        map.put("corpId", "" + TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1));
        try {
            // The times contain a space and colons, so they are URL-encoded before the map is
            // turned into the query string. Java requires every platform to support UTF-8, so the
            // catch below is not reached in practice.
            map.put("startTime", URLEncoder.encode(starTime,"UTF-8"));
            map.put("endTime",URLEncoder.encode(endTime,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        RequestParams requestData = new RequestParams(Constants.CETBILLTASKLIST + Constants.getPath(map));
        // The handle is kept until the answer comes, so that an item click, onStop and onDestroy
        // can cancel a request that is still in flight.
        cancelable = XUtilsHelper.getInstance(getActivity()).httpGet(requestData, this);
    }

    //刷新
    @Override
    public void onRefresh(int listViewCode) {
        // Page 0 tells success to replace the list rather than append to it.
        nowDispatchPager = 0;
        mLstTrip.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getGetDriverSpendingData(starTime,endTime);

    }

    //加载更多
    @Override
    public void onLoadMore(int listViewCode) {
        // The counter is raised before the request is sent. For example, going from 1 to 2 asks
        // for page 2, and a failure puts it back to 1.
        nowDispatchPager++;
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        getGetDriverSpendingData(starTime,endTime);
    }
    //点击列表项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pending request is cancelled and the refresh indicators are stopped before the
        // details screen opens. A cancelled load-more got no page, so the next one asks for it
        // again.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
        }
        // Stops the refresh and load-more indicators that the cancelled request had left running.
        tripHandler.sendEmptyMessage(666);
        // Position 0 carries no task, so only positions of 1 and above open details. For example,
        // position 3 opens tripTasks.get(2).
        if (position-1>= 0) {
            Intent intent = new Intent(getActivity(), TripDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("triptask",tripTasks.get(position-1));
            intent.putExtra("starTime",starTime);
            intent.putExtra("endTime",endTime);
            intent.putExtras(bundle);
            // Request code 3 is also used by the send-car screen. onActivityResult looks only at
            // the result code.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("按趟次======fragment=====onActivityResult");
        System.out.println(requestCode + "==========返回的参数====fragment========" + resultCode);
        // Result codes 11 and 3 both reload page 0 for the current range. Code 8 only logs,
        // because nothing changed.
        if (resultCode == 11||resultCode==3) {
            System.out.println("返回=====fragment=========");
            //刷新数据，掉接口
            tripTasks.clear();
            tripAdapter.setData(tripTasks);
            onRefresh(0);
        }
        if(resultCode==8){
            System.out.println("返回======fragment=不用数据调用=======");
        }
    }
    @Override
    public void success(String result) {
        System.out.println("==========按趟次记账===="+result);
        // The request has finished, so there is nothing left to cancel.
        cancelable = null;

        // Both overlays are hidden first. The branches below show one of them again only when it
        // is needed.
        tripLoadFailRelate.setVisibility(View.GONE);
        tripNoDataRelate.setVisibility(View.GONE);

        Gson gson = new Gson();
        MsgBaseApiOfBillTaskList msgBaseApiOfBillTaskList = gson.fromJson(result, MsgBaseApiOfBillTaskList.class);

        // Status 1 means rows were returned and Status 0 means no data. Any other status, or a
        // body that parses to null, falls through to the failure branch.
        if (msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 1) {

            if (nowDispatchPager == 0) {
                tripTasks.clear();
                if (msgBaseApiOfBillTaskList.Data != null) {
                    // The list object is replaced by the server's list rather than copied, which
                    // is why the adapter is handed the reference again below.
                    tripTasks = msgBaseApiOfBillTaskList.Data.TaskList;
                }

            } else {
                if(msgBaseApiOfBillTaskList.Data != null){
                    // A later page is appended. After two load-mores of 10 rows each, the list
                    // holds up to 30 rows.
                    tripTasks.addAll(msgBaseApiOfBillTaskList.Data.TaskList);
                }


            }
            tripAdapter.setData(tripTasks);
            tripAdapter.notifyDataSetChanged();

            //总收入，总支出，总结余
            if (msgBaseApiOfBillTaskList.Data != null) {
                mTvTotalInc.setText(msgBaseApiOfBillTaskList.Data.TotalInput);//总收入
                mTvTotalOut.setText(msgBaseApiOfBillTaskList.Data.TotalOutput);//总支出
                mTvTotalBal.setText(msgBaseApiOfBillTaskList.Data.TotalBalance);//总结余
            }
        } else {
            if (msgBaseApiOfBillTaskList != null && msgBaseApiOfBillTaskList.Status == 0) {
                // On a later page, Status 0 marks the end of the data. The no-data panel appears
                // only if nothing was loaded at all.
                if (nowDispatchPager != 0) {

                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    //没有更多数据显示

                    if (tripTasks.size() == 0) {
                        tripNoDataRelate.setVisibility(View.VISIBLE);
                    } else {
                        tripNoDataRelate.setVisibility(View.GONE);
                    }
                } else {

                    // On page 0, Status 0 means the range is empty. The server's message is shown
                    // if it has one, otherwise a default text is shown.
                    tripNoDataRelate.setVisibility(View.VISIBLE);
                    if (msgBaseApiOfBillTaskList.Msg != null && !msgBaseApiOfBillTaskList.Msg.equals("")) {
                        Toast.makeText(getActivity(), msgBaseApiOfBillTaskList.Msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The page was not loaded, so the next load-more asks for it again.
                if (nowDispatchPager > 0) {
                    nowDispatchPager--;
                }
                Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                tripLoadFailRelate.setVisibility(View.VISIBLE);
                tripNoDataRelate.setVisibility(View.GONE);
            }
        }
        // Sent on every branch, so the indicators stop whatever the outcome.
        tripHandler.sendEmptyMessage(666);

    }

    @Override
    public void failure() {
        // The request is over, so the handle is cleared. A failed load-more gives back its page: a
        // counter of 2 drops to 1, while page 0 stays at 0.
        cancelable = null;
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        tripHandler.sendEmptyMessage(666);
        tripNoDataRelate.setVisibility(View.GONE);
        tripLoadFailRelate.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Message 666 routes the indicator reset and the list redraw through one place. success,
     * failure and onItemClick all send it.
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
     * Stops both the refresh header and the load-more footer, whichever one started the request,
     * and updates the refresh-time label.
     */
    private void tripOnLoad(int what) {
        switch (what) {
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
     * Fills the month list (three months from getSelectTimeList, then the custom entry), selects
     * the first one, and wires up the popup. The popup object is created only once.
     */
    private void initDateTypesPop(){
        //把时间弹出框上文字改为最近时间加到列表中
        getSelectTimeList();
        //加上自定义选项
        dateTypeList.add("自定义");
        dateTypeFiltListAdapter.setDataList(dateTypeList);

        //加载弹出框资源文件并赋给弹出框在加个是否获得焦点和宽高的配置
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_filt, null);
        if(dateTypesPop == null) {
            dateTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ListView popupWindowLv = (ListView)contentView.findViewById(R.id.popuWindowsLv);

        //设置适配器
        popupWindowLv.setAdapter(dateTypeFiltListAdapter);
        //设置Item背景选中
        dateTypeFiltListAdapter.setItemTextBg(0);
        mTvSelectTime.setText(dateTypeList.get(0));
        popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A preset month clears the totals and rows at once. The custom entry waits until
                // the dialog returns a valid month, so the current data stays if the dialog is
                // closed.
                if (position != dateTypeList.size()-1) {
                    dateTypeFiltListAdapter.setItemTextBg(position);
                    mTvSelectTime.setText(dateTypeList.get(position));
                    mTvTotalInc.setText("0");
                    mTvTotalOut.setText("0");
                    mTvTotalBal.setText("0");

                    tripTasks.clear();
                    tripAdapter.setData(tripTasks);
                }
                dateTypesPop.dismiss();
                tripAdapter.notifyDataSetChanged();
                // Positions 0 to 2 follow the order built by getSelectTimeList: this month, last
                // month, the month before. Each one resets to page 0 and fetches the new range.
                switch (position) {
                    case 0:
                        //月份时间初始化为本月
                        starTime = TXDateUtil.getFirstDayOfMonth()+" 00:00:00";
                        endTime = TXDateUtil.getLastDayOfMonth()+" 23:59:59";
                        nowDispatchPager = 0;
                        tripTasks.clear();
                        tripAdapter.setData(tripTasks);
                        tripAdapter.notifyDataSetChanged();
                        getGetDriverSpendingData(starTime, endTime);
                        break;
                    case 1:
                        //月份时间初始化为上个月
                        starTime = TXDateUtil.getPreviousMonthFirst()+" 00:00:00";
                        endTime = TXDateUtil.getPreviousMonthEnd()+" 23:59:59";
                        nowDispatchPager = 0;
                        tripTasks.clear();
                        tripAdapter.setData(tripTasks);
                        tripAdapter.notifyDataSetChanged();
                        getGetDriverSpendingData(starTime, endTime);
                        break;
                    case 2:
                        //月份时间初始化为上上个月
                        starTime = TXDateUtil.getPPreviousMonthFirst()+" 00:00:00";
                        endTime = TXDateUtil.getPPreviousMonthEnd()+" 23:59:59";
                        nowDispatchPager = 0;
                        tripTasks.clear();
                        tripAdapter.setData(tripTasks);
                        tripAdapter.notifyDataSetChanged();
                        getGetDriverSpendingData(starTime, endTime);
                        break;
                    case 3:
                        // The custom entry opens a wheel dialog with the time pickers hidden, so
                        // only a year and month are chosen.
                        DateChooseWheelViewDialog dateChooseDialog = new DateChooseWheelViewDialog(
                                getActivity(), new DateChooseWheelViewDialog.DateChooseInterface() {
                            @Override
                            public void getDateTime(String time, boolean longTimeChecked) {
                                // The first two '-'-separated fields are read as year and month.
                                // The range then runs from the first to the last day of that
                                // month.
                                if(time!=null&&!time.equals("")&&time.contains("-")){
                                    //点击查询，条件是选中时间
                                    int year = Integer.parseInt(time.split("-")[0]);
                                    int month = Integer.parseInt(time.split("-")[1]);
                                    starTime = AndroidUtil.getFirstDayOfMonth(year,month)+" 00:00:00";
                                    endTime = AndroidUtil.getLastDayOfMonth(year,month)+" 23:59:59";
                                    // Built from the parsed ints, so the month is not zero-padded
                                    // here, for example "7" where getFormatDates would write "07".
                                    mTvSelectTime.setText(year+"年"+month+"月");
                                    // The custom entry (position 3) is highlighted only after a
                                    // usable month is returned.
                                    dateTypeFiltListAdapter.setItemTextBg(position);
                                    System.out.println("========所选时间开始========" + starTime);
                                    System.out.println("========所选时间结束========" + endTime);
                                    // As for the preset months, the totals show 0 until the
                                    // new range has loaded.
                                    mTvTotalInc.setText("0");
                                    mTvTotalOut.setText("0");
                                    mTvTotalBal.setText("0");
                                    nowDispatchPager=0;
                                    tripTasks.clear();
                                    tripAdapter.setData(tripTasks);
                                    tripAdapter.notifyDataSetChanged();
                                    getGetDriverSpendingData(starTime, endTime);
                                }
                            }
                        });
                        dateChooseDialog.setTimePickerGone(true);
                        dateChooseDialog.setDateDialogTitle("时间");
                        dateChooseDialog.showDateChooseDialog();
                        break;
                    default:
                        break;
                }
                System.out.println("============司机开支界面starttime===============" + starTime);
                System.out.println("==============司机开支界面endTime=============" + endTime);
            }
        });
        // Being focusable, having a background drawable and allowing outside touches together let
        // a tap outside the popup, or the back key, dismiss it.
        dateTypesPop.setFocusable(true);
        dateTypesPop.setBackgroundDrawable(new BitmapDrawable());
        dateTypesPop.setOutsideTouchable(true);
        // Every way of closing the popup, including picking an item, restores the down arrow and
        // hides the mask.
        dateTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDateChecked(false);
            }
        });
    }

    /**
     * 设置日期的状态的
     * @param checked
     * true为选中状态，false为非选中状态
     */
    public void setDateChecked(boolean checked) {
        // Both states use the same text colour. Only the arrow icon and the mask's visibility
        // differ.
        Drawable drawable;
        if(checked) {
            drawable = getResources().getDrawable(R.drawable.icon_select_uppublic);
            mTvSelectTime.setTextColor(getResources().getColor(R.color.RGB333333));
            mVMask.setVisibility(View.VISIBLE);
        }else{
            drawable = getResources().getDrawable(R.drawable.icon_select_downpublic);
            mTvSelectTime.setTextColor(getResources().getColor(R.color.RGB333333));
            mVMask.setVisibility(View.GONE);
        }
        mTvSelectTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                null);
    }

    /**
     * 把本月，上月，上上月的具体时间加到list列表中
     */
    private void getSelectTimeList() {
          /*月选月份*/
        Calendar lastDate = Calendar.getInstance();
        //Calendar的add（MONTH，-1）返回上一个月的时间，依次取本月，上月，上上月的时间
        String month = getFormatDates(lastDate.getTime());
        // Calendar.add on MONTH wraps across years, so starting from January gives December and
        // then November of the previous year.
        dateTypeList.add(month);
        lastDate.add(Calendar.MONTH, -1);// 减一个月
        String lastMonth = getFormatDates(lastDate.getTime());
        dateTypeList.add(lastMonth);
        lastDate.add(Calendar.MONTH, -1);//再减一个月
        String llastMonth = getFormatDates(lastDate.getTime());
        dateTypeList.add(llastMonth);
    }

    /**
     * Formats a date as a "yyyy年MM月" label with a two-digit month. It is used for the three preset
     * entries.
     */
    public static String getFormatDates(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any request still in flight is abandoned once the fragment stops, and a cancelled
        // load-more's page is asked for again by the next one.
        if(cancelable != null){
            cancelable.cancel();
            cancelable = null;
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The time bar toggles the month popup, the send-car row opens its screen, and a tap on
        // the mask closes the popup.
        switch (v.getId()) {

            case R.id.layout_trip_selecttime:
                if(dateTypesPop.isShowing()){
                    dateTypesPop.dismiss();
                    setDateChecked(false);
                }else{
                    setDateChecked(true);
                    // The popup opens just below the header divider line.
                    dateTypesPop.showAsDropDown(mTvSelectLine);
                }
                break;
            case R.id.layout_trip_layout_sendcar:
                Intent intent = new Intent(getActivity(), SendCarManagerActivity.class);
                // The send-car screen uses the same request code as the detail screen. Its result
                // codes 11 or 3 trigger the same reload.
                startActivityForResult(intent,3);
                break;
            case R.id.layout_trip_view_mask:
                if(dateTypesPop.isShowing()){
                    dateTypesPop.dismiss();
                    setDateChecked(false);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request that is still pending so that its callback does not arrive after the
        // fragment is gone.
        if(cancelable != null){
            cancelable.cancel();
        }
    }
}
