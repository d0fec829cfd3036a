/*
 * Shows the dispatch (waybill) statistics for one car: the total trip count for a date range and a
 * paged list of per-shipper counts. initViews reads the car id, binds the list to DispCounts and
 * calls onRefresh, which calls getDispatchStatisticsData; the range popup, the calendar dialog and
 * pull-to-refresh/load-more also call it. getDispatchStatisticsData sends a GET through
 * XUtilsHelper with this activity as callback. success parses the JSON and either replaces or
 * appends rows depending on nowDispatchPager, and both success and failure post message 666 so
 * onLoad stops the list's refresh and load-more indicators. starTime, endTime and nowDispatchPager
 * are shared state: every path that changes the range resets the page to 0 before fetching.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.selvenia.mobilephonemanagementcar.adapter.DispatchStatisticsAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.FiltListAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.DispatchCount;
import com.selvenia.mobilephonemanagementcar.javabean.DispatchCountSummary;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfDispatchCountSummary;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.CalendarSelect;
import com.selvenia.mobilephonemanagementcar.utils.DateTimeUtil;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for the range selector, back button and row info views, and as
 * the list's refresh/load-more listener.
 */
public class DispatchStatisticsActivity extends BaseActivity implements View.OnClickListener ,SwipeMenuListView.IXListViewListener{
	private LinearLayout llDate;
	private TextView txtDate;
	private ImageView imgDate;
	private TextView totalTimes;
	private RelativeLayout noDataRelate;
	private RelativeLayout loadFailRelate;
	private SwipeMenuListView driverSpendingListView;

	/**
	 * Filled once in initDateTypesPop; an item's index in this list is the case number handled in
	 * the popup's item click.
	 */
	private ArrayList<String> dateTypeList = new ArrayList<String>();
	private PopupWindow dateTypesPop;
	private ColorDrawable cd;
	/**
	 * Assigned only when the popup is opened from llDate, which is the only place it is shown, so
	 * it is set before onDismiss reads it.
	 */
	private WindowManager.LayoutParams lp;
	private FiltListAdapter dateTypeFiltListAdapter;

	private LinearLayout check_backs;
	private TextView textViewTitle;
	private Intent intent;

	//开始时间
	private String starTime = DateTimeUtil.getBenYueDateStart();
	//结束时间
	private String endTime = DateTimeUtil.getBenYueDateEnd();

	/**
	 * Zero-based page index sent as pageIndex; 0 makes success replace the rows, any other value
	 * makes it append them.
	 */
	private int nowDispatchPager = 0;

	private MsgBaseApiOfDispatchCountSummary baseApiOfDispatchCountSummary= new MsgBaseApiOfDispatchCountSummary();
	private DispatchCountSummary dispatchCountSummary=new DispatchCountSummary();
	private DispatchStatisticsAdapter dispatchStatisticsAdapter;
	/**
	 * Rows shown by the adapter; success may swap in the parsed list, which is why each update
	 * calls setData again before notifying.
	 */
	private List<DispatchCount> DispCounts=new ArrayList<DispatchCount>();

	/**
	 * Stays -1 when the intent has no carId extra, and -1 is then sent as the carId parameter.
	 */
	private int carId = -1;

