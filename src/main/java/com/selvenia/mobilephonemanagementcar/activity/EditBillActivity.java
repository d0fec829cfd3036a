/*
 * Shows one bill, handed over in the launching intent, as a read-only form. init finds the views
 * and fills them from the bill; initViews then locks the inputs, wires the clicks and hides the
 * delete view. A tap on the receipt thumbnail opens the bill's comma-separated picture list in a
 * pager, starting at the first picture. The bill is kept in a field so the click handler can read
 * its picture links after setup.
 */
package com.selvenia.mobilephonemanagementcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.communalactivity.BaseActivity;
import com.selvenia.mobilephonemanagementcar.feedbackutils.ImagePagerActivity;
import com.selvenia.mobilephonemanagementcar.javabean.v_driver_app_bill_nodispatch;

import java.util.ArrayList;

public class EditBillActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvBack,mTvTaskName,mTvCarNum,mTvDriver,mTvCategory,
	                        mTvDate,mTvDelete,mTvRecord;
	private RadioGroup rgPayType;
	private EditText mEdtMoney,mEdtRemark,mEdtAddress;
	private ImageView mIvImagePhoto;
	private TextView mTvAgainRec;
	/**
	 * Replaced in init by the bill from the intent, so it is null whenever the 'datetask' extra is
	 * absent.
	 */
	private v_driver_app_bill_nodispatch billTask = new v_driver_app_bill_nodispatch();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editbill);
		
		// init must run first because it assigns the view fields that initViews dereferences.
		init();
		
		initViews();
		
		initEvents();
	}

	@Override
	public void init() {
		mTvBack = (TextView)findViewById(R.id.activity_editbill_tv_back);
		
		mTvTaskName = (TextView)findViewById(R.id.activity_editbill_tv_taskname);
		mTvCarNum = (TextView)findViewById(R.id.activity_editbill_tv_carnum);
		mTvDriver = (TextView)findViewById(R.id.activity_editbill_tv_driver);
		mEdtMoney = (EditText)findViewById(R.id.activity_editbill_edt_money);
		mTvCategory = (TextView)findViewById(R.id.activity_editbill_tv_categoryname);
		mTvDate = (TextView)findViewById(R.id.activity_editbill_tv_date);
		mEdtRemark = (EditText)findViewById(R.id.activity_editbill_edt_remark);
		mEdtAddress = (EditText)findViewById(R.id.activity_editbill_edt_address);
		rgPayType = (RadioGroup)findViewById(R.id.activity_editbill_radiogroup);
		mIvImagePhoto = (ImageView)findViewById(R.id.activity_editbill_iv_camera);
		mTvRecord = (TextView)findViewById(R.id.activity_editbill_tv_save);
		mTvAgainRec = (TextView)findViewById(R.id.activity_editbill_tv_again);
		mTvDelete = (TextView)findViewById(R.id.activity_editbill_tv_delete);
		
		// Requires the intent to carry extras, and the 'datetask' value must be this bill type for
		// the cast to hold.
		billTask = (v_driver_app_bill_nodispatch) getIntent().getExtras().getSerializable("datetask");
		System.out.println("传过来的账单===="+billTask);
		
		if(billTask!=null){
			setBillMsg(billTask);
		}
		
	}

	@Override
	public void initViews() {
		mEdtMoney.setEnabled(false);
		mEdtRemark.setEnabled(false);
		mEdtAddress.setEnabled(false);
		
		mTvBack.setOnClickListener(this);
		mTvRecord.setOnClickListener(this);
		mTvAgainRec.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);
		mIvImagePhoto.setOnClickListener(this);
		
		// 账单不可编辑，隐藏删除按钮
		mTvDelete.setVisibility(View.GONE);
		
	}

	@Override
	public void initEvents() {

	}
	
	private void setBillMsg(v_driver_app_bill_nodispatch billTask){
		System.out.println("设置数据======"+billTask);
		
		mTvTaskName.setText("任务名称："+billTask.TaskName);
		mTvCarNum.setText("车辆："+billTask.car_num);
		mTvDriver.setText("司机："+billTask.NickName);
		mEdtMoney.setText(billTask.Money);
		
		// 设置类型
		System.out.println(mTvCategory+"===设置类型===="+billTask.CategoryName);
		mTvCategory.setText(billTask.CategoryName);
		
		// 日期
		mTvDate.setText(billTask.CreateTime.split("T")[0]+" "+getTodayTime(billTask.CreateTime));
		
		// 备注
		if(billTask.Remark==null){
			// The blank is written back into the bill object, not only shown in the field.
			billTask.Remark = "";
		}
		mEdtRemark.setText(billTask.Remark);
		
		// 地址
		if(billTask.Address==null){
			billTask.Address = "";
		}
		mEdtAddress.setText(billTask.Address);
		
		// 支付类型
		if(billTask.PaymentType==1){
			// PaymentType 1 selects the card button; every other value, including 0 or an unknown
			// code, selects cash.
			rgPayType.check(R.id.activity_editbill_rb_card);
		}else{
			rgPayType.check(R.id.activity_editbill_rb_cash);
		}
		rgPayType.setEnabled(false);
		// Disabling the group alone leaves its buttons tappable, so each child button is disabled
		// as well.
		disableRadioGroup(rgPayType);
		
		// 票据图片
		if(billTask.PicLink!=null&&!"".equals(billTask.PicLink)){
			//取第一张图片
			if(getPicList(billTask.PicLink).size()>0){
				// Only the first picture is shown, at 70x70; the loader fetches it off the main
				// thread and sets it on the view when it has come.
				ImageSize imageSize = new ImageSize(70,70);
				ImageLoader.getInstance().displayImage(getPicList(billTask.PicLink).get(0),mIvImagePhoto,imageSize);	
			}
		}
		
	}
	
	
	public void disableRadioGroup(RadioGroup radioGroup) {  
	    for (int i = 0; i < radioGroup.getChildCount(); i++) {  
	        radioGroup.getChildAt(i).setEnabled(false);  
	    }  
	} 
	
	//解析图片列表
	public ArrayList<String> getPicList(String picLink){
		ArrayList<String> picList = new ArrayList<String>();
		// Trailing empty pieces are dropped, so a PicLink of just ',' yields an empty list; that
		// is why callers check the size before taking element 0.
		String[] pics = picLink.split(",");
		for(String pic:pics){
			picList.add(pic);
		}
		return picList;
	}
	
	// 从时间字符串中取出时:分
	public String getTodayTime(String time){
		// Hours are the text after 'T' up to its first colon, and minutes are the text between the
		// first and second colons, so a value ending T08:45:30 gives 08:45. Input without a 'T' or
		// a colon throws. setBillMsg puts the part before 'T' in front of this.
		return time.split("T")[1].split(":")[0]+":"+time.split(":")[1];
	}
	
	
	@Override
	public void success(String result) {
		
	}

	@Override
	public void failure() {
		
	}

	
	@Override
	public void onClick(View v) {
		// Only the back view and the thumbnail act here; the save and again views are registered
		// but fall through to default.
		switch (v.getId()) {
		case R.id.activity_editbill_tv_back:
			finish();
			break;
		case R.id.activity_editbill_iv_camera:
			if(billTask.PicLink!=null&&!"".equals(billTask.PicLink)){
				if(getPicList(billTask.PicLink).size()>0){
					// The whole list is passed, and the pager opens at index 0.
					imageBrower(0, getPicList(billTask.PicLink));
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	
	/**
     * 打开图片查看器
     * 
     * @param position
     * @param urls
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
            // The list and the start index travel under the 'image_urls' and 'image_index' extras.
            Intent intent = new Intent(EditBillActivity.this, ImagePagerActivity.class);
    	intent.putExtra("image_urls", urls);
    	intent.putExtra("image_index", position);
        startActivity(intent);
    }

}
