/*
 * Drives the dispatch monitoring screens: the running-dispatch list and the car history list, a
 * dispatch's details, its tracking and playback map pages, its event timeline, and one car's
 * history by year and month. Helpers open screens in the order a user would (openDispatchList,
 * then details or history) and wait with TestSupport.await until replies from the FleetServer
 * fixture are shown. Several tests queue a one-off reply with FleetServer.answerNext before the
 * action that sends the request, to cover replies without data, missing fields, and ids beyond the
 * int range. runningCount reads the shared fixture to work out how long the running list is once
 * every page is in.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.fragment.ManagementFragment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fleet.FleetServer;

/** Dispatch monitoring (jobs 3.1-3.7), reached from the management home's page through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    /**
     * Current year, used for the year label and as the start when stepping back year by year.
     */
    private static final int YEAR = LocalDate.now().getYear();

    /** The home page asks for the dispatch list through the bridge that ManagementFragment registered. */
    private static VehicleDispatchActivity openDispatchList() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        TestSupport.page(main).startDispatchList("");
        final VehicleDispatchActivity list = TestSupport.next(main, VehicleDispatchActivity.class);
        // Both lists load when the screen opens, so the wait covers both before any test starts
        // tapping.
        TestSupport.await("both lists", () -> rows(list, R.id.vehicleDispatchNowListView) > 0
                && rows(list, R.id.vehicleDispatchHistoryListView) > 0);
        return list;
    }

    /** Data rows of a list (header and footer left out). */
    private static int rows(View screen, int listId) {
        ListView lv = (ListView) screen.findViewById(listId);
        // Subtracts the header and footer counts the list actually holds, so it works for lists
        // with or without pull rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static int rows(VehicleDispatchActivity screen, int listId) {
        return rows(screen.getWindow().getDecorView(), listId);
    }

    private static View row(ListView lv, int index) {
        // Turns a data row index into an adapter position; with one header, index 0 is position 1.
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    private static int runningCount() {
        int n = 0;
        for (FleetServer.Dispatch d : FleetServer.data().dispatches) {
            // Counts dispatches with Status below 6 on cars 6192, 6193 and 6194 in the fixture,
            // which is what the running list holds once all pages are loaded.
            if (d.Status < 6 && (d.CarId == 6192 || d.CarId == 6193 || d.CarId == 6194)) {
                n++;
            }
        }
        return n;
    }

    /** Taps a running dispatch and opens its details. */
    private static VehicleNowDispatchDetailsActivity details(VehicleDispatchActivity list, int index) {
        ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // The position is shifted past the header, while the id passed is the data index.
        now.performItemClick(row(now, index), index + 1, index);
        final VehicleNowDispatchDetailsActivity details = TestSupport.next(list, VehicleNowDispatchDetailsActivity.class);
        // A non-empty dispatchId is taken as the sign that the details reply has been shown.
        TestSupport.await("details", () -> text(details.getWindow().getDecorView(), R.id.dispatchId).length() > 0);
        return details;
    }

    /** Switches to the history tab and taps the first car (贵A12345). */
    private static VehicleHistoryDispatchDetailsNewCustomActivity history(VehicleDispatchActivity list) {
        // Switches to the history tab before tapping, as the user would.
        list.findViewById(R.id.historytdispatch).performClick();
        ListView cars = (ListView) list.findViewById(R.id.vehicleDispatchHistoryListView);
        cars.performItemClick(row(cars, 0), 1, 0);
        final VehicleHistoryDispatchDetailsNewCustomActivity his = TestSupport.next(list, VehicleHistoryDispatchDetailsNewCustomActivity.class);
        TestSupport.await("months", () -> rows(his.getWindow().getDecorView(), R.id.content_view) > 0);
        return his;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time by swapping the space for T. Subtracting the instant of
     * 1970-01-01 08:00 in the same zone reads the time as UTC+8 wall time whatever the system
     * zone, as long as its offset is the same at both instants; for example, "1970-01-01 08:00:01"
     * gives 1.
     */
    private static long seconds(String time) {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.parse(time.replace(' ', 'T')).atZone(zone).toEpochSecond()
                - LocalDateTime.of(1970, 1, 1, 8, 0).atZone(zone).toEpochSecond();
    }

    @Test
    public void runningDispatchesRefreshAndLoadMore() {
        VehicleDispatchActivity list = openDispatchList();
        final ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // The first page holds 10 running dispatches.
        assertEquals(10, rows(list, R.id.vehicleDispatchNowListView));
        List<String> first = TestSupport.texts(row(now, 0));
        assertTrue(first.toString(), first.contains("新增") && first.contains("承运商：西南物流承运商") && first.contains("(13900000002)"));

        // After load more, every running dispatch is in the list; after a pull-down, the list
        // falls back to the first page of 10.
        TestSupport.loadMore(now);
        TestSupport.await("second page", () -> now.getAdapter().getCount() - 2 == runningCount());
        TestSupport.pullDown(now);
        TestSupport.await("first page again", () -> now.getAdapter().getCount() - 2 == 10);
    }

    @Test
    public void callsTheDriverOfARunningDispatch() {
        VehicleDispatchActivity list = openDispatchList();
        ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // The phone icon opens the dialer with a tel: URI rather than placing a call.
        row(now, 0).findViewById(R.id.callUser).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        // A dispatch without a driver has no phone number to call.
        for (int i = 0; i < rows(list, R.id.vehicleDispatchNowListView); i++) {
            if (TestSupport.texts(row(now, i)).contains("都匀")) {
                row(now, i).findViewById(R.id.callUser).performClick();
            }
        }
        assertEquals("未录入当前司机电话", ShadowToast.getTextOfLatestToast());
        // The earlier dial intent was already taken off the queue, so null here means the
        // driverless tap started nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void carHistoryByYearAndMonth() {
        VehicleHistoryDispatchDetailsNewCustomActivity his = history(openDispatchList());
        View screen = his.getWindow().getDecorView();
        assertEquals("贵A12345", text(screen, R.id.textViewTitle));
        assertEquals(YEAR + "年", text(screen, R.id.yearText));
        ListView months = (ListView) his.findViewById(R.id.content_view);
        // Newest month first and expanded, holding the car's finished dispatch of today (not the running one).
        List<String> month = TestSupport.texts(row(months, 0));
        // The month header shows the month label and that month's total weight of 40.5T.
        assertTrue(month.toString(), month.contains(LocalDate.now().getMonthValue() + "月") && month.contains("40.5T"));
        List<String> dispatch = TestSupport.texts(row(months, 1));
        // 0小时49分 is the 49 minutes between this dispatch's times of 00:10 and 00:59, the same ones
        // the playback test checks.
        assertTrue(dispatch.toString(), dispatch.contains("黔运承运商") && dispatch.contains("王师傅") && dispatch.contains("0小时49分"));

        // Position 2 is the first dispatch row under the month header; the history screen passes
        // its DId as a long extra.
        months.performItemClick(row(months, 1), 2, 0);
        Intent open = shadowOf(his).getNextStartedActivity();
        assertEquals(VehicleNowDispatchDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1020L, open.getLongExtra("DId", -1));
        assertEquals("贵A12345", open.getStringExtra("car_num"));
    }

    @Test
    public void dispatchDetailsWithItsStateSteps() {
        // Index 1 of the running list is dispatch 1024 on 贵A12345.
        VehicleNowDispatchDetailsActivity details = details(openDispatchList(), 1);
        View screen = details.getWindow().getDecorView();
        assertEquals("DS0001024", text(screen, R.id.dispatchId));
        assertEquals("贵阳水泥厂", text(screen, R.id.sendareaName));
        assertEquals("遵义建材公司", text(screen, R.id.receiveareaName));
        assertEquals("40.0吨", text(screen, R.id.sendWeight));
        assertEquals("85.3Km", text(screen, R.id.totalKm));
        String today = LocalDate.now().toString();
        // Times are shown as the date, a line break, then the time.
        assertEquals(today + "\n00:30:00", text(screen, R.id.cartraveladdtexttime));
        assertEquals(today + "\n02:05:00", text(screen, R.id.cartravelingtime));
        // No unload time is shown yet, and the deduction row is hidden.
        assertEquals("", text(screen, R.id.cardownloadtime));
        assertEquals(View.GONE, screen.findViewById(R.id.deductionLinear).getVisibility());
    }

    @Test
    public void tracksTheVehicleOnTheMap() {
        VehicleNowDispatchDetailsActivity details = details(openDispatchList(), 1);
        details.findViewById(R.id.trackingLinear).performClick();
        DispatchDetailsWebViewActivity map = TestSupport.next(details, DispatchDetailsWebViewActivity.class);
        String url = shadowOf((WebView) map.findViewById(R.id.dispatch_details_webview)).getLastLoadedUrl();
        // The tracking page is loaded with the plate, coordinates, driver and address as query
        // parameters.
        assertTrue(url, url.startsWith(Constants.GETURL_TRACK_URL + "?"));
        assertTrue(url, url.contains("truckid=贵A12345") && url.contains("lng=106.592") && url.contains("lat=26.838")
                && url.contains("drivername=李师傅") && url.contains("address=贵州省贵阳市修文县"));
        assertTrue(TestSupport.texts(map.getWindow().getDecorView()).contains("车辆跟踪"));
    }

    @Test
    public void playsBackTheRouteOfAFinishedDispatch() {
        VehicleHistoryDispatchDetailsNewCustomActivity his = history(openDispatchList());
        ListView months = (ListView) his.findViewById(R.id.content_view);
        months.performItemClick(row(months, 1), 2, 0);
        final VehicleNowDispatchDetailsActivity details = TestSupport.next(his, VehicleNowDispatchDetailsActivity.class);
        TestSupport.await("details", () -> text(details.getWindow().getDecorView(), R.id.dispatchId).length() > 0);
        details.findViewById(R.id.backPlayLinear).performClick();
        DispatchDetailsWebViewActivity map = TestSupport.next(details, DispatchDetailsWebViewActivity.class);
        String url = shadowOf((WebView) map.findViewById(R.id.dispatch_details_webview)).getLastLoadedUrl();
        String today = LocalDate.now().toString();
        // The playback range runs from 00:10 to 00:59 today, both given in seconds as computed by
        // seconds().
        assertTrue(url, url.startsWith(Constants.PLAY_BACK_URL + "?") && url.contains("carnum=贵A12345")
                && url.contains("from=" + seconds(today + " 00:10:00")) && url.contains("to=" + seconds(today + " 00:59:00")));
        assertTrue(TestSupport.texts(map.getWindow().getDecorView()).contains("轨迹回放"));
    }

    @Test
    public void dispatchEventTimeline() {
        VehicleNowDispatchDetailsActivity details = details(openDispatchList(), 1);
        details.findViewById(R.id.eventDetailsText).performClick();
        final EventDetailsActivity events = TestSupport.next(details, EventDetailsActivity.class);
        final ListView lv = (ListView) events.findViewById(R.id.eventDetailsListView);
        TestSupport.await("events", () -> lv.getAdapter().getCount() > 0);
        // The dispatch's three events, oldest first, then the closing row the screen adds.
        assertEquals(4, lv.getAdapter().getCount());
        // Event dates use slashes in place of dashes.
        String day = LocalDate.now().toString().replace('-', '/');
        assertEquals("[" + day + " 00:30, 调度下达]", TestSupport.texts(row(lv, 0)).toString());
        assertEquals("[" + day + " 02:05, 车辆已出发]", TestSupport.texts(row(lv, 2)).toString());
    }

    @Test
    public void loadMoreStopsAtTheTotalCount() {
        VehicleDispatchActivity list = openDispatchList();
        final ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        TestSupport.loadMore(now);
        TestSupport.await("second page", () -> now.getAdapter().getCount() - 2 == runningCount());
        TestSupport.loadMore(now);
        // Once every row is loaded, a further load more only shows 无更多数据 and leaves the count
        // unchanged.
        TestSupport.await("end", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(runningCount(), rows(list, R.id.vehicleDispatchNowListView));

        // The car list (fewer cars than a page) ends at once.
        ShadowToast.reset();
        // With fewer cars than a page, the toast comes at once, so no wait is needed.
        TestSupport.loadMore((ListView) list.findViewById(R.id.vehicleDispatchHistoryListView));
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadMoreStepsBackAYearUntilTheOldestAndRefreshStepsForward() {
        VehicleHistoryDispatchDetailsNewCustomActivity his = history(openDispatchList());
        final View screen = his.getWindow().getDecorView();
        ListView months = (ListView) his.findViewById(R.id.content_view);
        // The car's oldest dispatch is 800 days back; each load more must step the year label back
        // by one until that dispatch's year.
        LocalDate oldest = LocalDate.now().minusDays(800);
        for (int y = YEAR - 1; y >= oldest.getYear(); y--) {
            TestSupport.loadMore(months);
            final String year = y + "年";
            TestSupport.await(year, () -> text(screen, R.id.yearText).equals(year));
        }
        // The year of the car's oldest dispatch shows its month, and no year lies before it.
        assertEquals(oldest.getMonthValue() + "月", TestSupport.texts(row(months, 0)).get(0));
        TestSupport.loadMore(months);
        // This screen's end message is 没有更多数据, and the year label stays on the oldest year.
        TestSupport.await("end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(oldest.getYear() + "年", text(screen, R.id.yearText));

        // Pulling down steps one year forward again.
        TestSupport.pullDown(months);
        TestSupport.await("a year forward", () -> text(screen, R.id.yearText).equals((oldest.getYear() + 1) + "年"));
    }

    @Test
    public void theOtherHistoryScreenWorksWithTheSameExtras() {
        TestSupport.startLoggedIn("zhangsan", "123456");
        // Passes the same CarId and carPlate extras the custom history screen receives.
        Intent intent = new Intent().putExtra("CarId", 6192).putExtra("carPlate", "贵A12345");
        final VehicleHistoryDispatchDetailsNewActivity his = Robolectric.buildActivity(VehicleHistoryDispatchDetailsNewActivity.class,
                intent.setClassName("com.selvenia.mobilephonemanagementcar", VehicleHistoryDispatchDetailsNewActivity.class.getName())).setup().get();
        final View screen = his.getWindow().getDecorView();
        TestSupport.await("months", () -> rows(screen, R.id.content_view) > 0);
        assertEquals("贵A12345", text(screen, R.id.textViewTitle));
        ListView months = (ListView) his.findViewById(R.id.content_view);
        assertEquals(LocalDate.now().getMonthValue() + "月", TestSupport.texts(row(months, 0)).get(0));
        months.performItemClick(row(months, 1), 2, 0);
        // Tapping the first dispatch passes DId 1020, as on the custom screen.
        assertEquals(1020L, shadowOf(his).getNextStartedActivity().getLongExtra("DId", -1));

        TestSupport.loadMore(months);
        TestSupport.await("a year back", () -> text(screen, R.id.yearText).equals((YEAR - 1) + "年"));
    }

    @Test
    public void aReplyWithoutDataEndsLoadMoreOnBothLists() {
        final VehicleDispatchActivity list = openDispatchList();
        ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // A reply with Status 1 but no Data field must empty the list after the pull-down.
        FleetServer.answerNext("GetExeDisp_New", 200, "{\"Status\":1,\"Msg\":\"查询成功\"}");
        TestSupport.pullDown(now);
        TestSupport.await("no rows", () -> rows(list, R.id.vehicleDispatchNowListView) == 0);
        ShadowToast.reset();
        TestSupport.loadMore(now);
        // Load more then ends at once with 无更多数据, with no request to wait for.
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.historytdispatch).performClick();
        ListView cars = (ListView) list.findViewById(R.id.vehicleDispatchHistoryListView);
        // The same reply without data for the car list must end its load more too.
        FleetServer.answerNext("GetOwnCars_New", 200, "{\"Status\":1,\"Msg\":\"查询成功\"}");
        TestSupport.pullDown(cars);
        TestSupport.await("no cars", () -> rows(list, R.id.vehicleDispatchHistoryListView) == 0);
        ShadowToast.reset();
        TestSupport.loadMore(cars);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsWithoutDataOrCreationTimeOpenNoMap() {
        VehicleDispatchActivity list = openDispatchList();
        ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // Status 1 without the details: tracking and playback say that loading failed.
        FleetServer.answerNext("GetDispDetail_New", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{}}");
        now.performItemClick(row(now, 1), 2, 1);
        final VehicleNowDispatchDetailsActivity details = TestSupport.next(list, VehicleNowDispatchDetailsActivity.class);
        // The event link becoming visible is taken as the sign that the reply has been handled.
        TestSupport.await("reply", () -> details.findViewById(R.id.eventDetailsText).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.trackingLinear).performClick();
        assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        details.findViewById(R.id.backPlayLinear).performClick();
        assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Neither tap opened a map page.
        assertEquals(null, shadowOf(details).getNextStartedActivity());

        // Details without a creation time: playback has no start.
        FleetServer.answerNext("GetDispDetail_New", 200, "{\"Status\":1,\"Data\":{\"Data\":{\"DId\":1024,\"Status\":3,\"DispatchSN\":\"DS0001024\"}}}");
        VehicleNowDispatchDetailsActivity bare = details(list, 1);
        ShadowToast.reset();
        bare.findViewById(R.id.backPlayLinear).performClick();
        assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void aRunningDispatchWithAnIdLongerThanAnIntOpensWithIt() {
        final VehicleDispatchActivity list = openDispatchList();
        ListView now = (ListView) list.findViewById(R.id.vehicleDispatchNowListView);
        // The DId 19040835877360 is larger than 2147483647, the int maximum, so it must pass
        // through intact as a long.
        FleetServer.answerNext("GetExeDisp_New", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{\"PageCount\":1,\"Data\":[{\"DId\":19040835877360,"
                + "\"StatusWord\":\"运输\",\"CarName\":\"贵A12345\",\"ConsignerAreaName\":\"贵阳\",\"RecieverAreaName\":\"遵义\","
                + "\"ShipperName\":\"黔运承运商\",\"DriverName\":\"李师傅\",\"DriverPhone\":\"13900000002\"}]}}");
        ShadowToast.reset();
        TestSupport.pullDown(now);
        // Also stops on any toast, so a failed parse ends the wait and the assertions below report
        // it.
        TestSupport.await("one row", () -> rows(list, R.id.vehicleDispatchNowListView) == 1 || ShadowToast.getTextOfLatestToast() != null);
        now.performItemClick(row(now, 0), 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(19040835877360L, open.getLongExtra("DId", -1));
        assertEquals("贵A12345", open.getStringExtra("car_num"));
    }

    @Test
    public void aHistoryDispatchWithAnIdLongerThanAnIntOpensWithIt() {
        TestSupport.startLoggedIn("zhangsan", "123456");
        // Queued before the screen is built, since the months are requested while it is being set
        // up.
        FleetServer.answerNext("GetDispHisByYear_New", 200, "{\"Status\":1,\"Msg\":\"查询成功\",\"Data\":{\"PageCount\":1,\"Data\":[{\"Moth\":"
                + LocalDate.now().getMonthValue() + ",\"MothName\":\"" + LocalDate.now().getMonthValue() + "月\",\"ReceiveGrossTotal\":40.5,"
                + "\"MonthList\":[{\"DId\":19040835877360,\"ConsignerAreaName\":\"贵阳\",\"ReceiverAreaName\":\"遵义\",\"ShipperName\":\"黔运承运商\","
                + "\"driver_name\":\"王师傅\",\"mobile\":\"13900000001\",\"CreateTime\":\"" + LocalDate.now() + "T08:00:00\",\"TimeSpan\":\"0小时49分\"}]}]}}");
        Intent intent = new Intent().putExtra("CarId", 6192).putExtra("carPlate", "贵A12345");
        final VehicleHistoryDispatchDetailsNewActivity his = Robolectric.buildActivity(VehicleHistoryDispatchDetailsNewActivity.class,
                intent.setClassName("com.selvenia.mobilephonemanagementcar", VehicleHistoryDispatchDetailsNewActivity.class.getName())).setup().get();
        final View screen = his.getWindow().getDecorView();
        // More than one row means the month header and its dispatch have both arrived.
        TestSupport.await("months", () -> rows(screen, R.id.content_view) > 1);
        ListView months = (ListView) his.findViewById(R.id.content_view);
        months.performItemClick(row(months, 1), 2, 0);
        // The long DId must reach the details intent unchanged.
        assertEquals(19040835877360L, shadowOf(his).getNextStartedActivity().getLongExtra("DId", -1));
    }
}
