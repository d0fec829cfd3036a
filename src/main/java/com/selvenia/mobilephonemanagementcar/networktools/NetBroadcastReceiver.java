/*
 * Broadcast receiver that, on each delivered broadcast, rechecks the active network and stores the
 * outcome in a public static flag other code can read. The static check can also be called
 * directly; it updates the same flag and returns 1 when a network is available, 0 otherwise.
 */
package com.selvenia.mobilephonemanagementcar.networktools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态广播
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts true, so it reads as available before any check has run.
     */
    public static boolean NetWorkAvailable = true;//标记网络是否可用

    private static final String TAG = "NetBroadcastReceiver";

    private static final int NETWORN_NONE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Network is Changed");
        int netWorkState = isNetworkAvailable(context);
        if (netWorkState == NETWORN_NONE) {
            NetWorkAvailable = false;
        } else {
            NetWorkAvailable = true;
        }
    }

    public static int isNetworkAvailable(Context context) {
        int result = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the flag is cleared and the result stays 0.
        if (connectivityManager == null) {
            NetWorkAvailable = false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetWorkAvailable = true;
                result = 1;
            } else {
                NetWorkAvailable = false;
            }
        }
        return result;
    }

}
