/*
 * Runs the login screen. It restores a saved user name and password into the form. When the login
 * button is tapped and both fields and the network check pass, it posts the credentials and locks
 * the form until a reply arrives. A reply with status 1 and user data makes success store the
 * account details in TXShareFileUtil, sign the user into analytics, bind the push alias and open
 * MainActivity. Any other reply puts the server message on the matching field or in a toast, and
 * failure only unlocks the form with a generic toast.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.LoginBean;
import com.selvenia.mobilephonemanagementcar.javabean.UserInfoBean;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName;
    private EditText passWord;
    private TextView loginBtn;
    private TextView forgetpass;
    private TextView register;

    /**
     * Shown only while a login request is in flight; success and failure hide it again.
     */
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before initEvents, because initEvents attaches the listener to
        // loginBtn, which stays null until initViews looks it up.
        init();
        initViews();
        initEvents();
    }

    public void init() {

    }

    public void initViews() {
        //后面要用TXShareFileUtil，所以要先初始化
        TXShareFileUtil.getInstance().init(this);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        userName = (EditText) findViewById(R.id.userName);
        passWord = (EditText) findViewById(R.id.passWord);
        progress = (ProgressBar) findViewById(R.id.progress);
        forgetpass = (TextView) findViewById(R.id.forgetpass);
        register = (TextView) findViewById(R.id.register);
        // The forgot-password and register links are hidden and get no click listener, so only
        // loginBtn ever reaches onClick.
        forgetpass.setVisibility(View.GONE);
        register.setVisibility(View.GONE);
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the user name also empties the password, so a restored password is not
                // left behind for a different account.
                if (TextUtils.isEmpty(s)) {
                    passWord.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the form from the values that success saved on an earlier login; a missing key
        // falls back to the default passed here.
        if (TXShareFileUtil.getInstance().getString(Constants.USER_NAME, "") != null && TXShareFileUtil.getInstance().getString(Constants.USER_PW, "") != null) {
            userName.setText(TXShareFileUtil.getInstance().getString(Constants.USER_NAME, ""));
            passWord.setText(TXShareFileUtil.getInstance().getString(Constants.USER_PW, ""));
        }
    }

    @Override
    public void initEvents() {
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                if (validate()) {
                    // The static flag is read as it stands; when it is false no request is made
                    // and the form stays editable.
                    if (NetBroadcastReceiver.NetWorkAvailable) {
                        progress.setVisibility(View.VISIBLE);
                        // Locking the button and both fields stops a second tap or edits while the
                        // request runs; success and failure undo each of these changes.
                        loginBtn.setClickable(false);
                        userName.setEnabled(false);
                        passWord.setEnabled(false);
                        login();
                    } else {
                        Toast.makeText(LoginActivity.this, "网络连接已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void login() {
        // 用户名和密码放在POST表单里提交，不拼到地址上
        RequestParams params = new RequestParams(Constants.LOGIN);
        params.addBodyParameter("loginName", userName.getText().toString());
        params.addBodyParameter("pwd", passWord.getText().toString());
        // Hands the params and this activity to XUtilsHelper.httpPostLogin; the overridden success
        // and failure methods below then handle the reply.
        XUtilsHelper.getInstance(LoginActivity.this).httpPostLogin(params, LoginActivity.this);
    }

    /**
     * 验证方法
     */
    private boolean validate() {
        // The user name is checked first, so when both are empty only the user-name field gets
        // focus and an error; true is returned only when isNull reports neither field.
        if (isNull(userName)) {
            userName.requestFocus();
            userName.setError("请输入用户名！");
        } else if (isNull(passWord)) {
            passWord.requestFocus();
            passWord.setError("请输入密码！");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void success(String result) {
        System.out.println("==========登录的结果=========");
        // Gson maps the reply into LoginBean; getData may be null, and the status check below
        // treats that as a failed login.
        LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
        UserInfoBean user = loginBean.getData();
        // The form is unlocked before branching, so it is usable again whether the login succeeded
        // or not.
        loginBtn.setClickable(true);
        forgetpass.setClickable(true);
        register.setClickable(true);
        userName.setEnabled(true);
        passWord.setEnabled(true);
        progress.setVisibility(View.GONE);
        if (loginBean.getStatus() == 1 && user != null) {
            // Each string is written even when null or empty, as an empty string, so every key is
            // overwritten and no value from an earlier account survives.
            if (userName.getText().toString() != null && !userName.getText().toString().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.USER_NAME, userName.getText().toString());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.USER_NAME, "");
            }
            if (passWord.getText().toString() != null && !passWord.getText().toString().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.USER_PW, passWord.getText().toString());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.USER_PW, "");
            }
            // Corp ID and sex are ints and are stored without a null check.
            TXShareFileUtil.getInstance().putInt(Constants.CORP_ID, user.getCorpID());
            TXShareFileUtil.getInstance().putInt(Constants.SEX, user.getSex());
            if (user.getCorpName() != null && !user.getCorpName().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.CORP_NAME, user.getCorpName());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.CORP_NAME, "");
            }
            if (user.getNickName() != null && !user.getNickName().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME, user.getNickName());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME, "");
            }
            if (user.getAccount() != null && !user.getAccount().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.ACCOUT, user.getAccount());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.ACCOUT, "");
            }
            System.out.println("===========111111111111111用户头像地址==========" + user.getUserPic());
            if (user.getUserPic() != null && !user.getUserPic().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.USER_PIC, user.getUserPic());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.USER_PIC, "");
            }
            TXShareFileUtil.getInstance().putInt(Constants.USER_ID, user.getID());
            if (user.getToken() != null && !user.getToken().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.TOKEN, user.getToken());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.TOKEN, "");
            }
            // Only whether a token exists is printed; a non-empty token shows as a fixed mask.
            System.out.println("=========userInfo.getToken()=======" + (TextUtils.isEmpty(user.getToken()) ? "" : "******"));
            if (user.getPhone() != null && !user.getPhone().equals("")) {
                TXShareFileUtil.getInstance().putString(Constants.PHONE, user.getPhone());
            } else {
                TXShareFileUtil.getInstance().putString(Constants.PHONE, "");
            }
            // Clears the bitmap and resets the version-update flag held statically in Constants
            // before the main screen opens.
            Constants.BITMAP = null;
            Constants.VERSIONUPDATETOASTFLAG = -1;
            // Analytics gets the user ID as text, e.g. ID 42 becomes "42".
            MobclickAgent.onProfileSignIn(user.getID() + "");
            /**
             * 个推接入
             * */
            PushManager.getInstance().initialize(this.getApplicationContext());
            // The alias is the user ID as text; String.valueOf of an int is never empty, so
            // bindAlias runs on every successful login.
            String alias = String.valueOf(user.getID());
            String clientid = PushManager.getInstance().getClientid(LoginActivity.this);
            System.out.println("================获取ClienttId================" + clientid);
            System.out.println("===============aliasaliasalias=================" + alias);
            System.out.println("==============user.getID()user.getID()==============" + user.getID());
            if (alias != null && alias.length() > 0) {
                PushManager.getInstance().bindAlias(LoginActivity.this, alias);
                System.out.println("bind alias==============================:" + alias);
            }
            /**
             * 个推接入
             * */
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        } else {
            System.out.println("=====失败arg0arg0=====" + loginBean.getMsg());
            if (loginBean.getMsg() != null && !loginBean.getMsg().equals("")) {
                // Two server messages are matched exactly: "user name does not exist" marks the
                // user-name field and "password incorrect" marks the password field. Any other
                // non-empty message goes to a toast, and a null or empty one gets the generic
                // failure toast.
                if (loginBean.getMsg().equals("用户名不存在")) {
                    userName.requestFocus();
                    userName.setError(loginBean.getMsg());
                } else if (loginBean.getMsg().equals("密码不正确")) {
                    passWord.requestFocus();
                    passWord.setError(loginBean.getMsg());
                } else {
                    Toast.makeText(this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void failure() {
        // Restores the same controls as success but saves nothing and stays on this screen, so the
        // user can retry with the entered values.
        loginBtn.setClickable(true);
        forgetpass.setClickable(true);
        register.setClickable(true);
        userName.setEnabled(true);
        passWord.setEnabled(true);
        progress.setVisibility(View.GONE);
        Toast.makeText(this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }


}
