/*
 * A custom dialog that asks whether to install an APK and shows one or two buttons depending on a
 * mode chosen before it is shown. The caller sets the mode, calls show(), and then sets the title,
 * message and button texts and the listener. The view fields are filled in by initView during
 * onCreate, which runs on the first show(). Button taps are passed to a caller-supplied
 * DialogInterface.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

/**
 * 安装APK自定义弹出框
 */
public class InstallApkAlertDialog extends Dialog {
	public static final int MODE_TWO_BUTTON = 0;
	public static final int MODE_ONE_BUTTON = 1;
	public static final int MODE_EDIT = 2;
	/**
	 * Read only once, in initView during onCreate, so setMode has to be called before the first
	 * show(). Changing it afterwards does not change the layout.
	 */
	private int mCurrentMode = MODE_TWO_BUTTON;

	private Button mBtnNo, mBtnOk;
	private TextView mTvTitle, mTvMessage;
	private View mViewBtnDivider;

	public InstallApkAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public InstallApkAlertDialog(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		mCurrentMode = mode;
	}

	/**
	 * The view fields stay null until this runs, so the setters below only work after show().
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert_install_apk);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_install_apk);
		mTvMessage = (TextView) findViewById(R.id.tv_messageinstall_apk);
		mBtnOk = (Button) findViewById(R.id.btn_yes_install_apk);
		mBtnNo = (Button) findViewById(R.id.btn_no_install_apk);
		mViewBtnDivider = findViewById(R.id.view_divider_install_apk);

		// Any mode not listed reaches default and keeps the visibility set in the layout.
		switch (mCurrentMode) {
		case MODE_TWO_BUTTON:
			mBtnOk.setVisibility(View.VISIBLE);
			mBtnNo.setVisibility(View.VISIBLE);
			mViewBtnDivider.setVisibility(View.VISIBLE);

			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_negative);
			mBtnNo.setBackgroundResource(R.drawable.dialog_btn_positive);
			break;
		// Only the Ok button's background is changed here; its visibility is whatever the layout
		// sets.
		case MODE_ONE_BUTTON:
			mBtnNo.setVisibility(View.GONE);
			mViewBtnDivider.setVisibility(View.GONE);

			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_only_one);
			break;
		// Same buttons as the two-button mode, but the message text is hidden.
		case MODE_EDIT:
			mBtnOk.setVisibility(View.VISIBLE);
			mBtnNo.setVisibility(View.VISIBLE);
			mViewBtnDivider.setVisibility(View.VISIBLE);
			mTvMessage.setVisibility(View.GONE);

			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_negative);
			mBtnNo.setBackgroundResource(R.drawable.dialog_btn_positive);
			break;

		default:
			break;
		}

		// The Ok button does not dismiss the dialog, so the listener has to dismiss it if that is
		// wanted.
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogInterface != null) {
					mDialogInterface.OnOkClickListener();
				}
			}
		});

		mBtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so the cancel listener runs with
				// the dialog already closed.
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnCancelClickListener();
				}
			}
		});
	}

	public void setMessage(String msg) {
		mTvMessage.setText(msg);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	private DialogInterface mDialogInterface;

	/**
	 * The left text goes to the No button and the right text to the Ok button. It needs the
	 * buttons from initView, so call it after show(). Each call replaces the previous listener.
	 */
	public void setAlertDialogListener(String btn_left_txt,
			String btn_right_txt, DialogInterface dialogInterface) {
		mDialogInterface = dialogInterface;
		mBtnOk.setText(btn_right_txt);
		mBtnNo.setText(btn_left_txt);
	}

	public interface DialogInterface {
		public void OnOkClickListener();

		public void OnCancelClickListener();
	}

}
