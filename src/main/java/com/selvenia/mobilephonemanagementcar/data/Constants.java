/*
 * Holds the app's shared configuration: the server base URL and the endpoint URLs built from it,
 * storage directories, preference keys, and a few mutable global fields. It also has helpers for
 * query strings, the version name, logout cleanup, byte-size formatting and launching the APK
 * installer. Every endpoint constant is concatenated once, when the class loads, from BASE_URL.
 */
package com.selvenia.mobilephonemanagementcar.data;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.selvenia.mobilephonemanagementcar.activity.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

public class Constants {
	/**
	 * Read from the fleet.base.url system property, with a default. The endpoint strings below
	 * copy its value when the class is initialised, so assigning BASE_URL later does not change
	 * them.
	 */
	public static String BASE_URL = System.getProperty("fleet.base.url", "http://webapi.fleet.example");
	public static String WEBURLMANAGERMENT = "http://map.fleet.example/mobile/index.html";
	public static String GETURL_TRACK_URL = "http://map.fleet.example/mobile/index.html#modules/truck/truck-map.html";
	public static String PLAY_BACK_URL = "http://map.fleet.example/mobile/index.html#modules/truck/review-map.html";
	public static final String SYSTEM_NOTICE_URL = System.getProperty("fleet.notice.url", "http://203.0.113.10:5201/systemnotice/selectSysNoticeListById");

	/**
	 * Taken once from the external storage root when the class is initialised. Every directory
	 * below is derived from it.
	 */
	public static String ROOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Ends with a slash so that the subdirectory names can be appended directly.
	 */
	public static String APP_DIR = ROOT_DIR + "/ManagementCar/";

	// 存放音乐
	public static String MUSIC_DIR = APP_DIR + "music/";

	// 存放图片
	public static String IMAGE_DIR = APP_DIR + "image/";

	// 存放视频
	public static String VIDEO_DIR = APP_DIR + "video/";

	// 缓存
	public static String CACHE_DIR = APP_DIR + "cache/";

	// 存放apk文件
	public static String APK_DIR = APP_DIR + "apk/";

	// 存放数据库文件
	public static String DB_DIR = APP_DIR + "db/";

	/**
	 * The download folder that installApk searches for MobilePhoneManagementCar.apk. Unlike
	 * APP_DIR, it has no trailing slash.
	 */
	public static String MSAVECARMANAGERPATH = Environment.getExternalStorageDirectory() + "/downcarmanager";

	/**
	 * 登录接口
	 */
	public static final String LOGIN = BASE_URL + "/api/CarManage/CarManageAuth/Login";

	/**
	 * 启动页面判断 软件更新是否强制更新
	 */
	public static final String ISFORCEUPDATE = "isforceupdate";
	/**
	 * These are mutable static fields shared across the whole process. They start at -1 and false.
	 */
	public static int pageCount = -1;
	public static boolean isNewMsg = false;


	/**
	 * 现在运行中的调度列表(司机新版)
	 */
	public static final String NOWTRAVELDISPATCHNEW = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetExeDisp_New";
	/**
	 * 领班历史调度
	 */
	public static final String HISTRAVELDISPATCHNEW = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetOwnCars_New";

	/**
	 * 历史调度货物详情(新版/新版接口)
	 */
	public static final String HISTRAVELDISPATCHDETAILSNEW = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetDispHisByYear_New";
	/**
	 * 现在运行中的调度详情
	 */
	public static final String NOWTRAVELDISPATCHDITAILSNEW = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetDispDetail_New";
	/**
	 * 消息列表接口（新版/领班最新调度消息）
	 */
	public static final String MESSAGEDATALISTNEW = BASE_URL
			+ "/api/CarManage/CarEvent/getRecentEvent_New";
	
	/**
	 * 版本更新地址
	 */
	public static final String VERSIONUPDATE = BASE_URL
			+ "/api/CarManage/Update/CheckForNewUpdate";

	/**
	 * 上传头像
	 */
	public final static String URL_UPDATE_HEAD = BASE_URL + "/api/CarManage/CarManageAuth/ImgUpload";

	/**
	 * 报账信息汇总
	 */
	public final static String MSGBASEOFCARBILLSUMMARY = BASE_URL
			+ "/api/CarManage/CarBill/GetCarBillSummary";
	
	/**
	 * 报账信息列表
	 */
	public final static String MSGBASEOFCARBILLLIST = BASE_URL
			+ "/api/CarManage/CarBill/getBillList";
	/**
	 * 报账信息列表
	 */
	public final static String MSGBASEOFCARBILLLIST01 = BASE_URL
			+ "/api/CarManage/CarBill/getBillList01";
	/**
	 * 报账－领班－司机管理－行车记录细节
	 */
	public final static String MSGBASEOFLISTOFDRIVERS = BASE_URL
			+ "/api/CarManage/CarBill/GetDriverList";

