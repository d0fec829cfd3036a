/*
 * Lets the user pick photos from the device's media store and appends them to the shared
 * Bimp.tempSelectBitmap list. init loads every image path newest first, the grid adapter shows
 * each path with a checkbox, and taps toggle paths in a local pending list. Nothing touches the
 * shared list until the OK button decodes each pending path into an ImageItem, so back discards
 * the pending picks. The limit PublicWay.num counts shared and pending images together, so both
 * lists are always combined when checking capacity or labelling the button.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.photoupload.Bimp;
import com.selvenia.mobilephonemanagementcar.photoupload.ImageItem;
import com.selvenia.mobilephonemanagementcar.photoupload.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择图片
 */
public class AlbumActivity extends BaseActivity implements OnClickListener {

	private TextView albumBack;
	private GridView albumGridView;
	private Button albumOk;
	private AlbumAdapter adapter;
	private Context context;
	// 手机相册中所有图片的路径
	private List<String> imagePathList = new ArrayList<String>();
	// 本次新选择的图片路径，点完成后加入已选图片
	private List<String> selectPathList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_pick_album);
		context = this;
		PublicWay.activityList.add(this);
		// init must fill imagePathList before initViews builds the adapter, since the adapter
		// reads that list for its count and items.
		init();
		initViews();
		initEvents();
	}

	@Override
	public void init() {
		// 查询手机中的图片，最新的在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					imagePathList.add(path);
				}
			}
			cursor.close();
		}
		System.out.println("==========相册图片数==========" + imagePathList.size());
	}

	@Override
	public void initViews() {
		albumBack = (TextView) findViewById(R.id.album_tv_back);
		albumGridView = (GridView) findViewById(R.id.album_gridview);
		albumOk = (Button) findViewById(R.id.album_btn_ok);
		adapter = new AlbumAdapter(this);
		albumGridView.setAdapter(adapter);
		updateOkText();
	}

	@Override
	public void initEvents() {
		albumBack.setOnClickListener(this);
		albumOk.setOnClickListener(this);
		albumGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePathList.get(position);
				// 之前已经选过的图片不再重复添加
				if (isInSelection(path)) {
					return;
				}
				// Tapping a pending path removes it; otherwise a new path is accepted only while
				// committed plus pending is below PublicWay.num, e.g. with num 9, 6 committed and
				// 3 pending, a fourth pick shows the toast instead.
				if (selectPathList.contains(path)) {
					selectPathList.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + selectPathList.size() >= PublicWay.num) {
					Toast.makeText(context, "最多只能选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selectPathList.add(path);
				}
				// The grid is redrawn so checkbox states follow selectPathList, and the button
				// count is refreshed.
				adapter.notifyDataSetChanged();
				updateOkText();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_tv_back:
			finish();
			break;
		case R.id.album_btn_ok:
			// Pending paths are decoded only at commit time, in the order they were tapped, so the
			// shared list keeps tap order.
			for (int i = 0; i < selectPathList.size(); i++) {
				ImageItem item = new ImageItem();
				item.setImagePath(selectPathList.get(i));
				item.setBitmap(decodeBitmap(selectPathList.get(i)));
				Bimp.tempSelectBitmap.add(item);
			}
			finish();
			break;
		}
	}

	private void updateOkText() {
		// Shows committed plus pending over the limit, for example 完成(4/9).
		albumOk.setText("完成(" + (Bimp.tempSelectBitmap.size() + selectPathList.size()) + "/" + PublicWay.num + ")");
	}

	/**
	 * Linear scan of the shared list by image path; used both to block re-picking and to show
	 * committed photos as checked.
	 */
	private boolean isInSelection(String path) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按比例缩小后读取图片，长边不超过800像素
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The sample size doubles until both sides fit within 800, e.g. 3000x2000 gives 1500x1000
		// at 2 and 750x500 at 4, so 4 is used.
		while (options.outWidth / sampleSize > 800 || options.outHeight / sampleSize > 800) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AlbumAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return imagePathList.size();
		}

		public Object getItem(int position) {
			return imagePathList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_pick_album_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.album_item_image);
				holder.check = (CheckBox) convertView.findViewById(R.id.album_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imagePathList.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.image);
			// A cell is checked when its path is pending or already committed.
			holder.check.setChecked(selectPathList.contains(path) || isInSelection(path));
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public CheckBox check;
		}
	}

	@Override
	public void success(String result) {

	}

	@Override
	public void failure() {

	}
}
