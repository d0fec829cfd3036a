/*
 * Binds CarEvent records to message-list rows showing a bracketed plate number, a trimmed creation
 * time and an "event type：info" line. setMessageDataList must be called before the list first asks
 * for its count, because the list field starts null and getCount reads it directly. Each row's
 * views are found once through Wrapper's lookup methods and kept as the view's tag for recycling.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.javabean.CarEvent;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<CarEvent> messageCarEventsList;

    public MessageAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged; the owner must
     * do that after replacing the data.
     */
    public void setMessageDataList(List<CarEvent> messageCarEventsList) {
        this.messageCarEventsList = messageCarEventsList;
    }

    @Override
    public int getCount() {
        return messageCarEventsList.size();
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
    public View getView(int position, View messageview, ViewGroup parent) {
        Wrapper wrapper = null;
        if (messageview == null) {
            messageview = LayoutInflater.from(context).inflate(R.layout.messagelistitem, null);
            wrapper = new Wrapper(messageview);
            wrapper.carplate = wrapper.getCarPlate();
            wrapper.carstatues = wrapper.getCarStatues();
            wrapper.cartime = wrapper.getCarTime();
            wrapper.cardriver = wrapper.getCarDriver();
            wrapper.cardetails = wrapper.getCarDetails();
            messageview.setTag(wrapper);
        } else {
            wrapper = (Wrapper) messageview.getTag();
        }
        CarEvent carEvent = messageCarEventsList.get(position);
        if (carEvent.getCar_num() != null && !carEvent.getCar_num().equals("")) {
            // Wraps the plate in full-width brackets; for example, A12345 shows as 【A12345】.
            wrapper.carplate.setText("【" + carEvent.getCar_num() + "】");
        } else {
            wrapper.carplate.setText("");
        }
        if (carEvent.getCreateTime() != null && !carEvent.getCreateTime().equals("")) {
            // The trim runs first, so a leading space cannot give getTime an empty first piece.
            // Each T then becomes a space, turning "<date>T12:53:07" into "<date> 12:53:07", which
            // getTime keeps whole.
            wrapper.cartime.setText(getTime(carEvent.getCreateTime().trim().replace("T", " ")));
        } else {
            wrapper.cartime.setText("");
        }
        // Both the type string and the info must be present; if either one is empty, the whole
        // details line is cleared.
        if (carEvent.getEventTypeStr() != null && !carEvent.getEventTypeStr().equals("")
                && carEvent.getEvent_info() != null && !carEvent.getEvent_info().equals("")) {
            wrapper.cardetails.setText(carEvent.getEventTypeStr() + "：" + carEvent.getEvent_info());
        } else {
            wrapper.cardetails.setText("");
        }

        return messageview;
    }

    /**
     * Keeps only the first two space-separated pieces and drops anything after the time. The input
     * must contain a space, or split[1] throws ArrayIndexOutOfBoundsException.
     */
    private static String getTime(String time) {
        String[] split = time.split(" ");//对字符串进行分割
        return split[0] + " " + split[1];
    }

    /**
     * Holds the row's child views; each getter looks up its view by id, stores it in the matching
     * field and returns it.
     */
    private class Wrapper {
        private TextView carplate;
        private ImageView carstatues;
        private TextView cartime;
        private TextView cardriver;
        private TextView cardetails;
        private View view;

        private Wrapper(View view) {
            this.view = view;
        }

        private TextView getCarPlate() {
            carplate = (TextView) view.findViewById(R.id.carplate);
            return carplate;
        }

        private ImageView getCarStatues() {
            carstatues = (ImageView) view.findViewById(R.id.carstatues);
            return carstatues;
        }

        private TextView getCarTime() {
            cartime = (TextView) view.findViewById(R.id.cartime);
            return cartime;
        }

        private TextView getCarDriver() {
            cardriver = (TextView) view.findViewById(R.id.cardriver);
            return cardriver;
        }

        private TextView getCarDetails() {
            cardetails = (TextView) view.findViewById(R.id.cardetails);
            return cardetails;
        }
    }

}
