/*
 * Adds pull-to-refresh and load-more to ExpandableListView by delegating to a
 * SwipeMenuListView.Refresher built around this list. Every touch event goes to the Refresher
 * first, and its refresh and loadMore hooks forward to whatever listener is registered. The public
 * setters and stop methods pass straight through to the Refresher.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

/**
 * 下拉刷新、加载更多的ExpandableListView。
 * 下拉头部在第0行，加载更多在最后一行（与 SwipeMenuListView 共用 Refresher）。
 */
public class XExpandableListView extends ExpandableListView {

    private SwipeMenuListView.Refresher mRefresher;
    private IXListViewListener mListViewListener;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hooks read mListViewListener at call time, so a listener set later is still reached,
        // and with none set they do nothing.
        mRefresher = new SwipeMenuListView.Refresher(this) {
            @Override
            protected void refresh() {
                if (mListViewListener != null) {
                    mListViewListener.onRefresh();
                }
            }

            @Override
            protected void loadMore() {
                if (mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        };
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefresher.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mRefresher.setPullLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setRefreshTime(String time) {
        mRefresher.setRefreshTime(time);
    }

    public void resetHeaderHeight() {
        mRefresher.resetHeaderHeight();
    }

    public void stopRefresh() {
        mRefresher.stopRefresh();
    }

    public void stopLoadMore() {
        mRefresher.stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The Refresher's result is ignored and the list still handles every event, so normal
        // scrolling keeps working.
        mRefresher.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
