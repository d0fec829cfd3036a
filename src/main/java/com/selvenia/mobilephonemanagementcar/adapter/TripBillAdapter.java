/*
 * Renders trip bill tasks as rows with the task name, a status badge, driver and plate, the
 * pre-paid and oil-card amounts, the creation date and hour:minute, and the input, output and
 * balance figures. Rows are inflated from item_lst_trip once, their ten text views are found
 * through Wrapper's getters and kept in the tag, and getView fills them from the task at the
 * position. Amounts pass through getTwoResult for one-decimal text, and the timestamp is cut by
 * getTodayTime. setData swaps the list without redrawing, so the owner calls notifyDataSetChanged
 * afterwards.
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
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_task;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TripBillAdapter extends BaseAdapter {
    private Context context;

    private List<String> contents;
    /**
     * Starts empty, so getCount is 0 until setData runs; passing null to setData would make
     * getCount throw.
     */
    private List<v_driver_app_bill_task> billTaskList=new ArrayList<v_driver_app_bill_task>();//任务list

    private LayoutInflater layoutInflater;

    public TripBillAdapter (Context context){
        this.context=context;
        layoutInflater=((Activity)this.context).getLayoutInflater();
    }

    public void setData(List<v_driver_app_bill_task> billTaskList) {
        this.billTaskList = billTaskList;
    }

    @Override
    public int getCount() {
        return billTaskList.size()>0?billTaskList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values rather than the task or its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wrapper wrapper=null;
        if(convertView==null){
            convertView= layoutInflater.inflate(R.layout.item_lst_trip,null);
            wrapper=new Wrapper(convertView);
            wrapper.taskName=wrapper.getTaskName();
            wrapper.state=wrapper.getState();
            wrapper.driverName=wrapper.getDriverName();
            wrapper.license=wrapper.getLicense();
            wrapper.money=wrapper.getMoney();
            wrapper.cardMon=wrapper.getCardMon();
            wrapper.time=wrapper.getTime();
            wrapper.income=wrapper.getIncome();
            wrapper.output=wrapper.getOutput();
            wrapper.balance=wrapper.getBalance();
            convertView.setTag(wrapper);
        }else{
            wrapper=(Wrapper) convertView.getTag();
        }
        if (billTaskList.size()>0){
            v_driver_app_bill_task  billTask = billTaskList.get(position);
            wrapper.taskName.setText(billTask.Name);
            // Status 0, 1 and 2 map to pending review, pending settlement and settled, each with
            // its own background. Any other value leaves the text and background that the recycled
            // row already had.
            if(billTask.Status == 0 ){
                wrapper.state.setText("待审核");
                wrapper.state.setBackgroundResource(R.drawable.tripbill_tv_bg_waitcheck);
            }else if(billTask.Status == 2){
                wrapper.state.setText("已结算");
                wrapper.state.setBackgroundResource(R.drawable.tripbill_tv_bg_balance);
            }else if(billTask.Status == 1){
                wrapper.state.setText("待结算");
                wrapper.state.setBackgroundResource(R.drawable.tripbill_tv_bg_waitbalance);
            }
            wrapper.driverName.setText(billTask.driver_name);//司机姓名

            wrapper.license.setText(billTask.car_num);//车牌
            // A missing PrePay is shown as 0 through the same formatting, giving "0.0".
            if(billTask.PrePay==null){
                wrapper.money.setText("出车金额：" + getTwoResult("0") + "元");
            }else{
                wrapper.money.setText("出车金额：" + getTwoResult(billTask.PrePay) + "元");//PrePay(出车金额：5000.00元)
            }
            if(billTask.OilCardMoney==null){
                wrapper.cardMon.setText("油卡：" + getTwoResult("0") + "元");
            }else{
                wrapper.cardMon.setText("油卡：" + getTwoResult(billTask.OilCardMoney) + "元");//油卡金额
            }
            // CreateTime must contain a 'T' and a ':'. A value of the form
            // "<date>T12:53:07" shows as "<date> 12:53".
            wrapper.time.setText(billTask.CreateTime.split("T")[0]+" "+getTodayTime(billTask.CreateTime));
            // Input, Output and Balance have no null check, so a null amount makes getTwoResult
            // throw.
            wrapper.income.setText(getTwoResult(billTask.Input));
            wrapper.output.setText(getTwoResult(billTask.Output));
            wrapper.balance.setText(getTwoResult(billTask.Balance));


        }
        return convertView;
    }

    //保留一位小数
    public String getTwoResult(String param){
        // The exact text "0.00" skips parsing and returns "0.0". Anything else is parsed as a
        // double and formatted with the pattern "0.0", with no grouping; for example, "5000" gives
        // "5000.0" and "12.36" gives "12.4" under DecimalFormat's default half-even rounding. The
        // format uses the default locale, so the decimal separator may be a comma. A null or
        // non-numeric string throws.
        String result;
        if ("0.00".equals(param)){
            result = "0.0";
        }else {
            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
            decimalFormat.applyPattern("0.0");
            result = decimalFormat.format(Double.valueOf(param));
        }
        return result;
    }

    //获取发车格式时间  12：53
    public String getTodayTime(String time){
        // From "<date>T12:53:07", the part after T cut before its first colon gives 12, and the
        // whole string's second colon-separated piece gives 53, so the result is 12:53. This
        // relies on the date part having no colon; a string without T throws
        // ArrayIndexOutOfBoundsException.
        return time.split("T")[1].split(":")[0]+":"+time.split(":")[1];//时间包装
    }

    /**
     * Each getter finds one child by id, stores it in its field and returns it.
     */
    private class Wrapper{
        private TextView taskName;
        private TextView state;
        private TextView driverName;
        private TextView license;
        private TextView money;
        private TextView cardMon;
        private TextView time;
        private TextView income;
        private TextView output;
        private TextView balance;
        private View view;

        private Wrapper (View view){
            this.view=view;
        }
        private TextView getTaskName(){
            taskName=(TextView)view.findViewById(R.id.item_lst_trip_tv_taskname);
            return taskName;
        }

        private TextView getState(){
            state=(TextView)view.findViewById(R.id.item_lst_trip_tv_state);
            return state;
        }

        private TextView getDriverName(){
            driverName=(TextView)view.findViewById(R.id.item_lst_trip_tv_drivername);
            return driverName;
        }
        private TextView getLicense(){
            license=(TextView) view.findViewById(R.id.item_lst_trip_tv_license);
            return license;
        }

        private TextView getMoney(){
            money=(TextView)view.findViewById(R.id.item_lst_trip_tv_money);
            return money;
        }

        private TextView getCardMon(){
            cardMon=(TextView)view.findViewById(R.id.item_lst_trip_tv_cardmon);
            return cardMon;
        }

        private TextView getTime(){
            time=(TextView) view.findViewById(R.id.item_lst_trip_tv_time);
            return time;
        }

        public TextView getIncome(){
            income=(TextView) view.findViewById(R.id.item_lst_trip_tv_income);
            return income;
        }

        public TextView getOutput(){
            output=(TextView) view.findViewById(R.id.item_lst_trip_tv_output);
            return output;
        }

        public TextView getBalance(){
            balance=(TextView) view.findViewById(R.id.item_lst_trip_tv_balance);
            return balance;
        }



    }
}
