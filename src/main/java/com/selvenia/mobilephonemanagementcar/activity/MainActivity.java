/*
 * Hosts a three-tab screen whose radio buttons swap fragments into one container, and on creation
 * asks a server whether a newer build of the app exists. The reply comes back through success or
 * failure. Those methods store the download link in TXShareFileUtil under "version_url" and, when
 * an update is offered, probe the file size on a background thread and post the result to
 * commonhandler, which shows a forced or optional prompt. Accepting the prompt starts
 * DownloadApkThread, which streams the APK to Constants.MSAVECARMANAGERPATH and reports progress,
 * completion or failure to mApkDownLoadingHandler on the main thread. Completion leads to an
 * install prompt that hands the file to the system installer. The ISFORCEUPDATE value saved from
 * the reply decides whether cancelling or a failed download closes the activity.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.customviews.AlertDialogAddDetails;
import com.selvenia.mobilephonemanagementcar.customviews.InstallApkAlertDialog;
import com.selvenia.mobilephonemanagementcar.customviews.MyProgressDialog;
import com.selvenia.mobilephonemanagementcar.customviews.ToastUtil;
import com.selvenia.mobilephonemanagementcar.customviews.UpdateAPKAlertDialog;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.fragment.ManagementFragment;
import com.selvenia.mobilephonemanagementcar.fragment.MessageFragmentNew;
import com.selvenia.mobilephonemanagementcar.fragment.SettingFragment;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.UpdateAction;
import com.selvenia.mobilephonemanagementcar.javabean.UpdateVersionBean;
import com.selvenia.mobilephonemanagementcar.networktools.NetWorkUtil;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * Acts as the callback target for both fragments and as the checked-change listener of all three
 * tab buttons. It receives the update-check reply through success and failure, which override
 * supertype methods; getCommonUpdateData passes this activity to XUtilsHelper.httpPost.
 */
public class MainActivity extends BaseActivity  implements MessageFragmentNew.CallBackMessage, ManagementFragment.CallBackContrBottomRelat, CompoundButton.OnCheckedChangeListener {

    /**
     * Set to true by the first back press and reset to false by a Timer task 2 seconds later; a
     * back press while it is true ends the app.
     */
    private boolean isExit = false;

    /**
     * Each fragment is created once in initView and reused by showFragment, so switching tabs
     * replaces the container with the same instances rather than new ones.
     */
    private MessageFragmentNew messageFragmentNew;
    private ManagementFragment managementFragment;
    private SettingFragment settingFragment;

    private RadioButton rb_message;
    private RadioButton rb_management;
    private RadioButton rb_setting;

    private TextView textViewTitle;

    private MyProgressDialog progressDialog;

    private UpdateAPKAlertDialog updateAPKAlertDialog;
    private InstallApkAlertDialog installApkAlertDialog;
    /**
     * Values of msg.what for mApkDownLoadingHandler only; commonhandler uses its own literal codes
     * 1 and 2, which mean forced and optional update.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAIL = 3;

    private LinearLayout bottomRelat;

    /**
     * Filled from the "getuipush" intent extra, -1 when absent. Only onNewIntent acts on it: the
     * value 1 opens the message tab.
     */
    private int getuiFlag=-1;

    /**
     * Sent to the server as "currentVer" by getCommonUpdateData.
     */
    private String softWareVesion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Cleared on every creation of this activity, so no bitmap held in Constants survives into
        // a new session of this screen.
        Constants.BITMAP=null;

        initView();

        // Must be read before getCommonUpdateData, which puts this value into the request
        // parameters.
        softWareVesion=Constants.getVersion(this);

