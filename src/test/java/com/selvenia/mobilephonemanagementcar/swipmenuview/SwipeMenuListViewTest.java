/*
 * Robolectric tests for SwipeMenuListView covering the header's position offset, pull-to-refresh
 * and footer load-more. newList builds each list with two rows, both features enabled and the
 * shared recording listener, so only the code passed to setXListViewListener tells lists apart.
 * Every callback appends to calls, and each test compares calls as a string. JUnit creates a new
 * test instance for each test, so calls starts empty each time.
 */
package com.selvenia.mobilephonemanagementcar.swipmenuview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import com.selvenia.mobilephonemanagementcar.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private Activity activity;
    private List<String> calls = new ArrayList<String>();
    private SwipeMenuListView.IXListViewListener listener = new SwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh(int listViewCode) {
            calls.add("refresh " + listViewCode);
        }

        @Override
        public void onLoadMore(int listViewCode) {
            calls.add("loadMore " + listViewCode);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The code given here is the one the test expects back in onRefresh or onLoadMore.
     */
    private SwipeMenuListView newList(int code) {
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(listener, code);
        return list;
    }

    @Test
    public void headerIsPositionZeroSoDataRowNIsAtNPlusOne() {
        SwipeMenuListView list = newList(0);
        // One header view shifts the data rows by one, so row "a" at index 0 is read at position
        // 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(1));
        assertEquals("b", list.getItemAtPosition(2));
    }

    @Test
    public void pullPastHeaderRefreshesWithTheListsCode() {
        SwipeMenuListView now = newList(0);
        SwipeMenuListView history = newList(1);
        // This list gets a 390-pixel pull in two moves (to y 60, then y 400) and is expected to
        // report "refresh 1".
        TestSupport.touch(history, MotionEvent.ACTION_DOWN, 10);
        TestSupport.touch(history, MotionEvent.ACTION_MOVE, 60);
        TestSupport.touch(history, MotionEvent.ACTION_MOVE, 400);
        TestSupport.touch(history, MotionEvent.ACTION_UP, 400);
        // This list only gets a 20-pixel pull, so no refresh 0 is expected, which shows a short
        // drag must not trigger a refresh.
        TestSupport.touch(now, MotionEvent.ACTION_DOWN, 10);
        TestSupport.touch(now, MotionEvent.ACTION_MOVE, 30);
        TestSupport.touch(now, MotionEvent.ACTION_UP, 30);
        assertEquals("[refresh 1]", calls.toString());
    }

    @Test
    public void footerClickLoadsMoreWithTheListsCode() {
        SwipeMenuListView list = newList(7);
        ListAdapter adapter = list.getAdapter();
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        // The second click lands while load-more is still running, and the expected result has no
        // entry for it.
        footer.getChildAt(0).performClick();
        list.stopLoadMore();
        // After stopLoadMore a click triggers load-more again, giving the second "loadMore 7".
        footer.getChildAt(0).performClick();
        assertEquals("[loadMore 7, loadMore 7]", calls.toString());
    }
}
