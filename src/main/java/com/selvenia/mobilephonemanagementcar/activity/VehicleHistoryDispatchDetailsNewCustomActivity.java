/*
 * Lists one vehicle's historical dispatch orders for a chosen year, grouped into expandable
 * sections, and opens the detail screen for a tapped order. CarId and the plate arrive as intent
 * extras, and the screen opens on the current calendar year by calling onRefresh from onCreate.
 * onRefresh advances year toward the current year and onLoadMore moves it backward; each then
 * calls getHisDispatchDetailsDataList, and the reply comes back through success or failure.
 * Message 666 on the handler is the shared way to stop the XExpandableListView's refresh and
 * load-more states and redraw the adapter.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.ExpandableListCustomAdapter;
import com.selvenia.mobilephonemanagementcar.customviews.XExpandableListView;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.DispHist;
import com.selvenia.mobilephonemanagementcar.javabean.GetDispHisJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.GetDispHisNewJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.HisDispByMonth;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 车辆管理---车辆报单，历史行车任务单信息页
 */
@SuppressLint("HandlerLeak")
public class VehicleHistoryDispatchDetailsNewCustomActivity extends BaseActivity implements View.OnClickListener,
        XExpandableListView.IXListViewListener {

    // 控件
    private TextView textViewTitle; // 顶部栏标题
    private LinearLayout check_backs;// 返回键
    /**
     * Pull-to-refresh list view that calls back onRefresh and onLoadMore through the listener set
     * in initViews.
     */
    private XExpandableListView expandableListView; // xExpandableListView
    private TextView yearText; // 年份显示

    // 数据
    private Context context; // 上下文
    /**
     * Displays hisDispByMonthDataList; success gives it the replacement list and attaches it
     * again.
     */
    private ExpandableListCustomAdapter expandableListCustomAdapter;
    /**
     * Defaults to -1 when the launching intent lacks CarId, and that value goes into the request
     * query.
     */
    private int CarId = -1; // 车辆id
    private String carPlate = ""; // 车牌号
    /**
     * Year being requested and displayed; initViews sets it, onRefresh and onLoadMore change it
     * before fetching.
     */
    private int year = 0; // 年份

    // 刷新时间
    private SharedPreferences time;

    // json数据
    private GetDispHisNewJsonBean getDispHisNewJsonBean = new GetDispHisNewJsonBean();
    /**
     * Shared with the adapter: success empties it and, for a status 1 reply with data, replaces it
     * with the parsed list and gives the adapter that same reference, so child clicks match the
     * display.
     */
    private List<HisDispByMonth> hisDispByMonthDataList = new ArrayList<HisDispByMonth>();
    private List<DispHist> hisDispMonthDataList = new ArrayList<DispHist>();

    /**
     * Only the newest request's handle is kept; onStop cancels it.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    /**
     * initViews runs first because it resolves the views, creates the adapter and sets year, which
     * the listeners and the initial onRefresh depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclehistorydispatchdetailsnew);

        initViews();
        initExpandableListView();
        init();
        initEvents();
        onRefresh();
    }

    private void initExpandableListView() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                Intent intent = new Intent(context, VehicleNowDispatchDetailsActivity.class);
                // The group position selects a month from hisDispByMonthDataList and the child
                // position selects an order from its getMonthList.
                intent.putExtra("DId", hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getDId());
                intent.putExtra("car_num", carPlate);
                startActivity(intent);

                return true;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Swallows long presses so nothing else handles them.
                return true;
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                }

                // Returning true suppresses the view's default group handling, leaving only this
                // toggle.
                return true;
            }
        });

        // 同一时间只展开一个分组
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Any group other than the one just expanded is collapsed; for 5 groups with group
                // 0 expanding, groups 1–4 close.
                int count = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        // Stored so anonymous listeners can use the activity for Intent and Toast calls.
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            CarId = intent.getIntExtra("CarId", -1);
            carPlate = intent.getStringExtra("carPlate");
        }

        expandableListView = (XExpandableListView) findViewById(R.id.content_view);
        // 不显示分组指示图标
        expandableListView.setGroupIndicator(null);

        expandableListCustomAdapter = new ExpandableListCustomAdapter(this);
        expandableListCustomAdapter.setHisDispYearDataList(hisDispByMonthDataList);
        expandableListView.setAdapter(expandableListCustomAdapter);

        expandableListView.setPullRefreshEnable(true);
        expandableListView.setPullLoadEnable(true);
        // Registers this activity for pull-down and load-more callbacks, with no id argument.
        expandableListView.setXListViewListener(this);

        // Preference file whose key time4 supplies the refresh time label, falling back to the
        // current time.
        time = getSharedPreferences("time", Context.MODE_PRIVATE);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText(carPlate);

        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);

        yearText = (TextView) findViewById(R.id.yearText);
        Calendar calendar = Calendar.getInstance();
        // Initial year equals the current year, so the first onRefresh refetches it without
        // stepping.
        year = calendar.get(Calendar.YEAR);
        yearText.setText(year + "年");
    }

    @Override
    public void initEvents() {
        check_backs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_backs:
                VehicleHistoryDispatchDetailsNewCustomActivity.this.finish(); // 关闭当前届面，回到上一页
                break;

            default:
                break;
        }
    }

    /**
     * 获取历史行车任务单数据列表
     */
    public void getHisDispatchDetailsDataList(int year) {
        // Puts CarId and year into the query appended to the endpoint and starts an asynchronous
        // GET whose outcome is delivered to success or failure.
        Map<String, String> map = new HashMap<String, String>();
        map.put("CarId", "" + CarId);
        map.put("year", "" + year);

        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));

        RequestParams params = new RequestParams(Constants.HISTRAVELDISPATCHDETAILSNEW + Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
    }

    /**
     * Stops both gesture states at once, so it works regardless of which one triggered the fetch.
     */
    private void onLoad(int id) {
        switch (id) {
            case 666:
                expandableListView.stopRefresh();
                expandableListView.stopLoadMore();
                expandableListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        /*
         * 当该activity停止的时候，把xutils的请求停掉
		 */
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Ends the gestures, then parses. Status 1 fills the list for year, status 10 removes stored
     * login data through Constants, and any other reply or a null parse shows a failure Toast.
     */
    @Override
    public void success(String result) {
        handler.sendEmptyMessage(666);

        System.out.println("=====成功arg0arg0=====" + result);

        Gson gson = new Gson();
        getDispHisNewJsonBean = gson.fromJson(result, GetDispHisNewJsonBean.class);
        // Emptied before the status is checked, so the adapter shows an empty list after a status
        // 10 or failed reply.
        hisDispByMonthDataList.clear();
        hisDispMonthDataList.clear();

        // 1是接口正常返回值；10时清除本地登录信息
        if (getDispHisNewJsonBean != null && getDispHisNewJsonBean.getStatus() == 1) {
            // 最外层数据
            GetDispHisJsonBean getDispHisJsonBean = getDispHisNewJsonBean.getData();
            if (getDispHisJsonBean != null && getDispHisJsonBean.getData() != null) {
                hisDispByMonthDataList = getDispHisJsonBean.getData();
                // Only set when data is present; otherwise onLoadMore keeps the earlier value.
                Constants.pageCount = getDispHisJsonBean.getPageCount();
            }
            System.out.println("=========11111111pageCount=========" + Constants.pageCount);

            yearText.setText(year + "年");
            expandableListCustomAdapter.setHisDispYearDataList(hisDispByMonthDataList);
            expandableListView.setAdapter(expandableListCustomAdapter);
            expandableListCustomAdapter.notifyDataSetChanged();
            // Expands the first month; the expand listener closes the rest.
            expandableListView.expandGroup(0);
        } else if (getDispHisNewJsonBean != null && getDispHisNewJsonBean.getStatus() == 10) {
            Constants.deleteIdPasswordToLocal(this);
        } else {
            Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed request leaves year at its new value while the list and label keep the old
     * contents.
     */
    @Override
    public void failure() {
        handler.sendEmptyMessage(666);
        Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves toward the current year: beyond it shows no more data, equal reloads, below it
     * increments first. With the current year Y and year at Y-3, Y-2 is fetched.
     */
    @Override
    public void onRefresh() {
        expandableListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));

        Calendar calendar = Calendar.getInstance();
        if (year > calendar.get(Calendar.YEAR)) {
            Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
            // Nothing is requested here, so posting 666 ends the refresh state.
            handler.sendEmptyMessage(666);
        } else if (year == calendar.get(Calendar.YEAR)) {
            getHisDispatchDetailsDataList(year);
        } else {
            year++;
            getHisDispatchDetailsDataList(year);
        }
    }

    /**
     * Goes back one year unless pageCount from Constants, set by the last status 1 reply with
     * data, is 1.
     */
    @Override
    public void onLoadMore() {
        if (Constants.pageCount == 1) {
            Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(666);
        } else {
            year--;
            getHisDispatchDetailsDataList(year);
        }
    }

    /**
     * Built during activity construction, so messages arrive on that thread's looper; only 666 is
     * handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 666:
                    onLoad(666);
                    expandableListCustomAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        ;
    };

}
