/*
 * One-shot check of whether the active network is available; unlike the broadcast receiver it
 * updates no shared flag.
 */
package com.selvenia.mobilephonemanagementcar.networktools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    /**
     * 检测网络是否可用
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        // No active network counts as unavailable.
        return false;
    }
}
