// Stand-in for the Bugtags SDK's Bugtags (not served by any registry here).
// No bug reporting here: every call does nothing.
package com.bugtags.library;

import android.app.Activity;

public class Bugtags {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
