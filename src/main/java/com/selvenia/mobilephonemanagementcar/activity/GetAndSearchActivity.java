/*
 * Lets the user pick a car or a driver from a paged, keyword-searchable server list and hands the
 * chosen record back to the calling screen. The intent extra "type" picks the mode in init, which
 * requests page 0. Enter in the search box, pull-to-refresh and load-more send the request again
 * after resetting or advancing nowDispatchPager. carCallBack and driverCallBack parse the JSON
 * into carList or driverList and turn it into SelectMsg rows (fillcontents) whose id is the
 * record's index in that list, then feed the adapter. Every outcome posts message 666 to stop the
 * list's refresh and load-more indicators, and tapping a row returns the indexed record through
 * setResult.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selvenia.mobilephonemanagementcar.adapter.SearchResultAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfListOfv_car_corps;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfListOfv_drivers;
import com.selvenia.mobilephonemanagementcar.javabean.SelectMsg;
import com.selvenia.mobilephonemanagementcar.javabean.SortModel;
import com.selvenia.mobilephonemanagementcar.javabean.v_car_lists;
import com.selvenia.mobilephonemanagementcar.javabean.v_drivers;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.sortlistview.CharacterParser;
import com.selvenia.mobilephonemanagementcar.sortlistview.ClearEditText;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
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
 * Acts as its own back-button, pull/load and row-click listener; the callbacks, the handler and
 * onItemClick all share the fields declared throughout the class body.
 */
