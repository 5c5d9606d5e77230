/*
 * Binds a TrainingDetailInfo's content text into a row whose image and text views fill the
 * inherited imageview and nameview fields.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.TrainingDetailInfo;

/**
 * @Description : 训练详情图片viewholder
 */
public class TrainingDetailImageHolder extends LibViewHolder{

	private Context context;
	
	public TrainingDetailImageHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			// Assigned to the inherited fields, not to fields of this class, so LibViewHolder's
			// own code can reach them.
			imageview = (SmartImageView) convertview
					.findViewById(R.id.siv_image);
			nameview = (TextView) convertview
					.findViewById(R.id.tv_content);
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			TrainingDetailInfo entry = (TrainingDetailInfo) info;
			if (entry == null) {
				return;
			}
			// Only the text is set in this method; the image view is not touched here.
			nameview.setText(entry.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
