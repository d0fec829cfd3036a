/*
 * Adapts a listener that takes an int id to the parent's parameterless listener, capturing the id
 * so one handler can tell several lists apart.
 */
package com.selvenia.mobilephonemanagementcar.expandablelistviewrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.selvenia.mobilephonemanagementcar.customviews.XExpandableListView;

/**
 * 带 code 的下拉刷新ExpandableListView：setXListViewListener 给的 id 原样传回 onRefresh / onLoadMore。
 * 是 XExpandableListView 的子类，布局里写它时两种强转都成立。
 */
public class ExpandableListViewRefresh extends XExpandableListView {

    public ExpandableListViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides the parent setter; the nested interface shares its simple
     * name with the parent's, so the parent type is written in full.
     */
    public void setXListViewListener(final IXListViewListener l, final int id) {
        setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                l.onRefresh(id);
            }

            @Override
            public void onLoadMore() {
                l.onLoadMore(id);
            }
        });
    }

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
