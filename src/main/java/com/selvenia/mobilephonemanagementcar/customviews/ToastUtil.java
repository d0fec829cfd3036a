/*
 * Shows a short toast centred on screen, using the inflated common_toast layout with the given
 * text.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenia.mobilephonemanagementcar.R;

/**
 * Toast显示
 */
public class ToastUtil {

	public static final int HANDLER_ZERO = 0;
	public static final int HANDLER_ONE = 1;
	public static final int HANDLER_TWO = 2;
	public static final int HANDLER_THREE = 3;
	public static final int HANDLER_FOUR = 4;

	public static void showToastMessage(final Context context,
			final String content) {
		// The context is cast to Activity, so passing any other Context throws a
		// ClassCastException.
		View layout = ((Activity) context).getLayoutInflater().inflate(
				R.layout.common_toast, null);
		TextView tvContent = (TextView) layout
				.findViewById(R.id.common_toast_tv_content);
		tvContent.setText(content);
		// A new Toast is created on every call, centred with zero offsets and shown for the short
		// duration.
		Toast mToast = new Toast(context);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(layout);
		mToast.show();
	}

}
