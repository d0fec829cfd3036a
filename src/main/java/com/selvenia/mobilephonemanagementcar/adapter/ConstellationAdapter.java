/*
 * Adapts a list of Datadic entries to the drop-down base adapter, labelling each position with the
 * entry's Name.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;

import com.selvenia.mobilephonemanagementcar.javabean.Datadic;

import java.util.List;

/**
 * 收支类别网格，选中的一格用主色；位置 -1 表示都不选。
 */
public class ConstellationAdapter extends ListTimeDropDownAdapter {

    private List<Datadic> list;

    public ConstellationAdapter(Context context, List<Datadic> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    protected String getText(int position) {
        return list.get(position).Name;
    }
}
