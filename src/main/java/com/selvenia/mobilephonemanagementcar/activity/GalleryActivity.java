/*
 * Previews the photos in the shared Bimp.tempSelectBitmap list in a ViewPager, starting at the
 * index passed as the ID extra, and lets the user delete the one on screen. The pager adapter
 * reads the shared list directly, so a deletion changes the list other screens see. The title
 * shows the current position over the list size, and the screen closes when the last photo is
 * deleted.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.photoupload.Bimp;

/**
 * 已选图片预览
 */
public class GalleryActivity extends BaseActivity implements OnClickListener {

	private TextView galleryBack;
	private TextView galleryTitle;
	private ViewPager galleryViewPager;
	private Button galleryDel;
	private GalleryPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_pick_gallery);
		initViews();
		initEvents();
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {
		galleryBack = (TextView) findViewById(R.id.gallery_tv_back);
		galleryTitle = (TextView) findViewById(R.id.gallery_tv_title);
		galleryViewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
		galleryDel = (Button) findViewById(R.id.gallery_btn_del);
		adapter = new GalleryPagerAdapter();
		galleryViewPager.setAdapter(adapter);
		// 从点击的那张图片开始预览
		galleryViewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		updateTitle();
	}

	@Override
	public void initEvents() {
		galleryBack.setOnClickListener(this);
		galleryDel.setOnClickListener(this);
		// The title is refreshed on every page change so the index stays in step with swiping.
		galleryViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_tv_back:
			finish();
			break;
		case R.id.gallery_btn_del:
			// 从已选图片中删除当前显示的这张
			Bimp.tempSelectBitmap.remove(galleryViewPager.getCurrentItem());
			// Closing on an empty list avoids a pager with no pages and a title reading 1/0.
			if (Bimp.tempSelectBitmap.size() == 0) {
				finish();
			} else {
				// Every page is rebuilt because getItemPosition returns POSITION_NONE, so no page
				// keeps showing a removed bitmap.
				adapter.notifyDataSetChanged();
				updateTitle();
			}
			break;
		}
	}

	private void updateTitle() {
		// Shows a 1-based index, e.g. the third of five photos reads 3/5.
		galleryTitle.setText((galleryViewPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	public class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so identity comparison matches a page to its
			// key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added to the container.
			container.removeView((View) object);
		}

		// 删除图片后所有页面重新生成
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public void success(String result) {

	}

	@Override
	public void failure() {

	}
}