	/**
	 * 报账－领班－行车单据细节之添加行车记录
	 */
	public final static String MSGBASEOFLISTOFDATADIC = BASE_URL
			+ "/api/CarManage/CarBill/GetBillType";
	/**
	 * 领班我的车辆列表
	 */
	public final static String MSGBASEOFLISTOFV_CAR_LIST = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetMyCars";

	/**
	 * 领班调度统计
	 */
	public final static String MSGBASEAPIOFDISPATCHCOUNTSUMMARY = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetDispatchCountByTimespan";
	/**
	 * 领班某日期内调度单列表
	 */
	public final static String MSGBASEAPIOFLISTOFV_DISPATCH = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetDispByShipperId";
	/**
	 * 领班调度车辆详情界面［领班某调度单号内事件列表调度车辆事件列表］
	 */
	public final static String MSGBASEAPIOFLISTOFDISPATCH_EVENT = BASE_URL
			+ "/api/CarManage/Dispatch_CarMng/GetDispatchEvent";

	/**
	 * 我的反馈提交建议
	 */
	public final static String SUGGESTIONFEEDBACKDETAILS = BASE_URL
			+ "/api/CarManage/CarEvent/Feedback";

	/**
	 * 我的反馈列表
	 */
	public final static String MYFEEDBACKDETAILS = BASE_URL
			+ "/api/CarManage/CarEvent/GetFeedbackList";

	public final static String GETVEHICLELIST = BASE_URL
			+ "/api/CarManage/BillTask/GetVehicleList";
	public final static String GETDRIVERLIST = BASE_URL
			+ "/api/CarManage/BillTask/GetDriverList";
	public final static String GETDRIVERBYCAR = BASE_URL
			+ "/api/CarManage/BillTask/GetDriverByCar";
	public final static String GETCARBYDRIVER = BASE_URL
			+ "/api/CarManage/BillTask/GetCarByDriver";
	public final static String CREATEBILLTASK = BASE_URL
			+ "/api/CarManage/BillTask/CreateBillTask";
	public final static String CETBILLTASKLIST = BASE_URL
			+ "/api/CarManage/BillTask/GetBillTaskList";
	
	public final static String CETBILLLISTBYTIME = BASE_URL
			+ "/api/CarManage/BillTask/GetBillListByTime";
	public final static String CETBILLCATEGORY = BASE_URL
			+ "/api/CarManage/BillTask/GetBillCategory";
	public final static String CETBILLBYTASK = BASE_URL
			+ "/api/CarManage/BillTask/GetBillByTask";
	public final static String DELETEBILLTASK = BASE_URL
			+ "/api/CarManage/BillTask/DeleteBillTask";
	public final static String BILLTASKAPPROVED = BASE_URL
			+ "/api/CarManage/BillTask/BillTaskApproved";
	public final static String BILLTASKSETTLED = BASE_URL
			+ "/api/CarManage/BillTask/BillTaskSettled";
	public final static String UPDATEBILLTASK = BASE_URL
			+ "/api/CarManage/BillTask/UpdateBillTask";
	/**
	 * 我的费用单记录
	 */
	public final static String GETCARBILLSUMMARY = BASE_URL
			+ "/api/CarManage/BillTask/GetCarBillSummary";

	/**
	 * 检测是否有apk更新
	 */
	public static final String GETCOMMONUPDATEURL = BASE_URL
			+ "/api/TMSApp/AuthUser/CheckForUpdate";

	/**
	 * Mutable global flag, starting at -1.
	 */
	public static int VERSIONUPDATETOASTFLAG = -1;

	/**
	 * 修改用户密码
	 */
	public static final String CHANGEPASSWORD = BASE_URL
			+ "/api/CarManage/CarManageAuth/ChangeUserPwd";

	/**
	 * 电话号码
	 */
	public static final String PHONE = "PHONE";

	/**
	 * 用户ID KEY
	 */
	public static final String USER_ID = "USER_ID";
	/**
	 * 用户名 KEY
	 */
	public static final String USER_NAME = "USER_NAME";
	/**
	 * 用户账号 KEY
	 */
	public static final String ACCOUT = "ACCOUT";

	/**
	 * 用户头像 Key
	 */
	public static final String USER_PIC = "USER_PIC";
	/**
	 * 用户密码
	 */
	public static final String USER_PW = "USER_PW";
	/**
	 * 公司ID KEY
	 */
	public static final String CORP_ID = "CORP_ID";

	/**
	 * 公司昵称 KEY
	 */
	public static final String CORP_NIKE_NAME = "CORP_NIKE_NAME";

	/**
	 * 公司名称 KEY
	 */
	public static final String CORP_NAME = "CORP_NAME";

