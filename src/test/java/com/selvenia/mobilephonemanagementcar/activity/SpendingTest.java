/*
 * Robolectric tests for the spending screens: the date tab of the bill screen, one car's income
 * and expense records, the period summary of all cars, and a month-and-category bill fragment.
 * Each test starts from a fresh logged-in MainActivity, and the screens load from FleetServer on
 * other threads. The helpers therefore wait on visible results: a figure's text becoming
 * non-empty, a row count, or a popup that holds entries. Tests that need extra data add bills or
 * cars to FleetServer.data() under its lock and remove them in finally, so other tests see the
 * base data. The drop-down helpers reach into DropDownMenu by child index: child 0 holds the tab
 * headers, and child 2 of child 1 holds one popup per tab.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.customviews.DropDownMenu;
import com.selvenia.mobilephonemanagementcar.feedbackutils.ImagePagerActivity;
import com.selvenia.mobilephonemanagementcar.fragment.DateBillFragmentTemp;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleet.FleetServer;

/** Issue 7: vehicle spending by date and one car's income and expense records (jobs 5.7-5.11). */
@RunWith(RobolectricTestRunner.class)
public class SpendingTest {
    /**
     * Assigned anew by logIn before each test.
     */
    private MainActivity main;

    @Before
    public void logIn() {
        main = TestSupport.startLoggedIn("zhangsan", "123456");
    }

    /** 5.7: the management page's 支出管理 → 日期 tab: this month's summary per car, keyword search, tap a car. */
    @Test
    public void dateTabSummaryPerCar() {
        // The management home page's script bridge opens the bill screen the same way a tap on
        // 支出管理 would.
        TestSupport.page(main).startDriverExpence("");
        final TakeBillActivity bills = TestSupport.next(main, TakeBillActivity.class);
        ((RadioButton) bills.findViewById(R.id.activity_takebill_radiobutton_date)).performClick();
        // The date tab's layout is inflated only when the tab is chosen. The test waits until its
        // views exist before reading them.
        TestSupport.await("the date tab", () -> bills.findViewById(R.id.layout_datebill_jieYu) != null);
        final TextView balance = await(bills, R.id.layout_datebill_jieYu);
        assertEquals("1080.5元", balance.getText().toString());
        ListView list = (ListView) bills.findViewById(R.id.layout_datebill_driverSpendingListView);
        // The period runs from day 1 to the month's last day (lengthOfMonth), joined by an em
        // dash, as each summary row prints it.
        String month = LocalDate.now().withDayOfMonth(1) + "\u2014" + LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        // Each row is its texts joined by spaces: plate, period, income, expense.
        assertEquals(Arrays.asList("贵A12345 " + month + " +2000.0元 -619.5元", "贵A67890 " + month + " +0.0元 -300.0元"), rows(list));

        enter(bills, (EditText) bills.findViewById(R.id.layout_datebill_filter_editdepartandstaff), "12345");
        await(bills, R.id.layout_datebill_jieYu);
        // Searching "12345" keeps only 贵A12345, so the balance is 2000 − 619.5 = 1380.5. Without
        // the search, 贵A67890's −300 gives 1080.5.
        assertEquals("1380.5元", balance.getText().toString());
        assertEquals(1, rows(list).size());

        LocalDate day = LocalDate.now().minusDays(40);
        bills.findViewById(R.id.layout_datebill_llDate).performClick();
        // A day 40 days back is in last month or the month before it. The popup entry is picked to
        // match: 1 for last month, 2 for two months back.
        choose(day.getMonthValue() == LocalDate.now().minusMonths(1).getMonthValue() ? 1 : 2);
        await(bills, R.id.layout_datebill_jieYu);
        assertEquals(String.format("%d年%02d月", day.getYear(), day.getMonthValue()), text(bills, R.id.layout_datebill_txtDate));
        // That month holds only the −800 repair bill.
        assertEquals("-800.0元", balance.getText().toString());

        // tapRow skips the list's header row.
        tapRow(list, 0);
        DriverSpendingInfoActivity car = TestSupport.next(bills, DriverSpendingInfoActivity.class);
        assertEquals("贵A12345—收支", text(car, R.id.textViewTitle));
    }

