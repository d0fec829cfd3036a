/*
 * Measures and clears an app's cache directories by walking them recursively. getFolderSize sums
 * file lengths and Constants.getFormatSize turns the total into text; deleteFilesByDirectory
 * removes contents but keeps the top folder. The external cache is counted and cleared only when
 * external storage is mounted.
 */
package com.selvenia.mobilephonemanagementcar.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 应用缓存大小（格式化后的文字）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        return Constants.getFormatSize(getTotalCacheFileSize(context));
    }

    /**
     * 应用缓存大小（字节数）：内部缓存目录 + 外部缓存目录
     */
    public static long getTotalCacheFileSize(Context context) throws Exception {
        // Internal plus external, e.g. 2 MB internal and 3 MB external report 5 MB.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getFolderSize returns 0 for a null directory, so a missing external cache adds
            // nothing.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * 清除应用的内部缓存和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义目录下的文件
     */
    public static void cleanCustomCache(String dirPath) {
        deleteFilesByDirectory(new File(dirPath));
    }

    // 删除目录下的所有文件和子目录，目录本身保留
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The subdirectory is emptied first, since File.delete removes only empty
                    // directories.
                    if (file.isDirectory()) {
                        deleteFilesByDirectory(file);
                    }
                    // The boolean result of delete is ignored, so failures are not reported.
                    file.delete();
                }
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        // listFiles returns null for a plain file or on an I/O error, so such input counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    size = size + getFolderSize(f);
                } else {
                    size = size + f.length();
                }
            }
        }
        return size;
    }
}
