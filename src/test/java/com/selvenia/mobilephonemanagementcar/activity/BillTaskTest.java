/*
 * Robolectric tests that drive the trip bill task screens from end to end against FleetServer.
 * Tests put tasks and bills straight into FleetServer.data() and open TakeBillActivity through the
 * management page's JavaScript bridge. They then click views, pick from dialogs, popups and picker
 * screens, and let the main looper run until rows, toasts or labels show the expected state. Each
 * child screen is followed with TestSupport.next and its result is handed back with returnResult,
 * as the phone would deliver it. keepSeed and restoreSeed bracket every test so that tasks and
 * bills added during it are dropped again. Every write to the shared data, and every read that
 * walks it, happens inside a lock on FleetServer.data().
 */
package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.javabean.v_car_lists;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleet.FleetServer;

/** Issue 6: trip bill tasks (jobs 5.1-5.6). */
@RunWith(RobolectricTestRunner.class)
public class BillTaskTest {

    /**
     * Formatted once when the class loads, with the default locale and time zone. Seeded start
     * times, the details extras and the date check in createChecks all use it as the current day's
     * "yyyy-MM-dd" prefix.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Snapshots of the server's task and bill lists, taken before each test. restoreSeed keeps
     * only these entries, which removes rows added by task(), bill() or the app's own create
     * calls. Cars are not covered here, so the test that adds cars removes them itself in a
     * finally block.
     */
    private final List<FleetServer.Task> seededTasks = new ArrayList<>();
    private final List<FleetServer.Bill> seededBills = new ArrayList<>();

    /** The tasks and bills these tests add are taken away again, so that other screens' figures stay those of the seed. */
    @Before
    public void keepSeed() {
        // The server has to be started before data() is read, because keepSeed can run before any
        // helper has started it.
        TestSupport.server();
        seededTasks.addAll(FleetServer.data().tasks);
        seededBills.addAll(FleetServer.data().bills);
    }

    /**
     * Both lists are trimmed under one lock, the same one that task(), bill() and stored() take,
     * so no step sees one list restored and the other not.
     */
    @After
    public void restoreSeed() {
        synchronized (FleetServer.data()) {
            FleetServer.data().tasks.retainAll(seededTasks);
            FleetServer.data().bills.retainAll(seededBills);
        }
    }

