/*
 * Runs a settings screen: rows open other activities, clear the cache after a storage-permission
 * grant, log out, or check for and install an app update. The update flow centres on the stored
 * "version_url" preference. If it holds an http link, a tap measures the file size on a worker
 * thread and posts it to calculateHandler. That handler shows the progress dialog and starts
 * DownloadApkThread, whose progress, completion or failure messages reach mApkDownLoadingHandler,
 * which then offers installation. If no link is stored, getCommonUpdateData asks the server
 * instead, and success or failure stores or clears the link for the next tap.
 */
package com.selvenia.mobilephonemanagementcar.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.ChangePassWordActivity;
import com.selvenia.mobilephonemanagementcar.activity.InviteRegistActivity;
import com.selvenia.mobilephonemanagementcar.activity.LoginActivity;
import com.selvenia.mobilephonemanagementcar.activity.MainActivity;
import com.selvenia.mobilephonemanagementcar.activity.SuggestionFeedBackActivity;
import com.selvenia.mobilephonemanagementcar.activity.UserActivity;
import com.selvenia.mobilephonemanagementcar.customviews.InstallApkAlertDialog;
import com.selvenia.mobilephonemanagementcar.customviews.MyDialog;
import com.selvenia.mobilephonemanagementcar.customviews.ToastUtil;
import com.selvenia.mobilephonemanagementcar.customviews.UpdateAPKAlertDialog;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.DataCleanManager;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.UpdateAction;
import com.selvenia.mobilephonemanagementcar.javabean.UpdateVersionBean;
import com.selvenia.mobilephonemanagementcar.listener.OnPermissionListener;
import com.selvenia.mobilephonemanagementcar.networktools.NetBroadcastReceiver;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements the click listener for every row and the request callback, so the update query's
 * answer arrives in success or failure on this same object.
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends Fragment implements View.OnClickListener , XUtilsHelper.MyRequestCallBack {
    private View mSetView;
    /**
     * Host activity captured in onCreateView; dialogs, toasts, finish calls and the cache manager
     * all use it, so nothing here works before onCreateView runs.
     */
    private Activity mContext;
    private InstallApkAlertDialog installApkAlertDialog;//安装提示对话框
    /**
     * Created once in init and shared by both handlers, so the progress messages update the same
     * dialog that calculateHandler showed.
     */
    private UpdateAPKAlertDialog updateAPKAlertDialog;//下载进度对话框
    //安装权限
    private static final int INSTALL_PERMISS_CODE  = 0x0a;
 //邀请注册
    private TextView inviteRegist;
//个人信息
    private TextView userMessage;
    //修改密码
    private TextView moreupdatepass;
    //版本检查更新
    private RelativeLayout setupdatemore;
    /**
     * The arrow and downLoadTxt are always shown or hidden together and act as the "update
     * available" marker.
     */
    private ImageView updateimgmore;
    private TextView versionnumbermore;
    private LinearLayout cleancachelinear;//清除缓存
    private TextView cache,downLoadTxt;
    private TextView suggestionfeedback;//意见反馈
    //退出登录
    private TextView more_logout;
    private TextView ceShiOpenIM,ceShiOpenIM1;
    // 获取当前软件版本号
    private String softWareVesion;
    /**
     * Static, so all instances of this fragment share it; it holds only the most recent update
     * query, which onStop cancels.
     */
    private static Callback.Cancelable cancelable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext and the version string must be set before init, because init writes the version
        // label and builds the update dialog with mContext.
        mContext = getActivity();
        softWareVesion = Constants.getVersion(mContext);
        mSetView = inflater.inflate(R.layout.settingfragment, container, false);
        //初始化
        init();
        //设置监听事件
        initEvents();
        return mSetView;
    }

    /**
     * Looks up every view, fills the version and cache labels, and sets the update marker from the
     * stored link; initEvents must run afterwards because it needs these fields to be non-null.
     */
    private void init() {
        downLoadTxt = (TextView)mSetView.findViewById(R.id.downLoadTxt);
        inviteRegist = (TextView)mSetView.findViewById(R.id.inviteRegist);
        userMessage=(TextView)mSetView.findViewById(R.id.userMessage);
        moreupdatepass=(TextView)mSetView.findViewById(R.id.moreupdatepass);
        setupdatemore=(RelativeLayout)mSetView.findViewById(R.id.setupdatemore);
        updateimgmore=(ImageView)mSetView.findViewById(R.id.updateimgmore);
        versionnumbermore = (TextView) mSetView.findViewById(R.id.versionnumbermore);
        versionnumbermore.setText("Version："+softWareVesion);

        cleancachelinear =(LinearLayout)mSetView.findViewById(R.id.cleancachelinear);
        cache =(TextView)mSetView.findViewById(R.id.cache);
        suggestionfeedback =(TextView)mSetView.findViewById(R.id.suggestionfeedback);
        ceShiOpenIM = (TextView)mSetView.findViewById(R.id.ceShiOpenIM);
        ceShiOpenIM.setOnClickListener(this);
        ceShiOpenIM1 = (TextView)mSetView.findViewById(R.id.ceShiOpenIM1);
        ceShiOpenIM1.setOnClickListener(this);
        // Called here, before the remaining lookups, because it only needs the cache label found a
        // few lines above.
        updateView();
        more_logout= (TextView)mSetView.findViewById(R.id.more_logout);

        System.out.println("===========11111111111111version_urlversion_url==========="+ TXShareFileUtil.getInstance().getString("version_url",""));
        if(TXShareFileUtil.getInstance().getString("version_url","") != null && !TXShareFileUtil.getInstance().getString("version_url","").equals("") && TXShareFileUtil.getInstance().getString("version_url","").startsWith("http")) {
            updateimgmore.setVisibility(View.VISIBLE);
            downLoadTxt.setVisibility(View.VISIBLE);
        }else {
            updateimgmore.setVisibility(View.GONE);
            downLoadTxt.setVisibility(View.GONE);
        }
        // The dialog is only built here; calculateHandler shows it later.
        updateAPKAlertDialog = new UpdateAPKAlertDialog(mContext, R.style.alert_dialog);
    }

    /**
     * Every row routes to the single onClick below, which picks the action by view id.
     */
    private void initEvents() {
        inviteRegist.setOnClickListener(this);
        userMessage.setOnClickListener(this);
        moreupdatepass.setOnClickListener(this);
        setupdatemore.setOnClickListener(this);
        cleancachelinear.setOnClickListener(this);
        more_logout.setOnClickListener(this);
        suggestionfeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that no case lists fall through and do nothing.
        switch (v.getId()) {
            case R.id.inviteRegist://邀请注册
                startActivity(new Intent(mContext, InviteRegistActivity.class));
                break;
            case R.id.userMessage://个人信息
                startActivity(new Intent(mContext, UserActivity.class));
                break;
            case R.id.setupdatemore://版本更新
                // The cached network flag is checked first, so when it is off no request or thread
                // starts and only a toast appears.
                if(NetBroadcastReceiver.NetWorkAvailable){
                    // An empty stored value fails startsWith("http") too, so it also takes the
                    // server-query branch.
                    if(TXShareFileUtil.getInstance().getString("version_url","") != null && TXShareFileUtil.getInstance().getString("version_url","").startsWith("http")) {
                        final String downLoadingUrl = TXShareFileUtil.getInstance().getString("version_url", "");
                        // The size probe runs on a new thread because Android forbids network I/O
                        // on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Stays 0 if opening the connection throws, so the dialog and the
                                // download still start, only with a 0 total shown.
                                int updateTotalSize = 0;
                                try {
                                    URL url = new URL(downLoadingUrl);
                                    //获取文件大小
                                    HttpURLConnection httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                                    httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
                                    httpConnection.setConnectTimeout(10000);
                                    httpConnection.setReadTimeout(20000);
                                    // getContentLength opens the connection and returns -1 when
                                    // the server sends no length header.
                                    updateTotalSize = httpConnection.getContentLength();
                                }catch (Exception e){}
                                // The size travels in arg1 and the URL in obj; calculateHandler
                                // reads both on its own looper, where the dialog can be touched.
                                Message message = new Message();
                                message.arg1 = updateTotalSize;
                                message.obj = downLoadingUrl;
                                calculateHandler.sendMessage(message);
                            }
                        }).start();
                    }else{
                        // With no stored link, the server is asked first; a link saved by success
                        // lets the next tap take the download branch.
                        getCommonUpdateData();
                    }
                }else{
                    Toast.makeText(mContext, "网络连接已断开，请连接可用网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.moreupdatepass:
                startActivity(new Intent(mContext,ChangePassWordActivity.class));
                break;
            case R.id.cleancachelinear://清除缓存
                // The cast assumes the host is MainActivity, which supplies the permission helper;
                // any other host would throw ClassCastException here.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.reqPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        try {
                            // Cleans only when the reported total is above 0, then refreshes the
                            // label. Any exception is swallowed, so a failed clean shows no toast.
                            if (DataCleanManager.getTotalCacheFileSize(mContext)>0) {
                                DataCleanManager.clearAllCache(mContext);
                                DataCleanManager.cleanCustomCache(Constants.CACHE_DIR);
                                Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
                                updateView();
                            }else{
                                Toast.makeText(mContext, "已经很干净了,暂时不需要清理哦", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToastMessage(mContext,"请允许存储权限以方便管理缓存");
                    }

                    // Leaving the permission settings screen needs no action here.
                    @Override
                    public void onCancelPermissionSet() {

                    }
                });

                break;
            case R.id.suggestionfeedback://意见反馈
                startActivity(new Intent(mContext, SuggestionFeedBackActivity.class));
                break;
            case R.id.more_logout:
                showAlertDialog();
                break;
        }
    }
    //新版本安装包下载进度与完成处理
    private Handler mApkDownLoadingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int updateDownLoadingProgress = msg.arg1;
            // The int byte count is widened to double because the size formatter takes a double.
            double updateDownLoadingSize = msg.arg2;
            switch (msg.what) {
                case 1://下载中
                    updateAPKAlertDialog.setUpdateApkLoadingSize(Constants.getFormatSize(updateDownLoadingSize));//当前下载量
                    updateAPKAlertDialog.setUpdateApkProgressSize(updateDownLoadingProgress);//进度百分比
                    updateAPKAlertDialog.setUpdateApkPointText(updateDownLoadingProgress + "%");//进度文字
                    break;
                // Swaps the progress dialog for an install prompt that back presses and outside
                // touches cannot dismiss, so the user has to choose a button.
                case 2://下载完成
                    updateAPKAlertDialog.dismiss();//取消下载进度对话框
                    //设置弹出的下载完成提示框
                    installApkAlertDialog = new InstallApkAlertDialog(mContext, R.style.alert_dialog);
                    //设置该窗口的类型
                    installApkAlertDialog.setMode(0);
                    //显示对话框
                    installApkAlertDialog.show();
                    installApkAlertDialog.setCancelable(false);
                    installApkAlertDialog.setCanceledOnTouchOutside(false);
                    //设置该窗口标题
                    installApkAlertDialog.setTitle("安装提示");
                    //设置该窗口提示语
                    installApkAlertDialog.setMessage("车行易管车客户端下载完成");
                    //设置该窗口两个按钮显示的文字
                    installApkAlertDialog.setAlertDialogListener("取消", "立即安裝", new InstallApkAlertDialog.DialogInterface() {
                        @Override
                        public void OnOkClickListener() {
                            /*安装apk文件*/
                            if (Build.VERSION.SDK_INT >= 26){
                                if (getActivity().getPackageManager().canRequestPackageInstalls()){
                                    installApk();
                                }else {
                                    //启动安装权限设置界面
                                    Uri packageURI = Uri.parse("package:"+getActivity().getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    // INSTALL_PERMISS_CODE is the request code that comes back
                                    // with the settings screen's result.
                                    startActivityForResult(intent,INSTALL_PERMISS_CODE);
                                }
                            }else {
                                installApk();
                            }
                        }
                        @Override
                        public void OnCancelClickListener() {
                            // When the stored force flag is 1, cancelling closes the host activity
                            // rather than letting the old version keep running; any other value
                            // just closes both dialogs.
                            int isForceUpdate = TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE,0);
                            if(isForceUpdate == 1){//强制更新
                                mContext.finish();
                            }else{
                                updateAPKAlertDialog.dismiss();//取消下载进度对话框
                                installApkAlertDialog.dismiss();//关闭安装弹窗对话框
                            }
                        }
                    });
                    break;
                // Sent with sendEmptyMessage, so arg1 and arg2 are 0 and go unused here.
                case 3://下载失败
                    updateAPKAlertDialog.dismiss();//取消下载进度对话框
                    Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 更新安装包大小
     */
    private Handler calculateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: arg1 5242880 becomes 5242880.0 for the formatter, and a trailing "/" is
            // appended to the total text.
            double updateFileSize = msg.arg1;
            final String downloadUrl = (String)msg.obj;
            updateAPKAlertDialog.show();
            updateAPKAlertDialog.setCancelable(false);
            updateAPKAlertDialog.setCanceledOnTouchOutside(false);
            updateAPKAlertDialog.setUpdateApkSize(Constants.getFormatSize(updateFileSize) + "/");
            new DownloadApkThread(downloadUrl).start();
        }
    };

    /**
     * 下载apk并保存到本地
     */
    private class DownloadApkThread extends Thread{
        private String updateUrl = "";
        private DownloadApkThread(String downloadUrl){
            this.updateUrl = downloadUrl;
        }
        @Override
        public void run() {
            try {
                //外部存储可用时下载，保存目录不存在就创建一个
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                    URL url = new URL(updateUrl);
                    HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                    conn.connect();
                    // Total used for the percentage; it is -1 when the server sends no length
                    // header.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(Constants.MSAVECARMANAGERPATH);
                    // 目录不存在，创建目录
                    if(!file.exists()){
                        // mkdir creates only the last path level, so the parent directories must
                        // already exist.
                        file.mkdir();
                    }
                    File apkFile = new File(Constants.MSAVECARMANAGERPATH, "MobilePhoneManagementCar.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Each 1024-byte read posts one progress message before the bytes are written;
                    // the read that returns -1 at end of stream posts what 2 and leaves the loop
                    // without writing.
                    do{
                        int numread = is.read(buf);
                        count += numread;
                        //更新进度
                        int progress = (int)(((float)count / length) * 100);
                        //更新进度
                        Message message = new Message();
                        message.arg1 = progress;
                        message.arg2 = count;
                        // A read of 0 bytes also counts as the end.
                        if(numread <= 0){
                            //下载完成通知安装
                            message.what = 2;
                            mApkDownLoadingHandler.sendMessage(message);
                            break;
                        }else{
                            message.what = 1;
                            mApkDownLoadingHandler.sendMessage(message);
                        }
                        fos.write(buf,0,numread);
                    }while(true);
                    fos.close();
                    is.close();
                }else{
                    mApkDownLoadingHandler.sendEmptyMessage(3);
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
                mApkDownLoadingHandler.sendEmptyMessage(3);
            }catch(IOException e){
                e.printStackTrace();
                mApkDownLoadingHandler.sendEmptyMessage(3);
            }
        }
    }
    /**
     * 安装应用
     */
    public void installApk(){
        File apkfiles =  new File(Constants.MSAVECARMANAGERPATH,
                "MobilePhoneManagementCar.apk");
        if(Build.VERSION.SDK_INT<23){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfiles.toString()),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }else {
            File file = new File(Constants.MSAVECARMANAGERPATH,
                    "MobilePhoneManagementCar.apk");
            if(file.exists()){
                openFile(file,getContext());
            }else{
                // A missing file under a forced update also closes the host activity, so the old
                // version cannot be used.
                int isForceUpdate = TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE,0);
                ToastUtil.showToastMessage(getContext(),"安装包不存在，请下载最新版本安装包！");
                if(isForceUpdate == 1){//强制更新
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * 打开文件
     *
     * @param file    文件
     * @param context 上下文
     */
    public void openFile(File file, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 设置intent的data和Type属性。
        String type = getMIMEType(file);
        Uri uri;
            //判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        getContext(),
                        "com.selvenia.mobilephonemanagementcar.fileprovider", //与清单文件中android:authorities的值保持一致
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
        intent.setDataAndType(uri, type);
        // startActivity throws ActivityNotFoundException when no app handles the type; the catch
        // turns that into a toast.
        try {
            // 跳转到目标页面
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastMessage(getContext(),"没有找到打开此类文件的程序");
        }
    }
    /**
     * 获取文件mimetype
     */
    private String getMIMEType(File file) {
        String fName = file.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        // 在MIME和文件类型的匹配表中找到对应的MIME类型。
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * Shows the formatted cache size; on an exception the old label text stays.
     */
    private void updateView() {
        try {
            cache.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation before logout: the right button logs out and the left only closes the dialog.
     */
    private void showAlertDialog() {
        MyDialog dialog = new MyDialog(mContext,R.style.MyDialog,
                "退出后不会删除历史数据，确定退出吗？","取消","确定",
                new MyDialog.DialogClickListener() {
                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        logout();
                    }

                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Clears stored credentials before opening the login screen. NEW_TASK with CLEAR_TASK drops
     * the back stack, so Back cannot return to logged-in screens, and the host activity is
     * finished too.
     */
    @SuppressLint("InlinedApi")
    protected void logout(){
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MobclickAgent.onProfileSignOff();
        deleteIdPasswordToLocal();
        startActivity(intent);
        Toast.makeText(mContext, "退出成功", Toast.LENGTH_SHORT).show();
        mContext.finish();
    }


    private void deleteIdPasswordToLocal() {
        // The alias must be read before USER_ID is reset to -1 below: a stored id 1234 gives
        // "1234", while after the reset it would be "-1".
        String alias = "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1);
        // The unbind result is only printed and does not stop the local clearing.
        boolean unbound = PushManager.getInstance().unBindAlias(
                mContext, alias, true);
        System.out.println("==========11111111111111解除的别名是========="+alias);
        System.out.println("============1111111111111unBindAlias=========="+unbound);
        TXShareFileUtil.getInstance().putInt(Constants.CORP_ID,-1);
        TXShareFileUtil.getInstance().putInt(Constants.SEX,-1);
        TXShareFileUtil.getInstance().putString(Constants.CORP_NAME, "");
        TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME, "");
        TXShareFileUtil.getInstance().putString(Constants.ACCOUT, "");
        TXShareFileUtil.getInstance().putInt(Constants.USER_ID, -1);
        TXShareFileUtil.getInstance().putString(Constants.USER_PIC,"");
        TXShareFileUtil.getInstance().putString(Constants.TOKEN, "");
        TXShareFileUtil.getInstance().putString(Constants.PHONE, "");
        // Clearing the link hides the update marker the next time init runs and makes the next
        // update tap query the server again.
        TXShareFileUtil.getInstance().putString("version_url", "");
        //退出登录后，取消所有消息通知
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, so no notification from the old session
        // remains visible.
        nm.cancelAll();//退出登录取消所有的通知
        //友盟统计退出
        MobclickAgent.onProfileSignOff();

    }

    /**
     * //获取升级地址数据
     */
    private void getCommonUpdateData(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("userID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
        map.put("currentVer", softWareVesion);
        map.put("platForm", "Android");
        map.put("appName", "CarManageApp");
        map.put("thirdVer", "");
        RequestParams params = new RequestParams(Constants.GETCOMMONUPDATEURL +  Constants.getPath(map));
        cancelable = XUtilsHelper.getInstance(mContext).httpPost(params,this);
    }

    /**
     * Parses the reply with Gson and only acts on Status 1 or 0; any other status, or a null parse
     * result, leaves the marker and stored link as they were.
     */
    @Override
    public void success(String result) {
        System.out.println("============封装测试返回的结果============"+result);
        Gson gson = new Gson();
        UpdateVersionBean updateVersionBean = gson.fromJson(result, UpdateVersionBean.class);
        if(updateVersionBean != null){
            if(updateVersionBean.Status == 1){
                UpdateAction updateAction = updateVersionBean.Data;
                if(updateAction != null){
                    // An update with a valid http link stores the link and shows the marker, but
                    // does not start a download; the user taps the update row again for that.
                    if(updateAction.UpdateFlag == 1){//(0:没有更新 1:有更新)
                        updateimgmore.setVisibility(View.VISIBLE);
                        downLoadTxt.setVisibility(View.VISIBLE);
                        if(updateAction.appLink != null && !updateAction.appLink.equals("") && updateAction.appLink.startsWith("http")){
                            Toast.makeText(mContext, "有新版本哦，点击版本更新下载", Toast.LENGTH_SHORT).show();
                            TXShareFileUtil.getInstance().putString("version_url",updateAction.appLink);
                        }else{
                            Toast.makeText(mContext, "下载连接出错，无法更新", Toast.LENGTH_SHORT).show();
                            TXShareFileUtil.getInstance().putString("version_url","");
                        }
                    }else if(updateAction.UpdateFlag == 0){
                        downLoadTxt.setVisibility(View.GONE);
                        updateimgmore.setVisibility(View.GONE);
                        Toast.makeText(mContext, "目前已是最新版本", Toast.LENGTH_SHORT).show();
                        TXShareFileUtil.getInstance().putString("version_url","");
                    }
                }else{
                    updateimgmore.setVisibility(View.GONE);
                    downLoadTxt.setVisibility(View.GONE);
                    TXShareFileUtil.getInstance().putString("version_url","");
                }
            }else if(updateVersionBean.Status == 0){
                TXShareFileUtil.getInstance().putString("version_url","");
                updateimgmore.setVisibility(View.GONE);
                downLoadTxt.setVisibility(View.GONE);
                if(updateVersionBean.Msg != null && !updateVersionBean.Msg.equals("")){
                    Toast.makeText(mContext,updateVersionBean.Msg,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Clears the link so the next tap queries the server again instead of downloading an old
     * address.
     */
    @Override
    public void failure() {
        TXShareFileUtil.getInstance().putString("version_url","");
        Toast.makeText(mContext, "获取版本信息异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels the pending update query when the fragment stops; since the handle is static, this
     * cancels the latest query from any instance.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(cancelable != null){
            cancelable.cancel();
        }
    }
}
