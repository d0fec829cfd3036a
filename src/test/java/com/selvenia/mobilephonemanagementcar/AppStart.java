package com.selvenia.mobilephonemanagementcar;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.selvenia.mobilephonemanagementcar.activity.LoginActivity;
import com.selvenia.mobilephonemanagementcar.activity.MainActivity;
import com.selvenia.mobilephonemanagementcar.activity.WelcomeActivity;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test): `mvn -q test -Dtest=AppStart`. Starts the backend stand-in, launches the
 * launcher activity as a phone would, lets its timer and main looper run, and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        TestSupport.server();
        TestSupport.grantStorage();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        boolean stored = !TXShareFileUtil.getInstance().getString("USER_NAME", "").isEmpty();
        Activity screen = stored ? TestSupport.next(welcome, MainActivity.class)
                : TestSupport.next(welcome, LoginActivity.class);
        assertNotNull(screen);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
