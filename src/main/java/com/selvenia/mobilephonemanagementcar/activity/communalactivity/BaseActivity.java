/*
 * Abstract base for the app's screens, adding shared setup on top of the permission handling of
 * PermissionActivity. onCreate hides the title bar, records the screen size, registers a receiver
 * that closes the screen on EXIT_APP_ACTION, initializes TXShareFileUtil with this context, warns
 * when NetBroadcastReceiver reports no network, and builds the loading dialog. Subclasses supply
 * init, initViews and initEvents and the XUtilsHelper request callbacks. Resume and pause report
 * the screen to Bugtags and MobclickAgent, and onDestroy unregisters the exit receiver.
 */
package com.selvenia.mobilephonemanagementcar.activity.communalactivity;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.PermissionActivity;
import com.selvenia.mobilephonemanagementcar.customviews.MyProgressDialog;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;

import java.text.DecimalFormat;

/**
 * Activity基类
 */

public abstract class BaseActivity extends PermissionActivity implements XUtilsHelper.MyRequestCallBack {

    //功能按钮资源id为这个，不是随便写的，而是要跟noFunction成员变量一样才行
    public int noFunction = 0;

    //获取屏幕宽高
    public int mWidth;
    /**
     * Screen width and height in pixels, filled once in onCreate via getSize.
     */
    public int mHeight;

    public TextView tvFunction;
    /**
     * Created in onCreate, so showLoading, showLoadingContent and hideLoading are meant to be
     * called only after super.onCreate has run.
     */
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSize();
        registerExitReceiver();
        // Initialized before subclass code runs, so a subclass's init() can read stored values
        // right after super.onCreate.
        TXShareFileUtil.getInstance().init(this);
        //没网时Toast提示
        if (!NetBroadcastReceiver.NetWorkAvailable) {
            Toast.makeText(this, "网络连接已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
        }

        progressDialog = MyProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false); //点击屏幕时不消失
    }
    
    public void showLoading(){
        progressDialog.setMessage("正在加载...");
        // While loading, Back both dismisses the dialog and finishes the screen, and it consumes
        // the key; every other key returns false and is handled normally.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                        finish();
                    flag = true;
                }
                return flag;
            }
        });
        progressDialog.show();
    }

    public void showLoadingContent(String content) {
        progressDialog.setMessageContent(content);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                        finish();
                    flag = true;
                }
                return flag;
            }
        });
        progressDialog.show();
    }
    
    public void hideLoading(){
        // Safe to call at any time after onCreate; it does nothing if the dialog is not showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public abstract void init();

    public abstract void initViews();

    public abstract void initEvents();

    //退出登录
    public static final String EXIT_APP_ACTION = "com.selvenia.exit_app";
    /**
     * One receiver per instance, registered in onCreate and unregistered in onDestroy, so every
     * live screen built on this class is closed by the exit broadcast.
     */
    private ExitAppReceiver exitReceiver = new ExitAppReceiver();

    /**
     * 退出APP的广播
     * 需要退出APP时，调用 Context.sendBroadcast(new Intent(EXIT_APP_ACTION)) 方法
     */
    public class ExitAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The context passed in is finished if it is an activity or stopped if it is a
            // service; a null context is ignored.
            if (context != null) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).finish();
                } else if (context instanceof Service) {
                    ((Service) context).stopSelf();
                } else if (context instanceof TabActivity) {
                    ((TabActivity) context).finish();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterExitReceiver();
    }

    /**
     * 获取屏幕宽高
     */
    private void getSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    /**
     * 判断输入框是否为空的方法
     *
     * @param et
     * @return
     */
    public boolean isNull(EditText et) {
        // Surrounding whitespace is trimmed first, so "   " counts as empty and returns true.
        String text = et.getText().toString().trim();
        boolean flag = false;
        if (text == null || text.length() <= 0) {
            flag = true;
        }
        return flag;
    }

    // 接收退出应用的广播 start
    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXIT_APP_ACTION);
        registerReceiver(exitReceiver, intentFilter);
    }

    private void unRegisterExitReceiver() {
        unregisterReceiver(exitReceiver);
    }
    // 接收退出应用的广播 end

    @Override
    public void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // The page name is the local class name after its first dot, e.g.
        // "activity.WelcomeActivity" becomes "WelcomeActivity". Without a dot, indexOf gives -1
        // and the whole name is kept.
        MobclickAgent.onPageStart(getLocalClassName().substring(getLocalClassName().indexOf(".") + 1, getLocalClassName().length()).trim());
        System.out.println("============111111111"+"本界面进入了"+"============="+getLocalClassName().substring(getLocalClassName().indexOf(".") + 1, getLocalClassName().length()));
        MobclickAgent.onResume(this);
    }

    //防止系统更改字体后出现的数据显示不全的BUG
    @Override
    public Resources getResources() {
        //在所有界面恢复字体设置
        Resources res = super.getResources();
        // A default configuration has fontScale 1, so text keeps its designed size whatever the
        // system font setting. This runs on every getResources call.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
        // The same page name as in onResume, so every onPageStart has a matching onPageEnd.
        MobclickAgent.onPageEnd(getLocalClassName().substring(getLocalClassName().indexOf(".") + 1, getLocalClassName().length()).trim());
        System.out.println("============111111111"+"本界面退出了"+"============="+getLocalClassName().substring(getLocalClassName().indexOf(".") + 1, getLocalClassName().length()));
    }

    /**
     * 将数值字符串格式化为保留一位小数
     * @param divisor 待格式化的数值字符串
     */
    public String getTwoResult(String divisor) {
        // "0.00" is returned as "0.0" directly. Any other input is parsed as a double and
        // formatted with pattern "0.0", e.g. "3.456" becomes "3.5". Text that cannot be parsed
        // makes Double.valueOf throw.
        if("0.00".equals(divisor)){
            return "0.0";
        }else {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();

            //保留一位小数
            df.applyPattern("0.0");
            // 模板设置好以后，只要调用format方法，传递数值，即可输出给定模板格式的字符串。
            return df.format(Double.valueOf(divisor));
        }
    }

    /**
     * 初始化共有的头布局
     */
    public void initTitle(Context context, int rlTitle, View.OnClickListener listener, String title, int functionResId) {
        // RlTitle is the id of the shared header layout; the back and function views are looked up
        // inside it, so the same ids can be reused on every screen.
        View rl_title = findViewById(rlTitle);
        //头部左功能按钮 返回
        TextView tvBack = (TextView) rl_title.findViewById(R.id.common_title_tv_back);
        tvBack.setOnClickListener(listener);
        //标题
        TextView tvTopTitle = (TextView) rl_title.findViewById(R.id.common_title_tv_title);
        tvTopTitle.setText(title);
        //头部右功能按钮
        tvFunction = (TextView) rl_title.findViewById(R.id.common_title_tv_function);
        // Passing noFunction (0) as functionResId means the right-hand button gets no icon.
        if (functionResId != noFunction) {
            Drawable drawable = getResources().getDrawable(functionResId);
            // SetCompoundDrawables needs explicit bounds; without them the icon would not be
            // drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFunction.setCompoundDrawables(drawable, null, null, null);
        }
        // The single listener serves both the back and function views, so it must tell them apart
        // by view id, and it is attached even when no icon was set.
        tvFunction.setOnClickListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void notRemind() {

    }
}
