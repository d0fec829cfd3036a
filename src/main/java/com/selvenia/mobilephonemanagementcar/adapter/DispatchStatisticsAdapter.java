/*
 * Shows per-shipper dispatch counts, one row each with the shipper name, the count and a details
 * view. Taps on the details view go to the DispatchStatisticsActivity passed to the constructor,
 * which must therefore be a View.OnClickListener. The row position travels in that view's tag.
 * setData must be called before the adapter is attached, because the list starts null and getCount
 * reads its size.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.DispatchStatisticsActivity;
import com.selvenia.mobilephonemanagementcar.javabean.DispatchCount;

import java.util.List;

public class DispatchStatisticsAdapter extends BaseAdapter {

    private DispatchStatisticsActivity context;
    /**
     * Null until setData supplies the caller's list, which is kept as is.
     */
    private List<DispatchCount> DispCounts;

    private int carId = -1;
    //开始时间
    private String startTime;
    //结束时间
    private String endTime;

    private LayoutInflater layoutInflater;

    public DispatchStatisticsAdapter(DispatchStatisticsActivity context) {
        super();
        this.context = context;
        layoutInflater = this.context.getLayoutInflater();
    }

    public void setData(List<DispatchCount> DispCounts) {
        this.DispCounts = DispCounts;
    }

    @Override
    public int getCount() {
        return DispCounts.size() <= 0 ? 0 : DispCounts.size();
    }

    @Override
    public Object getItem(int position) {
        return DispCounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return DispCounts.get(position).hashCode();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; the three views are then cached
        // in a ViewHolder on the row's tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lst_statistics, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_lst_statistics_tv_name);
            viewHolder.trip = (TextView) convertView.findViewById(R.id.item_lst_statistics_tv_trip);
            viewHolder.info = (TextView) convertView.findViewById(R.id.item_lst_statistics_tv_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DispatchCount DispCountInfo = DispCounts.get(position);
        if (DispCountInfo != null) {
            // A null or empty shipper name shows blank, so a recycled row drops the previous name.
            if (DispCountInfo.ShipperName != null && !DispCountInfo.ShipperName.equals("")) {
                viewHolder.name.setText(DispCountInfo.ShipperName);
            } else {
                viewHolder.name.setText("");
            }
            // Concatenating with "" means setText always receives a string, whatever numeric type
            // Count has.
            viewHolder.trip.setText("" + DispCountInfo.Count);

        }
        // The listener and the position tag are set on every bind, outside the null check. A
        // recycled row therefore always reports the position it currently shows.
        viewHolder.info.setOnClickListener(context);
        viewHolder.info.setTag(position);
        return convertView;
    }


    private class ViewHolder {
        //货主
        TextView name;
        //车次
        TextView trip;
        //运输详情
        TextView info;
    }

}
