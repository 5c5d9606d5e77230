/*
 * Binds a training item row with a transparent background: the description text, an optional
 * arrow, and a tap handler on the row root that reports taps only for rows with an arrow. The base
 * binding runs first, then the item is cast to TrainingBaseInfo. Exceptions are printed.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.TrainingBaseInfo;
import com.library.communication.MessageConstant;

public class WeekPlanItemHolder extends LibViewHolder {
	private Context context;
	View v_root;
    ImageView iv_arrow;
	
	public WeekPlanItemHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			this.context = context;
			v_root = rootview.findViewById(R.id.v_root);
			// imageview and nameview are inherited fields and are not declared in this class.
			imageview = (SmartImageView) rootview.findViewById(R.id.siv_icon);
			nameview = (TextView) rootview.findViewById(R.id.tv_content);
			iv_arrow = (ImageView) rootview.findViewById(R.id.iv_arrow);
			// Background and text colour are set once here because setInfo never changes them.
			// Every bind therefore keeps the transparent background and color_12 text.
			v_root.setBackgroundResource(R.color.color_transparent);
			nameview.setTextColor(this.context.getResources().getColor(R.color.color_12));
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			final TrainingBaseInfo info = (TrainingBaseInfo) obj;
			if(info == null) {return;}
			
			nameview.setText(info.getDescription());
			iv_arrow.setVisibility(info.isHasarrow() ? View.VISIBLE:View.GONE);

			// The listener is replaced on each bind to capture the current info and position. Rows
			// without an arrow ignore taps, and others post ListItemOperate to the handler.
			v_root.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(info.isHasarrow())
						HardWare.sendMessage(handler, MessageConstant.ListItemOperate, 0, position, info);
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
