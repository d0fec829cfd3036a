/*
 * Declares three no-argument callbacks, one for each outcome a permission check reports.
 */
package com.selvenia.mobilephonemanagementcar.listener;

/**
 * @Description 权限监听
 */
public interface OnPermissionListener {

    void onGranted();

    void onDenied();

    void onCancelPermissionSet();
}
