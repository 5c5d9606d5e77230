/*
 * Lets the user log a run by hand, with a clock-in time, distance and duration picked on wheel
 * dialogs, plus one optional photo from an add-picture fragment. Each picker writes its result
 * into a TextView. The commit handler reads those texts back, converts them and fills a PlanInfo,
 * which the photo callback may already have created. trainingRecordupload posts the PlanInfo as
 * request 1120 to the application handler, and onSearchFinised closes the screen with RESULT_OK
 * only when the reply's error code is "200". findViews must run before setListener, because the
 * listeners and the fragment callback use the views and fragment it creates.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartWheelDialog;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能： 打卡
 * 
 */

public class UserClockInActivity extends SmartFragmentActivity {

	private RelativeLayout rl_clocktime, rl_distance, rl_duration;
	private TextView tv_clocktime, tv_distance, tv_duration;
	private SmartImageView siv_photo;
	private Button btn_commit;


	SmartAddPictureFragment mAddpicFragment;
	String mDate;//日期字符串
	/**
	 * Created lazily by whichever comes first, the photo callback or commit, so a photo chosen
	 * earlier stays on the record that is uploaded.
	 */
	PlanInfo mPlanInfo;//待打卡的跑步记录

	/**
	 * Set only by the time picker; while it is null, commit stops with a toast.
	 */
	private Date clockTimeDate;
	@Override
	protected int getLayoutResID() {
		return R.layout.user_clockin;
	}

	@Override
	protected void init() {

		tb_titlebar.setTitle(mContext.getResources().getString(R.string.clock));
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		mDate=intent.getStringExtra("date");
	}

	@Override
	protected View findViews() {
		rl_clocktime = (RelativeLayout) findViewById(R.id.rl_clocktime);
		rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_clocktime = (TextView) findViewById(R.id.tv_clocktime);
		rl_duration = (RelativeLayout) findViewById(R.id.rl_duration);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		siv_photo = (SmartImageView) findViewById(R.id.siv_photo);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		
		// The add-picture fragment is placed in fl_add; if the commit fails, the exception is only
		// printed and setup continues.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mAddpicFragment = new SmartAddPictureFragment();
        Bundle bundle = new Bundle();
        //设置图片宽度
        bundle.putInt("MaxImgWidth", 896);
        //设置图片数量
        bundle.putInt("maxnum",1);
        mAddpicFragment.setArguments(bundle);
        transaction.add(R.id.fl_add, mAddpicFragment);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        //设置字体
        Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
		// The custom typeface is optional; when getTypeFace returns null, the three value fields
		// keep their default font.
		if(typeFace != null){
			tv_clocktime.setTypeface(typeFace);
			tv_distance.setTypeface(typeFace);
			tv_duration.setTypeface(typeFace);
		}
		
		HardWare.setViewLayoutParams(btn_commit, 0.618);
        
		return null;
	}