public class GetAndSearchActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TextView mTvTitle, mTvBack;
    private ClearEditText searchEdt;
    private SwipeMenuListView searchListView;
    private CharacterParser characterParser;
    /**
     * Copy of the current rows with a sort letter per row, rebuilt from fillcontents after each
     * successful response and used as the unfiltered source in filterData.
     */
    private List<SortModel> SourceDateList;
    /**
     * Preferences file "time"; only the key "time4" is read, as the refresh-time label, falling
     * back to the current time when unset.
     */
    private SharedPreferences time;
    /**
     * Empty-result and load-failure panels; each response branch shows at most one of them and
     * hides the other.
     */
    private RelativeLayout noDataRelate, loadFailRelate;
    private SearchResultAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The request started in init() reports back through resultAdapter and the layouts. initViews
        // must therefore run before a response can be handled.
        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        mTvTitle = (TextView) findViewById(R.id.activity_search_textViewTitle);
        mTvBack = (TextView) findViewById(R.id.activity_search_tv_back);
        searchEdt = (ClearEditText) findViewById(R.id.activity_search_edt_searchcontent);
        searchListView = (SwipeMenuListView) findViewById(R.id.activity_search_lst);
        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);

        characterParser = CharacterParser.getInstance();

        // The mode is fixed here for the whole screen; if "type" is neither "car" nor "driver", no
        // request is sent and carRequest stays false, so later searches and refreshes load
        // drivers.
        if ("car".equals(getIntent().getStringExtra("type"))) {
            mTvTitle.setText("选择车辆");
            getCarList();
            carRequest = true;
        } else if ("driver".equals(getIntent().getStringExtra("type"))) {
            mTvTitle.setText("选择司机");
            getDriverList();
            carRequest = false;
        }


    }

    @Override
    public void initViews() {
        // Read by onRefresh, onLoadMore and onLoad for the list's refresh-time text.
        time = getSharedPreferences("time", Context.MODE_PRIVATE);
        mTvBack.setOnClickListener(this);
        resultAdapter = new SearchResultAdapter(GetAndSearchActivity.this);
        searchListView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        // Built from whatever fillcontents holds at this point; the success callbacks rebuild it
        // with each new page.
        SourceDateList = filledDatas(fillcontents);
        searchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down Enter starts a search, and only when TXVerifyUtil.isEmpty
                // reports the box as not empty.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TXVerifyUtil.isEmpty(searchEdt, "关键字")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Restarting at page 0 makes the callback replace the list instead of
                        // appending the new keyword's results to the old ones.
                        nowDispatchPager = 0;
                        carList.clear();
                        resultAdapter.notifyDataSetChanged();
                        showLoading();
                        if (carRequest) {
                            getCarList();
                        } else {
                            getDriverList();
                        }
                    }
                    // Both branches return false, so the key event is not consumed and still
                    // reaches the view's default handling.
                    return false;
                } else {
                    return false;
                }
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchListView.setPullLoadEnable(true);
        searchListView.setPullRefreshEnable(true);
        // Registers this activity for pull-to-refresh and load-more with list code 0; onRefresh
        // and onLoadMore ignore the code.
        searchListView.setXListViewListener(this, 0);
        searchListView.setOnItemClickListener(this);
    }

    /**
     * Converts rows into SortModel, keeping each row's id in the position field so filtering can
     * later map back to carList or driverList.
     */
    private List<SortModel> filledDatas(List<SelectMsg> contents) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < contents.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(contents.get(i).content);
            sortModel.setPosition(contents.get(i).id);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(contents.get(i).content);
            // Takes the first character of the spelling from CharacterParser, upper-cased: a
            // spelling starting with "b" gives "B", while one starting with a digit fails the A–Z
            // test and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        System.out.println("筛选之前d=====" + mSortList.size());
        return mSortList;

    }


    /**
     * An empty filter restores every row from SourceDateList; otherwise it keeps only the models
     * that match, and the adapter shows the result.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();

                // A row matches when its name contains filterStr anywhere or its spelling starts
                // with it; "A1" keeps a name such as "XA12" through the first test.
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // fillcontents is replaced so row clicks index the filtered rows; their ids still point
        // into carList or driverList because getStringContents copies the position back.
        fillcontents = getStringContents(filterDateList);
        System.out.println("筛选之后d=====" + filterDateList.size());
        resultAdapter.setData(fillcontents);
        resultAdapter.updateListView(getStringContents(filterDateList));
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses filledDatas: the SortModel position becomes the SelectMsg id again, so indexes into
     * the record lists survive filtering.
     */
    private List<SelectMsg> getStringContents(List<SortModel> mSortList) {
        List<SelectMsg> contents = new ArrayList<SelectMsg>();
        for (int i = 0; i < mSortList.size(); i++) {
            SelectMsg selectMsg = new SelectMsg();
            selectMsg.id = mSortList.get(i).getPosition();
            selectMsg.content = mSortList.get(i).getName();
            contents.add(selectMsg);
        }
        return contents;
    }


    @Override
    public void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_tv_back:
                finish();
                break;
        }
    }

    @Override
    public void success(String result) {
    }

    /** A failed car or driver request: both callbacks end here. */
    @Override
    public void failure() {
        // Drops the request handle and steps the page back: a failed load-more that moved the page
        // from 1 to 2 returns it to 1, so the next load-more asks for page 2 again.
        cancelable = null;
        if (nowDispatchPager > 0) {
            nowDispatchPager--;
        }
        handler.sendEmptyMessage(666);
        hideLoading();
        loadFailRelate.setVisibility(View.VISIBLE);
        noDataRelate.setVisibility(View.GONE);
        Toast.makeText(GetAndSearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh(int listViewCode) {
        // Refresh always reloads from page 0, and the callback then replaces the list rather than
        // appending to it.
        nowDispatchPager = 0;
        searchListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        if (carRequest) {
            getCarList();
        } else {
            getDriverList();
        }
    }

    @Override
    public void onLoadMore(int listViewCode) {
        // Advances the page before the request so pageIndex asks for the next page; failure, a
        // failed status and onStop step it back.
        nowDispatchPager++;
        searchListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
        if (carRequest) {
            getCarList();
        } else {
            getDriverList();
        }
    }

    /**
     * Handles car responses: status 1 is data, status 0 is no data, and anything else, including
     * unparseable or empty JSON, is treated as a failure.
     */
    private XUtilsHelper.MyRequestCallBack carCallBack = new XUtilsHelper.MyRequestCallBack() {
        @Override
        public void success(String result) {
            System.out.println("获取车辆列表=======" + result);
            cancelable = null;
            loadFailRelate.setVisibility(View.GONE);
            noDataRelate.setVisibility(View.GONE);
            hideLoading();
            Gson gson = new Gson();
            MsgBaseApiOfListOfv_car_corps msgBaseApiOfListOfv_car_corps = gson.fromJson(result, MsgBaseApiOfListOfv_car_corps.class);
            if (msgBaseApiOfListOfv_car_corps != null && msgBaseApiOfListOfv_car_corps.Status == 1) {
                // Page 0 replaces the list and later pages append to it: with 10 cars on page 0
                // and 4 on page 1 there are 14 rows.
                if (nowDispatchPager == 0) {
                    carList.clear();
                    if (msgBaseApiOfListOfv_car_corps.Data != null) {
                        carList = msgBaseApiOfListOfv_car_corps.Data;
                    }
                } else {
                    if (msgBaseApiOfListOfv_car_corps.Data != null) {
                        carList.addAll(msgBaseApiOfListOfv_car_corps.Data);
                    }
                }
                // Rows are rebuilt from the whole list each time, so every row id matches its
                // car's index in carList.
                fillcontents = getCars(carList);
                SourceDateList = filledDatas(fillcontents);
                resultAdapter.setData(fillcontents);
                resultAdapter.notifyDataSetChanged();
            } else if (msgBaseApiOfListOfv_car_corps != null && msgBaseApiOfListOfv_car_corps.Status == 0) {
                // An empty later page keeps the rows already loaded and shows the empty panel only
                // when nothing is loaded; an empty page 0 prefers the server's Msg over the
                // default text.
                if (nowDispatchPager != 0) {
                    Toast.makeText(GetAndSearchActivity.this, "没有更多车辆", Toast.LENGTH_SHORT).show();
                    if (carList.size() == 0) {
                        noDataRelate.setVisibility(View.VISIBLE);
                    } else {
                        noDataRelate.setVisibility(View.GONE);
                    }
                } else {
                    noDataRelate.setVisibility(View.VISIBLE);
                    if (msgBaseApiOfListOfv_car_corps.Msg != null && !msgBaseApiOfListOfv_car_corps.Msg.equals("")) {
                        Toast.makeText(GetAndSearchActivity.this, msgBaseApiOfListOfv_car_corps.Msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GetAndSearchActivity.this, "没有更多车辆", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The page was not loaded, so the next load-more asks for it again.
                if (nowDispatchPager > 0) {
                    nowDispatchPager--;
                }
                Toast.makeText(GetAndSearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                loadFailRelate.setVisibility(View.VISIBLE);
                noDataRelate.setVisibility(View.GONE);
            }
            // Runs after every branch so the list's refresh and load-more indicators stop whatever
            // the status.
            handler.sendEmptyMessage(666);
        }

        @Override
        public void failure() {
            GetAndSearchActivity.this.failure();
        }
    };

    /**
     * Same flow as carCallBack, applied to driverList with driver_name as the row text.
     */
    private XUtilsHelper.MyRequestCallBack driverCallBack = new XUtilsHelper.MyRequestCallBack() {
        @Override
        public void success(String result) {
            System.out.println("获取司机列表=======" + result);
            cancelable = null;
            loadFailRelate.setVisibility(View.GONE);
            noDataRelate.setVisibility(View.GONE);
            System.out.println("获取司机列表======00000000000=");
            hideLoading();
            Gson gson = new Gson();
            System.out.println("获取司机列表======000000000001111111=");
            MsgBaseApiOfListOfv_drivers msgBaseApiOfListOfv_drivers = gson.fromJson(result, MsgBaseApiOfListOfv_drivers.class);
            System.out.println(msgBaseApiOfListOfv_drivers + "==司机列表结果===="
                    + (msgBaseApiOfListOfv_drivers != null ? msgBaseApiOfListOfv_drivers.Status : null));
            if (msgBaseApiOfListOfv_drivers != null && msgBaseApiOfListOfv_drivers.Status == 1) {
                if (nowDispatchPager == 0) {
                    driverList.clear();
                    if (msgBaseApiOfListOfv_drivers.Data != null) {
                        driverList = msgBaseApiOfListOfv_drivers.Data;
                    }
                } else {
                    if (msgBaseApiOfListOfv_drivers.Data != null) {
                        driverList.addAll(msgBaseApiOfListOfv_drivers.Data);
                    }
                }
                fillcontents = getDrivers(driverList);
                SourceDateList = filledDatas(fillcontents);
                resultAdapter.setData(fillcontents);
                resultAdapter.notifyDataSetChanged();
            } else if (msgBaseApiOfListOfv_drivers != null && msgBaseApiOfListOfv_drivers.Status == 0) {
                if (nowDispatchPager != 0) {
                    Toast.makeText(GetAndSearchActivity.this, "没有更多司机", Toast.LENGTH_SHORT).show();
                    if (driverList.size() == 0) {
                        noDataRelate.setVisibility(View.VISIBLE);
                    } else {
                        noDataRelate.setVisibility(View.GONE);
                    }
                } else {
                    noDataRelate.setVisibility(View.VISIBLE);
                    if (msgBaseApiOfListOfv_drivers.Msg != null && !msgBaseApiOfListOfv_drivers.Msg.equals("")) {
                        Toast.makeText(GetAndSearchActivity.this, msgBaseApiOfListOfv_drivers.Msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GetAndSearchActivity.this, "没有更多司机", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The page was not loaded, so the next load-more asks for it again.
                if (nowDispatchPager > 0) {
                    nowDispatchPager--;
                }
                Toast.makeText(GetAndSearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                loadFailRelate.setVisibility(View.VISIBLE);
                noDataRelate.setVisibility(View.GONE);
            }
            handler.sendEmptyMessage(666);
        }

        @Override
        public void failure() {
            GetAndSearchActivity.this.failure();
        }
    };

    /**
     * Records from the server in list order; the row ids in fillcontents index into these lists,
     * and onItemClick returns the entry found there.
     */
    private List<v_car_lists> carList = new ArrayList<v_car_lists>();
    private List<v_drivers> driverList = new ArrayList<v_drivers>();

    /**
     * Handle of the request in flight; each callback clears it, and onStop cancels the request
     * only while it is set.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Zero-based page sent as pageIndex; each request asks for 10 records per page.
     */
    private int nowDispatchPager = 0;

    private void getCarList() {
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        // Falls back to corp id 1 when none is stored.
        String corpid = TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, 1) + "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", "10");
        map.put("CorpId", corpid);

        try {
            // Asks for cars in a window from a fixed start up to now; both bounds are URL-encoded.
            map.put("sTime", URLEncoder.encode("1970-01-01", "UTF-8"));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            // Encoding turns the space in the timestamp into "+" and the colons into "%3A", e.g.
            // "12:30:05" becomes "12%3A30%3A05".
            map.put("eTime", URLEncoder.encode(df.format(new Date(System.currentTimeMillis())), "UTF-8"));


            if (TextUtils.isEmpty(searchEdt.getText())) {
                map.put("keyWord", "");
            } else {
                // Spaces are removed before encoding, so " ab c " is sent as "abc"; an empty box
                // sends an empty keyWord.
                map.put("keyWord", URLEncoder.encode(searchEdt.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println("========corpid==========" + corpid);
        // Constants.getPath turns the map into the request path that is appended to the car-list
        // endpoint.
        RequestParams params = new RequestParams(Constants.GETVEHICLELIST + Constants.getPath(map));
        // Keeps the handle so onStop and onItemClick can cancel this request.
        cancelable = XUtilsHelper.getInstance(GetAndSearchActivity.this).httpGet(params, carCallBack);
    }

    /**
     * Rows currently shown by the adapter; onItemClick reads a row's id here to find the record in
     * carList or driverList.
     */
    private List<SelectMsg> fillcontents = new ArrayList<SelectMsg>();
    /**
     * Each row's id is its index i in carItems and its text is the car number, so id 3 refers to
     * carItems.get(3).
     */
    private List<SelectMsg> getCars(List<v_car_lists> carItems) {
        List<SelectMsg> cars = new ArrayList<SelectMsg>();
        for (int i = 0; i < carItems.size(); i++) {
            SelectMsg selectMsg = new SelectMsg();
            selectMsg.id = i;
            selectMsg.content = carItems.get(i).car_num;
            cars.add(selectMsg);
        }
        return cars;
    }

    /**
     * Same mapping as getCars, using the driver's name as the row text.
     */
    private List<SelectMsg> getDrivers(List<v_drivers> driverItems) {
        List<SelectMsg> drivers = new ArrayList<SelectMsg>();
        for (int i = 0; i < driverItems.size(); i++) {
            SelectMsg selectMsg = new SelectMsg();
            selectMsg.id = i;
            selectMsg.content = driverItems.get(i).driver_name;
            drivers.add(selectMsg);
        }
        return drivers;
    }

    /**
     * Unlike getCarList, no time window is sent and the keyword is always encoded, so an empty box
     * encodes to an empty keyWord.
     */
    private void getDriverList() {
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", nowDispatchPager + "");
        map.put("pageSize", "10");
        map.put("CorpId", TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, 1) + "");
        // The keyword is sent as in getCarList; an empty box sends an empty keyWord.
        try {
            map.put("keyWord", URLEncoder.encode(searchEdt.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(Constants.GETDRIVERLIST + Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(GetAndSearchActivity.this).httpGet(params, driverCallBack);
    }

    /**
     * Message 666 is the only message handled; it finishes the list's pull or load state through
     * onLoad.
     */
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


    /**
     * Resets the header, stops both refresh and load-more, and refreshes the time label, so it is
     * safe to call whichever gesture started the request.
     */
    private void onLoad(int what) {
        switch (what) {
            case 666:
                searchListView.resetHeaderHeight();
                searchListView.stopRefresh();
                searchListView.stopLoadMore();
                searchListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
        // Cancels the in-flight request once the screen is no longer visible. A cancelled
        // load-more got no page, so the next one asks for it again.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
            if (nowDispatchPager > 0) {
                nowDispatchPager--;
            }
        }
    }

    /**
     * True for car mode; decides which request refresh, load-more and search send and which list a
     * row click reads from.
     */
    private boolean carRequest = false;

    /**
     * Returns the tapped record to the caller and closes the screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancels any pending page so its response is not applied while the screen is finishing.
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Stops any refresh or load-more indicator that was still running.
        handler.sendEmptyMessage(666);
        // Position 0 is skipped and each later row maps to fillcontents at position - 1; a tap at
        // position 0 neither returns a result nor finishes.
        if (position - 1 >= 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (carRequest) {
                // The row id is the index into carList, so the row at position 3 returns
                // carList.get(fillcontents.get(2).id).
                bundle.putSerializable("entity", carList.get(fillcontents.get(position - 1).id));
                intent.putExtras(bundle);
                // Result code 1 marks a car and 2 a driver, with the record under "entity" in both
                // cases.
                setResult(1, intent);
            } else {
                bundle.putSerializable("entity", driverList.get(fillcontents.get(position - 1).id));
                intent.putExtras(bundle);
                setResult(2, intent);
            }
            finish();
        }
    }
}
