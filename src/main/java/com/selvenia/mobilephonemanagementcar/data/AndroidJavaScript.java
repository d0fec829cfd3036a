/*
 * Bridge object for a WebView page. Each annotated method lets page script open a native screen by
 * explicit component name. Index 0 of managercarpackage is the package and indexes 1 to 4 are the
 * activity classes, so each method pairs 0 with its own index. Every method ignores its string
 * argument.
 */
package com.selvenia.mobilephonemanagementcar.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * H5页面的注解JS类
 */
public class AndroidJavaScript {
	/**
	 * No intent flags are added, so this context has to be able to start activities directly, such
	 * as an Activity.
	 */
	private Context context;

	public AndroidJavaScript(Context context) {
		this.context = context;
	}

	/**
	 * The order matters: each method reads a fixed index, so inserting an entry shifts the target
	 * screen of the later methods.
	 */
	String[] managercarpackage = {
			"com.selvenia.mobilephonemanagementcar",
			"com.selvenia.mobilephonemanagementcar.activity.VehicleDispatchActivity",
			"com.selvenia.mobilephonemanagementcar.activity.TakeBillActivity",
			"com.selvenia.mobilephonemanagementcar.activity.CarSelectActivity",
			"com.selvenia.mobilephonemanagementcar.activity.SystemNotificationListActivity" };

	// 调度列表
	@JavascriptInterface
	public void startDispatchList(String str) {
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName(managercarpackage[0],
				managercarpackage[1]);
		intent.setComponent(cmp);
		context.startActivity(intent);
	}

	// 支出管理
	@JavascriptInterface
	public void startDriverExpence(String str) {
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName(managercarpackage[0],
				managercarpackage[2]);
		intent.setComponent(cmp);
		context.startActivity(intent);
	}

	// 调度统计
	@JavascriptInterface
	public void startDispatchStatistics(String str) {
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName(managercarpackage[0],
				managercarpackage[3]);
		intent.setComponent(cmp);
		context.startActivity(intent);
	}

	// 系统通知显示
	@JavascriptInterface
	public void startSystemNoticeList(String str) {
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName(managercarpackage[0],
				managercarpackage[4]);
		intent.setComponent(cmp);
		context.startActivity(intent);
	}
}