        getCommonUpdateData();

    }

    /**
     * init, initViews and initEvents are required overrides left empty; all setup runs in
     * initView, called from onCreate.
     */
    @Override
    public void init() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {

    }

    private void initView() {

        // Only the extra is stored here; the launch screen always starts on the management tab.
        Intent intent=getIntent();
        if(intent!=null){
            getuiFlag=intent.getIntExtra("getuipush",-1);
        }

        System.out.println("=======初始化======="+intent);

        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_management = (RadioButton) findViewById(R.id.rb_management);
        rb_setting = (RadioButton) findViewById(R.id.rb_setting);
        rb_message.setOnCheckedChangeListener(this);
        rb_management.setOnCheckedChangeListener(this);
        rb_management.performClick();
        rb_setting.setOnCheckedChangeListener(this);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("车行易管车");
        bottomRelat=(LinearLayout)findViewById(R.id.bottomRelat);

        //通过回调方式刷新消息界面
        messageFragmentNew = new MessageFragmentNew(this);
        // Passing this activity lets the fragment call callBackBottomRelat to hide or show the
        // bottom tab bar.
        managementFragment = new ManagementFragment(this);
        settingFragment = new SettingFragment();

        FragmentManager fragmentManagerManage = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionManage = fragmentManagerManage.beginTransaction();
        // The management tab is the first one shown; the replace is committed only if the fragment
        // is not already attached.
        if (!managementFragment.isAdded()) {
            if (managementFragment == null) {
                managementFragment = new ManagementFragment(this);
            }
            fragmentTransactionManage.replace(R.id.framelayout, managementFragment);
            fragmentTransactionManage.commit();
        }

        //添加版本更新通知
        updateAPKAlertDialog = new UpdateAPKAlertDialog(this,R.style.alert_dialog);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked is handled. The setChecked(false) calls below fire this
        // listener again with isChecked false, and those calls are ignored. For example, tapping
        // rb_setting unchecks the other two buttons and then shows the settings fragment.
        if (isChecked) {
            int checkedWidgetId = buttonView.getId();
            rb_message.setChecked(checkedWidgetId == R.id.rb_message);
            rb_management.setChecked(checkedWidgetId == R.id.rb_management);
            rb_setting.setChecked(checkedWidgetId == R.id.rb_setting);
            showFragment(checkedWidgetId);
        }
    }

    /**
     * Each case sets the title and replaces the single container with the matching fragment.
     * Selecting the tab whose fragment is already added commits nothing, so the current fragment
     * is left in place.
     */
    private void showFragment(int checkedRadioBtnId) {
        switch (checkedRadioBtnId) {
            case R.id.rb_message://消息中心
                //fragment跳转并不是跳过时不加载，而是显示的时候加载，显示的时候，实例化。
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                textViewTitle.setText("通知中心");
                if (!messageFragmentNew.isAdded()) {
                    if (messageFragmentNew == null) {
                        //通过回调方式刷新消息界面
                        messageFragmentNew = new MessageFragmentNew(this);
                    }
                    fragmentTransaction.replace(R.id.framelayout, messageFragmentNew);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.rb_management://车行易管车
                textViewTitle.setText("车行易管车");
                FragmentManager fragmentManagerManage = getSupportFragmentManager();
                FragmentTransaction fragmentTransactionManage = fragmentManagerManage.beginTransaction();
                if (!managementFragment.isAdded()) {
                    if (managementFragment == null) {
                        managementFragment = new ManagementFragment(this);
                    }
                    fragmentTransactionManage.replace(R.id.framelayout, managementFragment);
                    fragmentTransactionManage.commit();
                }
                break;
            case R.id.rb_setting://设置
                textViewTitle.setText("设置");
                FragmentManager fragmentManagerSet = getSupportFragmentManager();
                FragmentTransaction fragmentTransactionSet = fragmentManagerSet.beginTransaction();
                if (!settingFragment.isAdded()) {
                    if (settingFragment == null) {
                        settingFragment = new SettingFragment();
                    }
                    fragmentTransactionSet.replace(R.id.framelayout, settingFragment);
                    fragmentTransactionSet.commit();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent!=null){
            getuiFlag=intent.getIntExtra("getuipush",-1);
        }
        // A value of 1 switches to the message tab and is reset to -1, so a later intent without
        // the extra does not reopen it. Any other value selects the management tab.
        if(getuiFlag==1){
            rb_message.performClick();
            // The title is set explicitly because performClick on a RadioButton that is already
            // checked does not toggle it, so onCheckedChanged does not run and would not update
            // the title.
            textViewTitle.setText("通知中心");
            getuiFlag=-1;
        }else{
            rb_management.performClick();
            textViewTitle.setText("车行易管车");
        }
        System.out.println("=======onNewIntent执行了=========");
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoadingMessage() {
        // Both checks are needed: the dialog may never have been created, or may already be
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses do not reach super, so exitBy2Click alone decides whether the activity
        // ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Worked timing: a press at 0 s sets isExit and shows a toast. A second press at 1.5 s finds
     * isExit true and ends the app. A second press at 2.5 s finds it already reset by the timer
     * and starts the cycle again.
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才的操作
        } else {
            finish();
            // After finish, System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the static WebView callback is cleared while the activity
        // is being torn down.
        releaseAllWebViewCallback();
        super.onDestroy();
    }

    /**
     * 修复webview 导致容易造成内存泄露的bug
     */
    public void releaseAllWebViewCallback() {
        // Below API 16 the static sConfigCallback is reached through WebView's internal fields;
        // from 16 on, the BrowserFrame class is looked up by name. Setting a static field with
        // field.set(null, null) clears it. Missing fields or classes are caught and ignored, so on
        // platforms without these internals the method does nothing.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    //隐藏加载框
    @Override
    public void callBackMessage(int flag) {
        // Only flag 1 hides the loading dialog; the second println runs for every flag, including
        // 1.
        if (flag == 1) {
            hideLoadingMessage();
            System.out.println("=======消息接口回调隐藏========");
        }
        System.out.println("========消息接口回调没有隐藏=======");
    }

    //隐藏底部
    @Override
    public void callBackBottomRelat(int flag) {
        if (flag == 1) {
            // GONE, unlike INVISIBLE, also removes the bar's layout space. Any flag other than 1
            // shows the bar.
            bottomRelat.setVisibility(View.GONE);
        } else {
            bottomRelat.setVisibility(View.VISIBLE);
        }
    }

    //定义一个通用handler处理多个更新实现
    @SuppressLint("HandlerLeak")
    private Handler commonhandler = new Handler() {
        public void handleMessage(Message msg) {
            double updateFileSize = msg.arg1;
            String msgObj=(String) msg.obj;

            // A new prompt is built for every message; a what value other than 1 or 2 builds it
            // but never shows it.
            final AlertDialogAddDetails upAlertDialogAddDetails = new AlertDialogAddDetails(MainActivity.this, R.style.alert_dialog);
            switch (msg.what) {
                case 1:
                    // A forced prompt has no cancel label, cannot be cancelled and ignores outside
                    // touches, so the only way forward is the update button.
                    upAlertDialogAddDetails.setMode(1);//强制更新
                    upAlertDialogAddDetails.show();
                    upAlertDialogAddDetails.setCancelable(false);
                    upAlertDialogAddDetails.setCanceledOnTouchOutside(false);
                    upAlertDialogAddDetails.setTitle("温馨提示");
                    if(msgObj!=null){
                        upAlertDialogAddDetails.setMessage("有新版本更新,请务必下载最新版本！\n"+msgObj+"\n安装包大小：" + Constants.getFormatSize(updateFileSize));
                    }else {
                        upAlertDialogAddDetails.setMessage("有新版本更新,请务必下载最新版本！\n安装包大小：" + Constants.getFormatSize(updateFileSize));
                    }
                    upAlertDialogAddDetails.setAlertDialogListener(null,"立即更新", new AlertDialogAddDetails.DialogInterface() {
                        @Override
                        public void OnOkClickListener() {

                            // The network is checked before dismissing the prompt, so when offline
                            // the forced prompt stays on screen and the user can retry.
                            if(NetWorkUtil.isOpenNetwork(MainActivity.this)){
                                upAlertDialogAddDetails.dismiss();
                                // The link was saved by success; only a value starting with "http"
                                // starts a download, otherwise a toast reports a bad link.
                                if (TXShareFileUtil.getInstance().getString("version_url","").startsWith("http")&&
                                        (TXShareFileUtil.getInstance().getString("version_url","")!=null)) {
                                    final String url = TXShareFileUtil.getInstance().getString("version_url", "");
                                    updateAPKAlertDialog.show();
                                    updateAPKAlertDialog.setCancelable(false);//点击页面其他地方是否消失
                                    updateAPKAlertDialog.setCanceledOnTouchOutside(false);
                                    updateAPKAlertDialog.setUpdateApkSize(Constants.getFormatSize(updateFileSize) + "/");
                                    // The download runs on its own thread; progress reaches
                                    // updateAPKAlertDialog through mApkDownLoadingHandler.
                                    new DownloadApkThread(url).start();
                                } else {
                                    Toast.makeText(MainActivity.this, "下载连接异常", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(MainActivity.this, "网络已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void OnCancelClickListener() {

                        }
                    });
                    break;
                case 2:
                    // Unlike the forced case, the prompt is dismissed before the network check, so
                    // an offline tap ends the prompt with only a toast.
                    upAlertDialogAddDetails.setMode(0);//非强制更新
                    upAlertDialogAddDetails.show();
                    upAlertDialogAddDetails.setTitle("温馨提示");
                    if(msgObj!=null){
                        upAlertDialogAddDetails.setMessage("有新版本更新啦..."+"\n"+msgObj+"\n安装包大小：" + Constants.getFormatSize(updateFileSize));
                    }else {
                        upAlertDialogAddDetails.setMessage("有新版本更新啦...\n安装包大小：" + Constants.getFormatSize(updateFileSize));
                    }
                    upAlertDialogAddDetails.setAlertDialogListener("稍后再说","立即更新", new AlertDialogAddDetails.DialogInterface() {
                        @Override
                        public void OnOkClickListener() {
                            upAlertDialogAddDetails.dismiss();

                            if(NetWorkUtil.isOpenNetwork(MainActivity.this)){
                                if (TXShareFileUtil.getInstance().getString("version_url","").startsWith("http")&&
                                        (TXShareFileUtil.getInstance().getString("version_url","")!=null)) {
                                    final String url = TXShareFileUtil.getInstance().getString("version_url", "");
                                    updateAPKAlertDialog.show();
                                    updateAPKAlertDialog.setCancelable(false);//点击页面其他地方是否消失
                                    updateAPKAlertDialog.setCanceledOnTouchOutside(false);
                                    updateAPKAlertDialog.setUpdateApkSize(Constants.getFormatSize(updateFileSize) + "/");
                                    new DownloadApkThread(url).start();
                                } else {
                                    Toast.makeText(MainActivity.this, "下载连接异常", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(MainActivity.this, "网络已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void OnCancelClickListener() {
                            // Choosing "later" only closes the prompt; nothing is stored, so the
                            // next check offers the update again.
                            upAlertDialogAddDetails.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 下载文件
     */
    private class DownloadApkThread extends Thread {
        private String updateUrl = "";

        private DownloadApkThread(String url) {
            updateUrl = url;
        }

        @Override
        public void run() {
            try {
                // Without mounted external storage the download is not attempted and DOWNLOAD_FAIL
                // is sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    URL url = new URL(updateUrl);
                    HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(Constants.MSAVECARMANAGERPATH);
                    if (!file.exists()) {
                        // mkdir creates only the last directory of the path.
                        file.mkdir();
                    }
                    File apkFile = new File(Constants.MSAVECARMANAGERPATH, "MobilePhoneManagementCar.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);

                    int count = 0;
                    byte buf[] = new byte[1024];

                    // Each read posts DOWNLOAD with arg1 as a percentage and arg2 as the
                    // cumulative byte count. Worked example with length 2048: reads of 1024 and
                    // 1024 give 50% and 100%. The final read returns -1, making count 2047;
                    // DOWNLOAD_FINISH is sent and the loop breaks before any write. The handler
                    // ignores the progress values of that last message.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        int progress = (int) (((float) count / length) * 100);
                        //更新进度
                        Message message = new Message();
                        message.arg1 = progress;
                        message.arg2 = count;
                        if (numread <= 0) {
                            //下载完成
                            message.what = DOWNLOAD_FINISH;
                            //通知handler
                            mApkDownLoadingHandler.sendMessage(message);
                            break;//结束循环
                        } else {
                            message.what = DOWNLOAD;
                            //通知handler
                            mApkDownLoadingHandler.sendMessage(message);
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (true);

                    fos.close();
                    is.close();
                } else {
                    mApkDownLoadingHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mApkDownLoadingHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mApkDownLoadingHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        }
    }

    /**
     * Bound to the main thread, so DownloadApkThread can drive the progress dialog through it.
     * arg2 is converted to double for Constants.getFormatSize.
     */
    private Handler mApkDownLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int updateDownLoadingProgress = msg.arg1;
            double updateDownLoadingSize = msg.arg2;
            switch (msg.what) {
                //更新下载进度
                case DOWNLOAD:
                    updateAPKAlertDialog.setUpdateApkLoadingSize(Constants.getFormatSize(updateDownLoadingSize));
                    updateAPKAlertDialog.setUpdateApkProgressSize(updateDownLoadingProgress);
                    updateAPKAlertDialog.setUpdateApkPointText(updateDownLoadingProgress + "%");
                    break;

                //下载失败，关闭进度框；强制更新时同安装包不存在一样退出
                case DOWNLOAD_FAIL:
                    updateAPKAlertDialog.dismiss();
                    Toast.makeText(MainActivity.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // When the saved ISFORCEUPDATE is 1, a failed download closes the activity, so
                    // a forced update cannot be skipped by letting the download fail.
                    if (TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE, 0) == 1) {
                        finish();
                    }
                    break;

                //下载完毕后，变换通知形式
                case DOWNLOAD_FINISH:
                    updateAPKAlertDialog.dismiss();
                    // A new install dialog is built each time a download finishes; it cannot be
                    // cancelled by a back press or an outside touch.
                    installApkAlertDialog = new InstallApkAlertDialog(MainActivity.this, R.style.alert_dialog);
                    installApkAlertDialog.setMode(0);
                    installApkAlertDialog.show();
                    installApkAlertDialog.setCancelable(false);
                    installApkAlertDialog.setCanceledOnTouchOutside(false);
                    installApkAlertDialog.setTitle("安装提示");
                    installApkAlertDialog.setMessage("车行易管车客户端下载完成");
                    installApkAlertDialog.setAlertDialogListener("取消", "立即安装", new InstallApkAlertDialog.DialogInterface() {
                        @Override
                        public void OnOkClickListener() {
                            // From Android 8.0, installing needs the per-app unknown-sources
                            // permission. Without it, the system settings screen for this package
                            // is opened with request code INSTALL_PERMISS_CODE instead of
                            // installing.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                               //android8.0须手动开启安装权限，否则安装失败

                                if(getPackageManager().canRequestPackageInstalls()){//判断是否有8.0安装权限api（android8.0）

                                    installApk(MainActivity.this);

                                }else{
                                    Uri packageURI = Uri.parse("package:"+getPackageName());
                                    //此为系统的安装设置界面
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                                    startActivityForResult(intent, INSTALL_PERMISS_CODE);
                                }
                            }else{
                                installApk(MainActivity.this);
                            }

                        }

                        @Override
                        public void OnCancelClickListener() {
                            // With a forced update, cancelling the install closes the activity;
                            // otherwise both dialogs are closed and the app continues.
                            int isForceUpdate=TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE, 0);
                            if(isForceUpdate==1){
                                finish();
                            }else{
                                updateAPKAlertDialog.dismiss();
                                installApkAlertDialog.dismiss();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Request code for the unknown-sources settings screen opened from the install dialog.
     */
    private final static int INSTALL_PERMISS_CODE = 10;
    /**
     * 安装APK
     *
     * @param context {@link Activity}
     */
    public void installApk(Activity context) {

        File apkfiles = new File(Constants.MSAVECARMANAGERPATH,"MobilePhoneManagementCar.apk");
        if(Build.VERSION.SDK_INT < 23){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfiles.toString()),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }else {
            File file = new File(Constants.MSAVECARMANAGERPATH,"MobilePhoneManagementCar.apk");
            if (file.exists()){
                openFile(file, context);
            }else{
                int isForceUpdate=TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE, 0);
                ToastUtil.showToastMessage(MainActivity.this, "安装包不存在，请下载最新版本安装包！");
                if(isForceUpdate==1){
                    finish();
                }
            }
        }
    }

    /**
     * 7.0以上兼容安装处理
     * @param file
     * @param context
     */
    public void openFile(File file, Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from any Context passed in.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);

        String type = getMIMEType(file);
        Uri uri = null;
        // From API 24 the file is shared through FileProvider as a content URI with a read grant.
        // The authority string must match the provider declared for this app. Older versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.selvenia.mobilephonemanagementcar.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        // If no activity can handle the intent, the exception is caught and a toast is shown
        // instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastMessage(this, "没有找到打开此类文件的程序");
        }
    }

    /**
     * The extension is taken after the last dot and lower-cased. For example,
     * "MobilePhoneManagementCar.apk" gives "apk", which MimeTypeMap maps to the Android package
     * archive type. A name with no dot gives lastIndexOf -1, so the whole name is used. An unknown
     * extension yields null.
     */
    private String getMIMEType(File file) {
        String fileName = file.getName();
        String end = fileName
                .substring(fileName.lastIndexOf(".") + 1, fileName.length())
                .toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    private void getCommonUpdateData() {
        Map<String, String> params = new HashMap<>();
        // A missing user ID is sent as the string "-1". thirdVer is always sent empty.
        params.put("userID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        params.put("currentVer", softWareVesion);
        params.put("platForm", "Android");
        params.put("appName", "CarManageApp");
        params.put("thirdVer", "");
        RequestParams requestParams = new RequestParams(Constants.GETCOMMONUPDATEURL + Constants.getPath(params));
        // The parameters are added to the URL through Constants.getPath, and this activity is
        // passed to the helper as the second argument.
        XUtilsHelper.getInstance(this).httpPost(requestParams, MainActivity.this);
    }

    @Override
    public void success(String result) {
        System.out.println("============封装测试返回的结果============" + result);

        Gson gson = new Gson();
        // Gson returns null for an empty reply, and the null check covers that. Only Status 1 with
        // Data present and UpdateFlag 1 can lead to an update prompt.
        UpdateVersionBean updateVersionBean = gson.fromJson(result, UpdateVersionBean.class);
        if (updateVersionBean != null) {
            if (updateVersionBean.Status == 1) {

                UpdateAction updateAction = updateVersionBean.Data;
                if (updateAction != null) {
                    if (updateAction.UpdateFlag == 1) {

                        // A usable link must be non-null, non-empty and start with "http"; it is
                        // saved first so the prompt's button handlers can read it back.
                        if (updateAction.appLink != null && !updateAction.appLink.equals("") && updateAction.appLink.startsWith("http")) {
                            TXShareFileUtil.getInstance().putString("version_url", updateAction.appLink);
                            // The size is probed off the main thread. getContentLength opens the
                            // connection implicitly, using the 10 s connect and 20 s read timeouts
                            // set here. On any exception the size stays 0.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int updateTotalSize = 0;
                                    try {
                                        URL url = new URL(updateAction.appLink);
                                        HttpURLConnection httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                                        httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
                                        httpConnection.setConnectTimeout(10 * 1000);
                                        httpConnection.setReadTimeout(20 * 1000);
                                        updateTotalSize = httpConnection.getContentLength();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Message message = new Message();
                                    message.arg1 = updateTotalSize;
                                    // The feature text is attached only when it is non-empty;
                                    // otherwise obj stays null and the prompt omits that line.
                                    if(updateAction.newFeature!=null&&!updateAction.newFeature.equals("")){
                                        message.obj=updateAction.newFeature;
                                    }

                                    // A ForceFlag other than 0 or 1 leaves what at 0, which
                                    // commonhandler's switch ignores, so no prompt appears.
                                    if (updateAction.ForceFlag == 1)
                                        message.what = 1;//强制
                                    else if (updateAction.ForceFlag == 0)
                                        message.what = 2;//非强制

                                    // Saved before the message is sent, so the later download,
                                    // install and cancel handlers read the same force setting.
                                    TXShareFileUtil.getInstance().putInt(Constants.ISFORCEUPDATE, updateAction.ForceFlag);
                                    commonhandler.sendMessage(message);
                                }
                            }).start();
                        } else {

                            // UpdateFlag 0, missing Data, Status 0 and a bad link all clear the
                            // saved link, so a stale link from an earlier check cannot be
                            // downloaded.
                            TXShareFileUtil.getInstance().putString("version_url", "");
                        }
                    } else if (updateAction.UpdateFlag == 0) {//不更新

                        TXShareFileUtil.getInstance().putString("version_url", "");
                    }
                } else {
                    TXShareFileUtil.getInstance().putString("version_url", "");
                }

            } else if (updateVersionBean.Status == 0) {

                // With Status 0, the server's message is shown only when it is non-empty.
                if (updateVersionBean.Msg != null && !updateVersionBean.Msg.equals("")) {
                    Toast.makeText(this, updateVersionBean.Msg, Toast.LENGTH_SHORT).show();
                }

                TXShareFileUtil.getInstance().putString("version_url", "");
            }

        }

    }

    @Override
    public void failure() {
        // A failed request clears the link and tells the user to retry later; no update prompt is
        // shown.
        TXShareFileUtil.getInstance().putString("version_url", "");
        Toast.makeText(this, "获取版本信息异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
