/*
 * Lets the user pick either a car for a given driver or a driver for a given car, then hands the
 * chosen record back to the calling screen through setResult. The intent extra "type" picks the
 * mode, and "needID" is the id sent with every request. Results arrive in pages of 10 from HTTP
 * GET calls and are parsed with Gson into carList or driverList. Each list is turned into
 * SelectMsg rows whose id is the record's index in that list, and a click uses that id to find the
 * record. nowDispatchPager is the page index shared by all paths: load-more raises it, refresh and
 * search reset it, and failed or cancelled loads lower it.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * The activity itself is the callback for car requests, so its success and failure handle car
 * pages, while driverByCarCallBack handles driver pages.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView mTvBack;
	private TextView mTvTitle;
	private ClearEditText searchEdt;
	private RelativeLayout noDataRelate;
	private RelativeLayout loadFailRelate;
	private SwipeMenuListView searchListView;

	private SearchResultAdapter resultAdapter;
	private CharacterParser characterParser;
	private SharedPreferences time;
	/**
	 * Read from the "needID" extra in init and sent again with every page request, refresh and
	 * search.
	 */
	private String requestId;

	/**
	 * Zero-based page index sent as pageIndex; page 0 makes a response replace the list instead of
	 * appending to it.
	 */
	private int nowDispatchPager = 0;
	private List<SortModel> SourceDateList;
	/**
	 * Rows currently shown by the adapter; onItemClick maps a clicked position to an entry here
	 * and reads its id.
	 */
	private List<SelectMsg> fillcontents = new ArrayList<SelectMsg>();
	private List<v_car_lists> carList = new ArrayList<v_car_lists>();
	private List<v_drivers> driverList = new ArrayList<v_drivers>();
	/**
	 * Set only in car mode; it chooses the request method on refresh, load-more and search, and
	 * the list and result code used on click.
	 */
	private boolean carRequest = false;

	/**
	 * Handles driver pages; it follows the same steps as the activity's own success method, but
	 * with driverList.
	 */
	private XUtilsHelper.MyRequestCallBack driverByCarCallBack = new XUtilsHelper.MyRequestCallBack() {

		@Override
		public void success(String result) {
			cancelable = null;
			loadFailRelate.setVisibility(View.GONE);
			System.out.println("获取司机列表======00000000000=" + result);
			hideLoading();
			Gson gson = new Gson();
			MsgBaseApiOfListOfv_drivers msgBaseApiOfListOfv_drivers = gson.fromJson(result, MsgBaseApiOfListOfv_drivers.class);
			System.out.println(msgBaseApiOfListOfv_drivers + "==司机列表结果===="
					+ (msgBaseApiOfListOfv_drivers != null ? msgBaseApiOfListOfv_drivers.Status : null));
			if (msgBaseApiOfListOfv_drivers != null && msgBaseApiOfListOfv_drivers.Status == 1) {
				System.out.println(nowDispatchPager + "获取司机列表======000000000001111111=" + msgBaseApiOfListOfv_drivers.Status);
				// On page 0 the parsed Data list replaces driverList, so later pages are appended
				// to it; when Data is null the list just stays cleared.
				if (nowDispatchPager == 0) {
					driverList.clear();
					if (msgBaseApiOfListOfv_drivers.Data != null) {
						driverList = msgBaseApiOfListOfv_drivers.Data;
						System.out.println("最终的司机列表====" + driverList.size());
					}
				} else {
					if (msgBaseApiOfListOfv_drivers.Data != null) {
						driverList.addAll(msgBaseApiOfListOfv_drivers.Data);
					}
				}
				// Rows are rebuilt from the whole accumulated list each time, so row ids stay
				// equal to driverList indexes; after two full pages there are 20 rows with ids 0
				// to 19.
				fillcontents = getDrivers(driverList);
				System.out.println(fillcontents.size() + "=====列表中的司机");
				SourceDateList = filledData(fillcontents);
				resultAdapter.setData(fillcontents);
				resultAdapter.notifyDataSetChanged();
			} else if (msgBaseApiOfListOfv_drivers != null && msgBaseApiOfListOfv_drivers.Status == 0) {
				// Status 0 means nothing came back. On a later page the rows already shown stay
				// and only the empty view is toggled. On the first page the empty view is shown
				// with the server's Msg, or a default toast if Msg is blank.
				if (nowDispatchPager != 0) {
					Toast.makeText(SearchActivity.this, "没有更多司机", Toast.LENGTH_SHORT).show();
					if (driverList.size() == 0) {
						noDataRelate.setVisibility(View.VISIBLE);
					} else {
						noDataRelate.setVisibility(View.GONE);
					}
				} else {
					noDataRelate.setVisibility(View.VISIBLE);
					if (msgBaseApiOfListOfv_drivers.Msg != null && !msgBaseApiOfListOfv_drivers.Msg.equals("")) {
						Toast.makeText(SearchActivity.this, msgBaseApiOfListOfv_drivers.Msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SearchActivity.this, "没有更多司机", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				System.out.println("根据车辆获取司机失败===================" + (msgBaseApiOfListOfv_drivers != null ? msgBaseApiOfListOfv_drivers.Msg : null));
				// The page was not loaded, so the next load-more asks for it again.
				if (nowDispatchPager > 0) {
					nowDispatchPager--;
				}
				Toast.makeText(SearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
				loadFailRelate.setVisibility(View.VISIBLE);
				noDataRelate.setVisibility(View.GONE);
			}
			// Sent on every outcome so the list's refresh header and load-more footer stop
			// spinning.
			handler.sendEmptyMessage(666);
		}

		@Override
		public void failure() {
			// A failed driver request is handled as a failed car request.
			SearchActivity.this.failure();
		}
	};

	/**
	 * Handle of the request in flight. It is set when a request starts, cleared on success or
	 * failure, and cancelled in onStop and onItemClick.
	 */
	private org.xutils.common.Callback.Cancelable cancelable;
	
	/**
	 * Runs on the main thread; only message 666 is handled, and it routes to onLoad.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 666:
				onLoad(666);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
		initViews();
		initEvents();
	}

	@Override
	public void init() {
		mTvTitle = (TextView) findViewById(R.id.activity_search_textViewTitle);
		mTvBack = (TextView) findViewById(R.id.activity_search_tv_back);
		searchEdt = (ClearEditText) findViewById(R.id.activity_search_edt_searchcontent);
		noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
		loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);
		searchListView = (SwipeMenuListView) findViewById(R.id.activity_search_lst);
		searchEdt.setVisibility(View.GONE);
		characterParser = CharacterParser.getInstance();
		// Mode comes from the "type" extra, and the first page is requested at once. With any
		// other value no request is made and carRequest stays false.
		if ("car".equals(getIntent().getStringExtra("type"))) {
			mTvTitle.setText("选择车辆");
			requestId = getIntent().getStringExtra("needID");
			getCarByDriver(requestId);
			carRequest = true;
			System.out.println("==========选择司机============" + requestId);
		} else if ("driver".equals(getIntent().getStringExtra("type"))) {
			requestId = getIntent().getStringExtra("needID");
			mTvTitle.setText("选择司机");
			getDriverByCar(requestId);
			carRequest = false;
			System.out.println("============选择车辆==========" + requestId);
		}
	}

	@Override
	public void initViews() {
		// The "time" preferences supply the "time4" label for the refresh header; when it is
		// absent, the current time is shown.
		time = getSharedPreferences("time", MODE_PRIVATE);

		mTvBack.setOnClickListener(this);

		// 设置adapter
		resultAdapter = new SearchResultAdapter(this);
		searchListView.setAdapter(resultAdapter);
		resultAdapter.notifyDataSetChanged();

		SourceDateList = filledData(fillcontents);

		searchEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs only on the key-down of Enter, and only when TXVerifyUtil.isEmpty reports
				// the field not empty. It hides the keyboard, resets to page 0, clears the rows
				// and drivers, shows loading, then reloads in the current mode. Returning false
				// lets the key event go on to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!TXVerifyUtil.isEmpty(searchEdt, "关键字")) {
						// 隐藏输入法
						InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						nowDispatchPager = 0;
						fillcontents.clear();
						driverList.clear();
						resultAdapter.notifyDataSetChanged();
						showLoading();

						if (carRequest) {
							getCarByDriver(requestId);
						} else {
							getDriverByCar(requestId);
						}

					} else {
						return false;
					}
				}
				return false;
			}
		});

		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchListView.setPullLoadEnable(true);
		searchListView.setPullRefreshEnable(true);
		// The code 0 comes back as listViewCode in onRefresh and onLoadMore, which do not read it.
		searchListView.setXListViewListener(this, 0);
		searchListView.setOnItemClickListener(this);
		
		
	}

	// 搜索过滤
	private void filterData(String filterStr) {
		// With an empty filter every source model is kept. Otherwise a model is kept when its name
		// contains filterStr or its getSelling text starts with it.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// Rebuilt rows take their ids from getPosition, so a filtered row still points at its
		// record's index in the backing list.
		fillcontents = getStringContents(filterDateList);
		System.out.println("筛选之后d=====" + filterDateList.size());
		resultAdapter.setData(fillcontents);
		resultAdapter.updateListView(fillcontents);
		resultAdapter.notifyDataSetChanged();
	}

	// 将排序数据转换为列表项
	private List<SelectMsg> getStringContents(List<SortModel> mSortList) {
		List<SelectMsg> contents = new ArrayList<SelectMsg>();
		SelectMsg selectMsg;
		for (int i = 0; i < mSortList.size(); i++) {
			selectMsg = new SelectMsg();
			// Copies the stored position back into id, undoing what filledData did.
			selectMsg.id = mSortList.get(i).getPosition();
			selectMsg.content = mSortList.get(i).getName();
			contents.add(selectMsg);
		}
		return contents;
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<SelectMsg> contents) {
		// Builds one SortModel per row with the row's name and id. Its sort letter is the
		// uppercased first character of getSelling for the name: "zhang" gives "Z", while a first
		// character outside A to Z gives "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();
		SortModel sortModel;
		String pinyin;
		String sortString;
		for (int i = 0; i < contents.size(); i++) {
			sortModel = new SortModel();
			sortModel.setName(contents.get(i).content);
			sortModel.setPosition(contents.get(i).id);
			// 汉字转换成拼音
			pinyin = characterParser.getSelling(contents.get(i).content);
			sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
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
		default:
			break;
		}
	}

	private void getDriverByCar(String id) {
		// Query: carID, pageIndex, pageSize 10, and CorpId from TXShareFileUtil, defaulting to 1.
		// The keyword is the search text trimmed, with every space removed, then URL-encoded as
		// UTF-8, so "ab c" is sent as "abc". An empty field sends an empty keyword.
		Map<String, String> map = new HashMap<String, String>();
		map.put("carID", id);
		map.put("pageIndex", nowDispatchPager + "");
		map.put("pageSize", "10");
		map.put("CorpId",TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, 1)+"");
		try {
			if (TextUtils.isEmpty(searchEdt.getText())) {
				map.put("keyWord", "");
			} else {
				map.put("keyWord", URLEncoder.encode(searchEdt.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		// Constants.getPath turns the map into the path appended to the endpoint; the returned
		// handle is kept so the request can be cancelled.
		RequestParams params = new RequestParams(Constants.GETDRIVERBYCAR+ Constants.getPath(map));
		cancelable=XUtilsHelper.getInstance(this).httpGet(params, driverByCarCallBack);
	}

	// 根据司机获取车辆的返回
	@Override
	public void success(String result) {
		System.out.println("获取车辆列表=======" + result);
		cancelable = null;
		loadFailRelate.setVisibility(View.GONE);
		hideLoading();
		MsgBaseApiOfListOfv_car_corps msgBaseApiOfListOfv_car_corps = new Gson().fromJson(result, MsgBaseApiOfListOfv_car_corps.class);
		if (msgBaseApiOfListOfv_car_corps != null && msgBaseApiOfListOfv_car_corps.Status == 1) {
			if (nowDispatchPager == 0) {
				carList.clear();
				if (msgBaseApiOfListOfv_car_corps.Data != null) {
					carList = msgBaseApiOfListOfv_car_corps.Data;
				}
			} else if (msgBaseApiOfListOfv_car_corps.Data != null) {
				carList.addAll(msgBaseApiOfListOfv_car_corps.Data);
			}
			fillcontents = getCars(carList);
			SourceDateList = filledData(fillcontents);
			resultAdapter.setData(fillcontents);
			resultAdapter.notifyDataSetChanged();
		} else if (msgBaseApiOfListOfv_car_corps != null && msgBaseApiOfListOfv_car_corps.Status == 0) {
			// Visible only when no cars have been loaded yet, so an empty later page keeps the
			// rows already shown.
			noDataRelate.setVisibility(carList.size() == 0 ? View.VISIBLE : View.GONE);
			Toast.makeText(SearchActivity.this, msgBaseApiOfListOfv_car_corps.Msg, Toast.LENGTH_SHORT).show();
		} else {
			// Any other outcome, including an unparsed body, rolls the page back like failure
			// does.
			if (nowDispatchPager > 0) {
				nowDispatchPager--;
			}
			Toast.makeText(SearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			loadFailRelate.setVisibility(View.VISIBLE);
			noDataRelate.setVisibility(View.GONE);
		}
		handler.sendEmptyMessage(666);
	}

	@Override
	public void failure() {
		cancelable = null;
		if (nowDispatchPager > 0) {
			nowDispatchPager--;
		}
		handler.sendEmptyMessage(666);
		hideLoading();
		loadFailRelate.setVisibility(View.VISIBLE);
		noDataRelate.setVisibility(View.GONE);
		Toast.makeText(SearchActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	private List<SelectMsg> getCars(List<v_car_lists> carItems) {
		List<SelectMsg> cars = new ArrayList<SelectMsg>();
		SelectMsg selectMsg;
		for (int i = 0; i < carItems.size(); i++) {
			selectMsg = new SelectMsg();
			// The id is the index in carItems, which onItemClick uses to look up carList.
			selectMsg.id = i;
			// Each car row shows only car_num.
			selectMsg.content = carItems.get(i).car_num;
			cars.add(selectMsg);
		}
		return cars;
	}

	private List<SelectMsg> getDrivers(List<v_drivers> driverItems) {
		List<SelectMsg> drivers = new ArrayList<SelectMsg>();
		SelectMsg selectMsg;
		for (int i = 0; i < driverItems.size(); i++) {
			selectMsg = new SelectMsg();
			selectMsg.id = i;
			// Each driver row shows the name and mobile number separated by three spaces.
			selectMsg.content = driverItems.get(i).driver_name + "   " + driverItems.get(i).mobile;
			drivers.add(selectMsg);
		}
		return drivers;
	}

	private void getCarByDriver(String id) {
		// Unlike the driver query, keyWord is always empty here, so search text does not narrow
		// the cars.
		Map<String, String> map = new HashMap<String, String>();
		map.put("driverID", id);
		map.put("pageIndex", nowDispatchPager + "");
		map.put("pageSize", "10");
		map.put("CorpId",TXShareFileUtil.getInstance().getInt(Constants.CORP_ID, 1)+"");
		map.put("keyWord", "");

		System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		RequestParams params = new RequestParams(Constants.GETCARBYDRIVER + Constants.getPath(map));
		cancelable = XUtilsHelper.getInstance(this).httpGet(params, this);
	}

	@Override
	public void onRefresh(int listViewCode) {
		// Page 0 makes the response replace the list instead of appending to it.
		nowDispatchPager = 0;
		searchListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
		if (carRequest) {
			getCarByDriver(requestId);
		} else {
			getDriverByCar(requestId);
		}
	}

	@Override
	public void onLoadMore(int listViewCode) {
		// Raised before the request is sent. Every failure path lowers it again, so a failed load
		// from page 2 goes to 3 and then back to 2.
		nowDispatchPager++;
		searchListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
		if (carRequest) {
			getCarByDriver(requestId);
		} else {
			getDriverByCar(requestId);
		}
	}

	/**
	 * Resets the header, ends both refresh and load-more, and updates the refresh-time label.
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
		// A cancelled load-more got no page, so the next one asks for it again.
		if(cancelable!=null){
			cancelable.cancel();
			cancelable = null;
			if (nowDispatchPager > 0) {
				nowDispatchPager--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cancels any pending page and stops the list indicators before the result is returned.
		if(cancelable!=null){
			cancelable.cancel();
		}
		handler.sendEmptyMessage(666);
		// Position 0 is not a data row, so position n maps to fillcontents index n-1. For position
		// 3, fillcontents[2].id selects the record in carList or driverList. That record goes back
		// as the "entity" extra, with result code 1 for a car or 2 for a driver.
		if (position - 1 >= 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (carRequest) {
				bundle.putSerializable("entity", carList.get(fillcontents.get(position - 1).id));
				intent.putExtras(bundle);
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
