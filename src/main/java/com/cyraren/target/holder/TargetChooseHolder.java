/*
 * Binds a CategoryInfo as a name item that can be selected or disabled, and reports its taps to
 * the list's handler. setInfo copies the name, selected and enabled state to the name view and
 * installs a click listener on the root layout.
 */
package com.cyraren.target.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class TargetChooseHolder extends LibViewHolder{
	private Context context;
	private View rl_root;
	public TargetChooseHolder(View view, boolean needOptionMenu, Context context) {
		if(null != view) {
			this.context = context;
			rl_root = view.findViewById(R.id.rl_root);
			nameview = (TextView) view.findViewById(R.id.tv_name);
		}
	}
	
	@Override
	public void setInfo(ImageAble info, final int position, final Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		try {
			final CategoryInfo categoryInfo = (CategoryInfo) info;
			if (null == categoryInfo) {
				return;
			}
			
			nameview.setText(categoryInfo.getName());
			nameview.setSelected(categoryInfo.isSel());
			// A disabled item is still drawn. The tap check below reads isEnable again at tap
			// time.
			nameview.setEnabled(categoryInfo.isEnable());
			
			// Each bind replaces the old listener with a new one, so a tap always reports the item
			// and position currently shown.
			rl_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled items ignore taps. Enabled items send ListItemOperate with arg1 0 and
					// the position to the invoker.
					if(categoryInfo.isEnable()) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, categoryInfo);
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
