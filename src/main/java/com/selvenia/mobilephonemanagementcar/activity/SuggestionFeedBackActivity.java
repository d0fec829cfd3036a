/*
 * Collects a written suggestion, an optional contact phone number and photos, then posts them to
 * the server as one multipart request. Photos live in the static list Bimp.tempSelectBitmap, which
 * this screen shares with the album, gallery and camera paths: the camera result appends to it,
 * the grid draws from it, and the upload reads file paths from it. The grid adapter refreshes by
 * posting a message to a handler from a worker thread. The server reply is parsed with Gson in
 * success, which clears the form and the shared list when the status is 1. Every exit path also
 * empties the shared list so the next visit starts with no photos.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.customviews.ToastUtil;
import com.selvenia.mobilephonemanagementcar.data.Constants;
import com.selvenia.mobilephonemanagementcar.data.TXShareFileUtil;
import com.selvenia.mobilephonemanagementcar.httputils.XUtilsHelper;
import com.selvenia.mobilephonemanagementcar.javabean.FeedbackBean;
import com.selvenia.mobilephonemanagementcar.listener.OnPermissionListener;
import com.selvenia.mobilephonemanagementcar.photoupload.Bimp;
import com.selvenia.mobilephonemanagementcar.photoupload.FileUtils;
import com.selvenia.mobilephonemanagementcar.photoupload.ImageItem;
import com.selvenia.mobilephonemanagementcar.photoupload.PublicWay;
import com.selvenia.mobilephonemanagementcar.photoupload.Res;
import com.selvenia.mobilephonemanagementcar.utils.TXDateUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 意见反馈
 * */
public class SuggestionFeedBackActivity extends BaseActivity implements OnClickListener {

