/*
 * A title-less loading dialog built in code as a spinner followed by a message in one horizontal
 * row. The message starts empty and callers fill it through either setter, which do the same
 * thing; createDialog is just a static shortcut for the constructor.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class MyProgressDialog extends Dialog {

    private TextView tvMessage;

    public MyProgressDialog(Context context) {
        super(context);
        // Has to come before setContentView, as the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        // Left padding only, so the text sits 16 dp to the right of the spinner.
        tvMessage.setPadding(padding, 0, 0, 0);
        tvMessage.setTextSize(16);
        layout.addView(tvMessage);
        setContentView(layout);
    }

    public static MyProgressDialog createDialog(Context context) {
        return new MyProgressDialog(context);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setMessageContent(String message) {
        tvMessage.setText(message);
    }
}
