/*
 * Shows one running course and lets the user join one of its trainings. init requests the course
 * detail (data type 1104) for the id passed in the intent; the reply fills the header image, title
 * and HTML content, builds a tag grid when there is more than one tag, and lists the first tag's
 * trainings. Choosing a tag swaps the list to that tag's trainings. Choosing a training opens a
 * confirm dialog whose right button posts a 1173 submit request, and a successful submit reply
 * saves the choice and closes the screen.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartGridView;
import com.library.view.SmartHtmlTextView;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.target.info.TrainingTagInfo;

import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class MathDetailActivity extends SmartFragmentActivity {

	Button btn_back;
	SmartImageView siv_backgroud;
	TextView tv_title;
	SmartHtmlTextView shtv_content;
	SmartGridView sgv_tag;
	SmartListView slv_math;
	
	LibListAdapter mAdapter;
	LibListAdapter mTagAdapter;
	
	String mId;
	int mType;
	TrainingInfo mTrainingInfo;
	
	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		// type defaults to 1 when the intent has no such extra; it is sent unchanged with the
		// submit request and saved on success.
		mType = intent.getIntExtra("type", 1);
	}

	@Override
	protected View findViews() {
		RelativeLayout rl_statusbar = (RelativeLayout) findViewById(R.id.rl_statusbar);
		// The status bar placeholder is shown only on KitKat or later and only when no navigation
		// bar is detected; in every other case it is hidden.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			if(HardWare.checkDeviceHasNavigationBar(mContext))
				rl_statusbar.setVisibility(View.GONE);
			else
				rl_statusbar.setVisibility(View.VISIBLE);
		} else
			rl_statusbar.setVisibility(View.GONE);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		RelativeLayout rl_shadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		siv_backgroud = (SmartImageView) findViewById(R.id.siv_background);
		tv_title = (TextView) findViewById(R.id.tv_title);
		shtv_content = (SmartHtmlTextView) findViewById(R.id.shtv_content);
		sgv_tag = (SmartGridView) findViewById(R.id.sgv_tag);
		slv_math = (SmartListView) findViewById(R.id.slv_math);
		
		// Background and shadow get the same size arguments, so the shadow follows the image's
		// size.
		HardWare.setViewLayoutParams(siv_backgroud, 1.0, 0.5);
		HardWare.setViewLayoutParams(rl_shadow, 1.0, 0.5);
		return null;
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sgv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrainingTagInfo tag = (TrainingTagInfo) mTagAdapter.getItem(position);
				
				// Clicking the tag that is already selected returns early, so the list is not
				// reset.
				if(tag.isSel()) return;
				
				// Marks the clicked tag and clears every other one, so exactly one tag stays
				// selected.
				for(int i=0; i<mTagAdapter.getCount(); i++){
					((TrainingTagInfo) mTagAdapter.getItem(i)).setSel(i==position?true:false);
				}
				mTagAdapter.notifyDataSetChanged();
				
				mAdapter.setData(tag.getTrainingList());
				mAdapter.notifyDataSetChanged();
			}
		});
		
		slv_math.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// If a training id is already stored, the message warns that joining stops the
				// running training, named by the stored training name; otherwise it only asks for
				// confirmation.
				String trainingName = LibConfigure.getTraningName(mContext);
				String content = Validator.isEffective(LibConfigure.getTrainingId(mContext))?
						"您的"+trainingName+"正在进行中，选择本跑步课程将终止"+trainingName+"，是否继续？":"是否确认参加此跑步课程?";
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(getString(R.string.alert))
						.setMessage(content)
						.setLeftButtonStr(getString(R.string.cancel))
						.setRightButtonStr(getString(R.string.sure))
						.setRightClick(new OnClickListener() {
							@Override
							public boolean onClick(View v) {
								TrainingInfo trainingInfo = (TrainingInfo) mAdapter.getItem(position);
								
								// mId goes out as itemid and the training's own id as trainingid,
								// together with mType.
								trainingSubmit(mId, trainingInfo.getId(), mType);
								return true;
							}
						}).build().show();
			}
		});
	}

	@Override
	protected void init() {
		
		trainningItemDetail(mId);
	}

	@Override
	protected void onOtherCallback(int what, int count, int index, Object data) {
		
	}

	@Override
	protected void onSearchFinised(int what, int count, Object data) {
		if(1104==what){
			
			// A reply code of 200 means success; any other code only shows a toast built from the
			// reply.
			mTrainingInfo = (TrainingInfo) data;
			
			if("200".equals(mTrainingInfo.getErrCode())){
				mImagesNotifyer.loadShowImage(mHandler, mTrainingInfo, siv_backgroud,R.drawable.icon_touxiang);
				tv_title.setText(mTrainingInfo.getTitle());
				shtv_content.loadContent(mTrainingInfo.getContent());
				
				// The list adapter is made on the first successful reply and reused afterwards;
				// the tag adapter below follows the same rule.
				if(mAdapter==null){
					mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler,mImagesNotifyer, ViewHolderFactory.HolderType.MathItem, true, mContext);
					slv_math.setAdapter(mAdapter);
				}
				
				List<TrainingTagInfo> listTags = mTrainingInfo.getTagList();
				
				if(listTags!=null && !listTags.isEmpty()){
					// The tag grid is shown only with two or more tags, one column per tag, so
					// three tags give three columns.
					if(listTags.size()>1){
						
						if(mTagAdapter==null){
							mTagAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler,mImagesNotifyer, ViewHolderFactory.HolderType.TagItem, false);
							sgv_tag.setAdapter(mTagAdapter);
						}
						sgv_tag.setNumColumns(listTags.size());
						mTagAdapter.setData(listTags);
						mTagAdapter.notifyDataSetChanged();
						
						sgv_tag.setVisibility(View.VISIBLE);
					}
					// The list always starts on the first tag's trainings, regardless of any
					// selection flags in the reply.
					mAdapter.setData(listTags.get(0).getTrainingList());
				}
				mAdapter.notifyDataSetChanged();
			} else
				HardWare.ToastShort(mContext, mTrainingInfo);
			
		} else if(1173==what){
			// The submit reply. On success it stores the id, type and name, sends RefreshBySelectedTraining,
			// returns RESULT_OK and closes.
			TrainingInfo trainingInfo = (TrainingInfo) data;
			
			if("200".equals(trainingInfo.getErrCode())){
				LibConfigure.setTraningId(mContext, trainingInfo.getId());
				LibConfigure.setTraningType(mContext, mType);
				// The name comes from the detail reply held in mTrainingInfo, not from the submit
				// reply; a submit can only follow a loaded detail, since the list items come from
				// it.
				LibConfigure.setTraningName(mContext, mTrainingInfo.getTitle());
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedTraining, 1, -1, null);
				setResult(RESULT_OK);
				finish();
			} 
			// The toast is shown on both success and failure.
			HardWare.ToastShort(mContext, trainingInfo);
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.training_math_detail;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	
	/**
	 * 跑步课程-获取课程详情
	 */
	protected void trainningItemDetail(String id) {
		MapCache map = new MapCache();
		// Keyed as mKey plus @1104 with mHandler as Callback, so the reply arrives in
		// onSearchFinised with what equal to 1104.
		map.put("MapKey", mKey + "@1104");
		map.put("Callback", mHandler);
		map.put("DataType", 1104);
		map.put("id",id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 跑步课程-进行该课程
	 */
	protected void trainingSubmit(String itemId, String trainingId, int type) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1173");
		map.put("Callback", mHandler);
		map.put("DataType", 1173);
		map.put("trainingid", trainingId);
		map.put("itemid", itemId);
		map.put("type", type);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
