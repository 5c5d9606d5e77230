/*
 * Binds a CategoryInfo's name into a row whose image and shadow overlay are sized once, in the
 * constructor, to the 16:9 shape.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class AuxTypeHolder extends LibViewHolder{

	private Context context;
	View v_shadow;
	public AuxTypeHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			imageview = (SmartImageView) convertview.findViewById(R.id.sriv_image);
			v_shadow = convertview.findViewById(R.id.v_shadow);
			nameview = (TextView) convertview.findViewById(R.id.tv_name);
			
			// For example, on a 1080px-wide screen with a 15px margin, the width fraction is (1080
			// - 30) / 1080 ≈ 0.972.
			float margin = HardWare.dip2px(this.context, 5.0F);
			//设置显示图片控件为 16:9
			float lenght = HardWare.getScreenWidth(this.context);
			// 0.5625 is 9/16, the height-to-width ratio.
			HardWare.setViewLayoutParams(imageview, ((lenght - 2 * margin) / lenght), 0.5625);
			// The shadow gets the same parameters as the image, so they share one size.
			HardWare.setViewLayoutParams(v_shadow, ((lenght - 2 * margin) / lenght), 0.5625);
		}
	}
	
	@Override
	public void setInfo(final ImageAble info, final int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			CategoryInfo entry = (CategoryInfo) info;
			if (entry == null) {
				return;
			}
			
			// Only the name is set here; no image is assigned in this method.
			nameview.setText(entry.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
