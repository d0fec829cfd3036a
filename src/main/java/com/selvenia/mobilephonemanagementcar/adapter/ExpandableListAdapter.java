/*
 * Feeds an ExpandableListView on the vehicle history dispatch details screen. Each HisDispByMonth
 * is one group row and each DispHist in that month's list is one child row. Group rows reuse views
 * through a ViewHolder stored as the view tag, and show the month name and a total with a "T"
 * suffix, coloured and given an up or down arrow by expansion state. Child rows are inflated fresh
 * and show areas, trimmed creation time, shipper, driver, phone and time span.
 * setHisDispYearDataList must be called before the list asks for counts, since every lookup reads
 * that list.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.VehicleHistoryDispatchDetailsNewActivity;
import com.selvenia.mobilephonemanagementcar.javabean.DispHist;
import com.selvenia.mobilephonemanagementcar.javabean.HisDispByMonth;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to reach resources for the arrow drawables; the inflater built from it creates
     * every row.
     */
    private VehicleHistoryDispatchDetailsNewActivity context;
    /**
     * 数据源listMonth
     */
    private List<DispHist> hisDispMonthDataList = new ArrayList<DispHist>();
    /**
     * Null until setHisDispYearDataList runs; holds one entry per group, each carrying its own
     * child list through getMonthList.
     */
    private List<HisDispByMonth> hisDispByMonthDataList;
    private LayoutInflater inflater;

    /**
     * Leaves context and inflater null, so an adapter built this way cannot create rows in
     * getGroupView or getChildView.
     */
    public ExpandableListAdapter(){}
    public ExpandableListAdapter(VehicleHistoryDispatchDetailsNewActivity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * 更新数据
     */
    public void setHisDispYearDataList(List<HisDispByMonth> hisDispByMonthDataList) {
        // Stores the caller's list itself, so later changes to that list show up on the next
        // redraw.
        this.hisDispByMonthDataList = hisDispByMonthDataList;
    }

    @Override
    public int getGroupCount() {
        // Throws NullPointerException if no list has been set yet.
        return hisDispByMonthDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that month's DispHist list, so an empty month expands to
        // no rows.
        return hisDispByMonthDataList.get(groupPosition).getMonthList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hisDispByMonthDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, so a group keeps its id only while the order of months is
        // unchanged.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        hisDispMonthDataList = hisDispByMonthDataList.get(groupPosition).getMonthList();
        // Each dispatch's own id, so the ids that hasStableIds promises differ from child to child.
        return hisDispMonthDataList.get(childPosition).getDId();
    }

    @Override
    public boolean hasStableIds() {
        // Lets the list view match expansion state to groups by id when the data changes.
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Caches the two text views so a recycled group row skips findViewById.
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to offer; the holder goes into
        // the tag so the else branch can fetch it back.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_item_layout,null);
            holder = new ViewHolder(convertView);
            // The getters already store what they find in the holder's fields, so these
            // assignments set the same values again.
            holder.monthText=holder.getMonthText();
            holder.tvDetailsExpandableListTotalValue=holder.getTvDetailsExpandableListTotalValue();
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Both branches set the arrow and both text colours, so a recycled row shows none of the
        // expansion state of the group it last showed.
        if(isExpanded)
        {       Drawable img_off = context.getResources().getDrawable(R.drawable.moredateselectup);
            // setCompoundDrawables draws the drawable at its current bounds, so without setBounds
            // the arrow would have zero size.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            holder.tvDetailsExpandableListTotalValue.setCompoundDrawables(null, null, img_off, null);

            holder.monthText.setTextColor(Color.rgb(79,210,194));
            holder.tvDetailsExpandableListTotalValue.setTextColor(Color.rgb(79,210,194));

        }else
        {
            Drawable img_on = context.getResources().getDrawable(R.drawable.moredateselectdown);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            holder.tvDetailsExpandableListTotalValue.setCompoundDrawables(null, null, img_on, null);
            holder.monthText.setTextColor(Color.rgb(102,102,102));
            holder.tvDetailsExpandableListTotalValue.setTextColor(Color.rgb(102,102,102));
        }
        // String concatenation puts "T" after the total, e.g. a total of 12.5 shows as "12.5T".
        holder.tvDetailsExpandableListTotalValue.setText(hisDispByMonthDataList.get(groupPosition).getReceiveGrossTotal()+"T");
        holder.monthText.setText(hisDispByMonthDataList.get(groupPosition).getMothName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and does not use convertView, so child rows keep no
        // holder and every lookup below runs each time.
        convertView = inflater.inflate(R.layout.list_item_child_layout, null);


        TextView sendshipname =  (TextView) convertView.findViewById(R.id.sendshipname);
        TextView receiveshipname =  (TextView) convertView.findViewById(R.id.receiveshipname);
        TextView transshiptime =  (TextView) convertView.findViewById(R.id.transshiptime);
        TextView shipTranslName =  (TextView) convertView.findViewById(R.id.shipTranslName);
        TextView hisDetailsDriverName =  (TextView) convertView.findViewById(R.id.hisDetailsDriverName);
        TextView hisDetailsDriverPhone =  (TextView) convertView.findViewById(R.id.hisDetailsDriverPhone);
        TextView hisDetailsUseTime =  (TextView) convertView.findViewById(R.id.hisDetailsUseTime);


        // Each field below follows the same rule: a null or empty value shows as empty text,
        // anything else is shown as it is.
        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getConsignerAreaName() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getConsignerAreaName().equals("") ){
            sendshipname.setText(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getConsignerAreaName());
        }else{
            sendshipname.setText("");
        }

        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getReceiverAreaName() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getReceiverAreaName().equals("") ){
            receiveshipname.setText(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getReceiverAreaName());
        }else{
            receiveshipname.setText("");
        }
        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getCreateTime() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getCreateTime().equals("") ){
              // Every "T" in the creation time becomes a space before getTime cuts off what
              // follows the second colon.
              transshiptime.setText(getTime(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getCreateTime().replace("T", " ")));
        }else{
            transshiptime.setText("");
        }
        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getShipperName() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getShipperName().equals("") ){
            shipTranslName.setText(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getShipperName());

        }else{
            shipTranslName.setText("");
        }
        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getDriver_name() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getDriver_name().equals("") ){
            hisDetailsDriverName.setText(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getDriver_name());
        }else{
            hisDetailsDriverName.setText("");
        }

        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getMobile() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getMobile().equals("") ){
            // The phone number is wrapped in parentheses, e.g. "123" shows as "(123)".
            hisDetailsDriverPhone.setText("("+hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getMobile()+")");
        }else{
            hisDetailsDriverPhone.setText("");
        }

        if(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getTimeSpan() != null
                && !hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getTimeSpan().equals("") ){
            hisDetailsUseTime.setText(hisDispByMonthDataList.get(groupPosition).getMonthList().get(childPosition).getTimeSpan());
        }else{
            hisDetailsUseTime.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets child rows be clicked so the list view delivers child click events.
        return true;
    }

    /**
     * Holds the row view and its two text views; the getters search the row and fill the fields
     * when the row is first inflated.
     */
    private class ViewHolder{
        private TextView monthText;
        private TextView tvDetailsExpandableListTotalValue;
        private View view;
        private ViewHolder(View view){
            this.view=view;
        }

        private TextView getTvDetailsExpandableListTotalValue(){
            tvDetailsExpandableListTotalValue=(TextView) view.findViewById(R.id.tvDetailsExpandableListTotalValue);
            return tvDetailsExpandableListTotalValue;
        }
        private TextView getMonthText(){
            monthText=(TextView) view.findViewById(R.id.monthText);
            return monthText;
        }
    }
    /**
     * Keeps the text before the first colon plus the part between the first and second colon.
     * Input needs at least one colon, or reading date[1] throws ArrayIndexOutOfBoundsException.
     * Example: "x 08:30:15" splits into "x 08", "30", "15" and returns "x 08:30".
     */
    public static String getTime(String time){
        String[] date = time.split(":");
        return date[0] + ":" + date[1];
    }
}
