/*
 * A ListView with a pull-down refresh header and a load-more footer, both built and driven by the
 * nested Refresher. Every touch reaches Refresher.onTouchEvent first. Dragging down while the
 * first row is visible grows the header, and letting go past the trigger height starts a refresh.
 * The footer starts a load when it is tapped, or when scrolling stops on the last row after the
 * header has left the screen. Refresher's refresh and loadMore go to the registered
 * IXListViewListener, and the caller ends each cycle with stopRefresh or stopLoadMore, which clear
 * the busy flag so the next pull or load can start.
 */
package com.selvenia.mobilephonemanagementcar.swipmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。
 * 下拉头部在适配器位置0（所以调用方的 onItemClick 用 position - 1），加载更多在最后一行。
 * setXListViewListener 给的 code 原样传回 onRefresh / onLoadMore，一个监听可以管几个列表。
 */
public class SwipeMenuListView extends ListView {

    private Refresher mRefresher;
    private IXListViewListener mListViewListener;
    private int mListViewCode;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The anonymous Refresher reads mListViewListener at call time, so a listener set after
        // construction still gets the callbacks; if none is set, the busy state simply stays until
        // stopRefresh or stopLoadMore.
        mRefresher = new Refresher(this) {
            @Override
            protected void refresh() {
                if (mListViewListener != null) {
                    mListViewListener.onRefresh(mListViewCode);
                }
            }

            @Override
            protected void loadMore() {
                if (mListViewListener != null) {
                    mListViewListener.onLoadMore(mListViewCode);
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

    public void setXListViewListener(IXListViewListener l, int listViewCode) {
        mListViewListener = l;
        mListViewCode = listViewCode;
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
        // Refresher sees each event before ListView does, and its handling does not stop the
        // event, so normal scrolling still happens.
        mRefresher.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh(int listViewCode);

        void onLoadMore(int listViewCode);
    }

    /**
     * 下拉头部和加载更多的行，ListView 和 ExpandableListView（customviews.XExpandableListView）共用。
     */
    public abstract static class Refresher {

        /**
         * Finger travel is divided by this factor, so a 90 px drag grows the header by 50 px.
         */
        private static final float OFFSET_RADIO = 1.8f; // 下拉阻力

        private ListView mList;
        /**
         * The pull state lives in this view's LayoutParams height; 0 means the header is closed.
         */
        private LinearLayout mHeaderContent; // 头部可见部分，高度随手指变化
        private TextView mHeaderHint;
        private TextView mHeaderTime;
        /**
         * 60 dp; at density 2 that is 120 px of header, or about 216 px of finger travel at the
         * 1.8 factor.
         */
        private int mHeaderViewHeight;       // 拉过这个高度松手就刷新
        private TextView mFooterView;

        private boolean mEnablePullRefresh = true;
        /**
         * Busy flags: while either mPullRefreshing or mPullLoading is set, startLoadMore does
         * nothing, and a refresh cannot start a second time until stopRefresh clears
         * mPullRefreshing.
         */
        private boolean mPullRefreshing = false;
        private boolean mEnablePullLoad = false;
        private boolean mPullLoading = false;

        /**
         * -1 means no drag is being tracked; onTouchEvent resets it on up or cancel, so the next
         * gesture's first event sets a new origin.
         */
        private float mLastY = -1;

        public Refresher(ListView list) {
            mList = list;
            Context context = list.getContext();
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

            // 外层随内容高度，内层的高度就是下拉出来的高度
            LinearLayout header = new LinearLayout(context);
            mHeaderContent = new LinearLayout(context);
            mHeaderContent.setOrientation(LinearLayout.VERTICAL);
            mHeaderContent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mHeaderHint = new TextView(context);
            mHeaderHint.setText("下拉刷新");
            mHeaderTime = new TextView(context);
            mHeaderTime.setPadding(0, 0, 0, padding);
            mHeaderContent.addView(mHeaderHint);
            mHeaderContent.addView(mHeaderTime);
            // The inner view starts at height 0, so the header is invisible until the user pulls.
            header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            list.addHeaderView(header);

            LinearLayout footer = new LinearLayout(context);
            mFooterView = new TextView(context);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(padding, padding * 2, padding, padding * 2);
            mFooterView.setText("点击加载更多");
            // Hidden until setPullLoadEnable(true) shows it.
            mFooterView.setVisibility(View.GONE);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
            footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Passing false as isSelectable makes the footer row unselectable, so the list's item
            // click never fires for it and only the TextView's own click listener reacts.
            list.addFooterView(footer, null, false);

            // A ListView has only one OnScrollListener, so setting another one on this list
            // replaces this one and ends loading when scrolling stops.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 头部已经滚出去、停在最后一行时加载更多
                    if (scrollState == SCROLL_STATE_IDLE && mList.getFirstVisiblePosition() > 0
                            && mList.getLastVisiblePosition() == mList.getCount() - 1) {
                        // Requiring the first visible position to be above 0 keeps a short list,
                        // with all rows and the header on screen, from loading again every time it
                        // goes idle; such a list loads only when the footer is tapped.
                        startLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        protected abstract void refresh();

        protected abstract void loadMore();

        public void setPullRefreshEnable(boolean enable) {
            mEnablePullRefresh = enable;
            if (!enable) {
                // Disabling pull refresh also closes any header that is open.
                setVisibleHeight(0);
            }
        }

        public void setPullLoadEnable(boolean enable) {
            mEnablePullLoad = enable;
            if (enable) {
                // Enabling clears mPullLoading and resets the footer text, so a load that never
                // called stopLoadMore no longer blocks the next one.
                mPullLoading = false;
                mFooterView.setText("点击加载更多");
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }

        public void setRefreshTime(String time) {
            mHeaderTime.setText("上次更新：" + time);
        }

        /**
         * 刷新中停在头部高度，否则收起。
         */
        public void resetHeaderHeight() {
            setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
        }

        public void stopRefresh() {
            // The guard leaves the hint and height alone when no refresh is running.
            if (mPullRefreshing) {
                mPullRefreshing = false;
                mHeaderHint.setText("下拉刷新");
                resetHeaderHeight();
            }
        }

        public void stopLoadMore() {
            if (mPullLoading) {
                mPullLoading = false;
                mFooterView.setText("点击加载更多");
            }
        }

        public void onTouchEvent(MotionEvent ev) {
            // Covers a MOVE that arrives with no preceding DOWN: the origin becomes the current
            // point, so the first delta is 0.
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    // Position 0 is the header row; once the header is open, an upward drag is
                    // also handled, which shrinks the header instead of scrolling the list.
                    if (mEnablePullRefresh && mList.getFirstVisiblePosition() == 0
                            && (getVisibleHeight() > 0 || deltaY > 0)) {
                        // A 36 px move adds 20 px of height; setVisibleHeight clamps a negative
                        // result to 0.
                        setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
                        if (!mPullRefreshing) {
                            // While a refresh runs, the hint keeps its in-progress text instead of
                            // switching between pull and release.
                            mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新" : "下拉刷新");
                        }
                        // Pinning the selection to row 0 keeps the list at the top while the
                        // header grows.
                        mList.setSelection(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    // Nothing happens on release if the header row has scrolled out of view.
                    if (mEnablePullRefresh && mList.getFirstVisiblePosition() == 0) {
                        // The header must be strictly taller than mHeaderViewHeight, and no
                        // refresh may be running; a pull during a refresh only snaps back.
                        if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
                            mPullRefreshing = true;
                            mHeaderHint.setText("正在刷新...");
                            refresh();
                        }
                        // Afterwards the header rests at the trigger height while refreshing, or
                        // closes otherwise.
                        resetHeaderHeight();
                    }
                    break;
            }
        }

        private void startLoadMore() {
            // One load at a time, never during a refresh, and only when loading is enabled.
            if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
                mPullLoading = true;
                mFooterView.setText("加载中...");
                loadMore();
            }
        }

        private int getVisibleHeight() {
            return mHeaderContent.getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
            // Negative heights from an upward drag are clamped to 0.
            lp.height = height < 0 ? 0 : height;
            mHeaderContent.setLayoutParams(lp);
        }
    }
}
