/*
 * Shows a paged list of per-car spending with a balance total for a one-month range, and lets the
 * user switch the month, search by keyword and pull to refresh or load more. The month popup, the
 * keyword search, refresh and load-more all set starTime/endTime and nowDispatchPager, then call
 * getGetDriverSpendingData. That method builds a GET query, cancelling any request still running.
 * success() and failure() then merge or reset CarBillList, push it to the adapter and always post
 * message 666. The handler turns that message into stopping the list's refresh and load-more
 * indicators.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.DriverSpendingInfoActivity;
import com.selvenia.mobilephonemanagementcar.adapter.DriverSpendingAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.dateselect.DateChooseWheelViewDialog;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.CarBill;
import com.selvenia.mobilephonemanagementcar.javabean.CarBillSummary;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfCarBillSummary;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.sortlistview.ClearEditText;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.AndroidUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXVerifyUtil;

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

public class DateBillFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuListView.IXListViewListener, XUtilsHelper.MyRequestCallBack {
    /**
     * Inflated once and kept, so a re-created view hierarchy reuses the same list, popup and
     * loaded rows.
     */
    private View mView;
    private RelativeLayout noDataRelate;
    private RelativeLayout loadFailRelate;
    private SharedPreferences time;
    private LinearLayout llDate;
    private TextView txtDate;
    private ClearEditText filter_editdepartandstaff;
    private TextView jieYu;
    private ArrayList<String> dateTypeList = new ArrayList<String>();
    /**
     * The range starts as the current month and is sent with " 00:00:00" and " 23:59:59" appended
     * to these day strings.
     */
    private String starTime = TXDateUtil.getFirstDayOfMonth();
    private String endTime = TXDateUtil.getLastDayOfMonth();
    /**
     * Zero-based page index. 0 means the reply replaces CarBillList, and any higher value means it
     * is appended.
     */
    private int nowDispatchPager = 0;
    // 时间选择PopupWindow
    private PopupWindow dateTypesPop;
    private ColorDrawable cd;
    private WindowManager.LayoutParams lp;
    private SwipeMenuListView driverSpendingListView;
    //遮罩
    private View mVMask;
    //司机开支
    private DriverSpendingAdapter driverSpendingAdapter;
    //时间分类
    private FiltListAdapter dateTypeFiltListAdapter;
    private MsgBaseOfCarBillSummary msgBaseOfCarBillSummary = new MsgBaseOfCarBillSummary();
    private CarBillSummary carBillSummary = new CarBillSummary();
    private List<CarBill> CarBillList = new ArrayList<>();
    /**
     * Handle of the request in flight, kept so it can be cancelled on a new request, an item
     * click, onStop or onDestroy.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so a reused view is
        // detached first.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.layout_datebill_driverspending, container, false);
            initViews(mView);
            initEvents();
        }
        return mView;
    }

    public void initViews(View view) {
        // Only read for the "time4" key, which labels the list's last refresh time and falls back
        // to the current time.
        time=getActivity().getSharedPreferences(
                "time", Context.MODE_PRIVATE);
        //时间
        llDate = (LinearLayout) view.findViewById(R.id.layout_datebill_llDate);
        txtDate = (TextView) view.findViewById(R.id.layout_datebill_txtDate);
        //司机开支结余
        jieYu = (TextView) view.findViewById(R.id.layout_datebill_jieYu);
        noDataRelate=(RelativeLayout) view.findViewById(R.id.noDataRelate);
        loadFailRelate=(RelativeLayout) view.findViewById(R.id.loadFailRelate);
        //遮罩
        mVMask = view.findViewById(R.id.layout_date_view_mask);
        mVMask.setOnClickListener(this);
        //司机
        filter_editdepartandstaff = (ClearEditText) view.findViewById(R.id.layout_datebill_filter_editdepartandstaff);
        //        搜索
        filter_editdepartandstaff.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 键盘弹下
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The search runs only when the keyword check passes. It hides the keyboard,
                    // then resets to page 0 and empties the list so the results replace the old
                    // rows.
                    if (!TXVerifyUtil.isEmpty(filter_editdepartandstaff, "关键字")) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        nowDispatchPager=0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        getGetDriverSpendingData();
                    }
                    // Returning false lets the key event go on to the view's normal handling.
                    return false;
                }
                return false;
            }
        });
        //司机开支SwipeMenuListView
        driverSpendingListView = (SwipeMenuListView) view
                .findViewById(R.id.layout_datebill_driverSpendingListView);
        //时间
        dateTypeFiltListAdapter = new FiltListAdapter(getActivity());
        //司机开支
        driverSpendingAdapter = new DriverSpendingAdapter(getActivity());
        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
        driverSpendingListView.setAdapter(driverSpendingAdapter);
        driverSpendingAdapter.notifyDataSetChanged();
        driverSpendingListView.setPullLoadEnable(true);
        driverSpendingListView.setPullRefreshEnable(true);
        // The listener code 0 is passed back to onRefresh and onLoadMore, which ignore it.
        driverSpendingListView.setXListViewListener(this, 0);
        // Loads page 0 as soon as the views exist. The popup is built afterwards, so the label is
        // set without a second request.
        onRefresh(0);
        initDateTypesPop();
    }

    public void initEvents() {
        llDate.setOnClickListener(this);
        driverSpendingListView.setOnItemClickListener(this);
    }

    /**
     * 分类
     */
    private void initDateTypesPop() {
        // Three month labels followed by "自定义" give positions 0–3, which the click switch below
        // maps to this month, last month, the month before, and a custom month.
        getSelectTimeList();
        dateTypeList.add("自定义");
        dateTypeFiltListAdapter.setDataList(dateTypeList);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_filt, null);
        // The popup is created only once, and its content view is the one whose list gets the
        // adapter below.
        if (dateTypesPop == null) {
            dateTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ListView popupWindowLv = (ListView) contentView
                .findViewById(R.id.popuWindowsLv);
        popupWindowLv.setAdapter(dateTypeFiltListAdapter);
        dateTypeFiltListAdapter.setItemTextBg(0);
        txtDate.setText(dateTypeList.get(0));
        popupWindowLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // Picking the custom entry does not clear anything yet. Data is reset only
                        // once the dialog returns a month, so cancelling keeps the old rows.
                        if (position != dateTypeList.size() - 1) {
                            txtDate.setText(dateTypeList.get(position));
                            dateTypeFiltListAdapter.setItemTextBg(position);
                            jieYu.setText("");
                            CarBillList.clear();
                            driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        }
                        dateTypesPop.dismiss();
                        driverSpendingAdapter.notifyDataSetChanged();
                        switch (position) {
                            case 0:
                                starTime = TXDateUtil.getFirstDayOfMonth();
                                endTime = TXDateUtil.getLastDayOfMonth();
                                nowDispatchPager = 0;
                                jieYu.setText("");
                                CarBillList.clear();
                                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                                driverSpendingAdapter.notifyDataSetChanged();
                                getGetDriverSpendingData();
                                break;
                            case 1:
                                starTime = TXDateUtil.getPreviousMonthFirst();
                                endTime = TXDateUtil.getPreviousMonthEnd();
                                nowDispatchPager = 0;
                                jieYu.setText("");
                                CarBillList.clear();
                                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                                driverSpendingAdapter.notifyDataSetChanged();
                                getGetDriverSpendingData();
                                break;
                            case 2:
                                starTime = TXDateUtil.getPPreviousMonthFirst();
                                endTime = TXDateUtil.getPPreviousMonthEnd();
                                nowDispatchPager = 0;
                                jieYu.setText("");
                                CarBillList.clear();
                                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                                driverSpendingAdapter.notifyDataSetChanged();
                                getGetDriverSpendingData();
                                break;
                            case 3:
                                DateChooseWheelViewDialog endDateChooseDialog = new DateChooseWheelViewDialog(
                                        getActivity(), new DateChooseWheelViewDialog.DateChooseInterface() {
                                    @Override
                                    public void getDateTime(String time, boolean longTimeChecked) {
                                        // Takes the first two hyphen-separated parts as year and
                                        // month. A non-numeric part makes parseInt throw
                                        // NumberFormatException, and a string without a hyphen is
                                        // ignored.
                                        if (time != null && !time.equals("")) {
                                            if (time.contains("-")) {
                                                int year = Integer.parseInt(time.split("-")[0]);
                                                int month = Integer.parseInt(time.split("-")[1]);
                                                starTime = AndroidUtil.getFirstDayOfMonth(year, month);
                                                endTime = AndroidUtil.getLastDayOfMonth(year, month);
                                                txtDate.setText(year + "年" + month + "月");
                                                // Highlights the custom entry only after a month was
                                                // chosen, using the position captured from the
                                                // click.
                                                dateTypeFiltListAdapter.setItemTextBg(position);
                                                System.out.println("========所选时间开始========" + starTime);
                                                System.out.println("========所选时间结束========" + endTime);
                                                nowDispatchPager = 0;
                                                jieYu.setText("");
                                                CarBillList.clear();
                                                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                                                driverSpendingAdapter.notifyDataSetChanged();
                                                getGetDriverSpendingData();
                                            }
                                        }
                                    }
                                });
                                endDateChooseDialog.setTimePickerGone(true);
                                endDateChooseDialog.setDateDialogTitle("时间");
                                endDateChooseDialog.showDateChooseDialog();
                                break;
                        }
                        System.out.println("============司机开支界面starttime===============" + starTime);
                        System.out.println("==============司机开支界面endTime=============" + endTime);
                    }
                });
        dateTypesPop.setFocusable(true);
        dateTypesPop.setBackgroundDrawable(new BitmapDrawable());
        dateTypesPop.setOutsideTouchable(true);
        // Any dismissal, including a touch outside, goes through here, so the arrow and mask
        // always return to their closed state.
        dateTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDateChecked(false);
            }
        });
    }

    /**
     * true shows the up arrow and the dimming mask, and false shows the down arrow and hides the
     * mask. The text colour is the same in both states.
     */
    public void setDateChecked(boolean flag) {
        Drawable drawable;
        if (flag) {
            drawable = getResources().getDrawable(R.drawable.icon_select_uppublic);
            txtDate.setTextColor(getResources().getColor(R.color.RGB333333));
            mVMask.setVisibility(View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_select_downpublic);
            txtDate.setTextColor(getResources().getColor(R.color.RGB333333));
            mVMask.setVisibility(View.GONE);
        }
        txtDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Appends three labels: this month, then two steps back with Calendar.add, which rolls the
     * year over when the month goes below January.
     */
    private void getSelectTimeList() {
        Calendar lastDate = Calendar.getInstance();
        //本月
        String month = getFormatDates(lastDate.getTime());
        dateTypeList.add(month);
        System.out.println("=====本月===" + month);
        //上月
        lastDate.add(Calendar.MONTH, -1);
        String lastMonth = getFormatDates(lastDate.getTime());
        dateTypeList.add(lastMonth);
        System.out.println("上月日期===" + lastMonth);
        //上上月
        lastDate.add(Calendar.MONTH, -1);
        String llastMonth = getFormatDates(lastDate.getTime());
        System.out.println("上上月日期===" + llastMonth);
        dateTypeList.add(llastMonth);

    }

    public static String getFormatDates(Date date) {
        // Pattern gives a four-digit year, "年", a two-digit month and "月", the same shape the
        // custom choice writes into txtDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        String dates = format.format(date);
        return dates;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the running request so its reply does not arrive after the fragment has stopped.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onRefresh(int listViewCode) {
        // Refresh always restarts at page 0, so the reply replaces the list rather than appending
        // to it.
        nowDispatchPager = 0;
        driverSpendingListView.setRefreshTime(time.getString(
                "time4", Utils.getCurrentTime()));
        getGetDriverSpendingData();
    }

    @Override
    public void onLoadMore(int listViewCode) {
        System.out.println("=========1111111111111runningDispDataList=========" + CarBillList.size());
        // The counter moves forward before the request, and success() or failure() step it back
        // when that page brings nothing.
        nowDispatchPager++;
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        getGetDriverSpendingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_datebill_llDate:
                // Clicking the date bar toggles the popup and keeps the arrow and mask in step
                // with it.
                if (dateTypesPop.isShowing()) {
                    dateTypesPop.dismiss();
                    setDateChecked(false);
                } else {
                    setDateChecked(true);
                    dateTypesPop.showAsDropDown(llDate);
                }
                break;
            case R.id.layout_date_view_mask:
                if (dateTypesPop.isShowing()) {
                    dateTypesPop.dismiss();
                    setDateChecked(false);
                }
                break;
        }
    }

    //司机开支
    private void getGetDriverSpendingData() {
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
//        pageIndex         页数
//        pageSize         每页几条
//        corpId         单位ID
//        userId         用户ID
        Map<String, String> map = new HashMap<>();
        // Page size is fixed at 10. Corp and user ids fall back to -1 when the shared file lacks
        // them and are then sent as "-1".
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", 10 + "");
        map.put("corpId", TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, -1) + "");
        map.put("userId", TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1) + "");
        try {
            // URLEncoder turns the space into "+" and each ":" into "%3A". For example, "
            // 00:00:00" is sent as "+00%3A00%3A00".
            map.put("startTime", URLEncoder.encode(starTime + " 00:00:00", "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime + " 23:59:59", "UTF-8"));
            if (filter_editdepartandstaff.getText().toString().trim() != null && !filter_editdepartandstaff.getText().toString().trim().equals("")) {
                // Inner spaces are removed before encoding, so a keyword "A B" is sent as "AB". An
                // empty box sends an empty keyWord.
                map.put("keyWord", URLEncoder.encode(filter_editdepartandstaff.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
            } else {
                map.put("keyWord", "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The query string built from the map by Constants.getPath is appended to the summary
        // endpoint.
        RequestParams params = new RequestParams(Constants.GETCARBILLSUMMARY + Constants.getPath(map));
        // Only the latest request is kept: the one before it is cancelled, so its late reply
        // cannot replace the rows of the new range or keyword.
        if (cancelable != null) {
            cancelable.cancel();
        }
        cancelable = XUtilsHelper.getInstance(getActivity()).httpGet(params, this);
    }

    //停止刷新和加载更多
    private void onLoad(int code) {
        switch (code) {
            case 666:
                driverSpendingListView.resetHeaderHeight();
                driverSpendingListView.stopRefresh();
                driverSpendingListView.stopLoadMore();
                driverSpendingListView.setRefreshTime(time.getString(
                        "time4", Utils.getCurrentTime()));
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opening a row cancels the pending load and stops the indicators, so they do not keep
        // spinning while the detail screen is shown.
        if (cancelable != null) {
            cancelable.cancel();
        }
        handler.sendEmptyMessage(666);
        // Positions are shifted by one against CarBillList, so position 1 opens index 0 and
        // position 0 opens nothing.
        if (position - 1 >= 0) {
            Intent intent = new Intent(getActivity(), DriverSpendingInfoActivity.class);
            intent.putExtra("carId", CarBillList.get(position - 1).CarId);
            intent.putExtra("CarNumber", CarBillList.get(position - 1).CarNum);
            startActivity(intent);
        }
    }

    @Override
    public void success(String result) {
        System.out.println("=====成功arg0arg0=====" + result);
        loadFailRelate.setVisibility(View.GONE);
        Gson gson = new Gson();
        msgBaseOfCarBillSummary = gson.fromJson(result, MsgBaseOfCarBillSummary.class);
        // Only Status 1 counts as success. Any other status, or a reply that parses to null, goes
        // to the else branch.
        if (msgBaseOfCarBillSummary != null && msgBaseOfCarBillSummary.Status == 1) {
            carBillSummary = msgBaseOfCarBillSummary.Data;
            if (carBillSummary != null) {
                //结余
                jieYu.setText(carBillSummary.Balance + "元");
                // A balance of zero or more is shown in green, and a negative one in red.
                if (carBillSummary.Balance >= 0) {
                    jieYu.setTextColor(Color.rgb(84, 197, 126));
                } else {
                    jieYu.setTextColor(Color.rgb(251, 91, 96));
                }
                if (carBillSummary.CarBillList != null) {
                    // Page 0 swaps in the parsed list itself, so later pages are appended to that
                    // list, and setData below hands the new reference to the adapter.
                    if (nowDispatchPager == 0) {
                        CarBillList.clear();
                        CarBillList = carBillSummary.CarBillList;
                        if (carBillSummary.CarBillList.size() == 0) {
                            Toast.makeText(getActivity(), "当前车辆无开支数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CarBillList.addAll(carBillSummary.CarBillList);
                    }
                }
            }
            // The empty layout follows the list size after the merge, so a page with no rows on an
            // already-filled list keeps the rows visible.
            if (CarBillList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }
            System.out.println("========CarBillList=======" + CarBillList.size());
            driverSpendingAdapter.setData(CarBillList, starTime, endTime);
            driverSpendingAdapter.notifyDataSetChanged();
        } else {
            // A non-success reply on a later page is read as the end of the data, and the rows
            // already shown stay.
            if (nowDispatchPager != 0) {
                // The page that brought nothing is asked for again by the next load-more.
                nowDispatchPager--;
                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                if (CarBillList.size() == 0) {
                    noDataRelate.setVisibility(View.VISIBLE);
                } else {
                    noDataRelate.setVisibility(View.GONE);
                }
            } else {
                // A non-success reply on page 0 replaces the list with a new empty one. It shows
                // the server's Msg when there is one, otherwise a no-more-data notice.
                CarBillList = new ArrayList<CarBill>();
                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                driverSpendingAdapter.notifyDataSetChanged();
                noDataRelate.setVisibility(View.VISIBLE);
                if (msgBaseOfCarBillSummary != null && msgBaseOfCarBillSummary.Msg != null && !msgBaseOfCarBillSummary.Msg.equals("")) {
                    Toast.makeText(getActivity(), msgBaseOfCarBillSummary.Msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Posted on every path, so the refresh and load-more indicators always stop once a reply
        // is handled.
        handler.sendEmptyMessage(666);
    }

    @Override
    public void failure() {
        //网络异常，停止刷新
        handler.sendEmptyMessage(666);
        // A failed load-more leaves the counter on the page before it, so the next one asks again.
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        // A failure shows the load-failed layout instead of the empty layout, whatever rows are
        // already in the list.
        noDataRelate.setVisibility(View.GONE);
        loadFailRelate.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled again here because the fragment can be destroyed without the view-based path
        // having cancelled it.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    onLoad(666);
                    driverSpendingAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }


    };
}
