/*
 * Shows the details of one vehicle dispatch: it reads the dispatch id and plate from the launching
 * intent, fetches the details over HTTP, and fills progress icons, stage times, places, people,
 * run time, distance and weights from the reply. The request goes through XUtilsHelper, which
 * calls back success or failure on this activity. success parses the JSON with Gson, stores the
 * inner bean in a field and sets clickBoolean. The tracking, playback and event-details taps check
 * that flag before they read the stored bean. Tracking and playback open
 * DispatchDetailsWebViewActivity with a URL built from a Constants base URL plus a query from
 * Constants.getPath. Event details opens EventDetailsActivity with the dispatch number, and the
 * pending request handle is cancelled in onDestroy.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.DispDetailJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.DispDetailNewJsonBean;
import com.selvenia.mobilephonemanagementcar.javabean.TransState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 车辆当前运单的(车辆当前位置)详情界面
 *
 */
public class VehicleNowDispatchDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView textViewTitle;
    private Context context;
    /**
     * trackingLinear and backPlayLinear are tap targets handled in onClick; deductionLinear is the
     * deduction row, which success hides when the finish flag is not 1.
     */
    private LinearLayout trackingLinear, backPlayLinear, deductionLinear;
    private LinearLayout projectUseTime;// 工程项目用时
    private TextView caradding, caraddline, carloading, carreceiveline, cartransing, carlinetransing,
            carlinedownload;
    private LinearLayout check_backs;
    /**
     * Dispatch id from the intent extra "DId". It stays -1 when the extra is absent, and is then
     * sent to the server as "-1".
     */
    private long DId = -1;
    /**
     * Starts as an empty bean, so the field is not null before a reply arrives. success replaces
     * it with the reply's inner bean, which can be null, and onClick reads it only behind
     * clickBoolean.
     */
    private DispDetailJsonBean dispDetailJsonBean = new DispDetailJsonBean();
    /**
     * Outer wrapper of the reply. Its status chooses between filling the screen, the status 10
     * branch and the error toast.
     */
    private DispDetailNewJsonBean dispDetailNewJsonBean = new DispDetailNewJsonBean();
    /**
     * Handle of the detail request, set in getDispDetail and cancelled in onDestroy; it stays null
     * if the request was never made.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private TextView cartraveladdtexttime, cartravelloadtexttime, cartravelingtime,
            cardownloadtime;
    /**
     * Text views that success fills from the inner details. Each gets an empty string when its
     * value is null or empty, so layout placeholder text does not remain.
     */
    private TextView sendarea, receivearea, sendareaName, receiveareaName, shiptravel, driverName,
            useTime, predictusertime, predictusertimetext, totalKm, dispatchId, shipName, sendWeight,
            deductionWeightText;
    // 事件详情按钮
    private TextView eventDetailsText;
    /**
     * Plate from the intent extra "car_num"; the reply does not supply it. Tracking sends it as
     * truckid, carnum and gpsno, and playback as truckid and carnum. getStringExtra gives null
     * when the extra is missing.
     */
    private String car_num = "";
    /**
     * Set true only in success, once the inner details exist, and set false in failure; the three
     * detail taps show a toast while it is false.
     */
    private boolean clickBoolean = false;

    /**
     * The order of steps matters: initViews reads DId from the intent and finds the views before
     * getDispDetail sends DId and before success writes into those views. showLoading comes before
     * the request so that success or failure can hide it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclenowdispatchdetails);
        init();
        initViews();
        initEvents();
        showLoading();
        getDispDetail();
    }

    /**
     * 获取运单详情
     */
    private void getDispDetail() {
        // 友盟
        MobclickAgent.onEvent(this, "huoQuYunDanXiangQing");
        // The query holds just one key, DId, sent as its decimal text; an id of 42 becomes "42".
        Map<String, String> params = new HashMap<String, String>();
        params.put("DId", DId + "");
        // Prints the stored user id to standard output; that id is not added to the request.
        System.out.println("==========1111111111uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        //主链接地址+地址后面加上拼接的参数
        RequestParams request = new RequestParams(Constants.NOWTRAVELDISPATCHDITAILSNEW + Constants.getPath(params));
        // The handle is kept so onDestroy can cancel the pending request. The response arrives
        // through success() or failure() on this activity.
        cancelable = XUtilsHelper.getInstance(VehicleNowDispatchDetailsActivity.this).httpGet(request, VehicleNowDispatchDetailsActivity.this);
    }

    /**
     * Nothing is prepared here. The intent and view setup happens in initViews, which onCreate
     * calls right after this.
     */
    @Override
    public void init() {
    }

    /**
     * Besides finding views, this reads both intent extras, so it must run before getDispDetail.
     * context is set here and is what every toast in this class uses.
     */
    @Override
    public void initViews() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            DId = intent.getLongExtra("DId", -1);
            car_num = intent.getStringExtra("car_num");
            System.out.println("=======1111111111DId========" + DId);
            System.out.println("========111111111111111car_num========" + car_num);
        }
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("运单详情");
        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        // The back row is made visible here; its tap finishes the activity in onClick.
        check_backs.setVisibility(View.VISIBLE);
        eventDetailsText = (TextView) findViewById(R.id.eventDetailsText);
        trackingLinear = (LinearLayout) findViewById(R.id.trackingLinear);
        backPlayLinear = (LinearLayout) findViewById(R.id.backPlayLinear);
        caradding = (TextView) findViewById(R.id.caradding);
        caraddline = (TextView) findViewById(R.id.caraddline);
        carloading = (TextView) findViewById(R.id.carloading);
        carreceiveline = (TextView) findViewById(R.id.carreceiveline);
        cartransing = (TextView) findViewById(R.id.cartransing);
        carlinetransing = (TextView) findViewById(R.id.carlinetransing);
        carlinedownload = (TextView) findViewById(R.id.carlinedownload);
        cartraveladdtexttime = (TextView) findViewById(R.id.cartraveladdtexttime);
        cartravelloadtexttime = (TextView) findViewById(R.id.cartravelloadtexttime);
        cartravelingtime = (TextView) findViewById(R.id.cartravelingtime);
        cardownloadtime = (TextView) findViewById(R.id.cardownloadtime);
        sendarea = (TextView) findViewById(R.id.sendarea);
        receivearea = (TextView) findViewById(R.id.receivearea);
        sendareaName = (TextView) findViewById(R.id.sendareaName);
        receiveareaName = (TextView) findViewById(R.id.receiveareaName);
        shiptravel = (TextView) findViewById(R.id.shiptravel);
        driverName = (TextView) findViewById(R.id.driverName);
        useTime = (TextView) findViewById(R.id.useTime);
        predictusertimetext = (TextView) findViewById(R.id.predictusertimetext);
        predictusertime = (TextView) findViewById(R.id.predictusertime);
        totalKm = (TextView) findViewById(R.id.totalKm);
        projectUseTime = (LinearLayout) findViewById(R.id.projectUseTime);
        dispatchId = (TextView) findViewById(R.id.dispatchId);
        shipName = (TextView) findViewById(R.id.shipName);
        sendWeight = (TextView) findViewById(R.id.sendWeight);
        deductionWeightText = (TextView) findViewById(R.id.deductionWeightText);
        deductionLinear = (LinearLayout) findViewById(R.id.deductionLinear);
    }

    /**
     * Exactly four views get this activity as their click listener, matching the four cases in
     * onClick.
     */
    @Override
    public void initEvents() {
        check_backs.setOnClickListener(this);
        trackingLinear.setOnClickListener(this);
        backPlayLinear.setOnClickListener(this);
        eventDetailsText.setOnClickListener(this);
    }

    /**
     * Tracking, playback and event details all check clickBoolean. It becomes true only after a
     * response with status 1 that holds the details, so these taps show a toast until they have
     * loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_backs:
                VehicleNowDispatchDetailsActivity.this.finish();
                break;
            case R.id.trackingLinear:

                // A true clickBoolean means success found getData() non-null, and the reads of
                // getData() below rely on that.
                if (clickBoolean) {
                    //友盟
                    MobclickAgent.onEvent(this, "yunDanGengZong");
                    Intent intents = new Intent(VehicleNowDispatchDetailsActivity.this, DispatchDetailsWebViewActivity.class);
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("truckid", car_num);
                    System.out.println("===========1111111111car_num========="+ car_num);
                    // The query carries the plate under three keys, the last known longitude and
                    // latitude, the driver name and the current address. A missing name or address
                    // gets a fixed fallback value instead of being left out.
                    maps.put("lng", dispDetailJsonBean.getData().getLng() + "");
                    maps.put("lat", dispDetailJsonBean.getData().getLat() + "");
                    maps.put("carnum", car_num);
                    maps.put("gpsno", car_num);
                    System.out.println("===========1111111111111111 跟踪getDriver_name=========="+ dispDetailJsonBean.getData().getDriver_name());
                    if (dispDetailJsonBean.getData()!= null&&dispDetailJsonBean.getData().getDriver_name() != null) {
                        maps.put("drivername", dispDetailJsonBean.getData().getDriver_name());
                    } else {
                        maps.put("drivername", "未录入司机名称");
                    }
                    if (dispDetailJsonBean.getData()!= null&&dispDetailJsonBean.getData().getCurrentLocation() != null) {
                        maps.put("address", dispDetailJsonBean.getData().getCurrentLocation());
                    } else {
                        maps.put("address", "");
                    }
                    // The whole tracking URL goes to the web view screen in the "urlString" extra.
                    intents.putExtra("urlString", Constants.GETURL_TRACK_URL + Constants.getPath(maps));
                    startActivity(intents);
                } else {
                    Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.backPlayLinear:
                // Playback starts at the creation time, so it needs one.
                if (clickBoolean && dispDetailJsonBean.getData().getCreateTime() != null) {
                    //友盟
                    MobclickAgent.onEvent(this, "guiJiHuiFang");
                    // To reach here the check above passed. Because && stops at a false
                    // clickBoolean, getData() was only read after success had found it non-null.
                    Intent intent = new Intent(VehicleNowDispatchDetailsActivity.this, DispatchDetailsWebViewActivity.class);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("truckid", car_num);
                    map.put("carnum", car_num);//车牌号
                    // The playback window is sent in seconds. "from" is the creation time of the
                    // dispatch. The server's "T" separator is replaced with a space so the value
                    // matches the "yyyy-MM-dd HH:mm:ss" pattern in getSeconds.
                    map.put("from", (getSeconds(getTime(dispDetailJsonBean.getData().getCreateTime().replace("T", " ")))
                            - getSeconds("1970-01-01 08:00:00")) + "");
                    // The end of the window is the finish time when the finish flag is 1, and the
                    // current moment otherwise. Both are reduced by the same getSeconds offset as
                    // "from".
                    if ((dispDetailJsonBean.getData() != null) && (dispDetailJsonBean.getData().getFinishFlag() == 1)) {
                        map.put("to", (getSeconds(getTime(dispDetailJsonBean.getData().getFinishTime().replace("T", " ")))
                                - getSeconds("1970-01-01 08:00:00")) + "");
                    } else {
                        // getCurrentTimeSeconds does not depend on the time zone. After the
                        // subtraction, "to" equals now at UTC+8, while at UTC+0 it is now minus
                        // 28800 seconds.
                        map.put("to", (getCurrentTimeSeconds()
                                - getSeconds("1970-01-01 08:00:00")) + "");
                    }
                    // The playback URL is built from PLAY_BACK_URL plus the query and passed in
                    // "urlString", the same extra that tracking uses.
                    intent.putExtra("urlString", Constants.PLAY_BACK_URL + Constants.getPath(map));
                    startActivity(intent);

                } else {
                    Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.eventDetailsText:
                if (clickBoolean) {
                    Intent intent = new Intent(context, EventDetailsActivity.class);
                    // The dispatch number is read back from the dispatchId view, which success
                    // fills from getDispatchSN or sets to an empty string. It is trimmed before it
                    // is passed as "dispatchSN".
                    if (dispatchId.getText().toString() != null) {
                        intent.putExtra("dispatchSN", dispatchId.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "运单数据异常，暂时不能查看事件详情", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Keeps the first two space-separated parts and drops the rest, so "A B C" gives "A B". With
     * no space, split returns one part and reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static String getTime(String time) {
        return time.split(" ")[0] + " " + time.split(" ")[1];
    }

    /**
     * This returns whole seconds since the epoch. The string is parsed in the
     * device's default time zone. If the string does not match the pattern, the ParseException is
     * printed and 0 is returned.
     */
    @SuppressLint("SimpleDateFormat")
    private long getSeconds(String string) {
        // A new formatter is made on each call. getTime's output and the fixed offset string both
        // match its pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            // parse reads the leading text that fits the pattern. On a mismatch it throws, millis
            // keeps 0, and the method returns 0.
            Date date = sdf.parse(string);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Callers subtract getSeconds("1970-01-01 08:00:00"). In a zone with offset Z hours,
        // that value equals (8 - Z) * 3600. It is 0 at UTC+8, and 28800 at UTC+0.
        return millis / 1000;
    }

    /**
     * 获取当前时间的秒数
     */
    private long getCurrentTimeSeconds() {
        // Whole seconds since the epoch from the system clock. The integer division truncates, so
        // 1999 ms gives 1.
        Date d = new Date();
        return d.getTime() / 1000;
    }

    /**
     * Hides the loading indicator when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
    }

    /**
     * Cancels a request still in flight only when the screen goes for good: nothing asks again
     * when the user comes back, so a reply that arrives while it is hidden still fills it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Runs when the GET completes. Only status 1 with a non-null inner bean and non-null inner
     * data fills the screen and enables the taps; the other statuses take the branches at the end.
     */
    @Override
    public void success(String result) {
        // The loading indicator is hidden first, so it goes away for every outcome below.
        hideLoading();
        System.out.println("=====1111111111成功arg0arg0=====" + result);
        System.out.println("=====成功arg0arg0=====" + result);
        Gson gson = new Gson();
        // Gson returns null for an empty body, which falls to the last else and its toast.
        dispDetailNewJsonBean = gson.fromJson(result, DispDetailNewJsonBean.class);
        if (dispDetailNewJsonBean != null) {
            if (dispDetailNewJsonBean.getStatus() == 1) {
                // The event details link is shown for status 1 even when the inner data turns out
                // null. Its tap then shows the toast, because clickBoolean stays false.
                eventDetailsText.setVisibility(View.VISIBLE);
                // The inner bean replaces the empty default and may be null here; onClick reads it
                // only behind clickBoolean.
                dispDetailJsonBean = dispDetailNewJsonBean.getData();
                if (dispDetailJsonBean != null) {
                    if (dispDetailJsonBean.getData() != null) {
                        // Clicks are enabled only once the details are here, because tracking and
                        // playback read them.
                        clickBoolean = true;
                        // 根据运单状态切换进度图标
                        if (dispDetailJsonBean.getData().getStatus() == 0) {
                            // Status 0 lights only the first stage and its line. Each later branch
                            // lights one more stage: 1 and 2 add loading, 3 adds transit, and 4
                            // and above add receipt. A status below 0 matches no branch, and the
                            // icons keep what the layout set.
                            caradding.setBackgroundResource(R.drawable.newadd);
                            caraddline.setBackgroundResource(R.drawable.yesline);
                            carloading.setBackgroundResource(R.drawable.noload);
                            carreceiveline.setBackgroundResource(R.drawable.noline);
                            cartransing.setBackgroundResource(R.drawable.notrans);
                            carlinetransing.setBackgroundResource(R.drawable.noline);
                            carlinedownload.setBackgroundResource(R.drawable.noreceive);
                        } else if (dispDetailJsonBean.getData().getStatus() >= 1 && dispDetailJsonBean.getData().getStatus() < 3) {
                            caradding.setBackgroundResource(R.drawable.newadd);
                            caraddline.setBackgroundResource(R.drawable.yesline);
                            carloading.setBackgroundResource(R.drawable.loaded);
                            carreceiveline.setBackgroundResource(R.drawable.yesline);
                            cartransing.setBackgroundResource(R.drawable.notrans);
                            carlinetransing.setBackgroundResource(R.drawable.noline);
                            carlinedownload.setBackgroundResource(R.drawable.noreceive);
                        } else if (dispDetailJsonBean.getData().getStatus() >= 3 && dispDetailJsonBean.getData().getStatus() < 4) {
                            caradding.setBackgroundResource(R.drawable.newadd);
                            caraddline.setBackgroundResource(R.drawable.yesline);
                            carloading.setBackgroundResource(R.drawable.loaded);
                            carreceiveline.setBackgroundResource(R.drawable.yesline);
                            cartransing.setBackgroundResource(R.drawable.transing);
                            carlinetransing.setBackgroundResource(R.drawable.yesline);
                            carlinedownload.setBackgroundResource(R.drawable.noreceive);
                        } else if (dispDetailJsonBean.getData().getStatus() >= 4) {
                            caradding.setBackgroundResource(R.drawable.newadd);
                            caraddline.setBackgroundResource(R.drawable.yesline);
                            carloading.setBackgroundResource(R.drawable.loaded);
                            carreceiveline.setBackgroundResource(R.drawable.yesline);
                            cartransing.setBackgroundResource(R.drawable.transing);
                            carlinetransing.setBackgroundResource(R.drawable.yesline);
                            carlinedownload.setBackgroundResource(R.drawable.receive);
                        }
                        // History entries are matched by position: indexes 0 to 3 fill the four
                        // stage times in order, and later entries are ignored. A null entry leaves
                        // its label untouched, and a null or empty time clears it. A null list
                        // leaves all four labels as they were, while an empty list clears all
                        // four.
                        if (dispDetailJsonBean.getData().getStateHistory() != null) {
                            if (dispDetailJsonBean.getData().getStateHistory().size() > 0) {
                                for (int i = 0; i < dispDetailJsonBean.getData().getStateHistory().size(); i++) {
                                    TransState transState = dispDetailJsonBean.getData().getStateHistory().get(i);
                                    if (transState != null) {
                                        if (i == 0) {
                                            if (transState.getHappenTime() != null && !transState.getHappenTime().equals("")) {
                                                // The time is split at spaces, with the first part
                                                // on one line and the second on the next, so "D T"
                                                // shows D above T. A time without a space throws
                                                // when index 1 is read.
                                                cartraveladdtexttime.setText(transState.getHappenTime().split(" ")[0] + "\n" + transState.getHappenTime().split(" ")[1]);
                                            } else {
                                                cartraveladdtexttime.setText("");
                                            }
                                        } else if (i == 1) {
                                            if (transState.getHappenTime() != null && !transState.getHappenTime().equals("")) {
                                                cartravelloadtexttime.setText(transState.getHappenTime().split(" ")[0] + "\n" + transState.getHappenTime().split(" ")[1]);
                                            } else {
                                                cartravelloadtexttime.setText("");
                                            }
                                        } else if (i == 2) {
                                            if (transState.getHappenTime() != null && !transState.getHappenTime().equals("")) {
                                                cartravelingtime.setText(transState.getHappenTime().split(" ")[0] + "\n" + transState.getHappenTime().split(" ")[1]);
                                            } else {
                                                cartravelingtime.setText("");
                                            }
                                        } else if (i == 3) {
                                            if (transState.getHappenTime() != null && !transState.getHappenTime().equals("")) {
                                                cardownloadtime.setText(transState.getHappenTime().split(" ")[0] + "\n" + transState.getHappenTime().split(" ")[1]);
                                            } else {
                                                cardownloadtime.setText("");
                                            }
                                        }
                                    }
                                }
                            } else {
                                cartraveladdtexttime.setText("");
                                cartravelloadtexttime.setText("");
                                cartravelingtime.setText("");
                                cardownloadtime.setText("");
                            }
                        }
                        // Every text field below follows one rule: a null or empty value sets an
                        // empty string instead of leaving the layout text.
                        if (dispDetailJsonBean.getData().getConsignerAreaName() != null && !dispDetailJsonBean.getData().getConsignerAreaName().equals("")) {
                            sendarea.setText(dispDetailJsonBean.getData().getConsignerAreaName());
                        } else {
                            sendarea.setText("");
                        }
                        if (dispDetailJsonBean.getData().getReceiverAreaName() != null && !dispDetailJsonBean.getData().getReceiverAreaName().equals("")) {
                            receivearea.setText(dispDetailJsonBean.getData().getReceiverAreaName());
                        } else {
                            receivearea.setText("");
                        }
                        if (dispDetailJsonBean.getData().getConsignerName() != null && !dispDetailJsonBean.getData().getConsignerName().equals("")) {
                            sendareaName.setText(dispDetailJsonBean.getData().getConsignerName());
                        } else {
                            sendareaName.setText("");
                        }
                        if (dispDetailJsonBean.getData().getReceiverName() != null && !dispDetailJsonBean.getData().getReceiverName().equals("")) {
                            receiveareaName.setText(dispDetailJsonBean.getData().getReceiverName());
                        } else {
                            receiveareaName.setText("");
                        }
                        if (dispDetailJsonBean.getData().getShipperName() != null && !dispDetailJsonBean.getData().getShipperName().equals("")) {
                            shiptravel.setText(dispDetailJsonBean.getData().getShipperName());
                        } else {
                            shiptravel.setText("");
                        }
                        if (dispDetailJsonBean.getData().getDriver_name() != null && !dispDetailJsonBean.getData().getDriver_name().equals("")) {
                            driverName.setText(dispDetailJsonBean.getData().getDriver_name());
                        } else {
                            driverName.setText("");
                        }
                        // A finish flag of 1 shows the total run time and hides the estimate rows.
                        // Any other value shows the estimate, and puts the current run time in the
                        // same useTime view.
                        if (dispDetailJsonBean.getData().getFinishFlag() == 1) {
                            if (dispDetailJsonBean.getData().getTotalRunTime() != null && !dispDetailJsonBean.getData().getTotalRunTime().equals("")) {
                                useTime.setText(dispDetailJsonBean.getData().getTotalRunTime());
                            } else {
                                useTime.setText("");
                            }
                            projectUseTime.setVisibility(View.GONE);
                            predictusertime.setVisibility(View.GONE);
                            predictusertimetext.setVisibility(View.GONE);
                        } else {
                            // The three estimate views are made visible again explicitly, so what
                            // the layout sets does not decide this branch.
                            projectUseTime.setVisibility(View.VISIBLE);
                            predictusertime.setVisibility(View.VISIBLE);
                            predictusertimetext.setVisibility(View.VISIBLE);
                            if (dispDetailJsonBean.getData().getEstimateTime() != null && !dispDetailJsonBean.getData().getEstimateTime().equals("")) {
                                predictusertimetext.setText(dispDetailJsonBean.getData().getEstimateTime());
                            } else {
                                predictusertimetext.setText("");
                            }
                            if (dispDetailJsonBean.getData().getCurRunTime() != null && !dispDetailJsonBean.getData().getCurRunTime().equals("")) {
                                useTime.setText(dispDetailJsonBean.getData().getCurRunTime());
                            } else {
                                useTime.setText("");
                            }
                        }
                        // Distance follows the same flag: total mileage when it is 1, current
                        // mileage otherwise, with "Km" appended, so 120 shows as "120Km".
                        if (dispDetailJsonBean.getData().getFinishFlag() == 1) {
                            totalKm.setText(dispDetailJsonBean.getData().getTotalMile() + "Km");
                        } else {
                            totalKm.setText(dispDetailJsonBean.getData().getCurMile() + "Km");
                        }
                        if (dispDetailJsonBean.getData().getDispatchSN() != null && !dispDetailJsonBean.getData().getDispatchSN().equals("")) {
                            dispatchId.setText(dispDetailJsonBean.getData().getDispatchSN());
                        } else {
                            dispatchId.setText("");
                        }
                        if (dispDetailJsonBean.getData().getProductName() != null && !dispDetailJsonBean.getData().getProductName().equals("")) {
                            shipName.setText(dispDetailJsonBean.getData().getProductName());
                        } else {
                            shipName.setText("");
                        }
                        // Sent weight is shown for every flag value with the ton suffix. The
                        // deduction weight is shown only when the flag is 1; otherwise its text
                        // and its row are both hidden.
                        sendWeight.setText(dispDetailJsonBean.getData().getSendGross() + "吨");
                        if (dispDetailJsonBean.getData().getFinishFlag() == 1) {
                            deductionWeightText.setText(dispDetailJsonBean.getData().getDeductWeight() + "吨");
                        } else {
                            deductionWeightText.setVisibility(View.GONE);
                            deductionLinear.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (dispDetailNewJsonBean.getStatus() == 10) {
                // Status 10 only calls Constants.deleteIdPasswordToLocal. It shows no toast and
                // leaves clickBoolean unchanged.
                Constants.deleteIdPasswordToLocal(context);
            } else {
                // Any other status shows the same generic failure toast, and the views keep their
                // layout state.
                Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the request fails. It clears clickBoolean, so all three detail taps keep showing
     * the toast.
     */
    @Override
    public void failure() {
        hideLoading();
        clickBoolean = false;
        Toast.makeText(context, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
