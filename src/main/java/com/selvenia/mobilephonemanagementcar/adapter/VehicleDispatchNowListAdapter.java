/*
 * Binds a list of RunningDisp records to dispatch rows inflated from
 * vehicledispatchnowlistviewitem, reusing each row's child views through a Holder kept in the
 * row's tag. setDataList must be given a list before the list view asks for rows, since getCount
 * reads its size. Each row shows the plate, a status word whose background is picked by matching
 * four fixed words, the two areas, the shipper, and the driver name and phone. The call view uses
 * the hosting activity as its click listener and carries the row position as its tag, so the
 * activity can tell which row was tapped.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.VehicleDispatchActivity;
import com.selvenia.mobilephonemanagementcar.javabean.RunningDisp;

import java.util.List;

public class VehicleDispatchNowListAdapter extends BaseAdapter{

    /**
     * The hosting activity serves both as the inflation context and as the click listener for
     * every row's call view.
     */
    private VehicleDispatchActivity context;
    /**
     * Replaced wholesale by setDataList, and every bind reads from it by position.
     */
    private List<RunningDisp> runningDispDataList;

    public VehicleDispatchNowListAdapter(VehicleDispatchActivity context) {
        this.context = context;
    }

    public void setDataList(List<RunningDisp> runningDispDataList) {
        this.runningDispDataList = runningDispDataList;
    }

    @Override
    public int getCount() {
        return runningDispDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the RunningDisp, so a caller needing the record
        // has to index its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available: inflate one, look up its children
        // once and keep them in the tag so later binds skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicledispatchnowlistviewitem,null);
            holder = new Holder(convertView);
            // Each getter looks up its view by id, stores it in the matching Holder field and
            // returns it.
            holder.carPlate = holder.getCarPlate();
            holder.carNowStatus = holder.getCarNowStatus();
            holder.callUser = holder.getCarCallUser();
            holder.carsendarea = holder.getCarSendArea();
            holder.carreceivearea = holder.getCarReceiveArea();
            holder.carforwardingagent = holder.getCarForwardingAgent();
            holder.cardrivername = holder.getCarDriverName();
            holder.drivernumber = holder.getDriverNumber();
            convertView.setTag(holder);
        }else {
                holder = (Holder) convertView.getTag();
        }
        holder.carPlate.setText(runningDispDataList.get(position).getCarName());
        // Only these four status words set a background; any other word leaves it untouched, so a
        // recycled row keeps the background of the item it last showed.
        if (runningDispDataList.get(position).getStatusWord().equals("新增")){
            holder.carNowStatus.setBackgroundResource(R.drawable.vehicledispatchstatustextnewaddsharp);
        }else if (runningDispDataList.get(position).getStatusWord().equals("装载")){
            holder.carNowStatus.setBackgroundResource(R.drawable.vehicledispatchstatuscolortextsharp);
        }else if (runningDispDataList.get(position).getStatusWord().equals("运输")){
            holder.carNowStatus.setBackgroundResource(R.drawable.vehicledispatchstatustexttransingsharp);
        }else if (runningDispDataList.get(position).getStatusWord().equals("卸货")){
            holder.carNowStatus.setBackgroundResource(R.drawable.vehicledispatchstatustextdownloadsharp);
        }
        holder.carNowStatus.setText(runningDispDataList.get(position).getStatusWord());
        holder.carsendarea.setText(runningDispDataList.get(position).getConsignerAreaName());
        holder.carreceivearea.setText(runningDispDataList.get(position).getRecieverAreaName());
        // A null or empty shipper clears the text, which matters on a recycled row that still
        // shows the previous item's shipper; otherwise the name gets a fixed label in front.
        if (runningDispDataList.get(position).getShipperName() == null || runningDispDataList.get(position).getShipperName().equals(""))
        {
            holder.carforwardingagent.setText("");
        }else { holder.carforwardingagent.setText("承运商："+runningDispDataList.get(position).getShipperName());}
        // Cleared on null or empty for the same reason as the shipper line.
        if (runningDispDataList.get(position).getDriverName() == null || runningDispDataList.get(position).getDriverName().equals(""))
        {
            holder.cardrivername.setText("");
        }else { holder.cardrivername.setText(runningDispDataList.get(position).getDriverName());}
        // A non-empty phone is shown in parentheses, e.g. "12345" becomes "(12345)"; null or empty
        // clears the view.
        if (runningDispDataList.get(position).getDriverPhone() == null || runningDispDataList.get(position).getDriverPhone().equals(""))
        {
            holder.drivernumber.setText("");
        }else { holder.drivernumber.setText("("+runningDispDataList.get(position).getDriverPhone()+")");}
        // The listener and tag are set on every bind, not only at inflation, because a recycled
        // row can now stand for a different position.
        holder.callUser.setOnClickListener(context);
        holder.callUser.setTag(position);
        return convertView;
    }

    /**
     * Holds the row view and caches the child views that getView fills on each bind.
     */
    private class Holder {
        private View view;
        private TextView carPlate;
        private TextView carNowStatus;
        private TextView callUser;
        private TextView carsendarea;
        private TextView carreceivearea;
        private TextView carforwardingagent;
        private TextView cardrivername;
        private TextView drivernumber;

        private Holder(View view) {
            this.view = view;
        }

        private TextView getCarPlate(){
            carPlate = (TextView) view.findViewById(R.id.carPlate);
            return carPlate;
        }

        private TextView getCarNowStatus(){
            carNowStatus = (TextView) view.findViewById(R.id.carNowStatus);
            return carNowStatus;
        }
        private TextView getCarCallUser(){
            callUser = (TextView) view.findViewById(R.id.callUser);
            return callUser;
        }
        private TextView getCarSendArea(){
            carsendarea = (TextView) view.findViewById(R.id.carsendarea);
            return carsendarea;
        }

        private TextView getCarReceiveArea(){
            carreceivearea = (TextView) view.findViewById(R.id.carreceivearea);
            return carreceivearea;
        }

        private TextView getCarForwardingAgent(){
            carforwardingagent = (TextView) view.findViewById(R.id.carforwardingagent);
            return carforwardingagent;
        }

        private TextView getCarDriverName(){
            cardrivername = (TextView) view.findViewById(R.id.cardrivername);
            return cardrivername;
        }
        private TextView getDriverNumber(){
            drivernumber = (TextView) view.findViewById(R.id.drivernumber);
            return drivernumber;
        }
    }
}
