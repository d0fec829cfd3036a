/*
 * Shows a paged, pull-to-refresh list of vehicle income and expense bills, with the balance for a
 * chosen date range and an optional keyword. A popup of preset ranges, or a calendar dialog for a
 * custom range, sets starTime and endTime. Each preset pick, custom pick or keyword search resets
 * the page counter and the list, then calls getGetDriverSpendingData, which sends a GET request
 * whose reply goes to success or failure. Those callbacks replace or append rows depending on
 * nowDispatchPager, update the balance and the empty or failure views, and post message 666 so the
 * handler stops the list's refresh and load-more indicators. Tapping a row opens the detail screen
 * for that car.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.DriverSpendingAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.CarBill;
import com.selvenia.mobilephonemanagementcar.javabean.CarBillSummary;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfCarBillSummary;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.sortlistview.ClearEditText;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.CalendarSelect;
import com.selvenia.mobilephonemanagementcar.utils.DateTimeUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXVerifyUtil;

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
 * Handles its own clicks, the row taps and the list's pull-down and pull-up gestures, all wired to
 * this one object.
 */
public class DriverSpendingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.IXListViewListener {

    /**
     * 日期选择
     */
    private LinearLayout llDate;
    /**
     * 时间段文本
     */
    private TextView txtDate;
    /**
     * 下拉时间图片
     */
    private ImageView imgDate;
    /**
     * 时间段内结余
     */
    private TextView jieYu;

