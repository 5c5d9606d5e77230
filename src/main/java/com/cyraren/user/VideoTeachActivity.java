/*
 * Screen listing three course videos, warm-up, core movement and stretching, each as a clickable
 * row with a title and an image. init sets the title bar and posts a DataType 1264 request whose
 * sex value comes from the stored teacher setting. onSearchFinised then fills each row from the
 * returned course list, matching rows by category id.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.RunningCourseInfo;
import com.cyraren.training.info.RunningCourseListInfo;

import java.util.List;

/**
 * 视频教学界面
 * 
 */
public class VideoTeachActivity extends SmartFragmentActivity {

	/**
	 * Rows, titles and images come in matching triples: warm-up, core movement, stretching.
	 */
	private RelativeLayout re_warm_up, re_core_movement, re_stretching;
	private TextView tv_warm_up, tv_core_movement, tv_stretching;
	private SmartImageView siv_warm_up, siv_core_movement, siv_stretching;

	@Override
	protected int getLayoutResID() {
		return R.layout.video_teacher;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		re_warm_up = (RelativeLayout) findViewById(R.id.re_warm_up);
		re_core_movement = (RelativeLayout) findViewById(R.id.re_core_movement);
		re_stretching = (RelativeLayout) findViewById(R.id.re_stretching);

		tv_warm_up = (TextView) findViewById(R.id.tv_warm_up);
		tv_core_movement = (TextView) findViewById(R.id.tv_core_movement);
		tv_stretching = (TextView) findViewById(R.id.tv_stretching);

		siv_warm_up = (SmartImageView) findViewById(R.id.siv_warm_up);
		siv_core_movement = (SmartImageView) findViewById(R.id.siv_core_movement);
		siv_stretching = (SmartImageView) findViewById(R.id.siv_stretching);

		return null;
	}

	@Override
	protected void setListener() {
		re_warm_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		re_core_movement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		re_stretching.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.videos));
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1264");
		map.put("Callback", mHandler);
		map.put("DataType", 1264);
		// The stored teacher sex maps to 1 for "男教练", 2 for "女教练" and 0 for any other value.
		map.put("sex", LibConfigure.getTeacherSex(mContext).equals("男教练") ? 1 : LibConfigure.getTeacherSex(mContext).equals("女教练") ? 2 : 0);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,map);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSearchFinised(int dataType, int state, Object obj) {
		// Every reply is handled the same way, whatever its dataType or state, by casting obj to
		// RunningCourseListInfo.
		RunningCourseListInfo info = (RunningCourseListInfo) obj;
		List<RunningCourseInfo> list = info.getList();
		// An empty list changes nothing. If two entries share a category id, the later entry's
		// title and image overwrite the earlier one's.
		for (int i = 0; i < list.size(); i++) {
			RunningCourseInfo info2 = list.get(i);
			// Category 2 fills core movement, 3 fills warm-up and 5 fills stretching; any other id
			// is skipped. Images load with color_11 as the last argument.
			switch (info2.getCategoryid()) {
			case 2:
				tv_core_movement.setText(info2.getTitle());
				ImageAble mark = info2.getImageable();
				mImagesNotifyer.loadShowImage(mHandler, mark, siv_core_movement, R.color.color_11);
				break;
			case 3:
				tv_warm_up.setText(info2.getTitle());
				mImagesNotifyer.loadShowImage(mHandler, info2.getImageable(), siv_warm_up, R.color.color_11);
				break;
			case 5:
				tv_stretching.setText(info2.getTitle());
				mImagesNotifyer.loadShowImage(mHandler, info2.getImageable(), siv_stretching, R.color.color_11);
				break;
			}
		}
	}
	
	@Override
	protected boolean showDialog(Message message) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message message) {
		return false;
	}

	@Override
	protected void onOtherCallback(int type, int state, int w, Object obj) {

	}

}
