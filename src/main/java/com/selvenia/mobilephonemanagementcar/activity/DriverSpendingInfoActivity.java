/*
 * Lists a car's income and expense bills with their totals, filtered by driver, date range and
 * bill category, and loads them page by page. onCreate inflates the content view, and initView
 * wires three drop-down tabs, starts the driver and category requests that fill two of the tab
 * lists, and calls onRefresh to fetch page 0 of bills. Each filter change resets pageIndex to 0,
 * clears the rows and totals, and calls getEveryCarSpendListData, which builds its query from the
 * shared fields DriverId, Category, startTime, endTime and pageIndex. Every success or error
 * callback posts message 666 to the handler, which stops the list's refresh and load-more
 * indicators. onStop cancels any pending request.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.BillInfoAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.ConstellationAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.ListDropDownAdapter;
import com.selvenia.mobilephonemanagementcar.adapter.ListTimeDropDownAdapter;
import com.selvenia.mobilephonemanagementcar.customviews.DropDownMenu;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.javabean.CarBillList;
import com.selvenia.mobilephonemanagementcar.javabean.Datadic;
import com.selvenia.mobilephonemanagementcar.javabean.Drivers;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfCarBillList;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfListOfDatadic;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfListOfdrivers;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;
import com.selvenia.mobilephonemanagementcar.utils.CalendarSelect;
import com.selvenia.mobilephonemanagementcar.utils.CalendarSelect.OnTimeSelectListener;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;
import com.selvenia.mobilephonemanagementcar.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 每辆车的收入支出列表
 */
