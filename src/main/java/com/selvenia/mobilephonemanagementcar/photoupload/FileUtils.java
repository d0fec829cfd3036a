/*
 * Writes a bitmap as a JPEG file into the image directory taken from Constants, creating that
 * directory the first time it is needed.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import android.graphics.Bitmap;

import com.selvenia.mobilephonemanagementcar.data.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的保存
 */
public class FileUtils {

    // 图片保存目录
    public static String SDPATH = Constants.IMAGE_DIR;

    /**
     * 保存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent directories.
                dir.mkdirs();
            }
            // A file with the same name is overwritten, because FileOutputStream truncates an
            // existing file by default.
            File f = new File(SDPATH, picName + ".JPEG");
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // A failure is only printed, so the caller gets no sign that the file was not written.
            e.printStackTrace();
        }
    }
}
