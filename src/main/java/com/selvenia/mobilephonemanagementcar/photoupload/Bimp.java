/*
 * Both fields are static, so every screen reads and edits the same list and counter, which last as
 * long as the process.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片（意见反馈、相册、预览共用）
 */
public class Bimp {

    public static int max = 0;

    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
