/*
 * Lists dispatch-history cars, showing only each OwnCar's plate number in a row inflated from
 * vehicledispatchhistorylistviewitem. setHisDispatchData must run before the list asks for its
 * count, because the list field starts null and getCount reads it directly. It also does not
 * notify the list, so the owner calls notifyDataSetChanged after changing the data.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.javabean.OwnCar;

import java.util.List;

/**
 * 描述：调配记录
 */
public class VehicleDispatchHisToryListAdapter extends BaseAdapter {
    private Context context;
    private List<OwnCar> ownCarList;

    public VehicleDispatchHisToryListAdapter(Context context){
        this.context=context;
    }

    public void setHisDispatchData(List<OwnCar> ownCarList){
        this.ownCarList=ownCarList;
    }


    @Override
    public int getCount() {
        return ownCarList.size();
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
    public View getView(final int position, View hisview, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Only a freshly inflated row looks up its plate TextView; a recycled row reuses the one
        // stored in its tag.
        if(hisview==null){
            hisview= LayoutInflater.from(context).inflate(R.layout.vehicledispatchhistorylistviewitem,null);
            viewHolder=new ViewHolder(hisview);
            viewHolder.carPlate=viewHolder.getCarPlate();
            hisview.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)hisview.getTag();
        }
        // The plate is set on every bind, so a recycled row never keeps showing the previous car.
        viewHolder.carPlate.setText(ownCarList.get(position).getCar_num());//车牌号
        return hisview;
    }

    /**
     * Wraps the row view; getCarPlate both fills the carPlate field and returns it.
     */
    private class ViewHolder{
        private TextView carPlate;
        private View view;

        private ViewHolder(View view){this.view=view;}

        private TextView getCarPlate(){
            carPlate=(TextView)view.findViewById(R.id.carPlate);
            return carPlate;
        }
    }
}
