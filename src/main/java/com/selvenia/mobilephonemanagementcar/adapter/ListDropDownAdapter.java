/*
 * Adapts a list of Drivers to the drop-down base adapter, labelling each position with that
 * entry's driver_name.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;

import com.selvenia.mobilephonemanagementcar.javabean.Drivers;

import java.util.List;

/**
 * 下拉菜单里的司机（最后一项是“全部”），选中的一行用主色。
 */
public class ListDropDownAdapter extends ListTimeDropDownAdapter {

    private List<Drivers> list;

    public ListDropDownAdapter(Context context, List<Drivers> list) {
        super(context, list);
        // A reference to the same list is kept so getText can read each driver by position.
        this.list = list;
    }

    @Override
    protected String getText(int position) {
        return list.get(position).driver_name;
    }
}
