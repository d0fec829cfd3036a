/*
 * Walks the dispatch statistics flow under Robolectric: a logged-in main screen, the page bridge,
 * the car list, one car's per-shipper trip counts, and one shipper's waybills. Each static helper
 * performs one user step and then blocks on TestSupport.await until the asynchronous reply has
 * reached the views, so tests chain them in order: carSelect, then statistics, then pickPeriod or
 * pickRange. Rows are read back through each list's adapter, not through on-screen children. One
 * test adds cars, shippers and dispatches to the shared FleetServer data under its lock, and
 * removes them in a finally block so later tests see the usual fixture.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import fleet.FleetServer;

/** Issue 5: dispatch statistics (jobs 4.1 to 4.3), reached from the management home's page. */
@RunWith(RobolectricTestRunner.class)
public class DispatchStatisticsTest {

    /** The page calls AndroidJavaScript.startDispatchStatistics and the car list comes up. */
    static CarSelectActivity carSelect() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        // Calls the bridge method directly, as the page's script would, with an empty argument.
        TestSupport.page(main).startDispatchStatistics("");
        final CarSelectActivity select = TestSupport.next(main, CarSelectActivity.class);
        final ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        // The adapter also counts the pull header and footer, so a count above 2 means at least
        // one car row has arrived.
        TestSupport.await("cars", () -> list.getAdapter().getCount() > 2);
        return select;
    }

    /** Opens the statistics of the car at the given list row (the pull header comes first). */
    static DispatchStatisticsActivity statistics(CarSelectActivity select, int row) {
        ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        // List position 0 is the pull header, so data row r sits at position r + 1; for example,
        // row 0 is clicked at position 1.
        list.performItemClick(null, row + 1, row + 1);
        final DispatchStatisticsActivity stats = TestSupport.next(select, DispatchStatisticsActivity.class);
        // Returns only once at least one shipper row is shown, so callers can assert on the counts
        // at once.
        TestSupport.await("counts", () -> rows(stats).size() > 0);
        return stats;
    }

    /** Each shown row as "shipper count". */
    static List<String> rows(DispatchStatisticsActivity stats) {
        ListView list = (ListView) stats.findViewById(R.id.driverSpendingListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row. Rows without the name view
            // (header, footer) are skipped by the check below.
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
        // Position 4 opens the calendar dialog instead of querying, so there is nothing to wait
        // for; pickRange goes on from there.
        if (position != 4) {
            // For the other types, the latest dialog closing is taken as the sign that the new
            // counts are in.
            TestSupport.await("counts", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Picks 自定义 and a start and end day in the calendar dialog. */
    static void pickRange(DispatchStatisticsActivity stats, LocalDate start, LocalDate end) {
        pickPeriod(stats, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Collects the dialog's whole view tree so the date pickers and the confirm button can be
        // found without knowing their ids.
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
        // DatePicker months are zero-based, so LocalDate month 3 becomes 2. The first picker found
        // in tree order takes the start, the second the end.
        pickers.get(0).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        pickers.get(1).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        ok.performClick();
        TestSupport.await("range counts", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first walk that adds each view before its children, so views come out in layout order.
     */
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
        // The shadow's current focus is set as well, so the activity sees the field as focused
        // when the Enter key arrives.
        shadowOf(select).setCurrentFocus(keyword);
        keyword.setText("B 24");
        // Only the key-down event is sent; the search is expected to start on it.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A count of 3 is the header, one matching car (贵B24680) and the footer.
        TestSupport.await("search", () -> list.getAdapter().getCount() == 3);
        assertTrue(TestSupport.texts(list).contains("贵B24680"));
        assertFalse(TestSupport.texts(list).contains("贵A12345"));
        list.performItemClick(null, 1, 1);
        DispatchStatisticsActivity stats = TestSupport.next(select, DispatchStatisticsActivity.class);
        // Row 1 is that single car, whose id 6194 must reach the statistics screen as the carId
        // extra.
        assertEquals(6194, stats.getIntent().getIntExtra("carId", -1));
    }

    @Test
    public void countsPerShipperForAPeriod() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        // The screen opens on the 本月 period, where the fixture holds two trips of one shipper.
        assertEquals("本月", text(stats, R.id.txtDate));
        assertEquals("2趟", text(stats, R.id.totalTimes));
        assertEquals("[黔运承运商 2]", rows(stats).toString());
        // Popup position 1 is 本周 and position 3 is 近三月; the longer period adds a trip of a second
        // shipper, so the total becomes 3.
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
        // Position 1 is the first shipper row; its info view, not the row itself, opens that
        // shipper's waybills.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_lst_statistics_tv_info).performClick();
        final DriverDispatchDetailsActivity details = TestSupport.next(stats, DriverDispatchDetailsActivity.class);
        final ListView waybills = (ListView) details.findViewById(R.id.driverSpendingListView);
        TestSupport.await("waybills", () -> waybills.getAdapter().getCount() > 2);
        View running = waybills.getAdapter().getView(1, null, waybills);
        View done = waybills.getAdapter().getView(2, null, waybills);
        assertEquals("运单编号：1024", text(running, R.id.item_lst_transinfo_tv_id));
        assertEquals("运输中", text(running, R.id.item_lst_transinfo_tv_state));
        // The running waybill hides its end field, while the finished one below shows it.
        assertEquals(View.INVISIBLE, running.findViewById(R.id.item_lst_transinfo_tv_end).getVisibility());
        assertEquals("运单编号：1020", text(done, R.id.item_lst_transinfo_tv_id));
        assertEquals("已完成", text(done, R.id.item_lst_transinfo_tv_state));
        // Weights are shown with two decimals and a T suffix, so 41 becomes 41.00T.
        assertEquals("41.00T", text(done, R.id.item_lst_transinfo_tv_weight));
        assertEquals("40.50T", text(done, R.id.item_lst_transinfo_tv_mileage));
        assertEquals(View.VISIBLE, done.findViewById(R.id.item_lst_transinfo_tv_end).getVisibility());
    }

    @Test
    public void periodBoundsAreWholeDaysAndAnEmptyPeriodShowsNoData() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        // A single day 40 days back holds one dispatch, so a one-day range only finds it if its
        // bounds cover the whole day.
        LocalDate day = LocalDate.now().minusDays(40);
        pickRange(stats, day, day);
        // The period label joins start and end with ——.
        assertEquals(day + "——" + day, text(stats, R.id.txtDate));
        assertEquals("1趟", text(stats, R.id.totalTimes));
        assertEquals("[西南物流承运商 1]", rows(stats).toString());
        // From the next day to yesterday no dispatch falls in the range, so the total is 0, no
        // rows remain and noDataRelate is shown.
        pickRange(stats, day.plusDays(1), LocalDate.now().minusDays(1));
        assertEquals("0趟", text(stats, R.id.totalTimes));
        assertEquals("[]", rows(stats).toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.noDataRelate).getVisibility());
    }

    /** Data rows of a pull list (its header and footer left out). */
    static int count(ListView list) {
        // Assumes exactly one header and one footer are counted by the adapter.
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // Eight more cars, and eleven of this month's waybills of 贵A12345 with one shipper plus ten of
        // shippers of their own: cars, counts and waybills each fill a page and one row more.
        List<FleetServer.Car> cars = new ArrayList<>();
        List<FleetServer.Shipper> shippers = new ArrayList<>();
        List<FleetServer.Dispatch> dispatches = new ArrayList<>();
        // The first 8 passes also add cars 8001 to 8008 (贵C10001 to 贵C10008, CorpID 3); every pass
        // adds a dispatch 9101 to 9119 on car 6192.
        for (int i = 1; i <= 19; i++) {
            if (i <= 8) {
                FleetServer.Car c = new FleetServer.Car();
                c.id = 8000 + i;
                c.CorpID = 3;
                c.car_num = "贵C1000" + i;
                cars.add(c);
            }
            FleetServer.Dispatch d = new FleetServer.Dispatch();
            d.DId = 9100 + i;
            d.DispatchSN = "DS000" + d.DId;
            d.CarId = 6192;
            d.DriverId = 65;
            d.ShipperId = 5;
            // Passes 1 to 9 keep shipper 5; passes 10 to 19 each get a new shipper 910 to 919, so
            // each adds its own count row.
            if (i > 9) {
                FleetServer.Shipper s = new FleetServer.Shipper();
                s.ShipperId = 900 + i;
                s.ShipperName = "承运商" + i;
                shippers.add(s);
                d.ShipperId = s.ShipperId;
            }
            d.Status = 6;
            d.ConsignerAreaName = "贵阳";
            d.ReceiverAreaName = "遵义";
            // Times fall early today, so every added dispatch lands in the default 本月 period.
            d.CreateTime = LocalDate.now() + " 00:01:00";
            d.FinishTime = LocalDate.now() + " 00:02:00";
            dispatches.add(d);
        }
        TestSupport.server();
        // The shared lists are changed while holding the data object's lock.
        synchronized (FleetServer.data()) {
            FleetServer.data().cars.addAll(cars);
            FleetServer.data().shippers.addAll(shippers);
            FleetServer.data().dispatches.addAll(dispatches);
        }
        try {
            CarSelectActivity select = carSelect();
            ListView carList = (ListView) select.findViewById(R.id.selectCarListView);
            // The first page shows 10 car rows although more exist; the 11th only comes with load
            // more.
            assertEquals(10, count(carList));
            // A load more that fails is followed by a retry, which must bring the list to 11 rows
            // through GetMyCars.
            TestSupport.failedLoadMoreThenAgain(carList, "GetMyCars", 11);

            DispatchStatisticsActivity stats = statistics(select, 0);
            ListView counts = (ListView) stats.findViewById(R.id.driverSpendingListView);
            assertEquals(10, count(counts));
            TestSupport.failedLoadMoreThenAgain(counts, "GetDispatchCountByTimespan", 11);

            counts.getAdapter().getView(1, null, counts).findViewById(R.id.item_lst_statistics_tv_info).performClick();
            final DriverDispatchDetailsActivity details = TestSupport.next(stats, DriverDispatchDetailsActivity.class);
            final ListView waybills = (ListView) details.findViewById(R.id.driverSpendingListView);
            // The waybill list's first page is likewise full at 10 rows.
            TestSupport.await("waybills", () -> count(waybills) == 10);
            TestSupport.failedLoadMoreThenAgain(waybills, "GetDispByShipperId", 11);
        } finally {
            // Runs even when an assertion above fails, so the added rows never leak into other
            // tests.
            synchronized (FleetServer.data()) {
                FleetServer.data().cars.removeAll(cars);
                FleetServer.data().shippers.removeAll(shippers);
                FleetServer.data().dispatches.removeAll(dispatches);
            }
        }
    }

    /** The user searches the car list for a keyword, as in pickACarByKeyword. */
    static void search(CarSelectActivity select, String keyWord) {
        EditText keyword = (EditText) select.findViewById(R.id.filter_editdepartandstaff);
        keyword.requestFocus();
        shadowOf(select).setCurrentFocus(keyword);
        keyword.setText(keyWord);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aSearchWithCarsAfterOneWithoutHidesTheNoDataPanel() {
        final CarSelectActivity select = carSelect();
        final ListView list = (ListView) select.findViewById(R.id.selectCarListView);
        search(select, "XYZ");
        // A keyword that matches no car shows the toast 未查询到车辆 together with the no-data panel.
        TestSupport.await("no cars", () -> "未查询到车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, select.findViewById(R.id.noDataRelate).getVisibility());
        search(select, "B 24");
        // The next search finds one car, and the panel must be hidden again.
        TestSupport.await("search", () -> count(list) == 1);
        assertEquals(View.GONE, select.findViewById(R.id.noDataRelate).getVisibility());
    }

    @Test
    public void aWaybillWithAnIdLongerThanAnIntIsShown() {
        DispatchStatisticsActivity stats = statistics(carSelect(), 0);
        // Queues a one-off reply for the next GetDispByShipperId request; its DId 171125582370422
        // is larger than 2147483647, the int maximum.
        FleetServer.answerNext("GetDispByShipperId", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":[{\"DId\":171125582370422,"
                + "\"CreateTime\":\"" + LocalDate.now() + "T00:30:00\",\"LeaveDeliverTime\":\"\",\"SendGross\":40,\"ReceiveGross\":0,\"Status\":3}]}");
        // Clears older toasts so the wait below cannot end on one of them.
        ShadowToast.reset();
        ListView list = (ListView) stats.findViewById(R.id.driverSpendingListView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_lst_statistics_tv_info).performClick();
        final DriverDispatchDetailsActivity details = TestSupport.next(stats, DriverDispatchDetailsActivity.class);
        final ListView waybills = (ListView) details.findViewById(R.id.driverSpendingListView);
        // Also stops on any toast, so a failed parse ends the wait and the count assertion reports
        // it.
        TestSupport.await("waybills", () -> count(waybills) > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, count(waybills));
        assertEquals("运单编号：171125582370422", text(waybills.getAdapter().getView(1, null, waybills), R.id.item_lst_transinfo_tv_id));
    }
}
