/*
 * Shows a two-tab screen of vehicle waybills, current runs on the first page and per-car history
 * on the second, each a pull-to-refresh list fetched from the server ten rows per page. initViews
 * builds both pages, binds each list to its adapter and data list, and starts a refresh of both.
 * onRefresh resets a page counter to 0, and onLoadMore computes the next page number; each then
 * calls the matching fetch method. Each fetch sends the user id, token and app version as headers
 * and parses the reply with Gson; a page-0 reply replaces the list instead of appending to it.
 * Each finished request posts message 666 (current list) or 777 (history list) to the handler,
 * which stops that list's refresh and load-more indicators.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.MyPagerAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.VehicleDispatchHisToryListAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.VehicleDispatchNowListAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.javabean.GetExeDispJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.GetExeDispJsonBeanCommenNew;
import com.selvenia.mobilephonemanagementcar.javabean.GetHisExeDispJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.GetOwnCarsJsonBeanNew;
import com.selvenia.mobilephonemanagementcar.javabean.OwnCar;
import com.selvenia.mobilephonemanagementcar.javabean.RunningDisp;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车辆调度
 */
@SuppressLint("HandlerLeak")
public class VehicleDispatchActivity extends BaseActivity implements View.OnClickListener,SwipeMenuListView.IXListViewListener{
    private TextView textViewTitle;
    private LinearLayout check_backs;

    /**
     * Underline image under the two tabs, slid between them by pageChangeListener.
     */
    private ImageView mIvCursor;
    private Bitmap cursor;

    private TextView eventDispatch,historytdispatch;

    /**
     * Width in pixels of the cursor bitmap, read in initCursor.
     */
    private int bmWidth;

    private Matrix matrix = new Matrix();

    /**
     * Left margin that centres the cursor within one half of the screen; see the example in
     * initCursor.
     */
    private int offSet;

    /**
     * Page index last selected; it is the start point of the next cursor animation.
     */
    private int currentItem;
    private Animation animation;
    private ViewPager viewPager;
    private Context context;

    private Resources resources;

    /**
     * Preferences file "time"; its "time4" entry is shown as the last refresh time, or the current
     * time when the entry is absent.
     */
    private SharedPreferences time;

    private View viewNowDispatch,viewHistoryDispatch;

    /**
     * The pager's two pages, in order: current list at index 0, history list at index 1.
     */
    private List<View> listViews = new ArrayList<View>();

    private SwipeMenuListView vehicleDispatchNowListView;
    /**
     * Rows of the current list, handed to its adapter; a page-0 reply clears it and later pages
     * append to it.
     */
    private List<RunningDisp> runningDispDataList = new ArrayList<>();
    private VehicleDispatchNowListAdapter vehicleDispatchNowListAdapter;
    /**
     * Last parsed current-list reply and its data part; onLoadMore reads the page count from
     * exeDispJsonBean.
     */
    private GetExeDispJsonBeanCommenNew getExeDispJsonBean = new GetExeDispJsonBeanCommenNew();
    private GetExeDispJsonBean exeDispJsonBean = new GetExeDispJsonBean();


    /**
     * Values sent as pageNo: 0 on refresh, otherwise derived in onLoadMore from the number of rows
     * shown.
     */
    private int nowDispatchPager = 0;
    private int hisDispatchPager = 0;

    /**
     * Each page has its own no-data and load-failure overlays, found under the same ids in that
     * page's layout.
     */
    private RelativeLayout noDataRelateCurrent;
    private RelativeLayout loadFailRelateCurrent;
    private RelativeLayout noDataRelateHis;
    private RelativeLayout loadFailRelateHis;

    private SwipeMenuListView vehicleDispatchHistoryListView;
    private VehicleDispatchHisToryListAdapter vehicleDispatchHistoryListAdapter;

