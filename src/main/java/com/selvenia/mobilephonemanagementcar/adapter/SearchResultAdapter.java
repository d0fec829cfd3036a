/*
 * Shows SelectMsg search results, one TextView per row holding each item's content field. The
 * constructor takes its LayoutInflater from the context cast to Activity, so it must be given an
 * Activity or it throws ClassCastException.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.javabean.SelectMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<SelectMsg> carList = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Context context;
	public SearchResultAdapter(Context context) {
		this.context = context;
		layoutInflater=((Activity)this.context).getLayoutInflater();
	}
    /**
     * Replaces the list and redraws at once, whereas setData only swaps the list and leaves
     * notifyDataSetChanged to the caller.
     */
    public void updateListView(List<SelectMsg> list){
    	this.carList=list;
    	notifyDataSetChanged();
    }

	public void setData(List<SelectMsg> carLists) {
		this.carList = carLists;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(contentView==null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the root's XML layout
			// parameters.
			contentView=layoutInflater.inflate(R.layout.item_lst_seatchresult, null);
			viewHolder.select_car=(TextView)contentView.findViewById(R.id.item_lst_search_tv_car);
			contentView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) contentView.getTag();
		}
		viewHolder.select_car.setText(carList.get(position).content);
		return contentView;
	}
	private class ViewHolder{
		TextView select_car;
	}
}
