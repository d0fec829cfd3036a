/*
 * Lets the user send an invite to WeChat friends or WeChat Moments through ShareSDK. On opening,
 * initViews initialises MobSDK, wires the back and two share buttons, and saves the app icon as a
 * JPEG under external storage. Both share methods give ShareSDK the path of that image, so it has
 * to be written before a share starts. The two share methods set the same title, text, image and
 * link and differ only in the target platform. Their listeners only print the outcome.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/******
 * 邀请注册
 */

public class InviteRegistActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewTitle;
    private LinearLayout check_backs;
    private ImageView weixnImageView;
    private ImageView friendsImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteregist);
        initViews();
    }

    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        // Must run before ShareSDK.getPlatform is called in either share method.
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("邀请注册");
        check_backs.setVisibility(View.VISIBLE);
        check_backs.setOnClickListener(this);
        weixnImageView = (ImageView) findViewById(R.id.weixnImageView);
        friendsImageView = (ImageView) findViewById(R.id.friendsImageView);
        weixnImageView.setOnClickListener(this);
        friendsImageView.setOnClickListener(this);
        // Runs on every open and writes over the same image file.
        initImageFile();
    }

    private void initImageFile() {
        Drawable drawable = getResources().getDrawable(R.drawable.appicon);
        // An IOException while saving is only printed; the screen still opens and sharing still
        // points at the file path.
        try {
            saveFile(drawableToBitmap(drawable));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Sized from the drawable's intrinsic width and height; ARGB_8888 keeps transparency, and
        // RGB_565 is used only when the drawable reports itself opaque.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void saveFile(Bitmap bm) throws IOException {
        // Folder downloadcarimg at the external storage root; mkdir creates just this one level.
        String filePath = Environment.getExternalStorageDirectory() + "/downloadcarimg/";
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(filePath + "carmanager.jpg");
        // Each call replaces carmanager.jpg; an exception from writing goes up to initImageFile,
        // which prints it.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // JPEG at quality 80; JPEG stores no alpha, so the icon's transparency is not kept.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }


    @Override
    public void initEvents() {

    }

    @Override
    public void success(String result) {

    }

    @Override
    public void failure() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixnImageView:
                onOneKeyShareFriends();
                break;
            case R.id.friendsImageView:
                onOneKeyShareCircle();
                break;
            case R.id.check_backs:
                finish();
                break;
        }
    }

    /******
     * 分享好友
     */
    private void onOneKeyShareFriends() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("我在用【车行易管车】");
        sp.setText("手机上也可以管理车辆、出车收支、车辆监控、数据统计，快来试试吧！");
        // Points at the file saveFile writes, downloadcarimg/carmanager.jpg.
        sp.setImagePath("/sdcard/downloadcarimg/carmanager.jpg");
        sp.setUrl("http://www.sohu.com");
        sp.setShareType(4);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener only prints; the user sees no message on error, completion or cancel.
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("=====失败=====" + platform.toString());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                System.out.println("====成功=====" + platform.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("====取消=====" + platform.toString());
            }
        });
        // Sends the share with the listener set just above.
        weChat.share(sp);
    }

    /******
     * 分享朋友圈
     */
    private void onOneKeyShareCircle() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("我在用【车行易管车】");
        sp.setText("手机上也可以管理车辆、出车收支、车辆监控、数据统计，快来试试吧！");
        sp.setImagePath("/sdcard/downloadcarimg/carmanager.jpg");
        sp.setUrl("http://www.sohu.com");
        sp.setShareType(4);
        // Same parameters as onOneKeyShareFriends with WechatMoments as the target, so a change to
        // the invite text must be made in both methods.
        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("=====失败=====" + platform.toString());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                System.out.println("====成功=====" + platform.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("====取消=====" + platform.toString());
            }
        });
        // Shares to Moments; the outcome is only printed by the listener above.
        weChat.share(sp);
    }
}
