/*
 * Lists v_dispatch records as rows showing an id, send and receive gross weights with a "T"
 * suffix, a time span and a status badge. setData must be called before the adapter is attached,
 * since the list field starts null and getCount reads its size. getView reuses row views through a
 * ViewHolder. It formats weights with getTwoResult and times with getDateTime. It maps the numeric
 * Status onto a label, a background drawable and the visibility of the end time.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.javabean.v_dispatch;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DispatchDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setData supplies the caller's list, which is kept as is.
	 */
	private List<v_dispatch> dispatchDetailsList;
	private LayoutInflater layoutInflater;

	public DispatchDetailsAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = ((Activity) this.context).getLayoutInflater();
	}

	public void setData(List<v_dispatch> dispatchDetailsList) {
		this.dispatchDetailsList = dispatchDetailsList;
	}

	@Override
	public int getCount() {
		return dispatchDetailsList.size() > 0 ? dispatchDetailsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dispatchDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the record's hashCode rather than its position.
		return dispatchDetailsList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_lst_transinfo, null);
			viewHolder = new ViewHolder();
			viewHolder.id = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_id);
			viewHolder.state = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_state);
			viewHolder.start = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_start);
			viewHolder.end = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_end);
			viewHolder.weight = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_weight);
			viewHolder.mileage = (TextView) convertView.findViewById(R.id.item_lst_transinfo_tv_mileage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (dispatchDetailsList.size() > 0) {
			v_dispatch dispatchDetails = dispatchDetailsList.get(position);
			if(dispatchDetails!=null){
				viewHolder.id.setText("运单编号："+dispatchDetails.DId);
				// Each gross value is turned into its string form and passed to getTwoResult, e.g.
				// 12.5 becomes "12.50T".
				viewHolder.weight.setText(getTwoResult(""+dispatchDetails.SendGross)+"T");
				viewHolder.mileage.setText(getTwoResult(""+dispatchDetails.ReceiveGross)+"T");
				// CreateTime and LeaveDeliverTime must be non-null. After the 'T' is replaced,
				// getDateTime rewrites the value as yyyy/MM/dd HH:mm. If parsing fails it returns
				// null, and the concatenation then shows the text "null".
				viewHolder.start.setText("运输时间:"+getDateTime(dispatchDetails.CreateTime.replace("T"," ")));
				viewHolder.end.setText(" —— "+getDateTime(dispatchDetails.LeaveDeliverTime.replace("T"," ")));


				// Status ranges map as follows: 0 new, 1–2 loading, 3 in transit, 4–5 unloading,
				// and 6 or more finished. Only the finished branch makes the end time visible and
				// uses the finish drawable. Since these ranges cover every non-negative value, the
				// final else is reached only for negative Status.
				if (dispatchDetails.Status == 0) {
					// 未完成
					viewHolder.state.setText("新增");
					viewHolder.end.setVisibility(View.INVISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_unfinish));
				}
				else if (dispatchDetails.Status >= 1&&dispatchDetails.Status <= 2) {
					//未完成
					viewHolder.state.setText("装货");
					viewHolder.end.setVisibility(View.INVISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_unfinish));
				}
				else if (dispatchDetails.Status == 3) {
					viewHolder.state.setText("运输中");
					viewHolder.end.setVisibility(View.INVISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_unfinish));
				}
				else if (dispatchDetails.Status >= 4&&dispatchDetails.Status < 6) {
					viewHolder.state.setText("卸货");
					viewHolder.end.setVisibility(View.INVISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_unfinish));
				}
				else if (dispatchDetails.Status >= 6) {
					// 已完成
					viewHolder.state.setText("已完成");
					viewHolder.end.setVisibility(View.VISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_finish));
				}  else {
					// 未知
					viewHolder.state.setText("未知");
					viewHolder.end.setVisibility(View.INVISIBLE);
					viewHolder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transinfo_dispstate_unfinish));
				}
			}
		}
		return convertView;
	}

	/**
	 * Views of one row, found once per inflated row and kept in the row's tag.
	 */
	public class ViewHolder {
		TextView id;
		TextView start;
		TextView end;
		TextView state;
		TextView weight;
		TextView mileage;
	}
	@SuppressLint("SimpleDateFormat")
	private String getDateTime(String dateString) {
		String orderTime = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = sdf.parse(dateString);
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			orderTime = sdf.format(d);
		} catch (ParseException e) {
		}
		return orderTime;
	}
	/**
	 * Anything other than the exact string "0.00" is parsed and rounded to two decimals with
	 * DecimalFormat's default HALF_EVEN mode. For example, "3.456" gives "3.46" and "2" gives
	 * "2.00". The separator follows the default locale. A non-numeric string throws
	 * NumberFormatException.
	 */
	private String getTwoResult(String param) {
		String result;

		if ("0.00".equals(param)) {
			result = "0";
		} else {
			DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
			decimalFormat.applyPattern("0.00");
			result = decimalFormat.format(Double.valueOf(param));
		}
		return result;
	}


	private Integer getMile(String mile){
		DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
		decimalFormat.applyPattern("0");
		String result = decimalFormat.format(Double.valueOf(mile));
		return Integer.valueOf(result);
	}

	public String getTimeStr(String time){
		String datetime=time.replace("T", " ").split(" ")[1];
		String hour=datetime.split(":")[0];
		String minute=datetime.split(":")[1];

		return hour+":"+minute;
	}


}
