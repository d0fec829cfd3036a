/*
 * Shows one announcement's title, publish time and content, taken from the title, time and content
 * extras of the starting intent. All views are filled in init, so initViews and initEvents do
 * nothing, and the back view in the shared title bar finishes the screen.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;

/**
 * 公告详情：显示列表传来的标题、发布时间和内容
 */
public class SystemNotificationDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification_detail);
		initTitle(this, R.id.system_notification_detail_title, clickListener,
				"公告详情", noFunction);
		init();
		initViews();
		initEvents();
	}

	@Override
	public void init() {
		TextView tvTitle = (TextView) findViewById(R.id.system_notification_detail_tv_title);
		TextView tvTime = (TextView) findViewById(R.id.system_notification_detail_tv_time);
		TextView tvContent = (TextView) findViewById(R.id.system_notification_detail_tv_content);
		// A missing extra gives null, which the TextView shows as empty.
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvTime.setText(getIntent().getStringExtra("time"));
		tvContent.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public void success(String result) {

	}

	@Override
	public void failure() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the title bar's back view is handled; other ids fall through.
			switch (v.getId()) {
			case R.id.common_title_tv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
