/*
 * Grid adapter with one thumbnail per image URL, each loaded through the Universal Image Loader
 * singleton. A row is inflated only when no recycled view is supplied, and every getView call
 * starts a new display request for that position's URL on the row's ImageView.
 */
package com.selvenia.mobilephonemanagementcar.feedbackutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenia.mobilephonemanagementcar.R;

import java.util.ArrayList;

/**
 * 图片地址的缩略图网格。
 */
public class NoScrollGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ImageView, and displayImage is called on it again for the new
        // position's URL.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noscrollgrid_image, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.noscrollgrid_iv_image);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory;
        // the options are rebuilt for every row.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, options);
        return convertView;
    }
}
