/*
 * Fetches the event history of one dispatch, named by the 'dispatchSN' intent extra, and lists it
 * as a vertical timeline. onCreate binds the list to an empty adapter, shows a loading indicator
 * and sends a GET whose reply comes back through success or failure on this activity. success
 * parses the JSON with Gson, appends a fixed finished row and refreshes the adapter. The activity
 * and the adapter hold the same list reference, which success replaces as a whole. A pending
 * request is cancelled in onDestroy.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.customviews.RoundedCornerImageView;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBaseApiOfListOfdispatch_event;
import com.selvenia.mobilephonemanagementcar.javabean.dispatch_event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class EventDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView textViewTitle;
	private LinearLayout check_backs; // 标题左侧返回键
	/**
	 * Stays empty if there is no intent; it becomes null when the intent lacks the extra.
	 */
	private String dispatchSN = "";
	private ListView eventDetailsListView;
	private org.xutils.common.Callback.Cancelable cancelable;
	private Intent intent;
	private MsgBaseApiOfListOfdispatch_event msgBaseApiOfListOfdispatch_event = new MsgBaseApiOfListOfdispatch_event();
	private List<dispatch_event> dispatch_eventList = new ArrayList<dispatch_event>();
	private EventDetailsAdapter eventDetailsAdapter = new EventDetailsAdapter();
	/**
	 * Placeholder row appended after the server's events; initViews sets its type to 0, so it gets
	 * the finished icon.
	 */
	private dispatch_event finishedEvent = new dispatch_event();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eventdetails);

		// initViews runs before initEvents because initEvents attaches the listener to a view that
		// initViews looks up; init does nothing.
		initViews();

		initEvents();

		init();

		// Shown before the request goes out; success, failure and onStop each hide it.
		showLoading();

		// 服务器获取数据
		getEventDetailsList();
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {
		intent = getIntent();
		if (intent != null) {
			dispatchSN = getIntent().getStringExtra("dispatchSN");
		}
		finishedEvent.event_type = 0;

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("事件详情");

		check_backs = (LinearLayout) findViewById(R.id.check_backs);
		check_backs.setVisibility(View.VISIBLE);

		eventDetailsListView = (ListView) findViewById(R.id.eventDetailsListView);
		// The adapter starts on the empty list so the ListView has rows to count until the reply
		// arrives.
		eventDetailsAdapter.setData(dispatch_eventList);
		eventDetailsListView.setAdapter(eventDetailsAdapter);
		eventDetailsAdapter.notifyDataSetChanged();
	}

	@Override
	public void initEvents() {
		check_backs.setOnClickListener(this);
	}

	private void getEventDetailsList() {

		MobclickAgent.onEvent(this, "yunDanShiJian"); // 友盟事件统计

		System.out.println("==========uid========="
				+ TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		System.out.println("========="
				+ "sid======="
				+ (TXShareFileUtil.getInstance().getString(Constants.TOKEN, "").isEmpty() ? "" : "***"));

		Map<String, String> map = new HashMap<String, String>();

		map.put("dispatchSN", dispatchSN);

		// dispatchSN is the only query parameter; Constants.getPath turns the map into a path that
		// is appended to the events endpoint.
		RequestParams requestParams = new RequestParams(
				Constants.MSGBASEAPIOFLISTOFDISPATCH_EVENT
						+ Constants.getPath(map));

		XUtilsHelper xUtilsHelper = XUtilsHelper
				.getInstance(EventDetailsActivity.this);
		// The handle is kept so onDestroy can cancel the request if it is still running.
		cancelable = xUtilsHelper.httpGet(requestParams,
				EventDetailsActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.check_backs:
			finish();
			break;

		default:

			break;
		}
	}

	// 时间转换
	@SuppressLint("SimpleDateFormat")
	private String getDateTime(String strTime) {
		String dateTime = null;

		SimpleDateFormat parseFormat;
		SimpleDateFormat displayFormat;
		Date date;
		try {
			// parse(String) stops once the pattern is matched, so trailing seconds are ignored: a
			// time of 08:45:30, with 'T' already turned into a space, is read up to 08:45 and
			// shown with slashes in place of the date's dashes.
			parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//接受需要转换的时间格式
			date = parseFormat.parse(strTime);
			displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");//转换的时间格式
			dateTime = displayFormat.format(date);
		} catch (ParseException e) {
			// 格式不符时返回 null
		}
		// null when the text does not fit the pattern, and the row then gets null as its time
		// text.
		return dateTime;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hiding here clears the indicator if the user leaves before the reply comes.
		hideLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled only when the screen goes for good: nothing asks again when the user comes
		// back to it, so a reply that arrives while it is hidden still fills the list.
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	// 适配器
	public class EventDetailsAdapter extends BaseAdapter {
		/**
		 * Replaced through setData with the activity's own list object, so both fields refer to
		 * the same list.
		 */
		public List<dispatch_event> dispatch_eventList = new ArrayList<dispatch_event>();

		public void setData(List<dispatch_event> dispatch_eventList) {
			this.dispatch_eventList = dispatch_eventList;
		}

		@Override
		public int getCount() {
			return dispatch_eventList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the event; code that needs the event must index the
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ResourceAsColor", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Wrapper wrapper = null;
			// A new row stores its Wrapper in the view tag, so the child lookups run only once for
			// each inflated row.
			if (view == null) {
				view = LayoutInflater.from(EventDetailsActivity.this).inflate(
						R.layout.eventdetailsitem, null);
				wrapper = new Wrapper(view);

				wrapper.eventTime = wrapper.getEventTime();
				wrapper.eventRemark = wrapper.getEventRemark();
				wrapper.eventStatusImg = wrapper.getEventStatusImg();
				wrapper.viewLine_1 = wrapper.getViewLine_1();
				wrapper.viewLine_2 = wrapper.getViewLine_2();
				wrapper.relative = wrapper.getRelative();

				view.setTag(wrapper);
			} else {
				wrapper = (Wrapper) view.getTag();
			}

			dispatch_event dispatch_event = dispatch_eventList.get(position);
			if (dispatch_event != null) {
				if (dispatch_event.CreateTime != null) {
					// 'T' is swapped for a space so the server time fits the 'yyyy-MM-dd HH:mm'
					// pattern in getDateTime.
					wrapper.eventTime.setText(getDateTime(dispatch_event.CreateTime.replace("T", " ")));
				} else {
					wrapper.eventTime.setText(dispatch_event.CreateTime);
				}

				if (dispatch_event.event_info != null) {
					wrapper.eventRemark.setText(dispatch_event.event_info);
				} else {
					wrapper.eventRemark.setText(dispatch_event.event_info);
				}

				// Timeline lines: the last row hides the line and block below its icon, and the
				// first row hides the line above it. With three rows, row 0 lacks the top line,
				// row 2 lacks the bottom, and row 1 shows both. Each branch sets both states
				// because recycled views keep their old visibility.
				if (position == dispatch_eventList.size() - 1) {
					wrapper.viewLine_2.setVisibility(View.GONE);
					wrapper.relative.setVisibility(View.GONE);
				} else {
					wrapper.viewLine_2.setVisibility(View.VISIBLE);
					wrapper.relative.setVisibility(View.VISIBLE);
				}

				if (position == 0) {
					wrapper.viewLine_1.setVisibility(View.GONE);
				} else {
					wrapper.viewLine_1.setVisibility(View.VISIBLE);
				}

				// Types 2 and 6 share the wait-load icon, and any type outside 0 to 9 gets the
				// wait-unload icon also used by 5. The appended placeholder is type 0.
				switch (dispatch_event.event_type) {
				case 0:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_finished));
					break;
				case 1:
					wrapper.eventStatusImg.setImageDrawable(getResources()
							.getDrawable(R.drawable.event_new));
					break;
				case 2:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitload));
					break;
				case 3:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitstart));
					break;
				case 4:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_transport));
					break;
				case 5:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitunload));
					break;
				case 6:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitload));
					break;
				case 7:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_leave));
					break;
				case 8:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_unloading));
					break;
				case 9:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitconfirm));
					break;
				default:
					wrapper.eventStatusImg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.event_waitunload));
					break;
				}
			}

			return view;
		}

		private class Wrapper {
			private View view;
			private TextView eventTime;
			private TextView eventRemark;
			private RoundedCornerImageView eventStatusImg;
			private View viewLine_1;
			private View viewLine_2;
			private RelativeLayout relative;

			/**
			 * Holds the row view; each getter looks up one child and also stores it in its field.
			 */
			private Wrapper(View view) {
				this.view = view;
			}

			private RelativeLayout getRelative() {
				relative = (RelativeLayout) view
						.findViewById(R.id.relative);
				return relative;
			}

			private TextView getEventTime() {
				eventTime = (TextView) view.findViewById(R.id.eventTime);
				return eventTime;
			}

			private TextView getEventRemark() {
				eventRemark = (TextView) view.findViewById(R.id.eventRemark);
				return eventRemark;
			}

			private RoundedCornerImageView getEventStatusImg() {
				eventStatusImg = (RoundedCornerImageView) view
						.findViewById(R.id.eventStatusImg);
				return eventStatusImg;
			}

			private View getViewLine_1() {
				viewLine_1 = view.findViewById(R.id.viewLine_1);
				return viewLine_1;
			}

			private View getViewLine_2() {
				viewLine_2 = view.findViewById(R.id.viewLine_2);
				return viewLine_2;
			}
		}
	}

	@Override
	public void success(String result) {
		System.out.println("=====成功arg0arg0=====" + result);
		hideLoading();
		Gson gson = new Gson();
		// An empty reply makes fromJson return null, which leads to the failure toast, and text
		// that is not valid JSON makes it throw.
		msgBaseApiOfListOfdispatch_event = gson.fromJson(result,
				MsgBaseApiOfListOfdispatch_event.class);
		if (msgBaseApiOfListOfdispatch_event != null
				&& msgBaseApiOfListOfdispatch_event.Status == 1) {
			if (msgBaseApiOfListOfdispatch_event.Data != null) {
				if (msgBaseApiOfListOfdispatch_event.Data.size() > 0) {
					// The reply's list becomes the shared list and gets the placeholder as its
					// last row, so that row shows the finished icon and ends the timeline. An
					// empty Data list changes nothing and shows no message.
					dispatch_eventList = msgBaseApiOfListOfdispatch_event.Data;
					dispatch_eventList.add(finishedEvent);
					eventDetailsAdapter.setData(dispatch_eventList);
					eventDetailsAdapter.notifyDataSetChanged();
				}
			} else {
				// With Data missing, the server's Msg is shown if it has one, otherwise a fixed
				// no-data text.
				if (msgBaseApiOfListOfdispatch_event.Msg != null
						&& !msgBaseApiOfListOfdispatch_event.Msg.equals("")) {
					Toast.makeText(this, msgBaseApiOfListOfdispatch_event.Msg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "没有查询到符合条件的数据！",
							Toast.LENGTH_SHORT).show();
				}

			}
		} else {
			// A Status other than 1, or no parsed reply, gives the same generic failure text that
			// failure() shows.
			Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void failure() {
		// On a failed request the list keeps whatever it already showed.
		hideLoading();

		Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}

}
