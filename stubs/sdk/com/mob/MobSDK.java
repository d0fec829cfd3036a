// Stand-in for MobSDK's MobSDK (not served by any registry here). Nothing to set up: init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