    /**
     * Last parsed history reply and its data part; onLoadMore reads the history page count from
     * hisExeDispJsonBean.
     */
    private GetOwnCarsJsonBeanNew ownCarsJsonBeanNew = new GetOwnCarsJsonBeanNew();
    private GetHisExeDispJsonBean hisExeDispJsonBean = new GetHisExeDispJsonBean();

    /**
     * Rows of the history list, handed to its adapter and cleared or appended in the same way as
     * runningDispDataList.
     */
    private List<OwnCar> ownCarDataList = new ArrayList<>();
    /**
     * Handles of the latest current and history requests, kept so that a newer request, a row tap
     * or onStop can cancel them.
     */
    private Callback.Cancelable cancelableExeDisp;
    private Callback.Cancelable cancelableDispatch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicledispatch);

        // initViews must run before initEvents, which attaches listeners to the views that
        // initViews finds.
        init();
        initViews();
        initEvents();
    }

    /**
     * Fetches page nowDispatchPager of the current waybills and merges it into
     * runningDispDataList, then posts 666 so the list's indicators stop.
     */
    private void getNowDispatchListData(){

        // Records an analytics event under this name each time the current list is fetched.
        MobclickAgent.onEvent(VehicleDispatchActivity.this,"huoQuDangQianYunDan");

        Map<String, String> map = new HashMap<>();
        map.put("pageNo",""+nowDispatchPager);
        // The page size is fixed at 10, which onLoadMore relies on when it turns a row count into
        // a page number.
        map.put("pageSize","10");
        RequestParams params = new RequestParams(Constants.NOWTRAVELDISPATCHNEW + Constants.getPath(map));
        // UID falls back to -1 and TOKEN to an empty string when no login is stored.
        params.addHeader("UID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        params.addHeader("TOKEN", TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
        String appVersion = TXShareFileUtil.getInstance().getString(Constants.APPVERSION, "");
        params.addHeader("VER", appVersion);
        System.out.println("============获取当前运单版本号============="+appVersion);
        // A request still in flight belongs to the old page, so it is dropped.
        if (cancelableExeDisp !=null) {
            cancelableExeDisp.cancel();
        }
        cancelableExeDisp = x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("======失败arg0======"+ex.getMessage());
                handler.sendEmptyMessage(666);
                noDataRelateCurrent.setVisibility(View.GONE);
                loadFailRelateCurrent.setVisibility(View.VISIBLE);
                Toast.makeText(VehicleDispatchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                loadFailRelateCurrent.setVisibility(View.GONE);
                System.out.println("=====成功arg0arg0====="+result);
                Gson gson = new Gson();
                getExeDispJsonBean = gson.fromJson(result,GetExeDispJsonBeanCommenNew.class);
                // Status 1 is success; the reply's data part carries both the rows and the page
                // count used by onLoadMore.
                if (getExeDispJsonBean !=null && getExeDispJsonBean.getStatus() == 1){
                    exeDispJsonBean = getExeDispJsonBean.getData();
                    // Only a page-0 reply clears the list, so a refresh replaces the rows while a
                    // load-more appends to them.
                    if (nowDispatchPager==0){
                        runningDispDataList.clear();
                    }

                    if (exeDispJsonBean != null&&exeDispJsonBean.getData()!=null) {
                        runningDispDataList.addAll(exeDispJsonBean.getData());
                    }
                    // The no-data overlay depends on the whole list, not just this page, so an
                    // empty later page leaves earlier rows showing.
                    if (runningDispDataList.size()>0){
                        noDataRelateCurrent.setVisibility(View.GONE);
                    }else {
                        noDataRelateCurrent.setVisibility(View.VISIBLE);
                    }
                    vehicleDispatchNowListAdapter.setDataList(runningDispDataList);
                    vehicleDispatchNowListAdapter.notifyDataSetChanged();
                }else if (getExeDispJsonBean != null && getExeDispJsonBean.getStatus() ==10){
                    if (getExeDispJsonBean.getMsg()!=null&&!getExeDispJsonBean.getMsg().equals("")){
                        Toast.makeText(VehicleDispatchActivity.this, getExeDispJsonBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    //删除本地id和密码记录
                    Constants.deleteIdPasswordToLocal(VehicleDispatchActivity.this);
                }else {
                    Toast.makeText(VehicleDispatchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    noDataRelateCurrent.setVisibility(View.GONE);
                    loadFailRelateCurrent.setVisibility(View.VISIBLE);
                }
                // Posted after each of the three branches above, so the indicators stop whether
                // the reply succeeded or not.
                handler.sendEmptyMessage(666);
            }
        });
    }



    /**
     * Same flow as getNowDispatchListData, for the history page: fetches page hisDispatchPager,
     * merges its OwnCar rows into ownCarDataList and posts 777.
     */
    private void getHisDispatchListData(){

        MobclickAgent.onEvent(VehicleDispatchActivity.this,"huoQuLiShiYunDan");

        Map<String, String> map = new HashMap<>();
        map.put("pageNo",""+hisDispatchPager);
        map.put("pageSize","10");
        RequestParams params = new RequestParams(Constants.HISTRAVELDISPATCHNEW + Constants.getPath(map));
        params.addHeader("UID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        params.addHeader("TOKEN", TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
        String appVersion = TXShareFileUtil.getInstance().getString(Constants.APPVERSION, "");
        params.addHeader("VER", appVersion);
        System.out.println("============获取历史运单版本号============="+appVersion);
        System.out.println("==========111111111uid========="+TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        // An older history request still in flight is dropped, so only the newest page's reply
        // reaches the list.
        if (cancelableDispatch !=null) {
            cancelableDispatch.cancel();
        }
        cancelableDispatch = x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFailRelateHis.setVisibility(View.VISIBLE);
                noDataRelateHis.setVisibility(View.GONE);
                System.out.println("======1111111111失败arg0======"+ex.getMessage());
                handler.sendEmptyMessage(777);
                Toast.makeText(VehicleDispatchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                loadFailRelateHis.setVisibility(View.GONE);
                System.out.println("=====111111111成功arg0arg0====="+result);
                Gson gson = new Gson();
                // A history reply parses as GetOwnCarsJsonBeanNew, whose data part is a
                // GetHisExeDispJsonBean that holds the OwnCar rows and the page count.
                ownCarsJsonBeanNew = gson.fromJson(result,GetOwnCarsJsonBeanNew.class);

                if (ownCarsJsonBeanNew != null&&ownCarsJsonBeanNew.getStatus() == 1){
                    // As in the current list, only a page-0 reply clears the rows already shown.
                    if (hisDispatchPager==0){
                        ownCarDataList.clear();
                    }
                    hisExeDispJsonBean = ownCarsJsonBeanNew.getData();
                    if (hisExeDispJsonBean !=null&&hisExeDispJsonBean.getData()!=null){
                        ownCarDataList.addAll(hisExeDispJsonBean.getData());
                    }
                    if (ownCarDataList.size()>0){
                        noDataRelateHis.setVisibility(View.GONE);
                    }else {
                        noDataRelateHis.setVisibility(View.VISIBLE);
                    }
                    vehicleDispatchHistoryListAdapter.setHisDispatchData(ownCarDataList);
                    vehicleDispatchHistoryListAdapter.notifyDataSetChanged();
                }else if (ownCarsJsonBeanNew != null && ownCarsJsonBeanNew.getStatus() ==10){
                    if (ownCarsJsonBeanNew.getMsg()!=null&&!ownCarsJsonBeanNew.getMsg().equals("")){
                        Toast.makeText(VehicleDispatchActivity.this, ownCarsJsonBeanNew.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    //删除本地id和密码记录
                    Constants.deleteIdPasswordToLocal(VehicleDispatchActivity.this);
                }else {
                    Toast.makeText(VehicleDispatchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    loadFailRelateHis.setVisibility(View.VISIBLE);
                    noDataRelateHis.setVisibility(View.GONE);
                }
                // Stops the history list's indicators after each branch.
                handler.sendEmptyMessage(777);
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        context = this;
        resources = context.getResources();
        // Holds the "time4" value that onRefresh and onLoad show as the last refresh time.
        time = getSharedPreferences("time", Context.MODE_PRIVATE);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("车辆运单");

        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);

        mIvCursor = (ImageView) findViewById(R.id.activity_eventreport_iv_cursor);

        viewPager = (ViewPager) findViewById(R.id.activity_dispatch_viewpager);
        // Keeps both page views attached, so neither is rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        eventDispatch = (TextView) findViewById(R.id.eventDispatch);
        historytdispatch = (TextView) findViewById(R.id.historytdispatch);



        viewNowDispatch = LayoutInflater.from(context).inflate(R.layout.vehicledispatchnowlist, null);
        viewHistoryDispatch = LayoutInflater.from(context).inflate(R.layout.vehicledispatchhistorylist, null);
        listViews.add(viewNowDispatch);
        listViews.add(viewHistoryDispatch);

        // Page indices 0 and 1 here match the ones used by onClick and pageChangeListener.
        viewPager.setAdapter(new MyPagerAdapter(listViews));
        viewPager.setCurrentItem(0);

        // Needs mIvCursor, which is already found above.
        initCursor();

        // Both pages use the same ids, so each lookup is made on its own page view rather than on
        // the activity.
        noDataRelateCurrent = (RelativeLayout) viewNowDispatch.findViewById(R.id.noDataRelate);
        loadFailRelateCurrent = (RelativeLayout) viewNowDispatch.findViewById(R.id.loadFailRelate);
        noDataRelateHis = (RelativeLayout) viewHistoryDispatch.findViewById(R.id.noDataRelate);
        loadFailRelateHis = (RelativeLayout) viewHistoryDispatch.findViewById(R.id.loadFailRelate);

        vehicleDispatchNowListView = (SwipeMenuListView) viewNowDispatch.findViewById(R.id.vehicleDispatchNowListView);
        vehicleDispatchNowListAdapter = new VehicleDispatchNowListAdapter(this);
        vehicleDispatchNowListAdapter.setDataList(runningDispDataList);
        vehicleDispatchNowListView.setAdapter(vehicleDispatchNowListAdapter);

        vehicleDispatchHistoryListView = (SwipeMenuListView) viewHistoryDispatch.findViewById(R.id.vehicleDispatchHistoryListView);
        vehicleDispatchHistoryListAdapter = new VehicleDispatchHisToryListAdapter(context);
        vehicleDispatchHistoryListAdapter.setHisDispatchData(ownCarDataList);
        vehicleDispatchHistoryListView.setAdapter(vehicleDispatchHistoryListAdapter);

        vehicleDispatchNowListView.setPullLoadEnable(true);
        vehicleDispatchNowListView.setPullRefreshEnable(true);
        // The second argument is the code passed back to onRefresh and onLoadMore: 0 for the
        // current list, 1 for history.
        vehicleDispatchNowListView.setXListViewListener(this, 0);

        vehicleDispatchHistoryListView.setPullLoadEnable(true);
        vehicleDispatchHistoryListView.setPullRefreshEnable(true);
        vehicleDispatchHistoryListView.setXListViewListener(this, 1);

        // Starts both loads; this must come after the adapters and overlays are set up, since the
        // reply callbacks use them.
        onRefresh(0);
        onRefresh(1);
    }

    @Override
    public void initEvents() {
        viewPager.setOnPageChangeListener(pageChangeListener);
        eventDispatch.setOnClickListener(this);
        historytdispatch.setOnClickListener(this);
        check_backs.setOnClickListener(this);

        // Opens the detail screen of the tapped current waybill, passing its DId and car name.
        vehicleDispatchNowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on an empty list do nothing; otherwise any pending load is cancelled and
                // its indicators stopped before leaving the screen.
                if (runningDispDataList.size()>0){
                    if (cancelableExeDisp !=null) {
                        cancelableExeDisp.cancel();
                    }
                    handler.sendEmptyMessage(666);
                    // List positions run one ahead of the data list, so position 1 opens row 0 and
                    // position 0 opens nothing.
                    if ((position - 1) >= 0) {
                        Intent intent = new Intent(context, VehicleNowDispatchDetailsActivity.class);
                        intent.putExtra("DId",runningDispDataList.get(position - 1).getDId());
                        intent.putExtra("car_num",runningDispDataList.get(position - 1).getCarName());
                        startActivity(intent);
                    }
                }

            }
        });

        // Opens the history detail screen of the tapped car, passing its id and plate, with the
        // same position offset as the current list.
        vehicleDispatchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ownCarDataList.size()>0){
                    if (cancelableDispatch !=null) {
                        cancelableDispatch.cancel();
                    }
                    handler.sendEmptyMessage(777);
                    if ((position - 1) >= 0) {
                        Intent intent = new Intent(context, VehicleHistoryDispatchDetailsNewCustomActivity.class);
                        intent.putExtra("CarId",ownCarDataList.get(position - 1).getId());
                        intent.putExtra("carPlate",ownCarDataList.get(position - 1).getCar_num());
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Places the cursor under the first tab. Example: a 1080-pixel-wide screen and a 100-pixel
     * bitmap give offSet = (540 - 100) / 2 = 220, which centres the cursor in the left half.
     */
    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        bmWidth = cursor.getWidth();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        offSet = ((screenW / 2) - bmWidth) / 2;

        // The matrix puts the cursor at offSet; the tab animations then shift it by
        // offSet*2+bmWidth, which is half the screen width (540 in the example).
        matrix.setTranslate(offSet, 0);
        mIvCursor.setImageMatrix(matrix);
        currentItem = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eventDispatch:
                viewPager.setCurrentItem(0);
                break;
            case R.id.historytdispatch:
                viewPager.setCurrentItem(1);
                break;
            case R.id.check_backs:
                finish();
                break;
            // The tapped view's tag must hold an Integer index into runningDispDataList.
            case R.id.callUser:
                int position = (Integer)view.getTag();

                if (runningDispDataList.get(position).getDriverPhone() != null&&!runningDispDataList.get(position).getDriverPhone().equals("")) {
                    // ACTION_DIAL opens the dialer with the driver's number filled in; the user
                    // still has to place the call.
                    Intent intentCall = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+runningDispDataList.get(position).getDriverPhone()));
                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentCall);
                }else {
                    Toast.makeText(context,"未录入当前司机电话",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if (currentItem == 1) {
                        // From page 1 back to page 0 the cursor slides from offSet*2+bmWidth (540
                        // in the initCursor example) back to its start.
                        animation = new TranslateAnimation(offSet*2+bmWidth, 0, 0, 0);
                        eventDispatch.setTextColor(resources.getColor(R.color.mainColor));
                    }else if(currentItem == 2){
                        animation = new TranslateAnimation(offSet*4+bmWidth*2, 0, 0, 0);
                    }
                    // Selecting page 0 dims the history tab; the current tab is coloured only when
                    // coming from page 1.
                    historytdispatch.setTextColor(resources.getColor(R.color.color_FF333333));
                    break;
                case 1:
                    if (currentItem == 0) {
                        // From page 0 to page 1 the cursor slides right by half the screen: 220 +
                        // 540 = 760 in the example, centred in the right half.
                        animation = new TranslateAnimation(0, offSet*2+bmWidth, 0, 0);
                        historytdispatch.setTextColor(resources.getColor(R.color.mainColor));
                    } else if(currentItem == 2){
                        animation = new TranslateAnimation(offSet*4+bmWidth*2, offSet*2+bmWidth, 0, 0);
                    }
                    eventDispatch.setTextColor(resources.getColor(R.color.color_FF333333));
                    break;
                default:
                    break;
            }
            // Stored before the animation starts, so the next selection slides from this page.
            currentItem = position;
            animation.setDuration(150);
            // Keeps the cursor at its end position instead of snapping back when the animation
            // ends.
            animation.setFillAfter(true);
            mIvCursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Pull-to-refresh of one list: resets its page to 0, so the reply replaces that list's rows.
     */
    @Override
    public void onRefresh(int listViewCode) {
        switch (listViewCode) {
            case 0:
                nowDispatchPager = 0;
                // Shows the stored "time4" value as the last refresh time, or the current time
                // when none is stored.
                vehicleDispatchNowListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                getNowDispatchListData();
                break;
            case 1:
                hisDispatchPager = 0;
                vehicleDispatchHistoryListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                getHisDispatchListData();
                break;
        }
    }

    @Override
    public void onLoadMore(int listViewCode) {
        switch (listViewCode) {
            case 0:
                System.out.println("=========1111111111111runningDispDataList========="+runningDispDataList.size());
                // Load more only while the current list size is below the page count reported by
                // the last successful response; a response without data ends the list. Otherwise
                // message 666 stops the footer spinner, because no request is made that would stop
                // it.
                if (exeDispJsonBean == null || runningDispDataList.size()>=exeDispJsonBean.getPageCount()){
                    Toast.makeText(context,"无更多数据",Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(666);
                }else {
                    // The page after the rows already shown (ten to a page), so a page whose
                    // request failed or was cancelled is asked for again.
                    nowDispatchPager = (runningDispDataList.size() + 9) / 10;
                    System.out.println("=======11111111onLoadMore========"+listViewCode);
                    System.out.println("==========11111111111nowDispatchPager==========="+nowDispatchPager);
                    getNowDispatchListData();
                }

                break;
            case 1:
                // Same rule for the history list, checked against the page count of the last
                // history reply; 777 stops its footer.
                if (hisExeDispJsonBean == null || ownCarDataList.size()>=hisExeDispJsonBean.getPageCount()){
                    Toast.makeText(context,"无更多数据",Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(777);
                }else {
                    // Example: 25 history rows give (25 + 9) / 10 = 3, so page 3 is requested
                    // next.
                    hisDispatchPager = (ownCarDataList.size() + 9) / 10;
                    getHisDispatchListData();
                }
                break;
        }
    }


    /**
     * Stops the indicators of one list: 666 means the current list, 777 the history list; any
     * other code does nothing.
     */
    private void onLoad(int what) {
        switch (what){
            case 666:
                vehicleDispatchNowListView.resetHeaderHeight();
                vehicleDispatchNowListView.stopRefresh();
                vehicleDispatchNowListView.stopLoadMore();
                vehicleDispatchNowListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
            case 777:
                vehicleDispatchHistoryListView.resetHeaderHeight();
                vehicleDispatchHistoryListView.stopRefresh();
                vehicleDispatchHistoryListView.stopLoadMore();
                vehicleDispatchHistoryListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    /**
     * Left empty: replies on this screen arrive through the xUtils callbacks instead.
     */
    @Override
    public void success(String response) {

    }

    @Override
    public void failure() {

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * callers post 666 or 777 instead of stopping the list indicators directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 666:
                    onLoad(666);
                    // Refreshes the rows as well, so a list whose data changed without a success
                    // reply is redrawn.
                    vehicleDispatchNowListAdapter.notifyDataSetChanged();
                    break;
                case 777:
                    onLoad(777);
                    vehicleDispatchHistoryListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        // Leaving the screen cancels both requests, so no reply updates the views while they are
        // hidden.
        super.onStop();
        hideLoading();
        if (cancelableExeDisp !=null) {
            cancelableExeDisp.cancel();
        }
        if (cancelableDispatch !=null) {
            cancelableDispatch.cancel();
        }
    }
}
