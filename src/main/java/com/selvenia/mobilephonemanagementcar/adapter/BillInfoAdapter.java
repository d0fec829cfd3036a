/*
 * Shows a list of driver bill records, one row each, with a category, a timestamp, a signed amount
 * in 元 and an optional grid of attached pictures. The caller hands in the records through setData,
 * and getView binds one record per row. Each row's looked-up views are cached in the ViewHolder
 * stored in the row's tag, so recycled rows skip the lookups. A record's comma-separated picture
 * links become a string list that feeds the picture grid adapter. On a tap, the same list and the
 * tapped index go to the full-screen image pager.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.annotation.SuppressLint;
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
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill;

import java.util.ArrayList;
import java.util.List;

public class BillInfoAdapter extends BaseAdapter {
    private String userId;
    private String type;
    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before setData is called.
     */
    private List<v_driver_app_bill> billsList = new ArrayList<>();
    private int mWidth;
    private String version;

    public BillInfoAdapter(Context context) {
        super();
        this.context = context;

    }

    /**
     * Keeps the caller's list reference itself and does not call notifyDataSetChanged, so the
     * caller must do that for a list already on screen to refresh.
     */
    public void setData(List<v_driver_app_bill> billsList) {
        this.billsList = billsList;
    }

    @Override
    public int getCount() {
        return (billsList.size() > 0) ? billsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when the list offers no recycled view; otherwise its cached views
        // come back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.todaycheck_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.usedpay = (TextView) convertView.findViewById(R.id.usedpay);
            viewHolder.totalpayfor = (TextView) convertView.findViewById(R.id.todaymonthcheck_tv_totalpayfor);
            viewHolder.gvPhoto = (GridView) convertView.findViewById(R.id.todaycheck_listitem_gv_photo);
            viewHolder.gvPhoto.setTag(position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch below writes both the present and the absent case, because a recycled row
        // still shows the values of the record it last displayed.
        final v_driver_app_bill driver_app_bill = billsList.get(position);
        if (driver_app_bill != null) {
            if (driver_app_bill.CategoryName != null) {
                viewHolder.usedpay.setText(driver_app_bill.CategoryName);
            } else {
                viewHolder.usedpay.setText("");
            }
            // Replaces the 'T' between date and time with a space and keeps the rest, seconds
            // included; a null value or one without 'T' leaves the date field blank.
            if (driver_app_bill.CreateTime != null&&driver_app_bill.CreateTime.contains("T")) {
                viewHolder.date.setText(driver_app_bill.CreateTime.replace("T"," "));
            } else {
                viewHolder.date.setText("");
            }
            // Type 0 is shown as an outgoing amount with a minus sign and the outcome colour.
            // Every other Type value is shown as income with a plus sign and the income colour.
            // Money is appended in its string form followed by 元.
            if (driver_app_bill.Type == 0) {
                viewHolder.totalpayfor.setText("-" + driver_app_bill.Money + "元");
                viewHolder.totalpayfor.setTextColor(context.getResources().getColor(R.color.outcome));
            } else {
                viewHolder.totalpayfor.setText("+" + driver_app_bill.Money + "元");
                viewHolder.totalpayfor.setTextColor(context.getResources().getColor(R.color.incomecolor));
            }
            // PicLink holds the uploaded image paths joined by commas. A null or empty value hides
            // the grid, so a recycled row does not keep an earlier record's pictures.
            if(driver_app_bill.PicLink!=null &&!driver_app_bill.PicLink.equals("")) {// 上传的图片路径数组
                final ArrayList<String>listPic=getPicList(driver_app_bill.PicLink,position);
                System.out.println("==========listPic========" + listPic.size());
                if (listPic != null && listPic.size() != 0) {
                    viewHolder.gvPhoto.setVisibility(View.VISIBLE);
                    // A new NoScrollGridAdapter is set on every bind, because the grid may belong
                    // to a recycled row that showed other pictures.
                    viewHolder.gvPhoto.setAdapter(new NoScrollGridAdapter(context, listPic));
                    System.out.println("==========position有=========" + position + "======图片个数========" + listPic.size());
                    // Inside the listener, position is the index of the tapped picture within
                    // listPic, not the row position; the pager opens at that index.
                    viewHolder.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            imageBrower(position, listPic);

                        }
                    });

                } else {
                    viewHolder.gvPhoto.setVisibility(View.GONE);
                    System.out.println("==========positionmeiyou=========" + position);
                }
            }
            else {
                viewHolder.gvPhoto.setVisibility(View.GONE);
            }
        }
        return convertView;

    }
    /**
     * Starts ImagePagerActivity with the full URL list under "image_urls" and the starting index
     * under "image_index"; both keys must match what the pager reads.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
    /**
     * Splits on commas and keeps the order, e.g. "a.jpg,b.jpg" gives [a.jpg, b.jpg]. String.split
     * drops trailing empty pieces, so "a.jpg," gives one entry, while an empty piece between two
     * commas stays as an empty string.
     */
    public ArrayList<String> getPicList(String picLink,int position){
        ArrayList<String> strings = new ArrayList<String>();
        String[] pics = picLink.split(",");
        for (int i = 0; i < pics.length; i++) {
            strings.add(pics[i]);
        }
        return strings;
    }
    private String getMonthTime(String time){
        String day=time.replace("T"," ").split(":")[0];
        String minute=time.split(":")[1];
        return day+":"+minute;
    }
    private String getTodayTime(String time){
        String hour=time.split("T")[1].split(":")[0];
        String minute=time.split(":")[1];
        return hour+":"+minute;
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    public static final class ViewHolder {
        private TextView date;
        private TextView usedpay;
        private TextView totalpayfor;
        private TextView totalin;
        private GridView gvPhoto;
    }
}
