/*
 * Eager singleton around one private SharedPreferences file. init takes the preferences from the
 * application context, so no activity is held; every getter and setter uses sp, so calling any of
 * them before init throws NullPointerException. Writes use commit, which writes synchronously and
 * blocks the caller.
 */
package com.selvenia.mobilephonemanagementcar.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）工具，使用前先调用init
 */
public class TXShareFileUtil {

    private static final String FILE_NAME = "tx_share_file";
    private static TXShareFileUtil instance = new TXShareFileUtil();
    private SharedPreferences sp;

    private TXShareFileUtil() {
    }

    public static TXShareFileUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
