package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.data.AndroidJavaScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Issue 5: dispatch statistics (jobs 4.1 to 4.3), reached from the management home's page. */
@RunWith(RobolectricTestRunner.class)
public class DispatchStatisticsTest {

    /** The page calls AndroidJavaScript.startDispatchStatistics and the car list comes up. */
    static CarSelectActivity carSelect() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        TestSupport.page(main).startDispatchStatistics("");
        final CarSelectActivity select = TestSupport.next(main, CarSelectActivity.class);
        final ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        TestSupport.await("cars", () -> list.getAdapter().getCount() > 2);
        return select;
    }

    /** Opens the statistics of the car at the given list row (the pull header comes first). */
    static DispatchStatisticsActivity statistics(CarSelectActivity select, int row) {
        ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        list.performItemClick(null, row + 1, row + 1);
        final DispatchStatisticsActivity stats = TestSupport.next(select, DispatchStatisticsActivity.class);
        TestSupport.await("counts", () -> rows(stats).size() > 0);
        return stats;
    }

    /** Each shown row as "shipper count". */
    static List<String> rows(DispatchStatisticsActivity stats) {
        ListView list = (ListView) stats.findViewById(R.id.driverSpendingListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.item_lst_statistics_tv_name) != null) {
                out.add(text(row, R.id.item_lst_statistics_tv_name) + " " + text(row, R.id.item_lst_statistics_tv_trip));
            }
        }
        return out;
    }

    /** Picks a date type in the popup under llDate, as the user would, and waits for the answer. */
    static void pickPeriod(DispatchStatisticsActivity stats, int position) {
        stats.findViewById(R.id.llDate).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.popuWindowsLv);
        types.performItemClick(null, position, position);
        if (position != 4) {
            TestSupport.await("counts", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Picks 自定义 and a start and end day in the calendar dialog. */
    static void pickRange(DispatchStatisticsActivity stats, LocalDate start, LocalDate end) {
        pickPeriod(stats, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        all(dialog.getWindow().getDecorView(), views);
        List<DatePicker> pickers = new ArrayList<>();
        Button ok = null;
        for (View v : views) {
            if (v instanceof DatePicker) {
                pickers.add((DatePicker) v);
            } else if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
                ok = (Button) v;
            }
        }
        pickers.get(0).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        pickers.get(1).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        ok.performClick();
        TestSupport.await("range counts", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pickACarByKeyword() {
        final CarSelectActivity select = carSelect();
        final ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        assertTrue(TestSupport.texts(list).contains("贵A12345"));
        EditText keyword = (EditText) select.findViewById(R.id.filter_editdepartandstaff);
        keyword.requestFocus();
        shadowOf(select).setCurrentFocus(keyword);
        keyword.setText("B 24");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.await("search", () -> list.getAdapter().getCount() == 3);
        assertTrue(TestSupport.texts(list).contains("贵B24680"));
        assertFalse(TestSupport.texts(list).contains("贵A12345"));
        list.performItemClick(null, 1, 1);
        DispatchStatisticsActivity stats = TestSupport.next(select, DispatchStatisticsActivity.class);
        assertEquals(6194, stats.getIntent().getIntExtra("carId", -1));
    }

    @Test
    public void countsPerShipperForAPeriod() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        assertEquals("本月", text(stats, R.id.txtDate));
        assertEquals("2趟", text(stats, R.id.totalTimes));
        assertEquals("[黔运承运商 2]", rows(stats).toString());
        pickPeriod(stats, 1);
        assertEquals("本周", text(stats, R.id.txtDate));
        assertEquals("2趟", text(stats, R.id.totalTimes));
        pickPeriod(stats, 3);
        assertEquals("近三月", text(stats, R.id.txtDate));
        assertEquals("3趟", text(stats, R.id.totalTimes));
        assertEquals("[黔运承运商 2, 西南物流承运商 1]", rows(stats).toString());
    }

    @Test
    public void waybillsOfOneShipper() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        ListView list = (ListView) stats.findViewById(R.id.driverSpendingListView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_lst_statistics_tv_info).performClick();
        final DriverDispatchDetailsActivity details = TestSupport.next(stats, DriverDispatchDetailsActivity.class);
        final ListView waybills = (ListView) details.findViewById(R.id.driverSpendingListView);
        TestSupport.await("waybills", () -> waybills.getAdapter().getCount() > 2);
        View running = waybills.getAdapter().getView(1, null, waybills);
        View done = waybills.getAdapter().getView(2, null, waybills);
        assertEquals("运单编号：1024", text(running, R.id.item_lst_transinfo_tv_id));
        assertEquals("运输中", text(running, R.id.item_lst_transinfo_tv_state));
        assertEquals(View.INVISIBLE, running.findViewById(R.id.item_lst_transinfo_tv_end).getVisibility());
        assertEquals("运单编号：1020", text(done, R.id.item_lst_transinfo_tv_id));
        assertEquals("已完成", text(done, R.id.item_lst_transinfo_tv_state));
        assertEquals("41.00T", text(done, R.id.item_lst_transinfo_tv_weight));
        assertEquals("40.50T", text(done, R.id.item_lst_transinfo_tv_mileage));
        assertEquals(View.VISIBLE, done.findViewById(R.id.item_lst_transinfo_tv_end).getVisibility());
    }

    @Test
    public void periodBoundsAreWholeDaysAndAnEmptyPeriodShowsNoData() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        LocalDate day = LocalDate.now().minusDays(40);
        pickRange(stats, day, day);
        assertEquals(day + "——" + day, text(stats, R.id.txtDate));
        assertEquals("1趟", text(stats, R.id.totalTimes));
        assertEquals("[西南物流承运商 1]", rows(stats).toString());
        pickRange(stats, day.plusDays(1), LocalDate.now().minusDays(1));
        assertEquals("0趟", text(stats, R.id.totalTimes));
        assertEquals("[]", rows(stats).toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.noDataRelate).getVisibility());
    }
}
