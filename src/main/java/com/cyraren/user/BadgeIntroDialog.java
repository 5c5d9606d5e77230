/*
 * Shows a badge's picture, name and intro in a dialog built on SmartDialog. inflaterMainView
 * inflates the body and keeps its three views in fields, and init later fills them from the info
 * object given to the constructor, so init relies on those fields already being set.
 */
package com.cyraren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.component.SmartDialog;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.BadgeInfo;

/**
 * The info argument must be a BadgeInfo, since init casts mInfo to that type and a different
 * object would throw ClassCastException there.
 */
public class BadgeIntroDialog extends SmartDialog{
	SmartImageView siv_image;
	TextView tv_name,tv_intro;
		
	public BadgeIntroDialog(Context context,int theme,int gravity, Object info) {
		super(context,theme,gravity,info);
	}

	@Override
	protected View inflaterMainView(LayoutInflater layoutInflater) {
		View view=layoutInflater.inflate(R.layout.user_badge_dialog, null);	
		siv_image=(SmartImageView) view.findViewById(R.id.siv_image);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_intro=(TextView) view.findViewById(R.id.tv_intro);
		return view;
	}

	@Override
	protected View inflaterBottomView(LayoutInflater arg0) {
		return null;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		//设置标题
		v_title_line.setVisibility(View.GONE);
		v_message_bottom.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		
		root.setBackgroundResource(R.color.color_12_a50);
		v_dialog.setBackgroundResource(R.color.color_transparent);
		
		// Applies 20 of horizontal padding on left and right and none on top and bottom.
		setDialogPading(20, 0, 20, 0);
		
		BadgeInfo info=(BadgeInfo) mInfo;
		// The picture loads through mImagesNotifyer with mHandler, and the icon_touxiang drawable
		// is also passed in.
		mImagesNotifyer.loadShowImage(mHandler, info, siv_image, R.drawable.icon_touxiang);
		tv_name.setText(info.getName());
		tv_intro.setText(info.getIntro());
	}

	

}
