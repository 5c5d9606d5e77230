/*
 * Shows the user's current plan on a single fixed screen. The plan and two detail records, one for
 * distance and one for time, come in as parcelable intent extras. init fills the header, progress
 * bar and marker, then requests today's training items (type 1116) by plan id and day count
 * through the application handler. A successful reply fills a horizontal strip whose items open an
 * image viewer or a video player. Each metric icon opens a help dialog when its record has help
 * text, and the title bar's right button toggles a menu linking to the weekly plan.
 */
package com.cyraren.training;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.ShowBigImageActivity;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartIntroDialog;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.video.VideoActivity;
import com.library.view.SmartHorizontalScrollListView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.training.info.TrainingDetailInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class MyMlsTrainingActivity extends SmartFragmentActivity{


	@Override
	protected int getLayoutResID() {
		return R.layout.training_mymls;
	}
	
	TrainingInfo mTrainingInfo;
	/**
	 * Record from the "distance" extra; its content fills tv_distance and its help text backs the
	 * distance icon's dialog.
	 */
	TrainingDetailInfo mDistance;
	/**
	 * Record from the "speek" extra; its content is formatted as a time for tv_time and its help
	 * text backs the time icon's dialog.
	 */
	TrainingDetailInfo mSpeek;
	
	TextView tv_first,tv_second;
	LinearLayout ll_more;
	
	SmartImageView siv_image;
	TextView tv_title;
	TextView tv_total;
	TextView tv_mytarget;
	ProgressBar pb_step;
	View v_step;
	TextView tv_day;
	Button btn_entry;
	
	/**今日训练*/
	SmartImageView siv_distance;
	TextView tv_distance;
	SmartImageView siv_time;
	TextView tv_time;
	SmartHorizontalScrollListView shslv_image;
	/**
	 * Adapter behind shslv_image; it holds no items until a 1116 reply with code "200" supplies
	 * the list.
	 */
	LibListAdapter mAdapterImage;
	
	@Override
	protected void getIntentData(Intent intent) {
		
		mTrainingInfo=intent.getParcelableExtra("training");
		mDistance=intent.getParcelableExtra("distance");
		mSpeek=intent.getParcelableExtra("speek");
	}
	
	@Override
	protected View findViews() {
		ll_more=(LinearLayout) findViewById(R.id.ll_more);
		tv_first=(TextView) findViewById(R.id.tv_first);
		tv_first.setText(getString(R.string.week_training_plan));
		tv_second=(TextView) findViewById(R.id.tv_second);
		tv_second.setText(getString(R.string.training_record));
		// The shared menu layout has a third entry; hiding it leaves two options.
		findViewById(R.id.tv_third).setVisibility(View.GONE);
		siv_image=(SmartImageView) findViewById(R.id.siv_image);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_mytarget=(TextView) findViewById(R.id.tv_mytarget);
		tv_total=(TextView) findViewById(R.id.tv_total);
		pb_step=(ProgressBar) findViewById(R.id.pb_step);
		v_step=findViewById(R.id.v_step);
		tv_day=(TextView) findViewById(R.id.tv_day);
		siv_distance=(SmartImageView) findViewById(R.id.siv_distance);
		tv_distance=(TextView) findViewById(R.id.tv_distance);
		siv_time=(SmartImageView) findViewById(R.id.siv_time);
		tv_time=(TextView) findViewById(R.id.tv_time);
		shslv_image=(SmartHorizontalScrollListView) findViewById(R.id.shslv_image);
		mAdapterImage=new LibListAdapter(LayoutInflater.from(mContext),mHandler,mImagesNotifyer,ViewHolderFactory.HolderType.TrainingImageItem,true,mContext);
		shslv_image.setAdapter(mAdapterImage);
		// The start button comes from the included library button layout and is relabelled here.
		btn_entry=(Button) findViewById(R.id.library_btn_button);
		btn_entry.setText(getString(R.string.start_training));
		// Returns null; every view here comes from the activity layout through findViewById.
		return null;
	}
	
	@Override
	protected void setListener(){
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// Opening plays the slide-in animation; closing hides the menu at once with no
				// animation.
				if(ll_more.getVisibility()==View.VISIBLE)
					ll_more.setVisibility(View.GONE);
				else{
					ll_more.setVisibility(View.VISIBLE);
					Animation animation=AnimationUtils.loadAnimation(mContext, R.anim.push_top_in3);
					ll_more.startAnimation(animation);
				}
			}
			
		});
		
		tv_first.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(mContext,WeekTrainingPlanActivity.class);
				// Without a plan the weekly screen still opens, just with no id or days extras.
				if(mTrainingInfo!=null){
					intent.putExtra("id",mTrainingInfo.getId());
					intent.putExtra("days", mTrainingInfo.getDays());
				}
				startActivity(intent);
				// Closes the menu so it is not left open when the user returns.
				ll_more.setVisibility(View.GONE);
			}
			
		});
		
		tv_second.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				
			}
			
		});
		
		siv_distance.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// The dialog opens only when the record exists and Validator accepts its help
				// text; otherwise a tap does nothing.
				if(mDistance!=null&&Validator.isEffective(mDistance.getHelp())){
					SmartIntroDialog dialog=new SmartIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER,null);
					dialog.show();
					dialog.setTitleStr(getString(R.string.help_introduce));
					dialog.setMessage(mDistance.getHelp());
					// Only the first of the three dialog buttons stays visible.
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				}
				
			}
			
		});
		
		siv_time.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// Same rule as the distance icon, applied to the time record's help text.
				if(mSpeek!=null&&Validator.isEffective(mSpeek.getHelp())){
					SmartIntroDialog dialog=new SmartIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER,null);
					dialog.show();
					dialog.setTitleStr(getString(R.string.help_introduce));
					dialog.setMessage(mSpeek.getHelp());
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				}
				
			}
			
		});
		
		shslv_image.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped item's type picks the viewer: 1 shows every picture in its image list
				// on the large-image screen, 2 plays its video, and any other value does nothing.
				TrainingDetailInfo info=(TrainingDetailInfo) mAdapterImage.getItem(position);
				if(1==info.getType()){				
					ArrayList<ImageAble> images=new ArrayList<ImageAble>();
					// Filled in step with images, so index i holds the caption of picture i.
					ArrayList<String> contents=new ArrayList<String>();
					List<CategoryInfo> imageInfos=info.getImageList();
					for (int i = 0; i < imageInfos.size(); i++) {
						CategoryInfo categoryInfo=imageInfos.get(i);
						images.add(categoryInfo);
						contents.add(categoryInfo.getName());
					}
					Intent intent=new Intent(mContext,ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", images);
					intent.putStringArrayListExtra("contents", contents);
					startActivity(intent);
				}else if(2==info.getType()){
					Intent intent=new Intent(mContext,VideoActivity.class);
					intent.putExtra("displayName", info.getName());
					// The video address goes in as the intent's data URI and the item name as the
					// display title.
					intent.setData(Uri.parse(info.getVideo()));
					startActivity(intent);
				}
			}
			
		});
		
		btn_entry.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// Nothing happens on tap when no plan was passed in.
				if(mTrainingInfo!=null){					
					Intent intent=new Intent(mContext, TrainingPreActivity.class);
					intent.putExtra("id", mTrainingInfo.getId());					
					startActivity(intent);
				}
			}
			
		});
		
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.my_training));
		tb_titlebar.setBgColor(getResources().getColor(R.color.color_transparent));
		tb_titlebar.setRightImageRes(R.drawable.icon_training_detail);
		// All header fields and today's request depend on the plan; without it, only the distance
		// and time texts below can be filled.
		if(mTrainingInfo!=null){
			mImagesNotifyer.loadShowImage(mHandler, mTrainingInfo, siv_image, R.drawable.icon_touxiang);
			tv_title.setText(mTrainingInfo.getTitle());
			tv_mytarget.setText(mTrainingInfo.getTarget());
			tv_total.setText(mTrainingInfo.getPeriod()+getString(R.string.day));
			
			int max=mTrainingInfo.getPeriod();
			int step=mTrainingInfo.getKeep();
			pb_step.setMax(max);
			pb_step.setProgress(step);
			locationSlipView(step,max);
			// Concatenating with "" turns the int into text, since setText with a bare int is read
			// as a resource id.
			tv_day.setText(""+mTrainingInfo.getDays());
			
			//获取今日训练
			trainingTodayDetail(mTrainingInfo.getId(),mTrainingInfo.getDays());
		}
		if(mDistance!=null){
			tv_distance.setText(mDistance.getContent());
		}
		if(mSpeek!=null){
			tv_time.setText(VeDate.getTimeScore2(mSpeek.getContent()));
		}
	}
	
	/**
	 * Same placement as on the list screen, but the marker here is 15 dp wide. Example: on a 1080
	 * px screen where dip2px gives 45 for 15 dp, the bar is 990 px; step 3 of max 9 gives 330,
	 * plus 45, minus 22 (45/2 in integer division), so a margin of 353. With max 0 the float
	 * division yields NaN or infinity before the int cast.
	 */
	private void locationSlipView(int step, int max) {
		int w=HardWare.getScreenWidth(mContext);
		int paddingW=HardWare.dip2px(mContext, 15);	//进度条左右padding各是15
		int viewW=HardWare.dip2px(mContext, 15);
		int barw=w-paddingW*2;
		int x=(int) ((float)barw*((float)step/max)+paddingW-viewW/2);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(viewW,HardWare.dip2px(mContext, 10));
		// Pins the marker to the bottom edge of its parent; only the left margin varies.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
		lp.setMargins(x, 0, 0, 0);
		v_step.setLayoutParams(lp);
	}

	@Override
	protected void onSearchFinised(int type, int searchType, Object response) {
		switch(type){
		case 1116:
			TrainingDetailInfo info=(TrainingDetailInfo) response;
			// Only error code "200" replaces the strip's items; any other code leaves the previous
			// items shown.
			if("200".equals(info.getErrCode())){
				mAdapterImage.setData(info.getDetailList());
				mAdapterImage.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object response) {
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/** 普通训练--今日训练详情页 */
	protected void trainingTodayDetail(String id,int days) {
		MapCache mapArgs = new MapCache();
		// The map key is built as mKey followed by "@1116", and mHandler is passed as the callback
		// for the reply.
		mapArgs.put("MapKey",mKey+"@"+1116);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1116);
		mapArgs.put("id", id);
		// The plan's day count travels with the id, so the request names both the plan and the
		// day.
		mapArgs.put("days", days);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
