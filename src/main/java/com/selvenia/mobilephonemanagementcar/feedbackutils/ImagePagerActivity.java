/*
 * Full-screen image viewer. init reads the URL list and start index from the launching intent,
 * initViews builds one ImageView per URL, hands them to a ViewPager through MyPagerAdapter and
 * jumps to the start index. Images load through the Universal Image Loader singleton with memory
 * and disk caching; the other BaseActivity hooks are empty.
 */
package com.selvenia.mobilephonemanagementcar.feedbackutils;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：extras "image_urls"（图片地址）和 "image_index"（先显示第几张）。
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager mPager;
    private ArrayList<String> urls;
    private int pagerPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        init();
        initViews();
        initEvents();
    }

    @Override
    public void init() {
        // The intent must carry this extra, since initViews reads its size.
        urls = getIntent().getStringArrayListExtra("image_urls");
        // Defaults to 0 when no index is given, so the first image shows.
        pagerPosition = getIntent().getIntExtra("image_index", 0);
    }

    @Override
    public void initViews() {
        mPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        List<View> views = new ArrayList<View>();
        // All pages are built up front, so every image is requested at launch even if never swiped
        // to.
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(urls.get(i), imageView, options);
            views.add(imageView);
        }
        mPager.setAdapter(new MyPagerAdapter(views));
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void success(String result) {

    }

    @Override
    public void failure() {

    }
}
