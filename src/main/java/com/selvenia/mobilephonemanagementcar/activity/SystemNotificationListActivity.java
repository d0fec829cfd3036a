/*
 * Shows a paged list of system notices fetched from a remote service, with pull-to-refresh and
 * load-more. onRefresh resets pageIndex to 1 and onLoadMore advances it; both call
 * getSystemNotice, which sends a request for that page through ZKITmsManager tagged SYSTEM_NOTICE.
 * The reply comes back as an EventBus event on the main thread: page 1 replaces the shown list and
 * later pages append to it. A handler message then stops the list's refresh and load-more
 * indicators. Tapping a row opens a detail screen with that notice's title, time and content.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.factory.SystemNoticeFactory;
import com.selvenia.mobilephonemanagementcar.httputils.ZKITmsManager;
import com.selvenia.mobilephonemanagementcar.httputils.ZKResponseEvent;
import com.selvenia.mobilephonemanagementcar.httputils.ZKResponseHandler;
import com.selvenia.mobilephonemanagementcar.javabean.NotificationMessageBean;
import com.selvenia.mobilephonemanagementcar.javabean.SystemNoticeBean;
import com.selvenia.mobilephonemanagementcar.javabean.SystemNoticeRequestBody;
import com.selvenia.mobilephonemanagementcar.javabean.SystemNotificationList;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemNotificationListActivity extends BaseActivity implements
		SwipeMenuListView.IXListViewListener {

	private SwipeMenuListView messageListView;

	private MessageListAdapter messageListAdapter;
	private List<NotificationMessageBean> messageBeanList;

	private SharedPreferences time;
	/**
	 * The list the adapter shows and that row clicks index into, so the adapter's data and this
	 * field must stay the same list.
	 */
	private List<SystemNoticeBean> systemNoticeModelList = new ArrayList<SystemNoticeBean>();

	private SystemNotificationList systemNotificationList = new SystemNotificationList();
	private int nowDispatchPager = 0;

	private int pageSize = 10;
	/**
	 * One-based page number: onRefresh sets it to 1, each onLoadMore adds 1, and a failed
	 * load-more takes it back.
	 */
	private int pageIndex = 1;

	@Override
	public void onRefresh(int listViewCode) {

		// Resetting to 1 makes the reply handler replace the list instead of appending to it.
		pageIndex = 1;

		// Shows the time stored under "time4", falling back to the current time when nothing is
		// stored; nothing in this class writes that key.
		messageListView.setRefreshTime(time.getString("time4",
				Utils.getCurrentTime()));
		getSystemNotice();
	}

	@Override
	public void onLoadMore(int listViewCode) {
		// Advanced before the request so the reply is appended as the next page.
		pageIndex++;
		messageListView.setRefreshTime(time.getString("time4",
				Utils.getCurrentTime()));
		getSystemNotice();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification_list);
		initTitle(this, R.id.system_notificaion_list_title, clickListener,
				"公告列表", noFunction);
		// Registered before initMyViews, because initMyViews sends the first request and its reply
		// arrives as an event; onDestroy unregisters.
		EventBus.getDefault().register(this);

		initMyViews();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only a ZKResponseEvent tagged SYSTEM_NOTICE, the tag getSystemNotice gives its request, is
	 * handled as a page of notices. Any other event is ignored.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof ZKResponseEvent
				&& Constants.SYSTEM_NOTICE.equals(((ZKResponseEvent) event).requestTag)) {
			hideLoading();
			ZKResponseEvent responseEvent = (ZKResponseEvent) event;
			if (responseEvent.statusCode == 200) {
				if (responseEvent.object != null
						&& responseEvent.object.length > 0) {

					// The first payload element is read as a JSONObject and turned back into a
					// string so Gson can map it onto SystemNotificationList.
					JSONObject json = (JSONObject) responseEvent.object[0];

					Gson listGson = new Gson();

					SystemNotificationList systemNotificationList = listGson.fromJson(json.toString(),
							SystemNotificationList.class);

					// An empty page turns load-more off so the user stops paging past the end, and
					// any non-empty page turns it back on.
					if (systemNotificationList.data.size() > 0) {
						if (pageIndex == 1) {
							// Clearing empties the list the adapter still holds, then the field is
							// pointed at the parsed list, so setData below is needed for the
							// adapter to see the new page.
							systemNoticeModelList.clear();
							systemNoticeModelList = systemNotificationList.data;
						} else {

							systemNoticeModelList
									.addAll(systemNotificationList.data);
						}

						messageListAdapter.setData(systemNoticeModelList);
						messageListAdapter.notifyDataSetChanged();
						messageListView.setPullLoadEnable(true);
					} else {
						messageListView.setPullLoadEnable(false);
					}

				} else {
					// With no payload, the reply's message is only logged.
					onResponseSuccess(responseEvent.requestTag,
							responseEvent.message);
				}
			} else {
				// A failed load-more gives its page back, so the next load-more asks for it again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				onResponseFailed(responseEvent);
			}

			// Sent after every SYSTEM_NOTICE reply, success or failure, so the spinners always
			// stop.
			handler.sendEmptyMessage(666);
		}
	}

	public void onResponseSuccess(String requestTag, Object evt) {

		Log.i("noticeevt", evt.toString());
	}

	public void onResponseFailed(ZKResponseEvent evt) {

		Log.i("noticeevt", evt.toString());

	}

	public void initMyViews() {

		time = getSharedPreferences("time", Context.MODE_PRIVATE);
		messageListView = (SwipeMenuListView) findViewById(R.id.activity_system_notification_listView);
		messageListAdapter = new MessageListAdapter(this,
				systemNoticeModelList);
		messageListView.setAdapter(messageListAdapter);
		messageListAdapter.notifyDataSetChanged();
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are one higher than list indexes because the list view's first row is
				// its header: tapping the first notice gives position 1 and reads index 0.
				messageListView.setItemChecked(position - 1, true);

				SystemNoticeBean messageBean = systemNoticeModelList
						.get(position - 1);
				Intent myIntent = new Intent();
				myIntent.setClass(SystemNotificationListActivity.this,
						SystemNotificationDetailActivity.class);
				// Passes the notice's fields as string extras keyed title, time and content.
				myIntent.putExtra("title", messageBean.getNoticeTitle());
				myIntent.putExtra("time", messageBean.getPublishTime());
				myIntent.putExtra("content", messageBean.getNoticeContent());
				startActivity(myIntent);

			}
		});
		messageListView.setPullLoadEnable(true);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(this, 0);
		// Triggers the first page load as soon as the views are set up.
		onRefresh(0);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void init() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public void notRemind() {

	}

	/**
	 * Handles the title bar: only the back button acts, by closing this screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.common_title_tv_back: {
				finish();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds a reference to the list it is given, so changes to that list show after
	 * notifyDataSetChanged, and setData swaps in a different list.
	 */
	class MessageListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<SystemNoticeBean> messageBeenList;

		public MessageListAdapter(Context context,
				List<SystemNoticeBean> systemNoticeModelList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.messageBeenList = systemNoticeModelList;
		}

		public void setData(List<SystemNoticeBean> messageBeenList) {
			this.messageBeenList = messageBeenList;
		}

		@Override
		public int getCount() {
			return messageBeenList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageBeenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup vg;
			// Reuses a recycled row when one is offered and inflates a new one otherwise; the text
			// views are looked up again on every call.
			if (convertView != null) {
				vg = (ViewGroup) convertView;
			} else {
				vg = (ViewGroup) inflater.inflate(
						R.layout.activity_system_notification_list_item, null);
			}
			SystemNoticeBean messageBean = messageBeenList.get(position);

			TextView messageTitle = (TextView) vg
					.findViewById(R.id.system_notification_message_title);
			TextView messageContent = (TextView) vg
					.findViewById(R.id.system_notification_message_content);
			TextView messagePingtai = (TextView) vg
					.findViewById(R.id.system_notification_pingtaiTextView_list);
			TextView messageTime = (TextView) vg
					.findViewById(R.id.system_notification_timeTextView_list);
			messageTitle.setText(messageBean.getNoticeTitle());

			// Two full-width spaces are put before the content as a paragraph indent.
			String content = "　　" + messageBean.getNoticeContent();
			messageContent.setText(content);
			// Every row shows the same fixed platform label.
			messagePingtai.setText("智运平台");
			messageTime.setText(messageBean.getPublishTime());

			return vg;
		}
	}

	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs
	 * there too; code 666 routes to onLoad.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 666: {
				onLoad(666);
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds one request for the current pageIndex and pageSize. The same state, page, size and
	 * target values go into both the URL query and the JSON body. The reply is matched in
	 * onEventMainThread by the SYSTEM_NOTICE tag set on the response handler.
	 */
	protected void getSystemNotice() {

		showLoading();

		SystemNoticeFactory systemNoticeFactory = new SystemNoticeFactory();
		systemNoticeFactory.setCurrentPage(pageIndex + "");
		systemNoticeFactory.setPageSize(pageSize + "");

		systemNoticeFactory.setPublishTarget("8");
		systemNoticeFactory.setState("1");

		String url = systemNoticeFactory
				.getUrlWithQueryMainCorpString(Constants.SYSTEM_NOTICE_URL);

		ZKResponseHandler responseHandler = new ZKResponseHandler();
		responseHandler.setRequestTag(Constants.SYSTEM_NOTICE);
		SystemNoticeRequestBody requestBody = new SystemNoticeRequestBody("1",
				pageIndex + "", pageSize + "", "8");

		Gson gson = new Gson();
		String requestBodyJson = gson.toJson(requestBody);

		ZKITmsManager.getInstance().requestRemoteData(this, url,
				requestBodyJson, responseHandler);
	}

	@Override
	public void failure() {

	}

	@Override
	public void success(String message) {

	}

	/**
	 * Stops both the refresh header and the load-more footer whichever one started the load, then
	 * shows the stored refresh time again.
	 */
	private void onLoad(int listViewCode) {
		switch (listViewCode) {
		case 666: {
			messageListView.resetHeaderHeight();
			messageListView.stopRefresh();
			messageListView.stopLoadMore();
			messageListView.setRefreshTime(time.getString("time4",
					Utils.getCurrentTime()));
		}
			break;

		default:
			break;
		}
	}

}
