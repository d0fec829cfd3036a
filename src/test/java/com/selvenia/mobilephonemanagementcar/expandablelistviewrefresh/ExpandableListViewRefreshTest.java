/*
 * Robolectric test that builds an ExpandableListViewRefresh in a real Activity, drags it downward
 * by touch and then clicks its footer, checking that both listener callbacks report the id given
 * with the listener. Callbacks append to the calls list, so the expected string fixes both their
 * order and their count.
 */
package com.selvenia.mobilephonemanagementcar.expandablelistviewrefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SimpleExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.selvenia.mobilephonemanagementcar.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListViewRefreshTest {

    private final List<String> calls = new ArrayList<String>();

    @Test
    public void refreshAndLoadMoreBringBackTheGivenId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListViewRefresh list = new ExpandableListViewRefresh(activity, null);
        // An adapter with no groups and no children keeps the wrapped adapter down to the header
        // and footer rows, so the footer's position is easy to find.
        list.setAdapter(new SimpleExpandableListAdapter(activity, new ArrayList<Map<String, String>>(),
                android.R.layout.simple_expandable_list_item_1, new String[0], new int[0],
                new ArrayList<List<Map<String, String>>>(), android.R.layout.simple_list_item_1,
                new String[0], new int[0]));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new ExpandableListViewRefresh.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                calls.add("refresh " + id);
            }

            @Override
            public void onLoadMore(int id) {
                calls.add("loadMore " + id);
            }
        }, 3);

        // Pressing at y 10 and releasing at y 400 is a 390-pixel pull, far enough that the
        // expected result includes "refresh 3".
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10);
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, 400);
        TestSupport.touch(list, MotionEvent.ACTION_UP, 400);
        // The header is collapsed and the refresh is ended before the footer click; the expected
        // output shows load-more still fires after that.
        list.resetHeaderHeight();
        list.stopRefresh();
        ListAdapter adapter = list.getAdapter();
        // The footer is the last position of the adapter returned by getAdapter, so getCount() - 1
        // reaches it whatever the data rows are.
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();

        assertEquals("[refresh 3, loadMore 3]", calls.toString());
    }
}