    /** 5.8 and 5.11: one car's records today, a bill's photos full screen, then a range picked in the calendar. */
    @Test
    public void carRecordsPhotosAndCalendarRange() {
        // Car 6192's records for today, which is the screen's default period.
        DriverSpendingInfoActivity car = openCar(6192, "贵A12345");
        ListView list = (ListView) car.findViewById(R.id.activity_billinfo_lst_bill);
        assertEquals("2000.0元", text(car, R.id.activity_billinfo_tv_income));
        assertEquals("-619.5元", text(car, R.id.activity_billinfo_tv_pay));
        String today = LocalDate.now().toString();
        // Rows are newest first. Their expenses, 119.5 + 500 = 619.5, give the −619.5 total above.
        assertEquals(Arrays.asList(today + " 01:05:00 运费 +2000.0元", today + " 00:46:00 过路费 -119.5元",
                today + " 00:26:00 加油 -500.0元"), rows(list));

        // The wrapped adapter has no header, so index 2 is the third bill, the 加油 one.
        View fuel = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(2, null, list);
        GridView photos = (GridView) fuel.findViewById(R.id.todaycheck_listitem_gv_photo);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping the second photo must open the pager on index 1 with both of the bill's URLs.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        ImagePagerActivity pager = TestSupport.next(car, ImagePagerActivity.class);
        // Photo URLs are the server base from the fleet.base.url property plus the bill's upload
        // path.
        assertEquals(Arrays.asList(System.getProperty("fleet.base.url") + "/upload/bill/2_0.png",
                System.getProperty("fleet.base.url") + "/upload/bill/2_1.png"), pager.getIntent().getStringArrayListExtra("image_urls"));
        final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.image_pager_viewpager);
        assertEquals(1, viewPager.getCurrentItem());
        // The pager's newest child must end up holding a decoded bitmap.
        TestSupport.await("the photo", () -> viewPager.getChildCount() > 0 && shows((ImageView) viewPager.getChildAt(viewPager.getChildCount() - 1)));

