/*
 * Robolectric tests that drive the notice features from a logged-in MainActivity: the announcement
 * list with its paging and detail screen, and push broadcasts that end up as a system notification
 * and spoken text. Replies come from FleetServer, whose answerNext replaces the next reply for one
 * path so that a failed page can be staged. noticeList opens the list through the home page's
 * script bridge and returns once the first page is on screen. push hands a payload to the app's
 * receiver and drains the main looper so that everything the receiver queued has run before the
 * test asserts on notifications or captured output.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.data.AndroidJavaScript;
import com.selvenia.mobilephonemanagementcar.fragment.MessageFragmentNew;

import de.greenrobot.event.EventBus;

import fleet.FleetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Issue 8: announcements (2.4), push notices (2.2) and reading them aloud (2.3). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** The management home's page calls AndroidJavaScript.startSystemNoticeList; the first page arrives. */
    static SystemNotificationListActivity noticeList() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        TestSupport.page(main).startSystemNoticeList("");
        SystemNotificationListActivity notices = TestSupport.next(main, SystemNotificationListActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.activity_system_notification_listView);
        // The adapter holds two entries that are not announcements: position 0 comes before the
        // first notice and the load-more footer is last. So a count above 2 means at least one
        // announcement has arrived.
        TestSupport.await("first page", () -> list.getAdapter().getCount() > 2);
        return notices;
    }

    /** The push SDK's broadcast of a pass-through message (action 10001) to the app's receiver. */
    static void push(String payload) {
        // The push SDK delivers messages with this action, and the receiver reads the fields below
        // from the intent's extras.
        Intent intent = new Intent("com.igexin.sdk.action.fleet");
        intent.putExtra("action", 10001);
        intent.putExtra("appid", "fleet");
        intent.putExtra("taskid", "T1");
        intent.putExtra("messageid", "M1");
        // The payload travels as UTF-8 bytes, so the Chinese title and content must survive
        // decoding on the receiver side.
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is only queued. Idling the main looper runs the receiver and anything it
        // posts before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseAnnouncementsAndOpenOne() {
        SystemNotificationListActivity notices = noticeList();
        ListView list = (ListView) notices.findViewById(R.id.activity_system_notification_listView);
        assertEquals("公告列表", text(notices.getWindow().getDecorView(), R.id.common_title_tv_title));
        // The first page holds 10 announcements plus the two non-data entries.
        assertEquals(10 + 2, list.getAdapter().getCount());
        // Index 1 is the first announcement because index 0 is the leading non-data entry.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("系统维护通知", text(first, R.id.system_notification_message_title));
        assertEquals("　　本周六22:00-23:00系统维护，期间暂停服务。", text(first, R.id.system_notification_message_content));
        assertEquals("智运平台", text(first, R.id.system_notification_pingtaiTextView_list));
        // The announcements are listed in a fixed order: 系统维护通知 comes before 新版本上线.
        assertTrue(TestSupport.texts(list).indexOf("新版本上线") > TestSupport.texts(list).indexOf("系统维护通知"));
        // Notices meant for the driver side, and drafts, must be filtered out of this list.
        assertFalse(TestSupport.texts(list).contains("司机端通知"));
        assertFalse(TestSupport.texts(list).contains("草稿通知"));
        // Position 2 is the second announcement, 新版本上线, so the detail screen must show that
        // notice.
        list.performItemClick(null, 2, 2);
        SystemNotificationDetailActivity detail = TestSupport.next(notices, SystemNotificationDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("新版本上线", text(root, R.id.system_notification_detail_tv_title));
        // The server's notice is dated relative to today. The expected time is therefore built
        // from the current date minus 10 days.
        assertEquals(java.time.LocalDate.now().minusDays(10) + " 09:00:00", text(root, R.id.system_notification_detail_tv_time));
        assertEquals("管车端新增趟次记账功能，欢迎使用。", text(root, R.id.system_notification_detail_tv_content));
    }

    @Test
    public void lastPageIsEmptyAndEndsLoadMore() {
        SystemNotificationListActivity notices = noticeList();
        final ListView list = (ListView) notices.findViewById(R.id.activity_system_notification_listView);
        // The footer is the adapter's last view, and its first child is the TextView that acts as
        // the load-more button.
        final TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals("点击加载更多", more.getText().toString());
        more.performClick();
        // The second page adds 2 announcements, so 2 non-data entries + 12 notices gives 14.
        TestSupport.await("second page", () -> list.getAdapter().getCount() == 2 + 12);
        // The footer stays visible after a non-empty page.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The third request returns an empty page, which hides the footer instead of adding rows.
        // The count stays at 14.
        TestSupport.await("empty last page", () -> more.getVisibility() == View.GONE);
        assertEquals(2 + 12, list.getAdapter().getCount());
    }

    @Test
    public void pushNoticeIsPostedAndATapOpensTheNotificationCentre() throws Exception {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        push("{\"MsgTitle\":\"新运单\",\"MsgContent\":\"贵A12345已出发\"}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts with notification id 0. The shadow returns that notification so its
        // title and text can be checked.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("新运单", shadowOf(n).getContentTitle());
        assertEquals("贵A12345已出发", shadowOf(n).getContentText());
        // Sending the content intent is what a tap does, and Robolectric records the activity
        // start it causes.
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(main, MainActivity.class), 0);
        // Because MainActivity is singleTask, a tap reuses the running instance rather than
        // starting a new one. The test therefore delivers the intent by hand below.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // singleTask: the running MainActivity gets the tap's intent through onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tap);
        // Idle so that whatever onNewIntent posts has run before the title, tab and fragment are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通知中心", text(main.getWindow().getDecorView(), R.id.textViewTitle));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        boolean shown = false;
        // Whichever fragment is added, the message fragment must be among them, which shows the
        // tap switched to the notification centre.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof MessageFragmentNew && f.isAdded();
        }
        assertTrue(shown);
    }

    @Test
    public void pushNoticeIsReadAloud() {
        TestSupport.startLoggedIn("zhangsan", "123456");
        // System.out is captured because the speech path reports its progress there.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            push("{\"MsgTitle\":\"新运单\",\"MsgContent\":\"贵A67890已卸货\"}");
        } finally {
            // Restoring System.out in finally keeps later tests' output intact even if push
            // throws.
            System.setOut(out);
        }
        String said = log.toString();
        // The synthesiser prints the text it was given after this marker, so the pushed content
        // must appear there.
        assertTrue(said.contains("合成的内容=========贵A67890已卸货"));
        // If "开始播放" were missing, indexOf would return -1 and this check would pass anyway. The
        // next line guards that case.
        assertTrue(said.indexOf("开始播放") < said.indexOf("播放完成"));
        assertTrue(said.contains("开始播放"));
    }

    @Test
    public void loadMoreAfterAFailedOneBringsThatPage() {
        SystemNotificationListActivity notices = noticeList();
        final ListView list = (ListView) notices.findViewById(R.id.activity_system_notification_listView);
        final TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        // The next load-more request for this path gets HTTP 500 with an empty body.
        FleetServer.answerNext("/systemnotice/selectSysNoticeListById", 500, "");
        more.performClick();
        // After the failure the footer goes back to "点击加载更多" and no rows are added, so the count
        // stays 2 + 10.
        TestSupport.await("failed page", () -> "点击加载更多".equals(more.getText().toString()));
        assertEquals(2 + 10, list.getAdapter().getCount());
        more.performClick();
        // The retry must fetch the page that failed, not skip past it. That is why the count
        // reaches exactly 2 + 12.
        TestSupport.await("second page", () -> "点击加载更多".equals(more.getText().toString()));
        assertEquals(2 + 12, list.getAdapter().getCount());
    }

    @Test
    public void closedAnnouncementListLeavesTheBus() {
        SystemNotificationListActivity notices = noticeList();
        // The back button only finishes the activity. Robolectric does not run the rest of the
        // lifecycle on its own, so the test drives pause, stop and destroy itself.
        notices.findViewById(R.id.common_title_tv_back).performClick();
        assertTrue(notices.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(notices);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(notices);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(notices);
        // Once destroyed, the list must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(notices));
    }

    @Test
    public void pushThatIsNotANoticeIsDropped() {
        // An empty payload and a payload that is not JSON are both pushed. Neither may post a
        // notification.
        push("");
        push("新运单");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
