/*
 * A title-less dialog with two date pickers, for the start and end dates, built in code with
 * Cancel and OK buttons. Both pickers start at today's date. Either button closes the dialog, and
 * only OK reports the range to the listener, with the end date first. The start date is set to
 * 00:00:00 and the end date to 23:59:59, so a one-day range covers the whole day.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择起止日期的对话框，确定时回调（监听在确定时才读取，可以在show之后再设置）
 */
public class CalendarSelect extends Dialog implements View.OnClickListener {

    private DatePicker dpStart;
    private DatePicker dpEnd;
    private Button btnOk;
    private OnTimeSelectListener onTimeSelectListener;

    public CalendarSelect(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; the platform rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(createLabel(context, "开始日期"));
        //Widget_DatePicker是滚轮样式，不显示日历
        dpStart = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        layout.addView(dpStart);
        layout.addView(createLabel(context, "结束日期"));
        dpEnd = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        layout.addView(dpEnd);
        //默认起止都是今天
        Calendar today = Calendar.getInstance();
        dpStart.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dpEnd.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btnOk = new Button(context);
        btnOk.setText("确定");
        btnOk.setOnClickListener(this);
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private TextView createLabel(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(16);
        textView.setText(text);
        return textView;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk && onTimeSelectListener != null) {
            // The end date is the first argument and the start date the second, matching the order
            // of OnTimeSelectListener's parameters.
            onTimeSelectListener.onTimeSelect(getDate(dpEnd, 23, 59, 59), getDate(dpStart, 0, 0, 0));
        }
        // Both buttons, and any other view using this listener, close the dialog.
        dismiss();
    }

    private Date getDate(DatePicker datePicker, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // The month from getMonth is 0-based, as Calendar expects.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, second);
        return calendar.getTime();
    }

    public interface OnTimeSelectListener {
        /**
         * @param date      结束日期
         * @param firstDate 开始日期
         */
        void onTimeSelect(Date date, Date firstDate);
    }
}
