/*
 * Keeps one process-wide Context for the photo-picking flow.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import android.content.Context;

/**
 * 相册选择流程使用的上下文
 */
public class Res {

    private static Context mContext;

    public static void init(Context context) {
        // The application context is stored instead of the given one, so the static field never
        // keeps an activity alive.
        mContext = context.getApplicationContext();
    }
}
