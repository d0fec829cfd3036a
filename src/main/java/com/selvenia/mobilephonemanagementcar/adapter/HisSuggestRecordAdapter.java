/*
 * Fills each row of a feedback-history list from a Feedback: the stored user picture, the question
 * text and time, an optional grid of attached pictures, and an optional service reply with its
 * time. getView inflates hissuggestrecorditem only when no recycled row is offered and keeps the
 * child views in a ViewHolder tag. It then rewrites the row's texts and visibilities for the
 * current position, so a reused row drops the previous row's content. PicPath is split into a URL
 * list by getPicList and shown through NoScrollGridAdapter. A tap on a picture hands that list and
 * the tapped index to imageBrower, which opens ImagePagerActivity.
 */
package com.selvenia.mobilephonemanagementcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.customviews.RoundedCornerImageView;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.feedbackutils.ImagePagerActivity;
import com.selvenia.mobilephonemanagementcar.feedbackutils.NoScrollGridAdapter;
import com.selvenia.mobilephonemanagementcar.feedbackutils.NoScrollGridView;
import com.selvenia.mobilephonemanagementcar.javabean.Feedback;

import java.util.ArrayList;
import java.util.List;

public class HisSuggestRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list, which is kept by
     * reference rather than copied.
     */
    private List<Feedback> feedBackList = new ArrayList<Feedback>();//反馈问题列表

    public HisSuggestRecordAdapter(Context context, List<Feedback> feedBackList) {
        this.context = context;
        this.feedBackList = feedBackList;
    }

    /**
     * Only swaps the list; the owner must call notifyDataSetChanged afterwards for the ListView to
     * redraw with the new data.
     */
    public void setDataList(List<Feedback> feedBackList) {
        this.feedBackList = feedBackList;
    }

    @Override
    public int getCount() {
        return feedBackList.size();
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
        ViewHolder viewHolder;
        // The child lookups run once per inflated row and are cached in the tag, so a recycled row
        // skips findViewById.
        if (hisview == null) {
            hisview = LayoutInflater.from(context).inflate(R.layout.hissuggestrecorditem, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_avatar = (RoundedCornerImageView) hisview.findViewById(R.id.iv_avatar);
            viewHolder.tv_content = (TextView) hisview.findViewById(R.id.tv_content);
            viewHolder.linear = (LinearLayout) hisview.findViewById(R.id.linear);
            viewHolder.gridview = (NoScrollGridView) hisview.findViewById(R.id.gridview);
            viewHolder.tv_time = (TextView) hisview.findViewById(R.id.tv_time);//问题时间
            viewHolder.serviceLinear = (RelativeLayout) hisview.findViewById(R.id.serviceLinear);
            viewHolder.servicecontent = (TextView) hisview.findViewById(R.id.servicecontent);//回复
            viewHolder.service_time = (TextView) hisview.findViewById(R.id.service_time);//回复时间
            hisview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) hisview.getTag();
        }
        if (feedBackList.size() > 0) {
            Feedback feedback = feedBackList.get(position);//列表循环赋值
            if (feedback != null) {
                // Rebuilt on every getView. The default header drawable covers the loading, failed
                // and empty-URI cases, and RGB_565 stores 2 bytes per pixel instead of the 4 of
                // ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_header)            // 设置图片下载期间显示的图片
                        .showImageOnFail(R.drawable.default_header)
                        .showImageForEmptyUri(R.drawable.default_header)         // 图片地址为空时显示的图片
                        .cacheInMemory(true)                                     // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)                                       // 设置下载的图片是否缓存在SD卡中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Every row shows the same picture, read from the stored USER_PIC setting; the
                // empty-string default falls into the showImageForEmptyUri case above.
                ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), viewHolder.iv_avatar, options);//显示用户头像
                if (feedback.Detail != null && !feedback.Detail.equals("")) {
                    viewHolder.tv_content.setText(feedback.Detail);//反馈内容
                } else {
                    viewHolder.tv_content.setText("");
                }
                if (feedback.HappenTime != null && !feedback.HappenTime.equals("")) {
                    // Turns a "dateTtime" stamp into "date time"; replaceAll takes a regex, but a
                    // lone T matches only the letter itself.
                    viewHolder.tv_time.setText(feedback.HappenTime.replaceAll("T", " "));//反馈时间
                } else {
                    viewHolder.tv_time.setText("");
                }
                //反馈图片问题
                if (feedback.PicPath != null && !feedback.PicPath.equals("")) {
                    // For example "a.jpg;b.jpg;" yields two URLs, because String.split drops
                    // trailing empty pieces.
                    final ArrayList<String> listPic = getPicList(feedback.PicPath, position);
                    System.out.println("==========listPic========" + listPic.size());
                    // A PicPath of only ";" splits to an empty array, so this branch hides the
                    // grid even though PicPath was non-empty.
                    if (listPic == null || listPic.size() == 0) {
                        viewHolder.gridview.setVisibility(View.GONE);
                        viewHolder.linear.setVisibility(View.GONE);
                        System.out.println("==========positionmeiyou=========" + position);
                    } else {
                        viewHolder.linear.setVisibility(View.VISIBLE);
                        viewHolder.gridview.setVisibility(View.VISIBLE);
                        // A new grid adapter is built on every bind, because the recycled grid may
                        // still hold another row's pictures.
                        viewHolder.gridview.setAdapter(new NoScrollGridAdapter(context, listPic));
                        System.out.println("==========position有=========" + position + "======图片个数========" + listPic.size());
                        // The listener captures this row's listPic, so the tapped index opens the
                        // viewer on this row's pictures.
                        viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                                imageBrower(index, listPic);
                            }
                        });
                    }
                } else {
                    //无图片
                    viewHolder.gridview.setVisibility(View.GONE);
                    viewHolder.linear.setVisibility(View.GONE);
                    // Centers the lone question text vertically in rows that have no pictures.
                    viewHolder.tv_content.setGravity(Gravity.CENTER_VERTICAL);
                }
                //反馈的回复
                if (feedback.Reply != null && !feedback.Reply.equals("")) {
                    // The reply block is shown only for a non-empty Reply. Its time is cleared
                    // when ReplyTime is missing, so a recycled row does not keep an older time.
                    viewHolder.servicecontent.setText(feedback.Reply);
                    viewHolder.serviceLinear.setVisibility(View.VISIBLE);
                    if (feedback.ReplyTime != null && !feedback.ReplyTime.equals("")) {
                        viewHolder.service_time.setText(feedback.ReplyTime.replaceAll("T", " "));//回复时间
                    } else {
                        viewHolder.service_time.setText("");
                    }
                } else {
                    viewHolder.serviceLinear.setVisibility(View.GONE);
                }
            }
        }
        return hisview;
    }

    private class ViewHolder {
        private RoundedCornerImageView iv_avatar;//用户头像
        private TextView tv_content;//问题内容
        private LinearLayout linear;
        private NoScrollGridView gridview;//反馈图片
        private TextView tv_time;
        private RelativeLayout serviceLinear;
        private TextView servicecontent;
        private TextView service_time;
    }

    /**
     * Sends the whole URL list plus the tapped index, so the pager can open at that picture and
     * page through the rest. The activity is started from the adapter's context.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Splits on ';' and copies the pieces in order into a new ArrayList, the type the click
     * listener later passes to imageBrower.
     */
    private ArrayList<String> getPicList(String picPath, int position) {
        ArrayList<String> strings = new ArrayList<String>();
        String[] pics = picPath.split(";");
        for (int i = 0; i < pics.length; i++) {
            strings.add(pics[i]);
        }
        return strings;
    }
}
