/*
 * Lists per-car income and spending totals for a chosen period, one row per CarBill with the car
 * number, the period text, income and spending. setData receives the bills together with the start
 * and end of the period, and every row shows the same period text. Rows reuse their views through
 * a Wrapper cached in the row's tag. The constructor casts the context to Activity to get its
 * inflater. setData must come before the adapter is attached, as the list field starts null.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.javabean.CarBill;

import java.util.List;

public class DriverSpendingAdapter extends BaseAdapter {
    /**
     * Empty strings until setData; either may be set to null there, which blanks the period text
     * of every row.
     */
    private String startTime = "";
    private String endTime = "";
    private Context context;
    private LayoutInflater layoutInflater;// 布局填充器
    private List<CarBill> carBillList ;

    public DriverSpendingAdapter(Context context) {
        super();
        this.context = context;
        layoutInflater = ((Activity) this.context).getLayoutInflater();
    }

    /**
     * Replaces the list and both period bounds together, keeping the caller's list itself.
     */
    public void setData(List<CarBill> carBillList, String startTime, String endTime) {
        this.carBillList = carBillList;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int getCount() {
        return  carBillList.size() > 0 ? carBillList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carBillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Wrapper wrapper = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_lst_carcost, null);
            wrapper = new Wrapper(convertView);
            // Each getter runs findViewById and also stores the view in its field, so these
            // assignments repeat that value; lookups run once per inflated row.
            wrapper.item_lst_carcost_tv_license = wrapper
                    .getItem_lst_carcost_tv_license();
            wrapper.item_lst_carcost_tv_time = wrapper
                    .getItem_lst_carcost_tv_time();
            wrapper.item_lst_carcost_tv_inc = wrapper
                    .getItem_lst_carcost_tv_inc();
            wrapper.item_lst_carcost_tv_outc = wrapper
                    .getItem_lst_carcost_tv_outc();
            convertView.setTag(wrapper);
        } else {
            wrapper = (Wrapper) convertView.getTag();
        }

        CarBill  carBill = carBillList.get(position);
        // carBill must be non-null. A null car number shows blank so a recycled row drops its old
        // value.
        if (carBill.CarNum != null) {
            wrapper.item_lst_carcost_tv_license.setText(carBill.CarNum);
        } else {
            wrapper.item_lst_carcost_tv_license.setText("");
        }
        // Equal start and end show a single value. Otherwise the two are joined by an em dash,
        // e.g. start A and end B gives "A—B". Either bound being null blanks the text.
        if(startTime!=null&&endTime!=null){
            if(startTime.equals(endTime)){
                wrapper.item_lst_carcost_tv_time.setText(startTime);
            }
            else{
                wrapper.item_lst_carcost_tv_time.setText(startTime
                        + "\u2014" + endTime);
            }
        }else{
            wrapper.item_lst_carcost_tv_time.setText("");
        }
        // Income always gets a leading "+". OutputMoney gets no sign added, so any minus shown
        // comes from the value itself.
        wrapper.item_lst_carcost_tv_inc.setText("+"+carBill.InputMoney+"元");

        wrapper.item_lst_carcost_tv_outc.setText(carBill.OutputMoney+"元");
        return convertView;
    }

    /** 避免大量使用findViewById */
    private class Wrapper {
        /**
         * The row view that the getters below search.
         */
        private View view;
        private TextView item_lst_carcost_tv_license;
        private TextView item_lst_carcost_tv_time;
        private TextView item_lst_carcost_tv_inc;
        private TextView item_lst_carcost_tv_outc;

        private Wrapper(View view) {
            this.view = view;
        }

        /**
         * Each getter looks up one view in the row, caches it in its field and returns it.
         */
        private TextView getItem_lst_carcost_tv_license() {
            item_lst_carcost_tv_license = (TextView) view
                    .findViewById(R.id.item_lst_carcost_tv_license);
            return item_lst_carcost_tv_license;
        }

        private TextView getItem_lst_carcost_tv_time() {
            item_lst_carcost_tv_time = (TextView) view
                    .findViewById(R.id.item_lst_carcost_tv_time);
            return item_lst_carcost_tv_time;
        }

        private TextView getItem_lst_carcost_tv_inc() {
            item_lst_carcost_tv_inc = (TextView) view
                    .findViewById(R.id.item_lst_carcost_tv_inc);
            return item_lst_carcost_tv_inc;
        }

        private TextView getItem_lst_carcost_tv_outc() {
            item_lst_carcost_tv_outc = (TextView) view
                    .findViewById(R.id.item_lst_carcost_tv_outc);
            return item_lst_carcost_tv_outc;
        }
    }
}
