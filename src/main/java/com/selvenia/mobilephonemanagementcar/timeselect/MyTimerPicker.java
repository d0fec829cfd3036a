/*
 * Shows a dialog with a date picker and a 24-hour time picker as soon as it is constructed. On
 * confirm, it combines both pickers into one Date and passes it to the listener. Because the
 * listener is read only when the button is pressed, setOnTimeSelectListener can be called after
 * the constructor has already shown the dialog. Cancel closes the dialog with no callback.
 */
package com.selvenia.mobilephonemanagementcar.timeselect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selvenia.mobilephonemanagementcar.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框。创建即显示，点击确定后把所选的日期和时间交给OnTimeSelectListener。
 */
public class MyTimerPicker {

    /**
     * ALL: 年月日和时分都可选
     */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private OnTimeSelectListener timeSelectListener;

    public MyTimerPicker(Context context, Type type) {
        // Inflating with a null parent is fine here because AlertDialog.setView attaches the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.picker_date_time, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.picker_date_time_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.picker_date_time_time);
        // 24-hour mode keeps getCurrentHour in 0 to 23, which matches Calendar.HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        // The pickers start at the current date and time.
        Calendar now = Calendar.getInstance();
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar calendar = Calendar.getInstance();
                        // DatePicker.getMonth is 0-based like Calendar's month field, so it needs
                        // no conversion; seconds are fixed at 0, so choosing 9:05 gives 09:05:00.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        if (timeSelectListener != null) {
                            timeSelectListener.onTimeSelect(calendar.getTime());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
