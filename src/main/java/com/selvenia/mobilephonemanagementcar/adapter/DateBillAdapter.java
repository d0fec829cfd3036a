/*
 * Fills a list with v_driver_app_bill_nodispatch bill records, one row each showing category,
 * happen time, payment kind, car number, signed amount and attached pictures. setData supplies the
 * list. getView binds each row through a Wrapper cached in the row's tag, and picture taps open
 * ImagePagerActivity at the tapped index. The constructor casts its context to Activity to get the
 * layout inflater, so the adapter must be built with an Activity.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.feedbackutils.ImagePagerActivity;
import com.selvenia.mobilephonemanagementcar.feedbackutils.NoScrollGridAdapter;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;

import java.util.ArrayList;
import java.util.List;

public class DateBillAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;// 布局填充器
	/**
	 * Empty until setData, so getCount returns 0 before data arrives; setData keeps the caller's
	 * list itself rather than a copy.
	 */
	private List<v_driver_app_bill_nodispatch> billTaskList = new ArrayList<>();
	private Context context;

	public DateBillAdapter(Context context) {
		this.context = context;
		// Casting a non-Activity context here throws ClassCastException.
		layoutInflater = ((Activity) context).getLayoutInflater();
	}

	public void setData(List<v_driver_app_bill_nodispatch> billTaskList) {
		this.billTaskList = billTaskList;
	}

	@Override
	public int getCount() {
		return billTaskList.size() > 0 ? billTaskList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_lst_date,
					null);
			// Each Wrapper getter both runs findViewById and stores the result in its field, so
			// these assignments store the same view again; the lookups happen once per inflated
			// row.
			wrapper = new Wrapper(convertView);
			wrapper.category = wrapper.getCategory();
			wrapper.time = wrapper.getTime();
			wrapper.driverName = wrapper.getDriverName();
			wrapper.license = wrapper.getLicense();
			wrapper.balance = wrapper.getBalance();
			wrapper.gvPhoto = wrapper.getGvPhoto();
			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}
		if (billTaskList.size() > 0) {
			v_driver_app_bill_nodispatch nodispatch = billTaskList.get(position);
				wrapper.category.setText(nodispatch.CategoryName);
			// HappenTime must be non-null and contain 'T' and ':'. A value shaped
			// yyyy-MM-ddTHH:mm:ss becomes "yyyy-MM-dd HH:mm", with the date part before 'T' and
			// the seconds dropped by getTodayTime.
			wrapper.time.setText(nodispatch.HappenTime.split("T")[0]+" "+getTodayTime(nodispatch.HappenTime));
			// The driverName view shows the payment kind: PaymentType 0 gives the cash label and
			// any other value gives the card label.
			if(nodispatch.PaymentType==0) {
				wrapper.driverName.setText("现金支付");
			}
				else {
				wrapper.driverName.setText("卡支付");

			}
			wrapper.license.setText(nodispatch.car_num);
			// Type 1 shows Money as it is; any other Type shows it with a leading minus sign.
			if(nodispatch.Type==1){
				wrapper.balance.setText(nodispatch.Money);
			}
			else {
				wrapper.balance.setText("-" + nodispatch.Money);

			}
			// A null or empty PicLink hides the grid so a recycled row drops the previous record's
			// pictures.
			if(nodispatch.PicLink !=null &&!nodispatch.PicLink.equals("")) {// 上传的图片路径数组
				final ArrayList<String>listPic=getPicList(nodispatch.PicLink,position);

				System.out.println("==========listPic========" + listPic.size());
				if (listPic != null && listPic.size() != 0) {
					wrapper.gvPhoto.setVisibility(View.VISIBLE);
					wrapper.gvPhoto.setAdapter(new NoScrollGridAdapter(context, listPic));
					System.out.println("==========position有=========" + position + "======图片个数========" + listPic.size());
					// The listener's position is the index of the tapped picture within listPic,
					// which is where the pager opens.
					wrapper.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							imageBrower(position, listPic);

						}
					});

				} else {
					wrapper.gvPhoto.setVisibility(View.GONE);
					System.out.println("==========positionmeiyou=========" + position);
				}
			}
			else {
				wrapper.gvPhoto.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Takes the hour from after 'T' up to the next ':' and the minute from between the first and
	 * second ':' of the whole string, e.g. "...T09:15:30" gives "09:15". A missing 'T' or ':'
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getTodayTime(String time) {
		String hour = time.split("T")[1].split(":")[0];
		String minute = time.split(":")[1];

		return hour + ":" + minute;
	}

	/**
	 * Starts ImagePagerActivity with the URL list under "image_urls" and the start index under
	 * "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	/**
	 * Splits on commas in order. Trailing empty pieces are dropped by String.split, and empty
	 * pieces in the middle are kept.
	 */
	private ArrayList<String> getPicList(String picLink,int position){
		ArrayList<String> strings = new ArrayList<String>();
		String[] pics = picLink.split(",");
		for (int i = 0; i < pics.length; i++) {
			strings.add(pics[i]);
		}
		return strings;
	}



	/** 避免大量使用findViewById */
	private class Wrapper {
		/**
		 * The row view that every getter below searches.
		 */
		private View view;
		private TextView category;
		private TextView time;
		private TextView driverName;
		private TextView license;
		private TextView balance;
		private GridView gvPhoto;

		private Wrapper(View view) {
			this.view = view;
		}

		/**
		 * Each getter runs findViewById on the row and caches the result in its field as well as
		 * returning it.
		 */
		public TextView getCategory() {
			category = (TextView) view.findViewById(R.id.item_lst_date_tv_category);
			return category;
		}

		public TextView getTime() {
			time = (TextView) view.findViewById(R.id.item_lst_date_tv_time);
			return time;
		}

		public TextView getDriverName() {
			driverName = (TextView) view
					.findViewById(R.id.item_lst_date_tv_drivername);
			return driverName;
		}

		public TextView getLicense() {
			license = (TextView) view
					.findViewById(R.id.item_lst_date_tv_license);
			return license;
		}

		public TextView getBalance() {
			balance = (TextView) view
					.findViewById(R.id.item_lst_date_tv_balance);
			return balance;
		}

		public GridView getGvPhoto() {
			gvPhoto = (GridView) view
					.findViewById(R.id.item_lst_date_gv_photo);
			return gvPhoto;
		}
	}
}
