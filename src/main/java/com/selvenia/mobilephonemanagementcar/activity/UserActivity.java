/*
 * Shows the signed-in user's profile from locally stored values and lets the user replace the
 * avatar or dial customer service. Tapping the avatar asks for the camera permission, then opens a
 * bottom dialog whose buttons route back into onClick to pick from the gallery or shoot into
 * tempFile. Either result goes through the system crop screen, then sentPicToNext writes the
 * returned bitmap to HTH/user.jpg and posts it with upLoadImg. success and failure receive the
 * upload response, show the new bitmap or restore the stored avatar URL, and keep the bitmap in
 * Constants.BITMAP for later screens.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.customviews.RoundedCornerImageView;
import com.selvenia.mobilephonemanagementcar.customviews.ToastUtil;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.UserHeaderImgJavaBean;
import com.selvenia.mobilephonemanagementcar.listener.OnPermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 个人信息界面
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class UserActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private LinearLayout check_backs;
    // Title bar text, set to a fixed string in initViews.
    private TextView textViewTitle;
    // 头像显示
    private RoundedCornerImageView imgBtn;

    // Request codes passed to startActivityForResult; onActivityResult switches on them to tell
    // gallery, camera and crop results apart.
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    // Created once with the construction-time name, then replaced on every camera tap, so each
    // capture gets its own file; a screen rebuilt while the camera is open gets it back from the
    // saved state. The name is "IMG_", 8 date digits, "_", 6 time digits and ".jpg", 23
    // characters in all.
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    // Cropped bitmap from the last crop result; sentPicToNext sets it, and success shows and
    // shares it once the server accepts the upload.
    private Bitmap photo;
    // Handle of the running upload, kept so onStop can cancel it.
    private Callback.Cancelable cancelable;

    // Rebound each time showDialog inflates a new dialog view.
    private Button galleryBtn, takePhotosBtn, headerImgCancelBtn;
    // Only the most recently created dialog is kept; dialogDismiss closes that one.
    private Dialog dialog;

    private int UID;
    private RelativeLayout contactCustomerService;
    private TextView userName, userDepart, name, phoneNumber;
    // Same path that sentPicToNext builds from the HTH folder plus "/user.jpg", so the existence
    // check after the write looks at the file just written.
    private String user_icons_path = Environment.getExternalStorageDirectory() + "/HTH/user.jpg";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restoring tempFile before anything else keeps the camera result pointing at the file the
        // camera was told to write, even if the activity was destroyed while the camera was open.
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }
        setContentView(R.layout.activity_user);
        init();
        initViews();
        initEvents();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same "tempFile" key.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void init() {

        // Falls back to -1 when no user id has been stored.
        UID = TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1);
    }

    @Override
    public void initViews() {

        imgBtn = (RoundedCornerImageView) findViewById(R.id.imgBtn);
        shake();
        // 加载存在内存中的图片
        if (Constants.BITMAP != null) {
            imgBtn.setImageBitmap(Constants.BITMAP);
            System.out.println("============存在==========");
        } else {
            // 用imageLoader加载网络图片
            ImageLoader.getInstance().displayImage(
                    TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), imgBtn,
                    new DisplayImageOptions.Builder()//
                            .showImageOnLoading(R.drawable.default_header) // 默认图片
                            .showImageForEmptyUri(R.drawable.default_header) // uri为空
                            .showImageOnFail(R.drawable.default_header) // 加载失败
                            .cacheInMemory(true) // 内存
                            .cacheOnDisk(false) // 磁盘
                            .displayer(new SimpleBitmapDisplayer()).build());
            System.out.println("===========不存在=========");
        }
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("个人信息");
        check_backs = (LinearLayout) findViewById(R.id.check_backs);
        check_backs.setVisibility(View.VISIBLE);
        userName = (TextView) findViewById(R.id.userName);
        // Each text field shows a stored preference value, or stays empty when that key was never
        // saved.
        userName.setText(TXShareFileUtil.getInstance().getString(Constants.USER_NAME, ""));
        userDepart = (TextView) findViewById(R.id.userDepart);
        userDepart.setText(TXShareFileUtil.getInstance().getString(Constants.CORP_NAME, ""));
        name = (TextView) findViewById(R.id.name);
        name.setText(TXShareFileUtil.getInstance().getString(Constants.CORP_NIKE_NAME, ""));
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        phoneNumber.setText(TXShareFileUtil.getInstance().getString(Constants.PHONE, ""));
        contactCustomerService = (RelativeLayout) findViewById(R.id.contactCustomerService);

    }

    @Override
    public void initEvents() {

        check_backs.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
        contactCustomerService.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        // Handles both the activity's own views and the three dialog buttons, because showDialog
        // registers this activity as their click listener too.
        switch (v.getId()) {

            case R.id.check_backs:
                finish();
                break;
            case R.id.imgBtn:
                // The dialog opens only after the camera permission is granted, even if the user
                // then chooses the gallery.
                reqPermission(new String[]{Manifest.permission.CAMERA}, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        showDialog();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToastMessage(UserActivity.this, "请允许相机权限以方便上传头像");
                    }

                    @Override
                    public void onCancelPermissionSet() {
                    }
                });
                break;
            case R.id.contactCustomerService:
                reqPermission(new String[]{Manifest.permission.CALL_PHONE}, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCall);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToastMessage(UserActivity.this, "请允许电话权限以方便拨号");
                    }

                    @Override
                    public void onCancelPermissionSet() {
                    }
                });
                break;
            case R.id.galleryBtn:
                Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentGallery, PHOTO_REQUEST_GALLERY);
                // The picker is started before the dialog is closed; the result comes back in
                // onActivityResult under PHOTO_REQUEST_GALLERY.
                dialogDismiss();
                break;
            case R.id.takePhotosBtn:
                // A fresh time-stamped file for every capture; onActivityResult rebuilds its URI
                // from this same field, so it must not change until the camera returns.
                tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
                Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                //判断版本是否在7.0以上
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //参数分别为当前activity, provider authority, File对象  
                    uri = FileProvider.getUriForFile(this, "com.selvenia.mobilephonemanagementcar.fileprovider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                // With EXTRA_OUTPUT set, the camera writes the full image to tempFile rather than
                // returning it in the result intent.
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);

                dialogDismiss();
                break;
            case R.id.headerImgCancelBtn:
                dialogDismiss();
                break;
            default:
                break;
        }
    }

    private void showDialog() {

        // Every call inflates a new view and dialog, so repeated taps never reuse an old dialog.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        galleryBtn = (Button) view.findViewById(R.id.galleryBtn);
        galleryBtn.setOnClickListener(this);
        takePhotosBtn = (Button) view.findViewById(R.id.takePhotosBtn);
        takePhotosBtn.setOnClickListener(this);
        headerImgCancelBtn = (Button) view.findViewById(R.id.headerImgCancelBtn);
        headerImgCancelBtn.setOnClickListener(this);
        // dialog参数设置
        // 创建自定义样式dialog
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0; // 这两行设置了dialog的位置
        // Sets the vertical offset to the full display height in pixels, together with x = 0, to
        // place the dialog.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the window before the dialog is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
    }

    /**
     * Dialog消失
     */
    private void dialogDismiss() {
        // Checks both conditions so it can run before any dialog exists or after the user has
        // already closed it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored entirely, including the superclass call below.
        if (resultCode == RESULT_OK) {
            if (20 == resultCode) {
                String nick = data.getExtras().getString("nick");
                System.out.println("nick::" + nick);
            }

            switch (requestCode) {
                // 如果是直接从相册获取
                case PHOTO_REQUEST_GALLERY:
                    // A cancelled pick can still return no intent, so the crop step needs a
                    // selected image URI.
                    if (data != null)
                        // 得到图片的uri
                        startPhotoZoom(data.getData());

                    break;
                // 如果是调用相机拍照时
                case PHOTO_REQUEST_TAKEPHOTO:
                    //判断版本是否在7.0以上
                    Uri mImageCaptureUri;
                    // The camera's own result intent is not read, since the image went to
                    // tempFile; its URI is rebuilt the same way it was made in onClick.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mImageCaptureUri = FileProvider.getUriForFile(this, "com.selvenia.mobilephonemanagementcar.fileprovider", tempFile);
                    } else {
                        mImageCaptureUri = Uri.fromFile(tempFile);
                    }
                    startPhotoZoom(mImageCaptureUri);
                    break;
                // 取得裁剪后的图片
                case PHOTO_REQUEST_CUT:
                    // Only a crop result with an intent is passed on, because the bitmap travels
                    // in that intent's extras.
                    if (data != null && resultCode == RESULT_OK)
                        sentPicToNext(data);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 调用系统裁剪图片
     */
    private void startPhotoZoom(Uri radioPicuri) {
        // Both branches ask for a square crop scaled to 300 by 300 pixels and returned inline
        // through "return-data"; that inline bitmap is what sentPicToNext reads from the "data"
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(radioPicuri, "image/*");
            // The crop output target is the same tempFile the camera wrote, so the cropped image
            // replaces the capture.
            Uri imageUri = Uri.fromFile(tempFile);
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //此处指定裁剪完的数据存储的地址
            intent.putExtra("output",
                    imageUri);
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(radioPicuri, "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);

            // Same crop request without an output URI or grant flags.
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    /**
     * 根据系统时间生成图片文件名
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {

        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text; the 24-hour HH keeps morning and afternoon names
        // distinct, and two captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 保存裁剪后的图片并上传
     */
    private void sentPicToNext(Intent picdata) {
        // Exits early when there is no result intent, so nothing is written or uploaded.
        if (picdata == null) {
            return;
        }
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The cropped bitmap that the crop request asked to have returned inline.
            photo = bundle.getParcelable("data");
            try {
                // Creates the HTH folder on external storage if needed before the JPEG is written
                // into it.
                File file = new File(Environment.getExternalStorageDirectory() + "/HTH");
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file.getPath() + "/user.jpg");
                    System.out.println("=======================" + file.getPath() + "/user.jpg");
                    // JPEG at quality 50 keeps the upload small; a false return is turned into an
                    // exception so the same cleanup runs.
                    boolean written = photo.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                    fileOutputStream.close();
                    if (!written) {
                        throw new IOException("user.jpg not written");
                    }
                    System.out.println("saveBmp is here");
                } catch (Exception e) {
                    // If photo is null, compress throws here too, the file is deleted, and the
                    // check below skips the upload.
                    e.printStackTrace();
                    // A failed write leaves no old or partial user.jpg to upload.
                    new File(user_icons_path).delete();
                }
                // Uploads only when the write left a file and a bitmap exists; the loading
                // indicator shown here is hidden again by success, failure or onStop.
                File icons_file = new File(user_icons_path);

                if (icons_file.exists() && photo != null) {
                    showLoading();
                    upLoadImg(icons_file);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    /**
     * 图片曲线左右移动
     */
    private void shake() {

        // Plays the shake animation once on the avatar when the screen is built.
        imgBtn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * 上传图片
     */
    private void upLoadImg(File file) {

        // Multipart POST with the image under the "userPic" field; this activity is passed as the
        // listener, so the response arrives in success or failure.
        RequestParams params = new RequestParams(Constants.URL_UPDATE_HEAD);
        params.setMultipart(true);
        params.addBodyParameter("userPic", file);
        cancelable = XUtilsHelper.getInstance(this).httpPost(params, this);
    }

    @Override
    public void success(String result) {
        hideLoading();
        System.out.println("==========上传图片框架==========" + result);
        Gson gson = new Gson();
        // Gson returns null for an empty body, which falls through to the last branch and shows
        // the upload-failed message.
        UserHeaderImgJavaBean userHeaderImgJavaBean = gson.fromJson(result, UserHeaderImgJavaBean.class);
        // Status 1 means accepted: the local bitmap is shown and kept in Constants.BITMAP so
        // initViews shows it on the next visit.
        if (userHeaderImgJavaBean != null && userHeaderImgJavaBean.getStatus() == 1) {
            Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
            imgBtn.setImageBitmap(photo);
            Constants.BITMAP = photo;
        } else if (userHeaderImgJavaBean != null && userHeaderImgJavaBean.getStatus() == 10) {
            // Status 10 clears the stored credentials through Constants.deleteIdPasswordToLocal
            // and shows no message.
            Constants.deleteIdPasswordToLocal(this);
        } else {
            // Any other outcome reloads the previously stored avatar URL, replacing whatever the
            // view was showing.
            ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), imgBtn);
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure() {
        hideLoading();
        // Same recovery as the rejected branch of success: the stored avatar is shown again and
        // the failure message is displayed.
        ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), imgBtn);
        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops an upload still in flight when the screen leaves the foreground and hides its
        // loading indicator.
        if (cancelable != null) {
            cancelable.cancel();
            hideLoading();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int response = msg.arg1;
            System.out.println("===========成功失败？==========" + response);
            hideLoading();
            if (response == 1) {
                Toast.makeText(UserActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                imgBtn.setImageBitmap(photo);
                Constants.BITMAP = photo;
            } else if (response == 0) {
                ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), imgBtn);
                Toast.makeText(UserActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            } else if (response == 10) {
                Constants.deleteIdPasswordToLocal(UserActivity.this);
            }
        }
    };
}
