/*
 * Mutable static values shared across the app: a selection limit of 3 and a list of activities.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共常量
 */

public class PublicWay {

    public static int num = 3;// 相册选择最大图片数
    public static List<Activity> activityList = new ArrayList<Activity>();
}