        LocalDate day = LocalDate.now().minusDays(40);
        // Entry 4 of the date tab opens the range dialog.
        pick(car, 1, 4);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every DatePicker in the dialog gets the same day, making the range that single day.
        // DatePicker months are zero-based, hence the minus 1.
        for (DatePicker p : find(dialog, DatePicker.class)) p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The dialog is confirmed by its button labelled 确定.
        for (Button b : find(dialog, Button.class)) if (b.getText().toString().equals("确定")) b.performClick();
        await(car, R.id.activity_billinfo_tv_balance);
        assertEquals("-800.0元", text(car, R.id.activity_billinfo_tv_balance));
        // That day holds only the −800 repair bill.
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("维修 -800.0元"));
    }

    /** 5.9: 车辆收支 for today, then 近三月, a plate search and a tap on the car. */
    @Test
    public void vehicleSummaryForPeriod() {
        // The summary screen is built directly. Its default period is today.
        DriverSpendingActivity summary = Robolectric.buildActivity(DriverSpendingActivity.class).setup().get();
        assertEquals("车辆收支", text(summary, R.id.textViewTitle));
        await(summary, R.id.jieYu);
        assertEquals("1080.5元", text(summary, R.id.jieYu));
        ListView list = (ListView) summary.findViewById(R.id.driverSpendingListView);
        assertEquals(2, rows(list).size());

        summary.findViewById(R.id.llDate).performClick();
        // Entry 3 of the period popup is 近三月.
        choose(3);
        await(summary, R.id.jieYu);
        assertEquals("近三月", text(summary, R.id.txtDate));
        // For the three months, 贵A12345 has 2000 − 1419.5 = 580.5 and 贵A67890 has −300, giving
        // 280.5.
        assertEquals("280.5元", text(summary, R.id.jieYu));
        // 1419.5 is today's 619.5 plus the 800 repair. The range runs from today minus 3 months to
        // today.
        assertEquals("贵A12345 " + LocalDate.now().minusMonths(3) + "\u2014" + LocalDate.now() + " +2000.0元 -1419.5元", rows(list).get(0));

        enter(summary, (EditText) summary.findViewById(R.id.filter_editdepartandstaff), "67890");
        await(summary, R.id.jieYu);
        // Only 贵A67890 remains, with no income and 300 of expense.
        assertEquals("-300.0元", text(summary, R.id.jieYu));
        tapRow(list, 0);
        DriverSpendingInfoActivity car = TestSupport.next(summary, DriverSpendingInfoActivity.class);
        assertEquals("贵A67890—收支", text(car, R.id.textViewTitle));
    }

    /** 5.10: DateBillFragmentTemp's bills of a month and category, a row opens the bill read-only. */
    @Test
    public void billOfMonthAndCategoryReadOnly() {
        // A bare FragmentActivity hosts the fragment. commitNow attaches it synchronously, so its
        // views can be found on the next line.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DateBillFragmentTemp()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.layout_date_driverSpendingListView);
        // This month has 4 bills. Expenses 500 + 119.5 + 300 give −919.50, and income is 2000.00.
        awaitRows(list, 4);
        assertEquals("2000.00", text(host, R.id.layout_date_tv_totalinc));
        assertEquals("-919.50", text(host, R.id.layout_date_tv_totalout));

        LocalDate day = LocalDate.now().minusDays(40);
        host.findViewById(R.id.layout_date_selecttime).performClick();
        // Same month choice as in the date tab test: 1 for last month, 2 for the month before.
        choose(day.getMonthValue() == LocalDate.now().minusMonths(1).getMonthValue() ? 1 : 2);
        awaitRows(list, 1);
        assertEquals("-800.00", text(host, R.id.layout_date_tv_totalout));
        host.findViewById(R.id.layout_date_selecttime).performClick();
        // Entry 0 goes back to the current month and its 4 bills.
        choose(0);
        awaitRows(list, 4);

        // the category popup is built anew once the categories have come; open it until it holds them
        TestSupport.await("categories", () -> {
            // Each attempt opens the popup again, because an earlier popup may have been built
            // before the categories arrived.
            host.findViewById(R.id.layout_date_ll_category).performClick();
            return ((GridView) latestPopup().getContentView().findViewById(R.id.constellation)).getAdapter().getCount() == 3;
        });
        GridView categories = (GridView) latestPopup().getContentView().findViewById(R.id.constellation);
        // Adapter index 1 of the category grid is 加油.
        assertEquals("加油", ((TextView) categories.getAdapter().getView(1, null, categories).findViewById(R.id.list_drop_down_tv_text)).getText().toString());
        categories.performItemClick(null, 1, 1);
        awaitRows(list, 1);
        assertEquals("加油", text(host, R.id.layout_date_tv_category));
        // A row shows category, date, time, payment kind, plate and amount.
        assertEquals("加油 " + LocalDate.now() + " 00:25 卡支付 贵A12345 -500.00", rows(list).get(0));

        tapRow(list, 0);
        final EditBillActivity bill = TestSupport.next(host, EditBillActivity.class);
        // Every text on the bill screen, in view order, including the buttons.
        assertEquals(Arrays.asList("返回", "任务名称：遵义水泥第1趟", "车辆：贵A12345", "司机：李师傅", "500.00", "加油",
                LocalDate.now() + " 00:26", "加满", "贵阳北加油站", "卡支付", "现金支付", "保存", "再记一笔"), TestSupport.texts(bill.getWindow().getDecorView()));
        // The card payment button is checked because the bill was paid by card.
        assertTrue(((RadioButton) bill.findViewById(R.id.activity_editbill_rb_card)).isChecked());
        // The bill opens read-only: the amount field and the cash button are disabled.
        assertTrue(!bill.findViewById(R.id.activity_editbill_edt_money).isEnabled() && !bill.findViewById(R.id.activity_editbill_rb_cash).isEnabled());
        TestSupport.await("the bill photo", () -> shows((ImageView) bill.findViewById(R.id.activity_editbill_iv_camera)));
        bill.findViewById(R.id.activity_editbill_iv_camera).performClick();
        // The bill's single photo opens the pager at index 0.
        assertEquals(0, TestSupport.next(bill, ImagePagerActivity.class).getIntent().getIntExtra("image_index", -1));
    }

    /** Rule: 今天, 本周 (Monday-Sunday), 本月 (1st-today) and 今年 take whole days, first and last included. */
    @Test
    public void periodBoundsAreWholeDays() {
        LocalDate today = LocalDate.now();
        // The four periods, in the order their entries appear on tab 1: today, Monday to Sunday of
        // this week, day 1 of the month to today, and the whole calendar year.
        LocalDate[][] periods = {{today, today}, {today.with(DayOfWeek.MONDAY), today.with(DayOfWeek.SUNDAY)},
                {today.withDayOfMonth(1), today}, {today.withDayOfYear(1), today.withMonth(12).withDayOfMonth(31)}};
        Set<LocalDateTime> times = new LinkedHashSet<LocalDateTime>();
        for (LocalDate[] p : periods) {
            // For each period the test adds four instants: the first second, one second before it,
            // the last second of the final day, and one second after that. The LinkedHashSet drops
            // instants shared by periods, such as today's start, and keeps their order.
            times.addAll(Arrays.asList(p[0].atStartOfDay(), p[0].atStartOfDay().minusSeconds(1), p[1].atTime(23, 59, 59), p[1].plusDays(1).atStartOfDay()));
        }
        List<FleetServer.Bill> mine = new ArrayList<FleetServer.Bill>();
        for (LocalDateTime t : times) {
            FleetServer.Bill b = new FleetServer.Bill();
            // Ids from 9000 upward, apart from the base data's bills.
            b.Id = 9000 + mine.size();
            b.carId = 6194;
            b.Category = 2;
            // Each bill's amount is a distinct power of two, so a total shows exactly which bills
            // were counted. For example, bills 0 and 2 give 1 + 4 = 5. There are at most 16
            // instants, so the largest amount is 1 << 15.
            b.Money = 1 << mine.size();
            b.HappenTime = b.CreateTime = t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            b.PicLink = "";
            mine.add(b);
        }
        // The server reads this data on its own threads, so changes hold the data object's lock.
        synchronized (FleetServer.data()) {
            FleetServer.data().bills.addAll(mine);
        }
        try {
            DriverSpendingInfoActivity car = openCar(6194, "贵B24680");
            for (int i = 0; i < periods.length; i++) {
                // Period 0, today, is the screen's default, so only the later periods need a pick.
                if (i > 0) {
                    pick(car, 1, i);
                    await(car, R.id.activity_billinfo_tv_pay);
                }
                double sum = 0;
                for (FleetServer.Bill b : mine) {
                    // HappenTime has a space between date and time. Swapping it for 'T' makes it
                    // ISO text that LocalDateTime.parse accepts.
                    LocalDateTime t = LocalDateTime.parse(b.HappenTime.replace(' ', 'T'));
                    // Both bounds are inclusive. The instants one second outside each period must
                    // not be counted.
                    if (!t.isBefore(periods[i][0].atStartOfDay()) && !t.isAfter(periods[i][1].atTime(23, 59, 59))) sum += b.Money;
                }
                // The expected text is the negated sum, for example a sum of 5.0 gives "-5.0元".
                assertEquals("period " + i, (0 - sum) + "元", text(car, R.id.activity_billinfo_tv_pay));
            }
        } finally {
            synchronized (FleetServer.data()) {
                // Removed even when an assertion fails, so later tests see only the base bills.
                FleetServer.data().bills.removeAll(mine);
            }
        }
    }

    /** Rule: the last entry "全部" of the driver and category menus sends -1, which drops that filter. */
    @Test
    public void allChoicesDropTheFilter() {
        DriverSpendingInfoActivity car = openCar(6192, "贵A12345");
        ListView list = (ListView) car.findViewById(R.id.activity_billinfo_lst_bill);
        // The driver popup is the first child of the popup container and is a ListView.
        final ListView drivers = (ListView) ((ViewGroup) ((ViewGroup) ((DropDownMenu) car.findViewById(R.id.dropDownMenu)).getChildAt(1)).getChildAt(2)).getChildAt(0);
        // The driver list is complete once it has 3 entries.
        TestSupport.await("drivers", () -> drivers.getAdapter().getCount() == 3);
        // Driver entry 1, 王师傅, has no bills for this car, so the list empties and a toast says so.
        pick(car, 0, 1);
        await(car, R.id.activity_billinfo_tv_balance);
        assertEquals("王师傅", menuTab(car, 0));
        assertEquals(0, rows(list).size());
        assertEquals("当前车辆无支出数据", ShadowToast.getTextOfLatestToast());
        // Entry 2 is the driver list's last entry, 全部, which brings back all 3 bills.
        pick(car, 0, 2);
        await(car, R.id.activity_billinfo_tv_balance);
        assertEquals(3, rows(list).size());

        // Category entry 0, 运费, leaves only the 2000 freight income.
        pick(car, 2, 0);
        await(car, R.id.activity_billinfo_tv_balance);
        assertEquals("运费", menuTab(car, 2));
        assertEquals("2000.0元", text(car, R.id.activity_billinfo_tv_balance));
        // Category entry 5 is 全部: the full day again, 2000 − 619.5 = 1380.5.
        pick(car, 2, 5);
        await(car, R.id.activity_billinfo_tv_balance);
        assertEquals("全部", menuTab(car, 2));
        assertEquals("1380.5元", text(car, R.id.activity_billinfo_tv_balance));
        assertEquals(3, rows(list).size());
    }

    /** Rule: income shows with "+", expense with "-" in its colour, and a balance below 0 turns red. */
    @Test
    public void incomePlusExpenseMinus() {
        DriverSpendingInfoActivity car = openCar(6192, "贵A12345");
        ListView list = (ListView) car.findViewById(R.id.activity_billinfo_lst_bill);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 0 is the freight income and row 2 is the fuel expense.
        TextView income = (TextView) rows.getView(0, null, list).findViewById(R.id.todaymonthcheck_tv_totalpayfor);
        TextView expense = (TextView) rows.getView(2, null, list).findViewById(R.id.todaymonthcheck_tv_totalpayfor);
        assertEquals("+2000.0元", income.getText().toString());
        assertEquals(car.getResources().getColor(R.color.incomecolor), income.getCurrentTextColor());
        assertEquals("-500.0元", expense.getText().toString());
        assertEquals(car.getResources().getColor(R.color.outcome), expense.getCurrentTextColor());

        DriverSpendingActivity summary = Robolectric.buildActivity(DriverSpendingActivity.class).setup().get();
        await(summary, R.id.jieYu);
        // A positive balance is shown in green.
        assertEquals(Color.rgb(84, 197, 126), ((TextView) summary.findViewById(R.id.jieYu)).getCurrentTextColor());
        enter(summary, (EditText) summary.findViewById(R.id.filter_editdepartandstaff), "67890");
        await(summary, R.id.jieYu);
        assertEquals("-300.0元", text(summary, R.id.jieYu));
        // A balance below 0 is shown in red.
        assertEquals(Color.rgb(251, 91, 96), ((TextView) summary.findViewById(R.id.jieYu)).getCurrentTextColor());
        assertTrue(rows((ListView) summary.findViewById(R.id.driverSpendingListView)).get(0).endsWith("+0.0元 -300.0元"));
    }

    // ---- steps

    /** DriverSpendingInfoActivity with the extras a summary row puts; waits for its categories and bills. */
    private static DriverSpendingInfoActivity openCar(int carId, String plate) {
        // The extras carry the car's id and plate, which the screen uses for its request and for
        // its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverSpendingInfoActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("CarNumber", plate);
        final DriverSpendingInfoActivity car = Robolectric.buildActivity(DriverSpendingInfoActivity.class, intent).setup().get();
        // Child 2 of the popup container is the category popup. Its grid counts more than one
        // entry once categories have arrived.
        final ViewGroup popups = (ViewGroup) ((ViewGroup) ((DropDownMenu) car.findViewById(R.id.dropDownMenu)).getChildAt(1)).getChildAt(2);
        TestSupport.await("categories", () -> ((GridView) popups.getChildAt(2).findViewById(R.id.constellation)).getAdapter().getCount() > 1);
        // Also waits for the first bill request to fill the balance.
        await(car, R.id.activity_billinfo_tv_balance);
        return car;
    }

    /** Opens tab `tab` of the screen's drop-down menu and picks entry `position`. */
    private static void pick(DriverSpendingInfoActivity car, int tab, int position) {
        DropDownMenu menu = (DropDownMenu) car.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        View popup = ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(2)).getChildAt(tab);
        // A popup may itself be a list, like the drivers, or a layout holding a grid with id
        // constellation.
        AdapterView<?> entries = popup instanceof AdapterView ? (AdapterView<?>) popup : (AdapterView<?>) popup.findViewById(R.id.constellation);
        // No item view is passed. The screens are expected to act on position and id only.
        entries.performItemClick(null, position, position);
    }

    private static String menuTab(DriverSpendingInfoActivity car, int tab) {
        return ((TextView) ((ViewGroup) ((DropDownMenu) car.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(tab)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow of the application tracks the last popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks an entry of the month/period popup that is showing. */
    private static void choose(int position) {
        // The period popup lists its choices in this ListView.
        ListView entries = (ListView) latestPopup().getContentView().findViewById(R.id.popuWindowsLv);
        entries.performItemClick(null, position, position);
    }

    /** Types a keyword into the focused box and presses Enter, as the search boxes expect. */
    private static void enter(android.app.Activity screen, EditText box, String keyword) {
        box.setText(keyword);
        // Focus is set both on the view and in the activity's shadow, so the activity sees the box
        // as focused when Enter arrives.
        box.requestFocus();
        shadowOf(screen).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The screens blank the figure while a request runs; waits until the answer has filled it. */
    private static TextView await(android.app.Activity screen, int id) {
        final TextView view = (TextView) screen.findViewById(id);
        // The resource name labels the wait, should it time out.
        TestSupport.await("text of " + screen.getResources().getResourceEntryName(id), () -> view.getText().length() > 0);
        return view;
    }

    private static void awaitRows(final ListView list, final int count) {
        TestSupport.await(count + " rows", () -> rows(list).size() == count);
    }

    /** The texts of each data row of a pull-to-refresh list. */
    private static List<String> rows(ListView list) {
        // The pull-to-refresh list wraps its adapter with a header. Unwrapping leaves only data
        // rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row becomes its visible texts joined by single spaces.
            out.add(String.join(" ", TestSupport.texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    /** Taps data row `row`; the list's header takes position 0. */
    private static void tapRow(ListView list, int row) {
        // Position 0 is the header, so data row n is at position n + 1 in the list.
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
    }

    /** The picture came from the stand-in: a decoded bitmap, not an empty drawable. */
    private static boolean shows(ImageView image) {
        // A BitmapDrawable whose bitmap is non-null.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /**
     * Collects views of the given type depth-first, the root first, so the order matches the
     * layout.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Issue 18: a reply of Status 1 without Data, or with an empty body, shows no data on the date tab and the summary, not a failure. */
    @Test
    public void repliesWithoutDataShowNoData() {
        // The next summary reply is Status 1 without Data, which must be shown as the no-data
        // panel.
        FleetServer.answerNext("BillTask/GetCarBillSummary", 200, "{\"Status\":1}");
        TestSupport.page(main).startDriverExpence("");
        final TakeBillActivity bills = TestSupport.next(main, TakeBillActivity.class);
        ((RadioButton) bills.findViewById(R.id.activity_takebill_radiobutton_date)).performClick();
        TestSupport.await("the date tab", () -> bills.findViewById(R.id.layout_datebill_jieYu) != null);
        View tab = bills.findViewById(R.id.activity_takebill_framelayout);
        assertEquals("暂无数据", outcome(tab));

        // Clearing toasts ensures the toast awaited below comes from this request.
        ShadowToast.reset();
        // An empty body produces a 没有更多数据 toast, and the panel still shows no data.
        FleetServer.answerNext("BillTask/GetCarBillSummary", 200, "");
        enter(bills, (EditText) bills.findViewById(R.id.layout_datebill_filter_editdepartandstaff), "12345");
        TestSupport.await("the empty reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无数据", outcome(tab));

        // The summary screen uses a different path from the date tab.
        FleetServer.answerNext("CarBill/GetCarBillSummary", 200, "{\"Status\":1}");
        DriverSpendingActivity summary = Robolectric.buildActivity(DriverSpendingActivity.class).setup().get();
        assertEquals("暂无数据", outcome(summary.getWindow().getDecorView()));
    }

    /** Issue 18: a category picked after a load-more shows that category from its first page. */
    @Test
    public void categoryAfterLoadMoreStartsAtFirstPage() {
        // Eleven extra bills for car 6194 today make this month 4 + 11 = 15 bills. The first page
        // shows 10 and one load-more brings the other 5.
        List<FleetServer.Bill> mine = addBills(new int[] {6194, 6194, 6194, 6194, 6194, 6194, 6194, 6194, 6194, 6194, 6194});
        try {
            final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DateBillFragmentTemp()).commitNow();
            ListView list = (ListView) host.findViewById(R.id.layout_date_driverSpendingListView);
            awaitRows(list, 10);
            TestSupport.loadMore(list);
            awaitRows(list, 15);
            TestSupport.await("categories", () -> {
                host.findViewById(R.id.layout_date_ll_category).performClick();
                return ((GridView) latestPopup().getContentView().findViewById(R.id.constellation)).getAdapter().getCount() == 3;
            });
            ShadowToast.reset();
            ((GridView) latestPopup().getContentView().findViewById(R.id.constellation)).performItemClick(null, 1, 1);
            // Either the filtered result or a toast ends the wait. The assertion then tells which
            // one happened.
            TestSupport.await("the category's bills", () -> rows(list).size() == 1 || ShadowToast.getTextOfLatestToast() != null);
            // Only the single fuel bill remains, so the category's rows replaced the 15 loaded
            // rows instead of being appended to them.
            assertEquals(Arrays.asList("加油 " + LocalDate.now() + " 00:25 卡支付 贵A12345 -500.00"), rows(list));
        } finally {
            removeBills(mine);
        }
    }

    /** Issue 18: the category request answered with Status 1 and no list leaves an empty category popup and the bills. */
    @Test
    public void categoriesWithoutListLeaveEmptyPopup() {
        ShadowToast.reset();
        // The next category reply has Status 1 and no list.
        FleetServer.answerNext("BillTask/GetBillCategory", 200, "{\"Status\":1}");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DateBillFragmentTemp()).commitNow();
        // This first popup is built before the reply arrives, so it is dismissed and reopened
        // below.
        host.findViewById(R.id.layout_date_ll_category).performClick();
        final PopupWindow first = latestPopup();
        first.dismiss();
        // the category popup is built anew once the categories' reply has come
        TestSupport.await("the categories' reply", () -> {
            if (ShadowToast.getTextOfLatestToast() != null) return true;
            host.findViewById(R.id.layout_date_ll_category).performClick();
            // A different popup instance shows that the reply has come and the popup was rebuilt.
            if (latestPopup() != first) return true;
            first.dismiss();
            return false;
        });
        // The empty category reply produces no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) latestPopup().getContentView().findViewById(R.id.constellation)).getAdapter().getCount());
        // The bills still load, with their 4 rows.
        awaitRows((ListView) host.findViewById(R.id.layout_date_driverSpendingListView), 4);
    }

    /** Issue 18: a bill whose dispatch id is past the int range (as the bill bean documents) shows in the car's records. */
    @Test
    public void billWithLongDispatchIdShows() {
        DriverSpendingInfoActivity car = openCar(6192, "贵A12345");
        final ListView list = (ListView) car.findViewById(R.id.activity_billinfo_lst_bill);
        final View failed = car.findViewById(R.id.loadFailRelate);
        String today = LocalDate.now().toString();
        // The DId value is larger than the int maximum of 2147483647. The reply also uses 'T'
        // between date and time.
        FleetServer.answerNext("CarBill/getBillList01", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{\"Total\":-5,\"Input\":0,\"Output\":-5,"
                + "\"Bills\":[{\"DId\":2019010731240196,\"carId\":6192,\"Type\":0,\"Category\":2,\"Money\":5,\"HappenTime\":\"" + today
                + "T00:10:00\",\"Id\":4,\"PicLink\":\"\",\"CreateTime\":\"" + today + "T00:11:00\",\"CategoryName\":\"维修\"}]}}");
        // Entry 0 of the date tab reloads today, and that request gets the reply above.
        pick(car, 1, 0);
        // Ends on either the one row or the load-fail panel, so a parse failure fails the
        // assertion instead of timing out.
        TestSupport.await("the bills", () -> rows(list).size() == 1 || failed.getVisibility() == View.VISIBLE);
        // The row shows CreateTime 00:11, not HappenTime 00:10.
        assertEquals(Arrays.asList(today + " 00:11:00 维修 -5.0元"), rows(list));
    }

    /** Issue 18: after a failed load-more of the summary, the next load-more asks for the same page again. */
    @Test
    public void summaryLoadMoreAfterFailureKeepsPage() {
        List<FleetServer.Car> cars = new ArrayList<FleetServer.Car>();
        int[] ids = new int[9];
        for (int i = 0; i < ids.length; i++) {
            FleetServer.Car c = new FleetServer.Car();
            // Nine cars with ids 9100 to 9108 in the same company.
            c.id = ids[i] = 9100 + i;
            c.CorpID = 3;
            c.car_num = "贵C9000" + i;
            c.CreateTime = LocalDate.now().minusDays(10) + " 08:00:00";
            cars.add(c);
        }
        synchronized (FleetServer.data()) {
            FleetServer.data().cars.addAll(cars);
        }
        // One bill each for the nine new cars, so the summary lists them next to the two base
        // cars: 11 rows, 10 on the first page.
        List<FleetServer.Bill> mine = addBills(ids);
        try {
            DriverSpendingActivity summary = Robolectric.buildActivity(DriverSpendingActivity.class).setup().get();
            final ListView list = (ListView) summary.findViewById(R.id.driverSpendingListView);
            awaitRows(list, 10);
            // Fails one load-more on this path, then loads more again and expects all 11 rows.
            TestSupport.failedLoadMoreThenAgain(list, "CarBill/GetCarBillSummary", 11);
        } finally {
            // Bills and cars are both removed, so later summaries see only the base data.
            removeBills(mine);
            synchronized (FleetServer.data()) {
                FleetServer.data().cars.removeAll(cars);
            }
        }
    }

    /** Waits until a screen shows its no-data or its load-fail panel and gives that panel's text. */
    private static String outcome(final View screen) {
        TestSupport.await("an outcome", () -> screen.findViewById(R.id.noDataRelate).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.loadFailRelate).getVisibility() == View.VISIBLE);
        List<String> shown = TestSupport.texts(screen);
        // Both panels share the wait. The failure text anywhere on screen decides which panel is
        // named.
        return shown.contains("加载失败") ? "加载失败" : "暂无数据";
    }

    /** One 维修 bill of 1 yuan today for each car given. */
    private static List<FleetServer.Bill> addBills(int[] carIds) {
        List<FleetServer.Bill> mine = new ArrayList<FleetServer.Bill>();
        for (int i = 0; i < carIds.length; i++) {
            FleetServer.Bill b = new FleetServer.Bill();
            // Ids from 9200 upward, and times from 02:10 up by one minute each. The minute stays
            // two digits for up to 40 bills.
            b.Id = 9200 + i;
            b.carId = carIds[i];
            b.Category = 2;
            b.Money = 1;
            b.HappenTime = b.CreateTime = LocalDate.now() + " 02:" + (10 + i) + ":00";
            // Empty strings rather than nulls for the text fields the server serialises.
            b.Address = b.Remark = b.PicLink = "";
            mine.add(b);
        }
        synchronized (FleetServer.data()) {
            FleetServer.data().bills.addAll(mine);
        }
        return mine;
    }

    private static void removeBills(List<FleetServer.Bill> mine) {
        // Same lock as the additions, because the server reads the bills on other threads.
        synchronized (FleetServer.data()) {
            FleetServer.data().bills.removeAll(mine);
        }
    }
}
