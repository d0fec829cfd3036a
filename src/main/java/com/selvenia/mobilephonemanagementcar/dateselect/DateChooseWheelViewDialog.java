/*
 * Inflates a layout with year and month NumberPickers and a 24-hour TimePicker once in the
 * constructor and shows it inside an AlertDialog on demand. The title and time-picker setters have
 * to run before showDateChooseDialog to shape the dialog before it appears. On the positive button
 * the picker values are formatted and passed to DateChooseInterface.getDateTime; cancel only
 * closes.
 */
package com.selvenia.mobilephonemanagementcar.dateselect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.selvenia.mobilephonemanagementcar.R;

import java.util.Calendar;

/**
 * 年月选择框（可带时分）。确定后回调的字符串为"yyyy-MM"，时间选择可见时为"yyyy-MM HH:mm"。
 */
public class DateChooseWheelViewDialog {

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }

    private Context context;
    private DateChooseInterface dateChooseInterface;
    private View view;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private TimePicker timePicker;
    private String title;

    public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
        this.context = context;
        this.dateChooseInterface = dateChooseInterface;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_date_choose_wheel, null);
        yearPicker = (NumberPicker) view.findViewById(R.id.dialog_date_choose_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.dialog_date_choose_month);
        timePicker = (TimePicker) view.findViewById(R.id.dialog_date_choose_time);

        // 可选近十年到本年，默认当前年月
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // If the current year is Y the wheel offers Y-10 through Y, eleven values, and without
        // wrapping it stops at both ends.
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so one is added to fit the 1 to 12 wheel.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
    }

    public void setTimePickerGone(boolean gone) {
        timePicker.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setDateDialogTitle(String title) {
        this.title = title;
    }

    public void showDateChooseDialog() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // %02d pads the month, so year Y with month 3 gives "Y-03".
                        String time = yearPicker.getValue() + "-" + String.format("%02d", monthPicker.getValue());
                        // The visibility set by setTimePickerGone decides whether the time is
                        // appended, e.g. 9:05 adds " 09:05" to give "Y-03 09:05".
                        if (timePicker.getVisibility() == View.VISIBLE) {
                            time = time + " " + String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        }
                        System.out.println("========选择的时间========" + time);
                        // 没有"长期"选项，始终为false
                        dateChooseInterface.getDateTime(time, false);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
