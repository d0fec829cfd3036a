/*
 * At process start, initialises the xUtils HTTP stack, the default image loader and the
 * shared-preference helper, registers a receiver for connectivity changes, and stores the app
 * version under Constants.APPVERSION.
 */
package com.selvenia.mobilephonemanagementcar;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;

import org.xutils.x;

/**
 * 应用启动时初始化各个库，注册网络状态广播，保存版本号
 */
public class FleetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Initialised here, ahead of the putString call below that writes through the same
        // singleton.
        TXShareFileUtil.getInstance().init(this);
        // The receiver is registered at runtime for the connectivity-change action and is tied to
        // the application context.
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // XUtilsHelper 等从这里读取请求头 VER
        TXShareFileUtil.getInstance().putString(Constants.APPVERSION, Constants.getVersion(this));
    }
}