    /** 5.1 a month's tasks with the totals: this month, the popup's months, a month from the wheel, load more, refresh. */
    @Test
    public void monthTasksWithTotals() {
        // Twenty months back keeps this month clear of the current month and of last month, which
        // the popup steps use, so its eleven tasks can only appear after the wheel selects it.
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -20);
        // SimpleDateFormat treats the digits as literal text, so this is the 15th of the old month
        // (year-month-15). Every task and bill below is dated on that day.
        String day = new SimpleDateFormat("yyyy-MM-15").format(old.getTime());
        // Eleven tasks, one more than the first page shows. Start times run from 08:10 to 08:20,
        // and the test expects the newest, 历史趟次10, on page one and the oldest, 历史趟次0, only after a
        // load more.
        for (int i = 0; i < 11; i++) {
            task(6100 + i, "历史趟次" + i, day + " 08:" + (10 + i) + ":00", 2);
        }
        // Type 1 counts as income and type 0 as expense. Both bills belong to task 6100 (历史趟次0),
        // so only that task's row carries non-zero figures. Expected totals are 1000.00 income,
        // -250.50 expense and a balance of 1000 - 250.5 = 749.50.
        bill(6100, 1, 1000, day + " 09:00:00");
        bill(6100, 0, 250.5, day + " 10:00:00");
        TakeBillActivity take = openTakeBill();
        ListView list = (ListView) take.findViewById(R.id.layout_trip_driverSpendingListView);
        TextView label = (TextView) take.findViewById(R.id.layout_trip_time);
        // 遵义水泥第1趟 is one of the seeded tasks of the current month, so seeing it means the first
        // load has finished.
        awaitRow(list, "遵义水泥第1趟");
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), label.getText().toString());

        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Popup entry 1 is the previous month. The label switches at once, but the rows arrive
        // later, so the test waits for them.
        popupMonth(take, 1);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(last.getTime()), label.getText().toString());
        final View noData = take.findViewById(R.id.noDataRelate);
        // Last month may have no tasks, so the wait also ends when the no-data panel shows. With
        // no rows, the date-prefix check below has nothing to test.
        TestSupport.await("last month", () -> !rows(list).isEmpty() || noData.getVisibility() == View.VISIBLE);
        for (String row : rows(list)) {
            assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-").format(last.getTime())));
        }

        popupMonth(take, 3);
        // Popup entry 3 opens an AlertDialog with year and month wheels. The month wheel counts
        // from 1, while Calendar.MONTH counts from 0, hence the +1.
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) wheel.findViewById(R.id.dialog_date_choose_year)).setValue(old.get(Calendar.YEAR));
        ((NumberPicker) wheel.findViewById(R.id.dialog_date_choose_month)).setValue(old.get(Calendar.MONTH) + 1);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A month from the wheel is shown without zero padding (month 3 gives "3月"), unlike the
        // popup months, which use the "yyyy年MM月" form.
        assertEquals(old.get(Calendar.YEAR) + "年" + (old.get(Calendar.MONTH) + 1) + "月", label.getText().toString());
        awaitRow(list, "历史趟次10");
        // The first page holds 10 rows even though the month has 11 tasks.
        assertEquals(10, rows(list).size());
        // The totals already show the bills of 历史趟次0, which is not on page one yet. The totals
        // therefore cover the whole month, not just the loaded rows.
        assertEquals("1000.00", text(take, R.id.layout_trip_tv_totalinc));
        assertEquals("-250.50", text(take, R.id.layout_trip_tv_totalout));
        assertEquals("749.50", text(take, R.id.layout_trip_tv_totalbal));

        TestSupport.loadMore(list);
        // Index 10 is the eleventh data row, so load more appended the oldest task after the first
        // page.
        assertEquals(10, awaitRow(list, "历史趟次0"));
        String first = rows(list).get(10);
        // Row figures use one decimal (1000.0, -250.5, 749.5), while the totals above use two.
        assertTrue(first, first.contains("1000.0") && first.contains("-250.5") && first.contains("749.5"));
        ShadowToast.reset();
        // There is no twelfth task, so this load more only shows the end toast and the row count
        // stays 11.
        TestSupport.loadMore(list);
        TestSupport.await("end of the list", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list).size());

        // A pull-down reloads only the first page, so the list goes back from 11 rows to 10.
        TestSupport.pullDown(list);
        TestSupport.await("refresh", () -> rows(list).size() == 10);
    }

    /** 5.2 a task created from each of the three buttons; the two that wait for a result reload the list. */
    @Test
    public void createFromEachButton() {
        // Waiting for the seeded row first makes sure that later reloads can be told apart from
        // the initial load.
        TakeBillActivity take = openTakeBill();
        ListView list = (ListView) take.findViewById(R.id.layout_trip_driverSpendingListView);
        awaitRow(list, "遵义水泥第1趟");

        // The first of three buttons that open SendCarManagerActivity. Its result is handed back,
        // and the list is then expected to show the new task.
        take.findViewById(R.id.layout_trip_layout_sendcar).performClick();
        SendCarManagerActivity send = TestSupport.next(take, SendCarManagerActivity.class);
        create(send, "新建趟次甲");
        assertEquals("任务增加成功", ShadowToast.getTextOfLatestToast());
        returnResult(take, send);
        awaitRow(list, "新建趟次甲");

        take.findViewById(R.id.activity_takebill_layout_sendcar).performClick();
        send = TestSupport.next(take, SendCarManagerActivity.class);
        create(send, "新建趟次乙");
        // The task is already stored, but the list must not show it until the result reaches
        // TakeBillActivity, so the reload depends on the result.
        assertTrue(indexOf(list, "新建趟次乙") < 0);
        returnResult(take, send);
        awaitRow(list, "新建趟次乙");

        // For the floating button no result is delivered; the test checks only what the server
        // stored.
        take.findViewById(R.id.activity_takebill_fab_sendcar).performClick();
        send = TestSupport.next(take, SendCarManagerActivity.class);
        create(send, "新建趟次丙");
        FleetServer.Task t = stored("新建趟次丙");
        assertEquals(0, t.Status);
        // These values come from create(): 贵A67890 is stored as car 6193 and 王师傅 as driver 66. The
        // entered amount, 800, becomes PrePay. A new task starts at status 0, and CreateBy is 12
        // for the zhangsan login.
        assertEquals(6193, t.CarId);
        assertEquals(66, t.DriverId);
        assertEquals(800, t.PrePay, 0);
        assertEquals(12, t.CreateBy);
    }

    /** 5.2 rules: name, car (before the driver), driver and amount are asked for; a start after today is refused; back returns 8. */
    @Test
    public void createChecks() {
        // Each confirm attempt shows the first missing field in turn, in the order name, car,
        // driver, amount.
        SendCarManagerActivity send = openSendCar();
        View ok = send.findViewById(R.id.activity_sendcarman_tv_positive);
        ok.performClick();
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.activity_sendcarman_edt_taskname)).setText("校验趟次");
        ok.performClick();
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        // Opening the driver picker without a car is refused with a toast, and no screen is
        // started.
        send.findViewById(R.id.activity_sendcarman_tv_driver).performClick();
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.activity_sendcarman_tv_car).performClick();
        pick(send, GetAndSearchActivity.class, "贵A12345");
        ok.performClick();
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.activity_sendcarman_tv_driver).performClick();
        pick(send, SearchActivity.class, "李师傅");
        ok.performClick();
        assertEquals("请输入出车金额", ShadowToast.getTextOfLatestToast());

        TextView time = (TextView) send.findViewById(R.id.activity_sendcarman_tv_time);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is refused, and the time text keeps its current-day prefix.
        pickTime(send, day);
        assertEquals("您选择的日期超过今日的时间，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(time.getText().toString().startsWith(TODAY));
        // The calendar moves from +1 to -2 days, a date in the past, which is accepted. Only the
        // first 10 characters (yyyy-MM-dd) are compared, because the time part follows.
        day.add(Calendar.DAY_OF_MONTH, -3);
        pickTime(send, day);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), time.getText().toString().substring(0, 10));

        // Leaving without confirming returns result code 8, and nothing named 校验趟次 reaches the
        // server.
        send.findViewById(R.id.activity_sendcarman_tv_back).performClick();
        assertEquals(8, shadowOf(send).getResultCode());
        assertNull(stored("校验趟次"));
    }

    /** 5.3 the car picker lists the corp's cars, searches by keyword, and the pick replaces the car and clears the driver. */
    @Test
    public void chooseCar() {
        // A car and a driver are chosen first, so the test can see the driver cleared when the car
        // changes.
        SendCarManagerActivity send = openSendCar();
        send.findViewById(R.id.activity_sendcarman_ll_carsearch).performClick();
        pick(send, GetAndSearchActivity.class, "贵A12345");
        send.findViewById(R.id.activity_sendcarman_ll_driversearch).performClick();
        pick(send, SearchActivity.class, "李师傅");

        send.findViewById(R.id.activity_sendcarman_ll_carsearch).performClick();
        GetAndSearchActivity cars = TestSupport.next(send, GetAndSearchActivity.class);
        assertEquals("选择车辆", text(cars, R.id.activity_search_textViewTitle));
        ListView list = (ListView) cars.findViewById(R.id.activity_search_lst);
        awaitRow(list, "贵A12345");
        // Each row renders as its list of visible texts, so a plate-only row reads "[贵A12345]".
        // The corp's three cars come in this order.
        assertEquals("[[贵A12345], [贵A67890], [贵B24680]]", rows(list).toString());
        EditText key = (EditText) cars.findViewById(R.id.activity_search_edt_searchcontent);
        key.setText("B24");
        // The Enter key is sent while the search field is the screen's focused view, as it would
        // be when the user types on a phone.
        shadowOf(cars).setCurrentFocus(key);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.await("search", () -> rows(list).size() == 1);
        tap(list, awaitRow(list, "贵B24680"));
        returnResult(send, cars);
        assertEquals("贵B24680", text(send, R.id.activity_sendcarman_tv_car));
        // Picking another car empties the driver text, because the driver chosen before belongs to
        // the old car.
        assertEquals("", text(send, R.id.activity_sendcarman_tv_driver));
    }

    /** 5.4 the driver picker lists the drivers of the chosen car; the search's car mode lists the cars of a driver. */
    @Test
    public void chooseDriverOfCar() {
        // The driver picker needs a car, so 贵A12345 is chosen first.
        SendCarManagerActivity send = openSendCar();
        send.findViewById(R.id.activity_sendcarman_tv_car).performClick();
        pick(send, GetAndSearchActivity.class, "贵A12345");
        send.findViewById(R.id.activity_sendcarman_tv_driver).performClick();
        SearchActivity drivers = TestSupport.next(send, SearchActivity.class);
        assertEquals("选择司机", text(drivers, R.id.activity_search_textViewTitle));
        ListView list = (ListView) drivers.findViewById(R.id.activity_search_lst);
        tap(list, awaitRow(list, "王师傅"));
        // Driver rows show the name, three spaces and the mobile number.
        assertEquals("[[李师傅   13900000001], [王师傅   13900000002]]", rows(list).toString());
        returnResult(send, drivers);
        assertEquals("王师傅", text(send, R.id.activity_sendcarman_tv_driver));

        // Car mode for driver 66 lists that driver's cars.
        SearchActivity cars = searchCars("66");
        assertEquals("选择车辆", text(cars, R.id.activity_search_textViewTitle));
        ListView carList = (ListView) cars.findViewById(R.id.activity_search_lst);
        tap(carList, awaitRow(carList, "贵A67890"));
        assertEquals("[[贵A12345], [贵A67890]]", rows(carList).toString());
        // In car mode, a tap finishes the screen with result code 1 and puts the picked
        // v_car_lists under "entity".
        assertEquals(1, shadowOf(cars).getResultCode());
        assertEquals("贵A67890", ((v_car_lists) shadowOf(cars).getResultIntent().getSerializableExtra("entity")).car_num);

        // Driver 67 has no car, so only the toast tells the user.
        searchCars("67");
        TestSupport.await("no car", () -> "该司机未绑定车辆".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 5.5 search this month's tasks by plate or driver; a row opens its details. */
    @Test
    public void searchTasks() {
        // The search screen is opened from the magnifier on the task list.
        TakeBillActivity take = openTakeBill();
        take.findViewById(R.id.activity_takebill_iv_search).performClick();
        AllSearchActivity search = TestSupport.next(take, AllSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.activity_allsearch_lst);
        EditText key = (EditText) search.findViewById(R.id.activity_allsearch_edt_searchcontent);
        View go = search.findViewById(R.id.activity_allsearch_tv_search);
        // An empty keyword is refused with a toast, before any request is made.
        go.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        shadowOf(search).setCurrentFocus(key);
        // Matches by plate: every row shown must carry the plate.
        key.setText("贵A12345");
        go.performClick();
        awaitRow(list, "遵义水泥第1趟");
        for (String row : rows(list)) {
            assertTrue(row, row.contains("贵A12345"));
        }
        // The same field also matches by driver name.
        key.setText("王师傅");
        go.performClick();
        int row = awaitRow(list, "安顺煤炭第1趟");
        for (String r : rows(list)) {
            assertTrue(r, r.contains("王师傅"));
        }
        tap(list, row);
        TripDetailsActivity details = TestSupport.next(search, TripDetailsActivity.class);
        assertEquals("安顺煤炭第1趟", text(details, R.id.activity_tripdetails_tv_name));
        // The details screen gets the search month's start, the 1st at 00:00:00, as its starTime
        // extra.
        assertTrue(details.getIntent().getStringExtra("starTime").endsWith("-01 00:00:00"));
    }

    /** 5.6 a task's details with its bills; approve, settle after the balance is confirmed; the list reloads on 3. */
    @Test
    public void taskDetailsApproveAndSettle() {
        // The start at 23:59 of the current day keeps the task inside this month's list. Status 0
        // makes it await approval.
        task(6200, "详情趟次", TODAY + " 23:59:00", 0);
        // The expected balance of 1300.0 is 1500 income minus 200 expense. The bill rows show
        // category names instead of types.
        bill(6200, 1, 1500, TODAY + " 00:01:00");
        bill(6200, 0, 200, TODAY + " 00:02:00");
        TakeBillActivity take = openTakeBill();
        ListView list = (ListView) take.findViewById(R.id.layout_trip_driverSpendingListView);
        tap(list, awaitRow(list, "详情趟次"));
        TripDetailsActivity details = TestSupport.next(take, TripDetailsActivity.class);
        ListView bills = (ListView) details.findViewById(R.id.activity_tripdetails_lst_bill);
        TestSupport.await("bills", () -> rows(bills).size() == 2);
        assertTrue(rows(bills).toString(), rows(bills).get(0).contains("加油") && rows(bills).get(1).contains("运费"));
        assertEquals("待审核", text(details, R.id.activity_tripdetails_tv_state));
        assertEquals("结余：1300.0", text(details, R.id.activity_tripdetails_tv_balance));
        // Settle stays hidden until the task is approved.
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_settle).getVisibility());

        details.findViewById(R.id.activity_tripdetails_tv_approve).performClick();
        // Approve moves the stored status from 0 to 1 and hides its own button.
        TestSupport.await("approved", () -> "待结算".equals(text(details, R.id.activity_tripdetails_tv_state)));
        assertEquals(1, stored("详情趟次").Status);
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_approve).getVisibility());

        // Settle first shows a dialog with the balance. Only its positive button moves the status
        // to 2.
        details.findViewById(R.id.activity_tripdetails_tv_settle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, R.id.balance_dialog_tv_msg).contains("1300.0"));
        confirm.findViewById(R.id.balance_dialog_tv_positive).performClick();
        TestSupport.await("settled", () -> "已结算".equals(text(details, R.id.activity_tripdetails_tv_state)));
        assertEquals(2, stored("详情趟次").Status);
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_settle).getVisibility());

        // After a change, the title's back button returns 3, and TakeBillActivity reloads on that
        // code.
        details.findViewById(R.id.common_title_tv_back).performClick();
        assertEquals(3, shadowOf(details).getResultCode());
        returnResult(take, details);
        // Compares the first row that contains 已结算 with the row of 详情趟次, after the reload.
        TestSupport.await("reloaded", () -> indexOf(list, "已结算") == indexOf(list, "详情趟次"));
    }

    /** 5.6 rules: each step only from its status (the stand-in refuses a stale one, nothing changes, back returns 8). */
    @Test
    public void statusStepsOnlyFromTheirStatus() {
        // Logging in first stores the account that the details screen uses, even though the screen
        // is built directly below.
        TestSupport.startLoggedIn("zhangsan", "123456");
        task(6300, "已审核趟次", TODAY + " 10:00:00", 1);
        // The stored status is 1, but the screen is given status 0. It offers approve, the server
        // refuses it, and the label does not change.
        TripDetailsActivity details = details(6300, "已审核趟次", 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_tripdetails_tv_approve).getVisibility());
        details.findViewById(R.id.activity_tripdetails_tv_approve).performClick();
        TestSupport.await("refused", () -> "该趟次不是待审核状态".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待审核", text(details, R.id.activity_tripdetails_tv_state));

        // stored() returns the server's own object, so this line changes the server's data
        // directly.
        stored("已审核趟次").Status = 2;
        details = details(6300, "已审核趟次", 1);
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_approve).getVisibility());
        // The screen believes status 1 while the server has 2, so settling after the confirmation
        // is refused too.
        details.findViewById(R.id.activity_tripdetails_tv_settle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.balance_dialog_tv_positive).performClick();
        TestSupport.await("refused", () -> "该趟次不是待结算状态".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待结算", text(details, R.id.activity_tripdetails_tv_state));
        // No step succeeded here, so back returns 8, not 3.
        details.onBackPressed();
        assertEquals(8, shadowOf(details).getResultCode());

        // At status 2 neither step is offered.
        details = details(6300, "已审核趟次", 2);
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_approve).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.activity_tripdetails_tv_settle).getVisibility());
    }

    /** 5.6 rules: delete asks first; cancel keeps the task, confirm deletes it and returns 3. */
    @Test
    public void deleteAsksFirst() {
        TestSupport.startLoggedIn("zhangsan", "123456");
        task(6400, "待删除趟次", TODAY + " 10:00:00", 0);
        TripDetailsActivity details = details(6400, "待删除趟次", 0);
        // Delete opens a confirmation dialog first; btn_no closes it and leaves the task and the
        // screen as they were.
        details.findViewById(R.id.activity_tripdetails_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());
        assertEquals(0, stored("待删除趟次").IsDeleted);

        details.findViewById(R.id.activity_tripdetails_tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该趟次吗？", text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_yes).performClick();
        TestSupport.await("deleted", details::isFinishing);
        // Deleting sets IsDeleted on the stored task; the task stays in the list, and the screen
        // finishes with result 3.
        assertEquals(1, stored("待删除趟次").IsDeleted);
        assertEquals(3, shadowOf(details).getResultCode());
    }

    // ---------------------------------------------------------------- steps

    /** The management home's page calls the bridge's startDriverExpence. */
    private static TakeBillActivity openTakeBill() {
        // The bridge method is called the way the page's script would call it, with an empty
        // argument.
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        TestSupport.page(main).startDriverExpence("");
        return TestSupport.next(main, TakeBillActivity.class);
    }

    /**
     * Opens the task form through the floating button.
     */
    private static SendCarManagerActivity openSendCar() {
        TakeBillActivity take = openTakeBill();
        take.findViewById(R.id.activity_takebill_fab_sendcar).performClick();
        return TestSupport.next(take, SendCarManagerActivity.class);
    }

    /** The search screen in its car mode for a driver, as a caller would open it. */
    private static SearchActivity searchCars(String driverId) {
        // The "type" value "car" and a driver id in "needID" switch SearchActivity to listing the
        // cars bound to that driver.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("type", "car");
        intent.putExtra("needID", driverId);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The details screen with the extras the list puts, for a task of the stand-in. */
    private static TripDetailsActivity details(int id, String name, int status) {
        // Builds the task the way the list hands it to the details screen. StartTime uses the 'T'
        // separator found in the server's JSON, and the money fields are strings.
        v_driver_app_bill_task t = new v_driver_app_bill_task();
        t.Id = id;
        t.Name = name;
        t.Status = status;
        t.StartTime = TODAY + "T10:00:00";
        t.PrePay = "1000.00";
        t.OilCardMoney = "0.00";
        t.Input = "0.00";
        t.Output = "0.00";
        t.Balance = "0.00";
        t.car_num = "贵A67890";
        t.driver_name = "王师傅";
        t.mobile = "13900000002";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailsActivity.class);
        intent.putExtra("triptask", t);
        // TODAY.substring(0, 8) is "yyyy-MM-", so starTime is the 1st of this month at 00:00:00
        // and endTime the end of the current day.
        intent.putExtra("starTime", TODAY.substring(0, 8) + "01 00:00:00");
        intent.putExtra("endTime", TODAY + " 23:59:59");
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().get();
        // Lets anything posted during setup run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** Fills the form with a car, its driver and an amount, and confirms. */
    private static void create(SendCarManagerActivity send, String name) {
        ((EditText) send.findViewById(R.id.activity_sendcarman_edt_taskname)).setText(name);
        // The car is chosen before the driver, because the driver picker refuses to open without
        // one.
        send.findViewById(R.id.activity_sendcarman_tv_car).performClick();
        pick(send, GetAndSearchActivity.class, "贵A67890");
        send.findViewById(R.id.activity_sendcarman_tv_driver).performClick();
        pick(send, SearchActivity.class, "王师傅");
        ((EditText) send.findViewById(R.id.activity_sendcarman_edt_money)).setText("800");
        send.findViewById(R.id.activity_sendcarman_tv_positive).performClick();
        // The screen finishes only after the server has accepted the task, so the wait also covers
        // the request.
        TestSupport.await("task created", send::isFinishing);
    }

    /** Opens the picker that from started, taps the row showing rowText and hands the pick back. */
    private static void pick(Activity from, Class<? extends Activity> picker, String rowText) {
        // The picker's list keeps the same view id in GetAndSearchActivity and SearchActivity, so
        // one helper serves both.
        Activity screen = TestSupport.next(from, picker);
        ListView list = (ListView) screen.findViewById(R.id.activity_search_lst);
        tap(list, awaitRow(list, rowText));
        returnResult(from, screen);
    }

    private static void pickTime(Activity send, Calendar day) {
        // Only the DatePicker is set. Calendar and DatePicker both count months from 0, so the
        // month is passed unchanged.
        send.findViewById(R.id.activity_sendcarman_iv_time).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.picker_date_time_date)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void popupMonth(TakeBillActivity take, int entry) {
        // The popup is found as the application's latest PopupWindow. Clicking an entry needs only
        // its position, so the view argument is null.
        take.findViewById(R.id.layout_trip_selecttime).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.popuWindowsLv)).performItemClick(null, entry, 0);
    }

    /** The screen finished: its result goes back to the caller as the phone would deliver it. */
    private static void returnResult(Activity caller, Activity screen) {
        // receiveResult matches the screen's starting intent to the request the caller made and
        // calls the caller's onActivityResult with the screen's result code and data.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each data row (the header sits at position 0, the footer last). */
    private static List<String> rows(ListView list) {
        // Each row is rendered fresh with getView(i, null, list), so what is compared is what the
        // adapter would draw, not what the ListView happens to have laid out.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(TestSupport.texts(a.getView(i, null, list)).toString());
        }
        return out;
    }

    /**
     * Substring match on the row's joined texts; the first match wins, and -1 means no row
     * matches.
     */
    private static int indexOf(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The returned index counts data rows only; tap adds the header count back.
     */
    private static int awaitRow(ListView list, String text) {
        TestSupport.await("row " + text, () -> indexOf(list, text) >= 0);
        return indexOf(list, text);
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    // ---------------------------------------------------------------- the stand-in's rows

    private static void task(int id, String name, String start, int status) {
        // Starts the server because some tests seed tasks before anything else has started it.
        TestSupport.server();
        FleetServer.Task t = new FleetServer.Task();
        t.Id = id;
        // Corp 3, car 6193 and driver 66 place the task in the logged-in corp's lists, with the
        // same car and driver that create() picks.
        t.CorpID = 3;
        t.Name = name;
        t.StartTime = start;
        t.CreateTime = start;
        t.UpdateTime = "";
        t.Remark = "";
        t.CarId = 6193;
        t.DriverId = 66;
        t.PrePay = 1000;
        // 0, 1 and 2 are the statuses that the details screen labels 待审核, 待结算 and 已结算.
        t.Status = status;
        t.CreateBy = 12;
        synchronized (FleetServer.data()) {
            FleetServer.data().tasks.add(t);
        }
    }

    private static void bill(int taskId, int type, double money, String time) {
        FleetServer.Bill b = new FleetServer.Bill();
        // The id is 6000 plus the number of bills already stored, so with N bills present the new
        // bill gets 6000+N.
        b.Id = 6000 + FleetServer.data().bills.size();
        b.BTId = taskId;
        b.carId = 6193;
        b.Type = type;
        // Income bills get category 1 and expense bills category 3.
        b.Category = type == 1 ? 1 : 3;
        b.Money = money;
        b.HappenTime = time;
        b.CreateTime = time;
        b.CreateBy = 89;
        b.Address = "";
        b.Remark = "";
        b.PicLink = "";
        synchronized (FleetServer.data()) {
            FleetServer.data().bills.add(b);
        }
    }

    /**
     * Returns the first stored task with that name, or null. The object returned is the server's
     * own, so assigning its fields changes the server's data.
     */
    private static FleetServer.Task stored(String name) {
        synchronized (FleetServer.data()) {
            for (FleetServer.Task t : FleetServer.data().tasks) {
                if (name.equals(t.Name)) {
                    return t;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- issue 16

    /** 5.5 and 5.3: a search after an empty one hides the no-data panel; a load-more that failed is asked for again. */
    @Test
    public void searchesShowNewResultsAndRetryFailedPages() {
        // Eleven tasks of the current day, named 翻页趟次0 to 翻页趟次10, so a keyword search for them
        // fills one page and needs one load more.
        for (int i = 0; i < 11; i++) {
            task(6500 + i, "翻页趟次" + i, TODAY + " 00:" + (10 + i) + ":00", 0);
        }
        TakeBillActivity take = openTakeBill();
        take.findViewById(R.id.activity_takebill_iv_search).performClick();
        AllSearchActivity search = TestSupport.next(take, AllSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.activity_allsearch_lst);
        EditText key = (EditText) search.findViewById(R.id.activity_allsearch_edt_searchcontent);
        View noData = search.findViewById(R.id.noDataRelate);
        shadowOf(search).setCurrentFocus(key);
        // A keyword with no match brings up the no-data panel, which the next search has to hide
        // again.
        key.setText("无此趟次");
        search.findViewById(R.id.activity_allsearch_tv_search).performClick();
        TestSupport.await("no data", () -> noData.getVisibility() == View.VISIBLE);
        key.setText("翻页趟次");
        search.findViewById(R.id.activity_allsearch_tv_search).performClick();
        awaitRow(list, "翻页趟次10");
        assertEquals(View.GONE, noData.getVisibility());
        // The search holds 11 data rows, all tasks named 翻页趟次, once the failed page has been
        // loaded again.
        TestSupport.failedLoadMoreThenAgain(list, "GetBillTaskList", 11);

        // Eleven corp-3 cars, 贵C10010 to 贵C10020, so the "贵C" search has a second page.
        // restoreSeed does not restore cars, so the finally block removes them.
        List<FleetServer.Car> added = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            FleetServer.Car c = new FleetServer.Car();
            c.id = 6600 + i;
            c.CorpID = 3;
            c.car_num = "贵C" + (10010 + i);
            c.CreateTime = "2020-01-01 09:00:00";
            added.add(c);
        }
        synchronized (FleetServer.data()) {
            FleetServer.data().cars.addAll(added);
        }
        try {
            SendCarManagerActivity send = openSendCar();
            send.findViewById(R.id.activity_sendcarman_tv_car).performClick();
            GetAndSearchActivity cars = TestSupport.next(send, GetAndSearchActivity.class);
            ListView carList = (ListView) cars.findViewById(R.id.activity_search_lst);
            // Waits for the first load to finish, so its rows cannot mix with the search results.
            awaitRow(carList, "贵A12345");
            EditText carKey = (EditText) cars.findViewById(R.id.activity_search_edt_searchcontent);
            carKey.setText("贵C");
            shadowOf(cars).setCurrentFocus(carKey);
            carKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            TestSupport.await("search", () -> rows(carList).size() == 10);
            TestSupport.failedLoadMoreThenAgain(carList, "GetVehicleList", 11);
        } finally {
            synchronized (FleetServer.data()) {
                FleetServer.data().cars.removeAll(added);
            }
        }
    }

    /** 5.4 load more in the driver and car pickers asks for the next page instead of repeating the first. */
    @Test
    public void pickersLoadTheNextPage() {
        // Car 贵A12345 has two drivers, which fits on one page.
        SendCarManagerActivity send = openSendCar();
        send.findViewById(R.id.activity_sendcarman_tv_car).performClick();
        pick(send, GetAndSearchActivity.class, "贵A12345");
        send.findViewById(R.id.activity_sendcarman_tv_driver).performClick();
        SearchActivity drivers = TestSupport.next(send, SearchActivity.class);
        ListView list = (ListView) drivers.findViewById(R.id.activity_search_lst);
        TestSupport.await("drivers", () -> rows(list).size() == 2);
        ShadowToast.reset();
        TestSupport.loadMore(list);
        // The wait ends either on new rows or on the end toast. The assertion after it then checks
        // that the first page was not appended a second time.
        TestSupport.await("more drivers", () -> rows(list).size() > 2 || "没有更多司机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[[李师傅   13900000001], [王师傅   13900000002]]", rows(list).toString());

        SearchActivity cars = searchCars("66");
        ListView carList = (ListView) cars.findViewById(R.id.activity_search_lst);
        // Driver 66 has two cars, again a single page.
        TestSupport.await("cars", () -> rows(carList).size() == 2);
        ShadowToast.reset();
        TestSupport.loadMore(carList);
        TestSupport.await("more cars", () -> rows(carList).size() > 2 || "没有更多车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[[贵A12345], [贵A67890]]", rows(carList).toString());
    }

    /** 5.2 the oil card amount goes with the task only while its box is ticked. */
    @Test
    public void oilCardAmountOnlyWhenTicked() {
        // The checkbox is ticked by a click, so the screen's own listener runs, just as it would
        // for a tap.
        TakeBillActivity take = openTakeBill();
        take.findViewById(R.id.activity_takebill_fab_sendcar).performClick();
        SendCarManagerActivity send = TestSupport.next(take, SendCarManagerActivity.class);
        send.findViewById(R.id.activity_sendcarman_cb_card).performClick();
        ((EditText) send.findViewById(R.id.activity_sendcarman_edt_cardmoney)).setText("300");
        create(send, "油卡趟次甲");
        // Ticked with 300 entered, the task is stored with OilCardMoney 300.
        assertEquals(300, stored("油卡趟次甲").OilCardMoney, 0);

        take.findViewById(R.id.activity_takebill_fab_sendcar).performClick();
        send = TestSupport.next(take, SendCarManagerActivity.class);
        CheckBox card = (CheckBox) send.findViewById(R.id.activity_sendcarman_cb_card);
        // Ticked, filled in and then unticked: the 300 left in the field must not be sent, so the
        // stored amount is 0.
        card.performClick();
        ((EditText) send.findViewById(R.id.activity_sendcarman_edt_cardmoney)).setText("300");
        card.performClick();
        assertFalse(card.isChecked());
        create(send, "油卡趟次乙");
        assertEquals(0, stored("油卡趟次乙").OilCardMoney, 0);
    }

    /** 5.1 a month from the wheel with no tasks shows no totals of the month shown before. */
    @Test
    public void customMonthWithoutTasksShowsNoOldTotals() {
        // The current month's seeded tasks give an income total of 2000.00. That is what must not
        // stay on the screen.
        TakeBillActivity take = openTakeBill();
        ListView list = (ListView) take.findViewById(R.id.layout_trip_driverSpendingListView);
        awaitRow(list, "遵义水泥第1趟");
        assertEquals("2000.00", text(take, R.id.layout_trip_tv_totalinc));
        Calendar old = Calendar.getInstance();
        // Only the year wheel is moved, five years back, so the month stays the current one.
        old.add(Calendar.YEAR, -5);
        popupMonth(take, 3);
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) wheel.findViewById(R.id.dialog_date_choose_year)).setValue(old.get(Calendar.YEAR));
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View noData = take.findViewById(R.id.noDataRelate);
        TestSupport.await("no data", () -> noData.getVisibility() == View.VISIBLE);
        assertTrue(rows(list).isEmpty());
        // With no tasks, the totals read "0", without decimals, instead of keeping 2000.00.
        assertEquals("0", text(take, R.id.layout_trip_tv_totalinc));
        assertEquals("0", text(take, R.id.layout_trip_tv_totalout));
        assertEquals("0", text(take, R.id.layout_trip_tv_totalbal));
    }

    /** 5.1 a task whose id is past the int range is listed and opens with that id. */
    @Test
    public void taskWithALongIdOpens() {
        // The page is loaded normally first; the long id comes only with the refresh below.
        TakeBillActivity take = openTakeBill();
        ListView list = (ListView) take.findViewById(R.id.layout_trip_driverSpendingListView);
        awaitRow(list, "遵义水泥第1趟");
        // The next GetBillTaskList answer lists one task with Id 19070733538819, larger than the
        // int maximum of 2147483647. The pull-down below asks for it.
        FleetServer.answerNext("GetBillTaskList", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{\"TotalInput\":\"0.00\","
                + "\"TotalOutput\":\"0.00\",\"TotalBalance\":\"0.00\",\"TaskList\":[{\"Id\":19070733538819,\"Name\":\"长编号趟次\","
                + "\"StartTime\":\"" + TODAY + "T08:00:00\",\"CarId\":6192,\"DriverId\":65,\"PrePay\":\"100.00\",\"OilCardMoney\":\"0.00\","
                + "\"Remark\":\"\",\"Status\":0,\"CreateBy\":12,\"CreateTime\":\"" + TODAY + "T08:00:00\",\"UpdateBy\":0,\"UpdateTime\":\"\","
                + "\"IsDeleted\":0,\"car_num\":\"贵A12345\",\"driver_name\":\"李师傅\",\"Input\":\"0.00\",\"Output\":\"0.00\","
                + "\"Balance\":\"0.00\",\"mobile\":\"13900000001\"}]}}");
        ShadowToast.reset();
        TestSupport.pullDown(list);
        // A toast also ends the wait, so a failed refresh does not hold the test for the full 20
        // seconds; awaitRow below still needs the row.
        TestSupport.await("refresh", () -> indexOf(list, "长编号趟次") >= 0 || ShadowToast.getTextOfLatestToast() != null);
        // Its bill carries the task's long id and a long dispatch id.
        FleetServer.answerNext("GetBillByTask", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{\"TotalInput\":\"0.00\","
                + "\"TotalOutput\":\"50.00\",\"BillList\":[{\"Id\":1,\"Money\":\"50.00\",\"DId\":2019070733538819,\"Type\":0,"
                + "\"HappenTime\":\"" + TODAY + "T09:00:00\",\"BTId\":19070733538819,\"PaymentType\":0,\"CategoryName\":\"路桥\","
                + "\"car_num\":\"贵A12345\"}]}}");
        // The GetBillByTask answer set above is used when the details screen loads this task's
        // bills.
        tap(list, awaitRow(list, "长编号趟次"));
        TripDetailsActivity details = TestSupport.next(take, TripDetailsActivity.class);
        // The Id reaches the details screen unchanged as a long through the serialized extra.
        assertEquals(19070733538819L, ((v_driver_app_bill_task) details.getIntent().getSerializableExtra("triptask")).Id);
        ListView bills = (ListView) details.findViewById(R.id.activity_tripdetails_lst_bill);
        TestSupport.await("bills", () -> rows(bills).size() == 1);
        // The one bill, whose BTId and DId are long too, is listed with its category name.
        assertTrue(rows(bills).toString(), rows(bills).get(0).contains("路桥"));
    }
}
