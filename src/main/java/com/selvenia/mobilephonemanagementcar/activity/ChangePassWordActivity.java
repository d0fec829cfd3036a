/*
 * Lets a user change their password. A submit tap first checks that the three fields are
 * non-empty, then that the network is up, then that the new password and its confirmation match,
 * and only then shows a loading indicator and POSTs the form. The reply is parsed into a status
 * bean that drives either a toast or an error on the old-password field. onCreate must run
 * initViews before initEvents, since the listeners are attached to the views it looks up. The
 * handle of the pending request is kept so onStop can cancel it.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.UpdatePassBean;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {


    private TextView textViewTitle;
    /**
     * Null until the first submit, and each submit overwrites it, so onStop can only cancel the
     * most recent request.
     */
    private Cancelable cancelable;
    private EditText passold;
    private EditText passnew;
    private EditText passsure;
    private TextView commitpass;
    private LinearLayout check_backs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        init();
        initViews();
        initEvents();

    }

    @Override
    public void init() {


    }

    @Override
    public void initViews() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("修改密码");
        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        // The back row is made visible here; tapping it finishes the activity.
        check_backs.setVisibility(View.VISIBLE);
        commitpass = (TextView) findViewById(R.id.commitpass);
        passold = (EditText) findViewById(R.id.passold);
        passnew = findViewById(R.id.passnew);
        passsure = findViewById(R.id.passsure);

    }

    @Override
    public void initEvents() {
        check_backs.setOnClickListener(this);
        commitpass.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The match check compares the raw text, while setNewPw sends trimmed values, so a new
            // password of "abc " and a confirmation of "abc" count as different here.
            case R.id.commitpass: // 提交旧密码验证新密码输入情况
                if (validate()) {
                    if (NetBroadcastReceiver.NetWorkAvailable){
                        if (passnew.getText().toString().equals(passsure.getText().toString())){
                            showLoading();
                            setNewPw();//把修改密码需要的东西一点点传进去
                        } else {
                            Toast.makeText(ChangePassWordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChangePassWordActivity.this, "网络连接已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.check_backs:
                finish();
        }
    }

    // 设置新的密码
    private void setNewPw() {
        // 密码放在POST表单里提交，不拼到地址上
        RequestParams params = new RequestParams(Constants.CHANGEPASSWORD);
        // The user id is read from shared storage, defaulting to -1 when it is absent, and
        // appended to "" so it is sent as text.
        params.addBodyParameter("userID", TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1) + "");
        params.addBodyParameter("oldPwd", passold.getText().toString().trim());
        params.addBodyParameter("newPwd1", passnew.getText().toString().trim());
        params.addBodyParameter("newPwd2", passsure.getText().toString().trim());
        // This activity is passed as the handler, so the reply comes back through success or
        // failure.
        cancelable = XUtilsHelper.getInstance(ChangePassWordActivity.this).httpPost(params, this);
    }

    /**
     * 处理输入文字的信息验证
     */
    private boolean validate() {

        // The branches exclude each other, so only the first empty field, checked in on-screen
        // order, gets focus and an error message.
        boolean flag = false;
        if (isNull(passold)) {
            passold.requestFocus();
            passold.setError("请输入旧密码！");
        } else if (isNull(passnew)) {
            passnew.requestFocus();
            passnew.setError("请输入新密码！");
        } else if (isNull(passsure)) {
            passsure.requestFocus();
            passsure.setError("请输入确认密码！");
        } else {
            flag = true; //所有条件满足，返回true
        }
        return flag;
    }

    // 网络请求返回数据
    @Override
    public void success(String result) {
        System.out.println("============封装测试返回的结果============" + result);
        hideLoading();
        Gson gson = new Gson();
        UpdatePassBean upBean = gson.fromJson(result, UpdatePassBean.class);
        // Status 1 means the change was applied. Any other status shows the server's message as a
        // toast, except the old-password-incorrect message, which is set as an error on the
        // old-password field instead.
        if (upBean!=null &&upBean.getStatus() == 1) {
            //修改密码成功
            Toast.makeText(ChangePassWordActivity.this, upBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            if(upBean.getMsg().equals("旧密码不正确")){
                passold.setError("旧密码不正确！");
            } else{
                Toast.makeText(ChangePassWordActivity.this, upBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 请求出错
    @Override
    public void failure() {
        System.out.println("=============封装出错了=============");
        hideLoading();
        // Any request failure ends the loading state and shows one generic retry message.
        Toast.makeText(ChangePassWordActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen dismisses the loading indicator and cancels the pending request, if
        // there is one.
        hideLoading();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
