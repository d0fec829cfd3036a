/*
 * Backs a drop-down list whose rows show text from a list and mark one checked row in the main
 * color, the others in dark gray. setCheckItem stores the position and asks for a redraw, so
 * getView recolors every visible row on the next pass. Subclasses override getText to show
 * something other than a plain string element.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

import java.util.List;

/**
 * 下拉菜单里的时间选项，选中的一行用主色；位置 -1 表示都不选。
 * 司机下拉和收支类别网格只换每行的文字。
 */
public class ListTimeDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<?> list;
    /**
     * Starts at 0, so the first row is highlighted until setCheckItem is called; a position
     * outside the list leaves every row gray.
     */
    private int checkItemPosition = 0;

    public ListTimeDropDownAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Casts the element to String, so a list of other types throws ClassCastException unless a
     * subclass overrides this.
     */
    protected String getText(int position) {
        return (String) list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.list_drop_down_tv_text);
        text.setText(getText(position));
        // Recycled rows keep their old color, so both branches set a color explicitly.
        if (checkItemPosition == position) {
            text.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            text.setTextColor(context.getResources().getColor(R.color.color_FF333333));
        }
        return convertView;
    }
}
