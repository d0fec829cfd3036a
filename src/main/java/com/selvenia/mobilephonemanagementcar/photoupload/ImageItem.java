/*
 * Pairs a selected picture's decoded Bitmap, used for display, with the path of its file on disk;
 * both start as null and are set separately.
 */
package com.selvenia.mobilephonemanagementcar.photoupload;

import android.graphics.Bitmap;

/**
 * 一张已选图片：显示用的图片和本地文件路径
 */
public class ImageItem {

    private Bitmap bitmap;
    private String imagePath;

    public ImageItem() {

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
