/*
 * Splash screen that tries an automatic login with the user name and password saved locally, then
 * opens the main screen or the login screen. After a one-shot timer delay it asks for storage
 * permissions. Once they are granted, saved credentials are posted to the login endpoint through
 * XUtilsHelper, with this activity as the callback, so the result arrives in success() or
 * failure(). The userName and passWord fields are shared between the permission callback that
 * fills them and success(), which writes them back together with the returned profile. Every path
 * ends by starting another activity and finishing this one, or by exiting the process.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.customviews.ToastUtil;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.LoginBean;
import com.selvenia.mobilephonemanagementcar.javabean.UserInfoBean;
import com.selvenia.mobilephonemanagementcar.listener.OnPermissionListener;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 功能：欢迎界面
 */

public class WelcomeActivity extends BaseActivity{

    private String userName = "";
    private String passWord = "";
    /**
     * Delay in milliseconds before the permission request starts; initEvents reads it only after
     * init() has run. Init assigns the same 1000 when credentials exist, so the delay is 1000 ms
     * either way.
     */
    private int SPLASH_DISPLAY_LENGHT = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置在Activity页面隐藏Notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Init must run before initEvents so the timer is scheduled with the delay that init has
        // settled.
        init();
        initEvents();
    }

    @Override
    public void init() {
        userName = TXShareFileUtil.getInstance().getString(Constants.USER_NAME,"");
        passWord = TXShareFileUtil.getInstance().getString(Constants.USER_PW,"");
        if(!userName.equals("") && !passWord.equals("") && userName!=null && passWord!=null){
            SPLASH_DISPLAY_LENGHT = 1000;
        }
    }

    @Override
    public void initViews() {

        // Called by the timer task after the splash delay, not directly from onCreate.
        getStoragePermission();

    }

    private void login(String name, String pass) {
        System.out.println("=========="+"登录的接口"+"========="+Constants.BASE_URL+Constants.LOGIN);
        // The request URL is Constants.LOGIN on its own, and the credentials travel as the form
        // fields loginName and pwd.
        RequestParams paramsLogin = new RequestParams(Constants.LOGIN);
        paramsLogin.addBodyParameter("loginName", name);
        paramsLogin.addBodyParameter("pwd", pass);
        //post提交，用户名和密码放在表单里
        XUtilsHelper.getInstance(this).httpPostLogin(paramsLogin, this);
    }

    @Override
    public void initEvents() {
        Timer timer = new Timer();
        // One-shot task: the timer fires once after the delay and then calls initViews.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                initViews();
            }
        };
        timer.schedule(task, SPLASH_DISPLAY_LENGHT);

    }

    @Override
    public void success(String result) {
                System.out.println("==========="+"封装成功的响应码登录"+"=========");
                // The response is mapped onto LoginBean; the user data is read before the status
                // check, so both conditions below are tested on the parsed object.
                LoginBean loginbean = new Gson().fromJson(result,LoginBean.class);
                UserInfoBean user = loginbean.getData();
                // Login counts as accepted only when status equals 1 and a data object is present;
                // any other status falls to the login screen with an error toast.
                if(loginbean.getStatus() == 1 && user != null){
                    // Credentials are written back from the fields filled in the permission
                    // callback; a null or empty value is stored as "" so later reads with a
                    // default of "" see a consistent empty state.
                    if(userName!=null && !userName.equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.USER_NAME, userName);
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.USER_NAME, "");
                    }
                    if(passWord!=null && !passWord.equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.USER_PW, passWord);
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.USER_PW, "");
                    }
                    TXShareFileUtil.getInstance().putInt(Constants.CORP_ID,user.getCorpID());
                    TXShareFileUtil.getInstance().putInt(Constants.SEX,user.getSex());

                    // Each optional text field of the profile follows the same rule: store the
                    // value, or "" when it is null or empty.
                    if(user.getCorpName()!=null && !user.getCorpName().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.CORP_NAME,user.getCorpName());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.CORP_NAME,"");
                    }

                    if(user.getNickName()!=null && !user.getNickName().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME,user.getNickName());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME,"");
                    }

                    if(user.getAccount()!=null && !user.getAccount().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.ACCOUT,user.getAccount());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.ACCOUT,"");
                    }
                    System.out.println("===========111111111111111"+"用户头像地址"+"=========="+user.getUserPic());
                    if(user.getUserPic()!=null && !user.getUserPic().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.USER_PIC,user.getUserPic());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.USER_PIC,"");
                    }
                    // The numeric ID is stored as an int, while the same ID as text becomes the
                    // push alias below.
                    TXShareFileUtil.getInstance().putInt(Constants.USER_ID,user.getID());
                    if(user.getToken()!=null && !user.getToken().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.TOKEN,user.getToken());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.TOKEN,"");
                    }

                    if(user.getPhone()!=null && !user.getPhone().equals("")){
                        TXShareFileUtil.getInstance().putString(Constants.PHONE,user.getPhone());
                    }else{
                        TXShareFileUtil.getInstance().putString(Constants.PHONE,"");
                    }

                    //将用户头像的bitmap和版本更新标志置为初始值
                    Constants.BITMAP = null;
                    Constants.VERSIONUPDATETOASTFLAG = -1;

                    //推送绑定别名
                    PushManager.getInstance().initialize(this.getApplicationContext());
                    // The client id is only read and logged here; nothing else in this method uses
                    // it.
                    String cid = PushManager.getInstance().getClientid(WelcomeActivity.this);
                    System.out.println("================cid================"+cid);
                    String alias = String.valueOf(user.getID());
                    System.out.println("==============="+"aliasaliasalias"+"================="+alias);
                    System.out.println("=============="+"user.getID()user.getID()"+"=============="+user.getID());
                    // Only a non-empty alias is bound, so the push service can address this device
                    // by the user ID.
                    if (alias == null || alias.length() <= 0) {
                    } else {
                        PushManager.getInstance().bindAlias(this, alias);
                        System.out.println("bind alias==============================:" + alias);
                    }
                    //得到数据库中存储的sessionId,sessionKey，找到JSESSIONID后停止
                    try {
                        // Each cookie overwrites SESSIONKEY and SESSIONID, and the loop stops at
                        // JSESSIONID. For cookies [A=1, JSESSIONID=x, B=2] the stored pair is
                        // JSESSIONID and x. With no JSESSIONID the last cookie wins, and an empty
                        // list leaves earlier values untouched. Any exception is swallowed, so the
                        // main screen still opens.
                        DbCookieStore cookieManager = DbCookieStore.INSTANCE;
                        List<HttpCookie> cookies = cookieManager.getCookies();
                        String valueSE = "";
                        String keyStr = "";
                        for (Iterator<HttpCookie> iterator = cookies.iterator(); iterator.hasNext(); ) {
                            HttpCookie cookie = iterator.next();
                            keyStr = cookie.getName();
                            valueSE = cookie.getValue();
                            TXShareFileUtil.getInstance().putString(Constants.SESSIONKEY, keyStr);
                            TXShareFileUtil.getInstance().putString(Constants.SESSIONID, valueSE);
                            if ("JSESSIONID".equals(keyStr)) {
                                System.out.println("============cookei的值为进入===========");
                                break;
                            }
                        }
                    }catch(Exception e){
                    }
                    startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                    Toast.makeText(this,"身份验证失败，请重新登录",Toast.LENGTH_SHORT).show();
                    finish();
                }




    }

    @Override
    public void failure() {
        // Any request failure is treated like a rejected login: toast, login screen, and the
        // splash is closed.
        Toast.makeText(this,"身份验证失败，请重新登录",Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    public void notRemind() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取存储权限
     */
    public void getStoragePermission() {
        // Both read and write storage permissions are requested together; only when they are
        // granted does the login flow go on.
        reqPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new OnPermissionListener() {
            @Override
            public void onGranted() {
                //先从本地获得用户名密码，再进行登录操作验证身份
                userName = TXShareFileUtil.getInstance().getString(Constants.USER_NAME, "");
                passWord = TXShareFileUtil.getInstance().getString(Constants.USER_PW, "");
                // Both values must be non-empty for auto-login; otherwise the user goes straight
                // to the login screen.
                if(!userName.equals("") && !passWord.equals("") && userName!=null && passWord!=null){
                    //进行登录
                    login(userName,passWord);
                }else{
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }

            }

            @Override
            public void onDenied() {
                showReqPermissionDialog("");
            }

            @Override
            public void onCancelPermissionSet() {
                // With permission refused in settings, the app cannot continue. The toast is shown
                // and the process exits after 2000 ms, which leaves the message time to appear.
                ToastUtil.showToastMessage(WelcomeActivity.this, "请允许存储权限,否则程序无法正常运行");
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 2000);
            }
        });
    }



    //返回后再次获取权限结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings screen under REQUEST_SETTING_CODE re-runs the permission
        // request, which then leads to login, the dialog again, or exit.
        if (requestCode == REQUEST_SETTING_CODE) {
            getStoragePermission();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