	private TextView selectImgNum;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Request code for the camera intent started in photo(); onActivityResult only handles results
	 * carrying this code.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Static bitmap of the add-picture icon, decoded once in onCreate.
	 */
	public static Bitmap bimap;
	private Button suggestionCommitBtn;
	/**
	 * Handle for the in-flight upload returned by httpPost, kept so onStop can cancel it.
	 */
	private Cancelable cancelable;
	private TextView textViewTitle, myFeedBack;
	private EditText suggestPhoneNumber, suggestEdit;
	private LinearLayout check_backs;
	/**
	 * Photo-source dialog built by showDialog and closed through dialogDismiss.
	 */
	private Dialog dialog;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		parentView = getLayoutInflater().inflate(R.layout.activity_selectimg, null);
		// Kept as a field so the anonymous listeners and handlers below can pass the activity to
		// toasts and intents.
		context = this;
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		// Registering here lets the header back button and the back key finish every activity in
		// PublicWay.activityList, including this one.
		PublicWay.activityList.add(this);
		initViews();
	}

	@Override
	public void initViews() {
		check_backs = (LinearLayout) findViewById(R.id.check_backs);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		selectImgNum = (TextView) findViewById(R.id.selectImgNum);
		myFeedBack = (TextView) findViewById(R.id.myFeedBack);

		myFeedBack.setVisibility(View.VISIBLE);
		myFeedBack.setOnClickListener(this);

		textViewTitle.setText("意见反馈");
		check_backs.setVisibility(View.VISIBLE);
		check_backs.setOnClickListener(this);

		suggestionCommitBtn = (Button) findViewById(R.id.suggestionCommitBtn);
		suggestionCommitBtn.setOnClickListener(this);

		suggestPhoneNumber = (EditText) findViewById(R.id.suggestPhoneNumber);

		// Pre-fills the contact number only when the stored phone preference is non-empty; the
		// field stays blank otherwise.
		if (TXShareFileUtil.getInstance().getString(Constants.PHONE, "") != null
				&& !TXShareFileUtil.getInstance().getString(Constants.PHONE, "").equals("")) {
			suggestPhoneNumber.setText(TXShareFileUtil.getInstance().getString(Constants.PHONE, ""));
		}

		suggestEdit = (EditText) findViewById(R.id.suggestEdit);

		pop = new PopupWindow(context);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridAdapter(this);
		// The first refresh goes through the adapter's handler, so the grid is redrawn
		// asynchronously after initViews returns.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount adds one trailing cell after the photos, so position equal to the list
				// size is the add cell; with two photos, positions 0 and 1 are photos and 2 is the
				// add cell. The picker dialog opens only after camera and storage permissions are
				// all granted.
				if (position == Bimp.tempSelectBitmap.size()) {
					Log.i("ddddddd", "----------");
					reqPermission(new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, new OnPermissionListener() {
								@Override
								public void onGranted() {
									showDialog();
								}

								@Override
								public void onDenied() {
									ToastUtil.showToastMessage(context, "请允许相机权限以上传图片");
								}

								@Override
								public void onCancelPermissionSet() {
								}
							});

				} else {
					// Tapping an existing photo opens GalleryActivity with the string extra "1"
					// and the tapped index as ID.
					Intent intent = new Intent(context, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}

		});

	}

	public String getString(String str) {
		String result = null;
		if (str == null) {
			result = "";
		} else {
			for (int i = str.length() - 1; i > 0; i--) {
				str.charAt(i);
			}
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("==========这里一次都不执行吗？？？？？？=========");
		// On return from another activity, Bimp.max is resynced to the current list size and the
		// grid is refreshed so it shows any change made to the shared list while this screen was
		// stopped.
		Bimp.max = Bimp.tempSelectBitmap.size();
		System.out.println("============这里Bimp.max========" + Bimp.max);
		adapter.update();
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private LayoutInflater inflater;
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// Once the list holds PublicWay.num photos, no add cell is shown; below that limit one
			// extra cell is added, so three photos give a count of four.
			if (Bimp.tempSelectBitmap.size() == PublicWay.num) {
				return PublicWay.num;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Created while the adapter is built in initViews on the UI thread, so what 1 runs
		 * notifyDataSetChanged on that thread; any other what value is ignored.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a new cell is inflated and tagged with its holder only when
			// no recycled view is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == PublicWay.num) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Cells before the add cell show the bitmap stored in the shared list at the same
				// index.
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		public void loading() {
			// The worker thread only posts message 1, so the actual redraw always happens on the
			// handler's thread.
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					System.out.println("=========这里应该只会执行一次==========");

				}
			}).start();
		}
	}

	@Override
	public void init() {

	}

	public void photo() {
		// No output location is supplied, so the camera app returns only a small bitmap in the
		// "data" extra, which onActivityResult reads.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is kept only when the capture succeeded and the list is still under
			// PublicWay.num. The current time in milliseconds names the saved file, and the path
			// stored in the ImageItem, FileUtils.SDPATH + name + ".JPEG", is the file
			// commitSuggestionDetails later uploads.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				String name = String.valueOf(System.currentTimeMillis());
				System.out.println("============拍照的名字==========" + name);
				Bitmap bm = (Bitmap) data.getExtras().get("data");

				System.out.println("========bmbm=========" + bm.getByteCount());
				FileUtils.saveBitmap(bm, name);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				if (name != null && !name.equals("")) {
					takePhoto.setImagePath(FileUtils.SDPATH + name + ".JPEG");
					System.out.println("==========添加的图片的路径==========" + FileUtils.SDPATH + name + ".JPEG");
					System.out.println("=============takePhoto=============" + takePhoto.getBitmap().getByteCount());
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestionCommitBtn:
			// The loading indicator is shown only after validation passes; success, failure and
			// onStop all hide it again.
			if (validate()) {
				showLoadingContent("意见提交中...");
				commitSuggestionDetails();
			}
			break;
		case R.id.check_backs:

			// Finishes every registered activity, then empties the shared photo list and resets
			// Bimp.max before closing this screen.
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			finish();
			break;
		case R.id.myFeedBack:
			startActivity(new Intent(context, HisSuggestRecordActivity.class));
			break;
		}
	}

	private Handler handlerSuggest = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			if (msg.obj.toString().equals("意见提交失败，请重试！")) {
				Toast.makeText(context, "意见提交失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				FeedbackBean fb = (FeedbackBean) msg.obj;
				if (fb != null) {
					if (fb.Status == 1) {
						if (fb.Msg != null && !fb.Msg.equals("")) {
							Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
						}

						startActivity(new Intent(context, HisSuggestRecordActivity.class));
						suggestEdit.setText("");
						suggestPhoneNumber.setText("");
						selectImgNum.setText("0");
						Bimp.tempSelectBitmap.clear();
						adapter.update();
					} else if (fb.Status == 10) {
						if (fb.Msg != null && !fb.Msg.equals("")) {
							Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
						}
						Constants.deleteIdPasswordToLocal(context);
					} else {
						if (fb.Msg != null && !fb.Msg.equals("")) {
							Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "意见提交失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};

	private void commitSuggestionDetails() {
		// Multipart is needed because each photo is attached as a file part alongside the text
		// fields.
		RequestParams params = new RequestParams(Constants.SUGGESTIONFEEDBACKDETAILS);
		params.setMultipart(true);
		String startTime = TXDateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
		System.out.println("============startTime==========" + startTime);

		System.out.println("==========uid=========" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
		try {
			// Spaces are removed from the content, not just trimmed, and the result is URL-encoded
			// as UTF-8 before being sent.
			params.addBodyParameter("detailContent",
					URLEncoder.encode(suggestEdit.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
			if (suggestPhoneNumber.getText().toString().trim() != null
					&& !suggestPhoneNumber.getText().toString().trim().equals("")) {
				// The phone number gets the same space removal and encoding; an empty field is
				// sent as an empty mobileNum value.
				params.addBodyParameter("mobileNum",
						URLEncoder.encode(suggestPhoneNumber.getText().toString().trim().replaceAll(" ", ""), "UTF-8"));
			} else {
				params.addBodyParameter("mobileNum", "");
			}
			params.addBodyParameter("happenTime", startTime);
			// UserID falls back to -1 when no user id is stored; platform and FBID are sent as
			// fixed values.
			params.addBodyParameter("UserID", "" + TXShareFileUtil.getInstance().getInt(Constants.USER_ID, -1));
			params.addBodyParameter("UserName", TXShareFileUtil.getInstance().getString(Constants.CORP_NIKE_NAME, ""));
			params.addBodyParameter("platform", "6");
			params.addBodyParameter("FBID", "0");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		List<String> picList = new ArrayList<String>();
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {

			// Each selected photo becomes a file part named by its list index, userPic0, userPic1
			// and so on, read from the stored image path.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {

				System.out.println("===========图片的名字==========" + Bimp.tempSelectBitmap.get(i).getImagePath());

				picList.add(Bimp.tempSelectBitmap.get(i).getImagePath());

				params.addBodyParameter("userPic" + i, new File(Bimp.tempSelectBitmap.get(i).getImagePath()));

			}
		}

		// This activity is passed to the helper along with the parameters; the returned Cancelable
		// lets onStop abort the request.
		cancelable = XUtilsHelper.getInstance(this).httpPost(params, this);

	}

	private boolean validate() {
		boolean validateResult = false;
		// Only the suggestion text is required; an empty or whitespace-only entry shows a prompt
		// and blocks submission, and the phone number is never checked.
		if (suggestEdit.getText().toString().trim().equals("") || suggestEdit.getText().toString().trim() == null) {
			validateResult = false;
			Toast.makeText(context, "请完善您的意见内容", Toast.LENGTH_SHORT).show();
			return validateResult;
		} else {
			validateResult = true;
		}

		return validateResult;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("===========选择图片的个数==========" + Bimp.tempSelectBitmap.size());
		// Updates the selected-photo counter each time the screen comes to the foreground,
		// covering photos picked in other activities.
		selectImgNum.setText(Bimp.tempSelectBitmap.size() + "");
	}

	@Override
	public void initEvents() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen hides the spinner and cancels any pending upload, so a submission in
		// progress is abandoned.
		hideLoading();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the header back button: every registered activity is finished and the
		// shared selection is cleared. Returning false means the key is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("==========总共有几个对象============" + PublicWay.activityList.size());
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			Bimp.tempSelectBitmap.clear();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing here ensures a later visit does not see photos from this one.
		Bimp.tempSelectBitmap.clear();
		System.out.println("============数据清空了===========");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void success(String result) {
		hideLoading();
		System.out.println("==========成功===========" + result);

		Gson gson = new Gson();
		// Gson returns null for an empty reply, and nothing is shown in that case. Status 1 is
		// success: it shows the server message or a default thank-you, opens the history screen,
		// resets the fields, counter and shared list, and redraws the grid.
		FeedbackBean fb = gson.fromJson(result, FeedbackBean.class);
		if (fb != null) {
			if (fb.Status == 1) {
				if (fb.Msg != null && !fb.Msg.equals("")) {
					Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
				}

				startActivity(new Intent(context, HisSuggestRecordActivity.class));
				suggestEdit.setText("");
				suggestPhoneNumber.setText("");
				selectImgNum.setText("0");
				Bimp.tempSelectBitmap.clear();
				adapter.update();
			} else if (fb.Status == 10) {
				if (fb.Msg != null && !fb.Msg.equals("")) {
					Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
				}
				Constants.deleteIdPasswordToLocal(context);
			} else {
				// Any other status shows the server message, or a generic failure text when none
				// was sent.
				if (fb.Msg != null && !fb.Msg.equals("")) {
					Toast.makeText(context, fb.Msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "意见提交失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void failure() {
		// Transport failures only hide the spinner and show the failure toast; the form and photos
		// are kept so the user can retry.
		hideLoading();
		System.out.println("==========失败===========");
		Toast.makeText(context, "意见提交失败，请重试！", Toast.LENGTH_SHORT).show();
	}

	// 选取照片base弹出框
	private void showDialog() {
		// Each of the three buttons closes the dialog after its action: the album opens
		// AlbumActivity, the camera button calls photo(), and the cancel button only closes it.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

		Button galleryBtn = (Button) view.findViewById(R.id.galleryBtn);
		galleryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AlbumActivity.class));
				dialogDismiss();
			}
		});
		Button takePhotosBtn = (Button) view.findViewById(R.id.takePhotosBtn);
		takePhotosBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				dialogDismiss();
			}
		});

		Button headerImgCancelBtn = (Button) view.findViewById(R.id.headerImgCancelBtn);
		headerImgCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});

		// The transparent style and MATCH_PARENT width make the dialog span the screen width as a
		// panel.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is the full display height with x at 0, and the new attributes take
		// effect only through the onWindowAttributesChanged call that follows.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围是否可以取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void dialogDismiss() {
		// Checks for a dialog that exists and is showing, so the buttons can call this after the
		// dialog has already closed.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
