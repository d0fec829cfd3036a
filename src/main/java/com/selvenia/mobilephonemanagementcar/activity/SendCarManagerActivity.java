/*
 * Screen for creating a car dispatch task: the user sets a start time, picks a car and then a
 * driver through picker screens, fills in the amounts and remark, and submits them as one form
 * post. onCreate has to look up the views in init before initViews attaches listeners to them.
 * Picked car and driver come back through onActivityResult and are kept in selectCar and
 * selectDriver, whose ids go into the form. createBillTask shows a loading state, then success or
 * failure hides it and reacts to the reply. onStop hides the loading state and cancels the request
 * if it is still pending.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.MsgBase;
import com.selvenia.mobilephonemanagementcar.javabean.v_car_lists;
import com.selvenia.mobilephonemanagementcar.javabean.v_drivers;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;
import com.selvenia.mobilephonemanagementcar.timeselect.MyTimerPicker;
import com.selvenia.mobilephonemanagementcar.utils.CalendarSelect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;

/**
 * 任务管理界面的  出车管理界面
 */
public class SendCarManagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTvBack;   //返回
    private CheckBox checkBox;// 发放油卡类型的多选框
    private EditText mEdtCardMoney; // 油卡金额
    private TextView mTvCardYuan;//油卡金额_单位_元
    private LinearLayout mLlSearchCar;  //选择车辆搜索框
    private LinearLayout mLlSearchDriver; //选择司机搜索框
    private ImageView mIvTime;    //时间选择图片
    private TextView mTvTime;   //时间
    private EditText mEdtTaskName;   //任务名称
    private TextView mTvCar; //车辆选择器
    private TextView mTvDriver; // 司机选择器
    private EditText mEdtMoney; // 出车金额
    private EditText mEdtRemark; //出车备注
    private TextView mTvPositive; // 确定按钮

    /**
     * Start as empty objects so their id can be read before any pick; onActivityResult replaces
     * each one with the entity returned by the picker.
     */
    private v_car_lists selectCar=new v_car_lists();
    private v_drivers selectDriver =new v_drivers();

    /**
     * Request codes that onActivityResult uses to tell the car picker's reply from the driver
     * picker's.
     */
    public final static int carRequestCode=1;
    public final static int driverRequestCode=2;
    /**
     * Handle of the submit request, kept so onStop can cancel it.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcarman);
        // init must run first, because initViews and the handlers use the fields it fills.
        init();
        initViews();
        initEvents();
    }
    @Override
    public void init() {
        mTvBack = (TextView) findViewById(R.id.activity_sendcarman_tv_back);
        checkBox = (CheckBox) findViewById(R.id.activity_sendcarman_cb_card);
        mEdtCardMoney = (EditText) findViewById(R.id.activity_sendcarman_edt_cardmoney);
        mTvCardYuan = (TextView)findViewById(R.id.activity_sendcarman_tv_cardyuan);
        mLlSearchCar = (LinearLayout)findViewById(R.id.activity_sendcarman_ll_carsearch);
        mLlSearchDriver = (LinearLayout)findViewById(R.id.activity_sendcarman_ll_driversearch);
        mIvTime = (ImageView)findViewById(R.id.activity_sendcarman_iv_time);
        mTvTime = (TextView)findViewById(R.id.activity_sendcarman_tv_time);
        mEdtTaskName = (EditText)findViewById(R.id.activity_sendcarman_edt_taskname);
        mTvCar = (TextView)findViewById(R.id.activity_sendcarman_tv_car);
        mTvDriver = (TextView)findViewById(R.id.activity_sendcarman_tv_driver);
        mEdtMoney = (EditText)findViewById(R.id.activity_sendcarman_edt_money);
        mEdtRemark = (EditText)findViewById(R.id.activity_sendcarman_edt_remark);
        mTvPositive = (TextView)findViewById(R.id.activity_sendcarman_tv_positive);
    }

    @Override
    public void initViews() {
        mTvBack.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        mLlSearchCar.setOnClickListener(this);
        mLlSearchDriver.setOnClickListener(this);
        mIvTime.setOnClickListener(this);
        mTvPositive.setOnClickListener(this);
        mTvCar.setOnClickListener(this);
        mTvDriver.setOnClickListener(this);

        // Default start time is the current moment in yyyy-MM-dd HH:mm, so a user who never opens
        // the picker still submits a valid time.
        mTvTime.setText(getTime(new Date(System.currentTimeMillis())));
    }

    @Override
    public void initEvents() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // INVISIBLE keeps the field's layout space. Typed text survives unticking, but
        // createBillTask sends an empty OilCardMoney while the box is unticked.
        if (isChecked){
            mEdtCardMoney.setVisibility(View.VISIBLE);
            mTvCardYuan.setVisibility(View.VISIBLE);
            mEdtCardMoney.setEnabled(true);
        }else {
            mEdtCardMoney.setVisibility(View.INVISIBLE);
            mTvCardYuan.setVisibility(View.INVISIBLE);
            mEdtCardMoney.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The car text and the car search row share one branch, and so do the two driver views, so
        // either view opens the same picker.
        switch (v.getId()){
            case R.id.activity_sendcarman_tv_back://返回
                Intent intent = new Intent();
                // The back button returns result code 8 with an empty intent.
                setResult(8, intent);
                finish();
                break;
            case R.id.activity_sendcarman_iv_time:   //点击事件——选中时间
                MyTimerPicker timerPicker = new MyTimerPicker(this, MyTimerPicker.Type.ALL);
                listener(timerPicker,mTvTime);
                break;
            case R.id.activity_sendcarman_tv_car:      //点击事件——车辆选择器
            case R.id.activity_sendcarman_ll_carsearch:   //点击事件——选中车辆员
                selectCar();  // 选择车辆
                break;
            case R.id.activity_sendcarman_ll_driversearch:   // 点击事件——选择司机
            case R.id.activity_sendcarman_tv_driver:
                selectDriver();
                break;
            case R.id.activity_sendcarman_tv_positive:  //点击事件——确定
                // Nothing is sent unless validation passes and the network flag is set, so the
                // loading state is never shown for a request that can't go out.
                if (isValidate()){
                    if (NetBroadcastReceiver.NetWorkAvailable) {  //网络已连接
                        createBillTask();  // 增加任务
                    } else {  //网络断开了
                        Toast.makeText(this, "网络连接已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                    }

                }
                break;


        }
    }

    /**
     * 检查数据是否有效
     */

    private boolean isValidate() {
        // Checks run in screen order, and only the first failing check shows its toast. Only the
        // two typed fields take focus, because car and driver are filled by pickers and can't be
        // edited in place.
        if (TextUtils.isEmpty(mEdtTaskName.getText())) {  //任务名称不能为空
            mEdtTaskName.requestFocus();
            Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mTvCar.getText())){     //车辆号不能为空
            Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mTvDriver.getText())){     //司机不能为空
            Toast.makeText(this, "请选择司机", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mEdtMoney.getText())) {     //出车金额不能为空
            mEdtMoney.requestFocus();
            Toast.makeText(this, "请输入出车金额", Toast.LENGTH_SHORT).show();
        }else {
            return true;
        }
        return false;
    }

    /**
     * 选择司机
     */
    private void selectDriver() {
        // A driver can be picked only after a car. The chosen car's id goes to the search screen
        // as text under needID.
        if (TextUtils.isEmpty(mTvCar.getText())){
            Toast.makeText(this, "请先选择车辆", Toast.LENGTH_SHORT).show();
        }else{
            Intent intentDriver = new Intent(this, SearchActivity.class);
            Bundle bundle = new Bundle();
            intentDriver.putExtra("type", "driver");
            intentDriver.putExtra("needID",""+selectCar.id);
            System.out.println("选择司机===========根据车辆====="+selectCar.id);
            intentDriver.putExtras(bundle);
            startActivityForResult(intentDriver, driverRequestCode);
        }
    }

    /**
     * 选择车辆
     */
    private void selectCar() {
        // Opens the car picker, whose reply returns under carRequestCode.
        Bundle bundles = new Bundle();
        Intent intent = new Intent(this, GetAndSearchActivity.class);
        intent.putExtra("type", "car");
        System.out.println("选择车辆================");
        intent.putExtras(bundles);
        startActivityForResult(intent, carRequestCode);
    }

    /**
     * 添加任务
     */

    private void createBillTask() {
        // The loading state is hidden again in success, failure or onStop.
        showLoadingContent("提交中...");
        System.out.println("==========uid========="+TXShareFileUtil.getInstance().getInt(Constants.USER_ID,-1));


        RequestParams params = new RequestParams(Constants.CREATEBILLTASK);
        // The try exists for the checked exception that URLEncoder.encode declares, and that call
        // appears only in the log line.
        try {
            // Values are sent as text. StartTime and CreateTime both take the shown time in
            // yyyy-MM-dd HH:mm. OilCardMoney is whatever the field holds, which may be empty, and
            // empty when the oil card box is unticked.
            params.addBodyParameter("Id", "0");// 新建任务的id一律为0
            params.addBodyParameter("Name", mEdtTaskName.getText().toString().trim());
            params.addBodyParameter("StartTime", mTvTime.getText()+"");
            params.addBodyParameter("CarId", selectCar.id+"");
            params.addBodyParameter("DriverId", selectDriver.id+"");
            params.addBodyParameter("PrePay", mEdtMoney.getText()+"");
            params.addBodyParameter("OilCardMoney", checkBox.isChecked() ? mEdtCardMoney.getText()+"" : "");
            params.addBodyParameter("Remark", mEdtRemark.getText().toString().trim());
            // A new task is sent with Status 0. The Update and IsDeleted fields go as empty
            // strings.
            params.addBodyParameter("Status", "0");
            // Creator is the user id from the shared store, or -1 when none is saved.
            params.addBodyParameter("CreateBy", ""+TXShareFileUtil.getInstance().getInt(Constants.USER_ID,-1));
            params.addBodyParameter("CreateTime", ""+mTvTime.getText());
            params.addBodyParameter("UpdateBy", "");
            params.addBodyParameter("UpdateTime", "");
            params.addBodyParameter("IsDeleted", "");
            System.out.println(selectCar.id+"===上传数据=="+ selectDriver.id+"======"+ mTvTime.getText());
            System.out.println(mEdtTaskName.getText()+"===========任务名称======"+ URLEncoder.encode(mEdtTaskName.getText()+"","UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The activity itself is passed as the callback, so the reply arrives in success or
        // failure.
        cancelable = XUtilsHelper.getInstance(this).httpPost(params,this);
    }


    /**
     * 时间选择设置的监听事件
     */
    public void listener(MyTimerPicker myTimerPicker, final TextView timeView){
        // Compares calendar days only: both dates are formatted to yyyy-MM-dd and parsed back,
        // which drops the hours. At 09:00 today, a pick of today at 18:00 is accepted, but
        // tomorrow at 08:00 is rejected and the field resets to now. A parse failure is swallowed
        // and leaves the text unchanged.
        myTimerPicker.setOnTimeSelectListener(new MyTimerPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                //如果由于时间和日期保持一致，那么就算作正确的不用进入判断
                Date now=new Date();
                SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date selectedDay = df.parse(dayFormat.format(date));
                    Date today = df.parse(dayFormat.format(now));
                    //date为选择的日期，now为当前的日期
                    if(selectedDay.getTime()>today.getTime()){
                        Toast.makeText(SendCarManagerActivity.this,"您选择的日期超过今日的时间，请重新选择",Toast.LENGTH_SHORT).show();
                        timeView.setText(getTime(now));
                    }else{
                        timeView.setText(getTime(date));
                    }
                } catch (Exception e) {


                }
            }
        });
    }
    @SuppressLint("SimpleDateFormat")
    private String getTime(Date date){
        // This format is used both for display and for the StartTime and CreateTime values.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 增加任务请求返回的回调
     */
    @Override
    public void success(String result) {
        System.out.println("===增加任务======="+result);
        hideLoading();
        Gson gson = new Gson();
        // Gson returns null for an empty reply, so an empty body falls through to the failure
        // toast, just like any Status other than 1.
        MsgBase msgBase = gson.fromJson(result, MsgBase.class);
        if (msgBase != null && msgBase.Status == 1) {
            Toast.makeText(this, "任务增加成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(5, intent);
            Intent intents = new Intent();
            // The later setResult replaces the earlier one, so the caller receives code 3.
            setResult(3, intents);
            finish();

        } else {
            Toast.makeText(this, "任务增加失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure() {
        hideLoading();
        Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as when a picker closes without a choice, leaves the current
        // selection untouched.
        if (data != null) {
            System.out.println(data+"=============是否为空");
            Bundle bundle = data.getExtras();
            System.out.println(bundle+"=============是否为空=====");
            switch (requestCode){
                case carRequestCode:   // 选择车辆
                    // Both pickers return their selection as a Serializable under the key entity.
                    v_car_lists car= (v_car_lists) bundle.getSerializable("entity");
                    System.out.println("选的车==="+car);
                    selectCar =car;
                    mTvCar.setText(car.car_num);
                    // Changing the car clears the driver text, so isValidate fails until a driver
                    // is picked again for the new car. The old selectDriver object stays in place
                    // until then.
                    mTvDriver.setText("");
                    break;
                case driverRequestCode:    //选择司机
                    v_drivers driver= (v_drivers) bundle.getSerializable("entity");
                    System.out.println("选的司机==="+driver);
                    selectDriver=driver;
                    mTvDriver.setText(driver.driver_name);
                    break;
            }
        }

    }

    /**
     * Opens a range calendar. firstDate is treated as the start and date as the end, and both are
     * formatted with getTimes and only printed.
     */
    private void timeDialog() {
        CalendarSelect calendarSelect = new CalendarSelect(this);
        calendarSelect.show();
        calendarSelect.setOnTimeSelectListener(new CalendarSelect.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, Date firstDate) {// 时间返回
                String starTime = getTimes(firstDate);
                String endTime = getTimes(date);
                System.out.println(starTime+ " 时间—— "+endTime);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loading state and cancels any pending submit when the screen stops, so a late
        // reply doesn't act on a stopped screen.
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
