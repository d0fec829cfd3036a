/*
 * Shows a paged list of car event messages in a pull-to-refresh, swipe-menu list and fetches each
 * page from the server over HTTP GET. A refresh or the first view creation resets to page 0, and
 * load-more asks for the next page. Both go through getMessageDataList, whose reply comes back
 * through success or failure. Those callbacks update the shared event list, the empty and
 * load-failed layouts, and an optional CallBackMessage listener. They then post message 666 to the
 * handler, which ends the list's refresh or load-more state on the handler's thread.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.adapter.MessageAdapter;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.CarEvent;
import com.selvenia.mobilephonemanagementcar.javabean.ResDataOfListOfCarJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.ResDataOfListOfCarNewJsonBean;
import com.selvenia.mobilephonemanagementcar.refreshlistview.Utils;
import com.selvenia.mobilephonemanagementcar.swipmenuview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 消息界面
 */

@SuppressLint({"NewApi", "ValidFragment"})
public class MessageFragmentNew extends Fragment implements
        SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener,
        XUtilsHelper.MyRequestCallBack {

    private View mView;
    private MessageAdapter messageAdapter;
    private SwipeMenuListView messagelistview;
    private SharedPreferences time;
    // Zero-based page index sent as pageNo; a refresh sets it back to 0 and load-more increments
    // it.
    private int pageNumber = 0;//设置默认 当前页数为0
    // Holds the last getPageCount() value from the server and is compared against the loaded event
    // count to decide whether load-more may ask for another page.
    private int pageItemTotal = 0;//分页文章的总数。默认是0
    private ResDataOfListOfCarJsonBean resDataOfListOfCarJsonBean = new ResDataOfListOfCarJsonBean();
    private ResDataOfListOfCarNewJsonBean resDataOfListOfCarNewJsonBean = new ResDataOfListOfCarNewJsonBean();

    // The same list object is handed to the adapter, so pages appended here are what the list
    // displays after notifyDataSetChanged.
    private List<CarEvent> messageCarEventsList = new ArrayList<CarEvent>();
    private RelativeLayout noDataRelate;
    private RelativeLayout loadFailRelate;

    private Callback.Cancelable cancelable;

    public MessageFragmentNew() {

    }

    // 接口回调
    private CallBackMessage backMessage;

    // Receives 1 after each handled success and after each failure, so the host can update its own
    // state.
    public interface CallBackMessage {
        void callBackMessage(int resultcode);
    }

    public MessageFragmentNew(CallBackMessage backMessage) {
        this.backMessage = backMessage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so it must be detached from its old
        // parent before it is returned again; otherwise adding it to the new container would fail.
        if (null != this.mView) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (null != parent) {
                parent.removeView(mView);
            }
            return mView;
        } else {
            mView = inflater
                    .inflate(R.layout.messagefragmentnew, container, false);
            messagelistview = (SwipeMenuListView) mView.findViewById(R.id.list);
            noDataRelate = (RelativeLayout) mView
                    .findViewById(R.id.noDataRelate);
            loadFailRelate = (RelativeLayout) mView
                    .findViewById(R.id.loadFailRelate);
            /*****************消息部分的控件***********************/
            messageAdapter = new MessageAdapter(getActivity());
            messageAdapter.setMessageDataList(messageCarEventsList);
            time = getActivity().getSharedPreferences("time",
                    Context.MODE_PRIVATE);
            messagelistview.setAdapter(messageAdapter);
            messagelistview.setPullLoadEnable(true);// 上拉加载
            messagelistview.setPullRefreshEnable(true); // 默认，下拉刷新，这里我们设置为true
            // The second argument is the listViewCode passed back to onRefresh and onLoadMore;
            // this fragment ignores it.
            messagelistview.setXListViewListener(this,
                    0);// 由于在fragment中调用，所以第二个参数要表明是哪个页面。
            messagelistview.setOnItemClickListener(this);
            // oncreat 模仿refresh
            onRefresh(0);
            return mView;
        }
    }

    @Override
    public void onRefresh(int listViewCode) {
        pageNumber = 0;
        getMessageDataList();
        System.out.println("==========返回之后这里会刷新吗？=============");
        // Falls back to the current time when the "time4" preference has never been stored.
        messagelistview.setRefreshTime(time.getString("time4",
                Utils.getCurrentTime()));
    }

    @Override
    public void onLoadMore(int listViewCode) {
        // For example, with 10 events loaded and pageItemTotal 10, no request is made. Message 666
        // is still sent, so the footer stops loading.
        if (messageCarEventsList.size() >= pageItemTotal) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(666);
        } else {
            pageNumber++;
            getMessageDataList();
        }
    }

    /**
     * 请求服务器获取消息数据
     */
    private void getMessageDataList() {
        MobclickAgent.onEvent(getActivity(), "huoQuXiaoXiLieBiao");
        System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        Map<String, String> map_msg = new HashMap<>();
        map_msg.put("pageNo", "" + pageNumber);
        map_msg.put("pageSize", "10");
        System.out.println("=========pageNumber==========" + pageNumber);
        // Requests a fixed 10 items per page, with the pageNo and pageSize query built by
        // Constants.getPath on top of the list endpoint. The reply arrives at success or failure
        // because this fragment is passed as the callback.
        RequestParams paramsMsg = new RequestParams(Constants.MESSAGEDATALISTNEW + Constants.getPath(map_msg));

        XUtilsHelper.getInstance(getActivity()).httpGet(paramsMsg, this);
    }

    // Stops both the header and the footer because the same reply path ends either a refresh or a
    // load-more, whichever is active.
    private void onLoad() {
        messagelistview.resetHeaderHeight();
        messagelistview.stopRefresh();
        messagelistview.stopLoadMore();
        messagelistview.setRefreshTime(time.getString("time4",
                Utils.getCurrentTime()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void success(String result) {
        loadFailRelate.setVisibility(View.GONE);
        // Parsing, the empty-state update and stopping the refresh spinner all run only when a
        // CallBackMessage was given. With the no-argument constructor, a successful reply only
        // hides the failure layout.
        if(backMessage!=null){
            // 回调是给页面标志位赋值。
            backMessage.callBackMessage(1);
            System.out.println("=====成功arg0arg0=====" + result);
            Gson gson = new Gson();
            /*****************消息部分的json解析******************************/
            resDataOfListOfCarNewJsonBean = gson.fromJson(result,
                    ResDataOfListOfCarNewJsonBean.class);
            // Only status 1 with a data object counts as a valid page; any other reply shows the
            // no-messages toast and leaves the list unchanged.
            if (resDataOfListOfCarNewJsonBean.getData() != null && resDataOfListOfCarNewJsonBean.getStatus() == 1) {
                resDataOfListOfCarJsonBean = resDataOfListOfCarNewJsonBean.getData();
                // Page 0 comes from a refresh or the first load, so old events are dropped before
                // appending; later pages are appended after the existing ones.
                if (pageNumber == 0) {
                    messageCarEventsList.clear();
                }
                if (resDataOfListOfCarJsonBean != null) {
                    if (resDataOfListOfCarJsonBean.getData() != null) {
                        messageCarEventsList.addAll(resDataOfListOfCarJsonBean.getData());
                        // pageItemTotal changes only when the reply carries an event array, so a
                        // page without one keeps the previous limit.
                        pageItemTotal = resDataOfListOfCarJsonBean.getPageCount();
                    }
                }
                System.out.println("========pageItemTotal========" + pageItemTotal);
                messageAdapter.setMessageDataList(messageCarEventsList);
                messageAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "当前用户无消息通知", Toast.LENGTH_SHORT).show();

            }
            // The empty-state layout follows the whole accumulated list, not just this page, so an
            // empty later page keeps earlier events visible.
            if (messageCarEventsList.size() > 0) {
                noDataRelate.setVisibility(View.GONE);
            } else {
                noDataRelate.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessage(666);
        }
    }

    @Override
    public void failure() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageNumber > 0) {
            pageNumber--;
        }
        handler.sendEmptyMessage(666);
        // The failure layout replaces the empty layout rather than showing both; a later success
        // hides it again.
        noDataRelate.setVisibility(View.GONE);
        loadFailRelate.setVisibility(View.VISIBLE);
        if (backMessage != null) {
            backMessage.callBackMessage(1);
        }
        Toast.makeText(getActivity(), "获取数据异常，请稍后再试", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 666 is the single code posted by onLoadMore, success and failure to end the pull
            // state and redraw the list.
            if (msg.what == 666) {
                onLoad();
                messageAdapter.notifyDataSetChanged();
            }
        }
    };


}
