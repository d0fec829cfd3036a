/*
 * Wraps View.postOnAnimation, an API level 16 call, so callers reach it through one static method.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 方法兼容
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16
{
    public static void postOnAnimation(View view, Runnable action)
    {
        view.postOnAnimation(action);
    }
}
