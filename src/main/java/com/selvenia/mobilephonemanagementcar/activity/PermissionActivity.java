/*
 * Base activity that funnels runtime permission requests to one OnPermissionListener.
 * reqPermission stores the listener, filters out permissions already held and either reports
 * success at once or asks the system; onRequestPermissionsResult then reports onGranted only when
 * every requested permission was granted. showReqPermissionDialog offers to open the app's
 * settings page and reports a cancel to the same listener. Because the listener is a single field,
 * each call replaces the previous one.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.selvenia.mobilephonemanagementcar.listener.OnPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请的基类
 */
public abstract class PermissionActivity extends FragmentActivity {

    /**
     * Request code that tags this class's permission dialog so results for other codes are
     * ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    //设置界面返回后，子类在onActivityResult中按这个请求码再次申请权限
    protected static final int REQUEST_SETTING_CODE = 1;

    /**
     * Listener from the latest reqPermission call; the result and dialog callbacks report to it,
     * so reqPermission must have been called before them.
     */
    private OnPermissionListener mListener;

    /**
     * 申请权限，全部已授予或全部同意时回调onGranted，否则回调onDenied
     * 可能在子线程（Timer）中调用，所以切到主线程执行
     */
    public void reqPermission(final String[] permissions, final OnPermissionListener listener) {
        mListener = listener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only permissions not yet granted are requested; e.g. asking for camera and
                // storage with camera already held requests storage alone.
                List<String> needPermissions = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(PermissionActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(permission);
                    }
                }
                if (needPermissions.isEmpty()) {
                    listener.onGranted();
                } else {
                    ActivityCompat.requestPermissions(PermissionActivity.this,
                            needPermissions.toArray(new String[needPermissions.size()]), REQUEST_PERMISSION_CODE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        //申请被打断时grantResults为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        // Any single denial turns the whole result into onDenied, even if other permissions in the
        // batch were granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mListener.onGranted();
        } else {
            mListener.onDenied();
        }
    }

    /**
     * 权限被拒绝后提示去设置界面打开权限
     */
    public void showReqPermissionDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("当前应用缺少必要权限")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens this app's details page rather than a generic
                        // settings list.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_SETTING_CODE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel goes to onCancelPermissionSet rather than onDenied.
                        mListener.onCancelPermissionSet();
                    }
                })
                .show();
    }

    /**
     * 不再提醒，子类按需重写
     */
    public void notRemind() {

    }
}
