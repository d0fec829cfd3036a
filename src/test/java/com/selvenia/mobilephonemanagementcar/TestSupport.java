package com.selvenia.mobilephonemanagementcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.activity.MainActivity;
import com.selvenia.mobilephonemanagementcar.activity.WelcomeActivity;
import com.selvenia.mobilephonemanagementcar.data.AndroidJavaScript;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fleet.FleetServer;

/** Shared steps of the tests: the backend stand-in, waiting for callbacks, following started screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in (once per JVM). */
    public static void server() {
        FleetServer.start();
    }

    /** Lets the main looper run (requests and timers call back on it) until done holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until from starts an activity of the given class and brings that screen up as the phone would. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && started[0] == null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = i;
                } else {
                    i = shadowOf(from).getNextStartedActivity();
                }
            }
            return started[0] != null;
        });
        T screen = Robolectric.buildActivity(cls, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The user grants the storage permission that the app asks for at start. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app from its launcher with a stored account, so that it logs in by itself and opens the main screen. */
    public static MainActivity startLoggedIn(String user, String password) {
        server();
        grantStorage();
        TXShareFileUtil.getInstance().init(RuntimeEnvironment.getApplication());
        TXShareFileUtil.getInstance().putString("USER_NAME", user);
        TXShareFileUtil.getInstance().putString("USER_PW", password);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = next(welcome, MainActivity.class);
        assertNotNull(main);
        return main;
    }

    /** The bridge that the management home's page calls (ManagementFragment registers it on its WebView). */
    public static AndroidJavaScript page(MainActivity main) {
        WebView web = (WebView) main.findViewById(R.id.managementWebView);
        return (AndroidJavaScript) shadowOf(web).getJavascriptInterface("AndroidJavaScript");
    }

    /** One touch of the user's finger on a list, at height y. */
    public static void touch(View list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 10, y, 0);
        list.onTouchEvent(ev);
        ev.recycle();
    }

    /** The user pulls a pull-to-refresh list down past its header and lets go. */
    public static void pullDown(View list) {
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
    }

    /** The user taps a pull-to-refresh list's load-more footer (its last row). */
    public static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** A load-more of path fails (HTTP 500) and says so; the load-more after it brings that page, so the list holds all data rows. */
    public static void failedLoadMoreThenAgain(final ListView list, String path, final int all) {
        FleetServer.answerNext(path, 500, "");
        ShadowToast.reset();
        loadMore(list);
        await("the failed page", () -> "获取数据失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        loadMore(list);
        await("the page again", () -> dataRows(list) == all || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(all, dataRows(list));
    }

    private static int dataRows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts a screen shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.add("[" + ((TextView) v).getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
