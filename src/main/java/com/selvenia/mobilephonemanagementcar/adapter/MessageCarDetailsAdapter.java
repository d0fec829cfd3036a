/*
 * Drives a fixed list of 20 car-detail rows inflated from cardetailsitem. It reads no data, so
 * only the position decides how a row looks. Child views are looked up once through Holder's
 * getters and cached in the row's tag. Every third row is then dimmed and made clickable, while
 * the other rows are fully opaque and not clickable.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

public class MessageCarDetailsAdapter extends BaseAdapter {
    private Context context;

    public MessageCarDetailsAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 20 regardless of any data.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View.setAlpha exists only from API 11 onward, hence the lint suppression for lower minimum
     * SDKs.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.cardetailsitem,null);
            holder=new Holder(convertView);
            holder.carStatuesImg=holder.getCarStatuesImg();
            holder.carStatusText=holder.getCarStatusText();
            holder.travelKilometer=holder.getTravelKilometer();
            holder.timeHHmm=holder.getTimeHHmm();
            holder.timeDay=holder.getTimeDay();
            holder.carTravelDetails=holder.getCarTravelDetails();
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }
        // Positions 0, 3, 6, … 18 match, so 7 of the 20 rows are dimmed. Both branches set alpha
        // and clickable, because a recycled view keeps the values from its previous position.
        if (position%3==0){
            convertView.setAlpha(0.4f);//设置透明度 0~1.0是不透明
            // A clickable row view consumes the touch itself, so the ListView's item-click
            // listener is not called for these dimmed rows.
            convertView.setClickable(true);//不可被点击

        }else{
            convertView.setAlpha(1.0f);//设置透明度 0~1.0是不透明
            convertView.setClickable(false);//可被点击
        }
        return convertView;
    }

    /**
     * Caches the row's six child views. The no-argument constructor leaves view null, so the
     * getters work only on an instance built with a row view.
     */
    private class Holder{
        private TextView carStatuesImg;
        private TextView carStatusText;
        private TextView travelKilometer;
        private TextView timeHHmm;
        private TextView timeDay;
        private TextView carTravelDetails;
        private View view;

        private Holder(){}

        private Holder(View view){
            this.view=view;
        }

        private TextView getCarStatuesImg(){
            carStatuesImg=(TextView)view.findViewById(R.id.carStatuesImg);
            return carStatuesImg;
        }

        private TextView getCarStatusText(){
            carStatusText=(TextView)view.findViewById(R.id.carStatusText);
            return carStatusText;
        }

        private TextView getTravelKilometer(){
            travelKilometer=(TextView)view.findViewById(R.id.travelKilometer);
            return travelKilometer;
        }

        private TextView getTimeHHmm(){
            timeHHmm=(TextView)view.findViewById(R.id.timeHHmm);
            return timeHHmm;
        }

        private TextView getTimeDay(){
            timeDay=(TextView)view.findViewById(R.id.timeDay);
            return timeDay;
        }

        private TextView getCarTravelDetails(){
            carTravelDetails=(TextView)view.findViewById(R.id.carTravelDetails);
            return carTravelDetails;
        }

    }
}