	/**
	 * Posting 666 here instead of calling onLoad directly defers the stop of the refresh
	 * indicators to a later message on this handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 666: // 完成刷新
					onLoad(what);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Read only for the "time4" refresh label; the current time is shown when that key is absent.
	 */
	private SharedPreferences  time;
	private Cancelable cancelable;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initEvents, because initEvents registers listeners on views
		// that initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_statistics);
		initViews();
		initEvents();
		init();
	}


	@Override
	public void init() {

	}


	@Override
	public void initViews() {
		intent = getIntent();
		if(intent !=null){
			carId = intent.getIntExtra("carId", -1);
		}
		System.out.println("========从车辆列表传递过来的车id========="+carId);
		// Opened before the list is set up, since onRefresh at the end of initViews reads it.
		time = getSharedPreferences("time", Context.MODE_PRIVATE);
		textViewTitle = ((TextView) findViewById(R.id.textViewTitle));
		textViewTitle.setText("运单统计");

		check_backs = ((LinearLayout) findViewById(R.id.check_backs));
		check_backs.setVisibility(View.VISIBLE);

		llDate = (LinearLayout) findViewById(R.id.llDate);
		txtDate = (TextView) findViewById(R.id.txtDate);
		imgDate = (ImageView)findViewById(R.id.imgDate);

		totalTimes = (TextView)findViewById(R.id.totalTimes);
		totalTimes.setText("0趟");

		noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
		loadFailRelate=(RelativeLayout) findViewById(R.id.loadFailRelate);
		driverSpendingListView = (SwipeMenuListView) findViewById(R.id.driverSpendingListView);

		dateTypeFiltListAdapter = new FiltListAdapter(this);

		dispatchStatisticsAdapter =new DispatchStatisticsAdapter(this);
		// The adapter starts with the same list object the activity fills, so clearing or adding
		// to DispCounts shows on the next notify.
		dispatchStatisticsAdapter.setData(DispCounts);
		driverSpendingListView.setAdapter(dispatchStatisticsAdapter);

		driverSpendingListView.setPullLoadEnable(true); //true 上拉刷新开启
		driverSpendingListView.setPullRefreshEnable(true);
		// Listener code 0 is passed back to onRefresh and onLoadMore; neither uses it to pick a
		// list.
		driverSpendingListView.setXListViewListener(this, 0);

		initDateTypesPop();

		// Loads the first page for the default range, the current month, as soon as the screen is
		// built.
		onRefresh(0);
	}

	@Override
	public void initEvents() {
		llDate.setOnClickListener(this);
		check_backs.setOnClickListener(this);
	}

	private void initDateTypesPop() {
		dateTypeList.add("今天");
		dateTypeList.add("本周");
		
		dateTypeList.add("本月");
		dateTypeList.add("近三月");
		
		dateTypeList.add("自定义");
		// Order sets the case numbers: 0 today, 1 this week, 2 this month, 3 last three months, 4
		// custom.
		dateTypeFiltListAdapter.setDataList(dateTypeList);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_filt, null);
		contentView.setBackgroundColor(Color.WHITE);
		dateTypesPop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		ListView popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
		popupWindowLv.setAdapter(dateTypeFiltListAdapter);
		// Highlights index 2, this month, to match the month range starTime and endTime start
		// with.
		dateTypeFiltListAdapter.setItemTextBg(2);


		popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the chosen item and closes the popup before reloading, so onDismiss
				// restores the window alpha first.
				dateTypeFiltListAdapter.setItemTextBg(position);
				dateTypesPop.dismiss();

				// For custom, the label shows the word until the calendar callback sets it to the
				// chosen range.
				txtDate.setText(dateTypeList.get(position));
				switch (position) {
					case 0:
						//今天，位置0
						starTime=TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
						endTime=TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
						// Cases 0 to 3 all set the range, reset to page 0, zero the total, empty
						// the list and fetch, so success treats the answer as a fresh first page.
						nowDispatchPager = 0;

						totalTimes.setText("0趟");
						DispCounts.clear();
						dispatchStatisticsAdapter.setData(DispCounts);
						dispatchStatisticsAdapter.notifyDataSetChanged();

						showLoading();

						getDispatchStatisticsData();
						break;

					case 1:
						//本周，位置1
						starTime = DateTimeUtil.getBenZhouDateStart();
						endTime = DateTimeUtil.getBenZhouDateEnd();
						nowDispatchPager = 0;

						totalTimes.setText("0趟");
						DispCounts.clear();
						dispatchStatisticsAdapter.setData(DispCounts);
						dispatchStatisticsAdapter.notifyDataSetChanged();

						showLoading();
						getDispatchStatisticsData();
						break;

					case 2:
						//本月，位置2
						starTime = DateTimeUtil.getBenYueDateStart();
						endTime = DateTimeUtil.getBenYueDateEnd();
						nowDispatchPager = 0;

						totalTimes.setText("0趟");
						DispCounts.clear();
						dispatchStatisticsAdapter.setData(DispCounts);
						dispatchStatisticsAdapter.notifyDataSetChanged();

						showLoading();
						getDispatchStatisticsData();
						break;
					case 3:
						//近三月，位置3
						starTime = DateTimeUtil.getJinSanYueDateStart();
						endTime = DateTimeUtil.getJinSanYueDateEnd();
						nowDispatchPager = 0;


						totalTimes.setText("0趟");
						DispCounts.clear();
						dispatchStatisticsAdapter.setData(DispCounts);
						dispatchStatisticsAdapter.notifyDataSetChanged();

						showLoading();
						getDispatchStatisticsData();
						break;
					case 4:
						//自定义，位置4
						timeDialog();
						break;
				}

				System.out.println("===========运单统计界面starTime==========" + starTime);
				System.out.println("===========运单统计界面endTime==========" + endTime);
			};
		});

		// Focusable with outside touch lets a tap outside or back close the popup, which fires
		// onDismiss.
		dateTypesPop.setOutsideTouchable(true);
		dateTypesPop.setFocusable(true);
		dateTypesPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			

			@Override
			public void onDismiss() {
				// Undoes the 0.8 dimming set when the popup opened and turns the arrow back down.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				imgDate.setImageResource(R.drawable.icon_select_downpublic);
			}
		});

	}

	private void timeDialog() {
		CalendarSelect calendarSelect = new CalendarSelect(this);
		calendarSelect.show();
		calendarSelect.setOnTimeSelectListener(new CalendarSelect.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, Date firstDate) {

				// The calendar gives the later date first and the earlier one second; firstDate
				// becomes the start.
				starTime = getTime(firstDate);
				endTime = getTime(date);

				System.out.println(starTime+" 时间—— "+endTime);

				txtDate.setText(getTime(firstDate) +"——"+getTime(date));

				nowDispatchPager = 0;

				totalTimes.setText("0趟");
				DispCounts.clear();
				dispatchStatisticsAdapter.setData(DispCounts);
				dispatchStatisticsAdapter.notifyDataSetChanged();

				showLoading();
				getDispatchStatisticsData();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.llDate:
				imgDate.setImageResource(R.drawable.icon_select_uppublic);
				// Dims the activity window to alpha 0.8 while the popup is open; a transparent
				// background drawable is set before showing it.
				lp = getWindow().getAttributes();
				lp.alpha = 0.8f;
				cd = new ColorDrawable(0);
				dateTypesPop.setBackgroundDrawable(cd);
				getWindow().setAttributes(lp);
				dateTypesPop.showAsDropDown(v);
				break;

			case R.id.check_backs:
				// Hides any loading view before closing so it does not outlive the screen.
				hideLoading();
				finish();
				break;

			case R.id.item_lst_statistics_tv_info:
				// The view's tag must be an Integer row index into DispCounts, or this cast fails.
				int position = (Integer) v.getTag();
				Intent intent = new Intent(this, DriverDispatchDetailsActivity.class);
				// The detail screen gets the same range and car as this list plus the tapped row's
				// shipper id.
				intent.putExtra("startTime", starTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("shipperId", DispCounts.get(position).ShipperId);
				intent.putExtra("carId", carId);
				System.out.println("===============DispCounts.get(position).ShipperId============"+ DispCounts.get(position).ShipperId);
				System.out.println("============carIdcarIdcarIdcarId==========="+ carId);
				DispatchStatisticsActivity.this.startActivity(intent);
				break;

			default:
				break;
		}

	}

	/**
	 * 刷新ListView数据
	 */
	@Override
	public void onRefresh(int listViewCode) {
		// A pull-to-refresh always reloads from page 0, so success replaces the rows instead of
		// appending.
		nowDispatchPager = 0;
		driverSpendingListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
		getDispatchStatisticsData();

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(int listViewCode) {
		// 接口加载更多
		// The next page is the one after the rows already shown (ten to a page), so a page whose
		// request failed or was cancelled is asked for again.
		nowDispatchPager = (DispCounts.size() + 9) / 10;

		System.out.println("=======11111111onLoadMore========"+listViewCode);
		System.out.println("==========11111111111nowDispatchPager==========="+

				nowDispatchPager);
		// With 20 rows shown this asks for page 2; with no rows it asks for page 0, which success
		// then handles as a fresh first page.
		getDispatchStatisticsData();
	}

	/**
	 * 获取运单统计数据
	 */
	private void getDispatchStatisticsData() {
		// Logs an analytics event for every request, including refreshes and later pages.
		MobclickAgent.onEvent(this, "huoQuYunDanTongJi");
		System.out.println("==========uid========="+TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		Map<String, String> map = new HashMap<>();
		// Page size is fixed at 10, the same size onLoadMore uses to work out the next page.
		map.put("pageIndex", nowDispatchPager + "");
		map.put("pageSize", "10");
		map.put("carId", carId + "");
		map.put("keyWord", "");
		try {
			// Spaces are stripped and the value is URL-encoded as UTF-8; UTF-8 is always
			// supported, so the catch leaves these keys out only in theory.
			map.put("startTime", URLEncoder.encode(starTime.replaceAll(" ", ""), "UTF-8"));
			map.put("endTime", URLEncoder.encode(endTime.replaceAll(" ", ""), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The query string built from the map by Constants.getPath is appended to the summary
		// endpoint.
		RequestParams params = new RequestParams(Constants.MSGBASEAPIOFDISPATCHCOUNTSUMMARY + Constants.getPath(map));
		// A request still in flight belongs to the old page or range, so it is dropped and only
		// the latest one is kept; onStop cancels that one.
		if (cancelable != null) {
			cancelable.cancel();
		}
		cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
	}

	private void onLoad(int what) {

		switch (what) {
			case 666:
				// Closes both the pull-down header and the load-more footer, whichever was active.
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
	protected void onStop() {
		super.onStop();
		// Also cancels the pending request, so no callback arrives for a stopped screen.
		hideLoading();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public void success(String result) {
		System.out.println("=====成功arg0====="+result);
		// The failure layout is hidden first and shown again below only when the status is neither
		// 1 nor 0.
		loadFailRelate.setVisibility(View.GONE);
		hideLoading();

		Gson gson = new Gson();
		// A null result from parsing, like any status other than 1 or 0, falls to the final else
		// branch.
		baseApiOfDispatchCountSummary = gson.fromJson(result, MsgBaseApiOfDispatchCountSummary.class);
		if (baseApiOfDispatchCountSummary != null && baseApiOfDispatchCountSummary.Status == 1) {
			if (baseApiOfDispatchCountSummary.Data != null) {
				dispatchCountSummary = baseApiOfDispatchCountSummary.Data;
				if(dispatchCountSummary != null ){
					totalTimes.setText(dispatchCountSummary.TotalCount +"趟");
					if(dispatchCountSummary.DispCounts!=null ){
						// Page 0 drops earlier rows and takes the parsed list; for example, page 1
						// with 7 rows after 10 gives 17.
						if(nowDispatchPager == 0){
							DispCounts.clear();
							DispCounts=dispatchCountSummary.DispCounts;
						}else{
							// Later pages append, so with 20 rows shown the next load-more
							// requests page 2.
							DispCounts.addAll(dispatchCountSummary.DispCounts);
						}
					}
					dispatchStatisticsAdapter.setData(DispCounts);
					dispatchStatisticsAdapter.notifyDataSetChanged();
				}
			}

			// The empty-data layout depends only on the rows held after this response, not on
			// TotalCount.
			if(DispCounts.size()>0) {
				noDataRelate.setVisibility(View.GONE);
			}else {
				noDataRelate.setVisibility(View.VISIBLE);
			}
			System.out.println("========111111111111111getExeDispJsonBean========"+ result);

		} else if (baseApiOfDispatchCountSummary != null && baseApiOfDispatchCountSummary.Status == 0) {
			// Status 0 on a later page leaves the rows shown and only reports that there is no
			// more data.
			if (nowDispatchPager != 0) {
				Toast.makeText(this,"没有更多运单数据", Toast.LENGTH_SHORT).show();
			} else {
				// The first page has no rows, so the rows of an earlier load go.
				DispCounts.clear();
				dispatchStatisticsAdapter.notifyDataSetChanged();
				if (baseApiOfDispatchCountSummary.Msg != null && !baseApiOfDispatchCountSummary.Msg.equals("")) {
					Toast.makeText(this,baseApiOfDispatchCountSummary.Msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,"没有更多运单数据", Toast.LENGTH_SHORT).show();
				}
			}
			if(DispCounts.size()>0) {
				noDataRelate.setVisibility(View.GONE);
			}else {
				noDataRelate.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other status or an unparsable body keeps the current rows and shows the failure
			// layout.
			noDataRelate.setVisibility(View.GONE);
			loadFailRelate.setVisibility(View.VISIBLE);
			Toast.makeText(this,"获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}

		// Sent on every outcome so the list indicators always stop.
		handler.sendEmptyMessage(666);
	}

	@Override
	public void failure() {
		// Because the message is queued, onLoad runs only after this method has finished updating
		// the views.
		handler.sendEmptyMessage(666);
		noDataRelate.setVisibility(View.GONE);
		loadFailRelate.setVisibility(View.VISIBLE);
		hideLoading();
		Toast.makeText(this,"获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}



}