    /**
     * 顶部返回键
     */
    private LinearLayout check_backs;
    /**
     * 标题文本
     */
    private TextView textViewTitle;
    /**
     * 司机开支列表
     */
    private SwipeMenuListView driverSpendingListView;
    /**
     * 搜索框
     */
    private ClearEditText filter_editdepartandstaff;
    /**
     * 时间选择
     */
    private ArrayList<String> dateTypeList = new ArrayList<String>();
    /**
     * 默认开始时间(获取当前日期)
     */
    private String starTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
    /**
     * 默认结束时间(获取当前日期)
     */
    private String endTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
    /**
     * 当前页号
     */
    private int nowDispatchPager = 0;
    /**
     * Preferences file "time"; only its "time4" key is read here, as the list's last-refresh
     * label, falling back to the current time when the key is absent.
     */
    private SharedPreferences time;
    /**
     * Popup of preset date ranges, built once in initDateTypesPop and shown under the date bar by
     * onClick.
     */
    private PopupWindow dateTypesPop;
    /**
     * Window attributes captured when the popup opens; the dismiss listener restores alpha on this
     * same object, so onClick must set it before the popup is shown.
     */
    private WindowManager.LayoutParams lp;
    private FiltListAdapter dateTypeFiltListAdapter;
    private ColorDrawable cd;
    private DriverSpendingAdapter driverSpendingAdapter;
    /**
     * Handle of the request in flight; it is cancelled before each new request, on a row tap and
     * in onStop.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Last parsed reply; both this and carBillSummary are replaced by each successful parse.
     */
    private MsgBaseOfCarBillSummary msgBaseOfCarBillSummary = new MsgBaseOfCarBillSummary();
    private CarBillSummary carBillSummary = new CarBillSummary();
    /**
     * Rows shown in the list. A page-0 reply replaces this reference with the reply's own list, so
     * the adapter is handed the current reference through setData after each update.
     */
    private List<CarBill> CarBillList = new ArrayList<>();
    /**
     * Empty-state and load-failure views; after any reply at most one of them is visible.
     */
    private RelativeLayout noDataRelate, loadFailRelate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_spending);
        // Views must exist before initEvents attaches listeners to them; init is empty here.
        initViews();
        initEvents();
        init();
    }

    @Override
    public void init() {
    }

    @Override
    public void initViews() {
        time = getSharedPreferences("time", MODE_PRIVATE);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("车辆收支");

        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);

        llDate = (LinearLayout) findViewById(R.id.llDate);
        txtDate = (TextView) findViewById(R.id.txtDate);
        imgDate = (ImageView) findViewById(R.id.imgDate);
        jieYu = (TextView) findViewById(R.id.jieYu);

        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);


        // 搜索框键盘事件
        filter_editdepartandstaff = (ClearEditText) findViewById(R.id.filter_editdepartandstaff);
        // Enter on key-down starts a keyword search; TXVerifyUtil.isEmpty must return false for
        // the field for the search to run. Returning false lets the key event still reach the
        // field.
        filter_editdepartandstaff.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TXVerifyUtil.isEmpty(filter_editdepartandstaff,
                            "关键字")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(DriverSpendingActivity.this.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // Page 0 and an empty list make success treat the reply as a fresh first
                        // page rather than appending it.
                        nowDispatchPager = 0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData();
                    }
                }
                return false;
            }
        });

        driverSpendingListView = (SwipeMenuListView) findViewById(R.id.driverSpendingListView);
        dateTypeFiltListAdapter = new FiltListAdapter(this);
        driverSpendingAdapter = new DriverSpendingAdapter(this);
        // The adapter keeps the range as well, so each setData passes the current starTime and
        // endTime with the rows.
        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
        driverSpendingListView.setAdapter(driverSpendingAdapter);
        driverSpendingAdapter.notifyDataSetChanged();
        // 允许上拉加载
        driverSpendingListView.setPullLoadEnable(true);
        // 允许下拉刷新
        driverSpendingListView.setPullRefreshEnable(true);
        // 初始化监听事件
        driverSpendingListView.setXListViewListener(this, 0);
        // Loads the first page at once with the default range of today, before the date popup is
        // built.
        onRefresh(0);

        initDateTypesPop();
    }

    @Override
    public void initEvents() {
        llDate.setOnClickListener(this);
        check_backs.setOnClickListener(this);


        driverSpendingListView.setOnItemClickListener(this);
    }

    private void initDateTypesPop() {

        // This order fixes the positions the click switch depends on: 0 today, 1 this week, 2 this
        // month, 3 last three months, 4 custom.
        dateTypeList.add("今天");
        dateTypeList.add("本周");
        dateTypeList.add("本月");
        dateTypeList.add("近三月");
        dateTypeList.add("自定义");
        dateTypeFiltListAdapter.setDataList(dateTypeList);
        // 加载布局文件
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_filt, null);
        contentView.setBackgroundColor(Color.WHITE);
        // 创建popwindow实例,并设置宽高
        dateTypesPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
        popupWindowLv.setAdapter(dateTypeFiltListAdapter);
        // Marks the first entry, matching the default range of today held in starTime and endTime.
        dateTypeFiltListAdapter.setItemTextBg(0);
        popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 标记选中项
                dateTypeFiltListAdapter.setItemTextBg(position);
                dateTypesPop.dismiss();
                // The label shows the preset name; for the custom entry timeDialog later
                // overwrites it with the picked range.
                txtDate.setText(dateTypeList.get(position));
                jieYu.setText("");
                CarBillList.clear();
                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                driverSpendingAdapter.notifyDataSetChanged();
                // Cases 0 to 3 set a computed range and reload from page 0. Case 4 only opens the
                // calendar and the reload happens in its callback, so until a date is picked the
                // list stays empty and the previous range stays in starTime and endTime.
                switch (position) {
                    case 0: // 今天
                        starTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
                        endTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
                        nowDispatchPager = 0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData();
                        break;
                    case 1: // 本周
                        starTime = DateTimeUtil.getBenZhouDateStart();
                        endTime = DateTimeUtil.getBenZhouDateEnd();
                        nowDispatchPager = 0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData();
                        break;
                    case 2: // 本月
                        starTime = DateTimeUtil.getBenYueDateStart();
                        endTime = DateTimeUtil.getBenYueDateEnd();
                        nowDispatchPager = 0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData();
                        break;
                    case 3: // 近三月
                        starTime = DateTimeUtil.getJinSanYueDateStart();
                        endTime = DateTimeUtil.getJinSanYueDateEnd();
                        nowDispatchPager = 0;
                        jieYu.setText("");
                        CarBillList.clear();
                        driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                        driverSpendingAdapter.notifyDataSetChanged();
                        showLoading();
                        getGetDriverSpendingData();
                        break;
                    case 4: // 自定义
                        timeDialog();
                        break;

                    default:
                        break;
                }
                System.out.println("============司机开支界面starttime===============" + starTime);
                System.out.println("==============司机开支界面endTime=============" + endTime);
            }
        });
        // Outside touches and focus let the popup close itself, which runs the dismiss listener
        // below.
        dateTypesPop.setOutsideTouchable(true);

        dateTypesPop.setFocusable(true);
        dateTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the dimming set in onClick on the same attributes object, and flips the
                // arrow back down.
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                imgDate.setImageResource(R.drawable.icon_select_downpublic);
            }
        });
    }

    private void timeDialog() {
        CalendarSelect calendarSelect = new CalendarSelect(this);
        calendarSelect.show();
        // The listener receives the end date first and the start date second, so firstDate becomes
        // starTime and date becomes endTime.
        calendarSelect.setOnTimeSelectListener(new CalendarSelect.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, Date firstDate) {
                starTime = getTime(firstDate);
                endTime = getTime(date);
                System.out.println(starTime + " 时间—— " + endTime);
                //设置时间
                txtDate.setText(getTime(firstDate) + "——" + getTime(date));
                nowDispatchPager = 0;
                jieYu.setText("");
                CarBillList.clear();
                driverSpendingAdapter.setData(CarBillList, starTime, endTime);
                driverSpendingAdapter.notifyDataSetChanged();
                showLoading();
                getGetDriverSpendingData();
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDate: //日期下拉选择框
                imgDate.setImageResource(R.drawable.icon_select_uppublic);
                // Dims the whole window to 80% opacity while the popup is open; the arrow points
                // up here and back down on dismiss.
                lp = this.getWindow().getAttributes();
                lp.alpha = 0.8f;
                // 设置popupwindow透明
                cd = new ColorDrawable(0x000000);
                dateTypesPop.setBackgroundDrawable(cd);
                this.getWindow().setAttributes(lp);
                dateTypesPop.showAsDropDown(v);

                break;
            case R.id.check_backs:
                // The loading view is hidden before the screen closes.
                hideLoading();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(int listViewCode) {
        // Pull-down starts over at page 0, so the reply replaces the list instead of appending to
        // it.
        nowDispatchPager = 0;
        driverSpendingListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        getGetDriverSpendingData();
    }

    @Override
    public void onLoadMore(int listViewCode) {
        System.out.println("=========1111111111111runningDispDataList=========" + CarBillList.size());
        // The page advances before the request; if that page brings nothing or fails, success or
        // failure step it back. With pages 0 and 1 loaded, a failed page 2 returns the counter to
        // 1, so the next pull asks for page 2 again.
        nowDispatchPager++;
        System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
        getGetDriverSpendingData();
    }

    private void getGetDriverSpendingData() {
        // Each list request is counted as an analytics event.
        MobclickAgent.onEvent(this, "siJiKaiZhiLieBiao");
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(
                Constants.USER_ID, -1));
        System.out.println("=========sid=======" + TXShareFileUtil.getInstance()
                .getString(Constants.TOKEN, ""));
        // Query fields: zero-based page index, a fixed 10 rows per page, both range ends and the
        // keyword.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", "10");

        try {
            // Spaces are removed before URL-encoding, so a yyyy-MM-dd value passes unchanged;
            // UTF-8 is a charset every Java runtime must support, so the catch is not expected to
            // run.
            map.put("startTime", URLEncoder.encode(starTime.replaceAll(" ", ""), "UTF-8"));
            map.put("endTime", URLEncoder.encode(endTime.replaceAll(" ", ""), "UTF-8"));
            // A blank search field sends an empty keyword; otherwise the trimmed text with inner
            // spaces removed is sent, so "A 12" becomes "A12".
            if (filter_editdepartandstaff.getText().toString().trim() != null
                    && !filter_editdepartandstaff.getText().toString().trim().equals(""))
                map.put("keyWord", URLEncoder.encode(filter_editdepartandstaff.getText().toString()
                        .trim().replaceAll(" ", ""), "UTF-8"));
            else
                map.put("keyWord", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The map is rendered by Constants.getPath and appended to the summary endpoint.
        RequestParams params = new RequestParams(Constants.MSGBASEOFCARBILLSUMMARY + Constants.getPath(map));
        // This activity is passed as the callback, and success or failure below handle the reply.
        // Only the latest request is kept: the one before it is cancelled, so its late reply cannot
        // replace the rows of the new range or keyword.
        if (cancelable != null)
            cancelable.cancel();
        cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
    }


    /**
     * Only code 666 acts: it collapses the header, ends both the refresh and load-more animations
     * and updates the refresh-time label.
     */
    private void onLoad(int what) {
        switch (what) {
            case 666:
                driverSpendingListView.resetHeaderHeight();
                driverSpendingListView.stopRefresh();
                driverSpendingListView.stopLoadMore();
                driverSpendingListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leaving for the detail screen cancels the pending request and stops the list's
        // indicators through the handler.
        if (cancelable != null)
            cancelable.cancel();
        handler.sendEmptyMessage(666);
        // 列表首项为下拉刷新头部
        if (position - 1 >= 0) {
            // Passes the row's CarId and CarNum under the keys carId and CarNumber; tapping
            // position 1 reads row 0.
            Intent intent = new Intent(this, DriverSpendingInfoActivity.class);
            intent.putExtra("carId", CarBillList.get(position - 1).CarId);
            intent.putExtra("CarNumber", CarBillList.get(position - 1).CarNum);
            startActivity(intent);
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

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground hides the loading view and cancels any pending request.
        hideLoading();
        if (cancelable != null)
            cancelable.cancel();

    }


    @Override
    public void success(String result) {
        System.out.println("=====成功arg0arg0=====" + result);
        // A reply arrived, so the failure view is hidden whatever its status.
        loadFailRelate.setVisibility(View.GONE);
        hideLoading();
        Gson gson = new Gson();
        // Status 1 is the only accepted status; any other status, or a null parse result, goes to
        // the else branch.
        msgBaseOfCarBillSummary = gson.fromJson(result, MsgBaseOfCarBillSummary.class);
        if (msgBaseOfCarBillSummary != null && msgBaseOfCarBillSummary.Status == 1) {
            carBillSummary = msgBaseOfCarBillSummary.Data;
            if (carBillSummary != null) {
                // The balance is shown with a currency suffix, in one color when zero or above and
                // another when below zero.
                jieYu.setText(carBillSummary.Balance + "元");
                if (carBillSummary.Balance >= 0d) {
                    jieYu.setTextColor(Color.rgb(84, 197, 126));
                } else {
                    jieYu.setTextColor(Color.rgb(251, 91, 96));
                }
            }
            if (carBillSummary != null && carBillSummary.CarBillList != null) {
                // Page 0 swaps in the reply's list as the new backing list, and later pages append
                // to it, so two full pages of 10 give 20 rows.
                if (nowDispatchPager == 0) {
                    CarBillList.clear();
                    CarBillList = carBillSummary.CarBillList;
                    if (carBillSummary.CarBillList.size() == 0) {
                        Toast.makeText(this, "当前车辆无开支数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CarBillList.addAll(carBillSummary.CarBillList);
                }
            }
            // The empty view follows the row count after the merge, not the size of this page
            // alone.
            if (CarBillList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }
            System.out.println("========CarBillList=======" + CarBillList.size());
            // The adapter must be handed the list again because a page-0 reply replaced the
            // reference it held.
            driverSpendingAdapter.setData(CarBillList, starTime, endTime);
            driverSpendingAdapter.notifyDataSetChanged();
        } else {
            if (msgBaseOfCarBillSummary != null && msgBaseOfCarBillSummary.Msg != null
                    && !msgBaseOfCarBillSummary.Msg.equals("")) {
                // On a later page a non-empty message is shown as the end of the data; on page 0
                // the server's own message is shown.
                if (nowDispatchPager != 0) {
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msgBaseOfCarBillSummary.Msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no message at all a generic no-matching-records notice is shown.
                Toast.makeText(this, "没有符合条件的记账信息！", Toast.LENGTH_SHORT).show();
            }
            // A later page that brought nothing is asked for again by the next load-more.
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
            if (CarBillList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }
        }
        // Posted on both branches so the pull indicators stop after every parsed reply.
        handler.sendEmptyMessage(666);

    }


    @Override
    public void failure() {
        // Stops the indicators first; rows already loaded are kept in the list while the failure
        // view is shown.
        handler.sendEmptyMessage(666);
        // A failed load-more leaves the counter on the page before it, so the next one asks again.
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        // The failure view replaces the empty view, so the two are never shown together.
        noDataRelate.setVisibility(View.GONE);
        loadFailRelate.setVisibility(View.VISIBLE);
        hideLoading();
        Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();

    }

}
