/*
 * Builds a confirm dialog around an image. The constructor inflates the image layout, then init
 * puts it into the given SmartDialog2.Builder with cancel and sure labels and builds the dialog.
 * show displays it if it is not already showing, and asks the ImagesNotifyer to load mImage into
 * the view through mHandler with icon_touxiang as placeholder.
 */
package com.library.component;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class SmartImageDialog {
	private static final String TAG = "SmartImageDialog"; 
	SmartImageView siv_image;
	ImageAble mImage;
	Handler mHandler;
	SmartDialog2.Builder mBuilder;
	ImagesNotifyer mImagesNotifyer;
	SmartDialog2 mDialog;
	View v_view;
	Context mContext;
	public SmartImageDialog(Context mContext, Handler mHandler, ImagesNotifyer mImagesNotifyer, SmartDialog2.Builder mBuilder, ImageAble mImage){
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mImagesNotifyer = mImagesNotifyer;
		this.mBuilder = mBuilder;
		this.mImage = mImage;
		findViews(LayoutInflater.from(this.mContext));
		setListener();
		init();
	}
	
	protected void findViews(LayoutInflater inflater) {
		v_view = inflater.inflate(R.layout.smart_dialog_image, null);
		siv_image = (SmartImageView) v_view.findViewById(R.id.dialog_siv_image);
	}
	protected void init() {
		// Without a builder no dialog is built, and show then only loads the image into a view
		// that is not on screen.
		if(mBuilder == null){
			return;
		}
		mBuilder.setMainView(v_view).setLeftButtonStr(
				HardWare.getString(mContext, R.string.cancel)).setRightButtonStr(
				HardWare.getString(mContext, R.string.sure));
		mDialog = mBuilder.build();
	}

	public void show() {
		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
		}
		// The image load runs on every show, even when the dialog was already showing.
		mImagesNotifyer.loadShowImage(mHandler, mImage, siv_image,
				R.drawable.icon_touxiang);
	}
	protected void setListener() {
	}

}
