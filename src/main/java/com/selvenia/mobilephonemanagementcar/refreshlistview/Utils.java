/*
 * Formats the current moment as text for the label that shows the last refresh time.
 */
package com.selvenia.mobilephonemanagementcar.refreshlistview;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 当前时间，用作刷新时间的显示文字
     */
    public static String getCurrentTime() {
        // Each call builds a new formatter because SimpleDateFormat is not thread-safe; the
        // default locale and time zone apply, and HH gives a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