@SuppressLint("NewApi")
public class DriverSpendingInfoActivity extends BaseActivity implements

		OnClickListener, SwipeMenuListView.IXListViewListener,OnItemClickListener {

	/**
	 * Holds the three tabs (driver, time, category) above contentView; their popups are the views
	 * in popupViews, in that order.
	 */
	private DropDownMenu mDropDownMenu;
	private ListDropDownAdapter nameAdapter;
	private ListTimeDropDownAdapter timeAdapter;
	private ConstellationAdapter typeAdapter;
	private ListView nameView;
	private GridView constellation;
	private SwipeMenuListView mListBillInfo;
	private BillInfoAdapter billInfoAdapter;
	private SharedPreferences time; // 获取当前时间
	private RelativeLayout noDataRelate;
	private RelativeLayout loadFailRelate;
	/**
	 * Sent as pageIndex with a fixed pageSize of 10; onLoadMore raises it, and a failed or empty
	 * later page lowers it back.
	 */
	private int pageIndex = 0; // 页索引 0 表示从第一页开始

	private List<View> popupViews = new ArrayList<View>();
	/**
	 * Tab labels by position: 0 today, 1 this week, 2 this month, 3 this year, 4 custom. Only the
	 * last, custom, opens the calendar instead of querying at once.
	 */
	private String[] times = { "今天", "本周", "本月", "今年", "自定义" };
	/**
	 * Only read to choose the category tab text.
	 */
	private int constellationPosition = 0;
	/**
	 * Dates as yyyy-MM-dd; both start as today, matching the initial "今天" header. The bill request
	 * appends the times of day.
	 */
	private String startTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");
	private String endTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd");;
	private View contentView;
	private Intent intent;
	private MsgBaseOfCarBillList msgBaseOfCarBillList = new MsgBaseOfCarBillList();
	private CarBillList carBillList = new CarBillList();
	/**
	 * Rows shown by billInfoAdapter; replaced by the server list on page 0 and appended to on
	 * later pages, so setData is called again after each reassignment.
	 */
	private List<v_driver_app_bill> billsList = new ArrayList<v_driver_app_bill>();
	private MsgBaseOfListOfdrivers msgBaseOfListOfdrivers = new MsgBaseOfListOfdrivers();
	/**
	 * Server drivers followed by allDriversEntry as the last item, so index size-1 always means no
	 * driver filter.
	 */
	private List<Drivers> driverList = new ArrayList<Drivers>();
	/**
	 * The "all drivers" item with id -1; the same object is appended again after each driver list
	 * reload.
	 */
	private Drivers allDriversEntry = new Drivers();
	private MsgBaseOfListOfDatadic msgBaseOfListOfDatadic = new MsgBaseOfListOfDatadic();
	private List<Datadic> billCategaryListData = new ArrayList<Datadic>(); // 收支类别列表
    /**
     * The "all categories" item with ID -1, kept last in billCategaryListData in the same way as
     * allDriversEntry.
     */
    private Datadic allCategoriesEntry = new Datadic();
	/**
	 * -1 means all drivers; otherwise the chosen driver's UserId, not its id, sent as userId.
	 */
	private int DriverId = -1;
	/**
	 * -1 means all categories; otherwise the chosen Datadic ID, sent as billType.
	 */
	private int Category = -1;
	private TextView activity_billinfo_tv_balance;
	private TextView activity_billinfo_tv_pay;
	private TextView activity_billinfo_tv_income;
	private TextView textViewTitle;
	private LinearLayout check_backs;
	/**
	 * Handles of the three requests, kept so onStop and onItemClick can cancel them.
	 */
	private Cancelable cancelableDriverList;
	private Cancelable cancelableCategray;
	private Cancelable cancelableCarSpend;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billinfo);

		// contentView must exist before initView, which finds the list, the totals and the
		// placeholders inside it and hands it to the drop-down menu as its content.
		contentView = getLayoutInflater().inflate(
				R.layout.activity_billinfo_content, null);
		initView();
		init();
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// The "time4" entry of this file supplies the list's last-refresh label;
		// Utils.getCurrentTime() is the default when it is absent.
		time = getSharedPreferences("time", Context.MODE_PRIVATE); // 获取当前时间

		textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
		intent = getIntent();
		// The title uses the CarNumber extra when present, otherwise a generic driver-spending
		// title.
		if (intent != null && getIntent().getStringExtra("CarNumber") != null) {
			textViewTitle.setText(getIntent().getStringExtra("CarNumber")
					+ "—收支");
		} else {
			textViewTitle.setText("司机收支");
		}
		check_backs = (LinearLayout) this.findViewById(R.id.check_backs);
		check_backs.setVisibility(View.VISIBLE);
		check_backs.setOnClickListener(this);

		noDataRelate = (RelativeLayout) contentView
				.findViewById(R.id.noDataRelate);
		loadFailRelate = (RelativeLayout) contentView
				.findViewById(R.id.loadFailRelate);

		activity_billinfo_tv_balance = (TextView) contentView
				.findViewById(R.id.activity_billinfo_tv_balance);
		activity_billinfo_tv_pay = (TextView) contentView
				.findViewById(R.id.activity_billinfo_tv_pay);
		activity_billinfo_tv_income = (TextView) contentView
				.findViewById(R.id.activity_billinfo_tv_income);
		System.out.println("==========1111111111111执行控件初始化==========");

		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

		mListBillInfo = (SwipeMenuListView) contentView
				.findViewById(R.id.activity_billinfo_lst_bill);

		// The adapter gets the same list object as billsList; it starts empty and the first bill
		// reply fills it.
		billInfoAdapter = new BillInfoAdapter(this);
		billInfoAdapter.setData(billsList);
		mListBillInfo.setAdapter(billInfoAdapter);
		billInfoAdapter.notifyDataSetChanged();

		// init dropdownview
		nameView = new ListView(this);
		nameView.setDividerHeight(0);
		// At first the "all" entry is the only item, so index size-1 = 0 is checked until the
		// driver reply rebuilds the list.
		allDriversEntry.driver_name = "全部";
		allDriversEntry.id = -1;
		driverList.add(allDriversEntry);
		nameAdapter = new ListDropDownAdapter(this, driverList);
		nameView.setAdapter(nameAdapter);
		// Runs asynchronously; its reply replaces driverList and sets a new adapter on nameView.
		getEveryCarSpendDriversListData();
		nameAdapter.setCheckItem(driverList.size() - 1);

		ListView timeView = new ListView(this);
		timeView.setDividerHeight(0);
		timeAdapter = new ListTimeDropDownAdapter(this, Arrays.asList(times));
		timeView.setAdapter(timeAdapter);

		View typeView = getLayoutInflater().inflate(R.layout.custom_layout,
				null);
		constellation = (GridView) typeView.findViewById(R.id.constellation);
		allCategoriesEntry.ID = -1;
		allCategoriesEntry.Name = "全部";
		billCategaryListData.add(allCategoriesEntry);
		typeAdapter = new ConstellationAdapter(this,billCategaryListData);
		constellation.setAdapter(typeAdapter);
		// As with drivers, the single "all" category is checked until getSpendCategaryListData
		// replaces the list.
		typeAdapter.setCheckItem(billCategaryListData.size()-1);
		getSpendCategaryListData();

		// Order must match headers below: driver, time, category.
		popupViews.add(nameView);
		popupViews.add(timeView);
		popupViews.add(typeView);

		// add item click event
		nameView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				nameAdapter.setCheckItem(position);
				// Both branches of the ternary read driverList at the clicked position.
				mDropDownMenu
						.setTabText(position == 0 ? driverList.get(0).driver_name
								: driverList.get(position).driver_name);
				// The last item is allDriversEntry, so selecting it drops the driver filter.
				if (position == driverList.size() - 1) {
					DriverId = -1;
				} else {
					DriverId = driverList.get(position).UserId;
				}
				// Same reset as every filter change: page 0, blank rows and totals, then a new
				// request whose reply replaces the rows.
				pageIndex = 0;
				showLoading();
				billsList.clear();
				billInfoAdapter.setData(billsList);
				billInfoAdapter.notifyDataSetChanged();
				activity_billinfo_tv_balance.setText("");
				activity_billinfo_tv_pay.setText("");
				activity_billinfo_tv_income.setText("");
				getEveryCarSpendListData();

				mDropDownMenu.closeMenu();
			}
		});

		// add item click event
		timeView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				timeAdapter.setCheckItem(position);
				mDropDownMenu
						.setTabText(position == 0 ? times[0] : times[position]);

				// Custom range: no request here; timeDialog's listener queries and closes the menu
				// once the dates are picked.
				if (position == times.length - 1) {
					timeDialog();
				} else {

					// Positions 0 to 3 set both ends of the range: today uses today twice, and the
					// others take their bounds from TimeUtil helpers.
					if (position == 0) {
						startTime = TimeUtil.getNowTime("yyyy-MM-dd");
						endTime = TimeUtil.getNowTime("yyyy-MM-dd");
					} else if (position == 1) {
						startTime = TimeUtil.getMondayOFWeek();
						endTime = TimeUtil.getCurrentWeekday();
					} else if (position == 2) {
						startTime = TimeUtil.getFirstDayOfMonth();
						endTime = TimeUtil.getNowTime("yyyy-MM-dd");
					} else if (position == 3) {
						startTime = TimeUtil.getCurrentYearFirst();
						endTime = TimeUtil.getCurrentYearEnd();
					}
					System.out.println("===============司机开支详情startTime==============="
							+ startTime);
					System.out.println("===============司机开支详情endTime==============="
							+ endTime);
					pageIndex = 0;
					showLoading();
					billsList.clear();
					billInfoAdapter.setData(billsList);
					billInfoAdapter.notifyDataSetChanged();
					activity_billinfo_tv_balance.setText("");
					activity_billinfo_tv_pay.setText("");
					activity_billinfo_tv_income.setText("");
					getEveryCarSpendListData();

					mDropDownMenu.closeMenu();
				}

				System.out.println(startTime + "  时间----" + endTime);

			}
		});

		// add item click event
		constellation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeAdapter.setCheckItem(position);
				constellationPosition = position;
				mDropDownMenu
						.setTabText(constellationPosition == 0 ? billCategaryListData
								.get(0).Name
								: billCategaryListData.get(position).Name);
				// The last grid item is allCategoriesEntry, so choosing it sends billType -1.
				if (position == billCategaryListData.size() - 1) {
					Category = -1;
				} else {
					Category = billCategaryListData.get(position).ID;
				}

				pageIndex = 0;
				showLoading();
				billsList.clear();
				billInfoAdapter.setData(billsList);
				billInfoAdapter.notifyDataSetChanged();
				activity_billinfo_tv_balance.setText("");
				activity_billinfo_tv_pay.setText("");
				activity_billinfo_tv_income.setText("");
				getEveryCarSpendListData();
				mDropDownMenu.closeMenu();
			}
		});

		// Initial tab texts match the starting filters: all drivers, today, all categories.
		List<String> headers = new ArrayList<String>();
		headers.add("全部");
		headers.add("今天");
		headers.add("全部");

		// init context view
		mDropDownMenu.setDropDownMenu(headers, popupViews, contentView);
		// Listener id 0 is passed back to onRefresh and onLoadMore, which ignore it.
		mListBillInfo.setPullLoadEnable(true);
		mListBillInfo.setPullRefreshEnable(true);
		mListBillInfo.setXListViewListener(this, 0);
		// Sends the first bill request with DriverId -1, Category -1 and today's dates.
		onRefresh(0);

	}

	/**
	 * 自定义时间
	 */
	private void timeDialog() {

		// Opens the date-range picker; nothing is queried until a range is selected.
		CalendarSelect calendarSelect = new CalendarSelect(this);
		calendarSelect.show();
		calendarSelect.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, Date firstDate) {
				// firstDate becomes the start and date the end, both cut to yyyy-MM-dd; the tab
				// shows them on two lines.
				startTime = getTime(firstDate);
				endTime = getTime(date);
				System.out.println(startTime + " 时间—— " + endTime);

				mDropDownMenu.setTabText(startTime+"\n"+endTime);
				pageIndex = 0;
				showLoading();
				billsList.clear();
				billInfoAdapter.setData(billsList);
				billInfoAdapter.notifyDataSetChanged();
				activity_billinfo_tv_balance.setText("");
				activity_billinfo_tv_pay.setText("");
				activity_billinfo_tv_income.setText("");
				getEveryCarSpendListData();

				mDropDownMenu.closeMenu();

			}
		});
	}
	
	/**
	 * Formats only the day part, in the same pattern as the startTime and endTime defaults; a new
	 * SimpleDateFormat is made on each call.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onBackPressed() {
		// While a tab popup is open, back closes it instead of leaving the activity.
		if (mDropDownMenu.isShowing()) {
			mDropDownMenu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public void onClick(View v) {
		// Only the back container is handled; it closes the activity.
		switch (v.getId()) {
		case R.id.check_backs:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		pageIndex = 0;
		mListBillInfo.setRefreshTime(time.getString("time4",
				Utils.getCurrentTime()));
		getEveryCarSpendListData();
	}

	/**
	 * 获取司机列表数据
	 * */
	private void getEveryCarSpendDriversListData() {


		// Queries the drivers for the carId extra (-1 if missing), URL-encoded into the path by
		// Constants.getPath; UID and TOKEN headers come from TXShareFileUtil.
		System.out.println("==========uid========="
				+ TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("carId",
					URLEncoder.encode("" + getIntent().getIntExtra("carId", -1),
							"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams(Constants.MSGBASEOFLISTOFDRIVERS
				+ Constants.getPath(map));
		params.addHeader("UID",
				"" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		params.addHeader("TOKEN",
				TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
		cancelableDriverList = x.http().get(params,
				new org.xutils.common.Callback.CacheCallback<String>() {

					@Override
					public void onSuccess(String result) {
						System.out.println("=====获取司机列表成功arg0arg0=====" + result);
						hideLoading();
						Gson gson = new Gson();
						msgBaseOfListOfdrivers = gson.fromJson(result,
								MsgBaseOfListOfdrivers.class);
						// Status 1 rebuilds the list; status 10 shows Msg if present and calls
						// Constants.deleteIdPasswordToLocal; any other status only stops the
						// indicators.
						if (msgBaseOfListOfdrivers != null
								&& msgBaseOfListOfdrivers.Status == 1) {

							// The old list is cleared and then replaced by Data when present, and
							// "all" is appended last. Example: three drivers returned gives size
							// 4, and index 3 is checked as "all". A new adapter is needed because
							// driverList may now be a different object.
							driverList.clear();
							if (msgBaseOfListOfdrivers.Data != null) {
								driverList = msgBaseOfListOfdrivers.Data;
							}
							driverList.add(allDriversEntry);
							nameAdapter = new ListDropDownAdapter(
									DriverSpendingInfoActivity.this,
									driverList);
							nameView.setAdapter(nameAdapter);
							if (driverList != null && driverList.size() > 0) {
								nameAdapter.setCheckItem(driverList.size() - 1);
							}

						} else if (msgBaseOfListOfdrivers != null && msgBaseOfListOfdrivers.Status == 10) {
							if (msgBaseOfListOfdrivers.Msg != null
									&& !msgBaseOfListOfdrivers.Msg.equals("")) {
								Toast.makeText(
										DriverSpendingInfoActivity.this,
										msgBaseOfListOfdrivers.Msg,
										Toast.LENGTH_SHORT).show();
							}
							Constants.deleteIdPasswordToLocal(DriverSpendingInfoActivity.this);
						} 
						handler.sendEmptyMessage(666);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						System.out.println("======获取司机列表失败arg0======"
								+ throwable.getMessage());
						// Failure leaves the "all"-only list in place.
						handler.sendEmptyMessage(666);
						hideLoading();
						Toast.makeText(DriverSpendingInfoActivity.this, "获取数据失败，请稍后再试",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onCancelled(CancelledException e) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public boolean onCache(String result) {
						return false;
					}
				});
	}
	
	/**
	 * 获取收支类别列表
	 */
	private void getSpendCategaryListData() {

		System.out.println("==========uid========="
				+ TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		// Category list request, with no query parameters and the same UID and TOKEN headers.
		RequestParams params = new RequestParams(Constants.MSGBASEOFLISTOFDATADIC);
		params.addHeader("UID",
				"" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		params.addHeader("TOKEN",
				TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
		cancelableCategray = x.http().get(params,
				new org.xutils.common.Callback.CacheCallback<String>() {

					@Override
					public void onSuccess(String result) {
						System.out.println("=====成功arg0arg0=====" + result);
						hideLoading();
						Gson gson = new Gson();
						msgBaseOfListOfDatadic = gson.fromJson(result,
								MsgBaseOfListOfDatadic.class);
						if (msgBaseOfListOfDatadic != null
								&& msgBaseOfListOfDatadic.Status == 1) {
							// Same rebuild as for drivers: server items first, allCategoriesEntry
							// last and checked.
							billCategaryListData.clear();
							if (msgBaseOfListOfDatadic.Data != null) {
								billCategaryListData = msgBaseOfListOfDatadic.Data;
							}
							billCategaryListData.add(allCategoriesEntry);
                            
							typeAdapter = new ConstellationAdapter(DriverSpendingInfoActivity.this, billCategaryListData);
							constellation.setAdapter(typeAdapter);
							if (billCategaryListData != null
									&& billCategaryListData.size() > 0) {
								typeAdapter
										.setCheckItem(billCategaryListData.size()-1);
							}

						} else if (msgBaseOfListOfDatadic != null && msgBaseOfListOfDatadic.Status == 10) {
							if (msgBaseOfListOfDatadic.Msg != null
									&& !msgBaseOfListOfDatadic.Msg.equals("")) {
								Toast.makeText(
										DriverSpendingInfoActivity.this,
										msgBaseOfListOfDatadic.Msg,
										Toast.LENGTH_SHORT).show();
							}
							Constants.deleteIdPasswordToLocal(DriverSpendingInfoActivity.this);
						} 
						handler.sendEmptyMessage(666);

					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						System.out.println("======失败arg0======" + throwable.getMessage());
						handler.sendEmptyMessage(666);
						hideLoading();
					}

					@Override
					public void onCancelled(CancelledException e) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public boolean onCache(String result) {
						return false;
					}

				});

	}

	/**
	 * 获取每辆车的收入列表数据
	 * */
	private void getEveryCarSpendListData() {
		
		//获取每辆车的收入列表数据
		MobclickAgent.onEvent(DriverSpendingInfoActivity.this, "eachCarSpendingInfor");


		System.out.println("==========uid========="
				+ TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		Map<String, String> map = new HashMap<String, String>();
		// Query: page and size, driver and category filters (-1 for all), and the car from the
		// intent.
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", "10");
		map.put("userId", "" + DriverId);
		map.put("billType", "" + Category);
		map.put("carId", "" + getIntent().getIntExtra("carId", -1));
		try {
			// Whole days are covered: start gets " 00:00:00" and end " 23:59:59". URLEncoder turns
			// the space into "+" and each ':' into "%3A".
			map.put("startTime", URLEncoder.encode(startTime+" 00:00:00", "UTF-8"));
			map.put("endTime", URLEncoder.encode(endTime+" 23:59:59", "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams(
				Constants.MSGBASEOFCARBILLLIST01 + Constants.getPath(map));
		params.addHeader("UID",
				"" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		params.addHeader("TOKEN",
				TXShareFileUtil.getInstance().getString(Constants.TOKEN, ""));
		// Only this request also sends the app version as VER.
		params.addHeader("VER", TXShareFileUtil.getInstance().getString(Constants.APPVERSION, ""));
		// The bill request before this one is cancelled, so its late reply cannot replace or
		// append rows of another filter or page.
		if(cancelableCarSpend!=null){
			cancelableCarSpend.cancel();
		}
		cancelableCarSpend = x.http().get(params,
				new org.xutils.common.Callback.CacheCallback<String>() {

					@Override
					public void onSuccess(String result) {
						// Any reply, whatever its Status, hides the load-failure view.
						loadFailRelate.setVisibility(View.GONE);
						System.out.println("====每辆车的收支列表成功arg0arg0=====" + result);
						hideLoading();
						Gson gson = new Gson();
						msgBaseOfCarBillList = gson.fromJson(result,
								MsgBaseOfCarBillList.class);
						// Three outcomes: Status 1 shows data, Status 10 handles the login state,
						// anything else (or an unparsable reply, giving null) is treated as no
						// data.
						if (msgBaseOfCarBillList != null
								&& msgBaseOfCarBillList.Status == 1) {
							// Totals are overwritten on every page, not only page 0, and shown
							// with a 元 suffix.
							carBillList = msgBaseOfCarBillList.Data;
								if (carBillList != null) {
									activity_billinfo_tv_balance
											.setText(carBillList.Total + "元");
									activity_billinfo_tv_pay
											.setText(carBillList.Output + "元");
									activity_billinfo_tv_income
											.setText(carBillList.Input + "元");

									if (carBillList.Bills != null) {
										System.out.println("========pageIndex========"
												+ pageIndex);
										// Page 0 replaces billsList with the server list; later
										// pages append to whatever list is current.
										if (pageIndex == 0) {
											billsList.clear();
											billsList = carBillList.Bills;
											 if(carBillList.Bills.size()==0){
											 Toast.makeText(DriverSpendingInfoActivity.this,
											 "当前车辆无支出数据",
											 Toast.LENGTH_SHORT).show();
											 }
										} else {
											billsList.addAll(carBillList.Bills);
										}
									}
								}
								// Hands the possibly new list object to the adapter, then shows
								// the no-data view only when no rows remain.
								billInfoAdapter.setData(billsList);
								billInfoAdapter.notifyDataSetChanged();
								if (billsList.size() > 0) {
									noDataRelate.setVisibility(View.GONE);
								} else {
									noDataRelate.setVisibility(View.VISIBLE);
								}

						} else if (msgBaseOfCarBillList != null && msgBaseOfCarBillList.Status == 10) {
							if (msgBaseOfCarBillList.Msg != null
									&& !msgBaseOfCarBillList.Msg.equals("")) {
								Toast.makeText(
										DriverSpendingInfoActivity.this,
										msgBaseOfCarBillList.Msg,
										Toast.LENGTH_SHORT).show();
							}
							Constants.deleteIdPasswordToLocal(DriverSpendingInfoActivity.this);
						}else {
					// Message choice: with a server Msg, a later page shows "no more data" and
					// page 0 shows Msg; with no Msg, a generic "no matching records" text.
					if (msgBaseOfCarBillList != null && msgBaseOfCarBillList.Msg != null
							&& !msgBaseOfCarBillList.Msg.equals("")) {
						if (pageIndex != 0) {
							Toast.makeText(DriverSpendingInfoActivity.this,
									"没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(DriverSpendingInfoActivity.this,
									msgBaseOfCarBillList.Msg,
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(
								DriverSpendingInfoActivity.this,
								"没有符合条件的记账信息！",
								Toast.LENGTH_SHORT).show();
					}
					// A later page that brought nothing is asked for again by the next load-more.
					if (pageIndex > 0) {
						// Example: a load-more raised pageIndex from 2 to 3; this lowers it back
						// to 2, so the next load-more asks for page 3 again. Page 0 stays 0.
						pageIndex--;
					}
					if (billsList.size() > 0) {
						noDataRelate.setVisibility(View.GONE);
					} else {
						noDataRelate.setVisibility(View.VISIBLE);
					}
						}
						handler.sendEmptyMessage(666);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						// Rows already loaded are kept; only the placeholders and the page counter
						// change.
						System.out.println("======失败arg0======" + throwable.getMessage());
						// A failed load-more leaves pageIndex on the page before it, so the next
						// one asks again.
						if (pageIndex > 0) {
							pageIndex--;
						}
						// The failure view replaces the no-data view so the two never show
						// together.
						noDataRelate.setVisibility(View.GONE);
						loadFailRelate.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(666);
						hideLoading();
						Toast.makeText(DriverSpendingInfoActivity.this, "获取数据失败，请稍后再试",
								Toast.LENGTH_SHORT).show();

					}

					// A cancelled request sends no 666 message and changes no state.
					@Override
					public void onCancelled(CancelledException e) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public boolean onCache(String result) {
						return false;
					}

				});

	}

	/**
	 * 取消收支信息ListView的上拉或者下拉
	 */
	private void onLoad(int id) {
		// Only id 666 is handled: resets the header, stops both refresh and load-more animations,
		// and refreshes the time label from preferences.
		switch (id) {

		case 666:
			mListBillInfo.resetHeaderHeight();
			mListBillInfo.stopRefresh();
			mListBillInfo.stopLoadMore();
			mListBillInfo.setRefreshTime(time.getString("time4",
					Utils.getCurrentTime()));
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 666:
				onLoad(666);
				// Redraws the rows after the indicators are reset.
				billInfoAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onLoadMore(int id) {
		// Raised before the request so it asks for the next page; the bill callbacks lower it
		// again on error or empty reply.
		pageIndex = pageIndex + 1;
		System.out.println("==========11111111111nowDispatchPager===========" + pageIndex);
		getEveryCarSpendListData();

	}
	
	@Override
	protected void onStop() {
		// Cancels all three requests so no reply updates the views after the activity stops.
		super.onStop();
		hideLoading();
		if(cancelableDriverList!=null){
			cancelableDriverList.cancel();
		}
		if(cancelableCategray!=null){
			cancelableCategray.cancel();
		}
		if(cancelableCarSpend!=null){
			cancelableCarSpend.cancel();
		}
	}

	@Override
	public void success(String response) {
		
	}

	@Override
	public void failure() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cancels every pending request and stops the indicators without touching rows or filters.
		if(cancelableDriverList!=null){
			cancelableDriverList.cancel();
		}
		if(cancelableCategray!=null){
			cancelableCategray.cancel();
		}
		if(cancelableCarSpend!=null){
			cancelableCarSpend.cancel();
		}
		handler.sendEmptyMessage(666);
		
	}
}
