/*
 * A dialog that shows APK download progress: a title, the total size, the size downloaded so far,
 * a percentage-style text and a progress bar. The setters write straight into views that are
 * looked up in onCreate, so the caller has to show() the dialog before updating it. It stores no
 * progress state of its own.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

/**
 * APK更新自定义弹出框
 */
public class UpdateAPKAlertDialog extends Dialog {

	private ProgressBar apk_updateprogressbar;
	private TextView tv_title_update_apk, apk_updateprogressText,apk_updatetotalzizeText,apk_updatezizeText;

	public UpdateAPKAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateAPKAlertDialog(Context context) {
		super(context);
	}

	/**
	 * The view fields are null until this runs on the first show(). Calling a setter before that
	 * throws a NullPointerException.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert_updateapk);
		initView();

	}

	private void initView() {
		tv_title_update_apk = (TextView) findViewById(R.id.tv_title_update_apk);
		apk_updatetotalzizeText = (TextView) findViewById(R.id.apk_updatetotalzize);
		apk_updatezizeText = (TextView) findViewById(R.id.apk_updatezize);
		apk_updateprogressText = (TextView) findViewById(R.id.apk_updateprogress);
		apk_updateprogressbar = (ProgressBar) findViewById(R.id.apk_updateprogressbar);
	}
	
	/**
	 * Takes text that is already formatted, for example "2.50MB" from Constants.getFormatSize.
	 */
	public void setUpdateApkSize(String size) {
		apk_updatetotalzizeText.setText(size);
	}
	
	public void setUpdateApkLoadingSize(String size) {
		apk_updatezizeText.setText(size);
	}
	
	/**
	 * The value is measured against the progress bar's max, which is set in the layout rather than
	 * in this class.
	 */
	public void setUpdateApkProgressSize(int progress) {
		apk_updateprogressbar.setProgress(progress);
	}
	
	public void setUpdateApkPointText(String point) {
		apk_updateprogressText.setText(point);
	}
	

}
