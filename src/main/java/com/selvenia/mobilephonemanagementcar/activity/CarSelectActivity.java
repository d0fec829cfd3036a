/*
 * Car picker that lists the company's cars ten per page, can filter them by keyword, and opens
 * dispatch statistics for the car that is tapped. Setup in initViews() ends with onRefresh(0), so
 * page 0 with no keyword loads as soon as the screen opens. Typing a keyword and pressing enter
 * reloads from page 0. Pull-to-refresh and load-more go through the list listener. Each request
 * goes through getDriverCarList(), and its answer fills carList in success() or shows an error in
 * failure(). Both then post message 666 so the list indicators stop.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.CarSortList;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseOfListOfv_car_list;
import com.selvenia.mobilephonemanagementcar.javabean.v_car_list;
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

public class CarSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.IXListViewListener {
	private CharacterParser characterParser;
	private LinearLayout check_backs;
	private  RelativeLayout cancelRelate;
	private TextView textViewTitle;
	private ClearEditText filter_editdepartandstaff;
	private SwipeMenuListView selectCarListView;
	private CarSelectListAdapter carSelectListAdapter;
	/**
	 * Sort entries (plate plus index letter) built once by filledDatas from carList while setting
	 * up, when carList is still empty.
	 */
	private List<CarSortList> SourceDateList;
    private RelativeLayout noDataRelate,loadFailRelate;
	private int nowDispatchPager = 0;//当前页数
	/**
	 * Last parsed server answer, replaced on every success().
	 */
	private MsgBaseOfListOfv_car_list msgBaseOfListOfv_car_list = new MsgBaseOfListOfv_car_list();
	/**
	 * Cars shown so far. Its size also decides which page load-more asks for.
	 */
	private List<v_car_list> carList = new ArrayList<>();
	/**
	 * Handle of the latest request. It stays set after the answer comes, so later cancels may
	 * target a request that has already finished.
	 */
	private org.xutils.common.Callback.Cancelable cancelable;
    private SharedPreferences time;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carselect);
		// initViews() finds every view and starts the first load, so it must run before
		// initEvents(), which uses check_backs and selectCarListView. init() does nothing.
		initViews();
		initEvents();
		init();
	}

	@Override
	public void initViews() {
       time = getSharedPreferences("time",Context.MODE_PRIVATE);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("选择车辆");
		check_backs = (LinearLayout)findViewById(R.id.check_backs);
		check_backs.setVisibility(View.VISIBLE);
        noDataRelate = (RelativeLayout) findViewById(R.id.noDataRelate);
        loadFailRelate = (RelativeLayout) findViewById(R.id.loadFailRelate);
		characterParser = CharacterParser.getInstance();// 汉字转换成拼音的类
		selectCarListView = (SwipeMenuListView)findViewById(R.id.selectCarListView);
        carSelectListAdapter = new CarSelectListAdapter();
        // The adapter starts on the same empty list object, so the list shows nothing until the
        // first answer comes.
        carSelectListAdapter.setData(carList);
        selectCarListView.setAdapter(carSelectListAdapter);
        carSelectListAdapter.notifyDataSetChanged();
        SourceDateList = filledDatas(carList);

		filter_editdepartandstaff = (ClearEditText) findViewById(R.id.filter_editdepartandstaff);
		filter_editdepartandstaff.setOnKeyListener(new View.OnKeyListener() {// 设置软件盘搜索按钮点击监听器
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter searches only on key-down and passes the event on by returning false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TXVerifyUtil.isEmpty(filter_editdepartandstaff, "关键字")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CarSelectActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        nowDispatchPager = 0;
                        carList.clear();
                        carSelectListAdapter.setData(carList);
                        carSelectListAdapter.notifyDataSetChanged();
                        showLoading();
                        getDriverCarList();
                    }
                    return false;
                }
                return false;
            }
        });

        // Unlike the search screen, both pull gestures are on from the start, because a car list
        // is shown without a keyword.
        selectCarListView.setPullLoadEnable(true);
        selectCarListView.setPullRefreshEnable(true);
        selectCarListView.setXListViewListener(this, 0);
        onRefresh(0);
	}

	@Override
	public void initEvents() {
		check_backs.setOnClickListener(this);
		selectCarListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {

	}

	private void getDriverCarList() {
		Map<String, String> map = new HashMap<>();
		map.put("pageIndex", (nowDispatchPager + ""));
		map.put("pageSize", 10 + "");
		System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		// A blank or all-space field sends an empty keyWord. Otherwise every space is removed
		// before encoding, so "A 12 3" is sent as "A123".
		if (filter_editdepartandstaff.getText().toString().trim() != null && !filter_editdepartandstaff.getText().toString().trim().equals("")) {
			try {
				map.put("keyWord", URLEncoder.encode(filter_editdepartandstaff.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			map.put("keyWord", "");
		}
		RequestParams params = new RequestParams(Constants.MSGBASEOFLISTOFV_CAR_LIST+Constants.getPath(map));
		// A request still in flight belongs to the old page or keyword, so it is dropped.
		if (cancelable != null) {
			cancelable.cancel();
		}
		cancelable = XUtilsHelper.getInstance(CarSelectActivity.this).httpGet(params, CarSelectActivity.this);
	}

    private void onLoad(int what) {
        switch (what) {
            case 666:
                selectCarListView.resetHeaderHeight();
                selectCarListView.stopRefresh();
                selectCarListView.stopLoadMore();
                selectCarListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_backs:
                finish();
                break;
        }
    }

	/**
	 * Gives each car a one-character index from the first character of characterParser's spelling
	 * of its plate, upper-cased. When that character is not A–Z, for example a digit, the car goes
	 * under "#". The order of the input list is kept.
	 */
	private List<CarSortList> filledDatas(List<v_car_list> carList) {
		List<CarSortList> mSortList = new ArrayList<>();
		for (int i = 0; i < carList.size(); i++) {
			CarSortList carSortList = new CarSortList();
			carSortList.setCar_num(carList.get(i).car_num);
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(carList.get(i).car_num).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				carSortList.setSortLetters(sortString.toUpperCase());
			} else {
				carSortList.setSortLetters("#");
			}
			mSortList.add(carSortList);
		}
		return mSortList;

	}

	@Override
	public void onRefresh(int listViewCode) {
		// Page 0 makes success() replace the list instead of appending to it.
		nowDispatchPager = 0;
        selectCarListView.setRefreshTime(time.getString("time4", Utils.getCurrentTime()));
		getDriverCarList();
	}

	@Override
	public void onLoadMore(int listViewCode) {
		// The next page is the one after the cars already shown, so a page whose request failed
		// or was cancelled is asked for again. Page n asks for cars n*10 to n*10+9.
		nowDispatchPager = (carList.size() + 9) / 10;
		System.out.println("=======11111111onLoadMore========" + listViewCode);
		System.out.println("==========11111111111nowDispatchPager===========" + nowDispatchPager);
		getDriverCarList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pending request is dropped before leaving, and message 666 stops the list
		// indicators.
		if (cancelable != null) {
			cancelable.cancel();
		}
		handler.sendEmptyMessage(666);
		if (position - 1 >= 0) {
			Intent intent = new Intent(this, DispatchStatisticsActivity.class);
			// Row 0 holds no car, so row n maps to carList[n-1]. Row 0 opens nothing.
			intent.putExtra("carId", carList.get(position - 1).id);
			startActivity(intent);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideLoading();
		// A cancelled page needs no counter rollback here, because onLoadMore works out the page
		// again from carList.size().
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public void success(String result) {
		System.out.println("=====成功arg0arg0=====" + result);
        // Any answer hides the load-failed view. The no-data view is set below by status.
        loadFailRelate.setVisibility(View.GONE);
		hideLoading();
		Gson gson = new Gson();
		msgBaseOfListOfv_car_list = gson.fromJson(result, MsgBaseOfListOfv_car_list.class);
		// Status 1 has cars, status 0 has none, and anything else, or a null parse, is shown as a
		// failed load. Page 0 replaces the list and later pages append.
		if (msgBaseOfListOfv_car_list != null && msgBaseOfListOfv_car_list.Status == 1) {
			if (nowDispatchPager == 0) {
				carList.clear();
				if (msgBaseOfListOfv_car_list.Data != null) {
					carList = msgBaseOfListOfv_car_list.Data;

				}
			} else {
				if (msgBaseOfListOfv_car_list.Data != null) {
					carList.addAll(msgBaseOfListOfv_car_list.Data);
				}
			}
			// setData runs again because page 0 may have replaced carList with the server's list
			// object, which the adapter would not otherwise see.
			carSelectListAdapter.setData(carList);
			carSelectListAdapter.notifyDataSetChanged();
			noDataRelate.setVisibility(View.GONE);
		} else if(msgBaseOfListOfv_car_list != null && msgBaseOfListOfv_car_list.Status == 0){
			if (nowDispatchPager != 0) {
				Toast.makeText(this, "没有更多车辆", Toast.LENGTH_SHORT).show();
				if (carList.size() == 0) {
					noDataRelate.setVisibility(View.VISIBLE);
				}else{
					noDataRelate.setVisibility(View.GONE);
				}
			}else{
				// The first page has no cars, so the cars of an earlier load go.
				carList.clear();
				carSelectListAdapter.notifyDataSetChanged();
				noDataRelate.setVisibility(View.VISIBLE);
				if(msgBaseOfListOfv_car_list.Msg!=null&&!msgBaseOfListOfv_car_list.Msg.equals("")){
					Toast.makeText(this, msgBaseOfListOfv_car_list.Msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "没有更多车辆", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			loadFailRelate.setVisibility(View.VISIBLE);
			noDataRelate.setVisibility(View.GONE);
		}
		handler.sendEmptyMessage(666);
	}

	@Override
	public void failure() {
        // Nothing is rolled back, because onLoadMore works out the page from the number of cars
        // already held.
        handler.sendEmptyMessage(666);
		hideLoading();
		loadFailRelate.setVisibility(View.VISIBLE);
		noDataRelate.setVisibility(View.GONE);
		Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adapter showing one plate per row. It reads the list object last given to setData without
	 * copying it, so changes to that list show after notifyDataSetChanged.
	 */
	public class CarSelectListAdapter extends BaseAdapter {
		private List<v_car_list> carList = new ArrayList<>();

		public void setData(List<v_car_list> carLists) {
			carList = carLists;
		}

		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the car. Callers read cars from carList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused: a new row is inflated only when none is recycled, and its
			// ViewHolder is kept in the view's tag so the text view is not looked up again.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(CarSelectActivity.this).inflate(R.layout.carselectsearchlistitem, null);
				viewHolder.select_car = (TextView) contentView.findViewById(R.id.select_car);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.select_car.setText(carList.get(position).car_num);
			return contentView;

		}

		private class ViewHolder {
			public TextView select_car;
		}
	}
}
