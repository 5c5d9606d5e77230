/*
 * Shows one cross-training plan as a list screen. The plan arrives as a parcelable intent extra. A
 * fixed header shows its image, title, period and a progress bar, with a marker placed under the
 * current step, and a bottom button starts the training. getList asks the application handler for
 * the day-detail data (type 1119) by plan id, and onSearchFinised hands the reply to showContents.
 * A menu under the title bar toggles open and links to the weekly plan screen.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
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
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartImageView;
import com.library.view.SmartTitleBar;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.training.info.TrainingDetailSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class MyCrossTrainingListActivity extends SmartListActivity{
	
	/**
	 * Plan read from the "training" extra; when it is null the header stays unfilled, getList
	 * sends nothing and the start button does nothing.
	 */
	TrainingInfo mTrainingInfo;

	/**
	 * Root of the inflated header; init looks up the embedded title bar through it, so
	 * inflateTopView must have assigned it before init reaches that line.
	 */
	View v_top;
	TextView tv_first,tv_second;
	/**
	 * Menu holding tv_first and tv_second, shown and hidden by the title bar's right button.
	 */
	LinearLayout ll_more;
	
	SmartImageView siv_image;
	TextView tv_title;
	TextView tv_total;
	ProgressBar pb_step;
	/**
	 * Marker that locationSlipView moves horizontally along pb_step.
	 */
	View v_step;
	TextView tv_day;
	Button btn_start;
	
	@Override
	protected void getIntentData(Intent intent) {
		mTrainingInfo = intent.getParcelableExtra("training");
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.ReqItem;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	/**
	 * 200 items per page, but getList ignores the page argument, so a refresh and a load-more send
	 * the same request.
	 */
	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 1;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.lys_training_top, null);
		v_top=view.findViewById(R.id.ll_root);
		tb_titlebar=(SmartTitleBar) view.findViewById(R.id.tb_titlebar);
		ll_more=(LinearLayout) view.findViewById(R.id.ll_more);
		tv_first=(TextView) view.findViewById(R.id.tv_first);
		tv_first.setText(getString(R.string.week_training_plan));
		tv_second=(TextView) view.findViewById(R.id.tv_second);
		tv_second.setText(getString(R.string.training_record));
		// The shared header layout has a third menu entry; removing it leaves two options.
		view.findViewById(R.id.tv_third).setVisibility(View.GONE);
		
		siv_image=(SmartImageView) view.findViewById(R.id.siv_image);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		// INVISIBLE rather than GONE keeps the label's space, so the rest of the header keeps its
		// position.
		view.findViewById(R.id.tv_mytarget).setVisibility(View.INVISIBLE);
		tv_total=(TextView) view.findViewById(R.id.tv_total);
		pb_step=(ProgressBar) view.findViewById(R.id.pb_step);
		v_step=view.findViewById(R.id.v_step);
		tv_day=(TextView) view.findViewById(R.id.tv_day);
		return view;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater,View root) {
		View view=inflater.inflate(R.layout.library_button,null);
		btn_start=(Button) view.findViewById(R.id.general_button);
		btn_start.setText(getString(R.string.start_training));
		// Padding goes on the container passed in, giving the button 15 dp on each side and 10 dp
		// below.
		int dp15=HardWare.dip2px(mContext, 15);
		int dp10=HardWare.dip2px(mContext, 10);
		root.setPadding(dp15, 0, dp15, dp10);
		return view;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	
	@Override
	protected void setListener()
	{
		// The fields used below are filled in by inflateTopView and inflateBottomView, so those
		// must have run before this method.
		super.setListener();
		
		tv_first.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// Without a plan the weekly screen still opens, just with no id or days extras.
				Intent intent=new Intent(mContext,WeekTrainingPlanActivity.class);
				if(mTrainingInfo!=null){
					intent.putExtra("id",mTrainingInfo.getId());
					intent.putExtra("days", mTrainingInfo.getDays());
				}
				startActivity(intent);
				// Closes the menu so it is not left open when the user comes back.
				ll_more.setVisibility(View.GONE);
			}
			
		});
		
		tv_second.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				
			}
			
		});
		
		btn_start.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				if(mTrainingInfo!=null){
					Intent intent=new Intent(mContext,TrainingPreActivity.class);
					intent.putExtra("id", mTrainingInfo.getId());					
					startActivity(intent);
				}
			}
			
		});
	}
	
	@Override
	public void getList(String page) {
		// The page string is not sent; the request depends only on the plan id.
		if(mTrainingInfo!=null)
			trainingXdayDetail(mTrainingInfo.getId());
	}
	
	@Override
	protected void init() {
		super.init();
		// Hides the base layout's own title bar and rebinds tb_titlebar to the one inside the
		// header, which is then styled with a transparent background.
		findViewById(R.id.tb_titlebar).setVisibility(View.GONE);
		tb_titlebar=(SmartTitleBar) v_top.findViewById(R.id.tb_titlebar);
		tb_titlebar.setTitle(getString(R.string.my_training));
		tb_titlebar.setBgColor(getResources().getColor(R.color.color_transparent));
		tb_titlebar.setRightImageRes(R.drawable.icon_training_detail);
		tb_titlebar.setCurActivity((Activity) mContext);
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
		if(mTrainingInfo!=null){
			mImagesNotifyer.loadShowImage(mHandler, mTrainingInfo, siv_image, R.drawable.icon_touxiang);
			tv_title.setText(mTrainingInfo.getTitle());
			tv_total.setText(mTrainingInfo.getPeriod()+getString(R.string.day));
			
			int max=mTrainingInfo.getPeriod();
			int step=mTrainingInfo.getKeep();
			pb_step.setMax(max);
			pb_step.setProgress(step);
			locationSlipView(step,max);
			// Concatenating with "" turns the int into text, since setText with a bare int is read
			// as a resource id.
			tv_day.setText(""+mTrainingInfo.getDays());
		}
	}

	/**
	 * Sets the marker's left margin so its centre lines up with the fill end of a bar that spans
	 * the screen minus 15 dp on each side. Example: on a 1080 px screen where dip2px gives 45 for
	 * 15 dp and 48 for 16 dp, the bar is 990 px; step 10 of max 30 gives 330, plus 45, minus 24,
	 * so a margin of 351. With max 0 the float division yields NaN (cast to 0) or infinity (cast
	 * to Integer.MAX_VALUE).
	 */
	private void locationSlipView(int step, int max) {
		int w=HardWare.getScreenWidth(mContext);
		int paddingW=HardWare.dip2px(mContext, 15);	//进度条左右padding各是15
		int viewW=HardWare.dip2px(mContext, 16);
		int barw=w-paddingW*2;
		int x=(int) ((float)barw*((float)step/max)+paddingW-viewW/2);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(viewW,HardWare.dip2px(mContext, 10));
		// Pins the marker to the bottom edge of its parent; only the left margin varies.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
		lp.setMargins(x, 0, 0, 0);
		v_step.setLayoutParams(lp);
	}
	
	@Override
	public void onListItemOperate(int what, int arg1, Object obj) {
	}
	
	@Override
	protected void onSearchFinised(int type, int searchType, Object response) {
		// Only reply type 1119 is handled; other types are ignored.
		switch(type){
		case 1119:
			TrainingDetailSheetInfo info=(TrainingDetailSheetInfo) response;
			// The flag passed on is true whenever the error code is anything other than "200".
			boolean hasData=!"200".equals(info.getErrCode());
			showContents(info,hasData);
			break;
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object response) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheetInfo) {
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/** 普通训练--X日训练详情页 */
	protected void trainingXdayDetail(String id) {
		MapCache mapArgs = new MapCache();
		// The map key is built as mKey followed by "@1119", and mHandler is passed as the callback
		// for the reply.
		mapArgs.put("MapKey",mKey+"@"+1119);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1119);
		mapArgs.put("id", id);
		// The request is posted as a RequireData message to the application-wide handler rather
		// than fetched here.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