	@Override
	protected void setListener() {
		
		//打卡时间
		rl_clocktime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the previously chosen time, or at the current time on first
				// use.
				Date initDate ;

				//设置初始日期
				
					if(null != clockTimeDate){
						initDate = clockTimeDate;
					}else{
						initDate = new Date();
					}
				
				Calendar c = Calendar.getInstance();
				c.setTime(initDate);
				
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext) ;
				builder.setTitle("打卡时间");
				SmartWheelDialog timeDialog = new SmartWheelDialog(mContext,builder);
				timeDialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isRightBtnClick,Object obj) {
						
							// obj is cast to Date and becomes clockTimeDate, the value commit
							// checks, and the label shows it formatted by
							// VeDate.getCommonDateTime2.
							Date pickDate =  (Date) obj;
							clockTimeDate = pickDate;
							tv_clocktime.setText(VeDate.getCommonDateTime2(pickDate));
					}
				});
				timeDialog.show();
				
				// Calendar months start at 0, so one is added to pass 1 to 12 to the picker.
				timeDialog.initDateTimePicker(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH)+1,
						c.get(Calendar.DAY_OF_MONTH),
						c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE));// 初始化时间
			}
		});

		//跑步距离
		rl_distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String distance = tv_distance.getText().toString();
				
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(getString(R.string.running_distance)+"（km）");
				
				SmartWheelDialog dialog = new SmartWheelDialog(mContext, builder);
				dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isLeftBtnClick,Object obj) {
						int[] result = (int[]) obj;
						// The two wheels give the whole and tenth parts, so {6, 5} is shown as
						// "6.5km".
						tv_distance.setText(result[0]+"."+result[1]+"km");
					}
				});
				dialog.show();
				
				// With no distance picked yet, the wheels start at 6.0 km.
				int curA=6,curB=0;
				
				
				if (Validator.isEffective(distance)) {
					LogUtil.d(TAG,"distance : "+distance);
					distance = distance.replace("km", "");
					// The dot is swapped for an underscore because split takes a regular
					// expression, where "." would match every character; "6.5km" becomes "6_5" and
					// splits into 6 and 5.
					distance = distance.replace(".", "_");
					LogUtil.d(TAG,"distance : "+distance);
					String data[] = distance.split("_");
					LogUtil.d(TAG,"data : "+data.length);
					curA = DataConverter.parseInt(data[0]);
					curB= DataConverter.parseInt(data[1]);
					
				}
				// Whole kilometres range from 0 to 100 and tenths from 0 to 9.
				dialog.initSimple2(new int[]{0,100}, curA, ".", new int[]{0,9}, curB, "");
					
			}
		});

		//跑步时长
		rl_duration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String duration = tv_duration.getText().toString();

				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(getString(R.string.running_duration));
				
				SmartWheelDialog dialog = new SmartWheelDialog(mContext, builder);
				dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isLeftBtnClick,Object obj) {
						int[] result = (int[]) obj;
						tv_duration.setText(VeDate.getTimehhmm(result[0]+":"+result[1]));
					}
				});
				dialog.show();
				
				int curA=0,curB=0;
				
				if (Validator.isEffective(duration)) {
					
					// The shown text is split on ":" to restore the hour and minute wheels; with
					// no text, both wheels start at 0.
					String data[] = duration.split(":");
					curA = DataConverter.parseInt(data[0]);
					curB= DataConverter.parseInt(data[1]);
					
				}
				
				// Hours range from 0 to 48 and minutes from 0 to 59.
				dialog.initSimple2(new int[]{0,48}, curA, "小时", new int[]{0,59},curB, "分");

			}
		});

		//上传照片
		siv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddpicFragment.showSelecetedDialog();
				
			}
		});
		
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			@Override
			//处理照片的保存，在onAddPicture方法中一定要返回true或false，
			//其中true表示继续执行父类方法，false表示中断执行父类方法
			public boolean onAddPicture(ImageAble addImage, int currentImgPosition) {
				// A null image returns true, so the parent's own handling runs.
				if(addImage == null){
					return true;
				}
				if(mPlanInfo == null){
					mPlanInfo = new PlanInfo();
				}
				
				// The local file path is stored on the PlanInfo and the thumbnail is loaded into
				// siv_photo with the add-picture icon as placeholder; returning false keeps the
				// parent from handling the image as well.
				mPlanInfo.setLocalImagePath(addImage.getImageFilePath(), 2002,true);
				mImagesNotifyer.loadShowImage(mHandler, addImage, siv_photo, R.drawable.icon_group_addpicture);
				return false; //返回false表示中断执行父类的方法
			}
		});
		
		//提交
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String distance = tv_distance.getText().toString();
				String duration = tv_duration.getText().toString();
				 
				// Checks run in the order time, distance, duration; the first missing value shows
				// a toast and stops the upload.
				if(null == clockTimeDate){
					HardWare.ToastShort(mContext, "请输入打卡时间");
					return;
				}
				
				if (!Validator.isEffective(distance)) {
					HardWare.ToastShort(mContext, getString(R.string.input_please)+getString(R.string.running_distance));
					return;
				}
				if (!Validator.isEffective(duration)) {
					HardWare.ToastShort(mContext, getString(R.string.input_please)+getString(R.string.running_duration));
					return;
				}
				distance = distance.replace("km", "");
				
				if(mPlanInfo == null){
					mPlanInfo = new PlanInfo();
				}
				// Kilometres become metres as a float string, so "6.5" gives "6500.0".
				mPlanInfo.setDistance(DataConverter.parseFloat(distance)*1000.0f+"");
				
				int min = 0;
				try {
					String[] data = duration.split(":");
					// The result is seconds from the h:mm text, so "1:30" gives 3600 + 1800 =
					// 5400; text without ":" throws inside the try and leaves it at 0.
					min = DataConverter.parseInt(data[0])*60*60+DataConverter.parseInt(data[1])*60;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Pace is the value VeDate.getTimes returns for the duration text, divided by the
				// distance in km and truncated to an int.
				long duration_ms=VeDate.getTimes(duration);
				mPlanInfo.setPace(((int)(duration_ms/Double.parseDouble(distance)))+"");
				mPlanInfo.setDuration(min+"");
				mPlanInfo.setType(2);
				mPlanInfo.setDate(tv_clocktime.getText().toString());//用具体时间做日期
				
				trainingRecordupload(mPlanInfo);//上传跑步记录
				
			}
		});
		
		
	}
	
	@Override
	protected boolean showDialog(Message message) {
		// Returns true for every message, so no request on this screen is excluded from the dialog
		// handling.
		return true;
	}
	
	@Override
	protected boolean closeDialog(Message message) {
		return true;
	}

	//上传跑步记录
	protected void trainingRecordupload(PlanInfo mPlanInfo){
		// MapKey pairs this screen's key with request code 1120, Callback returns the reply to
		// mHandler, and PlanInfo carries the record to send.
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + 1120);
		cache.put("Callback", mHandler);
		cache.put("DataType", 1120);
		cache.put("PlanInfo",mPlanInfo);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);

	}

	//上传成功后处理数据处理
	@Override
	protected void onSearchFinised(int what,int arg1,Object obj){
		if(1120 == what){//上传跑步记录
			BaseInfo baseinfo = (BaseInfo) obj;
			// Only error code "200" finishes the screen with RESULT_OK; the toast built from
			// baseinfo appears in either case.
			if("200".equals(baseinfo.getErrCode())){//提交成功
				setResult(Activity.RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, baseinfo);
		}
	}

	@Override
	protected void onOtherCallback(int what, int currentItem, int operateType, Object dv) {

	}
}
