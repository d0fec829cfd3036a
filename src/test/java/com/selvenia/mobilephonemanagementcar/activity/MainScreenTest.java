/*
 * Robolectric tests drive the app's screens (launcher, login, the main screen's three tabs, the
 * settings rows, feedback and the update dialogs) against an in-process FleetServer. The helpers
 * change the server's shared data while holding that data object's lock. Server answers arrive off
 * the main thread, so results are polled with TestSupport.await or the dialog helper. Most flows
 * start from TestSupport.startLoggedIn, loginScreen or settingsRow. Tests that add users, events,
 * feedbacks or releases take them out again in finally, so later tests in the same process see the
 * original data. Process exits are caught by a temporary SecurityManager in expectExit.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import static com.selvenia.mobilephonemanagementcar.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.TestSupport;
import com.selvenia.mobilephonemanagementcar.customviews.AlertDialogAddDetails;
import com.selvenia.mobilephonemanagementcar.customviews.InstallApkAlertDialog;
import com.selvenia.mobilephonemanagementcar.customviews.UpdateAPKAlertDialog;
import com.selvenia.mobilephonemanagementcar.data.AndroidJavaScript;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.feedbackutils.ImagePagerActivity;
import com.selvenia.mobilephonemanagementcar.photoupload.Bimp;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fleet.FleetServer;

/** Issue 3: start and login, the main screen, 通知中心, settings and feedback, app update (jobs 1.1-1.8, 2.1, 6.1-6.8, 7.1-7.3). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Scans the server's users for an exact Account match and returns the live object, so tests
     * can read or change it in place. When no user matches it throws an AssertionError carrying
     * the account, which fails the test at once instead of passing null on.
     */
    static FleetServer.User user(String account) {
        for (FleetServer.User u : FleetServer.data().users) if (u.Account.equals(account)) return u;
        throw new AssertionError(account);
    }

    /** Changes the stand-in's data while requests may run. */
    static void change(Runnable r) {
        // Holds the monitor of the object FleetServer.data() returns while the change runs, so
        // code that locks the same object never sees the change half done.
        synchronized (FleetServer.data()) {
            r.run();
        }
    }

    /** A row of the stand-in's data, written as JSON with ' for ". */
    static <T> T row(String json, Class<T> type) {
        // Every single quote becomes a double quote before Gson parses the text; for example
        // {'ID':9001} becomes {"ID":9001}. A value that itself contains an apostrophe would be
        // turned into a quote as well.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    static FleetServer.User addUser(int id, String account) {
        // Example: addUser(9001, "avataruser") parses
        // {"ID":9001,"Account":"avataruser","Password":"111111","CorpID":3,"UserPic":""}. Every
        // added user has password 111111 and corp 3, which is why the tests log these users in
        // with "111111".
        FleetServer.User u = row("{'ID':" + id + ",'Account':'" + account + "','Password':'111111','CorpID':3,'UserPic':''}", FleetServer.User.class);
        // The user is added under the lock, and the caller removes it again in its own finally
        // block.
        change(() -> FleetServer.data().users.add(u));
        return u;
    }

    static String stored(String key) {
        // An absent key reads as "", which the logout and session tests use to check that the
        // token was cleared.
        return TXShareFileUtil.getInstance().getString(key, "");
    }

    static void idle() {
        // Runs the tasks already posted to the main looper. A click that posts its work shows its
        // result only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a tab; its title and the fragment shown. */
    static String tab(MainActivity main, int id) {
        // The click only commits the fragment switch, so idle has to run before the title and the
        // fragment are read.
        main.findViewById(id).performClick();
        idle();
        // The result joins the title text and the simple class name of the fragment in
        // R.id.framelayout with one space, for example "设置 SettingFragment". If no fragment were
        // attached, getClass would throw a NullPointerException.
        return text(main, R.id.textViewTitle) + " " + main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getClass().getSimpleName();
    }

    /** The launcher with no stored account, storage granted: the login screen. */
    static LoginActivity loginScreen() {
        TestSupport.server();
        // Storage is granted before the welcome screen starts, so the launcher goes on without
        // asking. The permission test starts WelcomeActivity without this grant.
        TestSupport.grantStorage();
        // TestSupport.next is given the welcome activity and LoginActivity.class and returns the
        // LoginActivity that follows it.
        return TestSupport.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
    }

    /** Logged in, on the 设置 tab, the user taps a row. */
    static MainActivity settingsRow(String account, String password, int row) {
        // A fresh logged-in session, then the settings tab. The row click is not followed by idle;
        // callers that expect a new screen get it through TestSupport.next.
        MainActivity main = TestSupport.startLoggedIn(account, password);
        tab(main, R.id.rb_setting);
        main.findViewById(row).performClick();
        return main;
    }

    static void inDialog(int id) {
        // Uses whatever dialog was shown last, so the caller must have just opened the dialog that
        // holds this button.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static <T extends Dialog> T dialog(final Class<T> type) {
        // The dialog appears only after a server answer, so the helper polls until the latest
        // dialog is of the type and showing. After the wait the cast matches, unless another
        // dialog is shown in between.
        TestSupport.await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static String texts(Dialog d) {
        // Returns the texts of the dialog window's views as List.toString, for example "[温馨提示,
        // ..., 立即更新]". Dialog tests compare whole strings, so the order and the count of the texts
        // matter.
        return TestSupport.texts(d.getWindow().getDecorView()).toString();
    }

    static int rows(SwipeMenuListView list) {
        // Counts only data rows. Example: an adapter count of 12 with one header view and one
        // footer view gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static File picture(String name) throws IOException {
        // Writes a real 40×30 JPEG at quality 90 to the root of external storage. Later tests
        // compare these bytes with what the server received.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Publishes version 2.0 (the caller withdraws it) on a phone with its SD card in. */
    static FleetServer.Release publish(int force) {
        TestSupport.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app reads the card's path once per process; each test here has its own card, so follow it.
        Constants.MSAVECARMANAGERPATH = Environment.getExternalStorageDirectory() + "/downcarmanager";
        // The release offers version 2.0 with a 3072-byte package. The update dialogs show this
        // size as 3.00KB, which is 3072 / 1024.
        FleetServer.Release r = row("{'appName':'CarManageApp','platForm':'Android','version':'2.0','newFeature':'新增运单统计',"
                + "'file':'/download/CarManageApp-2.0.apk','Size':3072,'ForceFlag':" + force + "}", FleetServer.Release.class);
        // Fills the package with a repeating byte pattern, so the downloaded file can be checked
        // byte for byte against what the server holds.
        byte[] apk = new byte[r.Size];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i % 251);
        change(() -> {
            // Inserted at index 0, so the release is first in the list. The files map serves the
            // bytes under the release's file path.
            FleetServer.data().releases.add(0, r);
            FleetServer.data().files.put(r.file, apk);
        });
        return r;
    }

    static void withdraw(FleetServer.Release r) {
        change(() -> {
            // Removes the same release object and its bytes, undoing publish. Tests call this in
            // finally so a failed assertion does not leave a newer version for later tests.
            FleetServer.data().releases.remove(r);
            FleetServer.data().files.remove(r.file);
        });
    }

    /** Runs the action with the process's exit stopped and waits until the app has asked to exit. */
    static void expectExit(Runnable action) {
        // The status starts at -1 and the wait below requires exactly 0, so only an exit with code
        // 0 ends the wait.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The manager allows every permission check except exit. checkExit records the code and
        // throws, so the process keeps running while the app believes it has exited.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            try {
                // The exit may happen on this thread, where the SecurityException lands here. If
                // it happens on another thread, that thread gets the exception and the await below
                // sees the recorded code.
                action.run();
            } catch (SecurityException e) {
                // thrown by the exit on this thread
            }
            TestSupport.await("exit", () -> status[0] == 0);
        } finally {
            // The previous manager is restored even when the wait times out, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
    }

    /** Waits for a storage request other than the one before and refuses it. */
    static ShadowActivity.PermissionsRequest refuseStorage(WelcomeActivity welcome, ShadowActivity.PermissionsRequest before) {
        // Compares request objects by reference, so a second request for the same permissions
        // still counts as new. Passing null accepts the first request made.
        TestSupport.await("storage request", () -> shadowOf(welcome).getLastRequestedPermission() != before);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // Answers with two DENIED results, one for each of the two entries in the result array.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After the denial the app must show its rationale dialog with this title.
        assertEquals("当前应用缺少必要权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return asked;
    }

    // 1.1 (granted: every test that starts at the launcher)
    @Test
    public void refusedStorageShowsTheRationaleAsksAgainAfterSettingsOrQuits() {
        TestSupport.server();
        // No storage grant here, unlike loginScreen, so the launcher asks for storage at once.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = refuseStorage(welcome, null);
        // The positive button must open this app's details page in the system settings, started
        // for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Back from the settings still without storage: asked again, refused again, and the user cancels.
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        refuseStorage(welcome, first);
        // The negative button on the second rationale is expected to end the process with status
        // 0.
        expectExit(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        });
        // The toast uses a custom view, so its text is read from R.id.common_toast_tv_content
        // rather than through getTextOfLatestToast.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_tv_content);
        assertEquals("请允许存储权限,否则程序无法正常运行", shown.getText().toString());
    }

    // 1.2
    @Test
    public void storedAccountLogsInAtStart() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        assertEquals(user("zhangsan").Token, stored("TOKEN"));
        // 12 is the stored ID of this account in the server data; feedback tests also expect
        // UserID 12.
        assertEquals(12, TXShareFileUtil.getInstance().getInt("USER_ID", -1));
        assertEquals("黔通物流有限公司", stored("CORP_NAME"));
        assertEquals("车行易管车", text(main, R.id.textViewTitle));

        // A wrong stored password makes the next launch fail to log in, and the launcher then
        // falls back to the login screen with an auth-failure toast.
        TXShareFileUtil.getInstance().putString("USER_PW", "wrong");
        TestSupport.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        assertEquals("身份验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // 1.3, with its checks
    @Test
    public void loginChecksNameAndPasswordThenOpensTheMainScreen() {
        final LoginActivity login = loginScreen();
        EditText name = login.findViewById(R.id.userName);
        EditText password = login.findViewById(R.id.passWord);
        View button = login.findViewById(R.id.loginBtn);
        // Checks run in order: an empty name is reported before the password is looked at, and an
        // empty password before any request is sent.
        button.performClick();
        assertEquals("请输入用户名！", String.valueOf(name.getError()));
        name.setText("zhangsan");
        button.performClick();
        assertEquals("请输入密码！", String.valueOf(password.getError()));
        name.setText("nobody");
        password.setText("123456");
        button.performClick();
        // The progress view goes back to GONE when the request ends, so it marks that the server
        // answer has been handled.
        TestSupport.await("unknown user", () -> login.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("用户名不存在", String.valueOf(name.getError()));
        name.setText("zhangsan");
        password.setText("654321");
        button.performClick();
        TestSupport.await("wrong password", () -> login.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("密码不正确", String.valueOf(password.getError()));
        // A refused login must not store a token.
        assertEquals("", stored("TOKEN"));
        // Clearing the name also clears the password field, as the next assertion shows.
        name.setText("");
        assertEquals("", password.getText().toString());

        name.setText("wangfang");
        password.setText("654321");
        button.performClick();
        // A successful login stores the name, the password and the server's token, then opens the
        // main screen.
        MainActivity main = TestSupport.next(login, MainActivity.class);
        assertEquals("wangfang", stored("USER_NAME"));
        assertEquals("654321", stored("USER_PW"));
        assertEquals(user("wangfang").Token, stored("TOKEN"));
        assertEquals("车行易管车", text(main, R.id.textViewTitle));
    }

    // 1.4
    @Test
    public void theThreeTabsShowTheirScreens() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        assertEquals("通知中心 MessageFragmentNew", tab(main, R.id.rb_message));
        assertEquals("设置 SettingFragment", tab(main, R.id.rb_setting));
        // The settings tab shows the app's version; the expected text is "Version：1.0".
        assertEquals("Version：1.0", text(main, R.id.versionnumbermore));
        assertEquals("车行易管车 ManagementFragment", tab(main, R.id.rb_management));
    }

    // 1.5
    @Test
    public void managementHomeOpensTheFourModulesAndHidesTheBarOnSubPages() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        WebView web = main.findViewById(R.id.managementWebView);
        // The management tab loads its page into a WebView, and the app opens native screens when
        // the page calls the JavaScript bridge.
        assertEquals(Constants.WEBURLMANAGERMENT, shadowOf(web).getLastLoadedUrl());
        AndroidJavaScript page = TestSupport.page(main);
        // Each bridge call is given an empty string and is expected to start one activity.
        page.startDispatchList("");
        page.startDriverExpence("");
        page.startDispatchStatistics("");
        page.startSystemNoticeList("");
        String opened = "";
        // Drains every intent that was started. Each name goes in front of the text built so far,
        // so the string lists them in the reverse of the order getNextStartedActivity hands them
        // out. The expected text ends with a space.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) opened = i.getComponent().getShortClassName() + " " + opened;
        assertEquals(".activity.VehicleDispatchActivity .activity.TakeBillActivity .activity.CarSelectActivity"
                + " .activity.SystemNotificationListActivity ", opened);

        // On a sub-page of the H5 app the bottom bar hides; back on its home page it shows again.
        shadowOf(web).setCanGoBack(true);
        // The client's doUpdateVisitedHistory is called directly, as the WebView would after a
        // navigation. With back history on a track page the bottom bar hides.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, Constants.GETURL_TRACK_URL, false);
        assertEquals(View.GONE, main.findViewById(R.id.bottomRelat).getVisibility());
        shadowOf(web).setCanGoBack(false);
        // With no back history on the home page the bar shows again.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, Constants.WEBURLMANAGERMENT, false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomRelat).getVisibility());
    }

    // 1.6
    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        // The first back press only shows the hint toast and leaves the screen open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press straight after it must exit the process and finish the activity.
        expectExit(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }

    // 1.7
    @Test
    public void logOutReturnsToThePrefilledLoginScreen() {
        MainActivity main = settingsRow("zhangsan", "123456", R.id.more_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[退出后不会删除历史数据，确定退出吗？, 取消, 确定]", texts(dialog));
        ArrayList<View> ok = new ArrayList<View>();
        // The dialog's message also contains "确定", so findViewsWithText returns it as well. The
        // button is the last match, which is why the last view is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals("", stored("TOKEN"));
        // The default here is 0, so reading -1 shows that logout wrote -1 and did not just remove
        // the key.
        assertEquals(-1, TXShareFileUtil.getInstance().getInt("USER_ID", 0));
        // The login screen comes up filled with the stored name and password.
        assertEquals("zhangsan", text(login, R.id.userName));
        assertEquals("123456", text(login, R.id.passWord));
    }

    // 1.8
    @Test
    public void rejectedSessionReturnsToLogin() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        // The server no longer accepts the session's token. The next request, sent by the message
        // tab, must send the user back to login with the session cleared.
        change(() -> user("zhangsan").Token = "expired");
        main.findViewById(R.id.rb_message).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("TOKEN"));
        assertEquals(-1, TXShareFileUtil.getInstance().getInt("USER_ID", 0));
        assertEquals("zhangsan", text(login, R.id.userName));
    }

    // 2.1
    @Test
    public void recentEventsRefreshAndLoadMore() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        // Three newest events of the corp's third car, then all the corp's events fill a page of 10 and part of a second.
        change(() -> {
            for (int i = 1; i <= 3; i++) {
                // Three events for car 6194 dated today at 23:51, 23:52 and 23:53, with speeds 81
                // to 83, so they are the newest. IDs are "990" + i, giving 9901 to 9903.
                FleetServer.data().events.add(row("{'id':990" + i + ",'CarId':6194,'dispatch_sn':'','EventTypeStr':'超速','event_info':'时速8" + i
                        + "公里','CreateTime':'" + LocalDate.now() + " 23:5" + i + ":00'}", FleetServer.Event.class));
            }
        });
        int corpEvents = 0;
        // Counts the corp-3 events by joining each event's CarId with the cars of CorpID 3. The
        // count must lie between 11 and 20 so that there are exactly two pages of 10.
        for (FleetServer.Event e : FleetServer.data().events) {
            for (FleetServer.Car c : FleetServer.data().cars) {
                if (c.id == e.CarId && c.CorpID == 3) corpEvents++;
            }
        }
        final int total = corpEvents;
        assertTrue(total > 10 && total <= 20);
        try {
            tab(main, R.id.rb_message);
            final SwipeMenuListView list = main.findViewById(R.id.list);
            // Position 1 is read because the adapter puts a header first. The first data row is
            // the 23:53 event, i = 3, showing 83 km/h.
            TestSupport.await("first page", () -> rows(list) == 10);
            assertEquals("[【贵B24680】, " + LocalDate.now() + " 23:53:00, 超速：时速83公里]",
                    TestSupport.texts(list.getAdapter().getView(1, null, list)).toString());
            TestSupport.loadMore(list);
            TestSupport.await("second page", () -> rows(list) == total);
            TestSupport.loadMore(list);
            // A load-more after the last page must only show the "no more data" toast.
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
            TestSupport.pullDown(list);
            // Pulling down reloads from the start, so the list drops back to one page of 10.
            TestSupport.await("refresh", () -> rows(list) == 10);
        } finally {
            // The range 9900 < id ≤ 9903 matches exactly the three added events.
            change(() -> FleetServer.data().events.removeIf(e -> e.id > 9900 && e.id <= 9903));
        }
    }

    // 6.1
    @Test
    public void personalInfoShowsTheStoredAccount() {
        UserActivity info = TestSupport.next(settingsRow("zhangsan", "123456", R.id.userMessage), UserActivity.class);
        // The info screen's texts in view order: back, title, account, corp, name, phone and the
        // service button.
        assertEquals("[返回, 个人信息, zhangsan, 黔通物流有限公司, 张三, 13800000001, 联系客服]",
                TestSupport.texts(info.getWindow().getDecorView()).toString());
    }

    // 6.2
    @Test
    public void avatarGoesFromGalleryThroughCropToTheServer() throws IOException {
        // Adding the user sets a fresh, empty UserPic, so its later value comes only from this
        // upload.
        FleetServer.User u = addUser(9001, "avataruser");
        try {
            UserActivity info = TestSupport.next(settingsRow("avataruser", "111111", R.id.userMessage), UserActivity.class);
            // Camera permission is granted before the avatar dialog opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            info.findViewById(R.id.imgBtn).performClick();
            inDialog(R.id.galleryBtn);
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri chosen = Uri.parse("content://media/external/images/media/7");
            // The gallery answers with a media content URI, and the app must then start the crop
            // action on that same URI.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
            ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(chosen, crop.intent.getData());
            Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // The crop returns its bitmap in the "data" extra, which the app keeps in
            // Constants.BITMAP and uploads.
            shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            TestSupport.await("upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(cropped, Constants.BITMAP);
            // The server stores the picture under /upload/head/ on its base URL and records that
            // URL as the user's UserPic.
            assertTrue(u.UserPic, u.UserPic.startsWith(System.getProperty("fleet.base.url") + "/upload/head/"));
            byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "HTH/user.jpg").toPath());
            // The bytes the app wrote to HTH/user.jpg must equal the bytes the server holds at the
            // UserPic path.
            assertArrayEquals(sent, FleetServer.data().files.get(Uri.parse(u.UserPic).getPath()));
        } finally {
            change(() -> FleetServer.data().users.remove(u));
        }
    }

    // 6.3
    @Test
    public void customerServiceOpensTheDialerOnceCallsAreAllowed() {
        UserActivity info = TestSupport.next(settingsRow("zhangsan", "123456", R.id.userMessage), UserActivity.class);
        info.findViewById(R.id.contactCustomerService).performClick();
        // The service button asks for CALL_PHONE only, and dials once that permission is granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Granting through onRequestPermissionsResult must start ACTION_DIAL with the service
        // number.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // 6.4
    @Test
    public void changePasswordStoresTheNewPassword() {
        FleetServer.User u = addUser(9002, "pwduser");
        try {
            // The local variable named change lives only in this try block. The change(...) call
            // in finally is the static helper, since Java keeps methods and variables apart.
            ChangePassWordActivity change = TestSupport.next(settingsRow("pwduser", "111111", R.id.moreupdatepass),
                    ChangePassWordActivity.class);
            assertEquals("修改密码", text(change, R.id.textViewTitle));
            ((EditText) change.findViewById(R.id.passold)).setText("111111");
            ((EditText) change.findViewById(R.id.passnew)).setText("222222");
            ((EditText) change.findViewById(R.id.passsure)).setText("222222");
            change.findViewById(R.id.commitpass).performClick();
            TestSupport.await("change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // The server-side user object now holds the new password.
            assertEquals("222222", u.Password);
        } finally {
            change(() -> FleetServer.data().users.remove(u));
        }
    }

    // 6.4 checks
    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        final ChangePassWordActivity change = TestSupport.next(settingsRow("zhangsan", "123456", R.id.moreupdatepass),
                ChangePassWordActivity.class);
        final EditText old = change.findViewById(R.id.passold);
        EditText fresh = change.findViewById(R.id.passnew);
        EditText sure = change.findViewById(R.id.passsure);
        View commit = change.findViewById(R.id.commitpass);
        // Checks run in order: old password, then new, then confirm. Each empty field gets a field
        // error and no request is sent.
        commit.performClick();
        assertEquals("请输入旧密码！", String.valueOf(old.getError()));
        old.setText("000000");
        commit.performClick();
        assertEquals("请输入新密码！", String.valueOf(fresh.getError()));
        fresh.setText("222222");
        commit.performClick();
        assertEquals("请输入确认密码！", String.valueOf(sure.getError()));
        sure.setText("333333");
        commit.performClick();
        // A confirm that does not match the new password gives a toast, not a field error.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        sure.setText("222222");
        commit.performClick();
        // The old password is checked by the server, so its error shows only after the answer,
        // hence the wait.
        TestSupport.await("wrong old password", () -> "旧密码不正确！".equals(String.valueOf(old.getError())));
        // The failed change leaves the account's password as it was.
        assertEquals("123456", user("zhangsan").Password);
    }

    // 6.5
    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        // A 2048-byte file in the cache directory makes the settings tab show a size above
        // "0.0Byte".
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        tab(main, R.id.rb_setting);
        assertFalse(text(main, R.id.cache).equals("0.0Byte"));
        // Clearing deletes the cached file, shows a success toast and resets the shown size.
        main.findViewById(R.id.cleancachelinear).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0.0Byte", text(main, R.id.cache));
        // A second clear with nothing left shows the "already clean" toast instead.
        main.findViewById(R.id.cleancachelinear).performClick();
        assertEquals("已经很干净了,暂时不需要清理哦", ShadowToast.getTextOfLatestToast());
    }

    // 6.6
    @Test
    public void inviteSharesToWeChatFriendsAndMoments() {
        InviteRegistActivity invite = TestSupport.next(settingsRow("zhangsan", "123456", R.id.inviteRegist), InviteRegistActivity.class);
        assertEquals("邀请注册", text(invite, R.id.textViewTitle));
        // Opening the invite screen must have saved the share picture on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "downloadcarimg/carmanager.jpg").exists());
        // The screen only logs the share's outcome.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The output stream flushes on each println, so everything printed during the two taps is
        // in the buffer before System.out is restored.
        System.setOut(new PrintStream(log, true));
        try {
            invite.findViewById(R.id.weixnImageView).performClick();
            invite.findViewById(R.id.friendsImageView).performClick();
        } finally {
            System.setOut(out);
        }
        // One success line for each of the two share targets, each ending in a newline.
        assertTrue(log.toString(), log.toString().contains("====成功=====Wechat\n"));
        assertTrue(log.toString(), log.toString().contains("====成功=====WechatMoments\n"));
    }

    // 6.7
    @Test
    public void feedbackGoesWithTextPhoneAndThreePhotos() throws IOException {
        final File[] device = {picture("a1.jpg"), picture("a2.jpg"), picture("a3.jpg")};
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            // The fake media provider ignores the URI, the selection and the sort. It returns one
            // row per device file holding its path, which fits a projection of a single column.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(projection);
                for (File f : device) c.addRow(new Object[]{f.getPath()});
                return c;
            }

            // The remaining provider methods do nothing; the album only queries.
            public boolean onCreate() { return true; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String w, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
        });
        MainActivity main = settingsRow("zhangsan", "123456", R.id.suggestionfeedback);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<SuggestionFeedBackActivity> screen =
                Robolectric.buildActivity(SuggestionFeedBackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SuggestionFeedBackActivity feedback = screen.get();
        assertEquals("13800000001", text(feedback, R.id.suggestPhoneNumber));
        GridView grid = feedback.findViewById(R.id.noScrollgridview);

        // The first grid cell opens the add-photo dialog.
        grid.performItemClick(null, 0, 0);
        inDialog(R.id.takePhotosBtn);
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with a bitmap in "data", which lands in the static
        // Bimp.tempSelectBitmap.
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(1, Bimp.tempSelectBitmap.size());

        // Two from the album; a third would pass the limit of 3.
        grid.performItemClick(null, 1, 1);
        inDialog(R.id.galleryBtn);
        // Stopping the feedback screen first lets it be restarted later, as it would be after the
        // album closes.
        screen.pause().stop();
        AlbumActivity album = TestSupport.next(feedback, AlbumActivity.class);
        GridView photos = album.findViewById(R.id.album_gridview);
        assertEquals(3, photos.getCount());
        // One photo already came from the camera, so the album accepts two. The third click is
        // refused with the limit toast, and the button shows 3/3.
        for (int i = 0; i < 3; i++) photos.performItemClick(null, i, i);
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", text(album, R.id.album_btn_ok));
        album.findViewById(R.id.album_btn_ok).performClick();
        assertTrue(album.isFinishing());
        // Restarting and resuming makes the screen rebuild its grid from the selection.
        screen.restart().resume();
        idle();
        assertEquals("3", text(feedback, R.id.selectImgNum));
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping cell 1 opens the viewer on the second of the three photos, titled "2/3".
        grid.performItemClick(null, 1, 1);
        assertEquals("2/3", text(TestSupport.next(feedback, GalleryActivity.class), R.id.gallery_tv_title));

        int before = FleetServer.data().feedbacks.size();
        ((EditText) feedback.findViewById(R.id.suggestEdit)).setText("定位 不准");
        feedback.findViewById(R.id.suggestionCommitBtn).performClick();
        // A successful submit opens the feedback history screen.
        TestSupport.next(feedback, HisSuggestRecordActivity.class);
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        // After the submit the selection count goes back to 0.
        assertEquals("0", text(feedback, R.id.selectImgNum));
        FleetServer.Feedback sent = FleetServer.data().feedbacks.get(before);
        assertEquals(12, sent.UserID);
        // The detail text "定位 不准" arrives as "定位不准", with the space removed.
        assertEquals("定位不准", sent.Detail);
        assertEquals("13800000001", sent.Mobile);
        // PicPath joins the uploaded URLs with ";". The camera photo came first, so index 1 holds
        // the first album file, whose bytes must match device[0].
        String[] pics = sent.PicPath.split(";");
        assertEquals(3, pics.length);
        assertArrayEquals(Files.readAllBytes(device[0].toPath()), FleetServer.data().files.get(Uri.parse(pics[1]).getPath()));
    }

    // 6.8
    @Test
    public void feedbackHistoryShowsRepliesAndPhotosFullScreen() {
        String base = System.getProperty("fleet.base.url");
        // A feedback for user 12 with two picture URLs and a reply, dated today at 23:59, so it is
        // the newest in that user's history.
        FleetServer.Feedback f = row("{'Id':9801,'UserID':12,'platform':6,'Detail':'轨迹回放看不到','PicPath':'" + base + "/upload/fb/1.jpg;" + base
                + "/upload/fb/2.jpg','HappenTime':'" + LocalDate.now() + " 23:59:00','Reply':'已修复','ReplyTime':'" + LocalDate.now() + " 23:59:30'}",
                FleetServer.Feedback.class);
        change(() -> FleetServer.data().feedbacks.add(f));
        try {
            SuggestionFeedBackActivity feedback = TestSupport.next(settingsRow("zhangsan", "123456", R.id.suggestionfeedback),
                    SuggestionFeedBackActivity.class);
            feedback.findViewById(R.id.myFeedBack).performClick();
            HisSuggestRecordActivity history = TestSupport.next(feedback, HisSuggestRecordActivity.class);
            assertEquals("我的反馈", text(history, R.id.textViewTitle));
            final SwipeMenuListView list = history.findViewById(R.id.hisSuggestListViews);
            // The history loads from the server, so the test waits for rows. Adapter position 1 is
            // the first data row, after the header.
            TestSupport.await("history", () -> rows(list) > 0);
            View row = list.getAdapter().getView(1, null, list);
            String shown = TestSupport.texts(row).toString();
            assertTrue(shown, shown.contains("轨迹回放看不到") && shown.contains("已修复") && shown.contains(LocalDate.now() + " 23:59:30"));
            GridView photos = row.findViewById(R.id.gridview);
            assertEquals(2, photos.getAdapter().getCount());
            // Tapping the second thumbnail opens the full-screen pager with both pictures, on item
            // 1.
            photos.performItemClick(null, 1, 1);
            ViewPager pages = TestSupport.next(history, ImagePagerActivity.class).findViewById(R.id.image_pager_viewpager);
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals(1, pages.getCurrentItem());
        } finally {
            change(() -> FleetServer.data().feedbacks.remove(f));
        }
    }

    // 6.8, no feedback yet
    @Test
    public void emptyFeedbackHistoryShowsTheNoDataPanel() {
        // A user added just now has no feedback, so the history must show its no-data panel and no
        // rows.
        FleetServer.User u = addUser(9003, "nofeedback");
        try {
            SuggestionFeedBackActivity feedback = TestSupport.next(settingsRow("nofeedback", "111111", R.id.suggestionfeedback),
                    SuggestionFeedBackActivity.class);
            feedback.findViewById(R.id.myFeedBack).performClick();
            final HisSuggestRecordActivity history = TestSupport.next(feedback, HisSuggestRecordActivity.class);
            TestSupport.await("empty history", () -> history.findViewById(R.id.noDataRelate).getVisibility() == View.VISIBLE);
            assertEquals(0, rows(history.findViewById(R.id.hisSuggestListViews)));
        } finally {
            change(() -> FleetServer.data().users.remove(u));
        }
    }

    // 7.1
    @Test
    public void mainScreenPromptsForcedAndOptionalUpdates() {
        FleetServer.Release r = publish(1);
        try {
            TestSupport.startLoggedIn("zhangsan", "123456");
            AlertDialogAddDetails forced = dialog(AlertDialogAddDetails.class);
            // The forced prompt has only one button and cannot be cancelled. The size 3072 bytes
            // shows as 3.00KB.
            assertEquals("[温馨提示, 有新版本更新,请务必下载最新版本！\n新增运单统计\n安装包大小：3.00KB, 立即更新]", texts(forced));
            assertFalse(shadowOf(forced).isCancelable());
            // The package URL is the server's base URL joined with the release's file path.
            assertEquals(System.getProperty("fleet.base.url") + r.file, stored("version_url"));

            // This changes the same release object that sits in the server list, so the next check
            // answers with optional.
            r.ForceFlag = 0;
            forced.dismiss();
            // A second main screen checks again and now gets the optional prompt, which has a
            // "later" button.
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialogAddDetails optional = dialog(AlertDialogAddDetails.class);
            assertEquals("[温馨提示, 有新版本更新啦...\n新增运单统计\n安装包大小：3.00KB, 稍后再说, 立即更新]", texts(optional));
            // The "later" button only closes the prompt.
            optional.findViewById(R.id.btn_no).performClick();
            assertFalse(optional.isShowing());
        } finally {
            withdraw(r);
        }
    }

    // 7.2
    @Test
    public void settingsChecksForANewVersion() {
        MainActivity main = settingsRow("zhangsan", "123456", R.id.setupdatemore);
        // With no newer release the update row only shows the "up to date" toast, and the download
        // marker stays hidden.
        TestSupport.await("latest", () -> "目前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.downLoadTxt).getVisibility());
        FleetServer.Release r = publish(0);
        try {
            main.findViewById(R.id.setupdatemore).performClick();
            // Once a release is published, the same row reports the new version and shows both
            // markers.
            TestSupport.await("new version", () -> "有新版本哦，点击版本更新下载".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.downLoadTxt).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.updateimgmore).getVisibility());
            assertEquals(System.getProperty("fleet.base.url") + r.file, stored("version_url"));
            // Tapped again with the link known, it downloads straight away (7.3).
            main.findViewById(R.id.setupdatemore).performClick();
            // The download finishes and the install prompt appears.
            assertEquals("[安装提示, 车行易管车客户端下载完成, 取消, 立即安裝]", texts(dialog(InstallApkAlertDialog.class)));
        } finally {
            withdraw(r);
        }
    }

    // 7.3
    @Test
    public void downloadedPackageGoesToTheInstaller() throws IOException {
        FleetServer.Release r = publish(0);
        try {
            MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
            // Accepting the optional prompt downloads the package, and the install prompt follows.
            dialog(AlertDialogAddDetails.class).findViewById(R.id.btn_yes).performClick();
            InstallApkAlertDialog install = dialog(InstallApkAlertDialog.class);
            assertEquals("[安装提示, 车行易管车客户端下载完成, 取消, 立即安装]", texts(install));
            // The package is saved as MobilePhoneManagementCar.apk under MSAVECARMANAGERPATH,
            // which publish pointed at this test's card, and must match the server's bytes.
            File apk = new File(Constants.MSAVECARMANAGERPATH, "MobilePhoneManagementCar.apk");
            assertArrayEquals(FleetServer.data().files.get(r.file), Files.readAllBytes(apk.toPath()));
            // First the user lets the app install packages, then the installer gets the file.
            install.findViewById(R.id.btn_yes_install_apk).performClick();
            Intent allow = shadowOf(main).getNextStartedActivity();
            // Without the right to install packages, the first tap opens this app's
            // unknown-sources setting.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
            assertEquals("package:" + main.getPackageName(), allow.getDataString());
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            install.findViewById(R.id.btn_yes_install_apk).performClick();
            Intent installer = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The installer gets a FileProvider content URI under its external root, the APK MIME
            // type and a read grant.
            assertEquals("content://com.selvenia.mobilephonemanagementcar.fileprovider/external/downcarmanager/MobilePhoneManagementCar.apk",
                    installer.getDataString());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            withdraw(r);
        }
    }

    // 2.1: a load-more that fails is asked for again, not skipped
    @Test
    public void loadMoreAfterAFailedOneBringsThatPage() {
        MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
        tab(main, R.id.rb_message);
        final SwipeMenuListView list = main.findViewById(R.id.list);
        TestSupport.await("first page", () -> rows(list) == 10);
        // The last adapter item is the footer; its first child is the "load more" text view.
        final TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        // Only the next request to the recent-events path answers 500.
        FleetServer.answerNext("CarEvent/getRecentEvent_New", 500, "");
        more.performClick();
        // After the failure the footer goes back to its load-more text and an error toast shows.
        TestSupport.await("failed page", () -> "点击加载更多".equals(more.getText().toString()));
        assertEquals("获取数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        more.performClick();
        TestSupport.await("second page", () -> "点击加载更多".equals(more.getText().toString()));
        // The second tap fetches the page that failed, so the list grows past 10 rows.
        assertTrue(rows(list) > 10);
    }

    // 1.2, 1.3 and 6.4: passwords go in the request body, and neither they nor the login answer reach a log
    @Test
    public void passwordsAndTheLoginAnswerStayOutOfTheLogs() {
        TestSupport.server();
        final FleetServer.User u = addUser(9004, "plususer");
        // The password contains "+" and non-ASCII characters. In form encoding "+" stands for a
        // space, so the password arrives intact only if it is encoded.
        change(() -> u.Password = "a+1密码");
        String[] tokens = new String[2];
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Everything printed from here until finally, by the app and the server, is captured to be
        // searched afterwards.
        System.setOut(new PrintStream(log, true));
        try {
            LoginActivity login = loginScreen();
            ((EditText) login.findViewById(R.id.userName)).setText("plususer");
            ((EditText) login.findViewById(R.id.passWord)).setText("a+1密码");
            login.findViewById(R.id.loginBtn).performClick();
            TestSupport.next(login, MainActivity.class);
            // The login and the later session each get a token; both are kept to search the log.
            tokens[0] = stored("TOKEN");
            ChangePassWordActivity change = TestSupport.next(settingsRow("plususer", "a+1密码", R.id.moreupdatepass),
                    ChangePassWordActivity.class);
            tokens[1] = stored("TOKEN");
            ((EditText) change.findViewById(R.id.passold)).setText("a+1密码");
            ((EditText) change.findViewById(R.id.passnew)).setText("b+2密码");
            ((EditText) change.findViewById(R.id.passsure)).setText("b+2密码");
            change.findViewById(R.id.commitpass).performClick();
            TestSupport.await("change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
            change(() -> FleetServer.data().users.remove(u));
        }
        // The server holds the new password, which could only match if both passwords went through
        // unaltered.
        assertEquals("b+2密码", u.Password);
        String shown = log.toString();
        // Neither session's token may appear in the captured output.
        assertFalse(shown.contains(tokens[0]) || shown.contains(tokens[1]));
        for (String line : shown.split("\n")) {
            // Lines the server prints about requests must not contain a pwd= form field, in any
            // letter case.
            if (line.startsWith("FleetServer")) assertFalse(line, line.toLowerCase().contains("pwd="));
        }
    }

    // 1.2 and 1.3: an answer that refuses the login opens nothing, whatever user data it carries
    @Test
    public void refusedLoginWithUserDataOpensNothing() {
        // An answer with Status 0 and a message, yet carrying full user data including a token.
        String refused = "{'Status':0,'Msg':'账号已停用','Data':{'ID':12,'Account':'zhangsan','CorpID':3,'Token':'t1'}}".replace('\'', '"');
        final LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.userName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.passWord)).setText("123456");
        // Replaces the server's answer to the next login request with the refusal.
        FleetServer.answerNext("/CarManageAuth/Login", 200, refused);
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.await("refused", () -> login.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
        // The refusal is shown as a toast; no screen opens and no token is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", stored("TOKEN"));

        TXShareFileUtil.getInstance().putString("USER_NAME", "zhangsan");
        TXShareFileUtil.getInstance().putString("USER_PW", "123456");
        // Queued again, since the button's request used the first one. The launcher's automatic
        // login must also fall back to the login screen.
        FleetServer.answerNext("/CarManageAuth/Login", 200, refused);
        TestSupport.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        assertEquals("身份验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("TOKEN"));
    }

    // 7.3, the package can't be had: on the main screen's forced update, then from the settings
    @Test
    public void failedDownloadClosesItsProgressAndSaysSo() {
        final FleetServer.Release r = publish(1);
        try {
            MainActivity main = TestSupport.startLoggedIn("zhangsan", "123456");
            AlertDialogAddDetails forced = dialog(AlertDialogAddDetails.class);
            // Only the next request for the package path fails with 500.
            FleetServer.answerNext(r.file, 500, "");
            forced.findViewById(R.id.btn_yes).performClick();
            // The latest dialog right after the tap is the download progress.
            Dialog progress = ShadowDialog.getLatestDialog();
            TestSupport.await("failure", () -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // The failure closes the progress dialog and shows a toast.
            assertFalse(progress.isShowing());
            // A forced update that can't be had closes the app, as a missing package does.
            assertTrue(main.isFinishing());

            // The same release object becomes optional, and its bytes are removed so the settings
            // download fails too.
            r.ForceFlag = 0;
            change(() -> FleetServer.data().files.remove(r.file));
            // Resetting the toasts keeps the earlier, identical failure toast from ending the next
            // wait.
            ShadowToast.reset();
            settingsRow("zhangsan", "123456", R.id.setupdatemore);
            TestSupport.await("failure in settings", () -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // Keeps the last download-progress dialog shown, which belongs to this settings
            // attempt.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof UpdateAPKAlertDialog) progress = d;
            }
            assertFalse(progress.isShowing());
        } finally {
            withdraw(r);
        }
    }

    // 6.2 by camera, with the screen rebuilt while the camera is open
    @Test
    public void cameraPhotoIsCroppedAfterTheScreenIsRebuilt() throws ReflectiveOperationException {
        // FileProvider keeps the roots of the first card it saw in this process; this test has its own card.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The private static cache of FileProvider is cleared before and after, so URIs are built
        // for this test's card.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        try {
            MainActivity main = settingsRow("zhangsan", "123456", R.id.userMessage);
            // The info screen is built from the started intent, so the test holds its controller
            // and can recreate it.
            ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            screen.get().findViewById(R.id.imgBtn).performClick();
            inDialog(R.id.takePhotosBtn);
            ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
            // The camera intent carries the URI where the photo is to be written.
            Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Runs the main-looper tasks due within the next two seconds, before the screen is
            // rebuilt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Rebuilds the activity, as happens when the system destroys it while the camera is in
            // front.
            screen.recreate();
            // The camera answers with no data, as a camera does when it writes to EXTRA_OUTPUT.
            // The rebuilt screen must still send the same URI to the crop.
            screen.get().onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
            assertEquals(photo, shadowOf(screen.get()).getNextStartedActivityForResult().intent.getData());
        } finally {
            ((Map<?, ?>) roots.get(null)).clear();
        }
    }
}
