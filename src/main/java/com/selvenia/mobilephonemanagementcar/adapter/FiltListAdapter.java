/*
 * Shows a list of filter strings and colours the selected row with the main colour, all others
 * with a dark text colour. setDataList and setItemTextBg only store values, so changes appear on
 * the next getView.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

import java.util.ArrayList;

public class FiltListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before data arrives; a null from setDataList also counts
     * as empty.
     */
    private ArrayList<String> filtList = new ArrayList<>();
    /**
     * Index of the highlighted row; 0 by default, so the first item is highlighted until
     * setItemTextBg is called.
     */
    private int selectorPosition = 0;

    public FiltListAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setDataList(ArrayList<String> list) {
        this.filtList = list;
    }
    public void setItemTextBg(int position) {
        this.selectorPosition = position;
    }

    @Override
    public int getCount() {
        return filtList != null ? filtList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return filtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list view asks only for positions below getCount, so the list is non-null here.
        final String filtItem = filtList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filt, null);
            holder.txtFilt = (TextView) convertView.findViewById(R.id.txtFilt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtFilt.setText(filtItem);

        // Both branches set a colour so a recycled row does not keep another position's highlight.
        if (selectorPosition == position) {
            holder.txtFilt.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            holder.txtFilt.setTextColor(context.getResources().getColor(R.color.color_FF333333));
        }

        return convertView;
    }

    public class ViewHolder {
        TextView txtFilt;
    }
}