	/**
	 * 用户性别 KEY
	 */
	public static final String SEX = "SEX";
	/**
	 * APP版本号
	 */
	public static final String APPVERSION = "APPVERSION";
	/**
	 * sessionkey KEY
	 */
	public static final String SESSIONKEY = "SESSIONKEY";

	/**
	 * session id KEY
	 */
	public static final String SESSIONID = "SESSIONID";
	/**
	 * token KEY
	 */
	public static final String TOKEN = "TOKEN";
	/**
	 * 全局经度 KEY
	 */
	public static final String LONGITUDE = "LONGITUDE";
	/**
	 * 全局纬度 KEY
	 */
	public static final String LATITUDE = "LATITUDE";

	/**
	 * A static Bitmap shared process-wide that lives as long as the class, starting as null.
	 */
	public static Bitmap BITMAP = null;

	/**
	 * 权限
	 */
	public static final String PERMISSION = "PERMISSION";

	public static final String SYSTEM_NOTICE = "SYSTEM_NOTICE";

	/**
	 * Builds "?k=v&k=v" in the map's iteration order, for example {a=1, b=2} gives "?a=1&b=2".
	 * Keys and values are appended as they are, and a null value becomes "null". The final
	 * deleteCharAt removes the trailing '&'; for an empty map it removes the '?', so the result is
	 * "".
	 */
	public static String getPath(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		for (String str : map.keySet()) {
			sb.append(str).append("=").append(map.get(str)).append("&");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 得到应用程序的版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getVersion(Context mContext) {
		// Returns "" when the package lookup throws, because the exception is swallowed.
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = mContext.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 退出登录，本地的数据销毁
	 */
	public static void deleteIdPasswordToLocal(Context context) {
		// 别名
		String alias = TXShareFileUtil.getInstance().getInt(Constants.USER_ID,
				-1)
				+ "";
		// The push alias is the stored user id as text, for example 42 gives "42", or "-1" when
		// none is stored. It is read before USER_ID is reset below, so this call has to stay
		// first.
		boolean unbound = PushManager.getInstance().unBindAlias(context, alias,
				true);
		System.out.println("==========11111111111111解除的别名是========="
				+ alias);
		System.out.println("============1111111111111unBindAlias=========="
				+ unbound);

		// Stored ints are reset to -1 and strings to "", so later reads look the same as on a
		// fresh install.
		TXShareFileUtil.getInstance().putInt(Constants.CORP_ID, -1);
		TXShareFileUtil.getInstance().putInt(Constants.SEX, -1);
		TXShareFileUtil.getInstance().putString(Constants.CORP_NAME, "");
		TXShareFileUtil.getInstance().putString(Constants.CORP_NIKE_NAME, "");
		TXShareFileUtil.getInstance().putString(Constants.ACCOUT, "");
		TXShareFileUtil.getInstance().putInt(Constants.USER_ID, -1);
		TXShareFileUtil.getInstance().putString(Constants.USER_PIC, "");
		TXShareFileUtil.getInstance().putString(Constants.TOKEN, "");
		TXShareFileUtil.getInstance().putString(Constants.PHONE, "");
		TXShareFileUtil.getInstance().putString("version_url", "");

		// 清除所有通知
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted.
		nm.cancelAll();

		// 跳转到登陆页面，并清空原有任务栈
		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK empties the existing back stack so that login becomes
		// the only screen. NEW_TASK also lets a non-Activity context start it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// 在友盟中设置注销点
		MobclickAgent.onProfileSignOff();
		context.startActivity(intent);
	}

	/**
	 * 将字节数格式化为带单位的字符串
	 */
	public static String getFormatSize(double size) {
		// Divides by 1024 at each step until the value falls below 1 unit. For example, 1536 gives
		// kiloByte 1.5, which is below 1024 KB, so the result is "1.50KB". Values under 1024
		// return the raw double, for example "500.0Byte".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			// Double.toString is passed to BigDecimal so that the decimal text is rounded half-up
			// to two places, for example 1.005 becomes "1.01".
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		// This case uses the double constructor, so the rounding works on the double's exact
		// binary value.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
	
	public static void installApk(Activity context) {
		// Looks for a fixed file name in MSAVECARMANAGERPATH, for example
		// <storage>/downcarmanager/MobilePhoneManagementCar.apk.
		File apkfile = new File(Constants.MSAVECARMANAGERPATH, "MobilePhoneManagementCar" + ".apk");
		if (!apkfile.exists()) {
			Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
			// When ISFORCEUPDATE is stored as 1, a missing APK closes the calling activity, so the
			// app cannot be used without the update.
			if (TXShareFileUtil.getInstance().getInt(Constants.ISFORCEUPDATE, 0) == 1) {
				context.finish(); // 强制更新取消的话，不能进入app
			}
			return;
		}

		Intent intentStallApk = new Intent(Intent.ACTION_VIEW);
		intentStallApk.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intentStallApk);
	}

}
